/*
 * Sends a PUT that fills an initials field of a document with an image, optionally applying it to
 * all, and converts the reply into a Response carrying the HTTP status. Any exception makes send()
 * return null.
 */
package com.calrenor.sdk.apis.v3.fields;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.calrenor.account.HttpClient;
import com.calrenor.account.AppPreferences;
import com.calrenor.sdk.apis.Request;
import com.calrenor.sdk.apis.Response;

import java.util.HashMap;

public class FillInitials extends Request {

    private String signatureImage;
    private String fieldName;
    private String documentID;
    /**
     * Sent unchanged as the apply_to_all flag of the body.
     */
    private boolean applyToAll;

    public FillInitials(String packageID, String documentID, String fieldName, String signatureImage, boolean applyToAll) {
        super(packageID);
        this.documentID = documentID;
        this.fieldName = fieldName;
        this.signatureImage = signatureImage;
        this.applyToAll = applyToAll;
    }

    public String getDocumentID() {
        return documentID;
    }

    /**
     * The URL is built inside send(), so changing the document ID here changes where the next
     * send() call goes.
     */
    public void setDocumentID(String documentID) {
        this.documentID = documentID;
    }

    public boolean isApplyToAll() {
        return applyToAll;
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
            String url = AppPreferences.getString("url", "") + "/v4/packages/" + packageID + "/documents/" + documentID + "/initial";
            HashMap<String, String> header = new HashMap<>();
            header.put("Content-Type", "application/json");
            header.put("Accept", "application/json");
            header.put("Authorization", "Bearer " + AppPreferences.getSecureString("access_token", ""));
            header.put("accept-language", AppPreferences.getString("language", ""));

            HttpClient.getInstance().setHeaders(header);
            JsonObject body = new JsonObject();
            body.addProperty("field_name", fieldName);
            // The image string goes into the body as it is, and the field name beside it selects
            // which initials field receives it.
            body.addProperty("image", signatureImage);
            body.addProperty("apply_to_all", applyToAll);

            response = HttpClient.getInstance().put(url, body.toString());
            response = parseResponse(response);
        } catch (Exception e) {
            e.printStackTrace();
            response = null;
        }
        return response;
    }
}
