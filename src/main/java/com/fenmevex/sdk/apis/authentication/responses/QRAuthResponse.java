package com.fenmevex.sdk.apis.authentication.responses;

import com.google.gson.annotations.SerializedName;
import com.calrenor.sdk.apis.Response;

/**
 * Enrolment reply that asks for a QR code. GenerateLoginAuthentication also reads every newer
 * reply through it first, to get auth_type.
 */
public class QRAuthResponse extends Response {

    @SerializedName("auth_type")
    private String authType;

    public String getAuthType() {
        return authType;
    }
}
