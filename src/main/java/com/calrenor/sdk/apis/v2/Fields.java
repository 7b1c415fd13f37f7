/*
 * Requests the fields of one document with an authenticated GET and parses the reply into a
 * FieldsResponse. The constructor passes the id to Request and stores a width and a height. send
 * builds the path from the stored base url and packageID, and parseResponse copies the transport
 * status code and message onto the result.
 */
package com.calrenor.sdk.apis.v2;

import com.google.gson.Gson;
import com.calrenor.account.AppPreferences;
import com.calrenor.account.HttpClient;
import com.calrenor.sdk.apis.Request;
import com.calrenor.sdk.apis.Response;
import com.calrenor.sdk.apis.v2.responses.FieldsResponse;

import java.util.HashMap;

public class Fields extends Request {

    private int width, height;

    public Fields(String packageID, int width, int height) {
        super(packageID);
        this.width = width;
        this.height = height;
    }

    @Override
    public Response parseResponse(Response response) {
        Response d;
        // No body means an empty FieldsResponse is returned, carrying only the status code and
        // message.
        if (response.getJsonResponse() == null || response.getJsonResponse().isEmpty())
            d = new FieldsResponse();
        else {
            Gson gson = new Gson();
            d = gson.fromJson(response.getJsonResponse(), FieldsResponse.class);
        }
        d.setStatusCode(response.getStatusCode());
        d.setStatusMessage(response.getStatusMessage());
        return d;
    }

    @Override
    public Response send() {
        // Null if the URL, the headers or the GET throws, because the catch only prints the stack
        // trace.
        Response response = null;
        try {
            String url = AppPreferences.getString("url", "") + "/v2/documents/" + packageID + "/fields/";
            HashMap<String, String> headers = new HashMap<>();
            headers.put("Content-Type", "application/json");
            headers.put("Accept", "application/json");
            headers.put("Authorization", "Bearer " + AppPreferences.getSecureString("access_token", ""));
            headers.put("accept-language", AppPreferences.getString("language", ""));
            HttpClient.getInstance().setHeaders(headers);
            response = parseResponse(HttpClient.getInstance().get(url));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }
}
