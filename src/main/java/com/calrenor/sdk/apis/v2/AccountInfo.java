/*
 * Fetches the account record with an authenticated GET to the v2 account path and turns the reply
 * into an AccountInfoResponse. send builds the URL and headers from stored preferences and sets
 * the headers on the shared HttpClient instance. It then passes the raw reply to parseResponse,
 * which copies the HTTP status code and message onto the parsed object.
 */
package com.calrenor.sdk.apis.v2;

import com.google.gson.Gson;
import com.calrenor.account.AppPreferences;
import com.calrenor.account.HttpClient;
import com.calrenor.sdk.apis.Request;
import com.calrenor.sdk.apis.Response;
import com.calrenor.sdk.apis.v2.responses.AccountInfoResponse;

import java.util.HashMap;

public class AccountInfo extends Request {
    @Override
    public Response parseResponse(Response response) {
        Response d;
        // A missing or empty body still yields a blank AccountInfoResponse, so the status code and
        // message below always have an object to land on.
        if (response.getJsonResponse() == null || response.getJsonResponse().isEmpty())
            d = new AccountInfoResponse();
        else {
            Gson gson = new Gson();
            d = gson.fromJson(response.getJsonResponse(), AccountInfoResponse.class);
        }
        d.setStatusCode(response.getStatusCode());
        d.setStatusMessage(response.getStatusMessage());
        return d;
    }

    @Override
    public Response send() {
        // Stays null when anything in the try block throws; the exception is only printed, so
        // callers must check for null.
        Response response = null;
        try {
            String url = AppPreferences.getString("url", "") + "/v2/account";
            HashMap<String, String> headers = new HashMap<>();
            headers.put("Content-Type", "application/json");
            headers.put("Accept", "application/json");
            headers.put("Authorization", "Bearer " + AppPreferences.getSecureString("access_token", ""));
            headers.put("accept-language", AppPreferences.getString("language", ""));
            // Headers are set on the shared client instance before the GET, so they apply to this
            // call.
            HttpClient.getInstance().setHeaders(headers);
            response = parseResponse(HttpClient.getInstance().get(url));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

}
