/*
 * Pairs a registered device with a CSR string as input for certificate creation; both start null
 * and are filled through the setters.
 */
package com.fenmevex.sdk.apis.ras.requests;

import com.fenmevex.sdk.apis.ras.responses.GetRegisteredDevicesResponse;

public class CreateCertificateRequest {
    /**
     * Reuses the nested device type from GetRegisteredDevicesResponse, so a device taken from that
     * list can be passed straight in.
     */
    private GetRegisteredDevicesResponse.RegisteredDevices device;
    private String csr;

    public String getCsr() {
        return csr;
    }

    public GetRegisteredDevicesResponse.RegisteredDevices getDevice() {
        return device;
    }

    public void setCsr(String csr) {
        this.csr = csr;
    }

    public void setDevice(GetRegisteredDevicesResponse.RegisteredDevices device) {
        this.device = device;
    }
}
