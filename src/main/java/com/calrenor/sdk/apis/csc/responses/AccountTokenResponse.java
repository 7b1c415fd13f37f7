/*
 * Response body carrying a single account token string, which Gson fills from the JSON key
 * account_token rather than the field name.
 */
package com.calrenor.sdk.apis.csc.responses;

import com.google.gson.annotations.SerializedName;
import com.calrenor.sdk.apis.Response;

public class AccountTokenResponse extends Response {
    @SerializedName("account_token")
    private String accountToken;
    public String getAccountToken() {
        return accountToken;
    }

    public void setAccountToken(String accountToken) {
        this.accountToken = accountToken;
    }
}
