package com.calrenor.activities;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.shub779app.R;
import com.calrenor.account.AppPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;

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
}
