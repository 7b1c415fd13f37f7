/*
 * Sends a password reset request for one email address and turns the server reply into a Response.
 * send builds the URL from the stored base address and sets JSON, bearer and language headers on
 * the HTTP client. It then posts {"user_email": email} and hands the raw reply to parseResponse.
 * parseResponse deserializes any JSON body and then copies the HTTP status code and message onto
 * the result.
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
 * Requests password reset
 */
public class ForgotPasswordRequest extends Request {

    /**
     * Sent as user_email in the reset body; it is not checked for null or format here.
     */
    private String email;

    /**
     * Forgot password request
     *
     * @param email email address that will receive forgot password email.
     */
    public ForgotPasswordRequest(String email) {
        this.email = email;
    }

    @Override
    public Response parseResponse(Response response) {
        Response responseMain = new Response();

        // An absent or empty body leaves responseMain as a blank Response, so callers still get
        // the status code and message.
        if(response.getJsonResponse() != null && (!response.getJsonResponse().isEmpty())) {
            responseMain =  new Gson().fromJson(response.getJsonResponse(), Response.class);
        }
        responseMain.setStatusCode(response.getStatusCode());
        responseMain.setStatusMessage(response.getStatusMessage());

        return responseMain;
    }

    @Override
    public Response send() {
        try{
            // With no stored "url", the address is only the path "/v4/account/password/reset".
            String url = AppPreferences.getString("url","") + "/v4/account/password/reset";

            HashMap headers = new HashMap<String, String>();
            headers.put("Content-Type", "application/json");
            headers.put("Accept", "application/json");
            // The token comes from the stored client credential token; when none is stored, the
            // header still starts with "Bearer ".
            headers.put("Authorization", "Bearer " + AppPreferences.getString("client_credential_access_token", ""));
            headers.put("accept-language", AppPreferences.getString("language", ""));
            HttpClient.getInstance().setHeaders(headers);

            JsonObject obj = new JsonObject();
            obj.addProperty("user_email", email);
            return parseResponse(HttpClient.getInstance().post(url,obj.toString()));

        } catch (Exception exception){
            // Any failure while building, sending or parsing is printed and becomes a null return,
            // so callers must check for null.
            exception.printStackTrace();
            return null;
        }

    }

}
