/*
 * Retrieves the list of auth profiles. send calls the profiles endpoint with a bearer token read
 * from the client credential token preference, then passes the reply to parseProfiles.
 * parseProfiles reads the body as a JSON array and wraps it in an AuthProfileListResponse. The
 * inherited parseResponse is not used on this path and returns null.
 */
package com.calrenor.sdk.apis.v3.global;

import com.google.gson.Gson;
import com.calrenor.account.AppPreferences;
import com.calrenor.account.HttpClient;
import com.calrenor.sdk.apis.Request;
import com.calrenor.sdk.apis.Response;
import com.calrenor.sdk.apis.v3.global.responses.AuthProfileListResponse;
import com.calrenor.sdk.apis.v3.global.responses.AuthProfilesResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Get client auth profiles api
 */

public class GetAuthProfiles extends Request {

    @Override
    public Response send() {

        AuthProfileListResponse authProfileListResponse = null;
        try {
            String endPoint = "/v4/system/configurations/profiles/auth";
            String url = AppPreferences.getString("url", "") + endPoint;

            HashMap<String, String> headers = new HashMap<>();
            headers.put("Content-Type", "application/json");
            headers.put("Accept", "application/json");
            headers.put("Authorization", "Bearer " + AppPreferences.getString("client_credential_access_token", ""));
            headers.put("accept-language", AppPreferences.getString("language", ""));

            HttpClient.getInstance().setHeaders(headers);

            Response hubResponse = HttpClient.getInstance().get(url);
            // If anything throws, including a failure inside parseProfiles, the stack trace is
            // printed and send returns null.
            authProfileListResponse = parseProfiles(hubResponse);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return authProfileListResponse;
    }

    @Override
    public Response parseResponse(Response response) {
        return null;
    }

    /**
     * Returns null when the body is null or empty, so in that case no status code or message
     * reaches the caller. A body of [] gives a list of size zero with its status fields set.
     */
    public AuthProfileListResponse parseProfiles(Response response) {

        AuthProfileListResponse authProfilesResponses = null;
        AuthProfilesResponse[] authProfilesResponseArr = null;
        ArrayList<AuthProfilesResponse> authProfileList;

        if (response.getJsonResponse() != null && !response.getJsonResponse().isEmpty()) {
            Gson gson = new Gson();
            authProfilesResponseArr = gson.fromJson(response.getJsonResponse(), AuthProfilesResponse[].class);
        }

        if (authProfilesResponseArr != null) {
            // Copying into a new ArrayList gives a resizable list, because the list from
            // Arrays.asList is fixed in size.
            authProfileList = new ArrayList<>(Arrays.asList(authProfilesResponseArr));
            authProfilesResponses = new AuthProfileListResponse(authProfileList);
            authProfilesResponses.setStatusCode(response.getStatusCode());
            authProfilesResponses.setStatusMessage(response.getStatusMessage());
        }

        return authProfilesResponses;
    }
}
