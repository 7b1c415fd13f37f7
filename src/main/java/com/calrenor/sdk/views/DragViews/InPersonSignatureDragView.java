/*
 * Renders an in-person signature field according to the field's process status and sends taps
 * either to the signing screen or to its verification details. applyProcessStatus runs from the
 * constructor and again whenever setFieldResponse swaps in new field data, so the outline, badge
 * and tap handling follow each new status. onFieldTapped depends on that step, because the tap
 * listeners are attached only there.
 */
package com.calrenor.sdk.views.DragViews;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.calrenor.core.AppStrings;
import com.calrenor.sdk.activities.BaseDocumentViewer;
import com.calrenor.sdk.activities.VerificationDetail;
import com.calrenor.sdk.apis.v3.fields.responses.GetDocumentFieldsResponse;
import com.calrenor.sdk.apis.v3.fields.responses.GetDocumentFieldsResponse.InPersonSignature;
import com.calrenor.sdk.helper.SharedDataStore;

/**
 * In-person signature field. While unprocessed, a tap by the active order opens the signing
 * screen for a witness (request code 3); once signed or processed it shows its outline and
 * verification badge.
 */
public class InPersonSignatureDragView extends BaseFieldView {

    public InPersonSignatureDragView(BaseDocumentViewer viewer, ScalableFrameLayout parentLayout, GetDocumentFieldsResponse.FieldResponse fieldResponse, Bitmap pageBitmap) {
        super(viewer, parentLayout, fieldResponse, pageBitmap);
        applyProcessStatus();
    }

    private void applyProcessStatus() {
        switch (((InPersonSignature) fieldResponse).getProcessStatus()) {
            case "SIGNED":
            case "PROCESSED":
                // Marking the field embedded sends later taps down the verification branch of
                // onFieldTapped instead of the signing one.
                fieldResponse.setEmbedded(true);
                signerLabel.setVisibility(GONE);
                showSignedView();
                showVerificationBadge();
                setOnTapListener(this);
                setOnClickListener(this);
                break;
            case "DECLINED":
                showDeclinedState();
                break;
            default:
                // Order 0 gets no tap listeners at all. Any other order can be tapped whatever its
                // status here, but onFieldTapped starts signing only for exactly UN_PROCESSED.
                if (fieldResponse.getOrder() != 0) {
                    setOnTapListener(this);
                    setOnClickListener(this);
                } else {
                    showUnassignedState();
                }
        }
    }

    @Override
    public void updateSignerLabel() {
        if (signerLabel != null) {
            signerLabel.setText(viewer.getString(AppStrings.inPersonSignatureTitle));
        }
    }

    @Override
    public void setFieldResponse(GetDocumentFieldsResponse.FieldResponse fieldResponse) {
        this.fieldResponse = fieldResponse;
        applyProcessStatus();
    }

    public void openVerificationDetails() {
        // The verification object travels through the shared store under this key, while the
        // package, document and field ids go as intent extras.
        SharedDataStore.getInstance().put("key_verification_to_details", ((InPersonSignature) fieldResponse).getVerification());
        Intent in = new Intent(viewer, VerificationDetail.class);
        in.putExtra("package_id", viewer.getWorkflowDetails().getPackageId());
        in.putExtra("document_id", fieldResponse.getDocumentID());
        in.putExtra("field_name", fieldResponse.getFieldName());
        viewer.startActivity(in);
    }

    /** Unprocessed: the active order signs it. Signed or processed: shows its verification. */
    @Override
    public void onFieldTapped(View view) {
        if (!isTapAllowed()) {
            return;
        }
        if (fieldResponse.isEmbedded()) {
            // An embedded field without a verification ignores the tap.
            if (((InPersonSignature) fieldResponse).getVerification() != null) {
                openVerificationDetails();
            }
        } else if (((InPersonSignature) fieldResponse).getProcessStatus().equals("UN_PROCESSED")
                && viewer.isActiveOrder(fieldResponse.getOrder())) {
            // Reached only when the status is exactly UN_PROCESSED (a case-sensitive compare) and
            // the field's order is the viewer's active one. The signer starts with request code 3.
            startSigner("in_person", 3);
        }
    }
}
