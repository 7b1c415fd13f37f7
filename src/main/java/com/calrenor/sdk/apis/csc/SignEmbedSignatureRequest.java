/*
 * Sends a signature value back to the service so it can be embedded into a document field, using
 * "/v4/csc/packages/{packageID}/documents/{documentId}/embed_signature". The constructor stores
 * the package, document, field, state, signing server, signature and credential through the
 * setters. send fills the two path placeholders from the stored IDs, posts the other values as
 * JSON with the stored Bearer token, and passes the reply to parseResponse. parseResponse builds a
 * VerificationResponse holding the HTTP status. Any exception, including a null ID in the URL
 * step, is printed and makes send return null.
 */
package com.calrenor.sdk.apis.csc;

import com.google.gson.Gson;
import com.calrenor.account.AppPreferences;
import com.calrenor.account.HttpClient;
import com.calrenor.sdk.apis.Request;
import com.calrenor.sdk.apis.Response;
import com.calrenor.sdk.apis.v3.documents.responses.VerificationResponse;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * SH embed signature API call
 */
public class SignEmbedSignatureRequest extends Request {

    private String packageId;

    private String documentId;

    private String credentialId;

    private String fieldName;

    private String signingServer;

    /**
     * Posted unchanged as "state" next to the signature, so the server can match this call to the
     * signing step that came before it.
     */
    private String state;

    private String signature;

    /**
     * The argument order does not match the field order, for example the credential comes last and
     * the state comes before the signing server. All seven parameters are Strings, so the compiler
     * cannot catch a swapped argument.
     */
    public SignEmbedSignatureRequest(String packageId, String documentId, String fieldName, String state, String signingServer, String signature, String credentialId) {
        setPackageId(packageId);
        setDocumentId(documentId);
        setFieldName(fieldName);
        setState(state);
        setSigningServer(signingServer);
        setSignature(signature);
        setCredentialId(credentialId);
    }

    public String getCredentialId() {
        return credentialId;
    }

    public String getDocumentId() {
        return documentId;
    }

    public String getFieldName() {
        return fieldName;
    }

    /**
     * Supplies the package ID for the {packageID} placeholder in send. It is the only getter here
     * whose name differs from its setter.
     */
    public String getPId() {
        return packageId;
    }

    public String getSignature() {
        return signature;
    }

    public String getSigningServer() {
        return signingServer;
    }

    public String getState() {
        return state;
    }

    @Override
    public Response send() {
        VerificationResponse result = null;
        try {
            String url = AppPreferences.getString("url", "") + "/v4/csc/packages/{packageID}/documents/{documentId}/embed_signature";
            // Each placeholder appears once, so each replace fills exactly one path segment.
            // String.replace throws on a null replacement.
            url = url.replace("{packageID}", getPId());
            url = url.replace("{documentId}", getDocumentId());

            HashMap<String, String> headers = new HashMap<String, String>();
            headers.put("Content-Type", "application/json");
            headers.put("Accept", "application/json");
            headers.put("Authorization", "Bearer " + AppPreferences.getSecureString("access_token", ""));
            HttpClient.getInstance().setHeaders(headers);
            JSONObject data = new JSONObject();
            // org.json's put drops a key whose value is null, so any unset field is left out of
            // the body instead of being sent as null.
            data.put("field_name", getFieldName());
            data.put("signing_server", getSigningServer());
            data.put("state", getState());
            data.put("signature", getSignature());
            data.put("credential_id", getCredentialId());


            Response response = HttpClient.getInstance().post(url, data.toString());
            result = (VerificationResponse) parseResponse(response);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public Response parseResponse(Response response) {
        // A null or empty body keeps the blank VerificationResponse. No error-description fallback
        // is applied.
        VerificationResponse r = new VerificationResponse();
        if (response.getJsonResponse() != null && !response.getJsonResponse().isEmpty()) {
            r = new Gson().fromJson(response.getJsonResponse(), VerificationResponse.class);
        }
        r.setStatusCode(response.getStatusCode());
        r.setStatusMessage(response.getStatusMessage());

        return r;
    }

    public void setCredentialId(String credentialId) {
        this.credentialId = credentialId;
    }

    public void setDocumentId(String documentId) {
        this.documentId = documentId;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setSigningServer(String signingServer) {
        this.signingServer = signingServer;
    }

    public void setState(String state) {
        this.state = state;
    }
}
