/*
 * Serializable holder for an API result: status code and message, the raw or parsed body, error
 * fields and response headers. Requests fill it in two steps. Gson first maps JSON keys onto the
 * fields by name, so a key such as error_description fills the field of that name. The status is
 * then copied from the transport response.
 */
package com.calrenor.sdk.apis;

import java.io.Serializable;
import java.util.HashMap;

public class Response implements Serializable {
	/**
	 * These are client-side codes rather than server replies: 504 comes from
	 * Request.timeOutResponse, and 505 is set by LoginAuthentication when login times out or hits
	 * an I/O error.
	 */
	public static final int STATUS_CODE_REQUEST_TIMEOUT = 504, STATUS_CODE_LOGIN_REQUEST_TIMEOUT = 505;
	protected int statusCode;
	protected String statusMessage;
	protected String Message;
	protected String response, error, error_description;
	protected HashMap<String, String> responseHeaders;

	public String getError() {
		return error;
	}

	public String getErrorDescription() {
		return error_description;
	}

	public String getJsonResponse() {
		return response;
	}

	public String getMessage() {
		return Message;
	}

	public HashMap<String, String> getResponseHeaders() {
		return responseHeaders;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public String getStatusMessage() {
		return statusMessage;
	}

	public void setError(String error) {
		this.error = error;
	}

	public void setErrorDescription(String error_description) {
		this.error_description = error_description;
	}

	public void setMessage(String message) {
		Message = message;
	}

	public void setResponse(String response) {
		this.response = response;
	}

	public void setResponseHeaders(HashMap<String, String> responseHeaders) {
		this.responseHeaders = responseHeaders;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public void setStatusMessage(String statusMessage) {
		this.statusMessage = statusMessage;
	}

}
