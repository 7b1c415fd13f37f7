/*
 * Location reply filled by Gson from the country and time_zone keys. It has no setters, so only
 * deserialization fills these fields.
 */
package com.calrenor.sdk.apis.v3.global.responses;

import com.calrenor.sdk.apis.Response;

import java.io.Serializable;

/**
 * GeoIP response model which contains IP location
 */

public class GeoIPResponse extends Response implements Serializable {

    private String country;

    private String time_zone;

    public String getCountry() {
        return country;
    }

    public String getTimeZone() {
        return time_zone;
    }
}
