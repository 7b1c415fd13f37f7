/*
 * Registers a push device token with the server. send PUTs a JSON body holding the token and a
 * fixed "ANDROID" os_type to the devices endpoint under the stored base url, with the stored
 * access token as bearer credential. parseResponse then wraps the reply. The headers are given to
 * the shared HttpClient before the put call that uses them. Any exception during send is printed
 * and makes send return null.
 */
package com.calrenor.sdk.apis.v3.account;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.calrenor.account.AppPreferences;
import com.calrenor.account.HttpClient;
import com.calrenor.sdk.apis.Request;
import com.calrenor.sdk.apis.Response;

import java.util.HashMap;

public class DeviceRegistrationPushNotification extends Request {


    private String deviceToken;


    public DeviceRegistrationPushNotification(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    /**
     * With a null or empty body, the result is a blank Response that carries only the reply's
     * status code and message.
     */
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

            String url = AppPreferences.getString("url", "") + "/v4/users/notifications/devices";


            HashMap<String, String> Headers = new HashMap<>();
            Headers.put("Content-Type", "application/json");
            Headers.put("Accept", "application/json");
            Headers.put("Authorization", "Bearer " + AppPreferences
                    .getSecureString("access_token", "") );
            Headers.put("accept-language", AppPreferences.getString("language", ""));
            HttpClient.getInstance().setHeaders(Headers);


            JsonObject params = new JsonObject();
            params.addProperty("device_token", deviceToken);
            // os_type is constant, so every request has the same body shape and only device_token
            // varies.
            params.addProperty("os_type", "ANDROID");


            response = parseResponse(HttpClient.getInstance().put(url, params.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }
}
