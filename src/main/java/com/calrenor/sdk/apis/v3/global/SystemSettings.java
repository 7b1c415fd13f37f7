/*
 * Loads the server's global configuration. send joins the stored base url with the global
 * configurations endpoint, authenticates with the client credential token, performs a GET and
 * casts the result of parseResponse to SystemSettingsResponse. A null or empty body still produces
 * an object that carries the status code and message, with every setting left at its default.
 */
package com.calrenor.sdk.apis.v3.global;

import com.google.gson.Gson;
import com.calrenor.account.AppPreferences;
import com.calrenor.account.HttpClient;
import com.calrenor.sdk.apis.Request;
import com.calrenor.sdk.apis.Response;
import com.calrenor.sdk.apis.v3.global.responses.SystemSettingsResponse;

import java.util.HashMap;

/**
 * System settings Api
 */

public class SystemSettings extends Request {

    @Override
    public Response send() {

        SystemSettingsResponse systemSettingsResponse = null;
        try {
            String endPoint = "/v4/system/configurations/global";
            String url = AppPreferences.getString("url", "") + endPoint;

            HashMap<String, String> headers = new HashMap<>();
            headers.put("Content-Type", "application/json");
            headers.put("Accept", "application/json");
            // This is the same client credential token the auth profiles request uses, read from
            // plain preferences rather than through getSecureString.
            headers.put("Authorization", "Bearer " + AppPreferences.getString("client_credential_access_token", ""));
            headers.put("accept-language", AppPreferences.getString("language", ""));

            HttpClient.getInstance().setHeaders(headers);
            Response hubResponse = HttpClient.getInstance().get(url);
            // Any exception, including a malformed JSON body rejected by Gson, is caught below and
            // makes send return null.
            systemSettingsResponse = (SystemSettingsResponse) parseResponse(hubResponse);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return systemSettingsResponse;
    }

    @Override
    public Response parseResponse(Response response) {
        SystemSettingsResponse systemSettingsResponse = new SystemSettingsResponse();
        if (response.getJsonResponse() != null && !response.getJsonResponse().isEmpty()) {
            Gson gson = new Gson();
            systemSettingsResponse = gson.fromJson(response.getJsonResponse(), SystemSettingsResponse.class);
        }
        systemSettingsResponse.setStatusCode(response.getStatusCode());
        systemSettingsResponse.setStatusMessage(response.getStatusMessage());
        return systemSettingsResponse;
    }
}
