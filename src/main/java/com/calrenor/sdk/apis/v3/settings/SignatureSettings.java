/*
 * Reads the user's signature settings with a GET and returns a SignatureSettingsResponse. send
 * builds headers with the securely stored access token plus an x-base64 header, applies them to
 * the HTTP client and issues the get. parseResponse deserializes the JSON body when present and
 * then sets the status code and message from the HTTP reply.
 */
package com.calrenor.sdk.apis.v3.settings;

import com.google.gson.Gson;
import com.calrenor.account.AppPreferences;
import com.calrenor.account.HttpClient;
import com.calrenor.sdk.apis.Request;
import com.calrenor.sdk.apis.Response;
import com.calrenor.sdk.apis.v3.settings.responses.SignatureSettingsResponse;

import java.util.HashMap;

/**
 * View signature settings
 */
public class SignatureSettings extends Request {

    /**
     * Constructor that initializes SignatureSettings
     */
    public SignatureSettings() {
    }

    @Override
    public Response parseResponse(Response response) {
        SignatureSettingsResponse responseMain = new SignatureSettingsResponse();

        // An empty or absent body still yields a SignatureSettingsResponse that holds the status
        // fields.
        if(response.getJsonResponse() != null && (!response.getJsonResponse().isEmpty())) {
            responseMain =  new Gson().fromJson(response.getJsonResponse(), SignatureSettingsResponse.class);
        }
        responseMain.setStatusCode(response.getStatusCode());
        responseMain.setStatusMessage(response.getStatusMessage());

        return responseMain;
    }

    @Override
    public Response send() {
        try {
            String url = AppPreferences.getString("url", "") + "/v4/settings/signatures/";

            HashMap headers = new HashMap<String, String>();
            headers.put("Content-Type", "application/json");
            headers.put("Accept", "application/json");
            headers.put("Authorization", "Bearer " + AppPreferences.getSecureString("access_token", ""));
            headers.put("accept-language", AppPreferences.getString("language", ""));
            // Among the requests here, only this one adds x-base64, sent as the literal string
            // "false".
            headers.put("x-base64", "false");

            HttpClient.getInstance().setHeaders(headers);
            // The cast holds since parseResponse returns a SignatureSettingsResponse in both
            // branches; exceptions yield null instead.
            return (SignatureSettingsResponse) parseResponse(HttpClient.getInstance().get(url));

        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    /**
     * Passes value straight to the Request constructor and sets nothing else.
     */
    public SignatureSettings(String value) {
        super(value);
    }
}
