/*
 * Deletes one document by sending an authenticated DELETE to the v2 documents path, taking the id
 * from the DocumentResponse given to the constructor. The reply is parsed into a plain base
 * Response, with the HTTP status code and message copied onto it.
 */
package com.calrenor.sdk.apis.v2;

import com.google.gson.Gson;
import com.calrenor.account.AppPreferences;
import com.calrenor.account.HttpClient;
import com.calrenor.sdk.apis.Request;
import com.calrenor.sdk.apis.Response;
import com.calrenor.sdk.apis.v2.responses.DocumentResponse;

import java.util.HashMap;

public class DeleteDocument extends Request {

    /**
     * Must be non-null before send runs; otherwise building the URL throws, the exception is
     * caught, and send returns null.
     */
    private DocumentResponse documentResponse;

    public DeleteDocument(DocumentResponse documentResponse) {
        this.documentResponse = documentResponse;
    }

    public DocumentResponse getDocumentResponse() {
        return documentResponse;
    }

    @Override
    public Response parseResponse(Response response) {
        Response d;
        // With no body, a bare Response is created so the status still reaches the caller.
        if (response.getJsonResponse() == null || response.getJsonResponse().isEmpty())
            d = new com.calrenor.sdk.apis.Response();
        else {
            Gson gson = new Gson();
            d = gson.fromJson(response.getJsonResponse(), com.calrenor.sdk.apis.Response.class);
        }
        d.setStatusCode(response.getStatusCode());
        d.setStatusMessage(response.getStatusMessage());
        return d;
    }

    @Override
    public com.calrenor.sdk.apis.Response send() {
        // Null is returned when any step throws, so callers should check it before reading the
        // status.
        Response response = null;
        try {
            String url = AppPreferences.getString("url", "") + "/v2/documents/" + documentResponse.getDocumentId();
            HashMap<String, String> headers = new HashMap<>();
            headers.put("Content-Type", "application/json");
            headers.put("Accept", "application/json");
            headers.put("Authorization", "Bearer " + AppPreferences.getSecureString("access_token", ""));
            headers.put("accept-language", AppPreferences.getString("language", ""));
            HttpClient.getInstance().setHeaders(headers);
            // The second argument to delete is passed as null.
            response = parseResponse(HttpClient.getInstance().delete(url, null));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }
}
