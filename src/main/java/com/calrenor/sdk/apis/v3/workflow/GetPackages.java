package com.calrenor.sdk.apis.v3.workflow;

import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.calrenor.account.AppPreferences;
import com.calrenor.account.HttpClient;
import com.calrenor.sdk.apis.Request;
import com.calrenor.sdk.apis.Response;
import com.calrenor.sdk.apis.v3.workflow.responses.PackageListResponse;
import com.calrenor.sdk.apis.v3.workflow.responses.PackageResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Lists one page of packages. The response body may be either a bare JSON array or an object.
 */
public class GetPackages extends Request {

  /**
   * Status of the packages to list, e.g. Archived.
   */
  private String status;
  /**
   * Page number for listing whole document list according to parameters
   */
  private String pageNumber;
  /**
   * The number of records per page in this document list query
   */
  private String recordsPerPage;

  private String documentName;

  /**
   * @param status status of the packages to list, e.g. Archived
   */
  public GetPackages(String status, String pageNumber, String recordsPerPage) {
    this.status = status;
    this.pageNumber = pageNumber;
    this.recordsPerPage = recordsPerPage;
  }

  @Override
  public Response parseResponse(Response response) {
    PackageListResponse apiResponse = new PackageListResponse();
    try {
      if (response.getJsonResponse() != null && !response.getJsonResponse().isEmpty()) {
        Gson gson = new Gson();
        // The array form is tried first. An object body fails with JsonSyntaxException and is
        // parsed below as a whole PackageListResponse.
        PackageResponse[] packages = gson.fromJson(response.getJsonResponse(),
            PackageResponse[].class);
        apiResponse.setPackages(new ArrayList<PackageResponse>(Arrays.asList(packages)));
      }
    } catch (JsonSyntaxException e) {
      Gson gson = new Gson();
      apiResponse = gson.fromJson(response.getJsonResponse(), PackageListResponse.class);
    } catch (Exception e) {
      e.printStackTrace();
    }
    apiResponse.setStatusCode(response.getStatusCode());
    apiResponse.setStatusMessage(response.getStatusMessage());
    return apiResponse;
  }

  public void setDocumentName(String documentName) {
    this.documentName = documentName;
  }

  @Override
  public PackageListResponse send() {
    PackageListResponse apiResponse = null;
    try {
      String url = AppPreferences.getPreference("url", "");
      // A null status throws here, and send() returns null.
      String status = this.status.toUpperCase();
      // Status "archived", page "1" and 10 records per page give /v4/packages/ARCHIVED/1/10.
      url += "/v4/packages/" + status + "/" + pageNumber + "/" + recordsPerPage;

      HashMap<String, String> header = new HashMap<String, String>();
      header.put("Content-Type", "application/json");
      header.put("Accept", "application/json");
      // The check ignores case, so "archived" also selects the ARCHIVE folder.
      if (this.status.equalsIgnoreCase("Archived")) {
        header.put("x-folder", "ARCHIVE");
      }
      if (this.documentName != null && !this.documentName.isEmpty()) {
        // The name is sent Base64-encoded, e.g. "abc" becomes "YWJj"; Base64.NO_WRAP keeps the
        // value on one line with no line breaks.
        header.put("x-search-text", Base64.encodeToString(documentName.getBytes(), Base64.NO_WRAP)
            .trim());
      }
      header.put("Authorization", "Bearer " + AppPreferences.getSecurePreference("access_token",
          ""));
      header.put("accept-language", AppPreferences.getPreference("language", ""));
      HttpClient.getInstance().setHeaders(header);

      Response response = HttpClient.getInstance().get(url);
      apiResponse = (PackageListResponse) parseResponse(response);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return apiResponse;
  }
}
