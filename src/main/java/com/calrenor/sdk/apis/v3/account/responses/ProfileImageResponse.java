package com.calrenor.sdk.apis.v3.account.responses;

import com.calrenor.sdk.apis.Response;

/**
 * Reply of GET /v4/settings/profile/general/photo/base64: the photo as base64.
 */
public class ProfileImageResponse extends Response {
    private String photo;

    public String getPhoto() {
        return photo;
    }
}
