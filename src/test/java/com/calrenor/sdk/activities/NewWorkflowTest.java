/*
 * Walks new-workflow creation from the dashboard drawer through PackagePreparer. The document is
 * picked on the device or through OneDrive, and each test then reads the package back with
 * GetWorkflowDetails. prepare() signs alice in and stores the dashboard and its request in the
 * dash and preparing fields. opened() depends on both, so it can only follow prepare(). Screens
 * the DraftViewer starts for a result run through fromDraft(), which builds each one, acts on it
 * and hands its result back.
 */
package com.calrenor.sdk.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Switch;

import androidx.recyclerview.widget.RecyclerView;

import com.calrenor.activities.DashBoard;
import com.calrenor.activities.DrawerScreensTest;
import com.calrenor.activities.ScreenTest;
import com.calrenor.account.AppPreferences;
import com.calrenor.account.BrandingController;
import com.calrenor.account.PackageCreator;
import com.calrenor.account.model.Recipient;
import com.calrenor.core.IdRes;
import com.calrenor.sdk.apis.v3.recipients.AddRecipientToWorkflow;
import com.calrenor.sdk.apis.v3.recipients.GetWorkflowDetails;
import com.calrenor.sdk.apis.v3.recipients.responses.GetWorkflowDetailsResponse;
import com.calrenor.sdk.views.DragViews.DocumentFieldView;
import com.microsoft.onedrivesdk.picker.Picker;
import com.shub779app.R;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.function.BooleanSupplier;

public class NewWorkflowTest extends ScreenTest {
    static File pdf() throws Exception {
        // PDFBox writes a one-page blank PDF to a new temp file, and try-with-resources closes the
        // document after saving.
        File f = File.createTempFile("doc", ".pdf");
        try (PDDocument d = new PDDocument()) {
            d.addPage(new PDPage());
            d.save(f);
        }
        return f;
    }

    /**
     * This field is set by prepare() and read by opened().
     */
    private DashBoard dash;
    /**
     * Holds the dashboard's request for PackagePreparer, so opened() can deliver the preparer's
     * result against it.
     */
    private ShadowActivity.IntentForResult preparing;

    /**
     * PackagePreparer and the OneDrive folder picker both show a ListView as the first child of
     * their content root.
     */
    private static ListView content(Activity a) {
        return (ListView) ((android.view.ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Drawer "New workflow" → mode chosen → package created → its PDF picked on the device (or in OneDrive's picker and downloaded) and uploaded. */
    private PackagePreparer prepare(int mode, boolean oneDrive) throws Exception {
        signIn("alice@example.com", "alice-pass");
        dash = Robolectric.setupActivity(DashBoard.class);
        DrawerScreensTest.clickDrawer(dash, R.string.MENU_NEW_WORKFLOW);
        preparing = shadowOf(dash).getNextStartedActivityForResult();
        // The dashboard must start the preparer with request code 12.
        assertEquals(12, preparing.requestCode);
        PackagePreparer p = Robolectric.buildActivity(PackagePreparer.class, preparing.intent).setup().get();
        // mode is the list position. Mode 0 gives an ONLY_ME workflow, as
        // createPackageAndUploadPdf asserts.
        content(p).performItemClick(null, mode, mode);
        // The source choice is an alert dialog with a list. Item 0 is the device and item 1 is
        // OneDrive.
        await(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return ShadowDialog.getLatestDialog() instanceof AlertDialog && ((AlertDialog) ShadowDialog.getLatestDialog()).getListView() != null;
            }
        });
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(oneDrive ? 1 : 0);
        Intent picker = shadowOf(p).getNextStartedActivityForResult().intent;
        if (!oneDrive) {
            // On the device path, the picker's result carries the file URI of a fresh PDF.
            shadowOf(p).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pdf())));
        } else {
            // On the OneDrive path, the folder picker's first item is chosen and its result is
            // forwarded. The preparer then starts the OneDrive activity, whose result is forwarded
            // once it finishes.
            Picker.FolderActivity files = Robolectric.buildActivity(Picker.FolderActivity.class, picker).setup().get();
            content(files).performItemClick(null, 0, 0);
            shadowOf(p).receiveResult(picker, shadowOf(files).getResultCode(), shadowOf(files).getResultIntent());
            ShadowActivity.IntentForResult download = shadowOf(p).getNextStartedActivityForResult();
            OneDrive o = Robolectric.buildActivity(OneDrive.class, download.intent).setup().get();
            await(o::isFinishing);
            shadowOf(p).receiveResult(download.intent, shadowOf(o).getResultCode(), shadowOf(o).getResultIntent());
        }
        return p;
    }

    /**
     * The created package id comes from the package_id extra of the preparer's result, once the
     * preparer has finished.
     */
    private static String created(PackagePreparer p) throws Exception {
        await(p::isFinishing);
        return shadowOf(p).getResultIntent().getStringExtra("package_id");
    }

    private static GetWorkflowDetailsResponse details(String id) {
        // send() returns the response, which is cast to the workflow-details type.
        return (GetWorkflowDetailsResponse) new GetWorkflowDetails(id).send();
    }

    @Test
    public void createPackageAndUploadPdf() throws Exception {
        GetWorkflowDetailsResponse w = details(created(prepare(0, false)));
        assertEquals("ONLY_ME", w.getWorkflow().getWorkflowMode());
        // One uploaded PDF gives exactly one document in the package.
        assertEquals(1, w.getDocuments().size());
    }

    /** The contact list is offered again after each recipient; closing it ends the preparer. */
    @Test
    public void addRecipientsFromContactsUntilClosed() throws Exception {
        // Two contacts are added, so every list shown below has two rows.
        platform.addContact("alice@example.com", "bob@example.com", "Bob");
        platform.addContact("alice@example.com", "carol@example.com", "Carol");
        PackagePreparer p = prepare(1, false);
        // There are three rounds. Rounds 0 and 1 pick rows 0 and 1, and round 2 presses back. That
        // closes the list and ends the preparer, so two users are expected.
        for (int i = 0; i <= 2; i++) {
            await(new BooleanSupplier() {
                @Override
                public boolean getAsBoolean() {
                    return shadowOf(p).peekNextStartedActivityForResult() != null;
                }
            });
            ShadowActivity.IntentForResult contacts = shadowOf(p).getNextStartedActivityForResult();
            ContactList c = Robolectric.buildActivity(ContactList.class, contacts.intent).setup().get();
            ListView list = c.findViewById(IdRes.contact_list);
            await(new BooleanSupplier() {
                @Override
                public boolean getAsBoolean() {
                    return list.getAdapter() != null && list.getAdapter().getCount() == 2;
                }
            });
            // The row index follows the round, so carol, picked second, is expected as the second
            // user.
            if (i < 2) list.getAdapter().getView(i, null, list).performClick(); else c.onBackPressed();
            shadowOf(p).receiveResult(contacts.intent, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
        }
        ArrayList<GetWorkflowDetailsResponse.Users> users = details(created(p)).getUsers();
        assertEquals(2, users.size());
        assertEquals("carol@example.com", users.get(1).getUserEmail());
        assertEquals("SIGNER", users.get(1).getRole());
    }

    /** The package opened as the document list opens a draft, once its pages are in. */
    private static DraftViewer draft(String id) throws Exception {
        // The details travel in the workflow_details extra, the form in which the draft is opened.
        return draft(new Intent().putExtra("workflow_details", details(id)));
    }

    private static DraftViewer draft(Intent in) throws Exception {
        DraftViewer v = Robolectric.buildActivity(DraftViewer.class, in).setup().get();
        // A non-null pagerAdapter means the draft's pages have loaded.
        await(() -> v.pagerAdapter != null);
        return v;
    }

    /** The preparer's result handed back to the dashboard (request 12): the draft the dashboard opens. */
    private DraftViewer opened(PackagePreparer p) throws Exception {
        await(p::isFinishing);
        // Draining the dashboard's started activities makes the peek below see only what the
        // dashboard starts after it receives the result.
        while (shadowOf(dash).getNextStartedActivity() != null) { }
        shadowOf(dash).receiveResult(preparing.intent, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
        await(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return shadowOf(dash).peekNextStartedActivity() != null;
            }
        });
        Intent in = shadowOf(dash).getNextStartedActivity();
        assertEquals(DraftViewer.class.getName(), in.getComponent().getClassName());
        return draft(in);
    }

    @Test
    public void preparedDraftOpens() throws Exception {
        PackagePreparer p = prepare(0, false);
        assertEquals(created(p), opened(p).getWorkflowDetails().getPackageId());
    }

    /**
     * This interface exists so that the lambdas passed to fromDraft may throw checked exceptions.
     */
    interface Act<T> { void on(T screen) throws Exception; }

    /** Starts the screen the draft started for a result and hands its result back to the draft. */
    private static <T extends Activity> void fromDraft(DraftViewer v, Class<T> screen, int requestCode, Act<T> act) throws Exception {
        ShadowActivity.IntentForResult in = shadowOf(v).getNextStartedActivityForResult();
        // Each draft screen must be started with its own request code, for example 21 for certify
        // and 22 for templates.
        assertEquals(requestCode, in.requestCode);
        T s = Robolectric.buildActivity(screen, in.intent).setup().get();
        act.on(s);
        // The screen's result is read only after it finishes, and is then handed to the draft
        // against the same intent.
        await(s::isFinishing);
        shadowOf(v).receiveResult(in.intent, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
    }

    @Test
    public void setCertifyPolicy() throws Exception {
        String id = created(prepare(0, false));
        DraftViewer v = draft(id);
        shadowOf(v).clickMenuItem(IdRes.certifyItem);
        fromDraft(v, CertifyDocument.class, 21, c -> {
            ((Switch) c.findViewById(IdRes.certifySwitch)).setChecked(true);
            ((RadioButton) c.findViewById(IdRes.firstPermissionButton)).setChecked(true);
            // With certify on and the first permission chosen, the lock-form switch must be
            // disabled. The server must then report NO_CHANGES_ALLOWED with the form locked.
            assertFalse(c.findViewById(IdRes.lockFormSwitch).isEnabled());
            shadowOf(c).clickMenuItem(IdRes.actionSave);
        });
        GetWorkflowDetailsResponse.Documents d = details(id).getDocuments().get(0);
        assertEquals("NO_CHANGES_ALLOWED", d.getCertify().getPermission());
        assertTrue(d.getCertify().isEnabled() && d.isFormLocked());
    }

    @Test
    public void applyTemplate() throws Exception {
        // The library gets a one-page PDF named "Form", so the templates list shows one entry.
        platform.addLibraryDocument("form.pdf", "Form", Files.readAllBytes(pdf().toPath()));
        String id = created(prepare(0, false));
        DraftViewer v = draft(id);
        shadowOf(v).clickMenuItem(IdRes.templatesItem);
        fromDraft(v, Templates.class, 22, t -> {
            // The templates list is the view of the screen's first fragment.
            ListView list = (ListView) t.getSupportFragmentManager().getFragments().get(0).getView();
            await(() -> list.getCount() == 1);
            list.performItemClick(null, 0, 0);
            shadowOf(t).clickMenuItem(IdRes.applyItem);
        });
        assertEquals("Form", details(id).getDocuments().get(0).getTemplate().getTemplateName());
    }

    /** The file chosen in OneDrive's picker (its stand-in lists the "onedrive.folder" folder), downloaded after the OneDrive sign-in and uploaded. */
    @Test
    public void addDocumentFromOneDrive() throws Exception {
        File folder = Files.createTempDirectory("drive").toFile();
        Files.copy(pdf().toPath(), new File(folder, "cloud.pdf").toPath());
        // The folder is passed through a system property, which the finally block clears so later
        // tests do not see it.
        System.setProperty("onedrive.folder", folder.getPath());
        try {
            String id = created(prepare(0, true));
            assertEquals("cloud.pdf", details(id).getDocuments().get(0).getDocumentName());
            // The default of true means only a stored false passes, so the OneDrive login flag
            // must have been cleared.
            assertFalse(AppPreferences.getBoolean("key_one_drive_login", true));
        } finally {
            System.clearProperty("onedrive.folder");
        }
    }

    @Test
    public void signatureFieldPlacedAndSetWithLevelOfAssurance() throws Exception {
        // a role without invisible signatures hides the Visible switch: the field stays visible
        col("users").get("alice@example.com").addProperty("no_invisible_signature", true);
        String id = created(prepare(0, false));
        // bob is added through the API rather than the UI, so the signature field has a recipient.
        new AddRecipientToWorkflow(id, new ArrayList<>(Collections.singletonList(new Recipient("users", "bob@example.com", "Bob", "SIGNER")))).send();
        DraftViewer v = draft(id);
        // The current adapter is kept so that its replacement after the signature menu click shows
        // the field was placed.
        Object pages = v.pagerAdapter;
        shadowOf(v).clickMenuItem(IdRes.signatureItem);
        await(() -> v.pagerAdapter != pages);
        DocumentFieldView sig = (DocumentFieldView) PackageViewerTest.fields(v).getChildAt(0);
        // The first placed field gets order 1.
        assertEquals(1, sig.getFieldResponse().getOrder());
        // A down and an up event at (10,10) tap the field, and the draft then opens FieldSettings
        // with request code 20.
        for (int e : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
            sig.dispatchTouchEvent(MotionEvent.obtain(0, 0, e, 10, 10, 0));
        // The page object is kept so that a different object at index 1 later shows the draft
        // reloaded its fields.
        Object shown = v.getViewerPages().get(1);
        fromDraft(v, FieldSettings.class, 20, f -> {
            f.findViewById(IdRes.levelOfAssuranceButton).performClick();
            ShadowActivity.IntentForResult picker = shadowOf(f).getNextStartedActivityForResult();
            // FieldSettings must start the level-of-assurance picker with request code 1250.
            assertEquals(1250, picker.requestCode);
            ChangeLevelOfAssurance c = Robolectric.buildActivity(ChangeLevelOfAssurance.class, picker.intent).setup().get();
            RecyclerView levels = c.findViewById(IdRes.levelRecyclerView);
            // The row's view holder exists only once the RecyclerView has bound position 1.
            await(() -> levels.findViewHolderForAdapterPosition(1) != null);
            levels.findViewHolderForAdapterPosition(1).itemView.performClick();
            shadowOf(c).clickMenuItem(IdRes.actionSave);
            // The picker's result is handed back to FieldSettings before FieldSettings saves.
            shadowOf(f).receiveResult(picker.intent, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
            shadowOf(f).clickMenuItem(IdRes.saveMenuItem);
        });
        // the draft loads its fields again: the new page holds the saved level
        await(() -> v.getViewerPages().get(1) != null && v.getViewerPages().get(1) != shown && "[ADVANCED_ELECTRONIC_SIGNATURE]".equals(java.util.Arrays.toString(v.getViewerPages().get(1).getDigitalSignatures().get(0).getListLevelOfAssurance())));
        // Because the Visible switch is hidden for this user, the saved field must still display
        // as VISIBLE.
        assertEquals("VISIBLE", v.getViewerPages().get(1).getDigitalSignatures().get(0).getDisplay());
    }

    /** A placed signature field shows its Visible switch on, and a save keeps it visible. */
    @Test
    public void placedSignatureFieldStaysVisible() throws Exception {
        PackagePreparer p = prepare(0, false);
        new AddRecipientToWorkflow(created(p), new ArrayList<>(Collections.singletonList(new Recipient("users", "bob@example.com", "Bob", "SIGNER")))).send();
        // Unlike the previous test, this draft is reached through the dashboard, as opened()
        // delivers it.
        DraftViewer v = opened(p);
        Object pages = v.pagerAdapter;
        shadowOf(v).clickMenuItem(IdRes.signatureItem);
        await(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return v.pagerAdapter != pages;
            }
        });
        android.view.View sig = PackageViewerTest.fields(v).getChildAt(0);
        for (int e : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
            sig.dispatchTouchEvent(MotionEvent.obtain(0, 0, e, 10, 10, 0));
        Object shown = v.getViewerPages().get(1);
        fromDraft(v, FieldSettings.class, 20, new Act<FieldSettings>() {
            @Override
            public void on(FieldSettings f) {
                // The Visible switch must be on for a newly placed field.
                assertTrue(((Switch) f.findViewById(IdRes.displaySwitch)).isChecked());
                shadowOf(f).clickMenuItem(IdRes.saveMenuItem);
            }
        });
        await(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                // The field must be reloaded as a new page object and still be VISIBLE after the
                // save.
                return v.getViewerPages().get(1) != null && v.getViewerPages().get(1) != shown && "VISIBLE".equals(v.getViewerPages().get(1).getDigitalSignatures().get(0).getDisplay());
            }
        });
    }

    @Test
    public void sharePackageRefusedWithoutRecipient() throws Exception {
        PackagePreparer p = prepare(2, false);
        await(() -> shadowOf(p).peekNextStartedActivityForResult() != null);
        // Every activity started so far is drained, so the next started activity is the
        // DraftViewer opened below.
        while (shadowOf(p).getNextStartedActivity() != null) { }
        String id = PackageCreator.getInstance(p).getPackageId();
        // loadWorkflowDetails, given the preparer as its context, makes the preparer start the
        // DraftViewer for this package.
        new BrandingController(p).loadWorkflowDetails(id);
        await(() -> shadowOf(p).peekNextStartedActivity() != null);
        DraftViewer v = Robolectric.buildActivity(DraftViewer.class, shadowOf(p).getNextStartedActivity()).setup().get();
        shadowOf(v).clickMenuItem(IdRes.actionSave);
        // Saving without a recipient shows this message, and the draft stays open.
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && "Add a recipient first".equals(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage()));
        assertFalse(v.isFinishing());
        new AddRecipientToWorkflow(id, new ArrayList<>(Collections.singletonList(new Recipient("users", "bob@example.com", "Bob", "SIGNER")))).send();
        shadowOf(v).clickMenuItem(IdRes.actionSave);
        await(v::isFinishing);
        // Once bob has been added, the same save finishes the draft and the package becomes
        // INPROGRESS.
        assertEquals("INPROGRESS", details(id).getPackageStatus());
    }
}
