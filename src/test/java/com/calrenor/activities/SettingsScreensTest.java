/*
 * Signs carol in on the platform server and opens each settings screen through UserSettings'
 * drawer list. Each screen is edited by the position of views in its root layout, and the test
 * then waits for the change in carol's user record. Because that record object is read live, every
 * test polls it with await instead of asking the server again.
 */
package com.calrenor.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.calrenor.dialogs.MessageDialog;
import com.google.gson.JsonObject;
import com.shub779app.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;

public class SettingsScreensTest extends ScreenTest {
    /**
     * This is the record that addUser returns; the tests read the screens' saves back through it.
     */
    JsonObject carol;

    @Before
    public void carol() throws Exception {
        // The job title is set before sign-in so that EditGeneral loads "Clerk" and the first test
        // can wait for it.
        carol = platform.addUser("carol@example.com", "carol", "carol-pass", null);
        carol.addProperty("job_title", "Clerk");
        signIn("carol@example.com", "carol-pass");
    }

    /** The settings entry's screen as UserSettings opens it. */
    <T extends Activity> T open(int entry, Class<T> screen) {
        // The list position picks the screen, as the tests use it: 0 for EditGeneral, 1 for
        // PasswordChanger, 2 for Locale and 3 for SignatureAppearance. The intent UserSettings
        // starts is reused to build that screen.
        UserSettings s = Robolectric.buildActivity(UserSettings.class, new Intent().putExtra("unread_notification", "0")).setup().get();
        ListView list = (ListView) ((ViewGroup) s.findViewById(R.id.drawer_content)).getChildAt(0);
        list.performItemClick(null, entry, entry);
        return Robolectric.buildActivity(screen, shadowOf(s).getNextStartedActivity()).setup().get();
    }

    /**
     * Tests rely on the order of views in the layout. In EditGeneral, for example, child 0 opens
     * the photo picker, 1 is the mobile number, 2 verifies it, 3 is the job title, 4 is the
     * company and 5 saves.
     */
    static View child(Activity a, int i) {
        return ((ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(i);
    }

    /**
     * Returning null for a missing key lets awaits such as "Court".equals(str(...)) stay false
     * until the server writes the key, instead of throwing.
     */
    static String str(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsString() : null;
    }

    @Test
    public void profileEditSaved() throws Exception {
        EditGeneral e = open(0, EditGeneral.class);
        EditText job = (EditText) child(e, 3);
        // Waiting until the loaded title shows makes the edits below happen after the profile has
        // filled the fields.
        await(() -> job.getText().toString().equals("Clerk"));
        job.setText("Judge");
        ((EditText) child(e, 4)).setText("Court");
        child(e, 5).performClick();
        // One click saves both fields, so once the company appears the job title is checked
        // without waiting again.
        await(() -> "Court".equals(str(carol, "company_name")));
        assertEquals("Judge", str(carol, "job_title"));
    }

    @Test
    public void profileImageUpdated() throws Exception {
        EditGeneral e = open(0, EditGeneral.class);
        Uri photo = Uri.parse("content://media/photo.png");
        // The three bytes are registered at the content URI so that the screen can read them when
        // the picker result below hands it that URI.
        shadowOf(e.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        child(e, 0).performClick();
        shadowOf(e).receiveResult(shadowOf(e).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(photo));
        // The test passes once the server's photo field holds the value expected for the bytes
        // registered above.
        await(() -> "AQID".equals(str(carol, "photo")));
    }

    @Test
    public void mobileNumberVerifiedByOtp() throws Exception {
        EditGeneral e = open(0, EditGeneral.class);
        ((EditText) child(e, 1)).setText("+15550199");
        child(e, 2).performClick();
        // The prompt for the code is an alert dialog whose custom view is an EditText.
        await(() -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView() instanceof EditText);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(d).getView()).setText(str(col("codes").get("login/carol@example.com"), "code"));
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> e.getString(R.string.VERIFY_SMS_OTP_SUCCESS_MESSAGE).equals(ShadowToast.getTextOfLatestToast()));
    }

    static void changePassword(PasswordChanger p, String pw) {
        // Field 0 gets the current password "carol-pass", and fields 1 and 2 both get the new one.
        // Child 3 submits.
        for (int i = 0; i < 3; i++) ((EditText) child(p, i)).setText(i == 0 ? "carol-pass" : pw);
        child(p, 3).performClick();
    }

    @Test
    public void passwordChangedAndAShortOneRefused() throws Exception {
        PasswordChanger p = open(1, PasswordChanger.class);
        // "short" must be refused with a MessageDialog, and the server's password must stay
        // unchanged.
        changePassword(p, "short");
        await(() -> ShadowAlertDialog.getLatestAlertDialog() instanceof MessageDialog);
        assertEquals("carol-pass", str(carol, "password"));
        changePassword(p, "longer-pass");
        await(p::isFinishing);
        assertEquals("longer-pass", str(carol, "password"));
    }

    @Test
    public void languageAndRegionChanged() throws Exception {
        // This is the Locale activity in this package, not java.util.Locale, which is not
        // imported.
        Locale l = open(2, Locale.class);
        ((EditText) child(l, 0)).setText("DE");
        ((EditText) child(l, 1)).setText("Europe/Berlin");
        child(l, 2).performClick();
        await(l::isFinishing);
        // Country and timezone are joined so that one assertion checks both.
        assertEquals("DE Europe/Berlin", str(carol, "country") + " " + str(carol, "timezone"));
    }

    @Test
    public void signatureAppearanceSaved() throws Exception {
        SignatureAppearance a = open(3, SignatureAppearance.class);
        ListView designs = (ListView) child(a, 3);
        // Design 0 is checked once the appearance has loaded.
        await(() -> designs.getCheckedItemPosition() == 0);
        ((EditText) child(a, 0)).setText("C. Arol");
        child(a, 1).performClick();
        await(() -> carol.has("appearance_mobile"));
        // Picking row 1 must set the design to DETAILED_SIGNATURE and keep the appearance text
        // saved before it.
        designs.performItemClick(null, 1, 1);
        await(() -> "DETAILED_SIGNATURE".equals(str(carol, "design")));
        await(() -> designs.getCheckedItemPosition() == 1);
        assertEquals("C. Arol", str(carol.getAsJsonObject("appearance_mobile"), "text_value"));
    }
}
