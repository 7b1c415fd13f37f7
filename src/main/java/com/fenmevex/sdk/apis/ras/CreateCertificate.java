/*
 * Asks the server to create a certificate: send serialises the CreateCertificateRequest given to
 * the constructor with Gson, POSTs it to the certificate endpoint with JSON and bearer-token
 * headers, and passes the raw reply to parseResponse. parseResponse turns a non-empty body into a
 * CreateCertificateResponse and copies the HTTP status code and message onto it. Unlike the other
 * calls here it sends no accept-language header.
 */
package com.fenmevex.sdk.apis.ras;

import app.session.Prefs;
import app.gosign.auth.HttpRequestClient;

import com.google.gson.Gson;
import com.fenmevex.sdk.apis.Request;
import com.calrenor.sdk.apis.Response;
import com.fenmevex.sdk.apis.ras.requests.CreateCertificateRequest;
import com.fenmevex.sdk.apis.ras.responses.CreateCertificateResponse;

import java.util.HashMap;

/**
 * Send request to create certificate
 **/
public class CreateCertificate extends Request {

    private CreateCertificateRequest request;

    public CreateCertificate(CreateCertificateRequest request) {
        super(null);
        this.request = request;
    }

    @Override
    public Response parseResponse(Response response) {
        // Starting from an empty CreateCertificateResponse means a missing or empty body still
        // yields an object of this subtype; exceptions are dropped silently and the object built
        // up to that point is returned.
        CreateCertificateResponse finalResponse = new CreateCertificateResponse();
        try {
            if (response != null && response.getJsonResponse() != null && !response.getJsonResponse().isEmpty()) {
                Gson gson = new Gson();

                finalResponse = gson.fromJson(response.getJsonResponse(), CreateCertificateResponse.class);
            }
            finalResponse.setStatusCode(response.getStatusCode());
            finalResponse.setStatusMessage(response.getStatusMessage());
        } catch (Exception e) {

        }

        return finalResponse;
    }

    @Override
    public Response send() {
        Response response = null;
        try {
            String url = Prefs.getUrl() + "/v1/authorization/certificate";
            HashMap<String, String> headers = new HashMap<>();
            headers.put("Content-Type", "application/json");
            headers.put("Accept", "application/json");
            headers.put("Authorization", "Bearer " + Prefs.getAccessToken());

            HttpRequestClient.getInstance().setHeaders(headers);
            Gson gson = new Gson();
            // Gson writes the request object's fields as the JSON body of the POST.
            String data = gson.toJson(this.request);
            Response resp = HttpRequestClient.getInstance().sendPostRequest(url, data);

            response = parseResponse(resp);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }
}
