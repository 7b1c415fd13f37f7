/*
 * Fetches an account token for a named signing server from the account API. send builds the URL
 * from the stored base url and the URL-encoded server name, sets JSON and bearer headers on the
 * shared HTTP client, performs a GET and hands the raw reply to parseResponse. parseResponse turns
 * the JSON body into an AccountTokenResponse and copies the HTTP status onto it.
 */
package com.calrenor.sdk.apis.csc;

import com.google.gson.Gson;
import com.calrenor.account.AppPreferences;
import com.calrenor.account.HttpClient;
import com.calrenor.sdk.apis.Request;
import com.calrenor.sdk.apis.Response;
import com.calrenor.sdk.apis.csc.responses.AccountTokenResponse;

import java.net.URLEncoder;
import java.util.HashMap;

public class AccountTokenRequest extends Request {

    private String serverName;

    public AccountTokenRequest(String serverName) {
        this.serverName = serverName;
    }

    @Override
    public Response parseResponse(Response responseObj) {
        AccountTokenResponse accountTokenResponse = new AccountTokenResponse();
        // A null or empty body skips Gson and keeps a blank response object, so the status fields
        // can still be set below.
        if (responseObj.getJsonResponse() != null && !responseObj.getJsonResponse().isEmpty()) {
            accountTokenResponse = new Gson().fromJson(responseObj.getJsonResponse(), AccountTokenResponse.class);
        }
        accountTokenResponse.setStatusCode(responseObj.getStatusCode());
        accountTokenResponse.setStatusMessage(responseObj.getStatusMessage());
        // When the body has no error description but a status message exists, the message becomes
        // the description: a reply whose body has no error and whose status message is X ends with
        // errorDescription X.
        if ((accountTokenResponse.getErrorDescription() == null || accountTokenResponse.getErrorDescription().isEmpty())
                && (accountTokenResponse.getStatusMessage() != null && !accountTokenResponse.getStatusMessage().isEmpty())) {
            accountTokenResponse.setErrorDescription(accountTokenResponse.getStatusMessage());
        }
        return accountTokenResponse;
    }

    @Override
    public Response send() {
        AccountTokenResponse response = null;
        try {
            String mainUrl = AppPreferences.getString("url", "") + "/v4/csc/accountToken";
            // Encoding stops spaces or ampersands in the server name from breaking the query; a
            // null name makes encode throw, which is caught below.
            String url = mainUrl +"?signing_server=" + URLEncoder.encode(serverName, "UTF-8");

            HashMap<String, String> headers = new HashMap<String, String>();
            headers.put("Content-Type", "application/json");
            headers.put("Accept", "application/json");
            headers.put("Authorization", "Bearer " + AppPreferences.getSecureString("access_token", ""));
            // Headers are put on the shared client before the GET so that they apply to this call.
            HttpClient.getInstance().addHeaders(headers);
            response = (AccountTokenResponse) parseResponse(HttpClient.getInstance().get(url));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }
}
