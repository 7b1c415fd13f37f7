package com.calrenor;

import android.content.Context;

import com.calrenor.account.AppPreferences;
import com.calrenor.sdk.apis.v2.responses.DocumentStatisticsResponse;
import com.calrenor.sdk.apis.v3.branding.BrandingResponse;
import com.calrenor.sdk.apis.v3.global.responses.SystemSettingsResponse;
import com.google.gson.Gson;

/**
 * The running session: the server URL (a managed one wins), whether it may be changed, whether a
 * user is signed in, and the server's settings, statistics and branding as last received.
 */
public class AppSession {
    public static String serverUrl;
    public static boolean serverUrlChangeable = true;
    public static boolean sessionActive = AppPreferences.getBoolean("session_active", false);
    public static boolean loginRequired = true;

    /** Stores the session's state: a managed server URL becomes the URL every request uses. */
    public static void updateSession(Context context) {
        if (serverUrl != null && !serverUrl.isEmpty()) {
            AppPreferences.putString("url", serverUrl);
        }
        AppPreferences.putBoolean("session_active", sessionActive);
    }

    public static String getLanguage(Context context) {
        return AppPreferences.getString("language", "en-US");
    }

    public static void clearCredentials(Context context) {
        AppPreferences.putString("refresh_token", "");
        AppPreferences.putLong("expires_in", 0L);
    }

    public static void clearAuthState(Context context) {
        AppPreferences.remove("MICROSOFT_OAUTH_TOKEN");
        AppPreferences.putBoolean("is_biometric_login", false);
    }

    public static void resetSession() {
        sessionActive = false;
        loginRequired = true;
    }

    public static void saveDocumentStatistics(DocumentStatisticsResponse response, Context context) {
        AppPreferences.putString("document_statistics", new Gson().toJson(response));
    }

    public static void saveEnterpriseBranding(BrandingResponse response, Context context) {
        AppPreferences.putString("enterprise_branding", new Gson().toJson(response));
    }

    public static void saveSystemSettings(SystemSettingsResponse response, Context context) {
        AppPreferences.putString("system_settings", new Gson().toJson(response));
    }
}
