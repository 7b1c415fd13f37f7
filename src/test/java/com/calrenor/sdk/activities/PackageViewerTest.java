/*
 * Exercises the package viewers against the test platform under Robolectric. Each test drafts a
 * package with a generated PDF through the SDK's request classes and opens it the way the document
 * list does. It then drives pages, field views, dialogs and the signer, and checks outcomes
 * through fresh server reads. pkg and doc, set by draft, are shared by every helper, so draft or
 * open must run first. Opening goes through PackageListing so the viewer gets the intent the list
 * builds, and waits poll with await because loading finishes after setup.
 */
package com.calrenor.sdk.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Switch;

import com.calrenor.account.AppPreferences;
import com.calrenor.account.BrandingController;
import com.calrenor.account.HttpClient;
import com.calrenor.activities.PackageListing;
import com.calrenor.activities.ScreenTest;
import com.calrenor.app.adapters.DocumentPagerAdapter;
import com.calrenor.app.fragments.dialogs.ApprovalDialog;
import com.calrenor.app.fragments.dialogs.DeclineReasonDialog;
import com.calrenor.core.IdRes;
import com.calrenor.core.ui.dialogs.SignerPickerDialog;
import com.calrenor.dialogs.SignatureOtpDialog;
import com.calrenor.fragments.BaseFieldFragment;
import com.calrenor.sdk.apis.v3.documents.UploadLibraryDocument;
import com.calrenor.sdk.apis.v3.fields.GetDocumentFields;
import com.calrenor.sdk.apis.v3.fields.responses.GetDocumentFieldsResponse;
import com.calrenor.sdk.apis.v3.recipients.GetWorkflowDetails;
import com.calrenor.sdk.apis.v3.recipients.responses.GetWorkflowDetailsResponse;
import com.calrenor.sdk.apis.v3.workflow.AddPackage;
import com.calrenor.sdk.apis.v3.workflow.FinishPackage;
import com.calrenor.sdk.views.DragViews.CheckBoxDragView;
import com.calrenor.sdk.views.DragViews.InputFieldDragView;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationWidget;
import org.apache.pdfbox.pdmodel.interactive.form.*;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.util.function.BooleanSupplier;

/** Packages opened from the document list: pages, fields, package info and the recipient's actions. */
public class PackageViewerTest extends ScreenTest {
    /**
     * Set by draft; every later path and server read is built from them.
     */
    String pkg, doc;
    /**
     * Page count of the generated PDF; a test changes it before drafting to get another count.
     */
    int pages = 2;

    /** A PDF of the given pages with a signature, a text field and a check box on page 1. */
    static byte[] pdf(int pages) throws Exception {
        try (PDDocument d = new PDDocument()) {
            // Adds every page first; all the fields are then placed on page 1.
            for (int i = 0; i < pages; i++) d.addPage(new PDPage());
            PDAcroForm form = new PDAcroForm(d);
            d.getDocumentCatalog().setAcroForm(form);
            // The names line up with the field_name values that draft assigns.
            PDTerminalField[] fs = {new PDSignatureField(form), new PDTextField(form), new PDCheckBox(form)};
            String[] names = {"sig", "name", "agree"};
            for (int i = 0; i < fs.length; i++) {
                fs[i].setPartialName(names[i]);
                PDAnnotationWidget w = fs[i].getWidgets().get(0);
                // PDRectangle takes x, y, width and height in PDF units from the bottom left, so
                // the three widgets sit at y 600, 500 and 400, each 150 by 40.
                w.setRectangle(new PDRectangle(50, 600 - 100 * i, 150, 40));
                w.setPage(d.getPage(0));
                // The widget is added both to the page's annotations and, through its field, to
                // the form's field list.
                d.getPage(0).getAnnotations().add(w);
                form.getFields().add(fs[i]);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            d.save(out);
            return out.toByteArray();
        }
    }

    void post(String path, String json) throws Exception {
        // The base URL comes from preferences and the token from secure storage, so signIn must
        // have run first.
        HttpClient.getInstance().postWithAuth(AppPreferences.getString("url", "") + "/v4/packages/" + pkg + path, json, AppPreferences.getSecureString("access_token", ""));
    }

    /** Alice's draft with its recipient (alice or carol) in the given role. */
    void draft(String role, String who) throws Exception {
        signIn("alice@example.com", "alice-pass");
        AppPreferences.putString("user_name", "alice@example.com");
        pkg = new AddPackage("SIGN").send().getPackageID();
        // The PDF goes into the platform's library first and is then uploaded into the package
        // from there.
        doc = new UploadLibraryDocument(pkg, platform.addLibraryDocument("a.pdf", null, pdf(pages))).send().getDocumentID();
        post("/workflow/users", "[{\"user_email\":\"" + who + "@example.com\",\"user_name\":\"" + who + "\",\"role\":\"" + role + "\"}]");
        // The three PDF fields are assigned by name. The signature's order is 1 only for a SIGNER
        // and 0 for any other role, while the text field and check box always get 1. For example,
        // a REVIEWER draft gets a signature of order 0.
        post("/documents/" + doc + "/fields/assign", "[{\"field_name\":\"sig\",\"level_of_assurance\":[\"ADVANCED_ELECTRONIC_SIGNATURE\"],\"order\":" + (role.equals("SIGNER") ? 1 : 0) + "},{\"field_name\":\"name\",\"order\":1},{\"field_name\":\"agree\",\"order\":1}]");
    }

    /** Types into the viewer's question (password or code) and confirms it. */
    static void type(DocumentSigningActivity v, String text) throws Exception {
        // Takes whatever dialog is latest, so the viewer's question must be the one showing. That
        // dialog's view is the input itself.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        android.app.AlertDialog d = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) shadowOf(d).getView()).setText(text);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Opens the package as a tap on its row of the document list does, once its pages are in. */
    <T extends DocumentSigningActivity> T view(Class<T> viewer) throws Exception {
        T v = opening(viewer);
        // The pager adapter is set only once the pages are in, so its presence ends the wait.
        await(() -> v.pagerAdapter != null);
        return v;
    }

    /** The viewer a tap on the package's row of the document list opens. */
    <T extends DocumentSigningActivity> T opening(Class<T> viewer) throws Exception {
        // A real PackageListing is built and its branding controller loads the workflow, which
        // starts the viewer. The started intent must name the expected class, and that class is
        // then built with it.
        Activity list = Robolectric.buildActivity(PackageListing.class, new Intent().putExtra("document_type", "all")).setup().get();
        new BrandingController(list).loadWorkflowDetails(pkg);
        await(() -> shadowOf(list).peekNextStartedActivity() != null);
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(viewer.getName(), opened.getComponent().getClassName());
        return Robolectric.buildActivity(viewer, opened).setup().get();
    }

    /** Alice sends herself the package and opens it. */
    PendingViewer open(String role) throws Exception {
        draft(role, "alice");
        // Finishing moves the package to pending before it is opened.
        new FinishPackage(pkg).send();
        return view(PendingViewer.class);
    }

    @Test
    public void opensPendingPackageAndPagesToPageTwo() throws Exception {
        PendingViewer v = open("SIGNER");
        // The subtitle starts with current over total pages, and moving the pager to index 1 turns
        // it to 2/2.
        assertTrue(v.getSupportActionBar().getSubtitle().toString().startsWith("1/2"));
        v.viewPager.setCurrentItem(1);
        assertTrue(v.getSupportActionBar().getSubtitle().toString().startsWith("2/2"));
    }

    /** The field layout of the first page once its image and fields are in. */
    static RelativeLayout fields(DocumentSigningActivity v) throws Exception {
        // Only the first page's fragment is read. The wait ends once its field layout holds at
        // least one view.
        BaseFieldFragment f = (BaseFieldFragment) ((DocumentPagerAdapter) v.pagerAdapter).getFragment(0);
        await(() -> f.getFieldLayout() != null && f.getFieldLayout().getChildCount() > 0);
        return f.getFieldLayout();
    }

    @Test
    public void fieldsDrawnOnThePage() throws Exception {
        RelativeLayout l = fields(open("SIGNER"));
        StringBuilder kinds = new StringBuilder();
        // Builds the space-separated class names, trailing space included, for a single exact
        // compare.
        for (int i = 0; i < l.getChildCount(); i++) kinds.append(l.getChildAt(i).getClass().getSimpleName()).append(' ');
        assertEquals("SignatureFieldView CheckBoxDragView InputFieldDragView ", kinds.toString());
    }

    /** Types the text into the dialog (shown under its class name) and confirms it. */
    static void confirm(PendingViewer v, Class<?> dialog, String text) {
        // The main looper is idled first so the dialog fragment gets shown. The fragment is found
        // by the dialog class's canonical name as its tag.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog d = (AlertDialog) ((DialogFragment) v.getFragmentManager().findFragmentByTag(dialog.getCanonicalName())).getDialog();
        ((EditText) shadowOf(d).getView()).setText(text);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    GetDocumentFieldsResponse serverFields(DocumentSigningActivity v) {
        return (GetDocumentFieldsResponse) new GetDocumentFields(pkg, v.getWorkflowDetails().getDocuments().get(0)).send();
    }

    String processedAs() {
        // The first workflow user is the only one draft adds.
        return ((GetWorkflowDetailsResponse) new GetWorkflowDetails(pkg).send()).getUsers().get(0).getProcessedAs();
    }

    @Test
    public void reviewerApproves() throws Exception {
        PendingViewer v = open("REVIEWER");
        shadowOf(v).clickMenuItem(IdRes.actionSave);
        confirm(v, ApprovalDialog.class, "fine");
        // Polled until the server records the approval.
        await(() -> "APPROVED".equals(processedAs()));
    }

    @Test
    public void declineWithReason() throws Exception {
        PendingViewer v = open("SIGNER");
        v.findViewById(IdRes.declineButton).performClick();
        confirm(v, DeclineReasonDialog.class, "wrong amount");
        await(() -> "DECLINED".equals(processedAs()));
    }

    @Test
    public void declineHiddenWhileItIsAnotherSignersTurn() throws Exception {
        // A second user is drafted as the signer, so the turn is not the signed-in user's and
        // decline is GONE.
        platform.addUser("carol@example.com", "carol", "carol-pass", null);
        draft("SIGNER", "carol");
        new FinishPackage(pkg).send();
        assertEquals(View.GONE, view(PendingViewer.class).findViewById(IdRes.declineButton).getVisibility());
    }

    @Test
    public void editorSubmits() throws Exception {
        // Saving as an editor involves no signing, and the user is processed as SIGNED.
        shadowOf(open("EDITOR")).clickMenuItem(IdRes.actionSave);
        await(() -> "SIGNED".equals(processedAs()));
    }

    @Test
    public void packageInfoListsRecipientsWithMineChecked() throws Exception {
        PendingViewer v = open("SIGNER");
        v.findViewById(IdRes.packageInfoButton).performClick();
        PackageInfo info = Robolectric.buildActivity(PackageInfo.class, shadowOf(v).getNextStartedActivity()).setup().get();
        ListView list = (ListView) ((ViewGroup) info.findViewById(android.R.id.content)).getChildAt(0);
        // The checked row belongs to the signed-in user, shown as order, name, role and status.
        assertEquals("1. alice - SIGNER - IN_PROGRESS", list.getItemAtPosition(list.getCheckedItemPosition()));
    }

    @Test
    public void draftFinished() throws Exception {
        draft("SIGNER", "alice");
        DraftViewer v = view(DraftViewer.class);
        // Saving a draft finishes it: the viewer closes and the workflow turns PENDING.
        shadowOf(v).clickMenuItem(IdRes.actionSave);
        await(v::isFinishing);
        assertEquals("PENDING", ((GetWorkflowDetailsResponse) new GetWorkflowDetails(pkg).send()).getWorkflow().getWorkflowStatus());
    }

    @Test
    public void protectedPackageOpensWithItsPasswordOnly() throws Exception {
        platform.addUser("carol@example.com", "carol", "carol-pass", null);
        draft("SIGNER", "carol");
        // Password authentication is added to step 1 before finishing; the recipient then signs in
        // and opens the package.
        post("/workflow/1/authentication", "{\"access_duration\":{},\"authentication\":{\"password\":{\"enabled\":true,\"user_password\":\"pw\"}}}");
        new FinishPackage(pkg).send();
        signIn("carol@example.com", "carol-pass");
        AppPreferences.putString("user_name", "carol@example.com");
        PendingViewer refused = opening(PendingViewer.class);
        // A wrong password shows the refusal message and leaves the pager unbuilt.
        type(refused, "wrong");
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && "This package needs its password".equals(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage()));
        assertEquals(null, refused.pagerAdapter);
        // A second open, answered with the right password, loads the pages.
        PendingViewer v = opening(PendingViewer.class);
        type(v, "pw");
        await(() -> v.pagerAdapter != null);
    }

    @Test
    public void smsProtectedPackageOpensWithTheCodeSent() throws Exception {
        draft("SIGNER", "alice");
        post("/workflow/1/authentication", "{\"access_duration\":{},\"authentication\":{\"sms_otp\":{\"enabled\":true,\"mobile_number\":\"+15550199\"}}}");
        new FinishPackage(pkg).send();
        PendingViewer v = opening(PendingViewer.class);
        // The code is read from the platform's codes collection under open/<package>/1 once it has
        // been sent.
        await(() -> col("codes").containsKey("open/" + pkg + "/1"));
        type(v, col("codes").get("open/" + pkg + "/1").get("code").getAsString());
        await(() -> v.pagerAdapter != null);
    }

    @Test
    public void editorFillsAndSavesFormFields() throws Exception {
        PendingViewer v = open("EDITOR");
        RelativeLayout l = fields(v);
        ((CheckBoxDragView) l.getChildAt(1)).getCompoundButton().setChecked(true);
        ((InputFieldDragView) l.getChildAt(2)).getFieldInput().setText("Ann");
        // Children 1 and 2 are the check box and the text input, in the order fieldsDrawnOnThePage
        // checks. Both values are then read back from the server after saving.
        shadowOf(v).clickMenuItem(IdRes.actionSave);
        await(() -> "SIGNED".equals(processedAs()));
        GetDocumentFieldsResponse f = serverFields(v);
        assertEquals("Ann", f.getInputFields().get(0).getValue());
        assertTrue(f.getCheckBoxes().get(0).isChecked());
    }

    /** Alice's package with her initials on each page, open in her viewer. */
    PendingViewer initialsOnEachPage() throws Exception {
        draft("SIGNER", "alice");
        // One initials field per page, from 1 to pages, all at the same spot.
        for (int page = 1; page <= pages; page++)
            post("/documents/" + doc + "/fields/initials", "{\"field_name\":\"ini" + page + "\",\"page_no\":" + page + ",\"order\":1,\"dimensions\":{\"x\":300,\"y\":50,\"width\":60,\"height\":30}}");
        new FinishPackage(pkg).send();
        return view(PendingViewer.class);
    }

    /** A tap on the first page's initials, typed initials applied to all; the signer, done, is returned. */
    PackageSigner applyInitialsToAll(PendingViewer v) throws Exception {
        // With initials on page 1, child 1 is that initials field. The started signer is peeked,
        // not taken, so initialsAppliedToAll can still take it to route the result back.
        fields(v).getChildAt(1).performClick();
        PackageSigner s = Robolectric.buildActivity(PackageSigner.class, shadowOf(v).peekNextStartedActivity()).setup().get();
        s.openSignatureEditor("TEXT");
        // The text editor's result is answered by hand with the initials text.
        shadowOf(s).receiveResult(shadowOf(s).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("hand_signature_text", "AL"));
        ((Switch) s.findViewById(IdRes.initials_switch)).setChecked(true);
        // The switch applies the initials to every initials field.
        shadowOf(s).clickMenuItem(IdRes.action_sign);
        await(s::isFinishing);
        return s;
    }

    /** On three pages: the third page is not built yet when the initials are applied. */
    @Test
    public void initialsAppliedToAll() throws Exception {
        // Three pages, so one initials field lies on a page the pager has not built yet.
        pages = 3;
        PendingViewer v = initialsOnEachPage();
        PackageSigner s = applyInitialsToAll(v);
        shadowOf(v).receiveResult(shadowOf(v).getNextStartedActivity(), Activity.RESULT_OK, shadowOf(s).getResultIntent());
        // The viewer's pending-field map for the document empties once every initials field is
        // handled.
        await(() -> v.getFieldResponseMap().get(doc).isEmpty());
        for (GetDocumentFieldsResponse.Initial i : serverFields(v).getInitials())
            assertEquals("SIGNED", i.getProcessStatus());
    }

    @Test
    public void typedValueIsSavedBeforeTheInitials() throws Exception {
        PendingViewer v = initialsOnEachPage();
        ((InputFieldDragView) fields(v).getChildAt(3)).getFieldInput().setText("Ann");
        // With the initials view at index 1, the text input is child 3; its typed value must reach
        // the server even though only the initials were signed.
        applyInitialsToAll(v);
        assertEquals("Ann", serverFields(v).getInputFields().get(0).getValue());
    }

    @Test
    public void fieldMovedOnDraftIsSaved() throws Exception {
        draft("SIGNER", "alice");
        DraftViewer v = view(DraftViewer.class);
        View sig = fields(v).getChildAt(0);
        float x = sig.getX();
        // dragged by its frame, which lies around the field's box
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 40}, {MotionEvent.ACTION_UP, 40}})
            sig.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], e[1], 10, 0));
        // Touches at x 10 and then 40 move the view by 30 while y stays at 10.
        assertEquals(x + 30, sig.getX(), 0.5);
        // The server's stored x passes 100 only once the moved box is saved.
        await(() -> serverFields(v).getDigitalSignatures().get(0).getDimensions().getField().getX() > 100);
    }

    /** Alice signs her one signature field: her turn ends on the platform and the viewer closes the package. */
    @Test
    public void signersLastSignatureFinishesAndClosesThePackage() throws Exception {
        PendingViewer v = open("SIGNER");
        // Signature settings must be loaded before the tap.
        await(new BooleanSupplier() { public boolean getAsBoolean() { return v.getSignatureSettings() != null; } });
        fields(v).getChildAt(0).performClick();
        Intent signer = shadowOf(v).getNextStartedActivity();
        PackageSigner s = Robolectric.buildActivity(PackageSigner.class, signer).setup().get();
        shadowOf(s).clickMenuItem(IdRes.action_sign);
        String otp = SignatureOtpDialog.class.getCanonicalName();
        await(new BooleanSupplier() { public boolean getAsBoolean() { return s.getFragmentManager().findFragmentByTag(otp) != null; } });
        AlertDialog d = (AlertDialog) ((DialogFragment) s.getFragmentManager().findFragmentByTag(otp)).getDialog();
        ((EditText) d.findViewById(IdRes.otpInput)).setText(col("codes").get("sign/" + doc + "/sig").get("code").getAsString());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(new BooleanSupplier() { public boolean getAsBoolean() { return s.isFinishing(); } });
        // The signer's result goes back to the viewer. With the user's only signature signed, the
        // viewer closes and the workflow becomes COMPLETED.
        shadowOf(v).receiveResult(signer, Activity.RESULT_OK, shadowOf(s).getResultIntent());
        await(new BooleanSupplier() { public boolean getAsBoolean() { return v.isFinishing(); } });
        assertEquals("COMPLETED", ((GetWorkflowDetailsResponse) new GetWorkflowDetails(pkg).send()).getWorkflow().getWorkflowStatus());
    }

    /** A tap on Alice's hand-signature field, a drawn signature: the field is signed with it and leaves the page. */
    @Test
    public void handSignatureFieldIsDrawnAndSignedFromItsTap() throws Exception {
        draft("SIGNER", "alice");
        // A hand-signature field is added at x 300 beside the PDF fields; it is child 1 on the
        // page.
        post("/documents/" + doc + "/fields/electronic_signature", "{\"field_name\":\"hand\",\"page_no\":1,\"order\":1,\"level_of_assurance\":[\"ADVANCED_ELECTRONIC_SIGNATURE\"],\"dimensions\":{\"x\":300,\"y\":50,\"width\":120,\"height\":40}}");
        new FinishPackage(pkg).send();
        PendingViewer v = view(PendingViewer.class);
        await(new BooleanSupplier() { public boolean getAsBoolean() { return v.getSignatureSettings() != null; } });
        View hand = fields(v).getChildAt(1);
        hand.performClick();
        Intent signer = shadowOf(v).getNextStartedActivity();
        PackageSigner s = Robolectric.buildActivity(PackageSigner.class, signer).setup().get();
        s.findViewById(IdRes.method_button).performClick();
        // Idling shows the picker dialog, whose first item starts the editor.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf((AlertDialog) ((DialogFragment) s.getFragmentManager().findFragmentByTag(SignerPickerDialog.class.getCanonicalName())).getDialog()).clickOnItem(0);
        Intent editor = shadowOf(s).getNextStartedActivity();
        Activity pad = Robolectric.buildActivity(SignatureEditor.class, editor).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) pad.findViewById(android.R.id.content)).getChildAt(0);
        // A down at 10,10 and a move to 120,60 draw one stroke; the editor's second child is then
        // clicked to finish.
        root.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        root.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(0, 9, MotionEvent.ACTION_MOVE, 120, 60, 0));
        root.getChildAt(1).performClick();
        shadowOf(s).receiveResult(editor, shadowOf(pad).getResultCode(), shadowOf(pad).getResultIntent());
        await(new BooleanSupplier() { public boolean getAsBoolean() { return s.isFinishing(); } });
        shadowOf(v).receiveResult(signer, Activity.RESULT_OK, shadowOf(s).getResultIntent());
        // The field's view leaves the layout once it is signed, so a null parent ends the wait.
        await(new BooleanSupplier() { public boolean getAsBoolean() { return hand.getParent() == null; } });
        assertEquals("SIGNED", serverFields(v).getHandSignatures().get(0).getProcessStatus());
    }
}
