/*
 * Fetches one page of the account's notifications with a GET whose path ends in records per page
 * and then page number. send sets the shared client's headers from stored preferences and passes
 * the reply to parseResponse. That method maps a non-empty JSON body onto a NotificationResponse,
 * copies the total and unread counts from the reply headers, and sets the HTTP status code and
 * message.
 */
package com.calrenor.sdk.apis.v3.notifications;

import com.google.gson.Gson;
import com.calrenor.account.AppPreferences;
import com.calrenor.account.HttpClient;
import com.calrenor.sdk.apis.Request;
import com.calrenor.sdk.apis.Response;

import java.util.HashMap;

public class Notification extends Request {

    /**
     * Kept as strings and put into the URL path unchanged, so no number check or formatting
     * happens here.
     */
    private String pageNumber;
    private String recordsPerPage;

    public Notification(String pageNumber, String recordsPerPage) {
        this.pageNumber =pageNumber ;
        this.recordsPerPage = recordsPerPage;
    }

    @Override
    public Response parseResponse(Response httpResponse) {
        NotificationResponse response  = new NotificationResponse();
        // With no body the header counts are never read, so total and unread stay null on the
        // returned object.
        if(httpResponse.getJsonResponse() != null && !httpResponse.getJsonResponse().isEmpty()) {
            Gson gson = new Gson();
            response  = gson.fromJson(httpResponse.getJsonResponse(), NotificationResponse.class);
            // Totals arrive as header text, not numbers.
            response.setTotalRecords(httpResponse.getResponseHeaders().get("x-total-records"));
            response.setUnreadRecords(httpResponse.getResponseHeaders().get("x-unread-records"));
        }
        response.setStatusCode(httpResponse.getStatusCode());
        response.setStatusMessage(httpResponse.getStatusMessage());
        return response;
    }

    @Override
    public Response send() {
        NotificationResponse response = null;
        try {
            String url = AppPreferences.getString("url", "")+"/v4/account/notifications";
            // Records per page comes before page number: with 20 and 1 the path ends in slash,
            // 20, slash, 1.
            url = url + "/" +recordsPerPage+ "/" +pageNumber;
            HashMap<String, String> header = new HashMap<>();
            header.put("Content-Type", "application/json");
            header.put("Accept", "application/json");
            header.put("Authorization", "Bearer "+AppPreferences.getEncryptedString("access_token", ""));
            header.put("accept-language", AppPreferences.getString("language", ""));
            HttpClient.getInstance().setHeaders(header);

            Response httpResponse = HttpClient.getInstance().get(url);
            // The cast holds because parseResponse in this class only returns a
            // NotificationResponse.
            response = (NotificationResponse)parseResponse(httpResponse);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }
}
