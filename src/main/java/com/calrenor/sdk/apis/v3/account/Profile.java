/*
 * Fetches the user's profile with a GET to /v4/settings/profile and parses it into
 * ProfileResponse, replacing a null job title or company name with an empty string. The bearer
 * credential is the stored access token unless setTempAccessToken has supplied another one before
 * send. parseResponse is declared to return the base Response type, so send casts its result back
 * to ProfileResponse. Exceptions are printed and send returns null.
 */
package com.calrenor.sdk.apis.v3.account;

import com.google.gson.Gson;
import com.calrenor.account.AppPreferences;
import com.calrenor.account.HttpClient;
import com.calrenor.sdk.apis.Request;
import com.calrenor.sdk.apis.Response;
import com.calrenor.sdk.apis.v3.account.responses.ProfileResponse;

import java.util.HashMap;

public class Profile extends Request {


    /**
     * Null means the stored access token is used; once this is set, every later send on this
     * instance uses it instead.
     */
    private String tempAccessToken = null;


    @Override
    public Response parseResponse(Response mResponse) {
        ProfileResponse response = new ProfileResponse();
        if (mResponse.getJsonResponse() != null && !(mResponse.getJsonResponse().isEmpty())) {
            response = new Gson().fromJson(mResponse.getJsonResponse(), ProfileResponse.class);
            // These null checks cover a body that has no general section, in which case nothing is
            // changed. Example: a general section without a job title ends with a job title of ""
            // rather than null.
            if (response != null && response.getGeneral() != null) {
                if (response.getGeneral().getJobTitle() == null) {
                    response.getGeneral().setJobTitle("");
                }
                if (response.getGeneral().getCompanyName() == null) {
                    response.getGeneral().setCompanyName("");
                }
            }

        }

        response.setStatusCode(mResponse.getStatusCode());
        response.setStatusMessage(mResponse.getStatusMessage());
        return response;
    }

    @Override
    public Response send() {
        ProfileResponse response = null;
        try {

            String url = AppPreferences.getString("url", "") + "/v4/settings/profile";


            HashMap<String, String> Headers = new HashMap<>();
            Headers.put("Content-Type", "application/json");
            Headers.put("Accept", "application/json");

            if(tempAccessToken == null )
                 Headers.put("Authorization", "Bearer " + AppPreferences
                    .getSecureString("access_token", ""));
            else
                Headers.put("Authorization", "Bearer " + tempAccessToken);


            Headers.put("accept-language", AppPreferences.getString("language", ""));


            HttpClient.getInstance().setHeaders(Headers);


            response = (ProfileResponse) parseResponse(HttpClient.getInstance().get(url));


        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }



    public void setTempAccessToken(String tempAccessToken) {
        this.tempAccessToken = tempAccessToken;
    }

}
