/*
 * Fetches the terms and conditions, privacy policy and service description with a GET and returns
 * them as a TermsAndConditionsResponse. send sets only JSON and language headers, so unlike the
 * other requests in this package it sends no Authorization header. It then passes the raw reply to
 * parseResponse, which deserializes the body when present and copies the HTTP status onto the
 * result.
 */
package com.calrenor.sdk.apis.v3.registration;

import com.google.gson.Gson;
import com.calrenor.account.AppPreferences;
import com.calrenor.account.HttpClient;
import com.calrenor.sdk.apis.Request;
import com.calrenor.sdk.apis.Response;
import com.calrenor.sdk.apis.v3.registration.responses.TermsAndConditionsResponse;

import java.util.HashMap;

/**
 *  Requests the terms and conditions, privacy policy and service description.
 */
public class Terms extends Request {

    public Terms() { }

    @Override
    public Response parseResponse(Response response) {
        TermsAndConditionsResponse responseMain = new TermsAndConditionsResponse();

        // Without a body, a blank TermsAndConditionsResponse that carries only the status is
        // returned.
        if(response.getJsonResponse() != null && (!response.getJsonResponse().isEmpty())) {
            responseMain =  new Gson().fromJson(response.getJsonResponse(), TermsAndConditionsResponse.class);
        }
        responseMain.setStatusCode(response.getStatusCode());
        responseMain.setStatusMessage(response.getStatusMessage());

        return responseMain;
    }

    @Override
    public Response send() {
        try{
            String url = AppPreferences.getString("url","") + "/v4/terms/";
            HashMap<String, String> headers = new HashMap<String, String>();
            headers.put("Content-Type", "application/json");
            headers.put("Accept", "application/json");
            headers.put("accept-language", AppPreferences.getString("language", ""));
            HttpClient.getInstance().setHeaders(headers);
            // The cast holds because parseResponse returns a TermsAndConditionsResponse in both
            // branches; on any exception the method returns null instead.
            return (TermsAndConditionsResponse) parseResponse(HttpClient.getInstance().get(url));

        } catch (Exception exception){
            exception.printStackTrace();
            return null;
        }

    }

}
