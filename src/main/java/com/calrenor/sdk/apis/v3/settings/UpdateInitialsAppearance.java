/*
 * Sets how the user's initials are rendered by default. The constructor stores a method value, an
 * optional image and an optional text value. send puts them in a JSON body and sends it with PUT
 * to the initials appearance endpoint, using access-token headers set on the HTTP client first.
 * parseResponse returns a Response with any deserialized body plus the HTTP status code and
 * message.
 */
package com.calrenor.sdk.apis.v3.settings;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.calrenor.account.AppPreferences;
import com.calrenor.account.HttpClient;
import com.calrenor.sdk.apis.Request;
import com.calrenor.sdk.apis.Response;

import java.util.HashMap;

/**
 * Updates initials appearance
 */
public class UpdateInitialsAppearance extends Request {

    private String method;
    /**
     * The image and text are optional: null or empty values are left out of the body.
     */
    private String uploadImage;
    private String textValue;


    public UpdateInitialsAppearance(String method, String uploadImage, String textValue) {
        this.method = method;
        this.uploadImage = uploadImage;
        this.textValue = textValue;
    }

    @Override
    public Response parseResponse(Response response) {
        Response responseMain = new Response();

        // An absent or empty body leaves a blank Response that still gets the status code and
        // message.
        if(response.getJsonResponse() != null && (!response.getJsonResponse().isEmpty())) {
            responseMain =  new Gson().fromJson(response.getJsonResponse(), Response.class);
        }
        responseMain.setStatusCode(response.getStatusCode());
        responseMain.setStatusMessage(response.getStatusMessage());

        return responseMain;
    }

    @Override
    public Response send() {
        try {
            String url = AppPreferences.getString("url", "") + "/v4/settings/signatures/appearance/initials";

            HashMap headers = new HashMap<String, String>();
            headers.put("Content-Type", "application/json");
            headers.put("Accept", "application/json");
            headers.put("Authorization", "Bearer " + AppPreferences.getSecureString("access_token", ""));
            headers.put("accept-language", AppPreferences.getString("language", ""));
            HttpClient.getInstance().setHeaders(headers);

            JsonObject obj = new JsonObject();
            // default_method is always set, while the other two keys depend on their values.
            obj.addProperty("default_method", method);
            // Example: arguments ("m", "", "AB") produce {"default_method":"m","text_value":"AB"},
            // with no upload_image key.
            if(uploadImage != null && !uploadImage.isEmpty()){
                obj.addProperty("upload_image",uploadImage);
            }
            if(textValue!=null && !textValue.isEmpty()){
                obj.addProperty("text_value",textValue);
            }

            return parseResponse(HttpClient.getInstance().put(url, obj.toString()));

        } catch (Exception ex) {
            // Any exception is printed and send returns null.
            ex.printStackTrace();
            return null;
        }
    }
}
