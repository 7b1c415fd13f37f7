package com.calrenor.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.shub779app.R;
import com.calrenor.account.AppPreferences;
import com.calrenor.util.TokenUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubs.platform.PlatformServer;

public class AppSettingsTest extends ScreenTest {

    @Test
    public void checkedServerUrlIsKept() throws Exception {
        AppPreferences.putString("url", "");
        AppSettings screen = Robolectric.buildActivity(AppSettings.class).setup().get();
        ((EditText) screen.findViewById(R.id.settings_url)).setText(platform.baseUrl());
        screen.findViewById(R.id.settings_save).performClick();
        await(screen::isFinishing);
        assertEquals(platform.baseUrl(), AppPreferences.getString("url", ""));
    }

    @Test
    public void newServerUrlMarksTheOldServersClientTokenExpired() throws Exception {
        AppPreferences.putLong("client_credential_expires_in", System.currentTimeMillis() + 3_600_000L);
        PlatformServer other = new PlatformServer(0);
        try {
            AppSettings screen = Robolectric.buildActivity(AppSettings.class).setup().get();
            ((EditText) screen.findViewById(R.id.settings_url)).setText(other.baseUrl());
            screen.findViewById(R.id.settings_save).performClick();
            await(screen::isFinishing);
            assertTrue(TokenUtils.isTokenExpired(AppPreferences.getLong("client_credential_expires_in", 0L)));
        } finally {
            other.stop();
        }
    }
}
