/*
 * Gson target for token endpoint replies. Snake_case field names match the JSON keys, so type,
 * expiry, access and refresh tokens bind by name, while the camel-case fields bind only to keys
 * spelled that way. Getters expose every field, but only four have setters, so token_type and
 * expires_in can be filled only by deserialization.
 */
package com.calrenor.sdk.apis.authentication.responses;

import com.calrenor.sdk.apis.Response;

public class AuthenticationResponse extends Response {
    private String token_type;
    private String expires_in;
    private String access_token;
    private String refresh_token;
    private String mobileNumber;
    private String otpAccessToken;

    public String getAccessToken() {
        return access_token;
    }

    public String getExpiresIn() {
        return expires_in;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public String getOtpAccessToken() {
        return otpAccessToken;
    }

    public String getRefreshToken() {
        return refresh_token;
    }

    public String getTokenType() {
        return token_type;
    }

    public void setAccessToken(String access_token) {
        this.access_token = access_token;
    }

    public void setRefreshToken(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public void setOtpAccessToken(String otpAccessToken) {
        this.otpAccessToken = otpAccessToken;
    }

    @Override
    public String toString() {
        // Prints every field in quoted form, tokens included, and shows null fields as null.
        return "AuthenticationResponse{" +
                "token_type='" + token_type + '\'' +
                ", expires_in='" + expires_in + '\'' +
                ", access_token='" + access_token + '\'' +
                ", refresh_token='" + refresh_token + '\'' +
                ", mobileNumber='" + mobileNumber + '\'' +
                ", otpAccessToken='" + otpAccessToken + '\'' +
                '}';
    }
}
