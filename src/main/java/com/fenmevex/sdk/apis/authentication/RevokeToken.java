/*
 * Revokes the stored refresh token: send posts it with a refresh_token hint, authorised by a user
 * access token that a caller may supply through setUserAccessToken and that otherwise comes from
 * Prefs. parseResponse reduces the reply to a plain Response carrying the HTTP status code and
 * message, or a blank one when there is no body.
 */
package com.fenmevex.sdk.apis.authentication;

import app.session.Prefs;
import app.gosign.auth.HttpRequestClient;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.fenmevex.sdk.apis.Request;
import com.calrenor.sdk.apis.Response;

import java.util.HashMap;

public class RevokeToken extends Request {

    /**
     * send overwrites a null or empty value with the stored access token, so later sends on the
     * same object reuse that token.
     */
    private String userAccessToken = null;

    @Override
    public Response parseResponse(Response response) {
        Response baseResponse = new Response();
        try {
            if (response == null || response.getJsonResponse() == null || response.getJsonResponse().isEmpty()) {
            } else {
                baseResponse = new Gson().fromJson(response.getJsonResponse(), Response.class);
            }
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
            String URL = Prefs.getUrl() + "/v1/authenticate/revoke";

            // set the request headers
            HashMap<String, String> headers = new HashMap<>();
            headers.put("Content-Type", "application/json");
            headers.put("Accept", "application/json");

            if(userAccessToken == null || userAccessToken.isEmpty()){
                userAccessToken = Prefs.getAccessToken();
            }

            headers.put("Authorization", "Bearer " + userAccessToken);
            headers.put("accept-language", Prefs.getLanguage());

            // set the header to the request client
            HttpRequestClient.getInstance().setHeaders(headers);

            // construct the request body JSON
            JsonObject body = new JsonObject();
            // The token revoked is always the refresh token in Prefs, whichever access token
            // authorises the call.
            body.addProperty("token", Prefs.getRefreshToken());
            body.addProperty("token_type_hint", "refresh_token");

            // Any exception is printed and send returns null.
            response = HttpRequestClient.getInstance().sendPostRequest(URL, body.toString());
            response = parseResponse(response);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    public void setUserAccessToken(String userAccessToken){
        this.userAccessToken = userAccessToken;
    }
}
