/*
 * Fetches the invitations addressed to one email address by sending that email as a JSON body on a
 * GET request to the account invitations endpoint. send picks the bearer token by whether the user
 * is registered, sets the shared client's headers and passes the reply to parseResponse.
 * parseResponse reads the body as a JSON array of InvitationResponse, adds each element to a new
 * InvitationListResponse and copies the HTTP status code and message onto it.
 */
package com.calrenor.sdk.apis.v3.invitation;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.calrenor.account.AppPreferences;
import com.calrenor.account.HttpClient;
import com.calrenor.sdk.apis.Request;
import com.calrenor.sdk.apis.Response;
import com.calrenor.sdk.apis.v3.invitation.responses.InvitationListResponse;
import com.calrenor.sdk.apis.v3.invitation.responses.InvitationResponse;

import java.util.HashMap;

public class Invitations extends Request {

    private String userEmail;
    /**
     * Chooses the token for the Authorization header: true uses the encrypted access token, false
     * the stored client credential token.
     */
    private boolean isRegisteredUser;

    public Invitations(String userEmail, boolean isRegisteredUser) {
        this.userEmail = userEmail;
        this.isRegisteredUser = isRegisteredUser;
    }

    @Override
    public Response parseResponse(Response httpResponse) {
        InvitationListResponse response = new InvitationListResponse();
        Gson gson = new Gson();
        // Each element of the JSON array becomes one InvitationResponse, and the loop below adds
        // them in the order the server sent them.
        InvitationResponse[] invitationList = gson.fromJson(httpResponse.getJsonResponse(), InvitationResponse[].class);
        for (int i = 0; i < invitationList.length; i++) {
            InvitationResponse invitation =  invitationList[i];
            response.getInvitationList().add(invitation);
        }
        response.setStatusCode(httpResponse.getStatusCode());
        response.setStatusMessage(httpResponse.getStatusMessage());
        return response;
    }

    @Override
    public Response send() {
        InvitationListResponse response = null;
        try {
            String url = AppPreferences.getString("url", "")+"/v4/account/invitations/";
            HashMap<String, String> header = new HashMap<>();
            header.put("Content-Type", "application/json");
            header.put("Accept", "application/json");
            if(isRegisteredUser) {
                header.put("Authorization", "Bearer " + AppPreferences.getEncryptedString("access_token", ""));
            }else {
                header.put("Authorization", "Bearer " + AppPreferences.getString("client_credential_access_token", ""));
            }
            header.put("accept-language", AppPreferences.getString("language", ""));
            HttpClient.getInstance().setHeaders(header);

            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("user_email", userEmail);
            Response httpResponse = HttpClient.getInstance().getWithBody(url, jsonObject.toString());
            // The cast holds because parseResponse in this class builds and returns an
            // InvitationListResponse.
            response = (InvitationListResponse)parseResponse(httpResponse);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }
}
