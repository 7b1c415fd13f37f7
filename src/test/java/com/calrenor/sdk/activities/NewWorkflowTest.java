package com.calrenor.sdk.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Switch;

import com.calrenor.activities.DashBoard;
import com.calrenor.activities.DrawerScreensTest;
import com.calrenor.activities.ScreenTest;
import com.calrenor.core.IdRes;
import com.calrenor.sdk.apis.v3.recipients.GetWorkflowDetails;
import com.calrenor.sdk.apis.v3.recipients.responses.GetWorkflowDetailsResponse;
import com.shub779app.R;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

public class NewWorkflowTest extends ScreenTest {
    static File pdf(String name) throws Exception {
        File f = File.createTempFile("doc", name);
        try (PDDocument d = new PDDocument()) {
            d.addPage(new PDPage());
            d.save(f);
        }
        return f;
    }

    /** Drawer "New workflow" → mode chosen → package created → its PDF picked (or downloaded from OneDrive) and uploaded. */
    private PackagePreparer prepare(int mode, String driveUrl) throws Exception {
        signIn("alice@example.com", "alice-pass");
        DashBoard d = Robolectric.setupActivity(DashBoard.class);
        DrawerScreensTest.clickDrawer(d, R.string.MENU_NEW_WORKFLOW);
        ShadowActivity.IntentForResult started = shadowOf(d).getNextStartedActivityForResult();
        assertEquals(12, started.requestCode);
        PackagePreparer p = Robolectric.buildActivity(PackagePreparer.class, started.intent).setup().get();
        ((ListView) ((android.view.ViewGroup) p.findViewById(android.R.id.content)).getChildAt(0)).performItemClick(null, mode, mode);
        await(() -> shadowOf(p).peekNextStartedActivityForResult() != null);
        Intent picker = shadowOf(p).getNextStartedActivityForResult().intent;
        if (driveUrl == null) {
            shadowOf(p).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pdf(".pdf"))));
        } else {
            OneDrive o = Robolectric.buildActivity(OneDrive.class, new Intent().putExtra("download_url", driveUrl).putExtra("file_name", "cloud.pdf")).setup().get();
            await(o::isFinishing);
            p.onActivityResult(2, shadowOf(o).getResultCode(), shadowOf(o).getResultIntent());
        }
        return p;
    }

    private static String created(PackagePreparer p) throws Exception {
        await(p::isFinishing);
        return shadowOf(p).getResultIntent().getStringExtra("package_id");
    }

    private static GetWorkflowDetailsResponse details(String id) {
        return (GetWorkflowDetailsResponse) new GetWorkflowDetails(id).send();
    }

    @Test
    public void createPackageAndUploadPdf() throws Exception {
        GetWorkflowDetailsResponse w = details(created(prepare(0, null)));
        assertEquals("ONLY_ME", w.getWorkflow().getWorkflowMode());
        assertEquals(1, w.getDocuments().size());
    }

    @Test
    public void addRecipientFromContacts() throws Exception {
        platform.addContact("alice@example.com", "bob@example.com", "Bob");
        PackagePreparer p = prepare(1, null);
        await(() -> shadowOf(p).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult contacts = shadowOf(p).getNextStartedActivityForResult();
        ContactList c = Robolectric.buildActivity(ContactList.class, contacts.intent).setup().get();
        ListView list = c.findViewById(com.calrenor.core.IdRes.contact_list);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        list.getAdapter().getView(0, null, list).performClick();
        shadowOf(p).receiveResult(contacts.intent, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
        await(p::isFinishing);
        GetWorkflowDetailsResponse.Users bob = details(shadowOf(p).getResultIntent().getStringExtra("package_id")).getUsers().get(0);
        assertEquals("bob@example.com", bob.getUserEmail());
        assertEquals("SIGNER", bob.getRole());
    }

    @Test
    public void setCertifyPolicy() throws Exception {
        String id = created(prepare(0, null));
        CertifyDocument c = Robolectric.buildActivity(CertifyDocument.class, new Intent().putExtra("document_object", details(id).getDocuments().get(0))).setup().get();
        ((Switch) c.findViewById(IdRes.certifySwitch)).setChecked(true);
        ((RadioButton) c.findViewById(IdRes.firstPermissionButton)).setChecked(true);
        assertFalse(c.findViewById(IdRes.lockFormSwitch).isEnabled());
        shadowOf(c).clickMenuItem(IdRes.actionSave);
        await(c::isFinishing);
        GetWorkflowDetailsResponse.Documents d = details(id).getDocuments().get(0);
        assertEquals("NO_CHANGES_ALLOWED", d.getCertify().getPermission());
        assertTrue(d.getCertify().isEnabled() && d.isFormLocked());
    }

    @Test
    public void applyTemplate() throws Exception {
        platform.addLibraryDocument("form.pdf", "Form", java.nio.file.Files.readAllBytes(pdf(".pdf").toPath()));
        String id = created(prepare(0, null));
        Templates t = Robolectric.buildActivity(Templates.class, new Intent().putExtra("document_ID", details(id).getDocuments().get(0).getDocumentId())).setup().get();
        ListView list = (ListView) t.getSupportFragmentManager().getFragments().get(0).getView();
        await(() -> list.getCount() == 1);
        list.performItemClick(null, 0, 0);
        shadowOf(t).clickMenuItem(IdRes.applyItem);
        await(t::isFinishing);
        assertEquals("Form", details(id).getDocuments().get(0).getTemplate().getTemplateName());
    }

    @Test
    public void addDocumentFromOneDrive() throws Exception {
        String lib = platform.addLibraryDocument("cloud.pdf", null, java.nio.file.Files.readAllBytes(pdf(".pdf").toPath()));
        String id = created(prepare(0, platform.baseUrl() + "/drive/" + lib + "/content"));
        assertEquals("cloud.pdf", details(id).getDocuments().get(0).getDocumentName());
    }
}
