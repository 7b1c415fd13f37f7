/*
 * Holds an OTP value and its type; the @SerializedName annotations make Gson read and write them
 * under the JSON keys "otp_type" and "otp". Both can be set through the two-argument constructor
 * or the setters.
 */
package com.fenmevex.sdk.models;

import com.google.gson.annotations.SerializedName;

public class OTPVerifyInfo {
    /**
     * Gives Gson a plain no-argument constructor to create instances with.
     */
    public OTPVerifyInfo() { }
    @SerializedName("otp_type")
    String otpType;
    @SerializedName("otp")
    String otp;

    public String getOtp() {
        return otp;
    }

    public String getOtpType() {
        return otpType;
    }

    public void setOtp(String otp) {
        this.otp = otp;
    }

    public void setOtpType(String otpType) {
        this.otpType = otpType;
    }

    public OTPVerifyInfo(String otp_type, String otp) {
        this.otpType = otp_type;
        this.otp = otp;
    }
}
