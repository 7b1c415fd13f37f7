/*
 * A Response holding a single status string, which can be read through a getter but has no setter.
 */
package com.calrenor.sdk.apis.v3.documents.responses;

import com.calrenor.sdk.apis.Response;

import java.io.Serializable;

public class SigningStatusResponse extends Response implements Serializable {
    private String status;

    public String getStatus() {
        return status;
    }
}
