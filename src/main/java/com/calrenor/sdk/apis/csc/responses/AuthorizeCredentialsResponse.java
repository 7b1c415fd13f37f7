/*
 * Credential-authorization result in which Gson fills the SAD string from the upper-case key SAD
 * and fills the expiry as an int.
 */
package com.calrenor.sdk.apis.csc.responses;

import com.google.gson.annotations.SerializedName;
import com.calrenor.sdk.apis.Response;

public class AuthorizeCredentialsResponse extends Response {

    @SerializedName(value = "SAD")
    private String sad;
    /**
     * Unannotated, so default Gson matches the key by this field name, and an absent key leaves it
     * at 0.
     */
    private int expiresIn;

    public int getExpiresIn() {
        return expiresIn;
    }

    public String getSad() {
        return sad;
    }

    public void setExpiresIn(int expiresIn) {
        this.expiresIn = expiresIn;
    }

    public void setSad(String sad) {
        this.sad = sad;
    }
}
