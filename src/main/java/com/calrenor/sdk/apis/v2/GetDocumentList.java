/*
 * Fetches one page of documents with a given status and turns the reply into a
 * DocumentListResponse. The constructor fixes the status, page number and page size, which send
 * places in the URL path, and an optional name set with setDocumentName before send goes out as a
 * search header. parseResponse first tries to read the body as an array of DocumentDetailResponse
 * and copies seven fields of each into a lighter DocumentResponse added to the list. If that parse
 * throws, it reads the body as a single DocumentListResponse object instead.
 */
package com.calrenor.sdk.apis.v2;

import com.google.gson.Gson;
import com.calrenor.account.AppPreferences;
import com.calrenor.account.HttpClient;
import com.calrenor.sdk.apis.Request;
import com.calrenor.sdk.apis.Response;
import com.calrenor.sdk.apis.v2.responses.DocumentDetailResponse;
import com.calrenor.sdk.apis.v2.responses.DocumentListResponse;
import com.calrenor.sdk.apis.v2.responses.DocumentResponse;

import java.util.HashMap;

public class GetDocumentList extends Request {

    private String documentStatus;
    /**
     * Page number and page size are kept as strings and concatenated into the URL exactly as
     * given.
     */
    private String pageNumber;
    private String recordsPerPage;
    /**
     * Stays null unless setDocumentName is called, and while it is null or empty no search header
     * is sent.
     */
    private String documentName;

    public GetDocumentList(String documentStatus, String pageNumber, String recordsPerPage) {
        this.documentStatus = documentStatus;
        this.pageNumber = pageNumber;
        this.recordsPerPage = recordsPerPage;
    }


    @Override
    public Response parseResponse(Response response) {
        // Created up front so the array path can append to its list; the catch path replaces it
        // with a newly parsed object.
        DocumentListResponse documentListResponse = new DocumentListResponse();
        try {
            // The response is expected to be an array of documents; otherwise it is parsed as a list object
            DocumentDetailResponse[] documentResponses = new Gson().fromJson(response.getJsonResponse(), DocumentDetailResponse[].class);
            // Gson returns null for a null or empty body instead of throwing, so in that case the
            // list stays empty and only the status is set.
            if (documentResponses != null) {
                for (int documentIndex = 0; documentIndex < documentResponses.length; documentIndex++) {
                    // Each element is flattened into a new DocumentResponse, and only the seven
                    // fields set below carry over into the list entry.
                    DocumentResponse documentResponse = new DocumentResponse();
                    DocumentDetailResponse documentDetailResponse = documentResponses[documentIndex];
                    documentResponse.setDocumentId(documentDetailResponse.getDocumentId());
                    documentResponse.setDocumentName(documentDetailResponse.getDocumentName());
                    documentResponse.setDocumentStatus(documentDetailResponse.getDocumentStatus());
                    documentResponse.setDocumentOwner(documentDetailResponse.getDocumentOwner());
                    documentResponse.setNextSigner(documentDetailResponse.getNextSigner());
                    documentResponse.setModifiedOn(documentDetailResponse.getModifiedOn());
                    documentResponse.setOwnerName(documentDetailResponse.getOwnerName());
                    documentListResponse.documentList.add(documentResponse);
                }
            }
            // Status code and message are copied on the array path as well as the object path.
            documentListResponse.setStatusCode(response.getStatusCode());
            documentListResponse.setStatusMessage(response.getStatusMessage());

        } catch (Exception e) {
            // A body that is an object rather than an array makes Gson throw, and the body is
            // re-read as a DocumentListResponse. Here the status code and message are copied too.
            documentListResponse = new Gson().fromJson(response.getJsonResponse(), DocumentListResponse.class);
            // If the body is not a valid object either, the fromJson above throws from inside this
            // catch and leaves parseResponse; send then catches it, prints it and returns null.
            documentListResponse.setStatusCode(response.getStatusCode());
            documentListResponse.setStatusMessage(response.getStatusMessage());
        }

        return documentListResponse;
    }

    @Override
    public Response send() {
        Response response = null;
        try {
            String url = AppPreferences.getString("url", "") + "/v2/documents/" + documentStatus + "/" + recordsPerPage + "/" + pageNumber;
            HashMap<String, String> headers = new HashMap<>();
            headers.put("Content-Type", "application/json");
            headers.put("Accept", "application/json");
            // The folder header is fixed to inbox on every call.
            headers.put("x-folder", "inbox");
            if (documentName != null && !documentName.isEmpty()) {
                headers.put("x-search-text", documentName);
            }
            headers.put("Authorization", "Bearer " + AppPreferences.getSecureString("access_token", ""));
            headers.put("accept-language", AppPreferences.getString("language", ""));
            HttpClient.getInstance().setHeaders(headers);
            response = parseResponse(HttpClient.getInstance().get(url));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Takes effect only if called before send, and it only changes the x-search-text header.
     */
    public void setDocumentName(String documentName) {
        this.documentName = documentName;
    }
}
