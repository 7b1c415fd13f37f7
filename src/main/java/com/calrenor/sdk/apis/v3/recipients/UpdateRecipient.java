/*
 * Posts an update for one recipient of a package workflow, turning a Recipient into a JSON body.
 * send takes the path from the recipient's order and type, and sets JSON, bearer-token and
 * language headers on the HTTP client. It then builds the body and posts it. parseResponse turns
 * the raw reply into a Response that carries the server's status code and message. Any exception
 * inside send is caught and printed, and null is returned.
 */
package com.calrenor.sdk.apis.v3.recipients;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.calrenor.account.AppPreferences;
import com.calrenor.account.model.Recipient;
import com.calrenor.account.HttpClient;
import com.calrenor.sdk.apis.Request;
import com.calrenor.sdk.apis.Response;

import java.util.HashMap;

/**
 * Updates the recipient at a particular workflow order.
 */

public class UpdateRecipient extends Request {
    private Recipient recipient ;

    public UpdateRecipient(String packageID, Recipient recipient) {
        super(packageID);
        this.recipient = recipient ;
    }

    public Recipient getRecipient() {
        return this.recipient ;
    }

    @Override
    public Response parseResponse(Response response) {
        // An empty Response is the fallback when the body is null or empty, so the status fields
        // below always have an object to go on.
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
            // The type is used both here and in the body switch below; for example, order 2 and
            // type "group" post to base url + /v4/packages/ID/workflow/2/group.
            String getAllPackagesUrl = AppPreferences.getString("url", "") + "/v4/packages/" + packageID + "/workflow/" + recipient.getOrder()+ "/"+recipient.getType();
            HashMap<String, String> params = new HashMap<>();
            params.put("Content-Type", "application/json");
            params.put("Accept", "application/json");
            params.put("Authorization", "Bearer " + AppPreferences.getSecureString("access_token", ""));
            params.put("accept-language", AppPreferences.getString("language", ""));
            HttpClient.getInstance().setHeaders(params);

            JsonObject requestJsonObject = new JsonObject();
            // The name fields depend on the type. A user sends user_name and user_email, a group
            // sends group_name, and a placeholder sends placeholder. Any other type adds no name
            // field. A null type makes this String switch throw; send catches that and returns
            // null.
            switch (recipient.getType()) {
                case "user":
                    requestJsonObject.addProperty("user_name",recipient.getName());
                    requestJsonObject.addProperty("user_email",recipient.getEmail());
                    break;
                case "group":
                    requestJsonObject.addProperty("group_name",recipient.getName());
                    break;
                case "placeholder":
                    requestJsonObject.addProperty("placeholder",recipient.getName());
                    break;
            }
            // A signing order of zero or less is left out of the body entirely.
            if(recipient.getSigningOrder() > 0)
                requestJsonObject.addProperty("signing_order", recipient.getSigningOrder());
            // Both "Host Meeting" and "Meeting Host" become INPERSON_HOST, "Send a Copy" becomes
            // CARBON_COPY, and any other role is sent unchanged. For example, a group named
            // Finance with role "Send a Copy" and signing order 0 gives
            // {"group_name":"Finance","role":"CARBON_COPY","email_notification":true}.
            switch (recipient.getRole()) {
                case "Host Meeting":
                case "Meeting Host":
                    requestJsonObject.addProperty("role","INPERSON_HOST");
                    break;
                case "Send a Copy":
                    requestJsonObject.addProperty("role", "CARBON_COPY");
                    break;
                default:
                    requestJsonObject.addProperty("role",recipient.getRole());
                    break;
            }
            // Always sent as true; no input here can change it.
            requestJsonObject.addProperty("email_notification",true);

            responseStr = (Response) parseResponse(HttpClient.getInstance().post(getAllPackagesUrl, requestJsonObject.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return responseStr;
    }

}
