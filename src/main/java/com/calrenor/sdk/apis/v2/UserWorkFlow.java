/*
 * Fetches the workflow users of one document over HTTP and turns the reply into a
 * UsersWorkFlowResponse. send builds the URL from the stored base url and the inherited packageID,
 * sets JSON and bearer-token headers on the HttpClient singleton, and issues a GET. It then hands
 * the raw Response to parseResponse, which decodes the body with Gson and copies the status code
 * and message across, so callers read payload and status from one object.
 */
package com.calrenor.sdk.apis.v2;

import com.google.gson.Gson;
import com.calrenor.account.AppPreferences;
import com.calrenor.account.HttpClient;
import com.calrenor.sdk.apis.Request;
import com.calrenor.sdk.apis.Response;
import com.calrenor.sdk.apis.v2.responses.UsersWorkFlowResponse;

import java.util.HashMap;

public class UserWorkFlow extends Request {


    public UserWorkFlow(String documentId) {
        super(documentId);
    }

    @Override
    public Response parseResponse(Response response) {
        Gson gson = new Gson();
        Response userWorkflowResponse = new UsersWorkFlowResponse();
        // An empty UsersWorkFlowResponse is kept when the body is null or empty, so a reply with
        // no body still yields an object that carries the status.
        if (response.getJsonResponse() != null && !response.getJsonResponse().isEmpty())
            userWorkflowResponse = gson.fromJson(response.getJsonResponse(), UsersWorkFlowResponse.class);
        // Status is copied after decoding because Gson builds a new object from the body alone,
        // which holds none of the transport status.
        userWorkflowResponse.setStatusCode(response.getStatusCode());
        userWorkflowResponse.setStatusMessage(response.getStatusMessage());
        return userWorkflowResponse;

    }

    @Override
    public Response send() {
        Response response = null;
        try {
            String url = AppPreferences.getString("url", "") + "/v2/documents/" + packageID + "/workflow/users";
            HashMap<String, String> headers = new HashMap<>();
            headers.put("Content-Type", "application/json");
            headers.put("Accept", "application/json");
            headers.put("Authorization", "Bearer " + AppPreferences.getSecureString("access_token", ""));
            headers.put("accept-language", AppPreferences.getString("language", ""));

            // Headers go onto the singleton before get is called on that same instance.
            HttpClient.getInstance().setHeaders(headers);

            response = parseResponse(HttpClient.getInstance().get(url));
        } catch (Exception e) {
            // Any exception thrown while building, sending or parsing leaves response as null, so
            // send returns null.
            e.printStackTrace();
        }
        return response;
    }
}
