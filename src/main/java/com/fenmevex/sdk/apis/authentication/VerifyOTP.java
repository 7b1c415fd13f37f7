/*
 * Verifies one-time passwords: send builds a body with the stored user ID and the given list
 * serialised under otp_info, posts it with the client access token, and parseResponse maps the
 * reply into an AuthenticationResponse carrying the HTTP status code and message.
 */
package com.fenmevex.sdk.apis.authentication;

import app.session.Prefs;
import app.gosign.auth.HttpRequestClient;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.fenmevex.sdk.apis.Request;
import com.calrenor.sdk.apis.Response;
import com.calrenor.sdk.apis.authentication.responses.AuthenticationResponse;
import com.fenmevex.sdk.models.OTPVerifyInfo;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

public class VerifyOTP extends Request {

    /**
     * Held by reference, so changes the caller makes to the list before send appear in the posted
     * body.
     */
    private List<OTPVerifyInfo> otpList;

    public VerifyOTP(List<OTPVerifyInfo> otpList){
        this.otpList = otpList;
    }

    @Override
    public Response parseResponse(Response response) {
        AuthenticationResponse authResponse = null;
        try {
            // Unlike the blank-object parsers, this starts from null, so an absent or empty body
            // makes the status calls throw, and the method returns null.
            if (response == null || response.getJsonResponse() == null || response.getJsonResponse().isEmpty()) {
            } else {
                authResponse = new Gson().fromJson(response.getJsonResponse(), AuthenticationResponse.class);
            }
            authResponse.setStatusCode(response.getStatusCode());
            authResponse.setStatusMessage(response.getStatusMessage());
        } catch (Exception e) {
        }
        return authResponse;
    }

    @Override
    public Response send() {
        Response response = null;
        try {
            String URL = Prefs.getUrl() + "/v1/authentication/otp/verify";

            // set the request headers
            HashMap<String, String> headers = new HashMap<>();
            headers.put("Content-Type", "application/json");
            headers.put("Accept", "application/json");
            headers.put("Authorization", "Bearer "+ Prefs.getClientAccessToken());
            headers.put("accept-language", Prefs.getLanguage());

            // set the header to the request client
            HttpRequestClient.getInstance().setHeaders(headers);

            // construct the request body JSON
            JsonObject body = new JsonObject();
            Gson gson = new Gson();

            body.addProperty("user_id", Prefs.getUserId());
            // The TypeToken keeps the List<OTPVerifyInfo> element type, which erasure would
            // otherwise drop, so each entry is serialised by its OTPVerifyInfo fields into a JSON
            // array.
            Type otpArray = new TypeToken<List<OTPVerifyInfo>>(){}.getType();

            JsonElement element = gson.toJsonTree(otpList, otpArray);
            body.add("otp_info", element);

            // Any exception is printed and send returns null.
            response = HttpRequestClient.getInstance().sendPostRequest(URL, body.toString());
            response = parseResponse(response);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }
}
