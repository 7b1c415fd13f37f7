package com.calrenor.sdk.apis.v3.documents;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.calrenor.account.AppPreferences;
import com.calrenor.account.HttpClient;
import com.calrenor.sdk.apis.Request;
import com.calrenor.sdk.apis.Response;

import java.util.HashMap;

/**
 * Declines the package, giving the reason.
 * As in SubmitDocument, the signer is known from the token, so order is not sent.
 */
public class DeclineDocument extends Request {

    private String reason;

    public DeclineDocument(String packageID, String order, String reason) {
        super(packageID);
        this.reason = reason;
    }

    @Override
    public Response parseResponse(Response response) {
        Response out = new Response();
        if (response.getJsonResponse() != null && !response.getJsonResponse().isEmpty()) {
            out = new Gson().fromJson(response.getJsonResponse(), Response.class);
        }
        out.setStatusCode(response.getStatusCode());
        out.setStatusMessage(response.getStatusMessage());
        return out;
    }

    /**
     * Returns null on any exception.
     */
    @Override
    public Response send() {
        Response out = null;
        try {
            String url = AppPreferences.getString("url", "") + "/v4/packages/" + packageID + "/decline";

            HashMap<String, String> headers = new HashMap<String, String>();
            headers.put("Content-Type", "application/json");
            headers.put("Accept", "application/json");
            headers.put("Authorization", "Bearer " + AppPreferences.getSecureString("access_token", ""));
            headers.put("accept-language", AppPreferences.getString("language", ""));
            HttpClient.getInstance().setHeaders(headers);

            JsonObject body = new JsonObject();
            body.addProperty("reason", reason);
            out = parseResponse(HttpClient.getInstance().post(url, body.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return out;
    }
}
