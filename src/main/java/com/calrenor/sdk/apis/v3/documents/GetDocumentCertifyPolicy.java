/*
 * Reads the certify policy of one document in a package with an authenticated GET to the
 * document's certify path and maps the JSON body onto a policy response. parseResponse replaces
 * the default object with the Gson result when a body exists, then stamps the HTTP status on it.
 * send returns null if the request or the parse throws.
 */
package com.calrenor.sdk.apis.v3.documents;

import com.google.gson.Gson;
import com.calrenor.account.AppPreferences;
import com.calrenor.account.HttpClient;
import com.calrenor.sdk.apis.Request;
import com.calrenor.sdk.apis.Response;
import com.calrenor.sdk.apis.v3.documents.responses.GetDocumentCertifyPolicyResponse;

import java.util.HashMap;

public class GetDocumentCertifyPolicy extends Request
{
	private String documentID;

	public GetDocumentCertifyPolicy(String access_token, String documentID)
	{
		super(access_token);
		this.documentID = documentID;
	}

	@Override
	public Response parseResponse(Response response)
	{
		// This default object is used for an empty or missing body, so callers still get the
		// status.
		GetDocumentCertifyPolicyResponse out = new GetDocumentCertifyPolicyResponse();
		if (response.getJsonResponse() != null &&
				!response.getJsonResponse().isEmpty())
		{
			out = new Gson().fromJson(response.getJsonResponse(),
															 GetDocumentCertifyPolicyResponse.class);
		}
		// The status is set after parsing, so the returned object carries the HTTP status whatever
		// the body held.
		out.setStatusCode(response.getStatusCode());
		out.setStatusMessage(response.getStatusMessage());
		return out;
	}


	@Override
	public Response send()
	{
		GetDocumentCertifyPolicyResponse out = null;
		try
		{
			String url = AppPreferences.getString("url", "") +
					"/v4/packages/" + packageID + "/documents/" + documentID + "/certify";


			HashMap<String, String> headers = new HashMap<>();
			headers.put("Content-Type", "application/json");
			headers.put("Accept", "application/json");
			headers.put("Authorization", "Bearer " + AppPreferences.getSecureString("access_token", ""));
			headers.put("accept-language", AppPreferences.getString("language", ""));


			// The headers must be on the client before get runs, since get takes only the URL.
			HttpClient.getInstance().setHeaders(headers);
			out = (GetDocumentCertifyPolicyResponse) parseResponse(HttpClient.getInstance().get(url));
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return out;
	}
}
