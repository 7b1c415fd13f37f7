/*
 * Submits a scanned QR code for the stored user: send posts the user ID and code with the client
 * access token, and parseResponse maps the reply into an AuthenticationResponse with the HTTP
 * status code and message.
 */
package com.fenmevex.sdk.apis.authentication;

import app.session.Prefs;
import app.gosign.auth.HttpRequestClient;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.fenmevex.sdk.apis.Request;
import com.calrenor.sdk.apis.Response;
import com.calrenor.sdk.apis.authentication.responses.AuthenticationResponse;

import java.util.HashMap;

public class VerifyQRCodeRequest extends Request {
    private String qrCode;

    public VerifyQRCodeRequest(String qrCode) {
        this.qrCode = qrCode;
    }

    @Override
    public Response parseResponse(Response response) {
        // Starts as a blank AuthenticationResponse so a reply without a body still yields an
        // object holding just the status.
        AuthenticationResponse authResponse = new AuthenticationResponse();
        try {
            if (response == null || response.getJsonResponse() == null || response.getJsonResponse().isEmpty()) {
            } else {
                authResponse = new Gson().fromJson(response.getJsonResponse(), AuthenticationResponse.class);
            }
            authResponse.setStatusCode(response.getStatusCode());
            authResponse.setStatusMessage(response.getStatusMessage());
        } catch (Exception e) {
            // Any failure, including a null response, discards the partly built object and returns
            // null.
            authResponse = null;
        }
        return authResponse;
    }

    @Override
    public Response send() {
        Response response = null;
        try {
            String URL = Prefs.getUrl() + "/v1/authentication/qrcode";

            // set the request headers
            HashMap<String, String> headers = new HashMap<>();
            headers.put("Content-Type", "application/json");
            headers.put("Accept", "application/json");
            headers.put("Authorization", "Bearer "+ Prefs.getClientAccessToken());
            headers.put("accept-language", Prefs.getLanguage());

            // set the header to the request client
            HttpRequestClient.getInstance().setHeaders(headers);

            // construct the request body JSON
            JsonObject body = new JsonObject();

            // The user ID is read from Prefs at send time rather than passed to the constructor.
            body.addProperty("user_id", Prefs.getUserId());
            body.addProperty("qr_code", qrCode);

            // The headers were set on the shared client instance first; any exception is printed
            // and send returns null.
            response = HttpRequestClient.getInstance().sendPostRequest(URL, body.toString());
            response = parseResponse(response);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }
}
