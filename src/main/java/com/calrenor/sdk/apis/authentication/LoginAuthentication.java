/*
 * Performs a token request at the base url plus /authenticate using OAuth 2.0-style form fields
 * whose set depends on the grant type. parseResponse merges the JSON reply with the status and the
 * x-otp and x-mobile-number headers. Setters for the OTP, terms agreement, url and credentials
 * must be called before send. When a call completes, the base url and grant type are saved to
 * AppPreferences, and the other requests build their URLs from that "url" value.
 */
package com.calrenor.sdk.apis.authentication;

import android.content.Context;

import com.google.gson.Gson;
import com.calrenor.account.AppPreferences;
import com.calrenor.account.HttpClient;
import com.calrenor.account.KeystoreCipher;
import com.calrenor.sdk.apis.Request;
import com.calrenor.sdk.apis.Response;
import com.calrenor.sdk.apis.authentication.responses.AuthenticationResponse;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.util.HashMap;

public class LoginAuthentication extends Request {

    /**
     * url is the base address without the /authenticate suffix, which send appends.
     */
    private String url, username, password, grantType, otp;
    private boolean isTermsAgreed;

    public LoginAuthentication(Context activity, String url, String username, String password, String grantType) {
        // Only this constructor sets packageID, to an empty string; the other two leave it null.
        super("");
        this.activity = activity;
        this.url = url;
        this.username = username;
        this.password = password;
        this.grantType = grantType;
    }

    public LoginAuthentication(Context activity, String grantType) {
        this.activity = activity;
        this.grantType = grantType;
        // Takes the base url last stored under "url", for example by an earlier completed send.
        this.url = AppPreferences.getString("url", "");
    }

    public LoginAuthentication(Context activity, String baseurl, String grantType) {
        this.activity = activity;
        this.url = baseurl;
        this.grantType = grantType;
    }

    public String getGrantType() {
        return grantType;
    }

    public String getOtp() {
        return otp;
    }

    public String getPassword() {
        return password;
    }

    public String getUrl() {
        return url;
    }

    public String getUsername() {
        return username;
    }

    @Override
    public Response parseResponse(Response r) {
        // Gson yields null for a null or empty body, so the fallback below keeps the result
        // non-null. The headers are then read directly, so an absent x-otp or x-mobile-number
        // leaves that field null.
        AuthenticationResponse response = new Gson().fromJson(r.getJsonResponse(), AuthenticationResponse.class);
        if (response == null) {
            response = new AuthenticationResponse();
        }
        response.setStatusCode(r.getStatusCode());
        response.setStatusMessage(r.getStatusMessage());
        response.setOtpAccessToken(r.getResponseHeaders().get("x-otp"));
        String mobileNo = r.getResponseHeaders().get("x-mobile-number");
        response.setMobileNumber(mobileNo);
        response.setResponseHeaders(r.getResponseHeaders());
        return response;
    }

    @Override
    public Response send() {
        Response response = null;
        try {
            String url = getUrl() + "/authenticate";

            String body;
            // Every branch starts from grant_type, client_id and client_secret; the two client
            // values come from KeystoreCipher decrypting fixed stored values at call time.
            body = URLEncoder.encode("grant_type", "UTF-8") + "=" + URLEncoder.encode(grantType, "UTF-8");

            body += "&" + (URLEncoder.encode("client_id", "UTF-8") + "="
                    + URLEncoder.encode(KeystoreCipher.getInstance().decryptWithDefaultKey("5nXtJbtMxoEnLvH6cxblyRo3t8gFGCIXRA=="), "UTF-8"));
            body += "&" + URLEncoder.encode("client_secret", "UTF-8") + "="
                    + URLEncoder.encode(KeystoreCipher.getInstance().decryptWithDefaultKey("8n/3GLJs7fIIWbc3z13sYjZKV4nIkVnEbXeKgPavitEI6OXX+kqXAHA0V0Cf1VhhJDNu7Gzq"), "UTF-8");

            switch (grantType) {
                case "password":
                case "active_directory":
                    body += "&" + URLEncoder.encode("username", "UTF-8") + "=" + URLEncoder.encode(username, "UTF-8");
                    body += "&" + URLEncoder.encode("password", "UTF-8") + "=" + URLEncoder.encode(password, "UTF-8");
                    // URLEncoder turns the empty string into nothing, so this sends an empty
                    // scope. A password grant's body therefore reads
                    // grant_type=password&client_id=…&client_secret=…&username=…&password=…&scope=.
                    body += "&" + URLEncoder.encode("scope", "UTF-8") + "=" + URLEncoder.encode("", "UTF-8");
                    break;
                case "refresh_token":
                    body += "&" + URLEncoder.encode("refresh_token", "UTF-8") + "="
                            + URLEncoder.encode(AppPreferences.getSecureString("refresh_token", ""), "UTF-8");
                    break;
                case "client_credentials":
                    // Rebuilds the body with only the three client fields; any grant type not
                    // listed falls through with those same fields and no extras.
                    body = URLEncoder.encode("grant_type", "UTF-8") + "=" + URLEncoder.encode(grantType, "UTF-8");
                    body += "&" + (URLEncoder.encode("client_id", "UTF-8") + "="
                            + URLEncoder.encode(KeystoreCipher.getInstance().decryptWithDefaultKey("5nXtJbtMxoEnLvH6cxblyRo3t8gFGCIXRA=="), "UTF-8"));
                    body += "&" + URLEncoder.encode("client_secret", "UTF-8") + "="
                            + URLEncoder.encode(KeystoreCipher.getInstance().decryptWithDefaultKey("8n/3GLJs7fIIWbc3z13sYjZKV4nIkVnEbXeKgPavitEI6OXX+kqXAHA0V0Cf1VhhJDNu7Gzq"), "UTF-8");
                    break;
            }

            HashMap<String, String> headers = new HashMap<>();
            headers.put("Content-Type", "application/x-www-form-urlencoded");
            headers.put("accept-language", AppPreferences.getString("language", ""));
            if (otp != null) {
                // Dashes are stripped, so an OTP entered as 123-456 is sent as 123456.
                headers.put("x-otp", otp.replace("-", ""));
            }
            if (isTermsAgreed) {
                headers.put("x-terms-agreed", String.valueOf(isTermsAgreed));
            }
            HttpClient.getInstance().setHeaders(headers);
            Response r;
            // Refresh requests go through postWithTimeout with 30 as the timeout argument; every
            // other grant uses the plain post.
            if (grantType.equalsIgnoreCase("refresh_token")) {
                r = HttpClient.getInstance().postWithTimeout(url, body, 30);
            } else {
                r = HttpClient.getInstance().post(url, body);
            }
            response = parseResponse(r);
            // These are saved whenever the call and parsing finish without an exception, whatever
            // the status code.
            AppPreferences.putString("url", getUrl());
            AppPreferences.putString("grant_type", grantType);
        } catch (SocketTimeoutException e) {
            // SocketTimeoutException is an IOException, so it has to be caught first. Both paths
            // give a 505 result with no body.
            response = new AuthenticationResponse();
            response.setStatusCode(Response.STATUS_CODE_LOGIN_REQUEST_TIMEOUT);
        } catch (IOException ie) {
            response = new AuthenticationResponse();
            response.setStatusCode(Response.STATUS_CODE_LOGIN_REQUEST_TIMEOUT);
        } catch (Exception e) {
            // Other failures, such as a null grant type or a null username for a password grant,
            // only print and return null.
            e.printStackTrace();
        }
        return response;
    }

    public void setOtp(String otp) {
        this.otp = otp;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setTermsAgreed(boolean isAgreed) {
        isTermsAgreed = isAgreed;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
