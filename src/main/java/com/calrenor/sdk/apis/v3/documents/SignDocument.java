/*
 * Signs one field of a document in a package by POSTing a JSON body. The body holds the field
 * name, hand signature image, reason, location, contact details, the stored user name and the
 * password. The optional setters for OTP, signing capacity, appearance design and server name must
 * be called before send, and each adds its key or header only when not null. parseResponse maps
 * the reply onto a verification response and copies the HTTP status. Network I/O failures,
 * timeouts included, come back as a verification response with the request-timeout status, while
 * other exceptions make send return null.
 */
package com.calrenor.sdk.apis.v3.documents;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.calrenor.account.AppPreferences;
import com.calrenor.account.HttpClient;
import com.calrenor.sdk.apis.Request;
import com.calrenor.sdk.apis.Response;
import com.calrenor.sdk.apis.v3.documents.responses.VerificationResponse;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.HashMap;

/**
 * This api is to
 * sign a field
 * of a specific document in the package.
 */
public class SignDocument extends Request {


    private String documentID;
    private String fieldName;
    private String signatureImage;
    private String reason;
    private String location;
    private String contactInfo;
    /**
     * password is sent in the body as user_password, while otp travels in the x-otp header
     * instead.
     */
    private String password;
    private String otp;
    private String signingCapacity;
    private String witnessSigningCapacity;
    private String appearanceDesign;

    /**
     * Sent as signing_server only when it has been set.
     */
    private String serverName;

    public SignDocument(String access_token, String documentID, String fieldName, String signatureImage) {
        super(access_token);
        this.documentID = documentID;
        this.fieldName = fieldName;
        this.signatureImage = signatureImage;
    }


    public String getOtp() {
        return otp;
    }

    @Override
    public Response parseResponse(Response response) {
        // This default covers an empty body, so callers still get a VerificationResponse carrying
        // the status.
        Response out = new VerificationResponse();
        if (response.getJsonResponse() != null &&
                !response.getJsonResponse().isEmpty()) {
            out = new Gson().fromJson(response.getJsonResponse(),
                    VerificationResponse.class);
        }

        out.setStatusCode(response.getStatusCode());
        out.setStatusMessage(response.getStatusMessage());
        return out;
    }


    @Override
    public Response send() {

        Response out = null;
        try {
            String url = AppPreferences.getString("url", "") + "/v4/packages/" +
                    packageID + "/documents/" + documentID + "/sign";

            JsonObject jsonObject = new JsonObject();

            jsonObject.addProperty("field_name", fieldName);
            jsonObject.addProperty("hand_signature_image", signatureImage);
            // reason, location, contactInfo and password are added even when null, unlike the
            // optional values below.
            jsonObject.addProperty("signing_reason", reason);
            jsonObject.addProperty("signing_location", location);
            jsonObject.addProperty("contact_information", contactInfo);
            // The user name comes from preferences, not from a field of this request.
            jsonObject.addProperty("user_name", AppPreferences.getString("user_name", ""));
            jsonObject.addProperty("user_password", password);
            // Only servers from version 7740 on get the skip_verification flag
            if(AppPreferences.getVersion() >= 7740L) {
                jsonObject.addProperty("skip_verification", Boolean.TRUE);
            }
            // Each optional value is added only when set, so an unset one leaves its key out of
            // the body.
            if(appearanceDesign != null) {
                jsonObject.addProperty("appearance_design", appearanceDesign);
            }
            if(signingCapacity != null) {
                jsonObject.addProperty("signing_capacity", signingCapacity);
            }
            if(witnessSigningCapacity != null) {
                jsonObject.addProperty("signing_capacity", witnessSigningCapacity);
            }
            if(serverName != null) {
                jsonObject.addProperty("signing_server", serverName);
            }
            HashMap<String, String> headers = new HashMap<String, String>();
            headers.put("Content-Type","application/json");
            headers.put("Accept", "application/json");
            headers.put("Authorization", "Bearer " + AppPreferences.getSecureString("access_token", ""));
            headers.put("accept-language",AppPreferences.getString("language",""));
            headers.put("x-base64", "false");

            // No x-otp header is sent unless setOtp was called with a non-null value.
            if(otp != null)
            headers.put("x-otp", otp);

            HttpClient.getInstance().setHeaders(headers);

            out = parseResponse((HttpClient.getInstance().post(url, jsonObject.toString())));
        } catch(SocketTimeoutException e1 ){
            out = new VerificationResponse();
            out.setStatusCode(Response.STATUS_CODE_REQUEST_TIMEOUT);
        }catch(IOException e2){
            out = new VerificationResponse();
            out.setStatusCode(Response.STATUS_CODE_REQUEST_TIMEOUT);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return out;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setContactInfo(String contactInfo) {
        this.contactInfo = contactInfo;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setOtp(String otp) {this.otp = otp;}

    public void setSigningCapacity(String signingCapacity) {this.signingCapacity = signingCapacity;}

    public void setWitnessSigningCapacity(String witnessSigningCapacity) {this.witnessSigningCapacity = witnessSigningCapacity;}

    public void setAppearanceDesign(String appeareanceDesign) {this.appearanceDesign = appeareanceDesign;}

	public void setServerName(String name) {
    	this.serverName = name;
    }

}
