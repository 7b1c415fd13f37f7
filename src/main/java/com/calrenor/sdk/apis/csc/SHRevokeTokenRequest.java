/*
 * Asks the service to revoke the current signing session's CSC token through
 * "/v4/csc/token/revoke". Every value in the body comes from SigningSession's static fields, not
 * from constructor arguments, so the session must be filled in before send is called. The reply is
 * a plain Response holding the parsed body and the HTTP status. An exception is printed and makes
 * send return null.
 */
package com.calrenor.sdk.apis.csc;

import com.google.gson.Gson;
import com.calrenor.account.AppPreferences;
import com.calrenor.account.HttpClient;
import com.calrenor.account.SigningSession;
import com.calrenor.sdk.apis.Request;
import com.calrenor.sdk.apis.Response;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * SH Revoke token API call
 */
public class SHRevokeTokenRequest extends Request {

    @Override
    public Response send() {
        Response result = null;
        try {
            String url = AppPreferences.getString("url", "") + "/v4/csc/token/revoke";
            HashMap<String, String> headers = new HashMap<>();
            headers.put("Content-Type", "application/json");
            headers.put("Accept", "application/json");
            headers.put("Authorization", "Bearer " + AppPreferences.getSecureString("access_token", ""));
            HttpClient.getInstance().setHeaders(headers);
            JSONObject data = new JSONObject();
            data.put("signing_server", SigningSession.signingServerUrl);
            // The token is the second space-separated word of the session header, for example
            // "Bearer abc" gives "abc". A header with no space makes the index throw, and the
            // catch turns that into a null result.
            data.put("access_token", SigningSession.authorizationHeader.split(" ")[1]);
            data.put("oauth2_url", SigningSession.oauthUrl);
            Response response = HttpClient.getInstance().post(url, data.toString());
            result = parseResponse(response);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public Response parseResponse(Response response) {
        // No error-description fallback is applied here, so callers must read the status code and
        // message.
        Response r = new Response();
        if (response.getJsonResponse() != null && !response.getJsonResponse().isEmpty()) {
            r = new Gson().fromJson(response.getJsonResponse(), Response.class);
        }
        r.setStatusCode(response.getStatusCode());
        r.setStatusMessage(response.getStatusMessage());
        return r;
    }
}
