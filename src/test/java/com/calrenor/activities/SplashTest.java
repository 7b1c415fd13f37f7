package com.calrenor.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.calrenor.AppSession;
import com.calrenor.account.AppPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SplashTest extends ScreenTest {

    @Test
    public void startsWithSystemSettingsThenLogin() throws Exception {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        await(splash::isFinishing);
        assertTrue(AppPreferences.getString("system_settings", "").contains("Platform stand-in"));
        assertEquals(Login.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void activeSessionGoesToDashboard() throws Exception {
        signIn("alice@example.com", "alice-pass");
        AppSession.sessionActive = true;
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        await(splash::isFinishing);
        assertEquals(DashBoard.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
