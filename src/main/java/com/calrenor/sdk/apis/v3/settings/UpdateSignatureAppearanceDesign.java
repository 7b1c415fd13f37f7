/*
 * Sets the default design used for the signature appearance. send sets JSON, language and
 * access-token headers on the HTTP client, then sends {"default_design": appearanceDesign} with
 * PUT to the design endpoint. parseResponse returns a Response holding any deserialized body plus
 * the HTTP status code and message.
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
 * Updates the default design for signature appearance
 */
public class UpdateSignatureAppearanceDesign extends Request {

    /**
     * Sent as given; unlike the appearance requests, there is no null or empty check, so the key
     * is always set.
     */
    private String appearanceDesign;

    public UpdateSignatureAppearanceDesign(String appearanceDesign) {
        this.appearanceDesign = appearanceDesign;
    }

    @Override
    public Response parseResponse(Response response) {
        Response responseMain = new Response();

        // Without a body, a blank Response is returned that carries only the status fields.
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
            String url = AppPreferences.getString("url", "") + "/v4/settings/signatures/appearance/design";

            HashMap headers = new HashMap<String, String>();
            headers.put("Content-Type", "application/json");
            headers.put("Accept", "application/json");
            headers.put("Authorization", "Bearer " + AppPreferences.getSecureString("access_token", ""));
            headers.put("accept-language", AppPreferences.getString("language", ""));
            // Headers are applied to the client before the put call so that the request carries
            // them.
            HttpClient.getInstance().setHeaders(headers);

            JsonObject obj = new JsonObject();
            obj.addProperty("default_design", appearanceDesign);

            return parseResponse(HttpClient.getInstance().put(url, obj.toString()));

        } catch (Exception exception) {
            // Any error is printed and send returns null, so callers must check the result.
            exception.printStackTrace();
            return null;
        }
    }
}
