/*
 * Asks the CSC service under SigningSession.baseUrl for its "info" and turns the reply into an
 * InfoResponse. send builds the JSON headers and a body holding the user's language, posts it, and
 * passes the raw Response to parseResponse. parseResponse copies the HTTP status onto the parsed
 * object and fills a missing error description from the status message. Any exception in either
 * step is printed and makes send return null.
 */
package com.calrenor.sdk.apis.csc;

import com.google.gson.Gson;
import com.calrenor.account.AppPreferences;
import com.calrenor.account.HttpClient;
import com.calrenor.account.SigningSession;
import com.calrenor.sdk.apis.Request;
import com.calrenor.sdk.apis.Response;
import com.calrenor.sdk.apis.csc.responses.InfoResponse;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Info API call
 */
public class InfoRequest extends Request {

    @Override
    public Response send() {
        InfoResponse result = null;
        try {
            String url = SigningSession.baseUrl + "info";
            HashMap<String, String> headers = new HashMap<>();
            headers.put("Content-Type", "application/json");
            HttpClient.getInstance().setHeaders(headers);
            JSONObject data = new JSONObject();
            // "en-US" is sent when no language preference is stored.
            data.put("lang", AppPreferences.getString("language", "en-US"));
            Response response = HttpClient.getInstance().post(url, data.toString());
            result = (InfoResponse) parseResponse(response);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public Response parseResponse(Response response) {
        InfoResponse r = new InfoResponse();
        // A null or empty body keeps the blank InfoResponse, so the status fields below still have
        // an object to land on.
        if (response.getJsonResponse() != null && !response.getJsonResponse().isEmpty()) {
            r = new Gson().fromJson(response.getJsonResponse(), InfoResponse.class);
        }
        r.setStatusCode(response.getStatusCode());
        r.setStatusMessage(response.getStatusMessage());
        // Example: a reply with no error description and status message "Not Found" ends with
        // errorDescription "Not Found", so callers can always read one field for the error text.
        if ((r.getErrorDescription() == null || r.getErrorDescription().isEmpty()) && r.getStatusMessage() != null && !r.getStatusMessage().isEmpty())
            r.setErrorDescription(r.getStatusMessage());
        return r;

    }
}
