/*
 * Sends debug and info messages to the Crashlytics breadcrumb log every time, and to logcat only
 * while the enabled flag is set. The instance log method additionally drops any message that
 * mentions an access or refresh token.
 */
package app.ui;

import android.content.Context;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class AppLogger {

    /**
     * Public and mutable, and it gates only logcat. Crashlytics receives messages whether or not
     * it is set.
     */
    public static boolean enabled = true;
    private static AppLogger instance;

    /**
     * Returns an empty string for a null context, so the logging calls still work without one.
     */
    public static String getContextName(Context context) {
        if (context != null && context.getClass() != null) {
            return context.getClass().getSimpleName();
        } else {
            return "";
        }
    }

    public static AppLogger getInstance() {
        if (instance == null) {
            instance = new AppLogger();
        }
        return instance;
    }

    public static void debug(Context context, String message) {
        // The Crashlytics entry carries the level and context class name, while logcat gets only
        // the bare message.
        FirebaseCrashlytics.getInstance().log("Debug " + getContextName(context) + " - " + message);
        if (enabled) {
            Log.d("GoSign", message);
        }
    }

    public static void info(Context context, String message) {
        FirebaseCrashlytics.getInstance().log("Info " + getContextName(context) + " - " + message);
        if (enabled) {
            Log.i("GoSign", message);
        }
    }

    public void log(String message) {
        // Messages carrying tokens are kept out of both Crashlytics and logcat
        if (!message.contains("refresh_token") && !message.contains("access_token")) {
            // The prefix is joined to the message with no separator.
            FirebaseCrashlytics.getInstance().log("GoSign" + message);
            if (enabled) {
                Log.i("GoSign", message);
            }
        }
    }
}
