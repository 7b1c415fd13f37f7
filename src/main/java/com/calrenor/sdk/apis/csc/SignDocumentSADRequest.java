/*
 * Asks the service to sign one document of a package with a CSC credential, using
 * "/v4/csc/packages/{packageID}/documents/{documentId}/sign". The constructor stores every
 * argument through the setters. send fills the path from the package and document IDs, then builds
 * a JSON body. In that body, required values are always put, optional appearance values are put
 * only when non-empty, and the certificates are added as an array. The reply becomes a
 * VerificationResponse carrying the HTTP status. Any exception is printed and makes send return
 * null.
 */
package com.calrenor.sdk.apis.csc;

import com.google.gson.Gson;
import com.calrenor.account.AppPreferences;
import com.calrenor.account.HttpClient;
import com.calrenor.sdk.apis.Request;
import com.calrenor.sdk.apis.Response;
import com.calrenor.sdk.apis.v3.documents.responses.VerificationResponse;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * SH Sign API call.
 */
public class SignDocumentSADRequest extends Request {

    private String packageID;

    private String documentID;

    /**
     * Sent in the body as "access_token". It is separate from the stored token that send uses for
     * the Bearer header.
     */
    private String accessToken;

    private String sad;

    private String credentialId;

    /**
     * Copied in order into the "certificates" JSON array. A null array makes the loop in send
     * throw, which the catch turns into a null result.
     */
    private String[] certificates;

    private String fieldName;

    private String handSignatureImage;

    private String signingReason;

    private String signingLocation;

    private String contactInformation;

    private String appearanceDesign;

    private String sigingAlgo;

    private String signingServer;

    /**
     * The argument order differs from the field order, for example the certificates come last.
     * Callers must match this order position by position, because every parameter is a String
     * except the last.
     */
    public SignDocumentSADRequest(String accessToken, String sad, String credentialId, String packageID, String documentID, String fieldName, String handSignatureImage, String signingReason, String signingLocation, String contactInformation, String appearanceDesign, String sigingAlgo, String signingServer, String[] certificate) {
        setPackageID(packageID);
        setDocumentID(documentID);
        setAccessToken(accessToken);
        setSad(sad);
        setCredentialId(credentialId);
        setFieldName(fieldName);
        setHandSignatureImage(handSignatureImage);
        setSigningReason(signingReason);
        setSigningLocation(signingLocation);
        setContactInformation(contactInformation);
        setAppearanceDesign(appearanceDesign);
        setSigingAlgo(sigingAlgo);
        setSigningServer(signingServer);
        setCertificates(certificate);
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getAppearanceDesign() {
        return appearanceDesign;
    }

    public String getContactInformation() {
        return contactInformation;
    }

    public String[] getCertificate(){
        return certificates;
    }

    public String getCredentialId() {
        return credentialId;
    }

    public String getDocumentID() {
        return documentID;
    }

    public String getFieldName() {
        return fieldName;
    }

    public String getHandSignatureImage() {
        return handSignatureImage;
    }

    /**
     * Overrides the base Request accessor, so code that holds this only as a Request still sees
     * this package ID.
     */
    @Override
    public String getPackageID() {
        return packageID;
    }

    public String getSad() {
        return sad;
    }

    public String getSigingAlgo() {
        return sigingAlgo;
    }

    public String getSigningServer() {
        return signingServer;
    }

    public String getSigningLocation() {
        return signingLocation;
    }

    public String getSigningReason() {
        return signingReason;
    }

    @Override
    public Response send() {
        VerificationResponse result = null;
        try {
            String url = AppPreferences.getString("url", "") + "/v4/csc/packages/{packageID}/documents/{documentId}/sign";
            // String.replace throws on a null replacement, so a null package or document ID ends
            // in the catch and a null result.
            url = url.replace("{packageID}", getPackageID());
            url = url.replace("{documentId}", getDocumentID());
            HashMap<String, String> headers = new HashMap<String, String>();
            headers.put("Content-Type", "application/json");
            headers.put("Accept", "application/json");
            headers.put("Authorization", "Bearer " + AppPreferences.getSecureString("access_token", ""));
            HttpClient.getInstance().setHeaders(headers);
            JSONObject data = new JSONObject();
            // For the required keys, org.json's put removes the key when the value is null, so an
            // unset required field is left out of the body instead of being sent as null.
            data.put("access_token", getAccessToken());
            data.put("sad", getSad());
            data.put("credential_id", getCredentialId());
            data.put("signing_algo", getSigingAlgo());
            data.put("field_name", getFieldName());
            // Each optional key is sent only when its value is non-null and non-empty, so an empty
            // reason or location is left out of the body.
            if (getHandSignatureImage() != null && !getHandSignatureImage().isEmpty())
                data.put("hand_signature_image", getHandSignatureImage());
            if (getSigningReason() != null && !getSigningReason().isEmpty())
                data.put("signing_reason", getSigningReason());
            if (getSigningLocation() != null && !getSigningLocation().isEmpty())
                data.put("signing_location", getSigningLocation());
            if (getContactInformation() != null && !getContactInformation().isEmpty())
                data.put("contact_information", getContactInformation());
            if (getAppearanceDesign() != null && !getAppearanceDesign().isEmpty())
                data.put("appearance_design",  getAppearanceDesign());
            data.put("signing_server", getSigningServer());

            JSONArray array = new JSONArray();

            // The certificate order is kept in the array.
            for(String ar: certificates){
                array.put(ar);
            }

            data.put("certificates", array);

            Response response = HttpClient.getInstance().post(url, data.toString());
            result = (VerificationResponse) parseResponse(response);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public Response parseResponse(Response response) {
        // A null or empty body keeps the blank VerificationResponse. This parser does not fill the
        // error description from the status message.
        VerificationResponse r = new VerificationResponse();
        if (response.getJsonResponse() != null && !response.getJsonResponse().isEmpty()) {
            r = new Gson().fromJson(response.getJsonResponse(), VerificationResponse.class);
        }
        r.setStatusCode(response.getStatusCode());
        r.setStatusMessage(response.getStatusMessage());

        return r;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setAppearanceDesign(String appearanceDesign) {
        this.appearanceDesign = appearanceDesign;
    }

    public void setCertificates(String[] certificates) {
        this.certificates = certificates;
    }

    public void setContactInformation(String contactInformation) {
        this.contactInformation = contactInformation;
    }

    public void setCredentialId(String credentialId) {
        this.credentialId = credentialId;
    }

    public void setDocumentID(String documentID) {
        this.documentID = documentID;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public void setHandSignatureImage(String handSignatureImage) {
        this.handSignatureImage = handSignatureImage;
    }

    /**
     * Overrides the base Request setter, so setting the package ID through a Request reference
     * changes the value that send uses in the URL.
     */
    @Override
    public void setPackageID(String packageID) {
        this.packageID = packageID;
    }

    public void setSad(String sad) {
        this.sad = sad;
    }

    public void setSigingAlgo(String sigingAlgo) {
        this.sigingAlgo = sigingAlgo;
    }

    public void setSigningLocation(String signingLocation) {
        this.signingLocation = signingLocation;
    }

    public void setSigningReason(String signingReason) {
        this.signingReason = signingReason;
    }

    public void setSigningServer(String signingServer) {
        this.signingServer = signingServer;
    }
}
