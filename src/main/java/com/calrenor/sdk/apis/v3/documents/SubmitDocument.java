/*
 * Submits a whole package by POSTing an empty body to the package's submit path. The URL has no
 * document ID, only the inherited packageID. The reply, if any, is mapped onto a plain Response
 * with the HTTP status copied in, and send returns null if the request throws.
 */
package com.calrenor.sdk.apis.v3.documents;

import com.google.gson.Gson;
import com.calrenor.account.AppPreferences;
import com.calrenor.account.HttpClient;
import com.calrenor.sdk.apis.Request;
import com.calrenor.sdk.apis.Response;

import java.util.HashMap;

public class SubmitDocument extends Request {

    private String order;

    public SubmitDocument(String access_token, String order) {
        super(access_token);
        this.order = order;

    }


    public String getOrder() {
        return order;
    }

    @Override
    public Response parseResponse(Response response) {
        // This default covers an empty or missing body, so callers still get the status.
        Response out = new Response();
        if (response.getJsonResponse() != null &&
                !response.getJsonResponse().isEmpty()) {
            out = new Gson().fromJson(response.getJsonResponse(), Response.class);
        }

        // The status is set after parsing, so it reflects the HTTP reply whatever the body held.
        out.setStatusCode(response.getStatusCode());
        out.setStatusMessage(response.getStatusMessage());
        return out;
    }


    @Override
    public Response send() {

        Response out = null;
        try {
            String url = AppPreferences.getString("url", "") + "/v4/packages/" + packageID + "/submit";

            HashMap<String, String> headers = new HashMap<String, String>();
            headers.put("Content-Type", "application/json");
            headers.put("Accept", "application/json");
            headers.put("Authorization", "Bearer " + AppPreferences.getSecureString("access_token", ""));
            headers.put("accept-language", AppPreferences.getString("language", ""));

            // The headers go on the client before post, which takes only the URL and the body.
            HttpClient.getInstance().setHeaders(headers);

            // An empty string is posted as the body, so the server gets only the package in the
            // URL.
            out = parseResponse((HttpClient.getInstance().post(url, "")));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return out;
    }

    public void setOrder(String order) {
        this.order = order;
    }
}
