/*
 * Requests a one-time code for signing one named field of one document in a package. Unlike the
 * workflow-based requests, the URL is keyed by `documentId` and the field is named in the JSON
 * body. `send` sets JSON, bearer-token and language headers on the shared `HttpClient` and posts.
 * It then passes the reply to `parseResponse`, which maps the body onto an `OtpResponse` and
 * copies the HTTP status.
 */
package com.calrenor.sdk.apis.v3.permissions;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.calrenor.account.AppPreferences;
import com.calrenor.account.HttpClient;
import com.calrenor.sdk.apis.Request;
import com.calrenor.sdk.apis.Response;
import com.calrenor.sdk.apis.v3.permissions.responses.OtpResponse;

import java.util.HashMap;

public class SignatureOtp extends Request {
    private String documentId;
    /**
     * Set only by the constructor and sent as the "field_name" property of the body.
     */
    private String fieldName;
    public SignatureOtp(String packageID, String documentId, String fieldName) {
        super(packageID);
        this.documentId = documentId;
        this.fieldName = fieldName;
    }

    @Override
    public Response send() {
        // Remains null when any step throws, so a failed call returns null, not an `OtpResponse`
        // with an error status.
        OtpResponse response = null;
        try {
            // The URL takes `documentId`, which `setDocumentId` may change before `send`.
            String url = AppPreferences.getString("url", "") + "/v4/packages/" + packageID + "/documents/" + documentId + "/otp";
            HashMap<String, String> headers = new HashMap<>();
            headers.put("Content-Type", "application/json");
            headers.put("Accept", "application/json");
            headers.put("Authorization", "Bearer " + AppPreferences.getSecureString("access_token", ""));
            headers.put("accept-language", AppPreferences.getString("language", ""));
            HttpClient.getInstance().addHeaders(headers);
            JsonObject jsonObject = new JsonObject();
            // The body has exactly one property, for example {"field_name":"Sig1"} when
            // `fieldName` is "Sig1".
            jsonObject.addProperty("field_name", fieldName);
            String body = jsonObject.toString();
            Response response1 = HttpClient.getInstance().post(url, body);
            response = parseResponse(response1);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return response;
    }

    public String getDocumentId() {
        return documentId;
    }

    public void setDocumentId(String documentId) {
        this.documentId = documentId;
    }

    @Override
    public OtpResponse parseResponse(Response response) {

        // An empty or null body leaves this default in place, so the status is still returned.
        OtpResponse resp = new OtpResponse();
        if (response.getJsonResponse() != null && !response.getJsonResponse().isEmpty()) {
            Gson gson = new Gson();
            resp = gson.fromJson(response.getJsonResponse(), OtpResponse.class);
        }

        // The HTTP status replaces any status fields Gson may have filled from the body.
        resp.setStatusCode(response.getStatusCode());
        resp.setStatusMessage(response.getStatusMessage());

        return resp;
    }
}
