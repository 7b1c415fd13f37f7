/*
 * Asks the account API to compute the hash to be signed for one document field in a package. The
 * constructor passes its eleven arguments through setters. send fills the package and document
 * placeholders in the URL and puts JSON and bearer headers on the shared HTTP client. It builds a
 * body from the field name, the optional appearance details, the signing algorithm, the server and
 * the certificate array, posts it, and parseResponse maps the reply onto GetDocumentHashResponse.
 * All values except the certificate array are read through their getters, so overriding a getter
 * changes what is sent.
 */
package com.calrenor.sdk.apis.csc;

import com.google.gson.Gson;
import com.calrenor.account.AppPreferences;
import com.calrenor.account.HttpClient;
import com.calrenor.sdk.apis.Request;
import com.calrenor.sdk.apis.Response;
import com.calrenor.sdk.apis.csc.responses.GetDocumentHashResponse;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetDocumentHashRequest extends Request {
    private String packageID;
    private String documentID;
    private String fieldName;
    private String handSignatureImage;
    private String signingReason;
    private String signingLocation;
    private String contactInformation;
    private String appearanceDesign;
    private String sigingAlgo;
    private String signingServer;
    private String[] certificates;

    public GetDocumentHashRequest(String packageID,
                                  String documentID, String fieldName,
                                  String handSignatureImage, String signingReason,
                                  String signingLocation, String contactInformation,
                                  String appearanceDesign, String sigingAlgo, String signingServer, String[] certificates) {
        setPackageID(packageID);
        setDocumentID(documentID);
        setFieldName(fieldName);
        setHandSignatureImage(handSignatureImage);
        setSigningReason(signingReason);
        setSigningLocation(signingLocation);
        setContactInformation(contactInformation);
        setAppearanceDesign(appearanceDesign);
        setSigingAlgo(sigingAlgo);
        setSigningServer(signingServer);
        setCertificates(certificates);
    }

    public String getAppearanceDesign() {
        return appearanceDesign;
    }

    /**
     * Returns the stored array itself, and the setter stores the caller's reference, so changes to
     * that array show up in the next send.
     */
    public String[] getCertificate() {
        return certificates;
    }

    public String getContactInformation() {
        return contactInformation;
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
     * Overrides Request's accessor, so code holding this object as a Request reads the package id
     * set here; setPackageID below does the same for writes.
     */
    @Override
    public String getPackageID() {
        return packageID;
    }

    public String getSigingAlgo() {
        return sigingAlgo;
    }

    public String getSigningLocation() {
        return signingLocation;
    }

    public String getSigningReason() {
        return signingReason;
    }

    public String getSigningServer() {
        return signingServer;
    }

    @Override
    public Response parseResponse(Response responseObj) {
        // A null or empty body keeps the blank GetDocumentHashResponse, so the status code and
        // message still reach the caller.
        GetDocumentHashResponse getPreparedDocumentResponse = new GetDocumentHashResponse();
        if (responseObj.getJsonResponse() != null && !responseObj.getJsonResponse().isEmpty()) {
            getPreparedDocumentResponse = new Gson().fromJson(responseObj.getJsonResponse(), GetDocumentHashResponse.class);
        }
        getPreparedDocumentResponse.setStatusCode(responseObj.getStatusCode());
        getPreparedDocumentResponse.setStatusMessage(responseObj.getStatusMessage());
        // With no error description in the body, a non-empty status message is used as the
        // description.
        if ((getPreparedDocumentResponse.getErrorDescription() == null || getPreparedDocumentResponse.getErrorDescription().isEmpty())
                && (getPreparedDocumentResponse.getStatusMessage() != null && !getPreparedDocumentResponse.getStatusMessage().isEmpty())) {
            getPreparedDocumentResponse.setErrorDescription(getPreparedDocumentResponse.getStatusMessage());
        }
        return getPreparedDocumentResponse;
    }

    @Override
    public Response send() {
        GetDocumentHashResponse response = null;
        try {
            // The base url comes from stored preferences and defaults to empty, which leaves only
            // the path starting at /v4; the placeholders stay literal until they are replaced
            // below.
            String mainUrl = AppPreferences.getString("url", "") + "/v4/csc/packages/{packageID}/documents/{documentId}/hash";
            // Placeholders are replaced with plain text and no URL encoding, so package p1 and
            // document d2 give .../packages/p1/documents/d2/hash. A null id makes replace throw,
            // which is caught below, and send returns null.
            String url = mainUrl.replace("{packageID}", getPackageID()).replace("{documentId}", getDocumentID());
            HashMap<String, String> headers = new HashMap<String, String>();
            headers.put("Content-Type", "application/json");
            headers.put("Accept", "application/json");
            // Uses the account access token from secure preferences, not the CSC session header
            // used by the credential requests.
            headers.put("Authorization", "Bearer " + AppPreferences.getSecureString("access_token", ""));
            HttpClient.getInstance().addHeaders(headers);
            JSONObject request = new JSONObject();
            // field_name is put without a check; org.json removes a key when the value put is
            // null, so a null field name is left out of the body.
            request.put("field_name", getFieldName());
            // Each appearance option is sent only when non-empty, so a blank reason or location is
            // left out rather than sent as an empty string.
            if (getHandSignatureImage() != null && !getHandSignatureImage().isEmpty()) {
                request.put("hand_signature_image", getHandSignatureImage());
            }
            if (getSigningReason() != null && !getSigningReason().isEmpty()) {
                request.put("signing_reason", getSigningReason());
            }
            if (getSigningLocation() != null && !getSigningLocation().isEmpty()) {
                request.put("signing_location", getSigningLocation());
            }
            if (getContactInformation() != null && !getContactInformation().isEmpty()) {
                request.put("contact_information", getContactInformation());
            }
            if (getAppearanceDesign() != null && !getAppearanceDesign().isEmpty()) {
                request.put("appearance_design", getAppearanceDesign());
            }
            // Algorithm and server are put without the emptiness checks that the appearance
            // options get.
            request.put("signing_algo", getSigingAlgo());
            request.put("signing_server", getSigningServer());
            JSONArray jsonArray = new JSONArray();
            // Copies the certificates in order, and an empty array sends an empty list. A null
            // array throws here and, through the catch below, makes send return null.
            for (String certificate : certificates) {
                jsonArray.put(certificate);
            }
            request.put("certificates", jsonArray);
            response = (GetDocumentHashResponse) parseResponse(HttpClient.getInstance().post(url, request.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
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

    public void setDocumentID(String documentID) {
        this.documentID = documentID;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public void setHandSignatureImage(String handSignatureImage) {
        this.handSignatureImage = handSignatureImage;
    }

    @Override
    public void setPackageID(String packageID) {
        this.packageID = packageID;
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
