/*
 * Adds an existing library document, chosen by its id, to a package through a JSON POST and
 * returns the parsed UploadLibraryDocumentResponse. The constructor stores the package and
 * document ids. send builds the path from the stored "url" preference, installs JSON and
 * bearer-token headers on the shared HttpClient, posts an empty object and hands the reply to
 * parseResponse.
 */
package com.calrenor.sdk.apis.v3.documents;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.calrenor.account.AppPreferences;
import com.calrenor.account.HttpClient;
import com.calrenor.sdk.apis.Request;
import com.calrenor.sdk.apis.Response;
import com.calrenor.sdk.apis.v3.recipients.responses.UploadLibraryDocumentResponse;

import java.util.HashMap;

public class UploadLibraryDocument extends Request {

    private String documentID;

    public UploadLibraryDocument(String packageID, String documentID) {
        this.packageID = packageID;
        this.documentID = documentID;

    }

    @Override
    public Response parseResponse(Response response) {
        Response result = new UploadLibraryDocumentResponse();

        if (response.getJsonResponse() != null) {
            if (null != response.getJsonResponse()) {
                if (!response.getJsonResponse().isEmpty()) {
                    result = new Gson().fromJson(response.getJsonResponse(), UploadLibraryDocumentResponse.class);
                }
            }
        }
        result.setStatusCode(response.getStatusCode());
        result.setStatusMessage(response.getStatusMessage());

        return result;
    }

    @Override
    public UploadLibraryDocumentResponse send() {
        UploadLibraryDocumentResponse uploadLibraryDocumentResponse = null;

        try {

            String baseUrl = AppPreferences.getString("url", "");
            String apiPath = baseUrl + "/v4/packages/" + packageID + "/documents/library/" + documentID;

            HashMap<String, String> headers = new HashMap<>();
            headers.put("Content-Type", "application/json");
            headers.put("Accept", "application/json");
            headers.put("Authorization", "Bearer " + AppPreferences.getSecureString("access_token", ""));
            headers.put("accept-language", AppPreferences.getString("language", ""));

            HttpClient.getInstance().setHeaders(headers);

            JsonObject jsonObject = new JsonObject();
            // The body is always the empty JSON object "{}" and the ids travel in the path:
            // package p1 and document d9 give baseUrl/v4/packages/p1/documents/library/d9.
            Response response = HttpClient.getInstance().post(apiPath, jsonObject.toString());
            Response rs = parseResponse(response);

            // parseResponse returns this type on every path, so the cast cannot fail; any
            // exception inside the try is printed, and send returns null.
            uploadLibraryDocumentResponse = (UploadLibraryDocumentResponse) rs;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return uploadLibraryDocumentResponse;
    }
}
