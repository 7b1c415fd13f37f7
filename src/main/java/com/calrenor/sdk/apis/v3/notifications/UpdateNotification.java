/*
 * Posts an empty body to the account notifications endpoint, with the encrypted access token and
 * language headers set on the shared client. The reply goes through parseResponse, which maps any
 * non-empty JSON body to a plain Response and then copies the HTTP status code and message onto
 * it.
 */
package com.calrenor.sdk.apis.v3.notifications;

import com.google.gson.Gson;
import com.calrenor.account.AppPreferences;
import com.calrenor.account.HttpClient;
import com.calrenor.sdk.apis.Request;
import com.calrenor.sdk.apis.Response;

import java.util.HashMap;

public class UpdateNotification extends Request {

    @Override
    public Response parseResponse(Response httpResponse) {
        Response response = new Response();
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
            String url = AppPreferences.getString("url", "")+"/v4/account/notifications";
            HashMap<String, String> header = new HashMap<>();
            header.put("Content-Type", "application/json");
            header.put("Accept", "application/json");
            header.put("Authorization", "Bearer "+AppPreferences.getEncryptedString("access_token", ""));
            header.put("accept-language", AppPreferences.getString("language", ""));
            HttpClient.getInstance().setHeaders(header);
            // The body is an empty string, not JSON, so the URL and headers are all that this
            // request sends.
            Response httpResponse = HttpClient.getInstance().post(url, "");
            response = parseResponse(httpResponse);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null if any step throws, because the catch only prints the stack trace.
        return response;
    }
}
