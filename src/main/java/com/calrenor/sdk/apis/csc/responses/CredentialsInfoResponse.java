/*
 * Credential-info response that Gson builds from JSON, combining plain strings with nested Pin,
 * Cert, Key and Otp objects. The PIN, SCAL and OTP fields accept either their upper-case or
 * lower-case key through the alternate names, while the other fields match keys spelled exactly as
 * the field names.
 */
package com.calrenor.sdk.apis.csc.responses;

import com.google.gson.annotations.SerializedName;
import com.calrenor.sdk.apis.Response;

public class CredentialsInfoResponse extends Response {
    /**
     * When a body holds both PIN and pin, Gson keeps whichever of the two it reads last.
     */
    @SerializedName(value = "PIN", alternate = "pin")
    private Pin PIN;
    @SerializedName(value = "SCAL", alternate = "scal")
    private String SCAL;
    private String description;
    /**
     * Nested objects such as this one stay null when their key is missing, so check them before
     * reading their fields.
     */
    private Cert cert;
    private String lang;
    private String authMode;
    private Key key;
    @SerializedName(value = "OTP", alternate = "otp")
    private Otp otp;


    public String getAuthMode() {
        return authMode;
    }

    public Cert getCert() {
        return cert;
    }

    public String getDescription() {
        return description;
    }

    public Key getKey() {
        return key;
    }

    public String getLang() {
        return lang;
    }

    public Otp getOtp() {
        return otp;
    }

    public Pin getPIN() {
        return PIN;
    }

    public String getSCAL() {
        return SCAL;
    }

    public void setAuthMode(String authMode) {
        this.authMode = authMode;
    }

    public void setCert(Cert cert) {
        this.cert = cert;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setKey(Key key) {
        this.key = key;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setOtp(Otp otp) {
        this.otp = otp;
    }

    public void setPIN(Pin PIN) {
        this.PIN = PIN;
    }

    public void setSCAL(String SCAL) {
        this.SCAL = SCAL;
    }


}
