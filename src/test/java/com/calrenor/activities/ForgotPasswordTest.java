/*
 * Fills the forgot-password screen with alice's email, presses send, waits for the screen to
 * finish, and checks that the latest toast is the success message.
 */
package com.calrenor.activities;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.shub779app.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ForgotPasswordTest extends ScreenTest {

    @Test
    public void sendsTheResetMail() throws Exception {
        ForgotPassword screen = Robolectric.buildActivity(ForgotPassword.class).setup().get();
        ((EditText) screen.findViewById(R.id.forgot_email)).setText("alice@example.com");
        // The send runs in the background, so the test waits for the screen to finish before
        // reading the toast.
        screen.findViewById(R.id.forgot_send).performClick();
        await(screen::isFinishing);
        assertEquals(screen.getString(R.string.FORGOT_PASSWORD_PAGE_SUCCESS_MSG), ShadowToast.getTextOfLatestToast());
    }
}
