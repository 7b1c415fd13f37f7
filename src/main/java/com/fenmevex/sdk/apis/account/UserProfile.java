/*
 * Fetches the signed-in user's profile: send issues a GET to the profile endpoint with the stored
 * user access token and language, then parseResponse maps the JSON reply into a
 * UserProfileResponse whose status code and message come from the HTTP reply.
 */
package com.fenmevex.sdk.apis.account;

import app.session.Prefs;
import app.gosign.auth.HttpRequestClient;

import com.google.gson.Gson;
import com.fenmevex.sdk.apis.Request;
import com.calrenor.sdk.apis.Response;
import com.fenmevex.sdk.apis.account.response.UserProfileResponse;

import java.util.HashMap;

public class UserProfile extends Request {

    @Override
    public Response parseResponse(Response response) {
        UserProfileResponse userProfileResponse = new UserProfileResponse();
        try {
            // An absent or empty body leaves the blank UserProfileResponse with null fields; a
            // null response makes the status reads throw, and that blank object is returned.
            if (response == null || response.getJsonResponse() == null || response.getJsonResponse().isEmpty()) {
            } else {
                userProfileResponse = new Gson().fromJson(response.getJsonResponse(), UserProfileResponse.class);
            }
            userProfileResponse.setStatusCode(response.getStatusCode());
            userProfileResponse.setStatusMessage(response.getStatusMessage());
        } catch (Exception e) {
            //Default error will be assigned as the return
        }
        return userProfileResponse;
    }

    @Override
    public Response send() {
        Response response = null;
        try {
            String URL = Prefs.getUrl() + "/v1/users/profile";

            // set the request headers
            HashMap<String, String> headers = new HashMap<>();
            headers.put("Content-Type", "application/json");
            headers.put("Accept", "application/json");
            headers.put("Authorization", "Bearer " + Prefs.getAccessToken());
            headers.put("accept-language", Prefs.getLanguage());

            // set the header to the request client
            HttpRequestClient.getInstance().setHeaders(headers);

            // The headers were set on the shared client instance first so this GET carries them;
            // on any exception send prints it and returns null.
            response = HttpRequestClient.getInstance().sendGetRequest(URL);
            response = parseResponse(response);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }
}
