package com.fenmevex.sdk.apis.authentication.responses;

import com.calrenor.sdk.apis.Response;

/**
 * Enrolment reply in the older format, without the authentication_methods header; the OTP has
 * been sent and only the status is read.
 */
public class OtpResponse extends Response {
}
