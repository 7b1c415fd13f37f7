/*
 * Creates or updates a radio-box field on a package document through one constructor that accepts
 * the generic FieldRequest. send chooses POST or PUT from the verb, casts the request to the
 * radio-box add or update type to match, serialises it with Gson and sends it to the field-type
 * path under the stored "url" preference. Headers are set on the shared HttpClient before the
 * call, and parseResponse turns the reply into an AddFieldResponse that carries the status code
 * and message.
 */
package com.calrenor.sdk.apis.v3.fields;

import com.google.gson.Gson;
import com.calrenor.account.AppPreferences;
import com.calrenor.account.HttpClient;
import com.calrenor.sdk.apis.Request;
import com.calrenor.sdk.apis.Response;
import com.calrenor.sdk.apis.v3.fields.requests.AddFieldRadioBoxRequest;
import com.calrenor.sdk.apis.v3.fields.requests.FieldRequest;
import com.calrenor.sdk.apis.v3.fields.requests.UpdateFieldRadioBoxRequest;
import com.calrenor.sdk.apis.v3.fields.responses.AddFieldResponse;

import java.util.HashMap;

public class AddUpdateRadioBox extends Request {

    private String documentId;
    /**
     * Declared as the base type, but its runtime class must be AddFieldRadioBoxRequest for POST or
     * UpdateFieldRadioBoxRequest for PUT.
     */
    private FieldRequest fieldRequest;
    private String verb;
    private String fieldType;

    public AddUpdateRadioBox(String baseUrl, String documentId, String verb, String fieldType, FieldRequest fieldRequest) {
        super(baseUrl);
        this.documentId = documentId;
        this.fieldRequest = fieldRequest;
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
            String apiPath = baseUrl + "/v4/packages/" + packageID + "/documents/" + documentId + "/fields/" + fieldType;

            HashMap<String, String> headers = new HashMap<>();
            headers.put("Content-Type", "application/json");
            headers.put("Accept", "application/json");
            headers.put("Authorization", "Bearer " + AppPreferences.getSecureString("access_token", ""));
            headers.put("accept-language", AppPreferences.getString("language", ""));


            HttpClient.getInstance().setHeaders(headers);
            Gson gson = new Gson();

            com.calrenor.sdk.apis.Response rs = null;
            switch (verb) {
                case "POST":
                    //create field
                    AddFieldRadioBoxRequest addFieldRadioBoxRequest = (AddFieldRadioBoxRequest) fieldRequest;
                    String postBody = gson.toJson(addFieldRadioBoxRequest);
                    rs = HttpClient.getInstance().post(apiPath, postBody);
                    break;
                case "PUT":
                    UpdateFieldRadioBoxRequest updateFieldRadioBoxRequest = (UpdateFieldRadioBoxRequest) fieldRequest;
                    String putBody = gson.toJson(updateFieldRadioBoxRequest);
                    rs = HttpClient.getInstance().put(apiPath, putBody);
                    break;
            }

            // Reached with rs null when the verb is neither POST nor PUT, which makes
            // parseResponse throw, and send then returns null.
            response = parseResponse(rs);

        } catch (
                Exception e)

        {
            e.printStackTrace();
        }

        return response;
    }
}
