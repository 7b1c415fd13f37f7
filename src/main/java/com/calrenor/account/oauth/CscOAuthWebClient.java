/*
 * Drives a CSC OAuth authorization-code consent inside a WebView. loadAuthorizationPage builds the
 * authorize URL from the server configuration and the requested scope, and installs a
 * WebViewClient that watches for the callback URL. On a redirect carrying a code and the matching
 * state, the code is stored in authCode and the callback is told. The single shared instance holds
 * that code and the last state between the load and the redirect.
 */
package com.calrenor.account.oauth;

import android.annotation.SuppressLint;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calrenor.account.AppPreferences;
import com.calrenor.account.SigningSession;
import com.calrenor.app.callback.OAuthCallback;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.SecureRandom;

public class CscOAuthWebClient {

    private String redirectParam = "";
    private String state = "";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static CscOAuthWebClient instance = new CscOAuthWebClient();
    /**
     * Written when authorization succeeds, for other code to read after onAuthorized fires.
     */
    public String authCode = "";
    public Boolean ready;

    public static CscOAuthWebClient getInstance() {
        return instance;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void loadAuthorizationPage(final WebView webView, final OAuthCallback callback, String clientId, String base_url, String scope, String credentialId, int numsig, String hash, String description) {
        description = trimDescription(description);
        // The state holds 130 random bits written in base 32, so it is at most 26 characters long.
        state = new BigInteger(130, RANDOM).toString(32);
        // The check below uses this load's own state value, captured in a final local.
        final String expectedState = state;
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                callback.onPageLoaded();
            }

            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final WebResourceRequest request) {
                // The value after "redirect_uri=" is the callback address, and only URLs
                // containing it are examined. redirectParam is set below, before loadUrl, so it is
                // ready by the time any redirect arrives.
                if (request.getUrl().toString().contains(redirectParam.split("=")[1])) {
                    if (!request.getUrl().toString().isEmpty() && request.getUrl().toString().contains("code=")) {
                        webView.setVisibility(View.INVISIBLE);
                        // For ".../CSC/OAuth/CallBack?code=abc&state=xyz", code is "abc", and it
                        // is accepted only if the state query parameter equals the one sent.
                        String code = request.getUrl().toString().split("code=")[1].split("&")[0];
                        if (!code.isEmpty() && expectedState.equals(request.getUrl().getQueryParameter("state"))) {
                            authCode = code;
                            callback.onAuthorized();
                        } else {
                            callback.onError("Error fetching code");
                        }
                    } else if (request.getUrl().toString().contains("error_description=")) {
                        // The error text is taken raw, without URL decoding, up to "&state". An
                        // empty value shows nothing.
                        String error = request.getUrl().toString().split("error_description=")[1].split("&state")[0];
                        if (!error.isEmpty()) {
                            webView.setVisibility(View.INVISIBLE);
                            callback.onError(error);
                        }
                    }
                }
                // The URL is only inspected here, and loading continues as normal.
                return super.shouldOverrideUrlLoading(view, request);
            }

        });

        if (AppPreferences.getServerConfig(webView.getContext()) != null) {
            redirectParam = "&redirect_uri=" + AppPreferences.getServerConfig(webView.getContext()).getWebAddress() + "CSC/OAuth/CallBack";
        } else {
            callback.onError("No server configuration");
            return;
        }

        // The redirect URI is saved on SigningSession so other code can use the same value that
        // was sent in the request.
        SigningSession.redirectUri = redirectParam.split("=")[1];

        String authUrl = base_url + "oauth2/authorize?client_id=" + clientId + "&response_type=code" + redirectParam + "&scope=" + scope;
        // Only a credential consent adds the credential ID, signature count, URL-encoded
        // description and, if present, the hash.
        if (scope.equals("credential")) {
            authUrl += "&credentialID=" + credentialId + "&numSignatures=" + numsig;
            try {
                authUrl += "&_description=" + URLEncoder.encode(description, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            if (hash != null && !hash.isEmpty()) {
                authUrl += "&hash=" + hash;
            }
        }

        if (SigningSession.useAccountToken) {
            authUrl += "&account_token=" + SigningSession.accountToken;
        }

        authUrl += "&lang=" + AppPreferences.getString("language", "en-US");
        // The state is appended last and is later compared in shouldOverrideUrlLoading.
        authUrl += "&state=" + state;

        webView.loadUrl(authUrl);
    }

    /**
     * Caps the description at 500 characters, so a 600-character text keeps its first 500. The
     * description must not be null.
     */
    public String trimDescription(final String description) {
        if (description.length() > 500) {
            return description.substring(0, 500);
        }
        return description;
    }

    public void reset() {

    }

}
