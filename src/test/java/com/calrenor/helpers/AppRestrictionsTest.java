/*
 * Feeds a managed-configuration bundle through Robolectric's RestrictionsManager and checks that
 * AppRestrictions carries it into the app.
 */
package com.calrenor.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.RestrictionsManager;
import android.os.Bundle;

import com.calrenor.AppSession;
import com.calrenor.account.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppRestrictionsTest {

    @Test
    public void managedServerUrlBecomesTheAppsUrl() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle managed = new Bundle();
        managed.putString("server_url", "http://127.0.0.1:8089/");
        managed.putBoolean("server_url_changeable", false);
        // The shadow makes the RestrictionsManager return this bundle to the code that reads
        // restrictions.
        shadowOf((RestrictionsManager) activity.getSystemService(Context.RESTRICTIONS_SERVICE)).setApplicationRestrictions(managed);
        AppRestrictions restrictions = AppRestrictions.getInstance();
        // Restrictions are loaded and then applied. Applying writes the url preference and
        // AppSession's serverUrlChangeable flag, which are both checked below.
        restrictions.loadRestrictions(activity);
        restrictions.applyRestrictions(activity);
        assertEquals("http://127.0.0.1:8089/", AppPreferences.getString("url", ""));
        assertFalse(AppSession.serverUrlChangeable);
        assertFalse(restrictions.isServerUrlChangeable());
    }
}
