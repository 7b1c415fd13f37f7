/*
 * Asks the server to resend an account activation link for one email address. send composes the
 * resend URL from the stored base address and sets JSON, bearer and language headers on the HTTP
 * client before posting {"user_email": userEmail}. parseResponse turns the reply into a Response
 * that carries the HTTP status code and message.
 */
package com.calrenor.sdk.apis.v3.registration;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.calrenor.account.AppPreferences;
import com.calrenor.account.HttpClient;
import com.calrenor.sdk.apis.Request;
import com.calrenor.sdk.apis.Response;

import java.util.HashMap;

/**
 *  Requests resend of an activation link for a given email address
 */
public class Reactivation extends Request {

    /**
     * Sent unchanged as user_email; no validation happens before the post.
     */
    private String userEmail;

    /**
     * Reactivation request
     *
     * @param userEmail email address to reactivate
     */
    public Reactivation(String userEmail) {
        this.userEmail = userEmail;
    }


    @Override
    public Response parseResponse(Response response) {
        Response responseMain = new Response();

        if(response.getJsonResponse() != null && (!response.getJsonResponse().isEmpty())) {
            responseMain =  new Gson().fromJson(response.getJsonResponse(), Response.class);
        }
        // Status is copied after deserialization, so it reflects the HTTP result whether or not
        // the body was empty.
        responseMain.setStatusCode(response.getStatusCode());
        responseMain.setStatusMessage(response.getStatusMessage());

        return responseMain;
    }

    @Override
    public Response send() {
        try{
            String url = AppPreferences.getString("url","") + "/v4/account/activation/resend";

            HashMap headers = new HashMap<String, String>();
            headers.put("Content-Type", "application/json");
            headers.put("Accept", "application/json");
            // Uses the stored client credential token rather than a user access token, as the
            // other registration requests do.
            headers.put("Authorization", "Bearer " + AppPreferences.getString("client_credential_access_token", ""));
            headers.put("accept-language", AppPreferences.getString("language", ""));
            HttpClient.getInstance().setHeaders(headers);

            JsonObject obj = new JsonObject();
            obj.addProperty("user_email", userEmail);

            return parseResponse(HttpClient.getInstance().post(url, obj.toString()));

        } catch (Exception exception){
            // Any exception is printed and send returns null instead of a Response, so callers
            // need a null check.
            exception.printStackTrace();
            return null;
        }
    }

}
