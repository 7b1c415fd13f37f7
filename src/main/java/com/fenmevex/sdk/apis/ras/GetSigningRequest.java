/*
 * Fetches authorisation requests with an HTTP GET to the request endpoint and turns the reply into
 * a GetAuthorizedSigningResponse. Only bearer-token and language headers are sent, without the
 * Content-Type and Accept headers the other calls set. parseResponse starts from an empty
 * response, replaces it with the Gson parse of a non-empty body, and copies the HTTP status code
 * and message on.
 */
package com.fenmevex.sdk.apis.ras;

import app.session.Prefs;
import app.gosign.auth.HttpRequestClient;

import com.google.gson.Gson;
import com.fenmevex.sdk.apis.Request;
import com.calrenor.sdk.apis.Response;
import com.fenmevex.sdk.apis.ras.responses.GetAuthorizedSigningResponse;

import java.util.HashMap;

public class GetSigningRequest extends Request {

    @Override
    public Response parseResponse(Response response) {
        GetAuthorizedSigningResponse finalResponse = new GetAuthorizedSigningResponse();

        try {
            if (response != null && response.getJsonResponse() != null && !response.getJsonResponse().isEmpty()) {
                Gson gson = new Gson();

                finalResponse = gson.fromJson(response.getJsonResponse(), GetAuthorizedSigningResponse.class);

            }
            finalResponse.setStatusCode(response.getStatusCode());
            finalResponse.setStatusMessage(response.getStatusMessage());
        } catch (Exception e) {
            e.printStackTrace();
            finalResponse.setStatusCode(response.getStatusCode());
        }

        return finalResponse;
    }

    @Override
    public Response send() {
        Response response = null;
        try {
            String url = Prefs.getUrl() + "/v1/authorization/request";
            HashMap<String, String> headers = new HashMap<>();
            headers.put("Authorization", "Bearer " + Prefs.getAccessToken());
            headers.put("accept-language", Prefs.getLanguage());

            HttpRequestClient.getInstance().setHeaders(headers);
            Response resp = HttpRequestClient.getInstance().sendGetRequest(url);

            response = parseResponse(resp);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }
}
