/*
 * Posts permission settings for one workflow position of a package, sending an
 * UpdateWorkflowPermissionsRequest as JSON to base url +
 * /v4/packages/ID/workflow/ORDER/permissions/. send sets JSON, bearer-token and language headers
 * on the HTTP client, serializes the request with a default Gson and posts it. parseResponse
 * builds the returned Response and copies the status code and message onto it. Exceptions are
 * caught and printed, and null is returned.
 */
package com.calrenor.sdk.apis.v3.recipients;

import com.google.gson.Gson;
import com.calrenor.account.AppPreferences;
import com.calrenor.account.HttpClient;
import com.calrenor.sdk.apis.Request;
import com.calrenor.sdk.apis.Response;
import com.calrenor.sdk.apis.v3.recipients.requests.UpdateWorkflowPermissionsRequest;

import java.util.HashMap;

public class UpdateWorkflowPermissions extends Request{
    private int order ;
    private UpdateWorkflowPermissionsRequest request ;

    public UpdateWorkflowPermissions(String packageID, int order, UpdateWorkflowPermissionsRequest request) {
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
            String UpdateWorkflowPermissionsUrl = AppPreferences.getString("url", "") + "/v4/packages/" + packageID + "/workflow/" + order + "/permissions/";
            HashMap<String, String> params = new HashMap<>();
            params.put("Content-Type", "application/json");
            params.put("Accept", "application/json");
            params.put("Authorization", "Bearer " + AppPreferences.getSecureString("access_token", ""));
            params.put("accept-language", AppPreferences.getString("language", ""));
            HttpClient.getInstance().setHeaders(params);

            // A default Gson leaves out null fields, so an unset permissions object or legal
            // notice is omitted rather than sent as null. Boolean fields are always written.
            String requestJson = new Gson().toJson(request);

            responseStr = (Response) parseResponse(HttpClient.getInstance().post(UpdateWorkflowPermissionsUrl, requestJson));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return responseStr;
    }
}
