/*
 * One page of credential identifier strings plus a paging token string, both filled by Gson from
 * keys spelled like the field names.
 */
package com.calrenor.sdk.apis.csc.responses;

import com.calrenor.sdk.apis.Response;

public class CredentialsListResponse extends Response {

    /**
     * Null rather than an empty array when the body has no credentialIDs key.
     */
    private String[] credentialIDs;
    private String nextPageToken;
    public String[] getCredentialIDs() {
        return credentialIDs;
    }

    public String getNextPageToken() {
        return nextPageToken;
    }

    public void setCredentialIDs(String[] credentialIDs) {
        this.credentialIDs = credentialIDs;
    }

    public void setNextPageToken(String nextPageToken) {
        this.nextPageToken = nextPageToken;
    }

}
