/*
 * Base for the API calls here: each subclass's send builds and issues one HTTP call, then passes
 * the raw Response through its own parseResponse into a typed result, which it returns.
 */
package com.calrenor.sdk.apis;

import android.content.Context;

public abstract class Request {
	protected String packageID;
	/**
	 * Only a subclass sets this context; the base constructors leave it null.
	 */
	protected Context activity;

	public abstract Response send();
	/**
	 * Copies the transport status onto a parsed body object; subclasses return their own Response
	 * subtypes from it.
	 */
	public abstract Response parseResponse(Response r);


	public Request() {

	}

	public Request(String packageID) {
		this.packageID = packageID;
	}

	public String getPackageID() {
		return packageID;
	}

	public void setPackageID(String packageID) {
		this.packageID = packageID;
	}
	/**
	 * Builds a bare Response carrying Response.STATUS_CODE_REQUEST_TIMEOUT (504).
	 */
	public Response timeOutResponse()
	{
		Response response = new Response();
		response.setStatusCode(Response.STATUS_CODE_REQUEST_TIMEOUT);
		return response;
	}
}
