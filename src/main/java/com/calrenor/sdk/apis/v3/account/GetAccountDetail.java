/*
 * Fetches the account details with a GET to /v4/account under the stored base url and deserializes
 * the reply into GetAccountDetailResponse. The bearer credential is the OTP token when one has
 * been set through setOtpToken, and the stored access token otherwise. setOtpToken must therefore
 * be called before send to take effect. parseResponse copies the transport status onto the parsed
 * result, and a failure inside send is printed and yields null.
 */
package com.calrenor.sdk.apis.v3.account;

import com.google.gson.Gson;
import com.calrenor.account.AppPreferences;
import com.calrenor.account.HttpClient;
import com.calrenor.sdk.apis.Request;
import com.calrenor.sdk.apis.Response;
import com.calrenor.sdk.apis.v3.account.responses.GetAccountDetailResponse;

import java.util.HashMap;

public class GetAccountDetail extends Request {

    /**
     * Null by default. A non-null value overrides the stored access token for this instance's
     * requests only, because the stored preference is never written here.
     */
    private String otpToken;

    public String getOtpToken() {
        return otpToken;
    }

    public void setOtpToken(String otpToken) {
        this.otpToken = otpToken;
    }

    @Override public GetAccountDetailResponse parseResponse(Response mResponse) {
        GetAccountDetailResponse response = new GetAccountDetailResponse();
        if (mResponse.getJsonResponse() != null && !(mResponse.getJsonResponse().isEmpty())) {
            response = new Gson().fromJson(mResponse.getJsonResponse(), GetAccountDetailResponse.class);
        }
        response.setStatusCode(mResponse.getStatusCode());
        response.setStatusMessage(mResponse.getStatusMessage());
        return response;
    }


    @Override public GetAccountDetailResponse send() {
        GetAccountDetailResponse response = null;
        try {

            String url = AppPreferences.getString("url", "") + "/v4/account";

            HashMap<String, String> Headers = new HashMap<>();
            Headers.put("Content-Type", "application/json");
            Headers.put("Accept", "application/json");

            // Only null switches to the stored token; an empty OTP string is still used and
            // produces the header "Bearer ".
            if(otpToken != null)
                Headers.put("Authorization", "Bearer " + otpToken);
            else
                Headers.put("Authorization", "Bearer " + AppPreferences
                        .getSecureString("access_token", "") );


            Headers.put("accept-language", AppPreferences.getString("language", ""));
            HttpClient.getInstance().setHeaders(Headers);


            response = parseResponse(HttpClient.getInstance().get(url));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

}
