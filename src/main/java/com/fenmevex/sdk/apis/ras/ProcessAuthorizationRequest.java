/*
 * Applies an action to one authorisation request: send PUTs a JSON object holding the action under
 * the key request to a URL built from Prefs.getUrl() and the request id, with JSON, bearer-token
 * and language headers. The reply goes to parseResponse, which builds a Response from any
 * non-empty body and copies the HTTP status code and message onto it. The constructor takes the id
 * first and the action second.
 */
package com.fenmevex.sdk.apis.ras;

import app.session.Prefs;
import app.gosign.auth.HttpRequestClient;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.fenmevex.sdk.apis.Request;
import com.calrenor.sdk.apis.Response;

import java.net.SocketTimeoutException;
import java.util.HashMap;

/**
 * Class to process an authorisation request with the given action
 **/
public class ProcessAuthorizationRequest extends Request {

    private String request;
    private String requestId;

    /**
     * @param requestId pass the request id
     * @param request   pass the action to perform on the request
     **/
    public ProcessAuthorizationRequest(String requestId, String request) {
        super(null);
        this.request = request;
        this.requestId = requestId;
    }

    public String getRequestId() {
        return requestId;
    }

    @Override
    public Response parseResponse(Response response) {
        // Starting from an empty Response keeps a result for an empty body; any exception here is
        // dropped without logging and the object is returned as it stands.
        Response finalResponse = new Response();

        try {
            if (response != null && response.getJsonResponse() != null && !response.getJsonResponse().isEmpty()) {
                Gson gson = new Gson();

                finalResponse = gson.fromJson(response.getJsonResponse(), Response.class);
            }
            finalResponse.setStatusCode(response.getStatusCode());
            finalResponse.setStatusMessage(response.getStatusMessage());
        } catch (Exception e) {

        }

        return finalResponse;
    }

    @Override
    public Response send() {
        Response response = null;
        try {
            String url = Prefs.getUrl() + "/v1/authorization/request/" + this.requestId;
            HashMap<String, String> headers = new HashMap<>();
            headers.put("Content-Type", "application/json");
            headers.put("Accept", "application/json");
            headers.put("Authorization", "Bearer " + Prefs.getAccessToken());
            headers.put("accept-language", Prefs.getLanguage());

            HttpRequestClient.getInstance().setHeaders(headers);

            // JsonObject.toString writes the action as an escaped JSON string, so the caller
            // passes the plain value without quoting.
            JsonObject json = new JsonObject();
            json.addProperty("request", this.request);
            Response resp = HttpRequestClient.getInstance().sendPutRequest(url, json.toString());
            response = parseResponse(resp);

        } catch (SocketTimeoutException e1) {
            response = timeOutResponse();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }
}
