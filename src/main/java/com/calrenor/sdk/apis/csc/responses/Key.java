/*
 * Key details nested in a credential-info response: a status, a list of algorithm strings, a
 * length and a curve name.
 */
package com.calrenor.sdk.apis.csc.responses;

public class Key {
    private String status;
    private String[] algo;
    /**
     * A boxed Long, so a missing length stays null instead of 0, and unboxing it without a check
     * throws NullPointerException.
     */
    private Long len;
    private String curve;

    public String[] getAlgo() {
        return algo;
    }

    public String getCurve() {
        return curve;
    }

    public Long getLen() {
        return len;
    }

    public String getStatus() {
        return status;
    }

    public void setAlgo(String[] algo) {
        this.algo = algo;
    }

    public void setCurve(String curve) {
        this.curve = curve;
    }

    public void setLen(Long len) {
        this.len = len;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
