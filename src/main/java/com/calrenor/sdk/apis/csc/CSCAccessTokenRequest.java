/*
 * Exchanges an OAuth authorization code for tokens at the signing service's token endpoint. The
 * constructor stores the base URL, code and client credentials. send adds a content-type header to
 * the shared HTTP client, assembles grant_type, code, client_id, an optional client_secret and
 * SigningSession's redirect URI, then posts them. parseResponse maps the reply onto
 * AuthenticationResponse, together with the status and the response headers.
 */
package com.calrenor.sdk.apis.csc;

import com.google.gson.Gson;
import com.calrenor.account.SigningSession;
import com.calrenor.account.HttpClient;
import com.calrenor.sdk.apis.Request;
import com.calrenor.sdk.apis.Response;
import com.calrenor.sdk.apis.authentication.responses.AuthenticationResponse;

import java.util.HashMap;

import org.json.JSONObject;

public class CSCAccessTokenRequest extends Request {

    private String baseUrl;
    private String authCode;
    private String clientId;
    private String clientSecret;

    public CSCAccessTokenRequest(String baseUrl, String authCode, String clientId, String clientSecret) {
        setBaseUrl(baseUrl);
        setAuthCode(authCode);
        setClientId(clientId);
        setClientSecret(clientSecret);
    }

    private void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    private void setClientId(String clientId) {
        this.clientId = clientId;
    }

    private void setClientSecret(String clientSecret) {
        this.clientSecret = clientSecret;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    @Override
    public Response parseResponse(Response responseObj) {
        // Gson returns null for a null or empty body, so the fallback parses an empty object to
        // get a response whose fields are all null.
        AuthenticationResponse response = new Gson().fromJson(responseObj.getJsonResponse(), AuthenticationResponse.class);
        if (response == null) {
            response = new Gson().fromJson("{}", AuthenticationResponse.class);
        }
        response.setStatusCode(responseObj.getStatusCode());
        response.setStatusMessage(responseObj.getStatusMessage());
        // Response headers are copied as well, so callers can read them from the token reply.
        response.setResponseHeaders(responseObj.getResponseHeaders());
        if ((response.getErrorDescription() == null || response.getErrorDescription().isEmpty())
                && (response.getStatusMessage() != null && !response.getStatusMessage().isEmpty())) {
            response.setErrorDescription(response.getStatusMessage());
        }
        return response;
    }

    @Override
    public Response send() {
        AuthenticationResponse response = null;
        try {
            String url = baseUrl + "oauth2/token";
            HashMap<String, String> headers = new HashMap<String, String>();
            headers.put("Content-Type", "application/x-www-form-urlencoded");
            HttpClient.getInstance().addHeaders(headers);

            JSONObject request = new JSONObject();
            request.put("grant_type", "authorization_code");
            request.put("code", authCode);
            request.put("client_id", clientId);
            // A null or empty secret leaves the key out of the body.
            if (clientSecret != null && !clientSecret.isEmpty()) {
                request.put("client_secret", clientSecret);
            }
            // In OAuth the redirect URI has to match the one used when the code was issued; here
            // it is read from shared session state, not from this object.
            request.put("redirect_uri", SigningSession.redirectUri);
            response = (AuthenticationResponse) parseResponse(HttpClient.getInstance().post(url, request.toString()));
        } catch (Exception e) {
            // On any exception the stack trace is printed and null is returned.
            e.printStackTrace();
        }
        return response;
    }

}
