/*
 * Signing-server settings that Gson maps from snake_case keys onto camel-case fields: a client id,
 * a host URL, a timeout and two flags saying whether authorization and authentication are needed.
 */
package com.calrenor.sdk.apis.csc.responses;

import com.google.gson.annotations.SerializedName;
import com.calrenor.sdk.apis.Response;

public class SigningServerInfoResponse extends Response {
    @SerializedName("client_id")
    private String clientId;
    @SerializedName("host_url")
    private String hostUrl;
    /**
     * The field is a primitive int, so an absent time_out key reads as 0.
     */
    @SerializedName("time_out")
    private int requestTimeOut;
    /**
     * Primitive booleans default to false, so a missing flag key reads as not required.
     */
    @SerializedName("authorization_required")
    private boolean authorizationRequired;
    @SerializedName("authentication_required")
    private boolean authenticationRequired;

    public String getClientId() {
        return clientId;
    }

    public String getHostUrl() {
        return hostUrl;
    }


    /**
     * The getter name differs from the JSON key; only the annotation on the field decides the
     * mapping.
     */
    public int getRequestTimeOut() {
        return requestTimeOut;
    }

    public boolean isAuthenticationRequired() {
        return authenticationRequired;
    }

    public boolean isAuthorizationRequired() {
        return authorizationRequired;
    }

    public void setAuthenticationRequired(boolean authenticationRequired) {
        this.authenticationRequired = authenticationRequired;
    }

    public void setAuthorizationRequired(boolean authorizationRequired) {
        this.authorizationRequired = authorizationRequired;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setHostUrl(String hostUrl) {
        this.hostUrl = hostUrl;
    }


    public void setRequestTimeOut(int requestTimeOut) {
        this.requestTimeOut = requestTimeOut;
    }
}
