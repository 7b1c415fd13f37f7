/*
 * Wraps a list of PackageResponse entries. The list starts empty rather than null, but setPackages
 * stores whatever reference it is given, null included.
 */
package com.calrenor.sdk.apis.v3.workflow.responses;

import com.calrenor.sdk.apis.Response;

import java.io.Serializable;
import java.util.ArrayList;

public class PackageListResponse extends Response implements Serializable {

    private ArrayList<PackageResponse> packages = new ArrayList<PackageResponse>();

    public ArrayList<PackageResponse> getPackages() {
        return packages;
    }

    public void setPackages(ArrayList<PackageResponse> packages) {
        this.packages = packages;
    }
}
