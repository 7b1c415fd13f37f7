/*
 * Fetches the sharing details of one package's workflow from the server and turns the reply into a
 * SharePackageResponse. send reads the base url, access token and language from AppPreferences,
 * puts the headers on the shared HttpClient and passes the GET result to parseResponse.
 * parseResponse accepts either a JSON array or a single object as the body. Any exception ends
 * with the response object built so far, or with null from send.
 */
package com.calrenor.sdk.apis.v3.workflow;

import com.google.gson.Gson;
import com.calrenor.account.AppPreferences;
import com.calrenor.account.HttpClient;
import com.calrenor.sdk.apis.Request;
import com.calrenor.sdk.apis.Response;
import com.calrenor.sdk.apis.v3.workflow.responses.SharePackageResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class SharePackage extends Request {
    public SharePackage(String packageID) {
        super(packageID);
    }

    @Override
    public Response parseResponse(Response response) {
        SharePackageResponse resp = new SharePackageResponse();
        try {

            try {
                if (response.getJsonResponse() != null && !response.getJsonResponse().isEmpty() && response.getJsonResponse() != null && !response.getJsonResponse().isEmpty()) {
                    Gson gson = new Gson();
                    // A body such as [{...},{...}] yields a two-element list. An object body makes
                    // Gson throw here, which sends control to the catch below.
                    SharePackageResponse.ShareDocument[] sharePackageResponses = gson.fromJson(response.getJsonResponse(), SharePackageResponse.ShareDocument[].class);
                    ArrayList<SharePackageResponse.ShareDocument> sharePackageResponseArrayList = new ArrayList<>(Arrays.asList(sharePackageResponses));
                    resp.setSharedDocumentList(sharePackageResponseArrayList);
                }
                // Status is copied even when the body is empty, so callers still see the HTTP
                // outcome.
                resp.setStatusCode(response.getStatusCode());
                resp.setStatusMessage(response.getStatusMessage());
            } catch (Exception e) {
                // The body may be a single object instead of a list
                if (response.getJsonResponse() != null && !response.getJsonResponse().isEmpty() && response.getJsonResponse() != null && !response.getJsonResponse().isEmpty()) {
                    Gson gson = new Gson();
                    // The object is parsed into a new SharePackageResponse, so the status has to
                    // be copied onto it again below.
                    resp = gson.fromJson(response.getJsonResponse(), SharePackageResponse.class);
                } else {
                    return resp;
                }
                try {
                    resp.setStatusCode(response.getStatusCode());
                    resp.setStatusMessage(response.getStatusMessage());
                } catch (Exception ex) {
                }
            }
        } catch (Exception e) {
        }
        return resp;
    }

    @Override
    public Response send() {
        try {

            // packageID is the id that was handed to the Request constructor.
            String URL = AppPreferences.getString("url", "") + "/v4/packages/" + packageID + "/workflow";

            HashMap<String, String> headers = new HashMap<>();
            headers.put("Content-Type", "application/json");
            headers.put("Accept", "application/json");
            headers.put("Authorization", "Bearer "
                    + AppPreferences.getSecureString("access_token", ""));
            headers.put("accept-language", AppPreferences.getString("language", ""));

            // The headers are held by the singleton client, so they must be set before the get
            // call below.
            HttpClient.getInstance().setHeaders(headers);

            return parseResponse(HttpClient.getInstance().get(URL, ""));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

}
