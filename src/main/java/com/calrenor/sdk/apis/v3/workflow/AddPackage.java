/*
 * Creates a package by POSTing a JSON body with an empty package_name and the workflow mode to
 * /v4/packages. send builds the URL from the stored url preference and sets the shared HttpClient
 * headers, including the bearer token and language. It then hands the raw reply to parseResponse,
 * which decodes the body into AddPackageResponse and copies the HTTP status onto it.
 */
package com.calrenor.sdk.apis.v3.workflow;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.calrenor.account.AppPreferences;
import com.calrenor.account.HttpClient;
import com.calrenor.sdk.apis.Request;
import com.calrenor.sdk.apis.Response;
import com.calrenor.sdk.apis.v3.workflow.responses.AddPackageResponse;

import java.util.HashMap;

public class AddPackage extends Request {

  private String workflowMode;

  public AddPackage(String workflowMode) {
    this.workflowMode = workflowMode;
  }

  @Override
  public Response parseResponse(Response response) {
    // Starts from an empty response, so the status code and message can still be set when the body
    // is null or empty.
    AddPackageResponse AddPackageResponse = new AddPackageResponse();
    if (response.getJsonResponse() != null &&
        !response.getJsonResponse().isEmpty()) {
      Gson gson = new Gson();
      AddPackageResponse = gson.fromJson(response.getJsonResponse(), AddPackageResponse.class);
    }
    AddPackageResponse.setStatusCode(response.getStatusCode());
    AddPackageResponse.setStatusMessage(response.getStatusMessage());
    return AddPackageResponse;
  }

  @Override
  public AddPackageResponse send() {
    AddPackageResponse apiResponse = null;
    try {
      String url = AppPreferences.getPreference("url", "");
      url += "/v4/packages";

      HashMap<String, String> headers = new HashMap<String, String>();
      headers.put("Content-Type", "application/json");
      headers.put("Accept", "application/json");
      headers.put("Authorization", "Bearer " + AppPreferences.getSecurePreference("access_token",
          ""));
      headers.put("accept-language", AppPreferences.getPreference("language", ""));
      // Headers are set on the shared HttpClient instance before the post, which is the call that
      // uses them.
      HttpClient.getInstance().setHeaders(headers);

      JsonObject json = new JsonObject();
      // package_name is always sent as an empty string; only workflow_mode varies with the
      // constructor argument.
      json.addProperty("package_name", "");
      json.addProperty("workflow_mode", this.workflowMode);
      Response response = HttpClient.getInstance().post(url, json.toString());
      apiResponse = (AddPackageResponse) parseResponse(response);

    } catch (Exception e) {
      e.printStackTrace();
    }
    return apiResponse;
  }
}
