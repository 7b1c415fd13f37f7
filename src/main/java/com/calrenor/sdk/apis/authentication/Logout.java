/*
 * Tells the server at /v4/logout which device token to drop, authorized with the user's stored
 * access_token, and returns a plain Response. send sets its headers on the shared HttpClient
 * before posting the device token as JSON. parseResponse maps any JSON body onto the base Response
 * fields by name, then copies the transport status over them.
 */
package com.calrenor.sdk.apis.authentication;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.calrenor.account.AppPreferences;
import com.calrenor.account.HttpClient;
import com.calrenor.sdk.apis.Request;
import com.calrenor.sdk.apis.Response;

import java.util.HashMap;

public class Logout extends Request {

	private String deviceToken;

	public Logout(String deviceToken) {
		this.deviceToken = deviceToken;
	}

	public String getDeviceToken() {
		return deviceToken;
	}

	@Override
	public Response parseResponse(Response r) {
		// An empty or missing body yields a fresh Response with only the status and status message
		// set.
		Response response = new Response();
		if (r.getJsonResponse() != null && !r.getJsonResponse().isEmpty())
			response = new Gson().fromJson(r.getJsonResponse(), Response.class);
		response.setStatusCode(r.getStatusCode());
		response.setStatusMessage(r.getStatusMessage());
		return response;
	}

	@Override
	public Response send() {
		Response response = null;
		try {
			String url = AppPreferences.getString("url", "") + "/v4/logout";
			HashMap<String, String> headers = new HashMap<String, String>();
			headers.put("Content-Type", "application/json");
			headers.put("Accept", "application/json");
			headers.put("Authorization", "Bearer "+AppPreferences.getSecureString("access_token",""));
			headers.put("accept-language", AppPreferences.getString("language",""));
			HttpClient.getInstance().setHeaders(headers);
			JsonObject body = new JsonObject();
			body.addProperty("device_token", deviceToken);
			Response r = HttpClient.getInstance().post(url, body.toString());
			response = parseResponse(r);
		} catch (Exception e) {
			// Any exception is printed and send returns null.
			e.printStackTrace();
		}
		return response;
	}
}
