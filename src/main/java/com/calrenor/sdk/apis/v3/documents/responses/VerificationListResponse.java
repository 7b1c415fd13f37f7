/*
 * A Response wrapper around a list of VerificationResponse.Verification entries.
 */
package com.calrenor.sdk.apis.v3.documents.responses;

import com.calrenor.sdk.apis.Response;

import java.io.Serializable;
import java.util.ArrayList;

public class VerificationListResponse extends Response implements Serializable {

    /**
     * Starts as an empty list, so a fresh instance returns an empty list rather than null;
     * setVerificationList can replace it with any list, null included.
     */
    public ArrayList<VerificationResponse.Verification> verificationList = new ArrayList<>();

    public ArrayList<VerificationResponse.Verification> getVerificationList() {
        return verificationList;
    }

    public void setVerificationList(ArrayList<VerificationResponse.Verification> verificationList) {
        this.verificationList = verificationList;
    }
}
