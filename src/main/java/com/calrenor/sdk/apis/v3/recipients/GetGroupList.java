/*
 * Fetches one page of the account's groups. `send` builds a paged URL from the stored base URL,
 * adds JSON, bearer-token, language and enterprise headers, and calls GET on the shared
 * `HttpClient`. `parseResponse` reads the body as a bare array of groups and wraps them in a
 * `GroupListResponse`. If the body is not an array, it reads the whole body as a
 * `GroupListResponse` object instead. Unlike the contact list, there is no search header and no
 * total-record count.
 */
package com.calrenor.sdk.apis.v3.recipients;

import com.google.gson.Gson;
import com.calrenor.account.AppPreferences;
import com.calrenor.account.HttpClient;
import com.calrenor.sdk.apis.Request;
import com.calrenor.sdk.apis.Response;
import com.calrenor.sdk.apis.v3.recipients.responses.GroupListResponse;

import java.util.HashMap;

public class GetGroupList extends Request {
    private boolean isEnterprise;
    /**
     * Both go into the URL path as given, page size first.
     */
    private String pageNumber, recordsPerPage;

    public GetGroupList(String pageNumber, String recordsPerPage, boolean isEnterprise) {
        super(null);
        this.pageNumber = pageNumber;
        this.recordsPerPage = recordsPerPage;
        this.isEnterprise = isEnterprise;
    }

    @Override
    public Response parseResponse(Response response) {
        GroupListResponse groupListResponse = new GroupListResponse();
        try {
            Gson gson = new Gson();
            // An array body fills the list; an object body makes Gson throw and leads to the catch
            // branch.
            GroupListResponse.Group[] list = gson.fromJson(response.getJsonResponse(), GroupListResponse.Group[].class);
            if (list != null) {
                for (int i = 0; i < list.length; i++) {
                    groupListResponse.groupList.add(list[i]);
                }
            }

            // Status is copied only on this array path.
            groupListResponse.setStatusCode(response.getStatusCode());
            groupListResponse.setStatusMessage(response.getStatusMessage());
        }
        catch(Exception ex)
        {
            Gson gson = new Gson();
            // On this fallback path the status fields are not set, and the result is null if Gson
            // returns null.
            groupListResponse = gson.fromJson(response.getJsonResponse(),GroupListResponse.class);
        }

        return groupListResponse;
    }

    @Override
    public Response send() {
        GroupListResponse response = null;
        try {

            // For example, `recordsPerPage` "10" and `pageNumber` "1" give
            // /v4/settings/groups/10/1.
            String url = AppPreferences.getString("url", "") + "/v4/settings/groups/" + recordsPerPage + "/" + pageNumber;

            HashMap<String, String> headers = new HashMap<>();
            headers.put("Content-Type", "application/json");
            headers.put("Accept", "application/json");
            headers.put("Authorization", "Bearer " + AppPreferences.getSecureString("access_token", ""));
            headers.put("accept-language", AppPreferences.getString("language", ""));
            // Sent as the text "true" or "false".
            headers.put("x-enterprise", String.valueOf(isEnterprise));
            HttpClient.getInstance().addHeaders(headers);
            Response response1 = HttpClient.getInstance().get(url);
            // The cast holds because `parseResponse` returns a `GroupListResponse` or null; any
            // exception makes `send` return null.
            response = (GroupListResponse) parseResponse(response1);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return response;
    }
}
