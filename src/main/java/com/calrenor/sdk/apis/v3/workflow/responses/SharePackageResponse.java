/*
 * Result of the share call made by SharePackage: a list of ShareDocument entries, each pairing a
 * package id with an array of document strings.
 */
package com.calrenor.sdk.apis.v3.workflow.responses;

import com.calrenor.sdk.apis.Response;

import java.io.Serializable;
import java.util.ArrayList;

public class SharePackageResponse extends Response implements Serializable {
    private ArrayList<ShareDocument> sharedDocumentList = new ArrayList<ShareDocument>();

    public ArrayList<ShareDocument> getSharedDocumentList() {
        return sharedDocumentList;
    }

    public void setSharedDocumentList(ArrayList<ShareDocument> sharedDocumentList) {
        this.sharedDocumentList = sharedDocumentList;
    }

    /**
     * Its fields have no accessors here; Gson fills them in SharePackage.
     */
    public static class ShareDocument implements Serializable {
        private String package_id;
        private String[] documents;
    }
}
