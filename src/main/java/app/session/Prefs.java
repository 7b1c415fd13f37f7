/*
 * Reads and writes app settings and session data in one private SharedPreferences file, reached
 * through the static Context that ContextApplication holds, so nothing here works before that
 * context is set. Client id, client secret, language, server URL, current user id and the server
 * about info use fixed keys. Device settings, the access and refresh tokens, the expiry, the
 * client access token and the remember-me flag have the current user id added to the key, so
 * setUserId switches which of these every getter sees. Secrets and tokens go through
 * KeyStoreSigner encrypt before storing and decrypt after reading, and object values are stored as
 * Gson JSON.
 */
package app.session;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.calrenor.sdk.apis.authentication.responses.AuthenticationResponse;
import com.fenmevex.sdk.apis.ras.global.responses.AboutResponse;
import com.fenmevex.sdk.apis.ras.responses.GetDeviceSettingsResponse;

import java.util.Date;

import app.gosign.auth.KeyStoreSigner;

public class Prefs {

    /**
     * Both calls key by the current user id, so call this before setUserId changes it, or the
     * previous user's flag and settings stay stored.
     */
    public static void clear() {
        setRememberMe(false);
        setDeviceSettings(null);
    }

    /**
     * Returns a new, empty response when the stored string is missing or empty, so after clear()
     * callers get an empty object rather than null.
     */
    public static GetDeviceSettingsResponse getDeviceSettings() {
        GetDeviceSettingsResponse deviceSettings = new GetDeviceSettingsResponse();

        SharedPreferences prefs = ContextApplication.getAppContext().getSharedPreferences("Go>Sign Mobile", Context.MODE_PRIVATE);
        // The key is the user id itself, so each user has exactly one settings entry.
        String json = prefs.getString(Prefs.getUserId(), null);

        if (json != null && !json.isEmpty()) {
            Gson gson = new Gson();
            deviceSettings = gson.fromJson(json, GetDeviceSettingsResponse.class);
        }
        return deviceSettings;
    }

    /**
     * Null is stored as an empty string, which getDeviceSettings reads back as no settings.
     */
    public static void setDeviceSettings(GetDeviceSettingsResponse deviceSettingsResponse) {
        Gson gson = new Gson();
        String json = "";
        if (deviceSettingsResponse != null) {
            json = gson.toJson(deviceSettingsResponse);
        }

        SharedPreferences.Editor editor = ContextApplication.getAppContext().getSharedPreferences("Go>Sign Mobile", Context.MODE_PRIVATE).edit();
        editor.putString(Prefs.getUserId(), json);
        // apply() updates the in-memory values at once and writes to disk in the background,
        // unlike the commit() used by the other setters, which blocks until the file is written.
        editor.apply();
    }

    public static String getClientId() {
        SharedPreferences prefs = ContextApplication.getAppContext().getSharedPreferences("Go>Sign Mobile", Context.MODE_PRIVATE);
        return prefs.getString("client_id", "");
    }

    public static void setClientId(String client_id) {
        SharedPreferences.Editor editor = ContextApplication.getAppContext().getSharedPreferences("Go>Sign Mobile", Context.MODE_PRIVATE).edit();
        editor.putString("client_id", client_id);
        editor.commit();
    }

    /**
     * This key is shared by all users; the stored value is the encrypted form written by
     * setClientSecret.
     */
    public static String getClientSecret() {
        SharedPreferences prefs = ContextApplication.getAppContext().getSharedPreferences("Go>Sign Mobile", Context.MODE_PRIVATE);
        String client_secret = prefs.getString("client_secret", "");
        try {
            client_secret = KeyStoreSigner.getInstance().decrypt("Go>Sign Mobile",client_secret);
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return client_secret;
    }

    public static void setClientSecret(String client_secret) {
        SharedPreferences.Editor editor = ContextApplication.getAppContext().getSharedPreferences("Go>Sign Mobile", Context.MODE_PRIVATE).edit();
        try {
            client_secret = KeyStoreSigner.getInstance().encrypt("Go>Sign Mobile",client_secret);
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
        editor.putString("client_secret", client_secret);
        editor.commit();
    }

    /**
     * Stored under "client_access_token" plus the user id, apart from the access token that
     * saveTokens stores.
     */
    public static String getClientAccessToken() {
        SharedPreferences prefs = ContextApplication.getAppContext().getSharedPreferences("Go>Sign Mobile", Context.MODE_PRIVATE);
        String client_access_token = prefs.getString("client_access_token" + getUserId(), "");
        try {
            client_access_token = KeyStoreSigner.getInstance().decrypt("Go>Sign Mobile",client_access_token);
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return client_access_token;
    }

    public static void setClientAccessToken(String client_access_token) {
        SharedPreferences.Editor editor = ContextApplication.getAppContext().getSharedPreferences("Go>Sign Mobile", Context.MODE_PRIVATE).edit();
        try {
            client_access_token =KeyStoreSigner.getInstance().encrypt("Go>Sign Mobile",client_access_token);
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
        editor.putString("client_access_token"+getUserId(), client_access_token);
        editor.commit();
    }

    /**
     * Stores the access token, the refresh token and the expiry time for the current user. The
     * expiry is now plus 80% of expiresIn: for example, expiresIn "3600" gives 2880 s, so the
     * stored time is now + 2,880,000 ms.
     */
    public static void saveTokens(AuthenticationResponse authenticationResponse) {

        Date date = new Date();
        // Long.parseLong throws on a null or non-numeric value, and it does so before anything is
        // written.
        long seconds = Long.parseLong(authenticationResponse.getExpiresIn());

        //0.8 to end before the actual expiry time
        seconds = (long) (0.8 * seconds);

        //convert seconds to milliseconds
        date.setTime(date.getTime()+seconds*1000);

        SharedPreferences.Editor editor = ContextApplication.getAppContext().getSharedPreferences("Go>Sign Mobile", Context.MODE_PRIVATE).edit();
        try {
            // This replaces the tokens on the passed response with their encrypted forms, so after
            // this call the caller's object no longer holds the plain tokens.
            authenticationResponse.setAccessToken(KeyStoreSigner.getInstance().encrypt("Go>Sign Mobile",authenticationResponse.getAccessToken()));
            authenticationResponse.setRefreshToken(KeyStoreSigner.getInstance().encrypt("Go>Sign Mobile",authenticationResponse.getRefreshToken()));
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }

        // Read once so that all three keys use the same user id.
        String user_id = getUserId();
        editor.putString("access_token"+user_id, authenticationResponse.getAccessToken());
        // Stored as epoch milliseconds, the value getExpiry returns.
        editor.putLong("expiry"+user_id, date.getTime());
        editor.putString("refresh_token"+user_id, authenticationResponse.getRefreshToken());
        editor.commit();
    }

    public static String getAccessToken() {
        SharedPreferences prefs = ContextApplication.getAppContext().getSharedPreferences("Go>Sign Mobile", Context.MODE_PRIVATE);
        String access_token = prefs.getString("access_token" + getUserId(), "");
        try {
            access_token = KeyStoreSigner.getInstance().decrypt("Go>Sign Mobile", access_token);
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return access_token;
    }

    public static String getRefreshToken() {
        SharedPreferences prefs = ContextApplication.getAppContext().getSharedPreferences("Go>Sign Mobile", Context.MODE_PRIVATE);
        String refresh_token = prefs.getString("refresh_token"+getUserId(), "");
        try {
            refresh_token = KeyStoreSigner.getInstance().decrypt("Go>Sign Mobile",refresh_token);
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return refresh_token;
    }

    /**
     * Epoch milliseconds written by saveTokens, or 0 when none was saved for the current user.
     */
    public static Long getExpiry() {
        SharedPreferences prefs = ContextApplication.getAppContext().getSharedPreferences("Go>Sign Mobile", Context.MODE_PRIVATE);
        return prefs.getLong("expiry"+getUserId(), 0);
    }

    public static boolean isRememberMe() {
        SharedPreferences prefs = ContextApplication.getAppContext().getSharedPreferences("Go>Sign Mobile", Context.MODE_PRIVATE);
        // Here the user id is a prefix, not a suffix as in the token keys.
        return prefs.getBoolean(Prefs.getUserId()+"remember_me_key", false);
    }

    public static void setRememberMe(boolean remember_me) {
        SharedPreferences.Editor editor = ContextApplication.getAppContext().getSharedPreferences("Go>Sign Mobile", Context.MODE_PRIVATE).edit();
        editor.putBoolean(Prefs.getUserId()+"remember_me_key", remember_me);
        editor.commit();
    }

    public static String getLanguage() {
        SharedPreferences prefs = ContextApplication.getAppContext().getSharedPreferences("Go>Sign Mobile", Context.MODE_PRIVATE);
        return prefs.getString("language", "en_us");
    }

    public static void setLanguage(String language) {
        SharedPreferences.Editor editor = ContextApplication.getAppContext().getSharedPreferences("Go>Sign Mobile", Context.MODE_PRIVATE).edit();
        editor.putString("language", language);
        editor.commit();
    }

    public static String getUrl() {
        SharedPreferences prefs = ContextApplication.getAppContext().getSharedPreferences("Go>Sign Mobile", Context.MODE_PRIVATE);
        return prefs.getString("url", "https://server.example/adss/service/ras");
    }

    public static void setUrl(String url) {
        SharedPreferences.Editor editor = ContextApplication.getAppContext().getSharedPreferences("Go>Sign Mobile", Context.MODE_PRIVATE).edit();
        editor.putString("url", url);
        editor.commit();
    }

    public static String getUserId() {
        SharedPreferences prefs = ContextApplication.getAppContext().getSharedPreferences("Go>Sign Mobile", Context.MODE_PRIVATE);
        return prefs.getString("user_id", "");
    }

    public static void setUserId(String user_id) {
        SharedPreferences.Editor editor = ContextApplication.getAppContext().getSharedPreferences("Go>Sign Mobile", Context.MODE_PRIVATE).edit();
        editor.putString("user_id", user_id);
        editor.commit();
    }

    /**
     * Raw read of any key in the same file, with no decryption or JSON parsing.
     */
    public static String getString(String key, String defaultValue) {
        SharedPreferences prefs = ContextApplication.getAppContext().getSharedPreferences("Go>Sign Mobile", Context.MODE_PRIVATE);
        return prefs.getString(key, defaultValue);
    }

    /**
     * Unlike getDeviceSettings, this returns null when nothing is stored, and the value is shared
     * by all users.
     */
    public static AboutResponse getServerAbout() {
        AboutResponse about = null;
        Gson gson = new Gson();
        SharedPreferences prefs = ContextApplication.getAppContext().getSharedPreferences("Go>Sign Mobile", Context.MODE_PRIVATE);
        String json = prefs.getString("server_about", "");
        if (json != null && !json.isEmpty()) {
            about = gson.fromJson(json, AboutResponse.class);
        }
        return about;
    }

    public static void setServerAbout(AboutResponse about) {
        Gson gson = new Gson();
        String json = "";
        if (about != null) {
            json = gson.toJson(about);
        }

        SharedPreferences.Editor editor = ContextApplication.getAppContext().getSharedPreferences("Go>Sign Mobile", Context.MODE_PRIVATE).edit();
        editor.putString("server_about", json);
        editor.commit();
    }

    /**
     * True only when the current user's stored settings hold a non-empty device id; each
     * getDeviceSettings call reads and parses the JSON again.
     */
    public static boolean hasDeviceId() {
        String deviceId = getDeviceSettings() != null ? getDeviceSettings().getDeviceID() : null;
        return deviceId != null && !deviceId.isEmpty();
    }
}
