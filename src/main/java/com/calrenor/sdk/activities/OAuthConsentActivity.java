package com.calrenor.sdk.activities;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.calrenor.account.oauth.CscOAuthWebClient;
import com.calrenor.account.oauth.MicrosoftOAuthWebClient;
import com.calrenor.app.callback.OAuthCallback;

/**
 * Hosts the consent page of a CSC service or of Microsoft sign-in in a WebView; on consent it
 * returns RESULT_OK with the CSC code as "authCode" (Microsoft's token is in the preferences).
 */
public class OAuthConsentActivity extends CommonActivity implements OAuthCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        Intent in = getIntent();
        if ("CSC".equals(in.getStringExtra("authentication_type"))) {
            CscOAuthWebClient.getInstance().loadAuthorizationPage(webView, this, in.getStringExtra("client_id"), in.getStringExtra("base_url"),
                    in.getStringExtra("csc_scope"), in.getStringExtra("csc_credential_id"), in.getIntExtra("csc_nos", 1),
                    in.getStringExtra("csc_hash"), in.getStringExtra("key_document_name"));
        } else {
            MicrosoftOAuthWebClient.getInstance().loadLoginPage(webView, this, in.getStringExtra("client_id"),
                    in.getStringExtra("login_hint"), in.getStringExtra("tenant_id"));
        }
    }

    @Override
    public void onPageLoaded() {
    }

    @Override
    public void onAuthorized() {
        setResult(RESULT_OK, new Intent().putExtra("authCode", CscOAuthWebClient.getInstance().authCode));
        finish();
    }

    @Override
    public void onError(String error) {
        setResult(RESULT_CANCELED, new Intent().putExtra("error", error));
        finish();
    }
}
