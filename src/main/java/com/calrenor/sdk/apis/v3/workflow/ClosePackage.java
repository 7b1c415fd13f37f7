/*
 * Closes a package by sending a GET to /v4/packages/{packageID}/close with the inbox folder header
 * and the bearer token. parseResponse decodes any body into a base Response and copies the HTTP
 * status code and message onto it, including when the body is empty.
 */
package com.calrenor.sdk.apis.v3.workflow;

import com.google.gson.Gson;
import com.calrenor.account.AppPreferences;
import com.calrenor.account.HttpClient;
import com.calrenor.sdk.apis.Request;
import com.calrenor.sdk.apis.Response;

import java.util.HashMap;

public class ClosePackage extends Request {

  private String packageID;

  public ClosePackage(String packageID) {
    this.packageID = packageID;
  }

  @Override
  public Response parseResponse(Response response) {
    // Starts from an empty Response so that an empty or missing body still yields an object that
    // carries the status.
    Response apiResponse = new Response();
    if (response.getJsonResponse() != null &&
        !response.getJsonResponse().isEmpty()) {
      Gson gson = new Gson();
      apiResponse = gson.fromJson(response.getJsonResponse(), Response.class);
    }
    apiResponse.setStatusCode(response.getStatusCode());
    apiResponse.setStatusMessage(response.getStatusMessage());
    return apiResponse;
  }

  @Override
  public Response send() {
    Response apiResponse = null;
    try {
      String url = AppPreferences.getPreference("url", "");
      // packageID is appended as is, without encoding; with id 42 the path ends in
      // /v4/packages/42/close.
      url += "/v4/packages/" + packageID + "/close";

      HashMap<String, String> headers = new HashMap<String, String>();
      headers.put("Content-Type", "application/json");
      headers.put("Accept", "application/json");
      headers.put("x-folder", "inbox");
      headers.put("Authorization", "Bearer " + AppPreferences.getSecurePreference("access_token",
          ""));
      headers.put("accept-language", AppPreferences.getPreference("language", ""));
      HttpClient.getInstance().setHeaders(headers);

      // The close action goes out as a GET with no body.
      Response response = HttpClient.getInstance().get(url);
      apiResponse = parseResponse(response);

    } catch (Exception e) {
      e.printStackTrace();
    }
    return apiResponse;
  }
}
