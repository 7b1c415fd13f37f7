/*
 * Builds a signed package through the SDK request classes and checks what the VerificationList and
 * VerificationDetail screens show for it. openSignedPackage makes a one-page PDF with two unsigned
 * signature fields using PDFBox and uploads it into a new package. It then signs each field with
 * its own reason and opens the list screen with the package's workflow details. Both tests start
 * from that helper: one reads every list row, and the other opens the first row's detail screen
 * and compares it with the same verification item.
 */
package com.calrenor.sdk.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import com.calrenor.activities.ScreenTest;
import com.calrenor.sdk.apis.v3.documents.SignDocument;
import com.calrenor.sdk.apis.v3.documents.UploadDocument;
import com.calrenor.sdk.apis.v3.documents.responses.VerificationResponse;
import com.calrenor.sdk.apis.v3.recipients.GetWorkflowDetails;
import com.calrenor.sdk.apis.v3.recipients.responses.GetWorkflowDetailsResponse;
import com.calrenor.sdk.apis.v3.workflow.AddPackage;
import com.shub779app.R;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.pdfbox.pdmodel.interactive.form.PDSignatureField;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.TreeSet;

public class VerificationTest extends ScreenTest {

    /** A package of alice's whose one document has two signature fields, both signed with a reason. */
    private VerificationList openSignedPackage() throws Exception {
        signIn("alice@example.com", "alice-pass");
        String pkg = new AddPackage("SIGN").send().getPackageID();
        // The PDF is written to a temporary file because UploadDocument takes the document as a
        // file Uri.
        File pdf = File.createTempFile("doc", ".pdf");
        try (PDDocument d = new PDDocument()) {
            PDPage page = new PDPage();
            d.addPage(page);
            PDAcroForm form = new PDAcroForm(d);
            d.getDocumentCatalog().setAcroForm(form);
            // These names must equal the field names passed to SignDocument below, or the signing
            // requests target fields the PDF lacks.
            for (String name : new String[]{"sig1", "sig2"}) {
                PDSignatureField f = new PDSignatureField(form);
                f.setPartialName(name);
                f.getWidgets().get(0).setRectangle(new PDRectangle(50, 50, 100, 40));
                f.getWidgets().get(0).setPage(page);
                // The widget goes into the page's annotations and the field into the AcroForm, so
                // the field is reachable both from page 1 and from the form.
                page.getAnnotations().add(f.getWidgets().get(0));
                form.getFields().add(f);
            }
            // The document is saved inside the try block, before try-with-resources closes it.
            d.save(pdf);
        }
        String doc = new UploadDocument(pkg, "doc.pdf", Uri.fromFile(pdf), RuntimeEnvironment.getApplication()).send().getDocumentID();
        // Each field is signed in its own request, and every request must return status 200 before
        // the screen is opened.
        for (String name : new String[]{"sig1", "sig2"}) {
            SignDocument sign = new SignDocument(pkg, doc, name, null);
            sign.setReason("Reason of " + name);
            assertEquals(200, sign.send().getStatusCode());
        }
        GetWorkflowDetailsResponse details = (GetWorkflowDetailsResponse) new GetWorkflowDetails(pkg).send();
        // Both extras come from the same GetWorkflowDetails response, so the document list matches
        // the workflow details.
        VerificationList list = Robolectric.buildActivity(VerificationList.class, new Intent()
                .putExtra("workflow_details", details).putExtra("document_list", details.getDocuments())).setup().get();
        // The adapter is set after the screen starts, so the helper waits for it instead of
        // returning a list with no rows yet.
        await(() -> list.verificationListView.getAdapter() != null);
        return list;
    }

    @Test
    public void listShowsEachSignature() throws Exception {
        ListView rows = openSignedPackage().verificationListView;
        // Sorting the row texts in a TreeSet makes the check independent of the adapter's row
        // order.
        TreeSet<String> shown = new TreeSet<>();
        for (int i = 0; i < rows.getAdapter().getCount(); i++)
            shown.add(((TextView) rows.getAdapter().getView(i, null, rows).findViewById(android.R.id.text2)).getText().toString());
        assertEquals("[sig1 - VALID, sig2 - VALID]", shown.toString());
    }

    @Test
    public void detailShowsSignerTimeAndReason() throws Exception {
        VerificationList list = openSignedPackage();
        // Item 0 is read before the click, so the expected field name and signing time belong to
        // the row whose detail is opened.
        VerificationResponse.Verification v = (VerificationResponse.Verification) list.verificationListView.getAdapter().getItem(0);
        shadowOf(list.verificationListView).performItemClick(0);
        VerificationDetail detail = Robolectric.buildActivity(VerificationDetail.class, shadowOf(list).getNextStartedActivity()).setup().get();
        assertEquals("alice", ((TextView) detail.findViewById(R.id.signerNameText)).getText().toString());
        ListView items = detail.findViewById(R.id.detailsList);
        StringBuilder text = new StringBuilder();
        // Rows are joined with newlines, so the contains check needs three consecutive rows: for
        // sig1, "Signature field: sig1 on page 1", then "Signing reason: Reason of sig1", then the
        // signing time line.
        for (int i = 0; i < items.getCount(); i++) text.append(((TextView) items.getAdapter().getView(i, null, items)).getText()).append('\n');
        assertTrue(text.toString(), text.toString().contains("Signature field: " + v.getFieldName() + " on page 1\nSigning reason: Reason of " + v.getFieldName()
                + "\nSigning time: " + v.getSigningTime() + "\n"));
    }
}
