/*
 * Starts login for a user ID: send posts the ID to the enrol endpoint, and parseResponse decides
 * the reply's shape. When the reply headers hold an authentication_methods key, the body is first
 * read as a QRAuthResponse to get its auth type, then kept or reparsed as an OTP or
 * no-authentication response. Without that header the body is read in the OtpResponse shape. The
 * chosen object then gets the HTTP status code and message.
 */
package com.fenmevex.sdk.apis.authentication;

import app.session.Prefs;
import app.gosign.auth.HttpRequestClient;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.fenmevex.sdk.apis.Request;
import com.calrenor.sdk.apis.Response;
import com.fenmevex.sdk.apis.authentication.responses.NoneAuthResponse;
import com.fenmevex.sdk.apis.authentication.responses.OTPAuthResponse;
import com.fenmevex.sdk.apis.authentication.responses.OtpResponse;
import com.fenmevex.sdk.apis.authentication.responses.QRAuthResponse;

import java.util.HashMap;

public class GenerateLoginAuthentication extends Request {

    private String userID;

    public GenerateLoginAuthentication(String userID) {
        this.userID = userID;
    }

    /**
     * Also copies the HTTP status code into the token info, which the status copy in parseResponse
     * does not reach; a body without token info throws here and parseResponse catches it, while an
     * absent or empty body gives null.
     */
    private NoneAuthResponse parseNoneAuthResponse(Response response) {
        NoneAuthResponse noneAuthResponse = null;
        if (response == null || response.getJsonResponse() == null || response.getJsonResponse().isEmpty()) {
        } else {
            noneAuthResponse = new Gson().fromJson(response.getJsonResponse(), NoneAuthResponse.class);
            noneAuthResponse.getTokenInfo().setStatusCode(response.getStatusCode());
        }
        return noneAuthResponse;
    }

    private OTPAuthResponse parseOTPAuthResponse(Response response) {
        OTPAuthResponse otpAuthResponse = null;
        if (response == null || response.getJsonResponse() == null || response.getJsonResponse().isEmpty()) {
        } else {
            otpAuthResponse = new Gson().fromJson(response.getJsonResponse(), OTPAuthResponse.class);
        }
        return otpAuthResponse;
    }

    /**
     * Used for replies without the authentication_methods header; null for an absent or empty
     * body.
     */
    private OtpResponse parseOldResponse(Response response) {
        OtpResponse otpResponse = null;
        if (response == null || response.getJsonResponse() == null || response.getJsonResponse().isEmpty()) {
        } else {
            otpResponse =  new Gson().fromJson(response.getJsonResponse(), OtpResponse.class);
        }
        return otpResponse;
    }


    @Override
    public Response parseResponse(Response response) {
        Response authResponse = null;
        try {
            // A null response throws here; the catch prints it and parseResponse returns null.
            if (response.getResponseHeaders() != null && response.getResponseHeaders().containsKey("authentication_methods")) {
                QRAuthResponse qrAuthResponse = new Gson().fromJson(response.getJsonResponse(), QRAuthResponse.class);

                // For example, an auth type of OTP reparses the same body as an OTPAuthResponse; a
                // missing auth type, or any type other than these three, ends with a thrown
                // exception or a null authResponse, and the method returns null.
                if(qrAuthResponse.getAuthType().equals("QR_CODE")){
                    authResponse = qrAuthResponse;
                }else if(qrAuthResponse.getAuthType().equals("OTP")){
                    authResponse = parseOTPAuthResponse(response);
                }else if(qrAuthResponse.getAuthType().equals("NO_AUTHENTICATION")){
                    authResponse = parseNoneAuthResponse(response);
                }
            } else {
                authResponse = parseOldResponse(response);
            }
            authResponse.setStatusCode(response.getStatusCode());
            authResponse.setStatusMessage(response.getStatusMessage());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return authResponse;
    }

    @Override
    public Response send() {
        Response response = null;
        try {
            String URL = Prefs.getUrl() + "/v1/user/enrol";

            // set the request headers
            HashMap<String, String> headers = new HashMap<>();
            headers.put("Content-Type", "application/json");
            headers.put("Accept", "application/json");
            // Enrolment is authorised with the client access token from Prefs, not the user access
            // token used by the profile and revoke calls.
            headers.put("Authorization", "Bearer "+ Prefs.getClientAccessToken());
            headers.put("accept-language", Prefs.getLanguage());

            // set the header to the request client
            HttpRequestClient.getInstance().setHeaders(headers);

            // construct the request body JSON
            JsonObject body = new JsonObject();
            body.addProperty("user_id", userID);

            response = HttpRequestClient.getInstance().sendPostRequest(URL, body.toString());
            response = parseResponse(response);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }
}
