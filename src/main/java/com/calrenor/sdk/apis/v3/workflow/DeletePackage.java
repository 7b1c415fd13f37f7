/*
 * Deletes the package held in a PackageResponse by sending a DELETE to /v4/packages/{id}, with the
 * id taken from getPackageId. The reply is decoded into a base Response that carries the HTTP
 * status code and message, even when the body is empty.
 */
package com.calrenor.sdk.apis.v3.workflow;

import com.google.gson.Gson;
import com.calrenor.account.AppPreferences;
import com.calrenor.account.HttpClient;
import com.calrenor.sdk.apis.Request;
import com.calrenor.sdk.apis.Response;
import com.calrenor.sdk.apis.v3.workflow.responses.PackageResponse;

import java.util.HashMap;

public class DeletePackage extends Request {

  private PackageResponse aPackage;

  public DeletePackage(PackageResponse aPackage) {
    this.aPackage = aPackage;
  }

  /**
   * Returns the object given to the constructor; send reads it but does not change it.
   */
  public PackageResponse getPackage() {
    return aPackage;
  }

  @Override
  public Response parseResponse(Response response) {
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
      // If aPackage is null, this line throws; the exception is caught below and send returns
      // null.
      url += "/v4/packages/" + aPackage.getPackageId();

      HashMap<String, String> header = new HashMap<String, String>();
      header.put("Content-Type", "application/json");
      header.put("Accept", "application/json");
      header.put("Authorization", "Bearer " + AppPreferences.getSecurePreference("access_token",
          ""));
      header.put("accept-language", AppPreferences.getPreference("language", ""));
      HttpClient.getInstance().setHeaders(header);

      // null is passed as the request body, so the delete carries only the URL and headers.
      Response response = HttpClient.getInstance().delete(url, null);
      apiResponse = parseResponse(response);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return apiResponse;
  }
}
