/*
 * Sends a DELETE for one named field of a document in a package, carrying the field name in a JSON
 * body. The reply becomes a Response whose status comes from the raw HTTP reply, and any exception
 * makes send() return null.
 */
package com.calrenor.sdk.apis.v3.fields;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.calrenor.account.HttpClient;
import com.calrenor.account.AppPreferences;
import com.calrenor.sdk.apis.Request;
import com.calrenor.sdk.apis.Response;

import java.util.HashMap;

public class DeleteDocumentField extends Request {
    private String documentID;
    private String fieldName;

    public DeleteDocumentField(String packageID, String documentID, String fieldName) {
       this.fieldName = fieldName;
       this.documentID = documentID;
       // Assigns the inherited package ID field directly instead of passing it to a superclass
       // constructor; send() reads it to build the URL.
       this.packageID = packageID;
    }

    public Response parseResponse(Response response) {
        Response response1 = new Response();
        if (response.getJsonResponse() != null && !response.getJsonResponse().isEmpty()) {
            response1 = new Gson().fromJson(response.getJsonResponse(), Response.class);
        }
        response1.setStatusCode(response.getStatusCode());
        response1.setStatusMessage(response.getStatusMessage());
        return response1;
    }

    @Override // com.calrenor.sdk.apis.Request
    public Response send() {
        Response response = null;
        try {
            HashMap hashMap = new HashMap();
            String url = AppPreferences.getString("url", "") + "/v4/packages/" + this.packageID + "/documents/" + this.documentID + "/fields";
            hashMap.put("Content-Type", "application/json");
            hashMap.put("Accept", "application/json");
            hashMap.put("Authorization", "Bearer " + AppPreferences.getSecureString("access_token", ""));
            hashMap.put("accept-language", AppPreferences.getString("language", ""));
            HttpClient.getInstance().setHeaders(hashMap);
            JsonObject body = new JsonObject();

            body.addProperty("field_name", this.fieldName);
            // The URL stops at /fields, so the field to remove is named only in the body passed
            // with the delete call.
            response = HttpClient.getInstance().delete(url, body.toString());
            return parseResponse(response);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
