/*
 * Sends a DELETE with no body to the account invitations endpoint under the stored base URL,
 * authorised with the encrypted access token. send sets the shared client's headers, issues the
 * request and passes the reply to parseResponse, which turns any non-empty JSON body into a
 * Response and then copies the HTTP status code and message onto it.
 */
package com.calrenor.sdk.apis.v3.invitation;

import com.google.gson.Gson;
import com.calrenor.account.AppPreferences;
import com.calrenor.account.HttpClient;
import com.calrenor.sdk.apis.Request;
import com.calrenor.sdk.apis.Response;
import com.calrenor.sdk.apis.v3.invitation.responses.InvitationResponse;

import java.util.HashMap;

public class RejectInvitations extends Request {

    private InvitationResponse invitationResponse;

    @Override
    public Response parseResponse(Response httpResponse) {
        Response response = new Response();
        // A missing or empty body skips Gson and keeps the blank Response, so a reply without a
        // body still reports its status.
        if(httpResponse.getJsonResponse() != null && !httpResponse.getJsonResponse().isEmpty()) {
            Gson gson = new Gson();
            response  = gson.fromJson(httpResponse.getJsonResponse(), Response.class);
        }
        response.setStatusCode(httpResponse.getStatusCode());
        response.setStatusMessage(httpResponse.getStatusMessage());
        return response;
    }

    @Override
    public Response send() {
        Response response = null;
        try {
            String url = AppPreferences.getString("url", "")+"/v4/account/invitations/";
            HashMap<String, String> header = new HashMap<>();
            header.put("Content-Type", "application/json");
            header.put("Accept", "application/json");
            header.put("Authorization", "Bearer "+AppPreferences.getEncryptedString("access_token", ""));
            header.put("accept-language", AppPreferences.getString("language", ""));
            HttpClient.getInstance().setHeaders(header);
            Response httpResponse = HttpClient.getInstance().delete(url, null);
            response = parseResponse(httpResponse);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null if any step throws, since the catch only prints the stack trace.
        return response;
    }
}
