/*
 * Holds the auth profiles from the array reply alongside the status fields inherited from
 * Response.
 */
package com.calrenor.sdk.apis.v3.global.responses;

import com.calrenor.sdk.apis.Response;

import java.util.ArrayList;

/**
 * Auth profiles list response
 */

public class AuthProfileListResponse extends Response {

    private ArrayList<AuthProfilesResponse> listAuthProfiles;

    /**
     * Stores the given list itself, not a copy, so later changes to that list show through
     * getListAuthProfiles.
     */
    public AuthProfileListResponse(ArrayList<AuthProfilesResponse> listAuthProfiles) {
        this.listAuthProfiles = listAuthProfiles;
    }

    public ArrayList<AuthProfilesResponse> getListAuthProfiles() {
        return listAuthProfiles;
    }

    public void setListAuthProfiles(ArrayList<AuthProfilesResponse> listAuthProfiles) {
        this.listAuthProfiles = listAuthProfiles;
    }
}
