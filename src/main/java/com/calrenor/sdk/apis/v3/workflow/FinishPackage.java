/*
 * Moves a package to its finished state by sending a POST with an empty body to
 * /v4/packages/{id}/finish/. The id goes to the Request constructor, and send reads packageID,
 * which this class does not declare and inherits from Request. The reply becomes a base Response
 * carrying the HTTP status code and message.
 */
package com.calrenor.sdk.apis.v3.workflow;

import com.google.gson.Gson;
import com.calrenor.account.AppPreferences;
import com.calrenor.account.HttpClient;
import com.calrenor.sdk.apis.Request;
import com.calrenor.sdk.apis.Response;

import java.util.HashMap;

/**
 * This request will trigger a workflow transition to finish workflow state.
 */
public class FinishPackage extends Request {

  public FinishPackage(String documentId) {
    super(documentId);
  }

  @Override
  public Response parseResponse(Response response) {
    // Starts from an empty Response, so a reply without a body still carries the status.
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
      // This path ends with a slash, unlike the other package calls; id 42 gives
      // /v4/packages/42/finish/.
      url += "/v4/packages/" + packageID + "/finish/";

      HashMap<String, String> header = new HashMap<String, String>();
      header.put("Content-Type", "application/json");
      header.put("Accept", "application/json");
      header.put("Authorization", "Bearer " + AppPreferences.getSecurePreference("access_token",
          ""));
      header.put("accept-language", AppPreferences.getPreference("language", ""));
      HttpClient.getInstance().setHeaders(header);

      // Sends an empty string as the body, because the call carries no data.
      Response response = HttpClient.getInstance().post(url, "");
      apiResponse = parseResponse(response);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return apiResponse;
  }
}
