/*
 * Cancels an authorisation request by sending an HTTP DELETE for its id and turning the reply into
 * a plain Response. send builds the URL from Prefs.getUrl() and the stored id, sets JSON,
 * bearer-token and language headers on the HttpRequestClient instance, sends, and hands the raw
 * reply to parseResponse. Exceptions in either step are printed and swallowed, so send returns
 * null when the request itself throws.
 */
package com.fenmevex.sdk.apis.ras;

import app.session.Prefs;
import app.gosign.auth.HttpRequestClient;

import com.google.gson.Gson;
import com.fenmevex.sdk.apis.Request;
import com.calrenor.sdk.apis.Response;

import java.util.HashMap;

/**
 * Class to cancel authorised auth Requests
 **/
public class CancelAuthorisedSigningRequest extends Request {

    private String requestID;

    /**
     * @param requestID pass the request id
     **/
    public CancelAuthorisedSigningRequest(String requestID) {
        this.requestID = requestID;
    }


    public String getRequestID() {
        return requestID;
    }

    @Override
    public Response parseResponse(Response response) {
        Response finalResponse = null;
        try {
            if (response != null && response.getJsonResponse() != null && !response.getJsonResponse().isEmpty()) {
                Gson gson = new Gson();
                finalResponse = gson.fromJson(response.getJsonResponse(), Response.class);
            } else {
                finalResponse = new Response();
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
        Response response = null;
        try {
            String url = Prefs.getUrl() + "/v1/authorization/request/" + this.requestID;
            HashMap<String, String> headers = new HashMap<>();
            headers.put("Content-Type", "application/json");
            headers.put("Accept", "application/json");
            headers.put("Authorization", "Bearer " + Prefs.getAccessToken());
            headers.put("accept-language", Prefs.getLanguage());

            // The headers go on the client before the call so that sendDeleteRequest uses them;
            // null is passed as the body.
            HttpRequestClient.getInstance().setHeaders(headers);
            Response resp = HttpRequestClient.getInstance().sendDeleteRequest(url, null);

            response = parseResponse(resp);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }
}
