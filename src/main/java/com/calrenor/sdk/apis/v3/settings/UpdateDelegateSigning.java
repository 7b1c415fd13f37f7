/*
 * Turns delegate signing on or off, naming the delegate and the period when turning it on. The
 * constructor stores all five values. send sets access-token headers on the HTTP client, builds a
 * body whose shape depends on enabled, and sends it with PUT to the endpoint that DelegateSettings
 * reads. parseResponse returns a plain Response with any deserialized body fields plus the HTTP
 * status code and message.
 */
package com.calrenor.sdk.apis.v3.settings;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.calrenor.account.AppPreferences;
import com.calrenor.account.HttpClient;
import com.calrenor.sdk.apis.Request;
import com.calrenor.sdk.apis.Response;

import java.util.HashMap;

/**
 * Updates delegate signing settings
 */
public class UpdateDelegateSigning extends Request {

    private boolean enabled;
    private String userEmail;
    private String userName;
    /**
     * from and to are passed through unchanged as strings; no date format or ordering is checked
     * here.
     */
    private String from;
    private String to;


    /**
     * Constructor that initializes UpdateDelegateSigning
     * @param enabled Enables delegate signing
     * @param userEmail Email address of the user that is delegated
     * @param userName Name of the user that is delegated
     * @param from Start date of delegate signing
     * @param to End date of delegate signing
     */
    public UpdateDelegateSigning(boolean enabled, String userEmail, String userName, String from, String to) {
        this.enabled = enabled;
        this.userEmail = userEmail;
        this.from = from;
        this.to = to;
        this.userName = userName;
    }

    @Override
    public Response parseResponse(Response response) {
        Response responseMain = new Response();

        // Without a body, a blank Response carrying only the status is returned.
        if(response.getJsonResponse() != null && (!response.getJsonResponse().isEmpty())) {
            responseMain =  new Gson().fromJson(response.getJsonResponse(), Response.class);
        }
        responseMain.setStatusCode(response.getStatusCode());
        responseMain.setStatusMessage(response.getStatusMessage());

        return responseMain;
    }

    @Override
    public Response send() {
        try {
            String url = AppPreferences.getString("url", "") + "/v4/settings/delegate/";

            HashMap headers = new HashMap<String, String>();
            headers.put("Content-Type", "application/json");
            headers.put("Accept", "application/json");
            headers.put("Authorization", "Bearer " + AppPreferences.getSecureString("access_token", ""));
            headers.put("accept-language", AppPreferences.getString("language", ""));
            HttpClient.getInstance().setHeaders(headers);

            // The delegate object is always built, but it reaches the server only when enabled is
            // true.
            JsonObject delegateObj = new JsonObject();
            delegateObj.addProperty("user_email", userEmail);
            delegateObj.addProperty("user_name", userName);
            delegateObj.addProperty("from", from);
            delegateObj.addProperty("to", to);

            JsonObject obj = new JsonObject();
            obj.addProperty("enabled", enabled);
            // Example: enabled false sends {"enabled":false}; enabled true sends
            // {"enabled":true,"delegate":{"user_email":…,"user_name":…,"from":…,"to":…}}.
            if (enabled) {
                obj.add("delegate", delegateObj);
            }

            return parseResponse(HttpClient.getInstance().put(url, obj.toString()));
        } catch (Exception exception) {
            // Errors are printed and reported as a null return, so callers must check the result.
            exception.printStackTrace();
            return null;
        }
    }
}
