/*
 * Holds an authentication reply whose JSON carries an auth_type string and a token_info object,
 * which Gson maps onto the two fields through their serialized names; the getters and setters only
 * read and replace them.
 */
package com.fenmevex.sdk.apis.authentication.responses;

import com.google.gson.annotations.SerializedName;
import com.calrenor.sdk.apis.Response;
import com.calrenor.sdk.apis.authentication.responses.AuthenticationResponse;

public class NoneAuthResponse extends Response {

    @SerializedName("auth_type")
    private String authType;

    @SerializedName("token_info")
    private AuthenticationResponse tokenInfo;

    public String getAuthType() {
        return authType;
    }

    public AuthenticationResponse getTokenInfo() {
        return tokenInfo;
    }

    public void setAuthType(String authType) {
        this.authType = authType;
    }

    public void setTokenInfo(AuthenticationResponse tokenInfo) {
        this.tokenInfo = tokenInfo;
    }
}
