/*
 * Describes what a device must provide: whether biometrics and a secure element are required, and
 * the expected key type and size. Only deviceID has a setter, so the caller can attach the device
 * id after the other fields are parsed.
 */
package com.fenmevex.sdk.apis.ras.responses;

import com.calrenor.sdk.apis.Response;

import java.io.Serializable;

public class GetDeviceSettingsResponse extends Response implements Serializable {
    private String deviceID;
    /**
     * The primitive booleans and int default to false and 0 when never set, so an absent value
     * reads as not required and a key size of zero.
     */
    private boolean biometric_required;
    private boolean secure_element_required;
    private String device_key_type;
    private int device_key_size;

    public String getDeviceID() {
        return deviceID;
    }

    public int getDeviceKeySize() {
        return device_key_size;
    }

    public String getDeviceKeyType() {
        return device_key_type;
    }

    public boolean isBiometricRequired() {
        return biometric_required;
    }

    public boolean isSecureElementRequired() {
        return secure_element_required;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }


}
