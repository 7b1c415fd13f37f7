/*
 * Updates the user's general profile by POSTing to /v4/settings/profile/general a JSON body that
 * holds only the non-null fields. Either constructor sets the user name. Job title and company
 * come from the four-argument constructor, and mobile from that constructor or setMobile. The
 * national id is sent only when setAllowUsersTOAddNID(true) and setUserNID have both been called
 * before send. parseResponse wraps the reply with its transport status, and a failure in send is
 * printed and yields null.
 */
package com.calrenor.sdk.apis.v3.account;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.calrenor.account.AppPreferences;
import com.calrenor.account.HttpClient;
import com.calrenor.sdk.apis.Request;
import com.calrenor.sdk.apis.Response;

import java.util.HashMap;

public class UpdateProfile extends Request {


    private String userName;
    private String jobTitle;
    private String company;
    private String mobile;
    private String user_national_id;
    /**
     * Defaults to false, so a national id set through setUserNID is left out of the body unless
     * this flag is also turned on.
     */
    private boolean isAllowUsersTOAddNID = false;


    public UpdateProfile(String userName) {
        this.userName = userName;
    }

    public UpdateProfile(String userName, String jobTitle, String company, String mobile) {
        this.userName = userName;
        this.jobTitle = jobTitle;
        this.company = company;
        this.mobile = mobile;
    }

    public String getMobile() {
        return mobile;
    }

    public String getUserNID() {
        return user_national_id;
    }

    @Override public Response parseResponse(Response mResponse) {
        Response response = new Response();
        if (mResponse.getJsonResponse() != null && !(mResponse.getJsonResponse().isEmpty())) {
            response = new Gson().fromJson(mResponse.getJsonResponse(), Response.class);
        }
        response.setStatusCode(mResponse.getStatusCode());
        response.setStatusMessage(mResponse.getStatusMessage());
        return response;
    }

    @Override public Response send() {
        Response response = null;
        try {

            String url = AppPreferences.getString("url", "") + "/v4/settings/profile/general";


            HashMap<String, String> Headers = new HashMap<>();
            Headers.put("Content-Type", "application/json");
            Headers.put("Accept", "application/json");
            Headers.put("Authorization", "Bearer " + AppPreferences
                    .getSecureString("access_token", "") );
            Headers.put("accept-language", AppPreferences.getString("language", ""));
            HttpClient.getInstance().setHeaders(Headers);


            JsonObject params = new JsonObject();
            // Null means the field is left out rather than sent as JSON null, while an empty
            // string is sent as "". Example: new UpdateProfile(name) posts only user_name.
            if (this.userName != null) {
                params.addProperty("user_name", userName);
            }
            if (this.jobTitle != null) {
                params.addProperty("job_title", jobTitle);
            }
            if (this.company != null) {
                params.addProperty("company_name", company);
            }
            if (this.mobile != null) {
                params.addProperty("mobile_number", mobile);
            }

            // Both conditions must hold; either one alone sends no user_national_id.
            if (isAllowUsersTOAddNID && this.user_national_id != null) {
                params.addProperty("user_national_id", this.user_national_id);
            }

            response = parseResponse(HttpClient.getInstance().post(url, params.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    public void setAllowUsersTOAddNID(boolean allowUsersTOAddNID) {
        isAllowUsersTOAddNID = allowUsersTOAddNID;
    }

    /**
     * Setting mobile after construction changes the mobile_number sent by the next send.
     */
    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setUserNID(String uid) {
        user_national_id = uid;
    }

}
