/*
 * Fetches installation details from the "/v1/about" endpoint and turns the JSON reply into an
 * AboutResponse. send builds the URL and headers from Prefs, hands the headers to the shared
 * HttpRequestClient instance, issues a GET and passes the raw reply to parseResponse. A failure
 * inside send yields null, while parseResponse falls back to an empty AboutResponse.
 */
package com.fenmevex.sdk.apis.ras.global;

import app.session.Prefs;
import app.gosign.auth.HttpRequestClient;
import com.google.gson.Gson;
import com.fenmevex.sdk.apis.Request;
import com.calrenor.sdk.apis.Response;
import com.fenmevex.sdk.apis.ras.global.responses.AboutResponse;

import java.util.HashMap;

public class AboutGoSign extends Request {

    public AboutGoSign() {
    }

    @Override
    public Response parseResponse(Response response) {
        // Starts as an empty AboutResponse so a null or blank reply, or a Gson failure, still
        // returns this type, which keeps the cast in send valid.
        Response jobResponse = new AboutResponse();

        try {
            if (response != null && response.getJsonResponse() != null && !response.getJsonResponse().isEmpty()) {
                jobResponse = new Gson().fromJson(response.getJsonResponse(), AboutResponse.class);
                // Copied over because the HTTP status comes from the raw reply, not from the JSON
                // body.
                jobResponse.setStatusCode(response.getStatusCode());
            }
        } catch (Exception err) {
            err.printStackTrace();
        }

        return jobResponse;
    }


    @Override
    public Response send() {
        AboutResponse response=null;
        try {

            String restAPI = Prefs.getUrl() + "/v1/about";
            // set headers
            HashMap<String, String> hm = new HashMap<String, String>();
            hm.put("Content-Type", "application/json");
            hm.put("Accept", "application/json");
            // Uses the client access token from Prefs, not a user token.
            hm.put("Authorization", "Bearer " + Prefs.getClientAccessToken());
            hm.put("accept-language", Prefs.getLanguage());
            // Headers are stored on the shared client instance, so they must be set before the GET
            // below.
            HttpRequestClient.getInstance().setHeaders(hm);

            Response resp = HttpRequestClient.getInstance().sendGetRequest(restAPI);
            response = (AboutResponse) parseResponse(resp);
        } catch (Exception err) {
            err.printStackTrace();
            // null rather than an empty response tells the caller the request itself failed.
            response = null;
        }
        return response;
    }
}
