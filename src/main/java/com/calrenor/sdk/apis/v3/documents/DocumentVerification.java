/*
 * Fetches the verification entries of one document in a package with an authenticated GET and
 * turns the JSON array body into a list response. send builds the URL from the stored base URL,
 * the inherited packageID and documentID, and sets the headers on the HTTP client. It then hands
 * the raw response to parseResponse. Exceptions in send give null, while parse failures are
 * absorbed inside parseResponse.
 */
package com.calrenor.sdk.apis.v3.documents;

import com.google.gson.Gson;
import com.calrenor.account.AppPreferences;
import com.calrenor.account.HttpClient;
import com.calrenor.sdk.apis.Request;
import com.calrenor.sdk.apis.Response;
import com.calrenor.sdk.apis.v3.documents.responses.VerificationListResponse;
import com.calrenor.sdk.apis.v3.documents.responses.VerificationResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * This api is to
 * get the information
 * related to document
 * Verification.
 *
 * A verification is a list
 * of objects (array of objects),
 * where each object contains
 * the information of one field.
 */
public class DocumentVerification extends Request {

	private String documentID;

	public DocumentVerification(String access_token, String documentID) {
		super(access_token);
		this.documentID = documentID;
	}

	@Override
	public Response parseResponse(Response response) {
		// An empty or missing body leaves the list unset but still returns an object with the HTTP
		// status.
		VerificationListResponse out = new VerificationListResponse();
		try {
			if (response.getJsonResponse() != null && !response.getJsonResponse().isEmpty()) {
				VerificationResponse.Verification[] verificationArr = new Gson().fromJson(response.getJsonResponse(),
						VerificationResponse.Verification[].class);

				// Arrays.asList gives a fixed-size view, so its entries are copied into a
				// resizable ArrayList for the setter.
				out.setVerificationList(new ArrayList<VerificationResponse.Verification>(Arrays.asList(verificationArr)));
			}

			// These run inside the try after parsing, so malformed JSON skips them and the result
			// comes back with no status code or message.
			out.setStatusCode(response.getStatusCode());
			out.setStatusMessage(response.getStatusMessage());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return out;
	}

	@Override
	public Response send() {
		VerificationListResponse out = null;
		try {
			String url = AppPreferences.getString("url", "") + "/v4/packages/" + packageID + "/documents/" + documentID + "/verification";

			HashMap<String,String> headers = new HashMap<String,String>();
			headers.put("Content-Type", "application/json");
			headers.put("Accept", "application/json");
			headers.put("Authorization", "Bearer " + AppPreferences.getSecureString("access_token", ""));
			headers.put("accept-language",AppPreferences.getString("language",""));

			// The headers go on the client instance before the request, because get takes only the
			// URL.
			HttpClient.getInstance().setHeaders(headers);
			out = (VerificationListResponse) parseResponse((HttpClient.getInstance().get(url)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return out;
	}
}
