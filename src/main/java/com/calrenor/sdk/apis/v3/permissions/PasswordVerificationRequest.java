/*
 * Sends a password for the recipient at one workflow position of a package and returns the
 * server's verdict as a plain `Response`. `send` builds the URL from the stored base URL, package
 * id and `order`. It sets JSON, bearer-token and language headers on the shared `HttpClient`,
 * posts the password as a JSON object, and passes the reply to `parseResponse`. `parseResponse`
 * maps any JSON body onto a `Response` and copies the HTTP status onto it.
 */
package com.calrenor.sdk.apis.v3.permissions;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.calrenor.account.AppPreferences;
import com.calrenor.account.HttpClient;
import com.calrenor.sdk.apis.Request;
import com.calrenor.sdk.apis.Response;

import java.util.HashMap;

public class PasswordVerificationRequest extends Request {
    private String order;
    /**
     * Fixed at construction; there is no setter, so a different password needs a new request
     * object.
     */
    private String password;

    public PasswordVerificationRequest(String packageID, String order,String password) {
        super(packageID);
        this.order = order;
        this.password = password;
    }

    @Override
    public Response send() {

        // Stays null when building or sending the request throws; the exception is only printed.
        Response response = null;
        try {
            String url = AppPreferences.getString("url", "") + "/v4/packages/" + packageID + "/workflow/" + order + "/authentication/password";
            HashMap<String, String> headers = new HashMap<>();
            headers.put("Content-Type", "application/json");
            headers.put("Accept", "application/json");
            headers.put("Authorization", "Bearer " + AppPreferences.getSecureString("access_token", ""));
            headers.put("accept-language", AppPreferences.getString("language", ""));
            HttpClient.getInstance().addHeaders(headers);
            JsonObject jsonObject = new JsonObject();
            // Gson's `JsonObject` handles quoting and escaping, so a password containing quotes
            // still yields valid JSON such as {"password":"a\"b"}.
            jsonObject.addProperty("password",password);
            String body = jsonObject.toString();
            Response response1 = HttpClient.getInstance().post(url, body);
            response = parseResponse(response1);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return response;
    }

    public String getPassword() {
        return password;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    @Override
    public Response parseResponse(Response response) {

        // A bare `Response` is the default, so an empty reply body still returns an object with
        // the HTTP status.
        Response resp = new Response();

        if (response.getJsonResponse() != null && !response.getJsonResponse().isEmpty()) {
            Gson gson = new Gson();
            resp = gson.fromJson(response.getJsonResponse(), Response.class);
        }

        // Status always comes from the HTTP layer, replacing anything Gson read from the body.
        resp.setStatusCode(response.getStatusCode());
        resp.setStatusMessage(response.getStatusMessage());

        return resp;
    }
}
