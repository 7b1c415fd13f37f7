package com.calrenor.sdk.apis.v3.branding;

import com.google.gson.Gson;
import com.calrenor.account.AppPreferences;
import com.calrenor.account.HttpClient;
import com.calrenor.sdk.apis.Request;
import com.calrenor.sdk.apis.Response;

import java.util.HashMap;

/**
 * Loads the enterprise branding colours. Returns null on any exception.
 */
public class EnterpriseBranding extends Request {

    @Override
    public Response parseResponse(Response response) {
        BrandingResponse out = new BrandingResponse();
        if (response.getJsonResponse() != null && !response.getJsonResponse().isEmpty()) {
            out = new Gson().fromJson(response.getJsonResponse(), BrandingResponse.class);
        }
        out.setStatusCode(response.getStatusCode());
        out.setStatusMessage(response.getStatusMessage());
        return out;
    }

    @Override
    public Response send() {
        Response out = null;
        try {
            String url = AppPreferences.getString("url", "") + "/v4/enterprise/branding";

            HashMap<String, String> headers = new HashMap<String, String>();
            headers.put("Content-Type", "application/json");
            headers.put("Accept", "application/json");
            headers.put("Authorization", "Bearer " + AppPreferences.getSecureString("access_token", ""));
            headers.put("accept-language", AppPreferences.getString("language", ""));
            HttpClient.getInstance().setHeaders(headers);

            out = parseResponse(HttpClient.getInstance().get(url));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return out;
    }
}
