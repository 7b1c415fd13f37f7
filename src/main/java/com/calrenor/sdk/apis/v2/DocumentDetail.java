/*
 * Fetches the details of one document with an authenticated GET and parses them into a
 * DocumentDetailResponse. The id given to the constructor goes to Request, and send reads it back
 * as packageID to build the path. As in the sibling requests, parseResponse copies the transport
 * status code and message onto the result.
 */
package com.calrenor.sdk.apis.v2;

import com.google.gson.Gson;
import com.calrenor.account.AppPreferences;
import com.calrenor.account.HttpClient;
import com.calrenor.sdk.apis.Request;
import com.calrenor.sdk.apis.Response;
import com.calrenor.sdk.apis.v2.responses.DocumentDetailResponse;

import java.util.HashMap;

public class DocumentDetail extends Request {

    /**
     * Hands the id to Request, whose packageID field send inserts into the URL.
     */
    public DocumentDetail(String packageID) {
        super(packageID);
    }

    @Override
    public Response parseResponse(Response response) {
        Response d;
        // A missing or empty body produces an empty DocumentDetailResponse, so the status code
        // still travels back.
        if (response.getJsonResponse() == null || response.getJsonResponse().isEmpty())
            d = new DocumentDetailResponse();
        else {
            Gson gson = new Gson();
            d = gson.fromJson(response.getJsonResponse(), DocumentDetailResponse.class);
        }
        d.setStatusCode(response.getStatusCode());
        d.setStatusMessage(response.getStatusMessage());
        return d;
    }

    @Override
    public Response send() {
        // Stays null if any step throws, since the exception is only printed.
        Response response = null;

        try {
            String url = AppPreferences.getString("url", "") + "/v2/documents/" + packageID + "/details";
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
