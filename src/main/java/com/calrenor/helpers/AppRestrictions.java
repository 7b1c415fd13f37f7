/*
 * Lazily created singleton that reads managed app restrictions through RestrictionsManager and
 * copies the server URL settings into static AppSession fields. loadRestrictions must run first;
 * until then there is no bundle, so isServerUrlChangeable returns true and applyRestrictions does
 * nothing.
 */
package com.calrenor.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.RestrictionsManager;
import android.os.Bundle;

import com.calrenor.AppSession;
import com.calrenor.util.SdkLogger;

public class AppRestrictions {
    private static AppRestrictions appRestrictions;
    private RestrictionsManager restrictionsManager;
    private Bundle restrictions;

    public static AppRestrictions getInstance() {
        if (appRestrictions == null) {
            appRestrictions = new AppRestrictions();
        }
        return appRestrictions;
    }

    public void loadRestrictions(Activity activity) {
        restrictionsManager = (RestrictionsManager) activity.getSystemService(
                Context.RESTRICTIONS_SERVICE);
        restrictions = restrictionsManager.getApplicationRestrictions();
        if (restrictions != null) {
            for (String key : restrictions.keySet()) {
                Object value = restrictions.get(key);
                // Logs each restriction key with its value and runtime class name.
                SdkLogger.logDebug(activity, String.format("%s %s (%s)",
                        key, value.toString(), value.getClass().getName()));
            }
        }
    }

    public boolean isServerUrlChangeable() {
        // Defaults to true when no such restriction is set, so the URL stays editable unless
        // policy turns this off.
        if (restrictions != null && restrictions.containsKey("server_url_changeable")) {
            return restrictions.getBoolean("server_url_changeable");
        }
        return true;
    }

    public void applyRestrictions(Activity activity) {
        if (restrictions == null) return;
        if (restrictions.containsKey("server_url")) {
            AppSession.serverUrl = restrictions.getString("server_url");
        }
        if (restrictions.containsKey("server_url_changeable")) {
            AppSession.serverUrlChangeable = restrictions.getBoolean("server_url_changeable");
        }
        // The session is updated whenever a bundle was loaded, even if neither key is present.
        AppSession.updateSession(activity);
    }
}
