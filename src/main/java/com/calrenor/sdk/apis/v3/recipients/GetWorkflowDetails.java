/*
 * Fetches the workflow of one package. `send` builds the URL from the stored base URL and package
 * id, sets JSON, bearer-token and language headers on the shared `HttpClient`, and issues a GET.
 * `parseResponse` maps the body onto a `GetWorkflowDetailsResponse` and copies the HTTP status.
 */
package com.calrenor.sdk.apis.v3.recipients;

import com.google.gson.Gson;
import com.calrenor.account.AppPreferences;
import com.calrenor.account.HttpClient;
import com.calrenor.sdk.apis.Request;
import com.calrenor.sdk.apis.Response;
import com.calrenor.sdk.apis.v3.recipients.responses.GetWorkflowDetailsResponse;

import java.util.HashMap;

public class GetWorkflowDetails extends Request {

    public GetWorkflowDetails(String packageID) {
        super(packageID);
    }

    @Override
    public Response parseResponse(Response response) {
        // Defaulting to the subtype keeps the cast in `send` valid when the body is null or empty.
        Response resp = new GetWorkflowDetailsResponse();

        if (response.getJsonResponse() != null && !response.getJsonResponse().isEmpty()) {
            Gson gson = new Gson();
            resp = gson.fromJson(response.getJsonResponse(), GetWorkflowDetailsResponse.class);
        }


        // The HTTP status replaces any status fields Gson read from the body.
        resp.setStatusCode(response.getStatusCode());
        resp.setStatusMessage(response.getStatusMessage());

        return resp;
    }

    @Override
    public Response send() {

        // Stays null when any step throws.
        GetWorkflowDetailsResponse response = null;
        try {
            // For package id "P1", the path is /v4/packages/P1/workflow.
            String url = AppPreferences.getString("url", "") + "/v4/packages/" + packageID + "/workflow";
            HashMap<String, String> headers = new HashMap<>();
            headers.put("Content-Type", "application/json");
            headers.put("Accept", "application/json");
            headers.put("Authorization", "Bearer " + AppPreferences.getSecureString("access_token", ""));
            headers.put("accept-language", AppPreferences.getString("language", ""));
            HttpClient.getInstance().addHeaders(headers);
            Response response1 = HttpClient.getInstance().get(url);
            // The cast holds because `parseResponse` always builds this subtype.
            response = (GetWorkflowDetailsResponse) parseResponse(response1);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return response;
    }
}
