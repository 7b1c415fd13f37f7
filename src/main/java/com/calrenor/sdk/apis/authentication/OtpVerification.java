/*
 * Checks an OTP with a GET to /authentication/otp/verify, sending the code in the x-otp header
 * rather than a body and authorizing with the stored access_token. The result is a plain Response
 * carrying the server's status and any parsed body fields.
 */
package com.calrenor.sdk.apis.authentication;

import com.google.gson.Gson;
import com.calrenor.account.AppPreferences;
import com.calrenor.account.HttpClient;
import com.calrenor.sdk.apis.Request;
import com.calrenor.sdk.apis.Response;

import java.util.HashMap;

public class OtpVerification extends Request {

	private String otp;

	public OtpVerification(String otp) {
		this.otp = otp;
	}

	public String getOtp() {
		return otp;
	}

	@Override
	public Response parseResponse(Response r) {
		// An empty or missing body yields a fresh Response with only the status set.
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
			String url = AppPreferences.getString("url", "") + "/authentication/otp/verify";
			HashMap<String, String> headers = new HashMap<String, String>();
			headers.put("Content-Type", "application/json");
			headers.put("Authorization", "Bearer "+AppPreferences.getSecureString("access_token",""));
			headers.put("accept-language", AppPreferences.getString("language",""));
			// The code is sent exactly as given; unlike in LoginAuthentication, dashes are not
			// removed.
			headers.put("x-otp", otp);
			HttpClient.getInstance().setHeaders(headers);
			Response r = HttpClient.getInstance().get(url);
			response = parseResponse(r);
		} catch (Exception e) {
			// Any exception is printed and send returns null.
			e.printStackTrace();
		}
		return response;
	}
}
