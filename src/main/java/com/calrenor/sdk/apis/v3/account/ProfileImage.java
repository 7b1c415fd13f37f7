/*
 * Downloads the profile photo with a GET to the base64 photo endpoint under the stored base url
 * and parses the JSON reply into ProfileImageResponse. Headers with the stored access token and
 * language go to the shared HttpClient before the get call. parseResponse returns an object with
 * the raw status code and message copied onto it. A failure in send is printed and gives null.
 */
package com.calrenor.sdk.apis.v3.account;

import com.google.gson.Gson;
import com.calrenor.account.AppPreferences;
import com.calrenor.account.HttpClient;
import com.calrenor.sdk.apis.Request;
import com.calrenor.sdk.apis.Response;
import com.calrenor.sdk.apis.v3.account.responses.ProfileImageResponse;

import java.util.HashMap;

public class ProfileImage extends Request {

    public ProfileImage() {
    }

    @Override
    public ProfileImageResponse parseResponse(Response mResponse) {
        ProfileImageResponse response = new ProfileImageResponse();
        if (mResponse.getJsonResponse() != null && !(mResponse.getJsonResponse().isEmpty())) {
            response = new Gson().fromJson(mResponse.getJsonResponse(), ProfileImageResponse.class);
        }
        response.setStatusCode(mResponse.getStatusCode());
        response.setStatusMessage(mResponse.getStatusMessage());
        return response;
    }

    @Override
    public ProfileImageResponse send() {
        ProfileImageResponse response = null;
        try {

            String url = AppPreferences.getString("url", "") + "/v4/settings/profile/general/photo/base64";


            HashMap<String, String> Headers = new HashMap<>();
            Headers.put("Content-Type", "application/json");
            Headers.put("Accept", "application/json");
            Headers.put("Authorization", "Bearer " + AppPreferences
                    .getSecureString("access_token", ""));
            Headers.put("accept-language", AppPreferences.getString("language", ""));


            HttpClient.getInstance().setHeaders(Headers);


            // UpdateProfileImage writes to the same path with a POST; this GET reads it.
            response = parseResponse(HttpClient.getInstance().get(url));


        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

}
