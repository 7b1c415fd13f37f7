/*
 * Lists the devices registered to the current user: send issues an HTTP GET with the user id from
 * Prefs as the user_id query parameter and hands the reply to parseResponse. The body is read
 * first as a JSON array of RegisteredDevices wrapped in a GetRegisteredDevicesResponse, and when
 * that fails it is read as a single GetRegisteredDevicesResponse object.
 */
package com.fenmevex.sdk.apis.ras;

import app.session.Prefs;
import app.gosign.auth.HttpRequestClient;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenmevex.sdk.apis.Request;
import com.calrenor.sdk.apis.Response;
import com.fenmevex.sdk.apis.ras.responses.GetRegisteredDevicesResponse;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * To get all the devices registered for user
 **/
public class GetRegisteredDevices extends Request {

    @Override
    public Response parseResponse(Response response) {
        // With an empty or missing body this empty object is returned unchanged, with no status
        // code or message set.
        GetRegisteredDevicesResponse finalResponse = new GetRegisteredDevicesResponse();
        try {
            if (response != null && response.getJsonResponse() != null && !response.getJsonResponse().isEmpty()) {
                Gson gson = new Gson();

                // Throws when the body is not an array, which falls back to parsing a single object below
                GetRegisteredDevicesResponse.RegisteredDevices[] array = gson.fromJson(response.getJsonResponse(),GetRegisteredDevicesResponse.RegisteredDevices[].class);

                // The TypeToken carries the generic element type so Gson builds a list of
                // RegisteredDevices rather than untyped maps; the array parsed above is not used
                // further and serves only as the format check.
                Type type = new TypeToken<List<GetRegisteredDevicesResponse.RegisteredDevices>>() {
                }.getType();
                ArrayList<GetRegisteredDevicesResponse.RegisteredDevices> list = gson.fromJson(response.getJsonResponse(), type);

                finalResponse.setRegisteredDevices(list);
                finalResponse.setStatusCode(response.getStatusCode());
                finalResponse.setStatusMessage(response.getStatusMessage());
            }
        } catch (Exception e) {
            // In this fallback the status code and message from the raw reply are not copied onto
            // the parsed object.
            Gson gson = new Gson();
            finalResponse = gson.fromJson(response.getJsonResponse(), GetRegisteredDevicesResponse.class);
        }
        return finalResponse;
    }

    @Override
    public Response send() {
        Response response = null;
        try {
            String url = Prefs.getUrl() + "/v1/authorization/devices?user_id=" + Prefs.getUserId();

            HashMap<String, String> headers = new HashMap<>();
            headers.put("Content-Type", "application/json");
            headers.put("Accept", "application/json");
            // This call authenticates with the client access token from Prefs, not the access
            // token the other requests here use.
            headers.put("Authorization", "Bearer " + Prefs.getClientAccessToken());
            headers.put("accept-language", Prefs.getLanguage());

            HttpRequestClient.getInstance().setHeaders(headers);
            Response resp = HttpRequestClient.getInstance().sendGetRequest(url);


            response = parseResponse(resp);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }
}
