/*
 * Fetches the access-security settings of one workflow position of a package with an authenticated
 * GET. send builds the URL from the stored base url, the package ID and the order, and sets JSON,
 * bearer-token and language headers on the HTTP client before issuing the call. It then hands the
 * raw reply to parseResponse, which fills in a GetWorkflowSecurityAccessResponse.
 */
package com.calrenor.sdk.apis.v3.recipients;

import com.google.gson.Gson;
import com.calrenor.account.AppPreferences;
import com.calrenor.account.HttpClient;
import com.calrenor.sdk.apis.Request;
import com.calrenor.sdk.apis.Response;
import com.calrenor.sdk.apis.v3.recipients.responses.GetWorkflowSecurityAccessResponse;

import java.util.HashMap;

/**
 * To get the access security of a recipient
 */

public class GetWorkflowSecurityAccess extends Request {
    /**
     * Inserted into the path as given, so package "P1" and order "3" give base url +
     * /v4/packages/P1/workflow/3/access.
     */
    private String order;

    public GetWorkflowSecurityAccess(String packageID, String order) {
        super(packageID);
        this.order = order;
    }

    @Override
    public Response parseResponse(Response response) {
        // Starting from an empty GetWorkflowSecurityAccessResponse keeps the cast in send valid
        // when the body is null or empty, and the status code and message are copied in both
        // cases.
        Response calreNorResponse = new GetWorkflowSecurityAccessResponse();
        if (response.getJsonResponse() != null && !response.getJsonResponse().isEmpty()) {
            calreNorResponse = new Gson().fromJson(response.getJsonResponse(), GetWorkflowSecurityAccessResponse.class);
        }
        calreNorResponse.setStatusCode(response.getStatusCode());
        calreNorResponse.setStatusMessage(response.getStatusMessage());
        return calreNorResponse;
    }

    @Override
    public Response send() {
        GetWorkflowSecurityAccessResponse responseStr = null;
        try {
            String getAllPackagesUrl = AppPreferences.getString("url", "") + "/v4/packages/" + packageID + "/workflow/" + order + "/access";
            HashMap<String, String> params = new HashMap<>();
            params.put("Content-Type", "application/json");
            params.put("Accept", "application/json");
            params.put("Authorization", "Bearer " + AppPreferences.getSecureString("access_token", ""));
            params.put("accept-language", AppPreferences.getString("language", ""));
            HttpClient.getInstance().setHeaders(params);

            // Any exception from the call or from parsing is caught below, so the method returns
            // null instead of throwing.
            responseStr = (GetWorkflowSecurityAccessResponse) parseResponse(HttpClient.getInstance().get(getAllPackagesUrl));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return responseStr;
    }
}
