/*
 * Asks the server for the location of the caller's IP. send joins the stored base url with the
 * location endpoint and adds JSON, language and bearer Authorization headers, then performs a GET.
 * parseResponse maps the JSON body onto a GeoIPResponse that carries the reply's status code and
 * message.
 */
package com.calrenor.sdk.apis.v3.global;

import com.google.gson.Gson;
import com.calrenor.account.AppPreferences;
import com.calrenor.account.HttpClient;
import com.calrenor.sdk.apis.Request;
import com.calrenor.sdk.apis.Response;
import com.calrenor.sdk.apis.v3.global.responses.GeoIPResponse;

import java.util.HashMap;

/**
 * GeoIP API, requests IP location
 */

public class GeoIP extends Request {

    @Override
    public Response send() {

        GeoIPResponse geoIPResponse = null;
        try {
            String endPoint = "/v4/util/location/";
            String url = AppPreferences.getString("url", "") + endPoint;

            HashMap<String, String> headers = new HashMap<>();
            headers.put("Content-Type", "application/json");
            headers.put("Accept", "application/json");
            // Uses the user access token from secure storage, not the client credential token used
            // by the settings and auth profile requests.
            headers.put("Authorization", "Bearer " + AppPreferences.getSecureString("access_token", ""));
            headers.put("accept-language", AppPreferences.getString("language", ""));

            HttpClient.getInstance().setHeaders(headers);
            Response hubResponse = HttpClient.getInstance().get(url);
            geoIPResponse = (GeoIPResponse) parseResponse(hubResponse);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return geoIPResponse;
    }

    @Override
    public Response parseResponse(Response response) {

        GeoIPResponse geoIPResponse = new GeoIPResponse();

        // A null or empty body still yields a non-null GeoIPResponse, with only its status fields
        // set.
        if (response.getJsonResponse() != null && !response.getJsonResponse().isEmpty()) {
            Gson gson = new Gson();
            geoIPResponse = gson.fromJson(response.getJsonResponse(), GeoIPResponse.class);
        }

        geoIPResponse.setStatusCode(response.getStatusCode());
        geoIPResponse.setStatusMessage(response.getStatusMessage());

        return geoIPResponse;
    }
}
