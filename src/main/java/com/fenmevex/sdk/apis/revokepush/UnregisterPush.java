/*
 * Removes a device token from push-notification registration by sending a DELETE to the
 * "/v1/authorization/push/notification" endpoint. send picks where the token goes by app version
 * code, sets headers on the shared HttpRequestClient, and runs the reply through parseResponse. A
 * token given through setUserAccessToken before send is used; otherwise send loads one from Prefs
 * and keeps it in the field.
 */
package com.fenmevex.sdk.apis.revokepush;

import app.session.Prefs;
import app.gosign.auth.HttpRequestClient;
import app.ui.AppUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.fenmevex.sdk.apis.Request;
import com.calrenor.sdk.apis.Response;

import java.util.HashMap;

public class UnregisterPush extends Request {

    private String deviceToken;
    /**
     * Left null until set; send fills it from Prefs when null or empty, so later sends on the same
     * object reuse that value.
     */
    private String userAccessToken = null;

    public UnregisterPush(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    @Override
    public Response parseResponse(Response response) {
        // Plain Response default; with a null or blank body the status code and message are still
        // copied onto it.
        Response jobResponse = new Response();

        try {
            if (response != null && response.getJsonResponse() != null && !response.getJsonResponse().isEmpty()) {
                jobResponse = new Gson().fromJson(response.getJsonResponse(), Response.class);
            }
            // Runs whether or not a body was parsed, so the raw reply's status replaces any status
            // the JSON carried.
            jobResponse.setStatusCode(response.getStatusCode());
            jobResponse.setStatusMessage(response.getStatusMessage());
        } catch (Exception err) {
            // A null response makes the status copy above throw; this check then leaves the empty
            // Response as the result.
            if (response != null) {
                // On a parse failure the reply's status is still reported, on a fresh Response.
                jobResponse = new Response();
                jobResponse.setStatusCode(response.getStatusCode());
                jobResponse.setStatusMessage(response.getStatusMessage());
            }
        }

        return jobResponse;
    }

    @Override
    public Response send() {

        Response response = null;

        try {
            String restAPI;
            String params = null;

            JsonObject body = new JsonObject();

            // set headers
            HashMap<String, String> hm = new HashMap<String, String>();
            hm.put("Content-Type", "application/json");
            hm.put("Accept", "application/json");
            if (userAccessToken == null || userAccessToken.isEmpty()) {
                userAccessToken = Prefs.getAccessToken();
            }

            hm.put("Authorization", "Bearer " + userAccessToken);
            hm.put("accept-language", Prefs.getLanguage());
            HttpRequestClient.getInstance().setHeaders(hm);

            // from version code 63 the device token is a path parameter, before that it goes in the body
            if (AppUtils.getAppVersionCode() >= 63L) {
                // For token "abc" the URL ends in ".../notification/abc" and the body stays an
                // empty object.
                restAPI = Prefs.getUrl() + "/v1/authorization/push/notification/" + deviceToken;
            } else {
                restAPI = Prefs.getUrl() + "/v1/authorization/push/notification";
                // For token "abc" the URL has no token and the body becomes
                // {"device_token":"abc"}.
                body.addProperty("device_token", deviceToken);
            }
            // In the path-parameter case this is "{}", which is still sent with the DELETE.
            params = body.toString();

            Response resp = HttpRequestClient.getInstance().sendDeleteRequest(restAPI, params);
            response = parseResponse(resp);
        } catch (Exception err) {
            err.printStackTrace();
            response = null;
        }
        return response;
    }

    public void setUserAccessToken(String token) {
        this.userAccessToken = token;
    }
}
