/*
 * Sets a new password for an account with a POST to /v4/account/password/new, sending the email,
 * new password, security question and answer as JSON. send gives the headers to the shared
 * HttpClient, posts the body and hands the raw reply to parseResponse, which wraps it in a
 * Response carrying the transport status. All four values come from the constructor and are sent
 * as given. Any exception is printed and send returns null.
 */
package com.calrenor.sdk.apis.v3.account;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.calrenor.account.AppPreferences;
import com.calrenor.account.HttpClient;
import com.calrenor.sdk.apis.Request;
import com.calrenor.sdk.apis.Response;

import java.util.HashMap;

public class ResetPassword extends Request {

    /**
     * The four strings are fixed at construction and there are no setters, so each attempt with
     * different values needs a new instance.
     */
    private String strEmail, strPassword, strSecurityQuestion, strSecurityAnswer;

    public ResetPassword(String strEmail, String strPassword, String strSecurityQuestion, String strSecurityAnswer) {
        this.strEmail = strEmail;
        this.strPassword = strPassword;
        this.strSecurityQuestion = strSecurityQuestion;
        this.strSecurityAnswer = strSecurityAnswer;
    }


    @Override public Response parseResponse(Response mResponse) {
        Response response = new Response();
        if (mResponse.getJsonResponse() != null && !(mResponse.getJsonResponse().isEmpty())) {
            response = new Gson().fromJson(mResponse.getJsonResponse(), Response.class);
        }
        // The status fields are set after deserialization, so the transport values win over any
        // same-named fields in the body.
        response.setStatusCode(mResponse.getStatusCode());
        response.setStatusMessage(mResponse.getStatusMessage());
        return response;
    }

    @Override public Response send() {
        Response response = null;
        try {

            String url = AppPreferences.getString("url", "") + "/v4/account/password/new";


            HashMap<String, String> Headers = new HashMap<>();
            Headers.put("Content-Type", "application/json");
            Headers.put("Accept", "application/json");
            Headers.put("Authorization", "Bearer " + AppPreferences
                    .getSecureString("access_token", ""));
            Headers.put("accept-language", AppPreferences.getString("language", ""));
            HttpClient.getInstance().setHeaders(Headers);

            JsonObject params = new JsonObject();
            params.addProperty("user_email",strEmail);
            params.addProperty("password", strPassword);
            params.addProperty("security_question", strSecurityQuestion);
            params.addProperty("security_answer", strSecurityAnswer);

            response = parseResponse(HttpClient.getInstance().post(url, params.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }
}
