/*
 * Saves a security question and answer for the signed-in user by POSTing question, answer and
 * password as JSON to /v4/settings/profile/security under the stored base url. send attaches the
 * stored access token and language as headers on the shared HttpClient, then hands the reply to
 * parseResponse. The result is a Response carrying the reply's status code and message. On any
 * exception, send prints it and returns null.
 */
package com.calrenor.sdk.apis.v3.account;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.calrenor.account.AppPreferences;
import com.calrenor.account.HttpClient;
import com.calrenor.sdk.apis.Request;
import com.calrenor.sdk.apis.Response;

import java.util.HashMap;

public class SecurityQuestion extends Request {


    private String question;
    private String answer;
    /**
     * The password travels in the same body as the new question and answer.
     */
    private String password;

    public SecurityQuestion(String question, String answer, String password) {
        this.question = question;
        this.answer = answer;
        this.password = password;
    }


    @Override public Response parseResponse(Response mResponse) {
        Response response = new Response();
        if (mResponse.getJsonResponse() != null && !(mResponse.getJsonResponse().isEmpty())) {
            response = new Gson().fromJson(mResponse.getJsonResponse(), Response.class);
        }
        // An empty body yields a plain new Response, so this method still returns the status
        // rather than null.
        response.setStatusCode(mResponse.getStatusCode());
        response.setStatusMessage(mResponse.getStatusMessage());
        return response;
    }

    @Override public Response send() {
        Response response = null;
        try {

            String url = AppPreferences.getString("url", "") + "/v4/settings/profile/security";

            HashMap<String, String> Headers = new HashMap<>();
            Headers.put("Content-Type", "application/json");
            Headers.put("Accept", "application/json");
            Headers.put("Authorization", "Bearer " + AppPreferences
                    .getSecureString("access_token", ""));
            Headers.put("accept-language", AppPreferences.getString("language", ""));
            HttpClient.getInstance().setHeaders(Headers);

            JsonObject params = new JsonObject();
            params.addProperty("question",question);
            params.addProperty("answer", answer);
            params.addProperty("password", password);

            response = parseResponse(HttpClient.getInstance().post(url, params.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }
}
