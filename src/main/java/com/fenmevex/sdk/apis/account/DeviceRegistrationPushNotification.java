/*
 * Registers this device's push token with the server: send posts the token and a fixed Android OS
 * type, then parseResponse turns the raw reply into a plain Response carrying the HTTP status code
 * and message. The user access token and language come from Prefs on each call. Headers are placed
 * on the shared HttpRequestClient instance just before the post, so every call sets them again.
 */
package com.fenmevex.sdk.apis.account;

import app.session.Prefs;
import app.gosign.auth.HttpRequestClient;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.fenmevex.sdk.apis.Request;
import com.calrenor.sdk.apis.Response;

import java.util.HashMap;

public class DeviceRegistrationPushNotification extends Request {
    private String deviceToken;

    public DeviceRegistrationPushNotification(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    @Override
    public Response parseResponse(Response response) {
        Response baseResponse = new Response();
        try {
            // With no body the blank Response is kept; a null response makes the status reads
            // below throw, the empty catch swallows it and that blank Response is returned.
            if (response == null || response.getJsonResponse() == null || response.getJsonResponse().isEmpty()) {
            } else {
                baseResponse = new Gson().fromJson(response.getJsonResponse(), Response.class);
            }
            // Status code and message are copied after parsing so they reflect the HTTP reply,
            // overriding any the JSON body set.
            baseResponse.setStatusCode(response.getStatusCode());
            baseResponse.setStatusMessage(response.getStatusMessage());
        } catch (Exception e) {
        }
        return baseResponse;
    }

    @Override
    public Response send() {
        Response response = null;
        try {
            String URL = Prefs.getUrl() + "/v1/authorization/push/notification";

            // set the request headers
            HashMap<String, String> headers = new HashMap<>();
            headers.put("Content-Type", "application/json");
            headers.put("Accept", "application/json");
            headers.put("Authorization", "Bearer " + Prefs.getAccessToken());
            headers.put("accept-language", Prefs.getLanguage());

            // set the header to the request client
            HttpRequestClient.getInstance().setHeaders(headers);

            // construct the request body JSON
            JsonObject body = new JsonObject();
            body.addProperty("device_token", deviceToken);
            body.addProperty("os_type", "ANDROID");

            // Any exception here, including one from Prefs or the client, is printed and send
            // returns null; otherwise the parsed result replaces the raw reply.
            response = HttpRequestClient.getInstance().sendPostRequest(URL, body.toString());
            response = parseResponse(response);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }
}
