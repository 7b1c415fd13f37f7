/*
 * Lists the credentials available to the current signing session. send reads the base URL and
 * authorization header from SigningSession and sets them, with a JSON content type, on the shared
 * HTTP client. It posts an empty JSON object to credentials/list and hands the reply to
 * parseResponse, which maps it onto a CredentialsListResponse and copies the HTTP status.
 */
package com.calrenor.sdk.apis.csc;

import com.google.gson.Gson;
import com.calrenor.account.SigningSession;
import com.calrenor.account.HttpClient;
import com.calrenor.sdk.apis.Request;
import com.calrenor.sdk.apis.Response;
import com.calrenor.sdk.apis.csc.responses.CredentialsListResponse;

import java.util.HashMap;

import org.json.JSONObject;

public class CredentialsListRequest extends Request {


    public CredentialsListRequest() {
    }

    @Override
    public Response parseResponse(Response responseObj) {
        // Starting from a blank response keeps the status information even when the reply body is
        // null or empty.
        CredentialsListResponse credentialsListResponse = new CredentialsListResponse();
        if (responseObj.getJsonResponse() != null && !responseObj.getJsonResponse().isEmpty()) {
            credentialsListResponse = new Gson().fromJson(responseObj.getJsonResponse(), CredentialsListResponse.class);
        }
        credentialsListResponse.setStatusCode(responseObj.getStatusCode());
        credentialsListResponse.setStatusMessage(responseObj.getStatusMessage());
        // When the body carries no error description, a non-empty status message takes its place.
        if ((credentialsListResponse.getErrorDescription() == null || credentialsListResponse.getErrorDescription().isEmpty())
                && (credentialsListResponse.getStatusMessage() != null && !credentialsListResponse.getStatusMessage().isEmpty())) {
            credentialsListResponse.setErrorDescription(credentialsListResponse.getStatusMessage());
        }
        return credentialsListResponse;
    }

    @Override
    public Response send() {
        CredentialsListResponse response = null;
        try {
            String url = SigningSession.baseUrl + "credentials/list";
            HashMap<String, String> headers = new HashMap<String, String>();
            headers.put("Content-Type", "application/json");
            headers.put("Authorization", SigningSession.authorizationHeader);
            HttpClient.getInstance().addHeaders(headers);
            // The body carries no parameters; an empty JSONObject serializes to {}.
            JSONObject request = new JSONObject();
            response = (CredentialsListResponse) parseResponse(HttpClient.getInstance().post(url, request.toString()));
        } catch (Exception e) {
            // Errors are printed and null is returned to the caller.
            e.printStackTrace();
        }
        return response;
    }

}
