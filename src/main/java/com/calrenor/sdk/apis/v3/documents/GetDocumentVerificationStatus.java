/*
 * Fetches a document's verification list and returns only the entry for one field. It calls the
 * same verification path as the list request. parseResponse then picks the first entry whose field
 * name equals fieldID, ignoring case, and falls back to the first entry when none match. send logs
 * the raw response before parsing and returns null if anything throws.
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
import com.calrenor.sdk.apis.v3.documents.responses.VerificationResponse;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

public class GetDocumentVerificationStatus extends Request
{
	private String documentID;
	private String fieldID;

	public GetDocumentVerificationStatus(String access_token, String documentID, String fieldID)
	{
		super(access_token);
		this.documentID = documentID;
		this.fieldID = fieldID;
	}

	@Override
	public Response parseResponse(Response response)
	{
		// This object is returned as it is, holding only the status, when the body is empty or the
		// list has no entries.
		VerificationResponse.Verification pVR = new VerificationResponse.Verification();
		if (response.getJsonResponse() != null &&
				!response.getJsonResponse().isEmpty())
		{
			Gson gson = new Gson();
			Type listType = new TypeToken<List<VerificationResponse.Verification>>()
			{
			}.getType();
			List<VerificationResponse.Verification> verifications = gson.fromJson((response.getJsonResponse()), listType);

			// Falls back to the first entry when no field matches
			int indexToBeRead = 0;

			if (verifications != null)
			{
				for (int i = 0; i < verifications.size(); i++)
				{
					// For example, with names "Sig1" and "sig2" and fieldID "SIG2", the match is
					// at index 1. An entry whose field name is null throws here, and send then
					// returns null.
					if (verifications.get(i).getFieldName().equalsIgnoreCase(fieldID))
					{
						indexToBeRead = i;
						break;
					}
				}
			}
			// The list is checked again because a null or empty list has no index 0 to read.
			if (verifications != null && !verifications.isEmpty())
			{
				pVR = verifications.get(indexToBeRead);
			}
		}
		pVR.setStatusCode(response.getStatusCode());
		pVR.setStatusMessage(response.getStatusMessage());
		return pVR;
	}

	@Override
	public Response send()
	{
		VerificationResponse.Verification out = null;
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
			Response response = HttpClient.getInstance().get(url);
			// The raw result is logged before parsing, so it is recorded even if parsing throws.
			SdkLogger.logInfo(ContextApplication.getContext(), "Result " + response);
			out = (VerificationResponse.Verification) parseResponse(response);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return out;
	}
}
