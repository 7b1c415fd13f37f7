/*
 * Adds one person to the account's contact list. The person is sent by email and name, so this
 * request is not tied to any package. `send` posts a JSON object to the contacts settings endpoint
 * through the shared `HttpClient` with JSON, bearer-token and language headers. `parseResponse`
 * maps the reply onto a plain `Response` and copies the HTTP status.
 */
package com.calrenor.sdk.apis.v3.recipients;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.calrenor.account.AppPreferences;
import com.calrenor.account.HttpClient;
import com.calrenor.sdk.apis.Request;
import com.calrenor.sdk.apis.Response;

import java.util.HashMap;

public class AddContact extends Request {

    private String email;
    private String name;

    public AddContact(String email, String name) {
        // Passes null as the package id; neither the URL nor the body uses it.
        super(null);
        this.email = email;
        this.name = name;
    }

    @Override
    public Response parseResponse(Response response) {
        // Default used when the reply body is null or empty, so the HTTP status is still reported.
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
        // Returned as null when any step throws.
        Response response = null;
        try {

            // The path ends with a slash and has no id segments.
            String url = AppPreferences.getString("url", "") + "/v4/settings/contacts/";

            HashMap<String, String> headers = new HashMap<>();
            headers.put("Content-Type", "application/json");
            headers.put("Accept", "application/json");
            headers.put("Authorization", "Bearer " + AppPreferences.getSecureString("access_token", ""));
            headers.put("accept-language", AppPreferences.getString("language", ""));
            HttpClient.getInstance().addHeaders(headers);

            JsonObject body = new JsonObject();
            // The two values are sent under the keys "user_email" and "user_name", in one JSON
            // object.
            body.addProperty("user_email", email);
            body.addProperty("user_name", name);

            Response response1 = HttpClient.getInstance().post(url, body.toString());
            response = parseResponse(response1);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return response;
    }
}
