/*
 * Posts security-access settings for one workflow position of a package, sending an
 * UpdateWorkflowSecurityAccessRequest as JSON to base url +
 * /v4/packages/ID/workflow/ORDER/authentication/. send sets JSON, bearer-token and language
 * headers on the HTTP client, serializes the request with nulls kept, and posts it. parseResponse
 * wraps the reply in a Response with the status code and message. Any exception in send is printed
 * and gives null.
 */
package com.calrenor.sdk.apis.v3.recipients;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.calrenor.account.AppPreferences;
import com.calrenor.account.HttpClient;
import com.calrenor.sdk.apis.Request;
import com.calrenor.sdk.apis.Response;
import com.calrenor.sdk.apis.v3.recipients.requests.UpdateWorkflowSecurityAccessRequest;

import java.util.HashMap;

public class UpdateWorkflowSecurityAccess extends Request{
    private int order ;
    private UpdateWorkflowSecurityAccessRequest request ;

    public UpdateWorkflowSecurityAccess(String packageID, int order, UpdateWorkflowSecurityAccessRequest request) {
        super(packageID);
        this.order = order ;
        this.request = request ;
    }

    @Override
    public Response parseResponse(Response response) {
        // Used as is when the reply body is null or empty.
        Response calreNorResponse = new Response();
        if (response.getJsonResponse() != null && !response.getJsonResponse().isEmpty()) {
            calreNorResponse = new Gson().fromJson(response.getJsonResponse(), Response.class);
        }
        calreNorResponse.setStatusCode(response.getStatusCode());
        calreNorResponse.setStatusMessage(response.getStatusMessage());
        return calreNorResponse;
    }

    @Override
    public Response send() {
        Response responseStr = null;
        try {
            String UpdateWorkflowSecurityAccessUrl = AppPreferences.getString("url", "") + "/v4/packages/" + packageID + "/workflow/" + order + "/authentication/";
            HashMap<String, String> params = new HashMap<>();
            params.put("Content-Type", "application/json");
            params.put("Accept", "application/json");
            params.put("Authorization", "Bearer " + AppPreferences.getSecureString("access_token", ""));
            params.put("accept-language", AppPreferences.getString("language", ""));
            HttpClient.getInstance().setHeaders(params);

            GsonBuilder gson = new GsonBuilder();
            // Nulls are written explicitly here, so an unset duration, authentication block or
            // password appears as null in the body. The permissions request, by contrast, drops
            // such fields.
            gson.serializeNulls();
            String requestJson = gson.create().toJson(request);

            responseStr = (Response) parseResponse(HttpClient.getInstance().post(UpdateWorkflowSecurityAccessUrl, requestJson));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return responseStr;
    }
}
