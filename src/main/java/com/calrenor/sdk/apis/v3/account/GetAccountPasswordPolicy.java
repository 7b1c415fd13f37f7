/*
 * Asks the server for the account's password policy. send PUTs a JSON body with the given user
 * email to the password_policy endpoint under the stored base url, and parseResponse turns the
 * reply into a GetAccountPasswordPolicyResponse. The request carries the stored access token as
 * bearer credential and the stored language as accept-language; both are handed to the shared
 * HttpClient before the call. A thrown exception is printed and send returns null.
 */
package com.calrenor.sdk.apis.v3.account;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.calrenor.account.AppPreferences;
import com.calrenor.account.HttpClient;
import com.calrenor.sdk.apis.Request;
import com.calrenor.sdk.apis.Response;
import com.calrenor.sdk.apis.v3.account.responses.GetAccountPasswordPolicyResponse;

import java.util.HashMap;

public class GetAccountPasswordPolicy extends Request {

    private String userEmail;

    public GetAccountPasswordPolicy(String userEmail) {
        this.userEmail = userEmail;
    }

    /**
     * A null or empty body still yields a non-null response object, holding only the status code
     * and message from the raw reply.
     */
    @Override public GetAccountPasswordPolicyResponse parseResponse(Response mResponse) {
        GetAccountPasswordPolicyResponse response = new GetAccountPasswordPolicyResponse();
        if (mResponse.getJsonResponse() != null && !(mResponse.getJsonResponse().isEmpty())) {
            response = new Gson().fromJson(mResponse.getJsonResponse(), GetAccountPasswordPolicyResponse.class);
        }
        response.setStatusCode(mResponse.getStatusCode());
        response.setStatusMessage(mResponse.getStatusMessage());
        return response;
    }


    @Override public GetAccountPasswordPolicyResponse send() {
        GetAccountPasswordPolicyResponse response = null;
        try {

            String url = AppPreferences.getString("url", "") + "/v4/account/password_policy";

            HashMap<String, String> Headers = new HashMap<>();
            Headers.put("Content-Type", "application/json");
            Headers.put("Accept", "application/json");
            Headers.put("Authorization", "Bearer " + AppPreferences
                    .getSecureString("access_token", "") );
            Headers.put("accept-language", AppPreferences.getString("language", ""));
            HttpClient.getInstance().setHeaders(Headers);

            JsonObject params = new JsonObject();
            // The email is sent exactly as passed to the constructor; a null value becomes
            // "user_email":null in the serialized body.
            params.addProperty("user_email", userEmail);

            response = parseResponse(HttpClient.getInstance().put(url, params.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }
}
