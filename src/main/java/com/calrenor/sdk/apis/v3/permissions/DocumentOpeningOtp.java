/*
 * Asks the server to issue a one-time code for the recipient at one workflow position of a
 * package. `send` builds the URL from the stored base URL, the package id and `order`. It adds
 * JSON, bearer-token and language headers, and adds credential headers only when static
 * `PendingViewer` fields hold values. It then posts an empty body through the shared `HttpClient`
 * and passes the raw reply to `parseResponse`. `parseResponse` maps the JSON body onto an
 * `OtpResponse` and copies the HTTP status onto it.
 */
package com.calrenor.sdk.apis.v3.permissions;

import com.google.gson.Gson;
import com.calrenor.account.AppPreferences;
import com.calrenor.account.HttpClient;
import com.calrenor.sdk.activities.PendingViewer;
import com.calrenor.sdk.apis.Request;
import com.calrenor.sdk.apis.Response;
import com.calrenor.sdk.apis.v3.permissions.responses.OtpResponse;

import java.util.HashMap;

public class DocumentOpeningOtp extends Request {

    /**
     * Workflow position placed in the URL path between "workflow" and "authentication"; `setOrder`
     * can replace it any time before `send`.
     */
    private String order;

    public DocumentOpeningOtp(String packageID,String order) {
        super(packageID);
        this.order = order;
    }

    @Override
    public Response send() {
        // Stays null if any step throws, so callers get null instead of an exception and must
        // check for it.
        OtpResponse response = null;
        try {
            String url = AppPreferences.getString("url", "") + "/v4/packages/" + packageID + "/workflow/" + order + "/authentication/otp";
            HashMap<String, String> headers = new HashMap<>();
            headers.put("Content-Type", "application/json");
            headers.put("Accept", "application/json");
            headers.put("Authorization", "Bearer " + AppPreferences.getSecureString("access_token", ""));
            headers.put("accept-language", AppPreferences.getString("language", ""));
            // `PendingViewer` is read when `send` runs, not at construction, so values stored
            // after this object is built are still sent.
            String password = PendingViewer.password;
            if (password != null) {
                headers.put("x-password",password);
            }
            String otp = PendingViewer.otp;
            if (otp != null) {
                headers.put("x-otp",otp);
            }
            // Headers are handed to the shared client before posting, because `post` takes only
            // the URL and body.
            HttpClient.getInstance().addHeaders(headers);
            // Nothing goes in the body; the request is fully described by the URL and headers.
            String body = "";
            Response response1 = HttpClient.getInstance().post(url, body);
            response = parseResponse(response1);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return response;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    @Override
    public OtpResponse parseResponse(Response response) {

        // Starts as an empty `OtpResponse`, so a reply with a null or empty body still yields an
        // object carrying the HTTP status.
        OtpResponse resp = new OtpResponse();
        if (response.getJsonResponse() != null && !response.getJsonResponse().isEmpty()) {
            Gson gson = new Gson();
            resp = gson.fromJson(response.getJsonResponse(), OtpResponse.class);
        }

        // The HTTP status overwrites any status fields Gson may have filled from the body.
        resp.setStatusCode(response.getStatusCode());
        resp.setStatusMessage(response.getStatusMessage());

        return resp;
    }
}
