/*
 * Fetches all verification entries of one document as a list, using the same path as the
 * single-field status request but with an explicit timeout. The documentID setter lets the same
 * object be sent again for another document. parseResponse maps the JSON array into the list
 * response and copies the HTTP status. send logs the raw response and returns null on any
 * exception.
 */
package com.calrenor.sdk.apis.v3.documents;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import app.session.ContextApplication;
import com.calrenor.account.AppPreferences;
import com.calrenor.util.SdkLogger;
import com.calrenor.account.HttpClient;
import com.calrenor.sdk.apis.Request;
import com.calrenor.sdk.apis.Response;
import com.calrenor.sdk.apis.v3.documents.responses.VerificationListResponse;
import com.calrenor.sdk.apis.v3.documents.responses.VerificationResponse;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GetDocumentsVerificationList extends Request
{
	private String documentID;

	public GetDocumentsVerificationList(String access_token, String documentID)
	{
		super(access_token);
		this.documentID = documentID;
	}

	public String getDocumentID()
	{
		return documentID;
	}

	@Override
	public Response parseResponse(Response response)
	{
		VerificationListResponse out = new VerificationListResponse();
		if (response.getJsonResponse() != null &&
				!response.getJsonResponse().isEmpty())
		{
			Gson gson = new Gson();
			Type listType = new TypeToken<List<VerificationResponse.Verification>>()
			{
			}.getType();
			List<VerificationResponse.Verification> verifications = gson.fromJson((response.getJsonResponse()), listType);
			// The cast holds because Gson builds an ArrayList for a List target type. A body of
			// JSON null leaves verifications null, and that null is passed through.
			out.setVerificationList((ArrayList<VerificationResponse.Verification>) verifications);
		}
		// The status is set even when the body is empty, which leaves the list unset.
		out.setStatusCode(response.getStatusCode());
		out.setStatusMessage(response.getStatusMessage());
		return out;
	}


	@Override
	public Response send()
	{
		VerificationListResponse out = null;
		try
		{
			String url = AppPreferences.getString("url", "") +
					"/v4/packages/" + packageID + "/documents/" + documentID + "/verification";


			HashMap<String, String> headers = new HashMap<>();
			headers.put("Content-Type", "application/json");
			headers.put("Accept", "application/json");
			headers.put("Authorization", "Bearer " + AppPreferences.getSecureString("access_token", ""));
			headers.put("accept-language", AppPreferences.getString("language", ""));


			HttpClient.getInstance().setHeaders(headers);
			// The timeout argument of 240 is the only difference from the plain get used by the
			// other verification requests here.
			Response response = HttpClient.getInstance().getWithTimeout(url, 240);
			SdkLogger.logInfo(ContextApplication.getContext(), "Result " + response);
			out = (VerificationListResponse) parseResponse(response);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return out;
	}

	public void setDocumentID(String documentID)
	{
		this.documentID = documentID;
	}
}
