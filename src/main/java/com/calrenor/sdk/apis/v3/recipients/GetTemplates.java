/*
 * Fetches one page of saved workflow templates, optionally filtered by search text. `send` builds
 * a paged URL from the stored base URL. It adds bearer-token, JSON and enterprise headers, plus a
 * Base64 search header when `setSearchQuery` supplied text, and calls GET on the shared
 * `HttpClient`. `parseResponse` tries the body as a template list first; on a JSON syntax error it
 * reads the body as a `GetTemplateResponse` object. It then copies the status and the total-record
 * header onto the result.
 */
package com.calrenor.sdk.apis.v3.recipients;

import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.calrenor.account.AppPreferences;
import com.calrenor.account.HttpClient;
import com.calrenor.sdk.apis.Request;
import com.calrenor.sdk.apis.Response;
import com.calrenor.sdk.apis.v3.recipients.responses.GetTemplateResponse;
import com.calrenor.sdk.apis.v3.recipients.responses.GetWorkflowDetailsResponse;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class GetTemplates extends Request {
    private String pageNumber, recordsPerPage;
    private String searchQuery;
    /**
     * Passed as text straight into the "x-enterprise" header, so the caller chooses its exact
     * form.
     */
    private String enterprise;

    /**
     * Takes no package id; the implicit no-argument `Request` constructor runs and the URL never
     * uses `packageID`.
     */
    public GetTemplates(String pageNumber, String recordsPerPage, String enterprise) {
        this.pageNumber = pageNumber;
        this.recordsPerPage = recordsPerPage;
        this.enterprise = enterprise;
    }


    @Override
    public Response parseResponse(Response response) {

        GetTemplateResponse getPackageResponse = new GetTemplateResponse();
        // A `TypeToken` subclass keeps the generic element type that erasure would drop, so Gson
        // builds `Template` objects, not maps.
        Type listType = new TypeToken<ArrayList<GetWorkflowDetailsResponse.Documents.Template>>() {
        }.getType();
        Gson gson = new Gson();
        try {
            // An array body becomes the template list; an object body throws `JsonSyntaxException`
            // and falls through to the object parse.
            getPackageResponse.setTemplatesList(gson.fromJson(response.getJsonResponse(), listType));
        } catch (JsonSyntaxException ex) {
            // Other exception types are not caught here; they reach `send`'s catch, which returns
            // null.
            getPackageResponse = gson.fromJson(response.getJsonResponse(), GetTemplateResponse.class);
        }

        getPackageResponse.setStatusCode(response.getStatusCode());
        getPackageResponse.setStatusMessage(response.getStatusMessage());
        // The total count comes from the "x-total-records" response header, on both parse paths.
        getPackageResponse.setTotalRecords(response.getResponseHeaders().get("x-total-records"));
        return getPackageResponse;
    }

    @Override
    public Response send() {
        GetTemplateResponse response = null;
        try {
            // For example, `recordsPerPage` "25" and `pageNumber` "2" give
            // /v4/settings/templates/25/2.
            String url = AppPreferences.getString("url", "") + "/v4/settings/templates" + "/" + recordsPerPage + "/" + pageNumber;
            HashMap<String, String> headers = new HashMap<>();
            // No accept-language header is sent for this request.
            headers.put("Authorization", "Bearer " + AppPreferences.getSecureString("access_token", ""));
            headers.put("Content-Type", "application/json");
            headers.put("Accept", "application/json");
            headers.put("x-enterprise", enterprise);
            if (searchQuery != null && !searchQuery.isEmpty()) {
                // `NO_WRAP` keeps the encoded search text on one line, as a header value requires;
                // `trim` removes any edge whitespace.
                headers.put("x-search-text", Base64.encodeToString(searchQuery.getBytes(), Base64.NO_WRAP).trim());
            }
            HttpClient.getInstance().addHeaders(headers);
            Response response1 = HttpClient.getInstance().get(url);
            response = (GetTemplateResponse) parseResponse(response1);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return response;
    }

    public void setSearchQuery(String searchQuery) {
        this.searchQuery = searchQuery;
    }
}
