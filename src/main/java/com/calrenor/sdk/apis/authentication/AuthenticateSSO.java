/*
 * Exchanges a third-party sign-in token for an AuthenticationResponse at /authenticate/sso. send
 * posts the token and provider name as JSON, authorized with the stored client-credential token,
 * and may add the OTP and a terms-agreed flag as headers. parseResponse merges the JSON body with
 * the status and selected response headers. setIsTermsAgreed must be called before send to have
 * any effect.
 */
package com.calrenor.sdk.apis.authentication;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.calrenor.account.AppPreferences;
import com.calrenor.account.HttpClient;
import com.calrenor.sdk.apis.Request;
import com.calrenor.sdk.apis.Response;
import com.calrenor.sdk.apis.authentication.responses.AuthenticationResponse;

import java.util.HashMap;

public class AuthenticateSSO extends Request {

	private String token, provider, otp;
	private boolean isTermsAgreed;

	public AuthenticateSSO(String token, String provider, String otp) {
		this.token = token;
		this.provider = provider;
		this.otp = otp;
	}

	@Override
	public Response parseResponse(Response r) {
		// Starts from an empty parsed object so that an empty or missing body still returns a
		// non-null result.
		AuthenticationResponse response = new Gson().fromJson("{}", AuthenticationResponse.class);
		if (r.getJsonResponse() != null && !r.getJsonResponse().isEmpty())
			response = new Gson().fromJson(r.getJsonResponse(), AuthenticationResponse.class);
		response.setStatusCode(r.getStatusCode());
		response.setStatusMessage(r.getStatusMessage());
		// The OTP access token and mobile number arrive as headers, not in the body, so they are
		// copied onto the result explicitly.
		if (r.getResponseHeaders().containsKey("x-otp")) {
			response.setOtpAccessToken(r.getResponseHeaders().get("x-otp"));
		}
		if (r.getResponseHeaders().containsKey("x-mobile-number")) {
			String mobileNo = r.getResponseHeaders().get("x-mobile-number");
			response.setMobileNumber(mobileNo);
		}
		response.setResponseHeaders(r.getResponseHeaders());
		return response;
	}

	@Override
	public Response send() {
		AuthenticationResponse response = null;
		try {
			String url = AppPreferences.getString("url", "") + "/authenticate/sso";
			HashMap<String, String> headers = new HashMap<String, String>();
			headers.put("Content-Type", "application/json");
			headers.put("Authorization", "Bearer "+AppPreferences.getString("client_credential_access_token",""));
			headers.put("accept-language", AppPreferences.getString("language",""));
			if (otp != null) {
				headers.put("x-otp", otp);
			}
			if (isTermsAgreed) {
				// The header is only sent when true, with the value "true"; false is signalled by
				// leaving it out.
				headers.put("x-terms-agreed", String.valueOf(isTermsAgreed));
			}
			JsonObject body = new JsonObject();
			body.addProperty("token", token);
			body.addProperty("method", provider);
			HttpClient.getInstance().setHeaders(headers);
			Response r = HttpClient.getInstance().post(url, body.toString());
			response = (AuthenticationResponse) parseResponse(r);
		} catch (Exception e) {
			// Any exception makes send return null instead of a response.
			e.printStackTrace();
		}
		return response;
	}

	public void setIsTermsAgreed(boolean isAgreed) {
		isTermsAgreed = isAgreed;
	}
}
