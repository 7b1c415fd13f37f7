/*
 * Queries the signing service for the details of one credential. The constructor stores the
 * credential ID and the optional choices for certificates, certificate info and auth info. send
 * reads the base URL and authorization header from SigningSession, puts them on the shared HTTP
 * client and builds a JSON body that includes only the options that are set, plus the stored
 * language. It posts the body and hands the reply to parseResponse, which maps it onto
 * CredentialsInfoResponse.
 */
package com.calrenor.sdk.apis.csc;

import com.google.gson.Gson;
import com.calrenor.account.AppPreferences;
import com.calrenor.account.SigningSession;
import com.calrenor.account.HttpClient;
import com.calrenor.sdk.apis.Request;
import com.calrenor.sdk.apis.Response;
import com.calrenor.sdk.apis.csc.responses.CredentialsInfoResponse;

import java.util.HashMap;

import org.json.JSONObject;

public class CredentialsInfoRequest extends Request {
    private String credentialId;
    private String certificates;
    /**
     * A boxed Boolean, so null can mean that the key is left out of the request while true and
     * false are both sent.
     */
    private Boolean certificateInfo;
    private Boolean authInfo;


    public CredentialsInfoRequest(String credentialId, String certificates, Boolean certificateInfo, Boolean authInfo) {
        setCredentialId(credentialId);
        setCertificates(certificates);
        setCertificateInfo(certificateInfo);
        setAuthInfo(authInfo);
    }

    public String getCredentialId() {
        return credentialId;
    }

    @Override
    public Response parseResponse(Response responseObj) {
        // A null or empty body keeps the blank CredentialsInfoResponse. Status code and message
        // are copied in either case, and an absent error description is filled from a non-empty
        // status message.
        CredentialsInfoResponse credentialsInfoResponse = new CredentialsInfoResponse();
        if (responseObj.getJsonResponse() != null && !responseObj.getJsonResponse().isEmpty()) {
            credentialsInfoResponse = new Gson().fromJson(responseObj.getJsonResponse(), CredentialsInfoResponse.class);
        }
        credentialsInfoResponse.setStatusCode(responseObj.getStatusCode());
        credentialsInfoResponse.setStatusMessage(responseObj.getStatusMessage());
        if ((credentialsInfoResponse.getErrorDescription() == null || credentialsInfoResponse.getErrorDescription().isEmpty())
                && (credentialsInfoResponse.getStatusMessage() != null && !credentialsInfoResponse.getStatusMessage().isEmpty())) {
            credentialsInfoResponse.setErrorDescription(credentialsInfoResponse.getStatusMessage());
        }
        return credentialsInfoResponse;
    }

    @Override
    public Response send() {
        CredentialsInfoResponse response = null;
        try {
            String url = SigningSession.baseUrl + "credentials/info";
            HashMap<String, String> headers = new HashMap<String, String>();
            headers.put("Content-Type", "application/json");
            headers.put("Authorization", SigningSession.authorizationHeader);
            HttpClient.getInstance().addHeaders(headers);
            JSONObject request = new JSONObject();
            request.put("credentialID", credentialId);
            // An empty certificates string is treated like null and not sent.
            if (certificates != null && !certificates.isEmpty()) {
                request.put("certificates", certificates);
            }
            // Only null flags are skipped, so false is sent explicitly while null leaves certInfo
            // out; authInfo below follows the same rule.
            if (certificateInfo != null) {
                request.put("certInfo", certificateInfo);
            }
            if (authInfo != null) {
                request.put("authInfo", authInfo);
            }
            // The language comes from stored preferences and defaults to en-US when none is saved.
            request.put("lang", AppPreferences.getString("language", "en-US"));
            response = (CredentialsInfoResponse) parseResponse(HttpClient.getInstance().post(url, request.toString()));
        } catch (Exception e) {
            // Any exception is printed and send returns null.
            e.printStackTrace();
        }
        return response;
    }

    public void setAuthInfo(Boolean authInfo) {
        this.authInfo = authInfo;
    }

    public void setCertificateInfo(Boolean certificateInfo) {
        this.certificateInfo = certificateInfo;
    }

    public void setCertificates(String certificates) {
        this.certificates = certificates;
    }

    public void setCredentialId(String credentialId) {
        this.credentialId = credentialId;
    }

}
