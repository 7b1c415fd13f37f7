/*
 * Probes a URL supplied by the caller with a GET that sends no Authorization header, and reports
 * the reply as a plain Response. The URL is used exactly as given, not joined to the stored base
 * url.
 */
package com.calrenor.sdk.apis.v3.global;

import com.calrenor.account.AppPreferences;
import com.calrenor.account.HttpClient;
import com.calrenor.sdk.apis.Request;
import com.calrenor.sdk.apis.Response;

import java.util.HashMap;

/**
 * Checks whether the given server url responds
 */

public class CheckServerUrl extends Request {

    private String url;

    public CheckServerUrl(String url){
        this.url = url;
    }

    @Override
    public Response send() {

        Response response = null;
        try {
            HashMap<String, String> headers = new HashMap<>();
            headers.put("Content-Type", "application/json");
            headers.put("Accept", "application/json");
            headers.put("accept-language", AppPreferences.getString("language", ""));

            HttpClient.getInstance().setHeaders(headers);
            Response hubResponse = HttpClient.getInstance().get(url);
            response = parseResponse(hubResponse);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }

    @Override
    public Response parseResponse(Response response) {
        Response hubResponse = new Response();

        hubResponse.setMessage(response.getJsonResponse());
        // Double quotes are stripped before the case-insensitive compare, so a body of "success"
        // wrapped in quotes matches. The status message is copied only in that case.
        if (response.getJsonResponse() != null && response.getJsonResponse().replaceAll("\"", "").equalsIgnoreCase("Success")) {
            hubResponse.setStatusCode(response.getStatusCode());
            hubResponse.setStatusMessage(response.getStatusMessage());
        }

        // The status code is copied for any non-null body, whether or not it read Success. With a
        // null body the new Response keeps its default code.
        if(response.getJsonResponse() != null)
            hubResponse.setStatusCode(response.getStatusCode());

        return hubResponse;
    }
}
