package com.calrenor.account.oauth;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;

import com.calrenor.sdk.activities.OAuthConsentActivity;

/**
 * Launches the in-app CSC/Microsoft consent WebView ({@link OAuthConsentActivity}).
 */
public class OAuthConsentLauncher {

    /**
     * Resets OAuth state for the next consent session: the Microsoft web client clears the cached
     * token so the next login prompts again, and the CSC web client is reset.
     */
    public static void resetOAuthState() {
        MicrosoftOAuthWebClient.getInstance().clearToken();
        CscOAuthWebClient.getInstance().reset();
    }

    /**
     * Launches the in-app consent screen for a CSC credential-authorization consent
     * (scope=credential).
     *
     * @param hash base64-encoded hash.
     */
    public static void startCscCredentialConsent(Activity activity, int requestCode, String clientId, String baseUrl,
                                                  String credentialId, int numSignatures, String hash, String keyDocumentName) {
        Intent intent = new Intent(activity, OAuthConsentActivity.class);
        intent.putExtra("authentication_type", "CSC");
        intent.putExtra("client_id", clientId);
        intent.putExtra("base_url", baseUrl);
        intent.putExtra("csc_scope", "credential");
        intent.putExtra("csc_credential_id", credentialId);
        intent.putExtra("csc_nos", numSignatures);

        // Re-encode the hash with the URL-safe base64 alphabet ('-' / '_').
        String urlSafeHash = Base64.encodeToString(Base64.decode(hash, Base64.DEFAULT), Base64.URL_SAFE | Base64.NO_WRAP);

        // Hash bytes FB FF are "+/8=" in standard base64 and "-_8=" after re-encoding. Padding is
        // kept, and the characters are safe to append unescaped to the authorize URL.
        intent.putExtra("csc_hash", urlSafeHash);
        intent.putExtra("key_document_name", keyDocumentName);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Launches the in-app consent screen for a CSC service (login) consent.
     */
    public static void startCscServiceConsent(Activity activity, int requestCode, String clientId, String baseUrl) {
        Intent intent = new Intent(activity, OAuthConsentActivity.class);
        intent.putExtra("authentication_type", "CSC");
        intent.putExtra("client_id", clientId);
        intent.putExtra("base_url", baseUrl);
        intent.putExtra("csc_scope", "service");
        intent.putExtra("key_document_name", "");
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Launches the in-app consent screen for a Microsoft consent.
     */
    public static void startMicrosoftConsent(Activity activity, int requestCode, String clientId,
                                              String authenticationType, String loginHint, String tenantId) {
        Intent intent = new Intent(activity, OAuthConsentActivity.class);
        // The authentication type comes from the caller, whereas both CSC launches fix it to
        // "CSC".
        intent.putExtra("authentication_type", authenticationType);
        intent.putExtra("client_id", clientId);
        intent.putExtra("login_hint", loginHint);
        intent.putExtra("tenant_id", tenantId);
        activity.startActivityForResult(intent, requestCode);
    }
}
