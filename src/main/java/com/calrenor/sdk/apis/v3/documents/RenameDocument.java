/*
 * Renames one document in a package by sending a PATCH to the document's path with a JSON body
 * holding the new name. The reply body, if any, is mapped onto a plain Response and the HTTP
 * status is copied onto it. send returns null when the request throws.
 */
package com.calrenor.sdk.apis.v3.documents;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.calrenor.account.AppPreferences;
import com.calrenor.account.HttpClient;
import com.calrenor.sdk.apis.Request;
import com.calrenor.sdk.apis.Response;

import java.util.HashMap;

public class RenameDocument extends Request
{
	private String documentID;
	private String documentName;


	public RenameDocument(String access_token, String documentID, String documentName)
	{
		super(access_token);
		this.documentID = documentID;
		this.documentName = documentName;
	}

	@Override
	public Response parseResponse(Response response)
	{
		Response out = new Response();
		if (response.getJsonResponse() != null &&
				!response.getJsonResponse().isEmpty())
		{
			out = new Gson().fromJson(response.getJsonResponse(), Response.class);
		}
		// The status is set after parsing, so it reflects the HTTP reply whatever the body held.
		out.setStatusCode(response.getStatusCode());
		out.setStatusMessage(response.getStatusMessage());
		return out;
	}

	@Override
	public Response send()
	{
		Response out = null;
		try
		{
			String url = AppPreferences.getString("url", "") +
					"/v4/packages/" + packageID + "/documents/" + documentID;

			HashMap<String, String> headers = new HashMap<String, String>();
			headers.put("Content-Type", "application/json");
			headers.put("Accept", "application/json");
			headers.put("Authorization", "Bearer " + AppPreferences.getSecureString("access_token", ""));
			headers.put("accept-language", AppPreferences.getString("language", ""));


			// The headers go on the client before patch is called, since patch takes only the URL
			// and the body.
			HttpClient.getInstance().setHeaders(headers);


			// The body carries only document_name, for example {"document_name":"Contract"}.
			JsonObject jsonObject = new JsonObject();
			jsonObject.addProperty("document_name", documentName);


			out = parseResponse(HttpClient.getInstance().patch(url, jsonObject.toString()));


		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return out;
	}
}
