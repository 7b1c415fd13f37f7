/*
 * Wraps a list of DocumentResponse entries. The field starts as an empty ArrayList, so
 * getDocumentList gives an empty list, not null, unless the setter is passed null.
 */
package com.calrenor.sdk.apis.v2.responses;

import com.calrenor.sdk.apis.Response;

import java.io.Serializable;
import java.util.ArrayList;

public class DocumentListResponse extends Response implements Serializable {
    public ArrayList<DocumentResponse> documentList = new ArrayList<>();

    public ArrayList<DocumentResponse> getDocumentList() {
        return documentList;
    }

    /**
     * Replaces the reference; the caller's list becomes the stored one.
     */
    public void setDocumentList(ArrayList<DocumentResponse> documentList) {
        this.documentList = documentList;
    }
}
