package com.calrenor.sdk.apis.csc.responses;

/**
 * The OTP part of credentials/info. type is "offline" or "online".
 */
public class Otp extends Pin {
    private String type;

    public String getType() {
        return type;
    }
}
