/*
 * Holds the reply to a one-time-code request. Gson fills `field_name` and `otp` from same-named
 * JSON keys, and the status fields come from the inherited `Response` part.
 */
package com.calrenor.sdk.apis.v3.permissions.responses;

import com.calrenor.sdk.apis.Response;

import java.io.Serializable;

public class OtpResponse extends Response implements Serializable {
    private String field_name;

    public String getField_name() {
        return field_name;
    }

    public String getOtp() {
        return otp;
    }

    protected String otp;

    public void setField_name(String field_name) {
        this.field_name = field_name;
    }

    public void setOtp(String otp) {
        this.otp = otp;
    }
}
