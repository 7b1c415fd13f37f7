/*
 * Looks up one signing server through "/v4/system/signing/servers", passing its name as the
 * "signing_server" query parameter. This is a GET with no body, authorized by the stored Bearer
 * token and carrying the stored language header. The reply is parsed into a
 * SigningServerInfoResponse with the HTTP status, and a missing error description is filled from
 * the status message. Any exception is printed and makes send return null.
 */
package com.calrenor.sdk.apis.csc;

import com.google.gson.Gson;
import com.calrenor.account.AppPreferences;
import com.calrenor.account.HttpClient;
import com.calrenor.sdk.apis.Request;
import com.calrenor.sdk.apis.Response;
import com.calrenor.sdk.apis.csc.responses.SigningServerInfoResponse;

import java.net.URLEncoder;
import java.util.HashMap;

/**
 * Signing server info API call
 */
public class SigningServerInfoRequest extends Request {

    private String serverName;

    public SigningServerInfoRequest(String serverName) {
        this.serverName = serverName;
    }

    @Override
    public Response send() {
        SigningServerInfoResponse result = null;
        try {
            String url = AppPreferences.getString("url", "") + "/v4/system/signing/servers?signing_server=";
            // The name is form-encoded as UTF-8, so a name such as "my server" is sent as
            // "my+server". A null name makes encode throw, which ends in the catch.
            url = url + URLEncoder.encode(serverName, "UTF-8");
            HashMap<String, String> headers = new HashMap<String, String>();
            headers.put("Content-Type", "application/json");
            headers.put("Accept", "application/json");
            headers.put("Authorization", "Bearer " + AppPreferences.getSecureString("access_token", ""));
            // Unlike the info request, the language default here is passed unchanged, not "en-US".
            headers.put("accept-language", AppPreferences.getString("language", ""));
            HttpClient.getInstance().setHeaders(headers);
            Response response = HttpClient.getInstance().get(url);
            result = (SigningServerInfoResponse) parseResponse(response);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public Response parseResponse(Response response) {
        // A null or empty body keeps the blank response, so the status fields are still set.
        SigningServerInfoResponse r = new SigningServerInfoResponse();
        if (response.getJsonResponse() != null && !response.getJsonResponse().isEmpty()) {
            r = new Gson().fromJson(response.getJsonResponse(), SigningServerInfoResponse.class);
        }
        r.setStatusCode(response.getStatusCode());
        r.setStatusMessage(response.getStatusMessage());
        if ((r.getErrorDescription() == null || r.getErrorDescription().isEmpty()) && r.getStatusMessage() != null && !r.getStatusMessage().isEmpty())
            r.setErrorDescription(r.getStatusMessage());
        return r;
    }
}
