/*
 * Fetches one page of the account's contacts, optionally filtered by a search text. `send` builds
 * a paged URL from the stored base URL. It adds JSON, bearer-token, language and enterprise
 * headers, plus a Base64 search header when `setSearchQuery` supplied text, and calls GET on the
 * shared `HttpClient`. `parseResponse` first reads the body as a bare array of contacts; if that
 * fails, it reads the body as a `ContactListResponse` object instead. The array path also records
 * the total record count from a response header.
 */
package com.calrenor.sdk.apis.v3.recipients;

import android.util.Base64;

import com.google.gson.Gson;
import com.calrenor.account.AppPreferences;
import com.calrenor.account.HttpClient;
import com.calrenor.sdk.apis.Request;
import com.calrenor.sdk.apis.Response;
import com.calrenor.sdk.apis.v3.recipients.responses.ContactListResponse;

import java.util.HashMap;

public class GetContactList extends Request {
    private boolean isEnterprise;
    /**
     * Both are inserted into the URL path as given, page size first.
     */
    private String pageNumber, recordsPerPage;
    /**
     * Optional; must be set through `setSearchQuery` before `send` to take effect.
     */
    private String searchQuery;
    public GetContactList(String pageNumber, String recordsPerPage, boolean isEnterprise) {
        super(null);
        this.pageNumber = pageNumber;
        this.recordsPerPage = recordsPerPage;
        this.isEnterprise = isEnterprise;
    }

    @Override
    public Response parseResponse(Response response) {
        ContactListResponse contactListResponse = new ContactListResponse();
        try {
            Gson gson = new Gson();
            // Expects a bare JSON array. An object body makes Gson throw, which switches to the
            // catch branch.
            ContactListResponse.Contact[] list = gson.fromJson(response.getJsonResponse(), ContactListResponse.Contact[].class);
            // Gson returns null for an empty body; the list is then left as is and only the status
            // and header are set.
            if (list != null) {
                for (int i = 0; i < list.length; i++) {
                    contactListResponse.contactList.add(list[i]);
                }
            }

            contactListResponse.setStatusCode(response.getStatusCode());
            contactListResponse.setStatusMessage(response.getStatusMessage());
            // The count is taken from the "x-total-records" response header, not from the body,
            // and is only set on the array path.
            contactListResponse.setTotalRecords(response.getResponseHeaders().get("x-total-records"));
        }
        catch(Exception ex)
        {
            Gson gson = new Gson();
            // Fallback for object-shaped bodies. Gson may return null here, so status is copied
            // only for a non-null result, and the total record count is never set on this path.
            contactListResponse = gson.fromJson(response.getJsonResponse(),ContactListResponse.class);
            if (contactListResponse != null) {
                contactListResponse.setStatusCode(response.getStatusCode());
                contactListResponse.setStatusMessage(response.getStatusMessage());
            }
        }

        return contactListResponse;
    }

    @Override
    public Response send() {
        ContactListResponse response = null;
        try {

            // For example, `recordsPerPage` "20" and `pageNumber` "3" give
            // /v4/settings/contacts/20/3.
            String url = AppPreferences.getString("url", "") + "/v4/settings/contacts/" + recordsPerPage + "/" + pageNumber;

            HashMap<String, String> headers = new HashMap<>();
            headers.put("Content-Type", "application/json");
            headers.put("Accept", "application/json");
            headers.put("Authorization", "Bearer " + AppPreferences.getSecureString("access_token", ""));
            headers.put("accept-language", AppPreferences.getString("language", ""));
            // Sent as the text "true" or "false".
            headers.put("x-enterprise", String.valueOf(isEnterprise));
            if(searchQuery != null && !searchQuery.isEmpty()) {
                // `NO_WRAP` keeps the encoded text on one line, since a header value cannot
                // contain line breaks; the bytes come from the platform default charset.
                headers.put("x-search-text", Base64.encodeToString(searchQuery.getBytes(),Base64.NO_WRAP).trim());
            }
            HttpClient.getInstance().addHeaders(headers);
            Response response1 = HttpClient.getInstance().get(url);
            // The cast holds because `parseResponse` returns either a `ContactListResponse` or
            // null.
            response = (ContactListResponse) parseResponse(response1);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return response;
    }

    public void setSearchQuery(String searchQuery) {
        this.searchQuery = searchQuery;
    }
}
