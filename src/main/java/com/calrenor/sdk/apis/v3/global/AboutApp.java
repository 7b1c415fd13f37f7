/*
 * Fetches the server's about details. send joins the stored base url with the about endpoint, sets
 * JSON and language headers on the HTTP client, performs a GET and passes the raw reply to
 * parseResponse. parseResponse turns the JSON body into an AboutResponse that carries the reply's
 * status code and message. No Authorization header is sent.
 */
package com.calrenor.sdk.apis.v3.global;

import com.google.gson.Gson;
import com.calrenor.account.AppPreferences;
import com.calrenor.account.HttpClient;
import com.calrenor.sdk.apis.Request;
import com.calrenor.sdk.apis.Response;
import com.calrenor.sdk.apis.v3.global.responses.AboutResponse;

import java.util.HashMap;

/**
 * Get about app details
 */

public class AboutApp extends Request {

    @Override
    public Response send() {

        AboutResponse response = null;
        try {
            String endPoint = "/v4/about";
            String url = AppPreferences.getString("url", "") + endPoint;

            HashMap<String, String> headers = new HashMap<>();
            headers.put("Content-Type", "application/json");
            headers.put("Accept", "application/json");
            headers.put("accept-language", AppPreferences.getString("language", ""));

            HttpClient.getInstance().setHeaders(headers);
            Response hubResponse = HttpClient.getInstance().get(url);
            // The cast holds because parseResponse only ever builds an AboutResponse. If anything
            // in this block throws, response stays null and send returns null.
            response = (AboutResponse) parseResponse(hubResponse);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }

    @Override
    public Response parseResponse(Response response) {
        AboutResponse hubResponse = new AboutResponse();
        if (response.getJsonResponse() != null && !response.getJsonResponse().isEmpty()) {
            Gson gson = new Gson();
            hubResponse = gson.fromJson(response.getJsonResponse(), AboutResponse.class);
        }
        hubResponse.setStatusCode(response.getStatusCode());
        hubResponse.setStatusMessage(response.getStatusMessage());
        return hubResponse;
    }
}
