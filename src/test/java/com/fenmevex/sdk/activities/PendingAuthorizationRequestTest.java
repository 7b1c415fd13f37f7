/*
 * Drives the PendingAuthorizationRequest screen against a local RasServer: enrolment by device
 * credential, OTP, QR code and fingerprint, then authorising, declining, device listing and error
 * display. setUp installs the keystore provider, marks the keyguard secure and sends System.out
 * into a buffer, so tests can read the codes the server prints. open starts authorization from a
 * plain host activity and builds the screen from the intent it starts. The tests then wait on
 * dialogs and activities by polling the main looper with until, and tearDown stops the server and
 * restores System.out.
 */
package com.fenmevex.sdk.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.KeyguardManager;
import android.content.DialogInterface;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.shub779app.R;
import com.sun.net.httpserver.HttpExchange;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.Locale;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.dialog.ResponseDialog;
import app.gosign.auth.AuthManager;
import app.host.AndroidKeyStoreProvider;
import app.session.Prefs;
import app.session.dialogs.DialogFragmentFactory;
import stubs.ras.RasServer;

@RunWith(RobolectricTestRunner.class)
public class PendingAuthorizationRequestTest {
    private RasServer ras;
    private PendingAuthorizationRequest screen;
    /**
     * The real System.out is kept so tearDown can put it back.
     */
    private final PrintStream out = System.out;
    /**
     * Holds everything printed during a test, and logged searches it for OTP and QR codes.
     */
    private final ByteArrayOutputStream log = new ByteArrayOutputStream();

    @Before
    public void setUp() throws Exception {
        AndroidKeyStoreProvider.install();
        System.setOut(new PrintStream(log, true));
        ras = new RasServer(0);
        // This is the default for each test, and tests that need another method override it before
        // calling open.
        ras.defaultAuth = "NO_AUTHENTICATION";
        KeyguardManager keyguard = RuntimeEnvironment.getApplication().getSystemService(KeyguardManager.class);
        // Both flags are set so the screen finds a secured device, and the tests expect it to ask
        // for device credential confirmation.
        shadowOf(keyguard).setIsKeyguardSecure(true);
        shadowOf(keyguard).setIsDeviceSecure(true);
    }

    @After
    public void tearDown() throws InterruptedException {
        // The pause and the idle let background work still in flight finish and run what it
        // posted, before the server it talks to is stopped.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        ras.stop();
        System.setOut(out);
    }

    /**
     * Polls up to 200 times at 50 ms, about ten seconds, and idles the main looper each round so
     * posted callbacks run. The condition is checked before the first sleep, and the final
     * assertion fails the test if it never held.
     */
    private void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private AlertDialog dialog(String tag) {
        DialogFragment f = (DialogFragment) screen.getFragmentManager().findFragmentByTag(tag);
        // Returns null when the fragment is absent, not added or not showing its dialog, so
        // callers can poll it.
        return f == null || !f.isAdded() || !f.getDialog().isShowing() ? null : (AlertDialog) f.getDialog();
    }

    private AlertDialog await(String tag) throws InterruptedException {
        until(() -> dialog(tag) != null);
        return dialog(tag);
    }

    private String text() {
        return ((TextView) screen.findViewById(R.id.requestText)).getText().toString();
    }

    /** Opens the screen the way AccountFetcher.connectToRas does. */
    private void open() {
        Activity host = Robolectric.setupActivity(Activity.class);
        // The screen is not started directly; the request code and intent are taken from what
        // startAuthorization launches, as in the real flow.
        AuthManager.getInstance().startAuthorization(host, "alice", ras.clientId, ras.clientSecret, ras.baseUrl + "adss/service/ras");
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(56, started.requestCode);
        screen = Robolectric.buildActivity(PendingAuthorizationRequest.class, started.intent).setup().get();
    }

    /** Confirms the device credential the app asks for with the given request code. */
    private void confirmCredential(int requestCode) throws InterruptedException {
        // The credential request starts asynchronously, so the test waits with peek, which leaves
        // it queued, and only then takes it with get.
        until(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult r = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(requestCode, r.requestCode);
        // A RESULT_OK with no data acts as the user confirming the device credential.
        shadowOf(screen).receiveResult(r.intent, Activity.RESULT_OK, null);
    }

    /** Signs in, registers the device by device credential and, if asked, confirms the certificate dialog. */
    private void register(boolean confirm) throws InterruptedException {
        open();
        confirmCredential(25);
        AlertDialog activated = await(DialogFragmentFactory.AppDialog.class.getCanonicalName());
        // With confirm false, the dialog is left open and the test goes on with it showing.
        if (confirm) activated.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void approvedRequestIsSignedByTheRegisteredDevice() throws Exception {
        // The request is opened before registration, so the screen finds it when it loads requests
        // after enrolment.
        String id = ras.openRequest("alice", "contract.pdf", new byte[32]);
        register(true);
        until(() -> text().equals("Authorise signing contract.pdf"));
        screen.findViewById(R.id.authoriseButton).performClick();
        // Authorising asks for the device credential again, this time under a different request
        // code than registration.
        confirmCredential(30);
        until(screen::isFinishing);
        assertEquals("APPROVED", ras.state(id));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void declinedRequestIsDeclinedOnTheServer() throws Exception {
        String id = ras.openRequest("alice", "contract.pdf", new byte[32]);
        register(true);
        until(() -> screen.findViewById(R.id.declineButton).isShown());
        screen.findViewById(R.id.declineButton).performClick();
        until(screen::isFinishing);
        assertEquals("DECLINED", ras.state(id));
    }

    @Test
    public void otpEnrolmentRefusesAWrongOtpAndGoesOnWithTheRightOne() throws Exception {
        // Set before open, so enrolment asks for an OTP instead of going straight to the device
        // credential.
        ras.defaultAuth = "OTP";
        open();
        enter("wrong");
        await(ResponseDialog.class.getCanonicalName());
        // A wrong OTP shows an error dialog and leaves no access token stored.
        assertEquals("", Prefs.getAccessToken());
        // The right OTP is the digits the server printed for the test user.
        enter(logged("OTP for alice: (\\d+)"));
        until(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        assertFalse(Prefs.getAccessToken().isEmpty());
    }

    /** The enrolment dialog's title names the session, and the screen's toolbar keeps its own title once the device is registered. */
    @Test
    public void enrolmentDialogAndToolbarShowTheirOwnTitles() throws Exception {
        ras.defaultAuth = "OTP";
        open();
        // The title is read from the first OTP entry dialog, before any code is entered.
        assertEquals("Signing session authentication", shadowOf(await(ResponseDialog.class.getCanonicalName())).getTitle().toString());
        enter(logged("OTP for alice: (\\d+)"));
        confirmCredential(25);
        await(DialogFragmentFactory.AppDialog.class.getCanonicalName());
        // The title is read after the registration dialog appears, so the toolbar keeps its text
        // once that dialog is showing.
        assertEquals("AUTHORISATION REQUESTS", screen.getTitleBar().getTitle().toString());
    }

    @Test
    public void qrEnrolmentTakesTheCodeShownToTheUser() throws Exception {
        ras.defaultAuth = "QR_CODE";
        open();
        // The QR code value is entered into the same entry dialog used for OTPs.
        enter(logged("QR code for alice: (\\S+)"));
        until(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
    }

    private String logged(String pattern) throws InterruptedException {
        // Each poll searches the whole log, and the match is repeated afterwards to read group 1,
        // so the earliest printed code is returned.
        until(() -> Pattern.compile(pattern).matcher(log.toString()).find());
        Matcher m = Pattern.compile(pattern).matcher(log.toString());
        m.find();
        return m.group(1);
    }

    private void enter(String otp) throws InterruptedException {
        AlertDialog entry = await(ResponseDialog.class.getCanonicalName());
        ViewGroup custom = entry.findViewById(android.R.id.custom);
        ((EditText) ((ViewGroup) custom.getChildAt(0)).getChildAt(0)).setText(otp);
        entry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waiting for the dialog to close keeps a later await from finding this same dialog again.
        until(() -> !entry.isShowing());
    }

    @Test
    public void fingerprintRegistrationImportsTheIssuedCertificate() throws Exception {
        ShadowFingerprintManager fingerprints = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
        // Hardware present and one enrolled fingerprint make the screen take the fingerprint path,
        // whose dialog has the tag "Finger Print".
        fingerprints.setDefaultFingerprints(1);
        open();
        await("Finger Print");
        fingerprints.authenticationSucceeds();
        await(DialogFragmentFactory.AppDialog.class.getCanonicalName());
        assertTrue(Prefs.hasDeviceId());
        KeyStore store = KeyStore.getInstance("AndroidKeyStore");
        // The AndroidKeyStore type is available here only because setUp installed the provider,
        // and load(null) opens it with no stream.
        store.load(null);
        // The certificate is stored under the user name as its alias, and its issuer is checked
        // against the server's CA name.
        assertEquals("CN=RAS stand-in CA", ((X509Certificate) store.getCertificate("alice")).getIssuerX500Principal().getName());
    }

    @Test
    public void registrationKeepsTheDevicesLocale() throws Exception {
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            register(false);
            // Registration must not change the default locale, and finally restores it so later
            // tests run with their usual locale.
            assertEquals(Locale.GERMANY, Locale.getDefault());
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void aTimedOutRequestFetchIsShownAsAnError() throws Exception {
        ras.stop();
        // The default server is replaced by one that fails only the request fetch route with
        // status 504, and every other route is passed to the normal handler.
        ras = new RasServer(0) {
            @Override
            protected Object handle(String route, JsonObject in, HttpExchange ex) throws Exception {
                if (route.equals("GET v1/authorization/request")) throw new Fail(504, "timeout", "The service timed out");
                return super.handle(route, in, ex);
            }
        };
        // The new instance needs its default authentication set again.
        ras.defaultAuth = "NO_AUTHENTICATION";
        register(true);
        until(() -> {
            AlertDialog d = dialog(DialogFragmentFactory.AppDialog.class.getCanonicalName());
            // String.valueOf turns a missing message into "null", so the comparison just fails and
            // polling continues.
            return d != null && "The service timed out".equals(String.valueOf(shadowOf(d).getMessage()));
        });
    }

    @Test
    public void registeredDeviceIsListedThenDeleted() throws Exception {
        register(false);
        // The device ID is read after registration so it can be looked for in the device list
        // text.
        String device = Prefs.getDeviceSettings().getDeviceID();
        screen.findViewById(R.id.devicesButton).performClick();
        until(() -> text().contains(device));
        screen.findViewById(R.id.deleteDeviceButton).performClick();
        until(() -> !text().contains(device));
        // Deleting the device also clears the stored device ID.
        assertFalse(Prefs.hasDeviceId());
    }

    @Test
    public void aboutShowsTheServersInstallationAndVersion() throws Exception {
        open();
        // The test waits for the screen's first request for result, so enrolment is under way
        // before About is pressed.
        until(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        screen.findViewById(R.id.aboutButton).performClick();
        // The About text must begin with the installation name and version the server reports.
        until(() -> text().startsWith("RAS stand-in 6.5.1 (1)"));
    }
}
