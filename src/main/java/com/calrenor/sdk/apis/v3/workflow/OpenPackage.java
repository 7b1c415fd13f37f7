/*
 * Opens a package with a GET to /v4/packages/{packageID}/open, sending the inbox folder header and
 * the bearer token. An optional password and otp, set through the setters before send, travel as
 * the x-password and x-otp headers. The reply is decoded into a base Response, and the HTTP status
 * code and message are copied onto it.
 */
package com.calrenor.sdk.apis.v3.workflow;

import com.google.gson.Gson;
import com.calrenor.account.AppPreferences;
import com.calrenor.account.HttpClient;
import com.calrenor.sdk.apis.Request;
import com.calrenor.sdk.apis.Response;

import java.util.HashMap;

public class OpenPackage extends Request {

  private String packageID;
  private String password;
  private String otp;

  public OpenPackage(String packageID) {
    this.packageID = packageID;
  }

  public String getOtp() {
    return otp;
  }

  public String getPassword() {
    return password;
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
      url += "/v4/packages/" + packageID + "/open";

      HashMap<String, String> headers = new HashMap<String, String>();
      headers.put("Content-Type", "application/json");
      headers.put("Accept", "application/json");
      headers.put("x-folder", "inbox");
      headers.put("Authorization", "Bearer " + AppPreferences.getSecurePreference("access_token",
          ""));
      headers.put("accept-language", AppPreferences.getPreference("language", ""));
      // Added only when set; an empty string is still sent, since only null is checked.
      if (this.password != null) {
        headers.put("x-password", password);
      }
      // Same rule as the password: the x-otp header is left out only when otp is null.
      if (this.otp != null) {
        headers.put("x-otp", otp);
      }

      // The headers, including any password or otp, must be set before get, which uses them for
      // this request.
      HttpClient.getInstance().setHeaders(headers);
      Response response = HttpClient.getInstance().get(url);
      apiResponse = parseResponse(response);

    } catch (Exception e) {
      e.printStackTrace();
    }
    return apiResponse;
  }

  /**
   * Takes effect only if called before send, because send reads otp at the time of the call.
   */
  public void setOtp(String otp) {
    this.otp = otp;
  }

  /**
   * Like setOtp, this must come before send for the x-password header to be included.
   */
  public void setPassword(String password) {
    this.password = password;
  }
}
