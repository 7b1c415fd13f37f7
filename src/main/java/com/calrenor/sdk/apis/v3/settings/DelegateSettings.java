/*
 * Reads the current user's delegate signing settings with a GET and returns them as a
 * DelegateSettingsResponse. send authorizes with the access token read through getSecureString,
 * not the client credential token that the registration requests use. It sets the headers on the
 * HTTP client before the get call. parseResponse deserializes any JSON body and then copies the
 * HTTP status code and message.
 */
package com.calrenor.sdk.apis.v3.settings;

import com.google.gson.Gson;
import com.calrenor.account.AppPreferences;
import com.calrenor.account.HttpClient;
import com.calrenor.sdk.apis.Request;
import com.calrenor.sdk.apis.Response;
import com.calrenor.sdk.apis.v3.settings.responses.DelegateSettingsResponse;

import java.util.HashMap;

/**
 * View delegate signing settings
 */
public class DelegateSettings extends Request {

    /**
     * Constructor that initializes DelegateSettings
     */
    public DelegateSettings() {
    }

    @Override
    public Response parseResponse(Response response) {

        DelegateSettingsResponse responseMain = new DelegateSettingsResponse();

        // With no body, a blank DelegateSettingsResponse is returned that carries only the status.
        if(response.getJsonResponse() != null && (!response.getJsonResponse().isEmpty())) {
            responseMain =  new Gson().fromJson(response.getJsonResponse(), DelegateSettingsResponse.class);
        }
        responseMain.setStatusCode(response.getStatusCode());
        responseMain.setStatusMessage(response.getStatusMessage());

        return responseMain;
    }

    @Override
    public Response send() {
        try{
            // This is the same endpoint that UpdateDelegateSigning writes with PUT.
            String url = AppPreferences.getString("url","") + "/v4/settings/delegate/";

            HashMap headers = new HashMap<String, String>();
            headers.put("Content-Type", "application/json");
            headers.put("Accept", "application/json");
            headers.put("Authorization", "Bearer " + AppPreferences.getSecureString("access_token", ""));
            headers.put("accept-language", AppPreferences.getString("language", ""));

            HttpClient.getInstance().setHeaders(headers);

            return parseResponse(HttpClient.getInstance().get(url));

        } catch (Exception exception){
            // Any failure is printed and turned into a null return.
            exception.printStackTrace();
            return null;
        }
    }
}
