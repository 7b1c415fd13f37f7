/*
 * Asks the signing service to authorize a credential for one signature over a document hash,
 * optionally with a PIN and OTP. The constructor routes every argument through its setter, which
 * also trims the description. send reads the service base URL and authorization header from
 * SigningSession, builds the JSON body and posts it through the shared HTTP client. parseResponse
 * then maps the reply onto an AuthorizeCredentialsResponse.
 */
package com.calrenor.sdk.apis.csc;

import com.google.gson.Gson;
import com.calrenor.account.SigningSession;
import com.calrenor.account.HttpClient;
import com.calrenor.sdk.apis.Request;
import com.calrenor.sdk.apis.Response;
import com.calrenor.sdk.apis.csc.responses.AuthorizeCredentialsResponse;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AuthorizeCredentialsRequest extends Request {
    private String credentialId;
    private String documentName;
    private String pin;
    private String otp;
    private List<String> hash;

    public AuthorizeCredentialsRequest(String credentialId, List<String> hash, String pin, String otp, String documentName) {
        setCredentialId(credentialId);
        setHash(hash);
        setPin(pin);
        setOtp(otp);
        setDocumentName(documentName);
    }

    @Override
    public Response parseResponse(Response responseObj) {
        // A null or empty body leaves a blank response so the HTTP status still reaches the
        // caller; a missing error description is then filled from the status message.
        AuthorizeCredentialsResponse authorizeCredentialsResponse = new AuthorizeCredentialsResponse();
        if (responseObj.getJsonResponse() != null && !responseObj.getJsonResponse().isEmpty()) {
            authorizeCredentialsResponse = new Gson().fromJson(responseObj.getJsonResponse(), AuthorizeCredentialsResponse.class);
        }
        authorizeCredentialsResponse.setStatusCode(responseObj.getStatusCode());
        authorizeCredentialsResponse.setStatusMessage(responseObj.getStatusMessage());
        if ((authorizeCredentialsResponse.getErrorDescription() == null || authorizeCredentialsResponse.getErrorDescription().isEmpty())
                && (authorizeCredentialsResponse.getStatusMessage() != null && !authorizeCredentialsResponse.getStatusMessage().isEmpty())) {
            authorizeCredentialsResponse.setErrorDescription(authorizeCredentialsResponse.getStatusMessage());
        }
        return authorizeCredentialsResponse;
    }

    @Override
    public Response send() {
        AuthorizeCredentialsResponse response = null;
        try {
            String url = SigningSession.baseUrl + "credentials/authorize";
            HashMap<String, String> headers = new HashMap<String, String>();
            headers.put("Content-Type", "application/json");
            headers.put("Authorization", SigningSession.authorizationHeader);
            HttpClient.getInstance().addHeaders(headers);
            JSONObject request = new JSONObject();
            request.put("credentialID", credentialId);
            // Always requests exactly one signature, which matches the single hash sent below.
            request.put("numSignatures", 1);
            request.put("description", documentName);
            // Only the first hash of the list is sent, so hashes [h1, h2] give hash: [h1]; a null
            // or empty list leaves the key out.
            if (hash != null && hash.size() > 0) {
                JSONArray arr = new JSONArray();
                arr.put(hash.get(0));
                request.put("hash", arr);
            }
            // PIN and OTP are omitted entirely when null or empty rather than sent blank.
            if (pin != null && !pin.isEmpty()) {
                request.put("PIN", pin);
            }
            if (otp != null && !otp.isEmpty()) {
                request.put("OTP", otp);
            }
            response = (AuthorizeCredentialsResponse) parseResponse(HttpClient.getInstance().post(url, request.toString()));
        } catch (Exception e) {
            // Any exception is printed and send returns null.
            e.printStackTrace();
        }
        return response;
    }

    public void setCredentialId(String credentialId) {
        this.credentialId = credentialId;
    }


    public void setDocumentName(String documentName) {
        // Descriptions longer than 500 characters are cut to their first 500, so a 600-character
        // name keeps characters 0 to 499. A null name throws here, in the constructor, outside
        // send's catch.
        if (documentName.length() > 500) {
            this.documentName = documentName.substring(0, 500);
        } else {
            this.documentName = documentName;
        }

    }

    public void setHash(List<String> hash) {
        this.hash = hash;
    }

    public void setOtp(String otp) {
        this.otp = otp;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

}
