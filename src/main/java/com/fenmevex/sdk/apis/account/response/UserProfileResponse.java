/*
 * Holds the profile fields that Gson fills from the profile reply by matching the snake_case JSON
 * keys to these field names.
 */
package com.fenmevex.sdk.apis.account.response;

import com.calrenor.sdk.apis.Response;

public class UserProfileResponse extends Response {

    private String mobile_number;
    private String user_email;
    private String user_id;
    private String user_name;

    public String getMobileNumber() {
        return mobile_number;
    }

    public String getUserEmail() {
        return user_email;
    }

    public String getUserID() {
        return user_id;
    }

    public String getUsername() {
        return user_name;
    }
}
