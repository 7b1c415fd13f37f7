/*
 * Exchanges an authorization code for a CSC token through the service's "/v4/csc/token" endpoint.
 * The body names the signing server, the code and the OAuth2 URL, and the request is authenticated
 * with the stored access token as a Bearer header. send posts the body and passes the reply to
 * parseResponse, which also keeps the response headers. Any exception in either step is printed
 * and makes send return null.
 */
package com.calrenor.sdk.apis.csc;

import com.google.gson.Gson;
import com.calrenor.account.AppPreferences;
import com.calrenor.account.HttpClient;
import com.calrenor.sdk.apis.Request;
import com.calrenor.sdk.apis.Response;
import com.calrenor.sdk.apis.authentication.responses.AuthenticationResponse;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Request CSC token API call
 */
public class SHCSCTokenRequest extends Request {

    /**
     * The three fields are set only by the constructor and are posted unchanged as
     * "signing_server", "code" and "oauth2_url".
     */
    private String serverName;
    private String authCode;
    private String authUrl;

    public SHCSCTokenRequest(String serverName, String authCode, String authUrl) {
        this.serverName = serverName;
        this.authCode = authCode;
        this.authUrl = authUrl;
    }

    @Override
    public Response send() {
        AuthenticationResponse result = null;
        try {
            String url = AppPreferences.getString("url", "") + "/v4/csc/token";
            HashMap<String, String> headers = new HashMap<>();
            headers.put("Content-Type", "application/json");
            headers.put("Accept", "application/json");
            // The token comes from the secure store, and the fallback is passed as the default
            // when none is stored.
            headers.put("Authorization", "Bearer " + AppPreferences.getSecureString("access_token", ""));
            HttpClient.getInstance().setHeaders(headers);
            JSONObject data = new JSONObject();
            data.put("signing_server", serverName);
            data.put("code", authCode);
            data.put("oauth2_url", authUrl);
            Response response = HttpClient.getInstance().post(url, data.toString());
            result = (AuthenticationResponse) parseResponse(response);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public Response parseResponse(Response response) {
        // Gson returns null for a null or empty body, and the next check replaces that with an
        // empty AuthenticationResponse.
        AuthenticationResponse r = new Gson().fromJson(response.getJsonResponse(), AuthenticationResponse.class);
        if (r == null)
            r = new AuthenticationResponse();
        r.setStatusCode(response.getStatusCode());
        r.setStatusMessage(response.getStatusMessage());
        // Unlike the other requests here, the reply's headers are copied too, so callers can read
        // them from the result.
        r.setResponseHeaders(response.getResponseHeaders());
        // When the body carries no error description, the HTTP status message stands in for it.
        if ((r.getErrorDescription() == null || r.getErrorDescription().isEmpty()) && r.getStatusMessage() != null && !r.getStatusMessage().isEmpty())
            r.setErrorDescription(r.getStatusMessage());
        return r;
    }
}
