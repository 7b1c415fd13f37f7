/*
 * Removes one registered device on the backend by sending an HTTP DELETE to the devices endpoint
 * with the device id appended to the path. send sets JSON, bearer-token and language headers,
 * sends an empty string as body, and passes the reply to parseResponse, which builds a Response
 * from any non-empty JSON body and copies the HTTP status code and message onto it.
 */
package com.fenmevex.sdk.apis.ras;

import app.session.Prefs;
import app.gosign.auth.HttpRequestClient;

import com.google.gson.Gson;
import com.fenmevex.sdk.apis.Request;
import com.calrenor.sdk.apis.Response;

import java.net.ConnectException;
import java.util.HashMap;

/**
 * DeleteDevice is class to delete Registered mobile devices of user on the backend
 **/

public class DeleteDevice extends Request {

    private String deviceID;


    /**
     * @param deviceID pass the id of the device to be deleted
     **/
    public DeleteDevice(String deviceID) {
        this.deviceID = deviceID;
    }


    @Override
    public Response parseResponse(Response response) {

        // Defaults to an empty Response so a missing or empty body still gets the status copied
        // below.
        Response finalResponse = new Response();

        try {
            if (response != null && response.getJsonResponse() != null && !response.getJsonResponse().isEmpty()) {
                Gson gson = new Gson();
                finalResponse = gson.fromJson(response.getJsonResponse(), Response.class);
            }
            finalResponse.setStatusCode(response.getStatusCode());
            finalResponse.setStatusMessage(response.getStatusMessage());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return finalResponse;
    }

    @Override
    public Response send() {
        Response response;
        try {
            String url = Prefs.getUrl() + "/v1/authorization/devices/" + this.deviceID;
            HashMap<String, String> headers = new HashMap<>();
            headers.put("Content-Type", "application/json");
            headers.put("Accept", "application/json");
            headers.put("Authorization", "Bearer " + Prefs.getAccessToken());
            headers.put("accept-language", Prefs.getLanguage());

            HttpRequestClient.getInstance().setHeaders(headers);
            Response resp = HttpRequestClient.getInstance().sendDeleteRequest(url, "");

            response = parseResponse(resp);
        } catch (ConnectException e) {
            e.printStackTrace();
            response = new Response();
            response.setStatusCode(503);
        } catch (Exception e) {
            e.printStackTrace();
            response = null;
        }
        return response;
    }
}
