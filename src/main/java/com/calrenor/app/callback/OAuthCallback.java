package com.calrenor.app.callback;

/**
 * What an OAuth web client reports to the screen hosting its WebView.
 */
public interface OAuthCallback {
    void onPageLoaded();

    void onAuthorized();

    void onError(String error);
}
