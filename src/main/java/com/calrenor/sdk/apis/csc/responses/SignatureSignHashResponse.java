package com.calrenor.sdk.apis.csc.responses;

import com.calrenor.sdk.apis.Response;

/**
 * Reply of signatures/signHash: the base64 signed hashes, in request order.
 */
public class SignatureSignHashResponse extends Response {
    private String[] signatures;

    public String[] getSignatures() {
        return signatures;
    }
}
