/*
 * Fetches document statistics for the account with an authenticated GET and parses them into a
 * DocumentStatisticsResponse, copying the transport status code and message onto it. The base url,
 * token and language all come from stored preferences.
 */
package com.calrenor.sdk.apis.v2;

import com.google.gson.Gson;
import com.calrenor.account.AppPreferences;
import com.calrenor.account.HttpClient;
import com.calrenor.sdk.apis.Request;
import com.calrenor.sdk.apis.Response;
import com.calrenor.sdk.apis.v2.responses.DocumentStatisticsResponse;

import java.util.HashMap;

public class DocumentStatistics extends Request {

    @Override
    public Response parseResponse(Response response) {
        Response d;
        // An empty or absent body still yields an empty DocumentStatisticsResponse, so the status
        // can be carried back.
        if (response.getJsonResponse() == null || response.getJsonResponse().isEmpty())
            d = new DocumentStatisticsResponse();
        else {
            Gson gson = new Gson();
            d = gson.fromJson(response.getJsonResponse(), DocumentStatisticsResponse.class);
        }
        d.setStatusCode(response.getStatusCode());
        d.setStatusMessage(response.getStatusMessage());
        return d;
    }


    @Override
    public Response send() {
        // Null when building the request or the GET throws; callers must handle that case.
        Response response = null;
        try {
            String url = AppPreferences.getString("url", "") + "/v4/account/statistics/documents/";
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
