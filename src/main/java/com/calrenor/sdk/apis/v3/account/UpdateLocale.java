/*
 * Updates the user's locale by POSTing to /v4/settings/profile/locale a JSON body that includes
 * country and timezone only where the matching flag allows it. The flags come from whichever of
 * the two constructors built the instance. send sets headers on the shared HttpClient, posts, and
 * hands the reply to parseResponse, which returns a Response with the raw status. A thrown
 * exception is printed and send returns null.
 */
package com.calrenor.sdk.apis.v3.account;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.calrenor.account.AppPreferences;
import com.calrenor.account.HttpClient;
import com.calrenor.sdk.apis.Request;
import com.calrenor.sdk.apis.Response;

import java.util.HashMap;

public class UpdateLocale extends Request {

    private String country;
    private String timeZone;
    private String language;
    /**
     * Each flag decides whether its value is put in the body at all, whether or not that value is
     * null.
     */
    private boolean isCountryChangeAllowed;

    private boolean isTimeZoneChangeAllowed;

    public UpdateLocale(String country, String timeZone, String language, boolean isCountryChangeAllowed,
                        boolean isTimeZoneChangeAllowed) {
        this.country = country;
        this.timeZone = timeZone;
        this.language = language;
        this.isCountryChangeAllowed = isCountryChangeAllowed;
        this.isTimeZoneChangeAllowed = isTimeZoneChangeAllowed;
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

            String url = AppPreferences.getString("url", "") + "/v4/settings/profile/locale";

            HashMap<String, String> Headers = new HashMap<>();
            Headers.put("Content-Type", "application/json");
            Headers.put("Accept", "application/json");
            Headers.put("Authorization", "Bearer " + AppPreferences
                    .getSecureString("access_token", "") );
            Headers.put("accept-language", AppPreferences.getString("language", ""));
            HttpClient.getInstance().setHeaders(Headers);


            JsonObject params = new JsonObject();
            // Example: with country allowed and time zone not, the body is {"country":<country>}.
            // With both flags false the body is {}, and that empty object is still posted.
            if (isCountryChangeAllowed) {
                params.addProperty("country", country);
            }

            if (isTimeZoneChangeAllowed) {
                params.addProperty("timezone", timeZone);
            }
            response = parseResponse(HttpClient.getInstance().post(url, params.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * This form does not set the language field, so it stays null.
     */
    public UpdateLocale(String country, String timeZone, boolean isCountryChangeAllowed, boolean isTimeZoneChangeAllowed) {
        this.country = country;
        this.timeZone = timeZone;
        this.isCountryChangeAllowed = isCountryChangeAllowed;
        this.isTimeZoneChangeAllowed = isTimeZoneChangeAllowed;

    }


}
