/*
 * Changes the certify policy of one document in a package by sending a PATCH to the same certify
 * path that the policy read uses. The body nests the enabled flag and permission under certify and
 * adds lock_form_fields at the top level. The reply is mapped onto a plain Response with the HTTP
 * status copied in, and send returns null if the request throws.
 */
package com.calrenor.sdk.apis.v3.documents;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.calrenor.account.AppPreferences;
import com.calrenor.account.HttpClient;
import com.calrenor.sdk.apis.Request;
import com.calrenor.sdk.apis.Response;

import java.util.HashMap;

public class UpdateDocumentCertifyPolicy extends Request
{
	private String documentID;
	/**
	 * Sent as certify.enabled.
	 */
	private boolean isCertifyDocument;
	/**
	 * Sent as the top-level lock_form_fields.
	 */
	private boolean isLocked;
	private String permission;

	public UpdateDocumentCertifyPolicy(String access_token, String documentID, boolean isCertifyDocument, boolean isLocked,String permission)
	{
		super(access_token);
		this.documentID = documentID;
		this.isCertifyDocument = isCertifyDocument;
		this.isLocked = isLocked;
		this.permission=permission;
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
					"/v4/packages/" + packageID + "/documents/" + documentID + "/certify";

			HashMap<String, String> headers = new HashMap<String, String>();
			headers.put("Content-Type", "application/json");
			headers.put("Accept", "application/json");
			headers.put("Authorization", "Bearer " + AppPreferences.getSecureString("access_token", ""));
			headers.put("accept-language", AppPreferences.getString("language", ""));

			// The headers must be on the client before patch runs.
			HttpClient.getInstance().setHeaders(headers);

			JsonObject jsonObject = new JsonObject();
			JsonObject certifyObject = new JsonObject();
			certifyObject.addProperty("enabled", isCertifyDocument);
			certifyObject.addProperty("permission", permission);
			// For enabled, locked and permission "p", the body is
			// {"certify":{"enabled":true,"permission":"p"},"lock_form_fields":true}.
			jsonObject.add("certify",certifyObject);

			jsonObject.addProperty("lock_form_fields", isLocked);

			out = parseResponse(HttpClient.getInstance().patch(url, jsonObject.toString()));
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return out;
	}

}
