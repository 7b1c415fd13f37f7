/*
 * Response holding a document hash, the name of its hashing algorithm and a state string, all
 * copied by Gson from keys matching the field names.
 */
package com.calrenor.sdk.apis.csc.responses;

import com.calrenor.sdk.apis.Response;

public class GetDocumentHashResponse extends Response {
    private String hash;
    /**
     * Default Gson matches this underscored field name to the JSON key, so renaming the field
     * changes which key gets read.
     */
    private String hashing_algo;
    private String state;

    public String getHash() {
        return hash;
    }

    public String getHashing_algo() {
        return hashing_algo;
    }

    public String getState() {
        return state;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public void setHashing_algo(String hashing_algo) {
        this.hashing_algo = hashing_algo;
    }

    public void setState(String state) {
        this.state = state;
    }
}
