/*
 * Fetches the permissions for one workflow step of a document with an authenticated GET and parses
 * them into a PermissionsResponse. The document id goes to Request as packageID, and the order
 * string is kept here. send places both in the path, and parseResponse copies the transport status
 * code and message onto the result.
 */
package com.calrenor.sdk.apis.v2;

import com.google.gson.Gson;
import com.calrenor.account.AppPreferences;
import com.calrenor.account.HttpClient;
import com.calrenor.sdk.apis.Request;
import com.calrenor.sdk.apis.Response;
import com.calrenor.sdk.apis.v2.responses.PermissionsResponse;

import java.util.HashMap;

public class PermissionsRequest extends Request {

    private String order;

    /**
     * The order is stored as given and not checked; it becomes one segment of the URL path.
     */
    public PermissionsRequest(String packageID, String order) {
        super(packageID);
        this.order = order;
    }

    public String getOrder() {
        return order;
    }

    @Override
    public Response parseResponse(Response response) {
        Response d;
        // An empty or absent body gives an empty PermissionsResponse that carries only the status
        // code and message.
        if (response.getJsonResponse() == null || response.getJsonResponse().isEmpty())
            d = new PermissionsResponse();
        else {
            Gson gson = new Gson();
            d = gson.fromJson(response.getJsonResponse(), PermissionsResponse.class);
        }
        d.setStatusCode(response.getStatusCode());
        d.setStatusMessage(response.getStatusMessage());
        return d;
    }

    @Override
    public Response send() {
        // Null is returned if any step throws, since the catch only prints the exception.
        Response response = null;
        try {
            String url = AppPreferences.getString("url", "") + "/v2/documents/" + packageID + "/workflow/" + order + "/permissions";
            HashMap<String, String> headers = new HashMap<>();
            headers.put("Content-Type", "application/json");
            headers.put("Accept", "application/json");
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
     * Changing the order after construction changes the path used by the next send.
     */
    public void setOrder(String order) {
        this.order = order;
    }
}
