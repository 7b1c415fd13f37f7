/*
 * Fetches account usage statistics with an authenticated GET to the v2 statistics usage path and
 * parses the reply into an AccountStatisticsUsageResponse. send assembles the URL from the stored
 * base url and the headers from the stored token and language, sets them on the shared client, and
 * hands the raw reply to parseResponse.
 */
package com.calrenor.sdk.apis.v2;

import com.google.gson.Gson;
import com.calrenor.account.AppPreferences;
import com.calrenor.account.HttpClient;
import com.calrenor.sdk.apis.Request;
import com.calrenor.sdk.apis.Response;
import com.calrenor.sdk.apis.v2.responses.AccountStatisticsUsageResponse;

import java.util.HashMap;

public class AccountStatisticsUsage extends Request {

    @Override
    public Response parseResponse(Response response) {
        Response d;
        // An absent or empty body gives an empty AccountStatisticsUsageResponse instead of a Gson
        // result, so the status can still be returned.
        if (response.getJsonResponse() == null || response.getJsonResponse().isEmpty())
            d = new AccountStatisticsUsageResponse();
        else {
            Gson gson = new Gson();
            d = gson.fromJson(response.getJsonResponse(), AccountStatisticsUsageResponse.class);
        }
        // Status code and message come from the transport reply and overwrite any values Gson read
        // from the body.
        d.setStatusCode(response.getStatusCode());
        d.setStatusMessage(response.getStatusMessage());
        return d;
    }


    @Override
    public Response send() {
        // Returned as null if the URL, header or GET step throws, because the catch only prints
        // the stack trace.
        Response response = null;
        try {
            String url = AppPreferences.getString("url", "") + "/v2/account/statistics/usage";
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
