/*
 * Runs a Microsoft implicit-flow sign-in inside a WebView and stores the resulting access token.
 * loadLoginPage builds the authorize URL and installs a WebViewClient that watches for the
 * out-of-band redirect. That client pulls the token out of the URL fragment or maps error
 * parameters to callback errors. The shared instance remembers whether a token has arrived, which
 * decides whether the next login forces a fresh prompt; clearToken resets that flag.
 */
package com.calrenor.account.oauth;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calrenor.account.AppPreferences;
import com.calrenor.app.callback.OAuthCallback;
import com.calrenor.util.TokenUtils;

public class MicrosoftOAuthWebClient {

    private static MicrosoftOAuthWebClient instance = new MicrosoftOAuthWebClient();
    /**
     * Set once a token is received and cleared only by clearToken. While it is false, each load
     * adds prompt=login.
     */
    private Boolean tokenReceived = false;

    public static MicrosoftOAuthWebClient getInstance() {
        return instance;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void loadLoginPage(final WebView webView, final OAuthCallback callback,
                              String clientId, String loginHint, String tenantId) {

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                callback.onPageLoaded();
            }

            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final WebResourceRequest request) {
                // Only URLs containing the out-of-band redirect value "urn:ietf:wg:oauth:2.0:oob"
                // are examined. The WebView is hidden as soon as one arrives.
                if (request.getUrl().toString().contains("&redirect_uri=urn:ietf:wg:oauth:2.0:oob".split("=")[1])) {
                    webView.setVisibility(View.INVISIBLE);
                    if (!request.getUrl().toString().isEmpty() && request.getUrl().toString().contains("#access_token=")) {
                        // For "...#access_token=abc&token_type=Bearer&expires_in=3600",
                        // accessToken is "abc" and tokenType is "Bearer". Both must be non-empty
                        // before the token is stored.
                        String accessToken = request.getUrl().toString().split("#access_token=")[1].split("&token_type")[0];
                        String tokenType = request.getUrl().toString().split("&token_type=")[1].split("&expires_in")[0];
                        if (!accessToken.isEmpty() && !tokenType.isEmpty()) {
                            tokenReceived = true;
                            AppPreferences.putString("MICROSOFT_OAUTH_TOKEN", accessToken);
                            callback.onAuthorized();
                        } else {
                            callback.onError("Error fetching token");
                        }
                    } else if (request.getUrl().toString().contains("error")) {
                        if (request.getUrl().toString().contains("error_subcode")) {
                            // For "error=access_denied&error_subcode=cancel", this reports
                            // "cancel", and any other error code is reported as is. The subcode
                            // takes everything after "error_subcode=", and if either part is empty
                            // no callback fires.
                            String errorCode = request.getUrl().toString().split("error=")[1].split("&")[0];
                            String errorSubcode = request.getUrl().toString().split("error_subcode=")[1];
                            if (!errorCode.isEmpty() && !errorSubcode.isEmpty()) {
                                if (errorCode.equalsIgnoreCase("access_denied") && errorSubcode.equalsIgnoreCase("cancel")) {
                                    callback.onError("cancel");
                                } else {
                                    callback.onError(errorCode);
                                }
                            }
                        } else {
                            // An error without a subcode is treated as the user cancelling.
                            callback.onError("cancel");
                        }
                    }
                }
                return super.shouldOverrideUrlLoading(view, request);
            }
        });

        // The sign-in address is a setting ("microsoft_login_url"), Microsoft's own by default.
        String loginUrl = AppPreferences.getString("microsoft_login_url", "https://login.microsoftonline.com/") + "common/oauth2/v2.0/authorize?client_id=" + clientId
                + "&response_type=token&scope=openid&redirect_uri=urn:ietf:wg:oauth:2.0:oob";
        if (tenantId != null && !tenantId.isEmpty()) {
            // Every occurrence of "common" in the URL is replaced, so the sign-in goes to that
            // tenant instead of the common endpoint.
            loginUrl = loginUrl.replace("common", tenantId);
        }
        if (!tokenReceived) {
            loginUrl += "&prompt=login";
        }
        // A login hint is sent only if TokenUtils accepts it as an email, and it is URI-encoded.
        if (loginHint != null && !loginHint.isEmpty() && TokenUtils.isValidEmail(loginHint)) {
            loginUrl += "&login_hint=" + Uri.encode(loginHint);
        }
        webView.loadUrl(loginUrl);
    }

    /**
     * Clears the flag and the stored token, so the next loadLoginPage forces the login prompt
     * again.
     */
    void clearToken() {
        tokenReceived = false;
        AppPreferences.remove("MICROSOFT_OAUTH_TOKEN");
    }
}
