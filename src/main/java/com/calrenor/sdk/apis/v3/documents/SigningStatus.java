/*
 * Asks for the signing status of one field of a document in a package by POSTing the field name to
 * the document's field status path. parseResponse maps the reply onto a signing status response,
 * or keeps an empty one when there is no body, and copies the HTTP status onto it. send returns
 * null if the request or the parsing throws.
 */
package com.calrenor.sdk.apis.v3.documents;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.calrenor.account.AppPreferences;
import com.calrenor.account.HttpClient;
import com.calrenor.sdk.apis.Request;
import com.calrenor.sdk.apis.Response;
import com.calrenor.sdk.apis.v3.documents.responses.SigningStatusResponse;

import java.util.HashMap;

public class SigningStatus extends Request
{
    private String documentID;
    private String fieldName;


    public SigningStatus(String access_token, String documentID, String fieldName)
    {
        super(access_token);
        this.documentID = documentID;
        this.fieldName = fieldName;
    }

    @Override
    public Response parseResponse(Response response) {
        // This default covers an empty or missing body, so the status still has an object to land
        // on.
        Response out = new SigningStatusResponse();
        if(response.getJsonResponse() != null &&
                !response.getJsonResponse().isEmpty())
        {
            out = new Gson().fromJson(response.getJsonResponse(),
                    SigningStatusResponse.class);
        }
        // The status is set after parsing, so it reflects the HTTP reply whatever the body held.
        out.setStatusCode(response.getStatusCode());
        out.setStatusMessage(response.getStatusMessage());
        return out;
    }

    @Override
    public Response send()
    {
        Response out  = null;
        try
        {
            String url = AppPreferences.getString("url", "")+"/v4/packages/"+packageID+"/documents/"+documentID + "/field/status";

            HashMap<String,String> headers = new HashMap<>();
            headers.put("Content-Type", "application/json");
            headers.put("Accept", "application/json");
            headers.put("Authorization", "Bearer " + AppPreferences.getSecureString("access_token", ""));
            headers.put("accept-language",AppPreferences.getString("language",""));

            // The headers must be on the client before post runs, since post takes only the URL
            // and the body.
            HttpClient.getInstance().setHeaders(headers);

            JsonObject jsonObject = new JsonObject();

            // The body is only the field name, for example {"field_name":"Signature1"}.
            jsonObject.addProperty("field_name", fieldName);

            out = parseResponse(HttpClient.getInstance().post(url, jsonObject.toString()));
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return out;
    }
}
