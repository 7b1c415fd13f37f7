/*
 * Uploads one file, read from a content Uri, into a package's documents on the server and returns
 * the reply as an UploadLibraryDocumentResponse. A caller builds it with the package id, file
 * name, Uri and Context, may attach a progress listener, then calls send. send builds the URL and
 * headers from stored preferences and puts the headers on the shared HttpClient. It then streams
 * the file and passes the raw Response through parseResponse, which copies the status code and
 * message onto the parsed body.
 */
package com.calrenor.sdk.apis.v3.documents;

import android.content.Context;
import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.calrenor.account.AppPreferences;
import com.calrenor.helpers.listeners.UploadProgressListener;
import com.calrenor.account.HttpClient;
import com.calrenor.sdk.apis.Request;
import com.calrenor.sdk.apis.Response;
import com.calrenor.sdk.apis.v3.recipients.responses.UploadLibraryDocumentResponse;

import java.util.HashMap;

public class UploadDocument extends Request {
    private Context context;
    private UploadProgressListener fileProgressListener;
    private String fileName;
    private Uri uri;

    public UploadDocument(String packageID, String fileName, Uri fileURI, Context context) {

        this.packageID = packageID;
        this.fileName = fileName;
        this.uri = fileURI;
        this.context = context;
    }

    @Override
    public Response parseResponse(Response response) {
        Response result = new UploadLibraryDocumentResponse();

        if (response.getJsonResponse() != null) {
            if (null != response.getJsonResponse()) {
                if (!response.getJsonResponse().isEmpty()) {
                    result = new Gson().fromJson(response.getJsonResponse(), UploadLibraryDocumentResponse.class);
                }
            }
        }
        result.setStatusCode(response.getStatusCode());
        result.setStatusMessage(response.getStatusMessage());

        return result;
    }

    /**
     * Must be called before send to take effect, because send reads this field when it runs; if it
     * is never set, null is passed to uploadFile.
     */
    public void setFileProgressListener(UploadProgressListener fileProgressListener) {
        this.fileProgressListener = fileProgressListener;
    }

    @Override
    public UploadLibraryDocumentResponse send() {
        UploadLibraryDocumentResponse uploadLibraryDocumentResponse = null;

        try {


            String baseUrl = AppPreferences.getString("url", "");
            String apiPath = baseUrl + "/v4/packages/" + packageID + "/documents";

            HashMap<String, String> headers = new HashMap<>();
            headers.put("Content-Type", "application/octet-stream");
            headers.put("Accept", "application/json");
            headers.put("Authorization", "Bearer " + AppPreferences.getSecureString("access_token", ""));
            headers.put("x-file-name", fileName);
            headers.put("x-convert-document", "true");
            headers.put("x-source", "API");
            headers.put("accept-language", AppPreferences.getString("language", ""));

            // The client is a singleton that holds these headers, so they have to be installed
            // before uploadFile runs.
            HttpClient.getInstance().setHeaders(headers);

            JsonObject jsonObject = new JsonObject();

            Response response = HttpClient.getInstance().uploadFile(apiPath, jsonObject.toString(), uri, context, fileProgressListener);
            Response rs = parseResponse(response);

            // The cast holds because parseResponse returns an UploadLibraryDocumentResponse on
            // every path; an exception anywhere in the try leaves this null, and send returns
            // null.
            uploadLibraryDocumentResponse = (UploadLibraryDocumentResponse) rs;


        } catch (Exception e) {
            e.printStackTrace();
        }

        return uploadLibraryDocumentResponse;
    }
}
