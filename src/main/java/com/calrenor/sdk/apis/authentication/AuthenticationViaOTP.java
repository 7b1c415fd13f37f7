/*
 * Asks the server at /v4/authentication/otp to send an OTP to a mobile number and returns the
 * parsed OtpResponse. The bearer token is the one given through setOtpToken when present,
 * otherwise the stored secure access_token. For that reason setOtpToken has to be called before
 * send to take effect.
 */
package com.calrenor.sdk.apis.authentication;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.calrenor.account.AppPreferences;
import com.calrenor.account.HttpClient;
import com.calrenor.sdk.apis.Request;
import com.calrenor.sdk.apis.Response;
import com.calrenor.sdk.apis.v3.permissions.responses.OtpResponse;

import java.util.HashMap;

public class AuthenticationViaOTP extends Request {

    private String mobileNo;
    private String otpToken;

    public AuthenticationViaOTP(String mobileNo) {
        // Passes null as the package ID; nothing in this class reads it.
        super(null);
        this.mobileNo = mobileNo;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    @Override
    public Response parseResponse(Response r) {
        // Starts from a fresh OtpResponse so that an empty body still returns a non-null object
        // carrying the status.
        OtpResponse response = new OtpResponse();

        if (r.getJsonResponse() != null && !r.getJsonResponse().isEmpty())
            response = new Gson().fromJson(r.getJsonResponse(), OtpResponse.class);
        response.setStatusCode(r.getStatusCode());
        response.setStatusMessage(r.getStatusMessage());
        return response;
    }

    @Override
    public Response send() {
        Response response = null;
        try {
            String url = AppPreferences.getString("url", "") + "/v4/authentication/otp";
            HashMap<String, String> headers = new HashMap<String, String>();
            headers.put("Content-Type", "application/json");
            headers.put("Accept", "application/json");
            // A token set through setOtpToken takes precedence over the user's stored access
            // token.
            if (otpToken != null) {
                headers.put("Authorization", "Bearer " + otpToken);
            } else {
                headers.put("Authorization", "Bearer " + AppPreferences.getSecureString("access_token", ""));
            }

            headers.put("accept-language", AppPreferences.getString("language", ""));
            HttpClient.getInstance().setHeaders(headers);
            JsonObject body = new JsonObject();
            // The body is the single JSON field mobile_number, sent as given with no reformatting.
            body.addProperty("mobile_number", mobileNo);
            Response r = HttpClient.getInstance().post(url, body.toString());
            response = parseResponse(r);
        } catch (Exception e) {
            // Exceptions are only printed; send then returns null.
            e.printStackTrace();
        }
        return response;
    }

    public void setOtpToken(String otpToken) {
        this.otpToken = otpToken;
    }
}
