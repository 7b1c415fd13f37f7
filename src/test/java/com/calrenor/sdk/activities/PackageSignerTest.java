/*
 * Drives the package signer screen end to end under Robolectric against the test platform. Each
 * test builds a one-page package over HTTP and reads its workflow and fields back through the
 * SDK's request classes. It then starts PackageSigner, or the viewer that starts it, with the same
 * intent extras, and clicks through menus, dialogs and started activities, passing each result
 * back by hand. State is shared through fields: pendingField sets the package and document ids and
 * the launch intent, and startSigner, cscSigner or a test sets the signer, so pendingField runs
 * first. Codes the services send are read from captured console output, and outcomes are checked
 * by reading fields or the verification record back from the platform.
 */
package com.calrenor.sdk.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.KeyguardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.calrenor.AppSession;
import com.calrenor.account.AppPreferences;
import com.calrenor.account.SigningSession;
import com.calrenor.activities.ScreenTest;
import com.calrenor.core.AppStrings;
import com.calrenor.core.IdRes;
import com.calrenor.core.PackageStatus;
import com.calrenor.core.ui.dialogs.AuthTypeDialog;
import com.calrenor.core.ui.dialogs.SignerPickerDialog;
import com.calrenor.dialogs.SignatureOtpDialog;
import com.calrenor.sdk.apis.v3.account.GetAccountDetail;
import com.calrenor.sdk.apis.v3.account.GetUserRole;
import com.calrenor.sdk.apis.v3.account.Profile;
import com.calrenor.sdk.apis.v3.account.responses.ProfileResponse;
import com.calrenor.sdk.apis.v3.documents.SignDocument;
import com.calrenor.sdk.apis.v3.fields.GetDocumentFields;
import com.calrenor.sdk.apis.v3.fields.responses.GetDocumentFieldsResponse;
import com.calrenor.sdk.apis.v3.global.SystemSettings;
import com.calrenor.sdk.apis.v3.global.responses.SystemSettingsResponse;
import com.calrenor.sdk.apis.v3.recipients.GetWorkflowDetails;
import com.calrenor.sdk.apis.v3.recipients.responses.GetWorkflowDetailsResponse;
import com.calrenor.sdk.apis.v3.settings.SignatureSettings;
import com.calrenor.sdk.apis.v3.settings.responses.SignatureSettingsResponse;
import com.calrenor.sdk.helper.SharedDataStore;
import com.calrenor.sdk.views.DragViews.ScalableFrameLayout;
import com.calrenor.sdk.views.DragViews.InPersonSignatureDragView;
import com.calrenor.sdk.views.DragViews.SignatureFieldView;
import com.calrenor.util.TokenUtils;
import com.fenmevex.sdk.activities.PendingAuthorizationRequest;
import com.google.gson.JsonParser;
import com.shub779app.R;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.session.dialogs.DialogFragmentFactory;

import stubs.csc.CscServer;
import stubs.ras.RasServer;

public class PackageSignerTest extends ScreenTest {
    /**
     * JSON members without their braces; pendingField wraps them in one object together with
     * order, display and dimensions before posting the field.
     */
    private static final String SIGNATURE = "\"field_name\":\"Sign here\",\"level_of_assurance\":[\"ADVANCED_ELECTRONIC_SIGNATURE\"]";
    /**
     * Captures standard error or standard output while a test redirects it. logged scans it for
     * printed codes, and tests reset it between attempts so that an earlier code cannot satisfy
     * the wait.
     */
    private final ByteArrayOutputStream log = new ByteArrayOutputStream();
    /**
     * Set by pendingField; every later URL and the launch intent are built from them.
     */
    private String pkg, doc;
    /**
     * The activity under test. The dialog lookup, typeCode and assertSignedBy all read it, so it
     * must be set before any of them is used.
     */
    private PackageSigner signer;
    /**
     * intent is the launch intent pendingField builds and startSigner extends. started is the
     * intent the signer used to start the device screen, kept so the device's result can be
     * delivered back under it.
     */
    private Intent intent, started;
    /**
     * Read only by pendingField: when true, the first workflow step gets the legal notice
     * permission before the package is finished. JUnit builds a new instance for each test, so it
     * starts false.
     */
    private boolean legalNotice;

    /**
     * Sends one request with the stored access token as a bearer token and returns the reply body
     * as UTF-8 text. A byte array body is sent as is; any other object is sent as its toString
     * text. A status of 300 or above fails the test with the path as the message, so callers never
     * check statuses themselves.
     */
    private String call(String method, String path, Object body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(platform.baseUrl() + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("Authorization", "Bearer " + AppPreferences.getSecureString("access_token", ""));
        // Output must be enabled before getOutputStream is called. A null body leaves it off, so
        // GET requests send no body.
        c.setDoOutput(body != null);
        if (body != null) c.getOutputStream().write(body instanceof byte[] ? (byte[]) body : body.toString().getBytes(StandardCharsets.UTF_8));
        assertTrue(path, c.getResponseCode() < 300);
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Alice's package, she its one signer, with one field of the kind on its page, as the viewer holds it. */
    private GetDocumentFieldsResponse.FieldResponse pendingField(String kind, String field) throws Exception {
        // Builds the package over raw HTTP, then fetches it again through the SDK so the intent
        // carries the same response objects the viewer would pass.
        signIn("alice@example.com", "alice-pass");
        ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        // A blank one-page PDF made with PDFBox is the only document content; the field's box at
        // 50,50 lies on that page.
        try (PDDocument d = new PDDocument()) {
            d.addPage(new PDPage());
            d.save(pdf);
        }
        // The package id and then the document id are read from the JSON replies, and every later
        // path is built from them.
        pkg = JsonParser.parseString(call("POST", "/v4/packages", "{\"package_name\":\"Contract\",\"workflow_mode\":\"ONLY_OTHERS\"}")).getAsJsonObject().get("package_id").getAsString();
        doc = JsonParser.parseString(call("POST", "/v4/packages/" + pkg + "/documents", pdf.toByteArray())).getAsJsonObject().get("document_id").getAsString();
        call("POST", "/v4/packages/" + pkg + "/workflow/users", "[{\"user_email\":\"alice@example.com\",\"user_name\":\"alice\"}]");
        // The caller's members are spliced ahead of a fixed order 1, a visible display and a 120
        // by 40 box. Order 1 matches the single workflow user added just above.
        call("POST", "/v4/packages/" + pkg + "/documents/" + doc + "/fields/" + kind, "{" + field + ",\"order\":1,\"display\":\"VISIBLE\",\"dimensions\":{\"x\":50,\"y\":50,\"width\":120,\"height\":40}}");
        if (legalNotice) call("POST", "/v4/packages/" + pkg + "/workflow/1/permissions", "{\"permissions\":{\"legal_notice\":{\"enabled\":true}}}");
        // Finishing is posted last, after every field and any permission.
        call("POST", "/v4/packages/" + pkg + "/finish", "");
        // Account, role, profile and signature settings are cached in preferences. The settings
        // are stored as JSON so that startSigner and tapInViewer can rebuild them.
        AppPreferences.saveAccountDetail(new GetAccountDetail().send(), null);
        AppPreferences.saveUserRole(new GetUserRole().send(), null);
        AppPreferences.saveProfile((ProfileResponse) new Profile().send(), null);
        AppPreferences.putString("signature_settings", TokenUtils.toJson(new SignatureSettings().send()));
        GetWorkflowDetailsResponse details = (GetWorkflowDetailsResponse) new GetWorkflowDetails(pkg).send();
        // Fields are requested for the workflow's first document, the only one uploaded.
        GetDocumentFieldsResponse fields = (GetDocumentFieldsResponse) new GetDocumentFields(pkg, details.getDocuments().get(0)).send();
        HashMap<String, GetDocumentFieldsResponse> all = new HashMap<>();
        all.put(doc, fields);
        // The viewer's intent shape: fields keyed by document id, a PENDING status and role 1.
        // field_type and field_response are added later by startSigner.
        intent = new Intent(ApplicationProvider.getApplicationContext(), PackageSigner.class).putExtra("workflow_details", details).putExtra("document_fields", all)
                .putExtra("document_id", doc).putExtra("package_status", PackageStatus.PENDING).putExtra("logged_in_user_role", 1)
                .putExtra("mobile_number", ((ProfileResponse) new Profile().send()).getGeneral().getMobileNumber());
        // Takes the first field of the list matching the kind. signature selects digital
        // signatures and in_person_signature selects in-person ones; any other kind, for example
        // electronic_signature, falls through to hand signatures.
        GetDocumentFieldsResponse.FieldResponse f = kind.equals("signature") ? fields.getDigitalSignatures().get(0) : kind.equals("in_person_signature") ? fields.getInPersonSignatures().get(0) : fields.getHandSignatures().get(0);
        f.setDocumentID(doc);
        return f;
    }


    /** Starts the signer as SignatureFieldView.startPackageSigner does, with the chosen server of the signature settings. */
    private void startSigner(String fieldType, GetDocumentFieldsResponse.FieldResponse field, int server) {
        // Rebuilds the settings pendingField cached, so pendingField must already have run. server
        // indexes the settings' signing server array; an index past its end throws.
        SignatureSettingsResponse settings = (SignatureSettingsResponse) TokenUtils.fromJson(AppPreferences.getString("signature_settings", ""));
        // The chosen server goes through the shared store, not the intent, so it has to be put
        // there before the activity is built.
        SharedDataStore.getInstance().put("selected_signing_server", settings.getSignature().getSigningServers()[server]);
        // putExtra changes the shared intent in place, so these extras stay on it for any later
        // build from the same intent.
        signer = Robolectric.buildActivity(PackageSigner.class, intent.putExtra("field_type", fieldType).putExtra("field_response", field)).setup().get();
    }

    /**
     * Waits until the pattern matches the captured output, then returns group 1 of the last match.
     * The pattern needs one capturing group. For example, if two lines print codes 111111 and
     * 222222, the result is 222222.
     */
    private String logged(String pattern) throws InterruptedException {
        Pattern p = Pattern.compile(pattern);
        await(() -> p.matcher(log.toString()).find());
        Matcher m = p.matcher(log.toString());
        String last = null;
        while (m.find()) last = m.group(1);
        return last;
    }

    /**
     * Reads the package's field 0 back and looks for a SIGNED process status in the raw JSON text.
     */
    private boolean signed() throws Exception {
        return call("GET", "/v4/packages/" + pkg + "/documents/" + doc + "/fields/0", null).contains("\"process_status\":\"SIGNED\"");
    }

    private android.app.AlertDialog dialog(Class<?> type) {
        return dialog(signer, type);
    }

    /**
     * Looks up the fragment tagged with the class's canonical name. The dialog is returned only
     * while it is showing, so a missing fragment, a missing dialog or a hidden one all give null,
     * and await can poll on that.
     */
    private static android.app.AlertDialog dialog(Activity a, Class<?> type) {
        DialogFragment f = (DialogFragment) a.getFragmentManager().findFragmentByTag(type.getCanonicalName());
        return f == null || f.getDialog() == null || !f.getDialog().isShowing() ? null : (android.app.AlertDialog) f.getDialog();
    }

    /** The service's refusal of the code sent from typed is shown, then closed. */
    private static void assertRefused(String message, android.app.AlertDialog typed) throws InterruptedException {
        // The refusal is the first showing dialog that is neither the code dialog nor a progress
        // dialog. Without the progress-dialog check, the spinner shown while the code is sent
        // would be taken for the refusal.
        await(() -> ShadowAlertDialog.getLatestDialog() != typed && !(ShadowAlertDialog.getLatestDialog() instanceof android.app.ProgressDialog)
                && ShadowAlertDialog.getLatestDialog().isShowing());
        // The message must match the given text exactly.
        assertEquals(message, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Dismissed so the next attempt's dialogs are not mistaken for it.
        ShadowAlertDialog.getLatestDialog().dismiss();
    }

    /** The PIN or OTP typed into the signer's code dialog and sent; the dialog is handed back. */
    private android.app.AlertDialog typeCode(String code) throws InterruptedException {
        // The code input is the first child of the dialog's custom view container. The positive
        // button sends the code, and the dialog is returned so assertRefused can skip past it.
        await(() -> dialog(AuthTypeDialog.class) != null);
        android.app.AlertDialog d = dialog(AuthTypeDialog.class);
        ((EditText) ((ViewGroup) d.findViewById(android.R.id.custom)).getChildAt(0)).setText(code);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return d;
    }

    private void enterOtp(String otp) throws InterruptedException {
        // The SMS OTP dialog has its own input id, unlike the code dialog that typeCode fills.
        await(() -> dialog(SignatureOtpDialog.class) != null);
        android.app.AlertDialog d = dialog(SignatureOtpDialog.class);
        ((EditText) d.findViewById(IdRes.otpInput)).setText(otp);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * The SMS code is printed to standard error, so that stream is captured for the test and
     * restored in finally even when a step fails.
     */
    @Test
    public void signsOnTheServerAfterTheSmsOtpAndRefusesAWrongOne() throws Exception {
        PrintStream err = System.err;
        System.setErr(new PrintStream(log, true));
        try {
            // Signs with the first server of the settings' list.
            startSigner("signature", pendingField("signature", SIGNATURE), 0);
            shadowOf(signer).clickMenuItem(IdRes.action_sign);
            // The first code is awaited only to know it was sent; a wrong 000000 is entered
            // instead.
            logged("one-time code is (\\d+)");
            enterOtp("000000");
            // The refusal shows as a dialog while the signer stays open, and the field must still
            // be unsigned.
            await(() -> ShadowAlertDialog.getLatestDialog() != null && ShadowAlertDialog.getLatestDialog().isShowing() && !signer.isFinishing());
            assertFalse(signed());
            // The log is cleared so that logged waits for the code of the second attempt, not the
            // first.
            log.reset();
            shadowOf(signer).clickMenuItem(IdRes.action_sign);
            enterOtp(logged("one-time code is (\\d+)"));
            await(signer::isFinishing);
        } finally {
            System.setErr(err);
        }
        // Result and server state are checked only after standard error is restored.
        assertEquals(Activity.RESULT_OK, shadowOf(signer).getResultCode());
        assertTrue(signed());
    }

    /** A tap on the field in the package viewer (its state as loading the package leaves it). */
    private DocumentSigningActivity tapInViewer(GetDocumentFieldsResponse.FieldResponse field) {
        // The viewer is only created, not started. The status, signing order and signature
        // settings that loading a package would leave are set by hand. A non-null field's view
        // then requests signing as a tap would; with null, the caller taps something else.
        DocumentSigningActivity viewer = Robolectric.buildActivity(PendingViewer.class, intent).create().get();
        viewer.setPackageStatus(PackageStatus.PENDING);
        viewer.setSigningOrder(1);
        viewer.applySignatureSettings((SignatureSettingsResponse) TokenUtils.fromJson(AppPreferences.getString("signature_settings", "")));
        if (field != null) new SignatureFieldView(viewer, new ScalableFrameLayout(viewer), field, null).requestSign();
        return viewer;
    }

    private void pickServer(int index) throws InterruptedException {
        // The server picker is taken as the latest dialog. Its RecyclerView is measured and laid
        // out by hand at 800 by 800 because the dialog is never drawn, and an unlaid list has no
        // child views to click.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        RecyclerView servers = ShadowDialog.getLatestDialog().findViewById(IdRes.serverList);
        servers.measure(0, 0);
        servers.layout(0, 0, 800, 800);
        servers.getChildAt(index).performClick();
    }

    @Test
    public void theChosenSigningServerGoesToTheSigner() throws Exception {
        // The CSC URL points at a local address where this test starts no server.
        platform.cscUrl = "http://127.0.0.1:9/csc/v1/";
        DocumentSigningActivity viewer = tapInViewer(pendingField("signature", SIGNATURE));
        pickServer(0);
        // Picking the server starts the signer with request code 1.
        assertEquals(PackageSigner.class.getName(), awaitStarted(viewer, 1).intent.getComponent().getClassName());
        // Read back from the shared store, where the viewer put the picked server.
        assertEquals("Platform signing", ((SignatureSettingsResponse.Server.SigningServer) SharedDataStore.getInstance().get("selected_signing_server")).getInfo().getName());
    }

    @Test
    public void theLegalNoticeIsAcceptedBeforeSigning() throws Exception {
        // Set before pendingField runs, because pendingField reads it.
        legalNotice = true;
        DocumentSigningActivity viewer = tapInViewer(pendingField("signature", SIGNATURE));
        // With the notice enabled, the tap first starts the notice screen, with request code 5,
        // instead of the signer.
        Intent notice = awaitStarted(viewer, 5).intent;
        Activity page = Robolectric.buildActivity(LegalNoticeViewer.class, notice).setup().get();
        assertEquals("Standard notice", page.getTitle().toString());
        ArrayList<View> found = new ArrayList<>();
        // The OK button is found by its visible text within the whole window.
        page.getWindow().getDecorView().findViewsWithText(found, page.getString(AppStrings.ok), View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        // Robolectric does not route results between separately built activities, so the notice
        // page's result is handed to the viewer by hand.
        shadowOf(viewer).receiveResult(notice, Activity.RESULT_OK, shadowOf(page).getResultIntent());
        assertEquals(PackageSigner.class.getName(), awaitStarted(viewer, 1).intent.getComponent().getClassName());
    }

    @Test
    public void aDrawnHandSignatureIsSavedOnTheField() throws Exception {
        // Posted as an electronic_signature field; pendingField picks it from the hand-signature
        // list.
        startSigner("hand_signature", pendingField("electronic_signature", "\"field_name\":\"Hand\""), 0);
        // The method button opens the picker, and its first item starts the signature editor with
        // request code 2.
        signer.findViewById(IdRes.method_button).performClick();
        await(() -> dialog(SignerPickerDialog.class) != null);
        shadowOf(dialog(SignerPickerDialog.class)).clickOnItem(0);
        ShadowActivity.IntentForResult editor = awaitStarted(signer, 2);
        Activity pad = Robolectric.buildActivity(SignatureEditor.class, editor.intent).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) pad.findViewById(android.R.id.content)).getChildAt(0);
        // A down at 10,10 and a move to 120,60 on the editor's first child draw one stroke; the
        // second child is then clicked to finish.
        root.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        root.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(0, 9, MotionEvent.ACTION_MOVE, 120, 60, 0));
        root.getChildAt(1).performClick();
        // The editor's result code and data go back to the signer under the editor's start intent.
        shadowOf(signer).receiveResult(editor.intent, shadowOf(pad).getResultCode(), shadowOf(pad).getResultIntent());
        await(signer::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(signer).getResultCode());
        // The stored field must hold a hand signature image beginning with the expected prefix.
        assertTrue(call("GET", "/v4/packages/" + pkg + "/documents/" + doc + "/fields/0", null).contains("\"hand_signature_image\":\"iVBOR"));
    }

    @Test
    public void theHostSignsAnInPersonFieldUnderTheWitnessCapacity() throws Exception {
        GetDocumentFieldsResponse.FieldResponse field = pendingField("in_person_signature", "\"field_name\":\"In person\",\"placeholder\":\"Carol Guest\"");
        // No field is tapped here; the first signing server is put in the shared store by hand, as
        // the picker would.
        DocumentSigningActivity viewer = tapInViewer(null);
        SharedDataStore.getInstance().put("selected_signing_server", viewer.getSignatureSettings().getSignature().getSigningServers()[0]);
        // The in-person view's tap starts the signer with request code 3.
        new InPersonSignatureDragView(viewer, new ScalableFrameLayout(viewer), field, null).onFieldTapped(null);
        signer = Robolectric.buildActivity(PackageSigner.class, awaitStarted(viewer, 3).intent).setup().get();
        shadowOf(signer).clickMenuItem(IdRes.action_sign);
        await(signer::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(signer).getResultCode());
        String verification = call("GET", "/v4/packages/" + pkg + "/documents/" + doc + "/verification", null);
        // The verification JSON must hold the witness capacity and the platform server as adjacent
        // members, in that order.
        assertTrue(verification, verification.contains("\"signing_capacity\":\"Witness\",\"signing_server\":\"Platform signing\""));
    }

    /** The field tapped in the viewer, the CSC server chosen, its consent given: the signer it opens for the service's credentials. */
    private void cscSigner() throws Exception {
        // Points the platform at a newly started CSC stub server, so each call gets its own.
        platform.cscUrl = new CscServer(0).baseUrl;
        GetDocumentFieldsResponse.FieldResponse field = pendingField("signature", SIGNATURE);
        // System settings are cached before the viewer is built.
        AppSession.saveSystemSettings((SystemSettingsResponse) new SystemSettings().send(), null);
        DocumentSigningActivity viewer = tapInViewer(field);
        // Index 1 of the server list is the CSC service.
        pickServer(1);
        // The viewer first starts the service's consent page with request code 162. Only after its
        // result comes back is the signer started, with request code 1.
        consent(viewer, 162);
        signer = Robolectric.buildActivity(PackageSigner.class, awaitStarted(viewer, 1).intent).setup().get();
    }

    /** The service's consent page, as OAuthConsentActivity shows it, agreed to; its code goes back to the host. */
    private static void consent(Activity host, int requestCode) throws Exception {
        // The WebView's last loaded URL is fetched with a plain HTTP request, with redirects left
        // unfollowed so the Location header can be read. That location is then handed to
        // followRedirect, as the WebView would see the redirect.
        Intent consent = awaitStarted(host, requestCode).intent;
        Activity page = Robolectric.buildActivity(OAuthConsentActivity.class, consent).setup().get();
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        HttpURLConnection c = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
        c.setInstanceFollowRedirects(false);
        String redirect = c.getHeaderField("Location");
        followRedirect(web, redirect);
        // The page's result intent goes back to the host under the same start intent.
        shadowOf(host).receiveResult(consent, Activity.RESULT_OK, shadowOf(page).getResultIntent());
    }

    private void assertSignedBy(String credential) throws Exception {
        // Success means the signer finished with RESULT_OK and the verification record names the
        // certificate issued for that credential.
        await(signer::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(signer).getResultCode());
        assertTrue(call("GET", "/v4/packages/" + pkg + "/documents/" + doc + "/verification", null).contains("CN=CSC stand-in " + credential));
    }

    @Test
    public void cscSigningOfAFieldEmbedsTheHashSignedByTheServicesKey() throws Exception {
        cscSigner();
        // The first credential, "pin": PIN, SCAL 2.
        shadowOf(signer).clickMenuItem(IdRes.action_sign);
        // The right PIN alone authorises this credential.
        typeCode(CscServer.PIN);
        assertSignedBy("pin");
    }

    /**
     * The "pin-otp" credential (SCAL 1) after a SCAL 2 signing: the PIN, then the OTP the service sends; both go to its
     * authorisation (the OTP went out as the PIN), and its SAD signs (the SCAL 2 path stayed chosen).
     */
    @Test
    public void aPinThenOtpCredentialIsAuthorisedWithBoth() throws Exception {
        // A static flag, set before cscSigner builds any screen.
        SigningSession.isScal2 = true;
        cscSigner();
        ((Spinner) signer.findViewById(IdRes.capacity_spinner)).setSelection(1);
        // Spinner position 1 selects the pin-otp credential. Standard output is captured because
        // the CSC stub prints each OTP there.
        PrintStream out = System.out;
        System.setOut(new PrintStream(log, true));
        try {
            shadowOf(signer).clickMenuItem(IdRes.action_sign);
            // A null entry stands for the OTP, which is known only once the service has printed it
            // after the PIN was accepted.
            for (String code : new String[]{CscServer.PIN, null}) {
                // the OTP is sent once the PIN's dialog is gone
                typeCode(code != null ? code : logged("OTP for credential pin-otp: (\\d+)"));
            }
            assertSignedBy("pin-otp");
        } finally {
            System.setOut(out);
        }
    }

    /** The "otp" credential (an OTP and no PIN): a wrong code is refused, then the code the service sends signs. */
    @Test
    public void anOtpOnlyCredentialIsAuthorisedWithTheOtp() throws Exception {
        cscSigner();
        ((Spinner) signer.findViewById(IdRes.capacity_spinner)).setSelection(3);
        // Spinner position 3 selects the otp credential. The service's OTPs are printed to
        // standard output, so it is captured.
        PrintStream out = System.out;
        System.setOut(new PrintStream(log, true));
        try {
            // The first pass appends 0 to the printed OTP, which must be refused. The second pass
            // appends nothing, so no refusal is awaited and signing goes on.
            for (String wrong : new String[]{"0", ""}) {
                // Each sign request produces a fresh OTP, so the log is cleared before waiting for
                // it.
                log.reset();
                shadowOf(signer).clickMenuItem(IdRes.action_sign);
                android.app.AlertDialog d = typeCode(logged("OTP for credential otp: (\\d+)") + wrong);
                if (!wrong.isEmpty()) assertRefused("Invalid OTP", d);
            }
            assertSignedBy("otp");
        } finally {
            System.setOut(out);
        }
    }

    /** The PIN kept from a PIN-then-OTP credential's refused attempt is not sent for the next credential's: a wrong PIN is refused. */
    @Test
    public void aPinKeptForAnotherCredentialIsNotSentWithTheNext() throws Exception {
        cscSigner();
        ((Spinner) signer.findViewById(IdRes.capacity_spinner)).setSelection(1);
        PrintStream out = System.out;
        System.setOut(new PrintStream(log, true));
        try {
            shadowOf(signer).clickMenuItem(IdRes.action_sign);
            // A right PIN is followed by a wrong OTP on pin-otp, so the PIN is entered and then
            // refused with Invalid OTP.
            typeCode(CscServer.PIN);
            assertRefused("Invalid OTP", typeCode(logged("OTP for credential pin-otp: (\\d+)") + "0"));
        } finally {
            System.setOut(out);
        }
        ((Spinner) signer.findViewById(IdRes.capacity_spinner)).setSelection(0);
        // Spinner position 0 is now selected. A wrong PIN must be refused as Invalid PIN and the
        // signer must stay open, which shows the kept PIN was not used instead.
        shadowOf(signer).clickMenuItem(IdRes.action_sign);
        assertRefused("Invalid PIN", typeCode(CscServer.PIN + "0"));
        assertFalse(signer.isFinishing());
    }

    @Test
    public void anOauthCredentialIsAuthorisedThroughTheServicesConsent() throws Exception {
        cscSigner();
        ((Spinner) signer.findViewById(IdRes.capacity_spinner)).setSelection(2);
        // Spinner position 2 selects the oauth credential. This time the signer itself starts the
        // consent page, with request code 10012.
        shadowOf(signer).clickMenuItem(IdRes.action_sign);
        consent(signer, 10012);
        assertSignedBy("oauth");
    }

    /** A field signed on the server and one through the CSC service list both signatures, each valid with its certificate's issuer. */
    @Test
    public void serverAndCscSignaturesShowValidWithTheirIssuers() throws Exception {
        cscSigner();
        // A second signature field is posted and signed on the server through SignDocument. The
        // original field is then signed through the CSC service with the PIN.
        call("POST", "/v4/packages/" + pkg + "/documents/" + doc + "/fields/signature", "{\"field_name\":\"Server\",\"order\":1,\"dimensions\":{\"x\":50,\"y\":200,\"width\":120,\"height\":40}}");
        assertEquals(200, new SignDocument(pkg, doc, "Server", null).send().getStatusCode());
        shadowOf(signer).clickMenuItem(IdRes.action_sign);
        typeCode(CscServer.PIN);
        await(signer::isFinishing);
        GetWorkflowDetailsResponse details = (GetWorkflowDetailsResponse) new GetWorkflowDetails(pkg).send();
        // Fresh workflow details are read so that both signatures are listed.
        VerificationList list = Robolectric.buildActivity(VerificationList.class, new Intent().putExtra("workflow_details", details).putExtra("document_list", details.getDocuments())).setup().get();
        await(() -> list.verificationListView.getAdapter() != null);
        // A TreeSet sorts the status and issuer pairs, so the expected string does not depend on
        // listing order: CN=CSC sorts before CN=Platform.
        TreeSet<String> shown = new TreeSet<>();
        // Each row opens a detail screen. Every detail row starting with "Issuer: " is paired with
        // that screen's status text.
        for (int i = 0; i < list.verificationListView.getAdapter().getCount(); i++) {
            shadowOf(list.verificationListView).performItemClick(i);
            VerificationDetail detail = Robolectric.buildActivity(VerificationDetail.class, shadowOf(list).getNextStartedActivity()).setup().get();
            ListView items = detail.findViewById(R.id.detailsList);
            for (int j = 0; j < items.getCount(); j++) {
                // getView builds each row without the list being drawn.
                String row = ((TextView) items.getAdapter().getView(j, null, items)).getText().toString();
                if (row.startsWith("Issuer: ")) shown.add(((TextView) detail.findViewById(R.id.signatureStatusText)).getText() + ", " + row);
            }
        }
        assertEquals("[Valid signature, Issuer: CN=CSC stand-in pin, Valid signature, Issuer: CN=Platform stand-in CA]", shown.toString());
    }

    /** The signer on a remote-authorised capacity, the device registered: the device's screen showing the request (started: its intent). */
    private PendingAuthorizationRequest deviceRequest() throws Exception {
        // A RAS stub is started and its default authentication set to NO_AUTHENTICATION.
        platform.ras = new RasServer(0);
        platform.ras.defaultAuth = "NO_AUTHENTICATION";
        // The keyguard is reported as secure, both for the keyguard and for the device, before the
        // signer starts.
        KeyguardManager keyguard = ApplicationProvider.getApplicationContext().getSystemService(KeyguardManager.class);
        shadowOf(keyguard).setIsKeyguardSecure(true);
        shadowOf(keyguard).setIsDeviceSecure(true);
        startSigner("signature", pendingField("signature", SIGNATURE), 0);
        shadowOf(signer).clickMenuItem(IdRes.action_sign);
        // Signing on this capacity starts the device screen with request code 56. Its intent is
        // kept in started for routing the device's result back later.
        started = awaitStarted(signer, 56).intent;
        PendingAuthorizationRequest ras = Robolectric.buildActivity(PendingAuthorizationRequest.class, started).setup().get();
        // The device screen's own first request, code 25, is answered with RESULT_OK and no data.
        shadowOf(ras).receiveResult(awaitStarted(ras, 25).intent, Activity.RESULT_OK, null);
        await(() -> dialog(ras, DialogFragmentFactory.AppDialog.class) != null);
        // Accepting its dialog leads to the request text naming the document.
        dialog(ras, DialogFragmentFactory.AppDialog.class).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> ((TextView) ras.findViewById(R.id.requestText)).getText().toString().equals("Authorise signing document.pdf"));
        return ras;
    }

    /** The device approves the pending signature on the RAS, then the signer sees the field signed. */
    @Test
    public void remoteAuthorisedFieldIsSignedOnceTheDeviceApproves() throws Exception {
        PendingAuthorizationRequest ras = deviceRequest();
        // Authorising starts one more request, code 30, answered OK, and then the screen finishes.
        ras.findViewById(R.id.authoriseButton).performClick();
        shadowOf(ras).receiveResult(awaitStarted(ras, 30).intent, Activity.RESULT_OK, null);
        await(ras::isFinishing);
        // The device screen's result reaches the signer under the kept intent.
        shadowOf(signer).receiveResult(started, shadowOf(ras).getResultCode(), shadowOf(ras).getResultIntent());
        await(signer::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(signer).getResultCode());
        assertTrue(signed());
    }

    /** A request declined on the device ends the signing with the platform's refusal; the field stays unsigned. */
    @Test
    public void aRequestDeclinedOnTheDeviceEndsWithTheRefusal() throws Exception {
        PendingAuthorizationRequest ras = deviceRequest();
        // Declining finishes the device screen without any further request.
        ras.findViewById(R.id.declineButton).performClick();
        await(ras::isFinishing);
        shadowOf(signer).receiveResult(started, shadowOf(ras).getResultCode(), shadowOf(ras).getResultIntent());
        // The refusal shows as a dialog, the signer stays open and the field stays unsigned.
        await(() -> ShadowAlertDialog.getLatestDialog() != null && ShadowAlertDialog.getLatestDialog().isShowing());
        assertEquals("The signing request was declined on the device", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(signer.isFinishing());
        assertFalse(signed());
    }

    /**
     * Waits for the next activity started for a result, takes it off the queue and checks its
     * request code. Since it takes the oldest pending start, callers must await starts in the
     * order the activity makes them.
     */
    private static ShadowActivity.IntentForResult awaitStarted(Activity a, int requestCode) throws InterruptedException {
        await(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(requestCode, r.requestCode);
        return r;
    }
}
