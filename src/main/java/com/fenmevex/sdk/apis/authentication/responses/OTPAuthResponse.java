/*
 * Holds an authentication reply whose JSON has an auth_type string and an otp_info array, and Gson
 * fills the list with one OtpInfo per array element, each with its otp_type and sent_to values.
 * The getter returns the held list itself.
 */
package com.fenmevex.sdk.apis.authentication.responses;

import com.google.gson.annotations.SerializedName;
import com.calrenor.sdk.apis.Response;

import java.util.ArrayList;

public class OTPAuthResponse extends Response {

    @SerializedName("otp_info")
    private ArrayList<OtpInfo> listOtpInfo;

    /**
     * One element of the otp_info array; its fields are package-private but Gson still fills them
     * through their serialized names.
     */
    public static class OtpInfo {
        @SerializedName("otp_type")
        String otpType;

        @SerializedName("sent_to")
        String sentTo;

        public String getOtpType() {
            return otpType;
        }

        public String getSentTo() {
            return sentTo;
        }

        public void setOtpType(String otpType) {
            this.otpType = otpType;
        }

        public void setSentTo(String sentTo) {
            this.sentTo = sentTo;
        }
    }

    @SerializedName("auth_type")
    private String authType;

    public String getAuthType() {
        return authType;
    }

    public ArrayList<OtpInfo> getListOtpInfo() {
        return listOtpInfo;
    }

    public void setAuthType(String authType) {
        this.authType = authType;
    }

    public void setListOtpInfo(ArrayList<OtpInfo> listOtpInfo) {
        this.listOtpInfo = listOtpInfo;
    }
}
