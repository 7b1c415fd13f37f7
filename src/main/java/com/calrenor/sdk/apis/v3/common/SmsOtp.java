package com.calrenor.sdk.apis.v3.common;

import java.io.Serializable;

/**
 * SMS OTP settings (keys enabled, mobile_number, otp_length, retry_duration).
 */
public class SmsOtp implements Serializable {
    private boolean enabled;
    private String mobile_number;
    private int otp_length;
    private int retry_duration;

    public boolean isEnabled() {
        return enabled;
    }

    public String getMobileNumber() {
        return mobile_number;
    }

    public int getOtpLength() {
        return otp_length;
    }

    public int getRetryDuration() {
        return retry_duration;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobile_number = mobileNumber;
    }

    public void setOtp_length(int otp_length) {
        this.otp_length = otp_length;
    }
}
