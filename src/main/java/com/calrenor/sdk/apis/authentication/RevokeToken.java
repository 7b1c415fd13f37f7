/*
 * Revokes the stored refresh token by sending a form-encoded DELETE to /tokens and returns a plain
 * Response with the server's status. The bearer token comes from the accessToken field, so
 * setAccessToken must be called before send.
 */
package com.calrenor.sdk.apis.authentication;

import com.google.gson.Gson;
import com.calrenor.account.AppPreferences;
import com.calrenor.account.HttpClient;
import com.calrenor.sdk.apis.Request;
import com.calrenor.sdk.apis.Response;

import java.net.URLEncoder;
import java.util.HashMap;

public class RevokeToken extends Request {

	private String accessToken;

	public String getAccessToken() {
		return accessToken;
	}

	@Override
	public Response parseResponse(Response r) {
		Response response = new Response();
		if(r.getJsonResponse() != null && !r.getJsonResponse().isEmpty())
			response = new Gson().fromJson(r.getJsonResponse(), Response.class);
		response.setStatusCode(r.getStatusCode());
		response.setStatusMessage(r.getStatusMessage());
		return response;
	}

	@Override
	public Response send() {
		Response response = null;
		try {
			String url = AppPreferences.getString("url", "") + "/tokens";
			// The body reads refresh_token=<stored token>&token_type_hint=refresh_token, with the
			// token URL-encoded.
			String body =  URLEncoder.encode("refresh_token", "UTF-8") + "=" + URLEncoder.encode(AppPreferences.getSecureString("refresh_token",""), "UTF-8");
			body += "&"+URLEncoder.encode("token_type_hint", "UTF-8") + "=" + URLEncoder.encode("refresh_token", "UTF-8");
			HashMap<String, String> headers = new HashMap<String, String>();
			headers.put("Content-Type", "application/x-www-form-urlencoded");
			headers.put("Authorization", "Bearer "+accessToken);
			headers.put("accept-language", AppPreferences.getString("language",""));
			HttpClient.getInstance().setHeaders(headers);
			// The form body travels with the DELETE request itself rather than in the URL.
			Response r = HttpClient.getInstance().delete(url,body);
			response = parseResponse(r);
		} catch (Exception e) {
			// Any exception is printed and send returns null.
			e.printStackTrace();
		}
		return response;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}
}
