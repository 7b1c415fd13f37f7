/*
 * Builds and sends a POST that assigns one or more fields of a document in a package, each with a
 * field name and an order. The body is a JSON array. It holds one object per entry of the list
 * given to the first constructor, or a single object from the second constructor's request plus
 * any levels of assurance set beforehand. send() builds the URL and headers, posts the array, and
 * passes the raw reply through parseResponse(). Any exception makes send() return null.
 */
package com.calrenor.sdk.apis.v3.fields;

import com.google.gson.Gson;
import com.calrenor.account.HttpClient;
import com.calrenor.account.AppPreferences;
import com.calrenor.sdk.apis.Request;
import com.calrenor.sdk.apis.Response;
import com.calrenor.sdk.apis.v3.fields.requests.AssignFieldRequest;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class AssignField extends Request {
    private ArrayList<AssignFieldRequest> assignFieldList = new ArrayList<>();
    /**
     * Read only in the single-field branch of send(), and only if set before send() runs; with a
     * non-empty list these values are never sent.
     */
    private String[] levelOfAssurances;
    private String documentId;
    private AssignFieldRequest assignFieldRequest;

    public AssignField(String packageID, String documentId, ArrayList<AssignFieldRequest> assignFieldList) {
        super(packageID);
        this.documentId = documentId;
        this.assignFieldList = assignFieldList;
    }


    public AssignField(String packageID, String documentId, AssignFieldRequest assignFieldRequest) {
        super(packageID);
        this.documentId = documentId;
        this.assignFieldRequest = assignFieldRequest;
    }


    public String[] getLevelOfAssurances() {
        return levelOfAssurances;
    }

    public void setLevelOfAssurances(String[] levelOfAssurances) {
        this.levelOfAssurances = levelOfAssurances;
    }

    @Override
    public Response parseResponse(Response response) {
        Response responsets = new Response();
        if (response.getJsonResponse() != null && !response.getJsonResponse().isEmpty()) {
            responsets = new Gson().fromJson(response.getJsonResponse(), Response.class);
        }

        responsets.setStatusCode(response.getStatusCode());
        responsets.setStatusMessage(response.getStatusMessage());
        return responsets;
    }

    @Override
    public Response send() {
        Response response = null;

        try {
            String url = AppPreferences.getString("url", "") + "/v4/packages/" + packageID + "/documents/" + documentId + "/fields/assign";
            HashMap<String, String> header = new HashMap<>();
            header.put("Content-Type", "application/json");
            header.put("Accept", "application/json");
            header.put("Authorization", "Bearer " + AppPreferences.getSecureString("access_token", ""));
            header.put("accept-language", AppPreferences.getString("language", ""));
            HttpClient.getInstance().setHeaders(header);
            JSONArray array = new JSONArray();

            // The list wins whenever it has entries; with a null or empty list the single request
            // is used instead, and if that is also null the dereference below throws, is caught,
            // and send() returns null.
            if (assignFieldList != null && !assignFieldList.isEmpty()) {
                for (int i = 0; i < assignFieldList.size(); i++) {
                    AssignFieldRequest request = assignFieldList.get(i);
                    JSONObject object = new JSONObject();
                    object.put("field_name", request.getFieldName());
                    object.put("order", request.getOrder());
                    array.put(object);
                }

            } else {
                // Single field, optionally with the accepted levels of assurance
                JSONObject object = new JSONObject();
                object.put("field_name", assignFieldRequest.getFieldName());
                object.put("order", assignFieldRequest.getOrder());

                if (levelOfAssurances != null) {
                    JSONArray jsonArray = new JSONArray();
                    for (String levelOfAssurance : levelOfAssurances) {
                        jsonArray.put(levelOfAssurance);
                    }

                    object.put("level_of_assurance", jsonArray);
                }

                array.put(object);
            }

            // Example: a list of two requests produces a body of two objects, each with field_name
            // and order, posted together in one call.
            response = HttpClient.getInstance().post(url, array.toString());
            response = parseResponse(response);
        } catch (Exception e) {
            e.printStackTrace();
            response = null;
        }
        return response;
    }
}
