/*
 * Creates or updates a field of a given type on a package document, with one constructor per
 * request type. The constructor used decides which of the two request fields is set. send picks
 * POST or PUT from the verb string, serialises that request with Gson and calls the shared
 * HttpClient after installing JSON and bearer-token headers on it. parseResponse turns the reply
 * into an AddFieldResponse that also carries the HTTP status code and message.
 */
package com.calrenor.sdk.apis.v3.fields;

import com.google.gson.Gson;
import com.calrenor.account.AppPreferences;
import com.calrenor.account.HttpClient;
import com.calrenor.sdk.apis.Request;
import com.calrenor.sdk.apis.Response;
import com.calrenor.sdk.apis.v3.fields.requests.AddFieldRequest;
import com.calrenor.sdk.apis.v3.fields.requests.UpdateFieldRequest;
import com.calrenor.sdk.apis.v3.fields.responses.AddFieldResponse;

import java.util.HashMap;

public class AddUpdateField extends Request {

    private String documentId;
    /**
     * Only one of these two fields is set, by whichever constructor ran; the other stays null.
     */
    private AddFieldRequest addFieldRequest;
    private UpdateFieldRequest updateFieldRequest;
    /**
     * Must pair with the constructor: POST with the AddFieldRequest one and PUT with the
     * UpdateFieldRequest one. Otherwise the unset null field is serialised, and Gson writes it as
     * the text null.
     */
    private String verb;
    private String fieldType;

    public AddUpdateField(String baseUrl, String documentId, String verb, String fieldType, AddFieldRequest request) {
        super(baseUrl);
        this.documentId = documentId;
        this.addFieldRequest = request;
        this.verb = verb;
        this.fieldType = fieldType;
    }

    public AddUpdateField(String baseUrl, String documentId, String verb, String fieldType, UpdateFieldRequest request) {
        super(baseUrl);
        this.documentId = documentId;
        this.updateFieldRequest = request;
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
            // Only POST and PUT are handled. A different verb leaves rs null, and parseResponse
            // then throws; a null verb throws at the switch. Both are caught, and send returns
            // null.
            switch (verb) {
                case "POST":
                    //create field
                    String postBody = gson.toJson(addFieldRequest);
                    rs = HttpClient.getInstance().post(apiPath, postBody);
                    break;
                case "PUT":
                    //update field
                    String putBody = gson.toJson(updateFieldRequest);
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
