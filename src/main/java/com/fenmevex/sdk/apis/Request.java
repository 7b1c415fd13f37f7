package com.fenmevex.sdk.apis;

import android.content.Context;

import com.calrenor.sdk.apis.Response;

/**
 * This class define the basic request structure for SDK API calls
 * Inherit this class when a new API call required in SDK.
 */
public abstract class Request {

    protected Context activity;

    protected String packageID;

    /**
     * With this constructor, packageID stays null until setPackageID is called.
     */
    public Request() {
    }

    public String getPackageID() {
        return packageID;
    }

    public void setPackageID(String packageID) {
        this.packageID = packageID;
    }

    /**
     * This method will be used to send a customized specific HTTP status
     * code for the timeout error.
     *
     * @return An instance of response data type.
     */
    public Response timeOutResponse() {
        Response timeOutResponse = new Response();
        // 504 is the standard HTTP Gateway Timeout code. Only the status code is set, so a timeout
        // looks like any other server status to whoever reads it.
        timeOutResponse.setStatusCode(504);
        return timeOutResponse;
    }

    public Request(String packageID) {
        this.packageID = packageID;
    }

    /**
     * This method will be used to parse the response from the server.
     *
     * @param response the raw response
     * @return the parsed response
     */
    public abstract Response parseResponse(Response response);

    /**
     * This method will be used to send request to the server.
     *
     * @return the parsed response
     */
    public abstract Response send();
}
