/*
 * Asks the CSC service under SigningSession.baseUrl to send a one-time password for one
 * credential. send posts the credential ID using the session's authorization header, then
 * parseResponse builds a plain Response from the body and copies the HTTP status onto it. A
 * missing error description is filled from the status message. Any exception is printed and makes
 * send return null.
 */
package com.calrenor.sdk.apis.csc;

import com.google.gson.Gson;
import com.calrenor.account.HttpClient;
import com.calrenor.account.SigningSession;
import com.calrenor.sdk.apis.Request;
import com.calrenor.sdk.apis.Response;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Send OTP API
 */
public class SendOtpRequest extends Request {

    /**
     * Posted as "credentialID". It is set by the constructor or by setCredentialId before send.
     */
    private String credentialId;

    public SendOtpRequest(String credentialID) {
        setCredentialId(credentialID);
    }

    @Override
    public Response send() {
        Response result = null;
        try {
            String url = SigningSession.baseUrl + "credentials/sendOTP";
            HashMap<String, String> headers = new HashMap<>();
            headers.put("Content-Type", "application/json");
            // The session header is used as it stands, so it must already hold both the scheme and
            // the token.
            headers.put("Authorization", SigningSession.authorizationHeader);
            HttpClient.getInstance().setHeaders(headers);
            JSONObject data = new JSONObject();
            data.put("credentialID", credentialId);
            Response response = HttpClient.getInstance().post(url, data.toString());
            result = parseResponse(response);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public Response parseResponse(Response response) {
        // The empty Response is kept when the body is null or empty, so the status can still be
        // attached.
        Response r = new Response();
        if (response.getJsonResponse() != null && !response.getJsonResponse().isEmpty()) {
            r = new Gson().fromJson(response.getJsonResponse(), Response.class);
        }
        r.setStatusCode(response.getStatusCode());
        r.setStatusMessage(response.getStatusMessage());
        // Example: with no error description in the body and status message "Unauthorized",
        // errorDescription becomes "Unauthorized".
        if ((r.getErrorDescription() == null || r.getErrorDescription().isEmpty()) && r.getStatusMessage() != null && !r.getStatusMessage().isEmpty())
            r.setErrorDescription(r.getStatusMessage());
        return r;
    }

    public void setCredentialId(String credentialId) {
        this.credentialId = credentialId;
    }
}
