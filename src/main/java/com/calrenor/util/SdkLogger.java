/*
 * Forwards log messages at three levels to Crashlytics and, when debugEnabled is set, to Logcat
 * under one tag. Crashlytics entries are prefixed with the level and the context's class name. Any
 * message containing refresh_token or access_token is kept out of Crashlytics but still reaches
 * Logcat.
 */
package com.calrenor.util;

import android.content.Context;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class SdkLogger {
    /**
     * Public and true by default, so Logcat output stays on unless a caller clears it.
     */
    public static boolean debugEnabled = true;
    private static SdkLogger instance;

    public static SdkLogger getInstance() {
        if (instance == null) {
            instance = new SdkLogger();
        }
        return instance;
    }

    public static void logInfo(Context context, String string) {
        if (!string.contains("refresh_token") && !string.contains("access_token")) {
            FirebaseCrashlytics.getInstance().log("Info " + getContextName(context) + " - " + string);
        }
        if (debugEnabled) {
            Log.i("CalreNorSDK", string);
        }
    }

    public static void logError(Context context, String string) {
        if (!string.contains("refresh_token") && !string.contains("access_token")) {
            FirebaseCrashlytics.getInstance().log("Error " + getContextName(context) + " - " + string);
        }
        if (debugEnabled) {
            Log.e("CalreNorSDK", string);
        }
    }

    public static void logDebug(Context context, String string) {
        if (!string.contains("refresh_token") && !string.contains("access_token")) {
            FirebaseCrashlytics.getInstance().log("Debug " + getContextName(context) + " - " + string);
        }
        if (debugEnabled) {
            Log.d("CalreNorSDK", string);
        }
    }

    public static String getContextName(Context context) {
        if (context != null && context.getClass() != null) {
            String simpleName = context.getClass().getSimpleName();
            return simpleName;
        }
        // A null context yields an empty name, giving entries such as "Info  - message".
        String empty = "";
        return empty;
    }
}
