/*
 * Wraps one private SharedPreferences file with typed getters and setters, and every write is
 * committed synchronously. Structured values (role, account detail, profile, settings) are stored
 * as Gson JSON strings under fixed keys and read back with fromJson, which gives null when the key
 * is absent. Many public methods are aliases that delegate to a single reader, so they share its
 * key and its default. Secure values go through KeystoreCipher with the file name as alias, and
 * each failure falls back to the plain text.
 */
package com.calrenor.account;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.calrenor.sdk.apis.v3.account.responses.GetAccountDetailResponse;
import com.calrenor.sdk.apis.v3.account.responses.GetUserRoleResponse;
import com.calrenor.sdk.apis.v3.account.responses.ProfileResponse;
import com.calrenor.sdk.apis.v3.global.responses.SystemSettingsResponse;
import com.google.gson.Gson;

import app.session.ContextApplication;

/**
 * The app's settings, in one private preferences file of the application context. The secure
 * values are stored encrypted with the KeystoreCipher key under the file's name as alias. The
 * Context arguments only name the caller; the file is always the application's.
 */
public class AppPreferences {

    private static final String NAME = "calrenor_preferences";

    /**
     * The file is looked up again on every call through the application context, so any caller's
     * Context argument is ignored.
     */
    private static SharedPreferences preferences() {
        return ContextApplication.getAppContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defaultValue) {
        return preferences().getString(key, defaultValue);
    }

    public static String getPreference(String key, String defaultValue) {
        return getString(key, defaultValue);
    }

    public static void putString(String key, String value) {
        // commit blocks until the write is stored, and its boolean result is not checked.
        preferences().edit().putString(key, value).commit();
    }

    public static void put(String key, String value) {
        putString(key, value);
    }

    public static void remove(String key) {
        preferences().edit().remove(key).commit();
    }

    public static long getLong(String key, long defaultValue) {
        return preferences().getLong(key, defaultValue);
    }

    public static void putLong(String key, long value) {
        preferences().edit().putLong(key, value).commit();
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return preferences().getBoolean(key, defaultValue);
    }

    public static void putBoolean(String key, boolean value) {
        preferences().edit().putBoolean(key, value).commit();
    }

    /**
     * If decryption throws, the stored text is returned as read.
     */
    public static String getSecureString(String key, String defaultValue) {
        // If the key is absent, the default value itself is passed to decryption; if that throws,
        // the caller gets the default back unchanged.
        String value = getString(key, defaultValue);
        try {
            value = KeystoreCipher.getInstance().decryptWithAlias(NAME, value);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return value;
    }

    public static String getSecurePreference(String key, String defaultValue) {
        return getSecureString(key, defaultValue);
    }

    public static String getEncryptedString(String key, String defaultValue) {
        return getSecureString(key, defaultValue);
    }

    /**
     * If encryption throws, the value is stored as given.
     */
    public static void putSecureString(String key, String value) {
        try {
            // Every secure value shares the single alias NAME, so they are all encrypted under the
            // same key.
            value = KeystoreCipher.getInstance().encryptWithAlias(NAME, value);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        putString(key, value);
    }

    /**
     * The server version as a number, e.g. 7740 for 7.7.4.0; 0 until stored under "server_version".
     */
    public static long getVersion() {
        return getLong("server_version", 0L);
    }

    public static long getServerVersion() {
        return getVersion();
    }

    public static void saveDeviceToken(String deviceToken, Context context) {
        putString("device_token", deviceToken);
    }

    public static void setSelectedTab(String tab, Context context) {
        putString("selected_tab", tab);
    }

    public static String getSelectedTab(Context context) {
        return getString("selected_tab", "");
    }

    public static void saveUserRole(GetUserRoleResponse userRole, Context context) {
        putString("user_role", new Gson().toJson(userRole));
    }

    public static GetUserRoleResponse loadUserRoleResponse(Context context) {
        // When "user_role" is absent, fromJson receives null and returns null, so callers must
        // handle a null role.
        return new Gson().fromJson(getString("user_role", null), GetUserRoleResponse.class);
    }

    /**
     * This alias and the two that follow return exactly what loadUserRoleResponse returns.
     */
    public static GetUserRoleResponse getUserRole(Context context) {
        return loadUserRoleResponse(context);
    }

    public static GetUserRoleResponse getUserRoleResponse(Context context) {
        return loadUserRoleResponse(context);
    }

    public static GetUserRoleResponse getUserSettings(Context context) {
        return loadUserRoleResponse(context);
    }

    public static void saveAccountDetail(GetAccountDetailResponse accountDetail, Context context) {
        putString("account_detail", new Gson().toJson(accountDetail));
    }

    public static GetAccountDetailResponse loadAccountDetail(Context context) {
        // Does not use context, which is why ApiClient can pass null.
        return new Gson().fromJson(getString("account_detail", null), GetAccountDetailResponse.class);
    }

    public static GetAccountDetailResponse getAccountDetails(Context context) {
        return loadAccountDetail(context);
    }

    public static GetAccountDetailResponse getAppConfig(Context context) {
        return loadAccountDetail(context);
    }

    public static GetAccountDetailResponse getAccountSettings(Context context) {
        return loadAccountDetail(context);
    }

    public static void saveProfile(ProfileResponse profile, Context context) {
        putString("profile", new Gson().toJson(profile));
    }

    public static ProfileResponse loadProfile(Context context) {
        return new Gson().fromJson(getString("profile", null), ProfileResponse.class);
    }

    public static ProfileResponse getUserProfile(Context context) {
        return loadProfile(context);
    }

    public static ProfileResponse getUserDetails(Context context) {
        return loadProfile(context);
    }

    /**
     * The system settings AppSession.saveSystemSettings stores as JSON under "system_settings".
     */
    public static SystemSettingsResponse getServerConfig(Context context) {
        // Returns null until AppSession.saveSystemSettings has stored a value.
        return new Gson().fromJson(getString("system_settings", null), SystemSettingsResponse.class);
    }

    /**
     * Removes the stored tokens and their expiry times.
     */
    public static void clearAuthData(Activity activity, Context context) {
        // Keys are removed outright, not blanked, so later reads return the caller's default.
        for (String key : new String[] {"access_token", "refresh_token", "expires_in", "grant_type",
                "client_credential_access_token", "client_credential_expires_in"}) {
            remove(key);
        }
    }

    /**
     * Removes the stored role, account detail, profile and settings.
     */
    public static void clearUserSettings(Activity activity, Context context) {
        // Removing "selected_tab" makes getSelectedTab return "" afterwards.
        for (String key : new String[] {"user_role", "account_detail", "profile", "system_settings",
                "signature_settings", "enterprise_branding", "document_statistics", "selected_tab"}) {
            remove(key);
        }
    }
}
