/*
 * Holds the ID of an uploaded library document; it has no setter, so it is only read.
 */
package com.calrenor.sdk.apis.v3.recipients.responses;

import com.calrenor.sdk.apis.Response;

public class UploadLibraryDocumentResponse extends Response {

    private String document_id;


    /**
     * This represents the document Id.
     */
    public String getDocumentID() {
        return document_id;
    }
}
