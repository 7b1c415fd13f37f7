/*
 * Fetches the fields of one document in a package with a GET and parses the reply into a
 * GetDocumentFieldsResponse that keeps the HTTP status code and message. The document is held from
 * construction and its ID builds the URL. send() returns null if anything throws.
 */
package com.calrenor.sdk.apis.v3.fields;

import com.google.gson.Gson;
import com.calrenor.account.HttpClient;
import com.calrenor.account.AppPreferences;
import com.calrenor.sdk.apis.Request;
import com.calrenor.sdk.apis.Response;
import com.calrenor.sdk.apis.v3.fields.responses.GetDocumentFieldsResponse;
import com.calrenor.sdk.apis.v3.recipients.responses.GetWorkflowDetailsResponse;

import java.util.HashMap;

public class GetDocumentFields extends Request {


    private GetWorkflowDetailsResponse.Documents document;

    public GetDocumentFields(String packageID, GetWorkflowDetailsResponse.Documents document) {
        super(packageID);
        this.document = document;
    }


    public GetWorkflowDetailsResponse.Documents getDocument() {
        return document;
    }



    @Override
    public Response parseResponse(Response response) {
        // Starts from an empty GetDocumentFieldsResponse so a reply with no body still returns the
        // subtype with the status set.
        GetDocumentFieldsResponse responsets = new GetDocumentFieldsResponse();
        if (response.getJsonResponse() != null && !response.getJsonResponse().isEmpty()) {
            responsets = new Gson().fromJson(response.getJsonResponse(), GetDocumentFieldsResponse.class);
        }

        responsets.setStatusCode(response.getStatusCode());
        responsets.setStatusMessage(response.getStatusMessage());
        return responsets;
    }

    @Override
    public Response send() {
        GetDocumentFieldsResponse response = null;
        HashMap<String, String> header;
        String url;
        try {
             // The path ends in /fields/0; a null document throws here, and send() returns null.
             url = AppPreferences.getString("url", "") + "/v4/packages/" + packageID + "/documents/" + document.getDocumentId() +"/fields/0";
             header = new HashMap<>();
            header.put("Content-Type", "application/json");
            header.put("Accept", "application/json");
            header.put("Authorization", "Bearer " + AppPreferences.getSecureString("access_token", ""));
            header.put("accept-language", AppPreferences.getString("language", ""));
            // Of the requests here, only this one adds the x-base64 header, set to false.
            header.put("x-base64", "false");

            HttpClient.getInstance().setHeaders(header);
            Response  responseObj = HttpClient.getInstance().get(url);
            // The cast holds because parseResponse here creates a GetDocumentFieldsResponse in
            // both of its branches.
            response = (GetDocumentFieldsResponse) parseResponse(responseObj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

}
