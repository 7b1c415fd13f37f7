/*
 * Gets authentication tokens by posting a form-encoded body to url + "/v1/authenticate" through
 * the shared HttpRequestClient instance, then turns the JSON reply into an AuthenticationResponse
 * with Gson. send builds the body from grantType, sets the headers on that instance, posts, and
 * hands the raw reply to parseResponse, which copies its status code and message onto the parsed
 * object. Both methods catch every exception, so a caller gets null whenever building, sending or
 * parsing fails.
 */
package com.fenmevex.sdk.apis.authentication;

import android.content.Context;

import app.session.Prefs;
import app.gosign.auth.HttpRequestClient;

import com.google.gson.Gson;
import com.fenmevex.sdk.apis.Request;
import com.calrenor.sdk.apis.Response;
import com.calrenor.sdk.apis.authentication.responses.AuthenticationResponse;

import java.net.URLEncoder;
import java.util.HashMap;

/**
 * Gets tokens from {url}/v1/authenticate with a form-encoded body whose fields depend on grantType:
 * client_credentials, password (username and password) or refresh_token (the one stored in Prefs).
 */
public class LoginAuthentication extends Request {

    private String url, username, password, clientId, clientSecret, grantType;

    /**
     * username and password are read only when grantType is "password". The other constructor
     * leaves them unset, which fits the client_credentials and refresh_token grants.
     */
    public LoginAuthentication(Context activity, String url, String username, String password, String clientId, String clientSecret, String grantType) {
        this(activity, url, clientId, clientSecret, grantType);
        this.username = username;
        this.password = password;
    }

    public LoginAuthentication(Context activity, String url, String clientId, String clientSecret, String grantType) {
        this.activity = activity;
        this.url = url;
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        this.grantType = grantType;
    }

    @Override
    public Response parseResponse(Response response) {
        // Stays null if Gson throws or gives no object. That null is what send returns.
        AuthenticationResponse authResponse = null;
        try {
            authResponse = new Gson().fromJson(response.getJsonResponse(), AuthenticationResponse.class);
            authResponse.setStatusCode(response.getStatusCode());
            authResponse.setStatusMessage(response.getStatusMessage());
        } catch (Exception e) {
        }
        return authResponse;
    }

    @Override
    public Response send() {
        Response response = null;
        try {
            // Each value is URL-encoded as UTF-8, so a secret such as "a b&c" goes out as
            // "a+b%26c" and cannot split into extra form fields.
            String body = "grant_type=" + URLEncoder.encode(grantType, "UTF-8")
                    + "&client_id=" + URLEncoder.encode(clientId, "UTF-8")
                    + "&client_secret=" + URLEncoder.encode(clientSecret, "UTF-8");
            // The comparison is case-sensitive. Any grantType other than "password" or
            // "refresh_token" sends only the three common fields.
            if (grantType.equals("password")) {
                body += "&username=" + URLEncoder.encode(username, "UTF-8") + "&password=" + URLEncoder.encode(password, "UTF-8");
            } else if (grantType.equals("refresh_token")) {
                // The refresh token is read from Prefs when the request is sent, not passed to a
                // constructor.
                body += "&refresh_token=" + URLEncoder.encode(Prefs.getRefreshToken(), "UTF-8");
            }

            HashMap<String, String> headers = new HashMap<>();
            headers.put("Content-Type", "application/x-www-form-urlencoded");
            headers.put("Accept", "application/json");
            headers.put("accept-language", Prefs.getLanguage());
            // The headers go onto the shared instance before the post, so this request carries
            // them.
            HttpRequestClient.getInstance().setHeaders(headers);

            response = HttpRequestClient.getInstance().sendPostRequest(url + "/v1/authenticate", body);
            response = parseResponse(response);
        } catch (Exception e) {
            // After a failure here, response keeps whatever it held when the exception was thrown,
            // which may be null.
            e.printStackTrace();
        }
        return response;
    }
}
