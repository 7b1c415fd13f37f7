/*
 * Holds a list of registered devices, each a nested RegisteredDevices with an id, a name and flags
 * for biometric and secure-element support. The getter hands out the stored list itself, so a
 * caller that changes the returned list changes this response.
 */
package com.fenmevex.sdk.apis.ras.responses;

import com.calrenor.sdk.apis.Response;

import java.io.Serializable;
import java.util.ArrayList;

public class GetRegisteredDevicesResponse extends Response implements Serializable {
    private ArrayList<RegisteredDevices> registeredDevices;

    /**
     * Starting with an empty list means the getter returns an empty list, not null, until the
     * setter replaces it; passing null to the setter gives that up.
     */
    public GetRegisteredDevicesResponse () {
       registeredDevices = new ArrayList<>();
    }

    public ArrayList<RegisteredDevices> getRegisteredDevices()  {
        return registeredDevices;
    }

    public void setRegisteredDevices(ArrayList<RegisteredDevices> registeredDevices) {
        this.registeredDevices = registeredDevices;
    }

    /**
     * Static, so entries exist without an outer response; it is Serializable on its own because
     * serializing the outer list also serializes each entry.
     */
    public static class RegisteredDevices implements Serializable {
        private String device_id;
        private String device_name;
        /**
         * Both flags read false when never set.
         */
        private boolean biometric;
        private boolean secure_element;

        public RegisteredDevices() {

        }

        public String getDeviceId() {
            return device_id;
        }

        public String getDeviceName() {
            return device_name;
        }

        public boolean isBiometric() {
            return biometric;
        }

        public boolean isSecureElement() {
            return secure_element;
        }

        public void setBiometric(boolean biometric) {
            this.biometric = biometric;
        }

        public void setDeviceId(String device_id) {
            this.device_id = device_id;
        }

        public void setDeviceName(String device_name) {
            this.device_name = device_name;
        }

        public void setSecureElement(boolean secure_element) {
            this.secure_element = secure_element;
        }
    }

}
