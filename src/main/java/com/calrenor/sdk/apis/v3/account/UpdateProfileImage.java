/*
 * Uploads a new profile photo by POSTing a JSON body {"photo": <string>} to the base64 photo
 * endpoint, the same path ProfileImage reads with a GET. The stored access token and language go
 * to the shared HttpClient as headers before the post. parseResponse returns a Response with the
 * raw status code and message. Any exception in send is printed and makes send return null.
 */
package com.calrenor.sdk.apis.v3.account;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.calrenor.account.AppPreferences;
import com.calrenor.account.HttpClient;
import com.calrenor.sdk.apis.Request;
import com.calrenor.sdk.apis.Response;

import java.util.HashMap;

public class UpdateProfileImage extends Request {


    /**
     * No encoding happens in this class; the string passed to the constructor is placed in the
     * body unchanged.
     */
    private String base64Image;


    public UpdateProfileImage(String base64Image) {
        this.base64Image = base64Image;
    }

    @Override public Response parseResponse(Response mResponse) {
        Response response = new Response();
        if (mResponse.getJsonResponse() != null && !(mResponse.getJsonResponse().isEmpty())) {
            response = new Gson().fromJson(mResponse.getJsonResponse(), Response.class);
        }
        response.setStatusCode(mResponse.getStatusCode());
        response.setStatusMessage(mResponse.getStatusMessage());
        return response;
    }

    @Override public Response send() {
        Response response = null;
        try {

            String url = AppPreferences.getString("url", "") + "/v4/settings/profile/general/photo/base64";

            HashMap<String, String> Headers = new HashMap<>();
            Headers.put("Content-Type", "application/json");
            Headers.put("Accept", "application/json");
            Headers.put("Authorization", "Bearer " + AppPreferences
                    .getSecureString("access_token", "") );
            Headers.put("accept-language", AppPreferences.getString("language", ""));
            HttpClient.getInstance().setHeaders(Headers);


            JsonObject params = new JsonObject();

            params.addProperty("photo",base64Image);


            response = parseResponse(HttpClient.getInstance().post(url, params.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }
}
