/*
 * Posts the account's username to the /authenticate/pre endpoint and turns the reply into an
 * AuthProfilesResponse. send builds the URL from the stored base url and authorizes with the
 * stored client-credential token. It hands its headers to the shared HttpClient before posting,
 * then passes the raw result to parseResponse.
 */
package com.calrenor.sdk.apis.authentication;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.calrenor.account.AppPreferences;
import com.calrenor.account.HttpClient;
import com.calrenor.sdk.apis.Request;
import com.calrenor.sdk.apis.Response;
import com.calrenor.sdk.apis.v3.global.responses.AuthProfilesResponse;

import java.util.HashMap;

public class AuthenticatePre extends Request {

	private String email;

	public AuthenticatePre(String email){
		this.email = email;
	}

	@Override
	public Response parseResponse(Response r) {
		AuthProfilesResponse response = null;
		if (r.getJsonResponse() != null && !r.getJsonResponse().isEmpty())
			response = new Gson().fromJson(r.getJsonResponse(), AuthProfilesResponse.class);
		// A missing or empty body, or JSON that Gson reads as null, still yields an empty
		// AuthProfilesResponse, so the status always has an object to land on.
		if (response == null)
			response = new Gson().fromJson("{}", AuthProfilesResponse.class);
		response.setStatusCode(r.getStatusCode());
		response.setStatusMessage(r.getStatusMessage());
		return response;
	}

	@Override
	public Response send() {
		AuthProfilesResponse response = null;
		try {
			String url = AppPreferences.getString("url", "") + "/authenticate/pre";
			HashMap<String, String> headers = new HashMap<String, String>();
			headers.put("Content-Type", "application/json");
			headers.put("Accept", "application/json");
			headers.put("Authorization", "Bearer "+AppPreferences.getString("client_credential_access_token",""));
			headers.put("accept-language", AppPreferences.getString("language",""));
			JsonObject body = new JsonObject();
			body.addProperty("username", email);
			HttpClient.getInstance().setHeaders(headers);
			Response r = HttpClient.getInstance().post(url, body.toString());
			response = (AuthProfilesResponse) parseResponse(r);
		} catch (Exception e) {
			// Any failure, including one inside parseResponse, leaves response null, so callers
			// must check for null.
			e.printStackTrace();
		}
		return response;
	}
}
