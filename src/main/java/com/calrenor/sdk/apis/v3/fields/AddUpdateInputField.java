/*
 * Creates or updates a text input field on a package document. One constructor takes an
 * AddFieldTextBoxRequest for creation and the other an UpdateInputFieldRequest for updates, and
 * each fills only its own request field. send builds the path from the stored "url" preference,
 * packageID, the document id and the field type, then sets headers on the shared HttpClient. It
 * then POSTs or PUTs the Gson JSON of the matching request according to the verb, and
 * parseResponse wraps the reply as an AddFieldResponse with the status code and message.
 */
package com.calrenor.sdk.apis.v3.fields;

import com.google.gson.Gson;
import com.calrenor.account.AppPreferences;
import com.calrenor.account.HttpClient;
import com.calrenor.sdk.apis.Request;
import com.calrenor.sdk.apis.Response;
import com.calrenor.sdk.apis.v3.fields.requests.AddFieldTextBoxRequest;
import com.calrenor.sdk.apis.v3.fields.requests.UpdateInputFieldRequest;
import com.calrenor.sdk.apis.v3.fields.responses.AddFieldResponse;

import java.util.HashMap;

public class AddUpdateInputField extends Request {

    private String documentId;
    private AddFieldTextBoxRequest addFieldTextBoxRequest;
    /**
     * This is null when the add constructor was used, and the add request is null when this
     * constructor ran; the verb decides which one is sent.
     */
    private UpdateInputFieldRequest updateFieldTextBoxRequest;
    private String verb;
    private String fieldType;

    public AddUpdateInputField(String baseUrl, String documentId, String verb, String fieldType, AddFieldTextBoxRequest request) {
        super(baseUrl);
        this.documentId = documentId;
        this.addFieldTextBoxRequest = request;
        this.verb = verb;
        this.fieldType = fieldType;
    }

    public AddUpdateInputField(String baseUrl, String documentId, String verb, String fieldType, UpdateInputFieldRequest request) {
        super(baseUrl);
        this.documentId = documentId;
        this.updateFieldTextBoxRequest = request;
        this.verb = verb;
        this.fieldType = fieldType;
    }

    @Override
    public com.calrenor.sdk.apis.Response parseResponse(com.calrenor.sdk.apis.Response response) {
        com.calrenor.sdk.apis.Response result = new AddFieldResponse();

        if (response.getJsonResponse() != null) {
            if (null != response.getJsonResponse()) {
                if (!response.getJsonResponse().isEmpty()) {
                    result = new Gson().fromJson(response.getJsonResponse(), AddFieldResponse.class);
                }
            }
        }
        result.setStatusCode(response.getStatusCode());
        result.setStatusMessage(response.getStatusMessage());


        return result;
    }

    @Override
    public com.calrenor.sdk.apis.Response send() {
        com.calrenor.sdk.apis.Response response = null;

        try {

            String baseUrl = AppPreferences.getString("url", "");
            // For example, packageID p1, documentId d7 and fieldType t give
            // baseUrl/v4/packages/p1/documents/d7/fields/t; an empty stored url gives a path that
            // starts at /v4.
            String apiPath = baseUrl + "/v4/packages/" + packageID + "/documents/" + documentId + "/fields/" + fieldType;

            HashMap<String, String> headers = new HashMap<>();
            headers.put("Content-Type", "application/json");
            headers.put("Accept", "application/json");
            headers.put("Authorization", "Bearer " + AppPreferences.getSecureString("access_token", ""));
            headers.put("accept-language", AppPreferences.getString("language", ""));

            // The client is a singleton, so these headers must be installed before the post or put
            // below reads them.
            HttpClient.getInstance().setHeaders(headers);
            Gson gson = new Gson();

            com.calrenor.sdk.apis.Response rs = null;
            // Matching is exact and case-sensitive: "post" matches no case and leaves rs null,
            // parseResponse then throws, and send returns null.
            switch (verb) {
                case "POST":
                    //create field
                    String postBody = gson.toJson(addFieldTextBoxRequest);
                    rs = HttpClient.getInstance().post(apiPath, postBody);
                    break;
                case "PUT":
                    //update field
                    String putBody = gson.toJson(updateFieldTextBoxRequest);
                    rs = HttpClient.getInstance().put(apiPath, putBody);
                    break;
            }

            response = parseResponse(rs);

        } catch (
                Exception e)

        {
            e.printStackTrace();
        }

        return response;
    }
}
