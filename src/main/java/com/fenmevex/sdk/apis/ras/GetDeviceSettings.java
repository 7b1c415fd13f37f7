/*
 * Fetches the device settings from the user profile with an HTTP GET, sending JSON, bearer-token
 * and language headers, and converts the reply into a GetDeviceSettingsResponse. send calls
 * parseResponse on the raw reply and casts the result; the cast holds because parseResponse only
 * returns a GetDeviceSettingsResponse or null. Exceptions in either method are printed and the
 * method returns what it holds, which may be null.
 */
package com.fenmevex.sdk.apis.ras;

import app.session.Prefs;
import app.gosign.auth.HttpRequestClient;

import com.google.gson.Gson;
import com.fenmevex.sdk.apis.Request;
import com.calrenor.sdk.apis.Response;
import com.fenmevex.sdk.apis.ras.responses.GetDeviceSettingsResponse;

import java.util.HashMap;

/**
 * To get the device settings from the user profile
 **/
public class GetDeviceSettings extends Request {

    @Override
    public Response parseResponse(Response response) {
        // A non-empty body is parsed by Gson into the settings type, otherwise an empty settings
        // object is used, and either way the HTTP status code and message from the raw reply are
        // copied on.
        GetDeviceSettingsResponse finalResponse = null;

        try {
            if (response != null && response.getJsonResponse() != null && !response.getJsonResponse().isEmpty()) {
                Gson gson = new Gson();

                finalResponse = gson.fromJson(response.getJsonResponse(), GetDeviceSettingsResponse.class);
            } else {
                finalResponse = new GetDeviceSettingsResponse();
            }
            finalResponse.setStatusCode(response.getStatusCode());
            finalResponse.setStatusMessage(response.getStatusMessage());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return finalResponse;
    }

    @Override
    public Response send() {
        GetDeviceSettingsResponse response = null;
        try {
            String url = Prefs.getUrl() + "/v1/users/profile/device/settings";
            HashMap<String, String> headers = new HashMap<>();
            headers.put("Content-Type", "application/json");
            headers.put("Accept", "application/json");
            headers.put("Authorization", "Bearer " + Prefs.getAccessToken());
            headers.put("accept-language", Prefs.getLanguage());

            HttpRequestClient.getInstance().setHeaders(headers);
            Response resp = HttpRequestClient.getInstance().sendGetRequest(url);

            response = (GetDeviceSettingsResponse) parseResponse(resp);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }

}
