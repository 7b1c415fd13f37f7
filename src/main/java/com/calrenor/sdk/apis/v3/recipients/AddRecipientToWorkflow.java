/*
 * Adds one or more recipients to a package's workflow in a single POST. `send` picks the endpoint
 * from the first recipient's type. It turns each `Recipient` into a JSON object whose identity
 * keys depend on that recipient's type and whose role is mapped where needed. It posts the
 * resulting array through the shared `HttpClient` with JSON, bearer-token and language headers.
 * `parseResponse` maps the reply onto a plain `Response` and copies the HTTP status.
 */
package com.calrenor.sdk.apis.v3.recipients;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.calrenor.account.AppPreferences;
import com.calrenor.account.model.Recipient;
import com.calrenor.account.HttpClient;
import com.calrenor.sdk.apis.Request;
import com.calrenor.sdk.apis.Response;

import java.util.ArrayList;
import java.util.HashMap;

public class AddRecipientToWorkflow extends Request {

    /**
     * All recipients go to the endpoint chosen by the first one's type, so the list must be
     * non-empty and its members should share that type.
     */
    private ArrayList<Recipient> recipients;


    public AddRecipientToWorkflow(String packageID, ArrayList<Recipient> recipients) {
        super(packageID);
        this.recipients = recipients;
    }

    @Override
    public Response parseResponse(Response response) {
        Response resp = new Response();

        if (response.getJsonResponse() != null && !response.getJsonResponse().isEmpty()) {
            Gson gson = new Gson();
            resp = gson.fromJson(response.getJsonResponse(), Response.class);
        }


        resp.setStatusCode(response.getStatusCode());
        resp.setStatusMessage(response.getStatusMessage());

        return resp;
    }

    @Override
    public Response send() {
        Response response = null;
        try {

            // With a first recipient of type "users", the path ends in /workflow/users; an empty
            // list makes `get(0)` throw, which the catch turns into a null result.
            String url = AppPreferences.getString("url", "") + "/v4/packages/" + packageID + "/workflow/" + recipients.get(0).getType();
            HashMap<String, String> headers = new HashMap<>();
            headers.put("Content-Type", "application/json");
            headers.put("Accept", "application/json");
            headers.put("Authorization", "Bearer " + AppPreferences.getSecureString("access_token", ""));
            headers.put("accept-language", AppPreferences.getString("language", ""));
            HttpClient.getInstance().addHeaders(headers);
            JsonArray jsonArray = new JsonArray();
            for (int i = 0; i < recipients.size(); i++) {
                JsonObject body = new JsonObject();
                // A type other than "users", "placeholder" or "groups" adds no identity key. A
                // null type throws a `NullPointerException` from the string switch, so `send`
                // returns null.
                switch (recipients.get(i).getType()) {
                    case "users":
                        body.addProperty("user_email", recipients.get(i).getEmail());
                        body.addProperty("user_name", recipients.get(i).getName());
                        break;
                    case "placeholder":
                        body.addProperty("placeholder", recipients.get(i).getName());
                        break;
                    case "groups":
                        body.addProperty("group_name", recipients.get(i).getName());
                        break;
                }

                // Zero or a negative value omits "signing_order" entirely rather than sending it.
                if (recipients.get(i).getSigningOrder() > 0) {
                    body.addProperty("signing_order", recipients.get(i).getSigningOrder());
                }
                // "Host Meeting" is translated to "INPERSON_HOST" and every other role is sent
                // verbatim; a null role throws, so `send` returns null.
                switch(recipients.get(i).getRole())
                {
                    case "Host Meeting":
                        body.addProperty("role","INPERSON_HOST");
                        break;
                    default:
                        body.addProperty("role", recipients.get(i).getRole());
                }
                // "email_notification" is written for every recipient, whatever its type.
                body.addProperty("email_notification", recipients.get(i).isEmailNotification());
                jsonArray.add(body);
            }
            // The body is a JSON array with one object per recipient, in list order.
            Response response1 = HttpClient.getInstance().post(url, jsonArray.toString());
            response = parseResponse(response1);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return response;
    }
}
