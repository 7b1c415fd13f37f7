/*
 * Accepts an invitation by posting its enterprise name and role, with service agreements set to
 * true, to the account invitations endpoint under the stored base URL. send builds the headers
 * from stored preferences, hands them to the single HttpClient instance, posts the JSON body and
 * passes the raw reply to parseResponse. parseResponse turns any JSON body into a Response and
 * then copies the HTTP status code and message onto it.
 */
package com.calrenor.sdk.apis.v3.invitation;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.calrenor.account.AppPreferences;
import com.calrenor.account.HttpClient;
import com.calrenor.sdk.apis.Request;
import com.calrenor.sdk.apis.Response;
import com.calrenor.sdk.apis.v3.invitation.responses.InvitationResponse;

import java.util.HashMap;

public class AcceptInvitation extends Request {

    private InvitationResponse invitationResponse;

    public AcceptInvitation(InvitationResponse invitationResponse) {
        this.invitationResponse = invitationResponse;
    }

    @Override
    public Response parseResponse(Response httpResponse) {
        Response response = new Response();
        // A missing or empty body leaves the new blank Response in place, so the status code and
        // message are still set below.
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
            // The headers go to the one shared client instance, so they have to be set before the
            // post that follows.
            HttpClient.getInstance().setHeaders(header);

            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("enterprise_name", invitationResponse.getEnterpriseName());
            jsonObject.addProperty("enterprise_role", invitationResponse.getEnterpriseRole());
            jsonObject.addProperty("service_agreements", true);

            Response httpResponse = HttpClient.getInstance().post(url, jsonObject.toString());
            response = parseResponse(httpResponse);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Stays null if any step above throws, because the catch only prints the stack trace.
        return response;
    }
}
