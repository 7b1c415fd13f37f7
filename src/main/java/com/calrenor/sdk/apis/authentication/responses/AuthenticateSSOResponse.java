/*
 * Adds no members and carries only what Response holds.
 */
package com.calrenor.sdk.apis.authentication.responses;

import com.calrenor.sdk.apis.Response;

public class AuthenticateSSOResponse extends Response {
}
