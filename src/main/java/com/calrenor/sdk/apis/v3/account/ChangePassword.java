/*
 * Sends a password change for the signed-in user. send builds the endpoint from the stored base
 * url and gives JSON, bearer and language headers to the shared HttpClient. It then posts the
 * email taken from the stored user name, together with the old and new passwords, and passes the
 * raw reply to parseResponse. parseResponse turns a JSON body into a Response and copies the
 * transport status onto it. Any exception in send is printed, and send then returns null.
 */
package com.calrenor.sdk.apis.v3.account;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.calrenor.account.AppPreferences;
import com.calrenor.account.HttpClient;
import com.calrenor.sdk.apis.Request;
import com.calrenor.sdk.apis.Response;

import java.util.HashMap;

public class ChangePassword extends Request {

    /**
     * Both passwords are set once by the constructor and are read only when send builds the
     * request body.
     */
    private String oldPassword;
    private String newPassword;


    public ChangePassword(String oldPassword, String newPassword) {
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
    }


    @Override public Response parseResponse(Response mResponse) {
        Response response = new Response();
        if (mResponse.getJsonResponse() != null && !(mResponse.getJsonResponse().isEmpty())) {
            response = new Gson().fromJson(mResponse.getJsonResponse(), Response.class);
        }
        // The status code and message are set after deserialization, so the values from the raw
        // reply replace any that Gson filled in; a body of {} with status 200 still reports 200.
        response.setStatusCode(mResponse.getStatusCode());
        response.setStatusMessage(mResponse.getStatusMessage());
        return response;
    }

    @Override public Response send() {
        Response response = null;
        try {

            String url = AppPreferences.getString("url", "") + "/v4/settings/profile/password";

            HashMap<String, String> Headers = new HashMap<>();
            Headers.put("Content-Type", "application/json");
            Headers.put("Accept", "application/json");
            Headers.put("Authorization", "Bearer " + AppPreferences
                    .getSecureString("access_token", "") );
            Headers.put("accept-language", AppPreferences.getString("language", ""));
            HttpClient.getInstance().setHeaders(Headers);

            JsonObject params = new JsonObject();
            params.addProperty("user_email",AppPreferences.getString("user_name", ""));
            params.addProperty("user_old_password", oldPassword);
            params.addProperty("user_new_password", newPassword);

            response = parseResponse(HttpClient.getInstance().post(url, params.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }
}
