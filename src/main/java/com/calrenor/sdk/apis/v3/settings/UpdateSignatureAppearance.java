/*
 * Sets the default appearance of the user's signature on the mobile endpoint. The constructor
 * stores a method value, an optional image and an optional text value. send builds a JSON body
 * from them and sends it with PUT, after setting access-token headers on the HTTP client.
 * parseResponse returns a Response holding any deserialized body plus the HTTP status code and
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
 * Updates signature appearance
 */
public class UpdateSignatureAppearance extends Request {

    private String method;
    /**
     * The image and text are optional; a null or empty value omits its key from the body.
     */
    private String uploadImage;
    private String textValue;

    public UpdateSignatureAppearance(String method, String uploadImage, String textValue) {
        this.method = method;
        this.uploadImage = uploadImage;
        this.textValue = textValue;
    }

    @Override
    public Response parseResponse(Response response) {
        Response responseMain = new Response();

        if(response.getJsonResponse() != null && (!response.getJsonResponse().isEmpty())) {
            responseMain =  new Gson().fromJson(response.getJsonResponse(), Response.class);
        }
        // The status is copied after parsing, so it reflects the HTTP result even when the body is
        // empty.
        responseMain.setStatusCode(response.getStatusCode());
        responseMain.setStatusMessage(response.getStatusMessage());

        return responseMain;
    }

    @Override
    public Response send() {
        try {
            String url = AppPreferences.getString("url", "") + "/v4/settings/signatures/appearance/mobile";

            HashMap headers = new HashMap<String, String>();
            headers.put("Content-Type", "application/json");
            headers.put("Accept", "application/json");
            headers.put("Authorization", "Bearer " + AppPreferences.getSecureString("access_token", ""));
            headers.put("accept-language", AppPreferences.getString("language", ""));
            HttpClient.getInstance().setHeaders(headers);

            JsonObject obj = new JsonObject();
            obj.addProperty("default_method", method);
            // Example: ("m", "IMG", null) sends {"default_method":"m","upload_image":"IMG"} and no
            // text_value.
            if(uploadImage != null && !uploadImage.isEmpty()){
                obj.addProperty("upload_image",uploadImage);
            }
            if(textValue!=null && !textValue.isEmpty()){
                obj.addProperty("text_value",textValue);
            }

            return parseResponse(HttpClient.getInstance().put(url, obj.toString()));

        } catch (Exception exception) {
            // Failures are printed and become a null return rather than an exception.
            exception.printStackTrace();
            return null;
        }
    }
}
