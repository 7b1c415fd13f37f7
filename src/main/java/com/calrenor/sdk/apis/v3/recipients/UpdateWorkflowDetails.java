/*
 * Posts a change to a package's workflow settings to base url + /v4/packages/ID/workflow/ and
 * returns the server's reply as a Response. The constructor fixes all the inputs. send picks one
 * of two body shapes from them, sets JSON, bearer-token and language headers on the HTTP client,
 * and posts. parseResponse then copies the status code and message onto the parsed reply. Any
 * exception in send is printed and gives a null result.
 */
package com.calrenor.sdk.apis.v3.recipients;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.calrenor.account.AppPreferences;
import com.calrenor.account.HttpClient;
import com.calrenor.sdk.apis.Request;
import com.calrenor.sdk.apis.Response;

import java.util.HashMap;

/**
 * Update recipients collaboration workflow.
 */

public class UpdateWorkflowDetails extends Request {

    private String workflowType ;
    private boolean isContinueOnDecline ;
    /**
     * When this is non-null it is sent on its own, and the workflow type and decline flag are
     * ignored.
     */
    private String message ;

    public UpdateWorkflowDetails(String packageID, String workflowType, boolean isContinueOnDecline, String message) {
        super(packageID);
        this.workflowType = workflowType ;
        this.isContinueOnDecline = isContinueOnDecline ;
        this.message = message ;
    }

    public String getMessage() {
        return this.message ;
    }

    @Override
    public Response parseResponse(Response response) {
        // The empty fallback covers a null or empty body, so the status fields can still be set.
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
            String getAllPackagesUrl = AppPreferences.getString("url", "") + "/v4/packages/" + packageID + "/workflow/";
            HashMap<String, String> params = new HashMap<>();
            params.put("Content-Type", "application/json");
            params.put("Accept", "application/json");
            params.put("Authorization", "Bearer " + AppPreferences.getSecureString("access_token", ""));
            params.put("accept-language", AppPreferences.getString("language", ""));
            HttpClient.getInstance().setHeaders(params);

            JsonObject requestJsonObject = new JsonObject();
            // Only null selects the settings body, so an empty string still sends {"message":""}.
            // With a null message, type "A" and false give
            // {"workflow_type":"A","continue_on_decline":false}.
            if(this.message != null) {
                requestJsonObject.addProperty("message",message);
            }
            else {
                requestJsonObject.addProperty("workflow_type", workflowType);
                requestJsonObject.addProperty("continue_on_decline",isContinueOnDecline);
            }

            responseStr = (Response) parseResponse(HttpClient.getInstance().post(getAllPackagesUrl, requestJsonObject.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return responseStr;
    }

}
