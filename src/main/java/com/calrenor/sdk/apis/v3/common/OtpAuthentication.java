package com.calrenor.sdk.apis.v3.common;

import java.io.Serializable;

/**
 * A field's OTP authentication (keys enabled, sms_otp).
 */
public class OtpAuthentication implements Serializable {
    private boolean enabled;
    private SmsOtp sms_otp;

    public boolean isEnabled() {
        return enabled;
    }

    public SmsOtp getSmsOtp() {
        return sms_otp;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setSmsOtp(SmsOtp smsOtp) {
        this.sms_otp = smsOtp;
    }
}
