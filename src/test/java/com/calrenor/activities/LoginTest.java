/*
 * Drives the Login screen against the in-process PlatformServer that ScreenTest starts, covering
 * three sign-in paths: username entry, the SMS code prompt after a password grant, and Microsoft
 * sign-in through OAuthConsentActivity's WebView. Each test gets a fresh Login from open(). The
 * screen is stepped with enter() and with raw HTTP calls made by call(). ScreenTest's await then
 * polls until the screen reaches the expected state.
 */
package com.calrenor.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.shub779app.R;
import com.calrenor.account.AppPreferences;
import com.calrenor.sdk.activities.OAuthConsentActivity;
import com.calrenor.sdk.apis.authentication.responses.AuthenticationResponse;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;

public class LoginTest extends ScreenTest {
    Login login;

    @Before
    public void open() {
        // JUnit runs the superclass @Before before this one, so the server is up and the app's url
        // preference points at it before Login is created.
        login = Robolectric.buildActivity(Login.class).setup().get();
    }

    /**
     * Every step of Login is submitted through the same login_next button, so the field is filled
     * first and then the click is made.
     */
    private void enter(int field, String text) {
        ((EditText) login.findViewById(field)).setText(text);
        login.findViewById(R.id.login_next).performClick();
    }

    /**
     * Redirects are not followed so that the Location header of a redirect can be read, as in the
     * Microsoft test. A non-null form is written as the body, which turns the request into a POST.
     */
    private static HttpURLConnection call(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setInstanceFollowRedirects(false);
        if (form != null) {
            c.setDoOutput(true);
            c.getOutputStream().write(form.getBytes());
        }
        // getResponseCode sends the request and reads the status, so the headers are ready when
        // the caller reads them.
        c.getResponseCode();
        return c;
    }

    @Test
    public void userNameGetsItsAuthProfileAndAnEmptyOneIsRefused() throws Exception {
        // A username of one space must raise a dialog; the test only checks that some dialog
        // exists.
        enter(R.id.login_username, " ");
        assertNotNull(ShadowDialog.getLatestDialog());
        enter(R.id.login_username, "alice@example.com");
        // await polls up to 200 times at 50 ms, idling the main looper each time, so the answer
        // for the auth profile can arrive.
        await(() -> login.findViewById(R.id.login_password).getVisibility() == View.VISIBLE);
    }

    @Test
    public void smsOtpSignInAsksForTheCode() throws Exception {
        // bob was registered with a mobile number in ScreenTest, so this password grant answers
        // with the x-otp and x-mobile-number headers that are copied into the response below.
        HttpURLConnection c = call(platform.baseUrl() + "/authenticate", "grant_type=password&client_id=app&username=bob@example.com&password=bob-pass");
        AuthenticationResponse answer = new AuthenticationResponse();
        answer.setOtpAccessToken(c.getHeaderField("x-otp"));
        answer.setMobileNumber(c.getHeaderField("x-mobile-number"));
        login.onFailure(answer);
        await(() -> login.findViewById(R.id.login_otp).getVisibility() == View.VISIBLE);
        // The expected text keeps only the trailing digits 100 of bob's registered number
        // +15550100.
        assertEquals("Enter the code sent to ******100", ((TextView) login.findViewById(R.id.login_otp_message)).getText().toString());
    }

    @Test
    public void microsoftSignInThroughTheStandIn() throws Exception {
        platform.addUser("carol@example.com", "carol", "x", null).addProperty("auth_method", "MICROSOFT");
        // The Microsoft login URL points at the platform server, so the consent page loads from
        // it.
        AppPreferences.putString("microsoft_login_url", platform.baseUrl() + "/");
        enter(R.id.login_username, "carol@example.com");
        await(() -> shadowOf(login).peekNextStartedActivityForResult() != null);
        Intent consent = shadowOf(login).getNextStartedActivityForResult().intent;
        Activity page = Robolectric.buildActivity(OAuthConsentActivity.class, consent).setup().get();
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        // Appending the email to the page's last loaded URL and fetching it without following
        // redirects gives the redirect target the service would send the WebView to.
        String redirect = call(shadowOf(web).getLastLoadedUrl() + "&email=carol@example.com", null).getHeaderField("Location");
        followRedirect(web, redirect);
        assertTrue(page.isFinishing());
        // The consent intent is passed back as the request, so Login treats the page's result as
        // the answer to its own request.
        shadowOf(login).receiveResult(consent, Activity.RESULT_OK, shadowOf(page).getResultIntent());
        await(login::isFinishing);
        assertFalse(AppPreferences.getSecureString("access_token", "").isEmpty());
    }
}
