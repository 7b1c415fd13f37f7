/*
 * Runs Splash until it finishes and checks which screen it starts next. With no session it stores
 * the server's system settings and goes to Login. With an active session it goes to DashBoard. The
 * third test continues into Login for an inactive account and confirms the activation mail
 * request.
 */
package com.calrenor.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.calrenor.AppSession;
import com.calrenor.account.AppPreferences;
import com.shub779app.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

public class SplashTest extends ScreenTest {

    @Test
    public void startsWithSystemSettingsThenLogin() throws Exception {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        await(splash::isFinishing);
        // The settings fetched from the server are stored under system_settings before Splash
        // moves on.
        assertTrue(AppPreferences.getString("system_settings", "").contains("Platform stand-in"));
        assertEquals(Login.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void activeSessionGoesToDashboard() throws Exception {
        signIn("alice@example.com", "alice-pass");
        // Once signIn has stored the tokens and the session flag is set, Splash routes to
        // DashBoard.
        AppSession.sessionActive = true;
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        await(splash::isFinishing);
        assertEquals(DashBoard.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void inactiveAccountIsOfferedTheActivationMail() throws Exception {
        // The status property marks carol's account inactive, so her sign-in offers the activation
        // mail.
        platform.addUser("carol@example.com", "carol", "carol-pass", null).addProperty("status", "INACTIVE");
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        await(splash::isFinishing);
        // Login is built from the intent Splash started, just as the app would open it.
        Login login = (Login) Robolectric.buildActivity(Login.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        ((EditText) login.findViewById(R.id.login_username)).setText("carol@example.com");
        login.findViewById(R.id.login_next).performClick();
        await(new BooleanSupplier() {
            public boolean getAsBoolean() { return ShadowDialog.getLatestDialog() instanceof AlertDialog; }
        });
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(new BooleanSupplier() {
            public boolean getAsBoolean() { return !col("activations").isEmpty(); }
        });
    }
}
