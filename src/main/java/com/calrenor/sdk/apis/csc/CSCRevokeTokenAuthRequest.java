/*
 * Revokes the current session's access token through the service's auth/revoke endpoint. send
 * reads the base URL and authorization header from SigningSession and puts that header and a JSON
 * content type on the shared HTTP client. It then posts the token with an access_token hint.
 * parseResponse maps any JSON reply onto a plain Response that carries the status fields.
 */
package com.calrenor.sdk.apis.csc;

import com.google.gson.Gson;
import com.calrenor.account.SigningSession;
import com.calrenor.account.HttpClient;
import com.calrenor.sdk.apis.Request;
import com.calrenor.sdk.apis.Response;

import java.util.HashMap;

import org.json.JSONObject;

public class CSCRevokeTokenAuthRequest extends Request {

    public CSCRevokeTokenAuthRequest() {
    }

    @Override
    public Response parseResponse(Response responseObj) {
        // Starting from an empty Response means a reply without a body still carries its status
        // and, through the fallback below, an error description.
        Response revokeTokenResponse = new Response();
        if (responseObj.getJsonResponse() != null
                && !responseObj.getJsonResponse().isEmpty()) {
            revokeTokenResponse = new Gson().fromJson(responseObj.getJsonResponse(), Response.class);
        }
        revokeTokenResponse.setStatusCode(responseObj.getStatusCode());
        revokeTokenResponse.setStatusMessage(responseObj.getStatusMessage());
        if ((revokeTokenResponse.getErrorDescription() == null || revokeTokenResponse.getErrorDescription().isEmpty())
                && (revokeTokenResponse.getStatusMessage() != null && !revokeTokenResponse.getStatusMessage().isEmpty())) {
            revokeTokenResponse.setErrorDescription(revokeTokenResponse.getStatusMessage());
        }
        return revokeTokenResponse;
    }

    @Override
    public Response send() {
        Response response = null;
        try {
            String url = SigningSession.baseUrl + "auth/revoke";
            HashMap<String, String> headers = new HashMap<String, String>();
            headers.put("Content-Type", "application/json");
            headers.put("Authorization", SigningSession.authorizationHeader);
            HttpClient.getInstance().addHeaders(headers);
            JSONObject request = new JSONObject();
            // The token is the second space-separated part of the stored header, so Bearer abc123
            // gives abc123. A header with no space throws on the index, which is caught, and send
            // returns null.
            request.put("token", SigningSession.authorizationHeader.split(" ")[1]);
            request.put("token_type_hint", "access_token");
            response = parseResponse(HttpClient.getInstance().post(url, request.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

}
