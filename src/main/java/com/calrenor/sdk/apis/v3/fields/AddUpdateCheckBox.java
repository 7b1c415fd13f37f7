/*
 * Creates or updates a checkbox field on a package document, choosing POST or PUT from a verb
 * string given at construction. send casts the FieldRequest to the add or update checkbox type
 * that matches the verb, and Gson serialises it. The body goes to a path built from the stored
 * "url" preference, the inherited packageID, the document id and the field type. Headers are put
 * on the shared HttpClient first, and parseResponse turns the reply into an AddFieldResponse that
 * carries the HTTP status.
 */
package com.calrenor.sdk.apis.v3.fields;

import com.google.gson.Gson;
import com.calrenor.account.AppPreferences;
import com.calrenor.account.HttpClient;
import com.calrenor.sdk.apis.Request;
import com.calrenor.sdk.apis.Response;
import com.calrenor.sdk.apis.v3.fields.requests.AddFieldCheckBoxRequest;
import com.calrenor.sdk.apis.v3.fields.requests.FieldRequest;
import com.calrenor.sdk.apis.v3.fields.requests.UpdateFieldCheckBoxRequest;
import com.calrenor.sdk.apis.v3.fields.responses.AddFieldResponse;

import java.util.HashMap;

public class AddUpdateCheckBox extends Request {

    private String documentId;
    private FieldRequest fieldRequest;
    private String verb;
    private String fieldType;

    /**
     * The verb must be exactly "POST" or "PUT", with matching case, and fieldRequest must be the
     * matching subclass, or the cast in send throws.
     */
    public AddUpdateCheckBox(String baseUrl, String documentId, String verb, String fieldType, FieldRequest fieldRequest) {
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
            // For example, packageID p1, documentId d2 and fieldType t give
            // baseUrl/v4/packages/p1/documents/d2/fields/t.
            String apiPath = baseUrl + "/v4/packages/" + packageID + "/documents/" + documentId + "/fields/" + fieldType;

            HashMap<String, String> headers = new HashMap<>();
            headers.put("Content-Type", "application/json");
            headers.put("Accept", "application/json");
            headers.put("Authorization", "Bearer " + AppPreferences.getSecureString("access_token", ""));
            headers.put("accept-language", AppPreferences.getString("language", ""));


            HttpClient.getInstance().setHeaders(headers);
            Gson gson = new Gson();

            com.calrenor.sdk.apis.Response rs = null;
            // A null verb throws here. Any other verb that matches no case leaves rs null, so
            // parseResponse throws on it. Either way the catch prints the trace and send returns
            // null.
            switch (verb) {
                case "POST":
                    //create field
                    AddFieldCheckBoxRequest addFieldCheckBoxRequest = (AddFieldCheckBoxRequest) fieldRequest;
                    String postBody = gson.toJson(addFieldCheckBoxRequest);
                    rs = HttpClient.getInstance().post(apiPath, postBody);
                    break;
                case "PUT":
                    UpdateFieldCheckBoxRequest updateFieldCheckBoxRequest = (UpdateFieldCheckBoxRequest) fieldRequest;
                    String putBody = gson.toJson(updateFieldCheckBoxRequest);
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
