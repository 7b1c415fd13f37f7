package com.calrenor.sdk.views.DragViews;

import android.graphics.Bitmap;
import android.view.View;

import com.calrenor.core.AppStrings;
import com.calrenor.sdk.activities.BaseDocumentViewer;
import com.calrenor.sdk.apis.v3.fields.responses.GetDocumentFieldsResponse;

/**
 * Initials field. An unprocessed initial of the viewer's active order opens the signing screen
 * (request code 4); applied initials are part of the page image and show only their outline.
 */
public class InitialView extends BaseFieldView {

    public InitialView(BaseDocumentViewer viewer, ScalableFrameLayout parentLayout, GetDocumentFieldsResponse.FieldResponse fieldResponse, Bitmap pageBitmap) {
        super(viewer, parentLayout, fieldResponse, pageBitmap);
        if (isUnprocessed()) {
            setOnTapListener(this);
            setOnClickListener(this);
        } else {
            signerLabel.setVisibility(GONE);
            showSignedView();
        }
    }

    private boolean isUnprocessed() {
        return ((GetDocumentFieldsResponse.Initial) fieldResponse).getProcessStatus().equalsIgnoreCase("UN_PROCESSED");
    }

    @Override
    public void updateSignerLabel() {
        if (signerLabel != null) {
            signerLabel.setText(viewer.getString(AppStrings.defaultInitialsText));
        }
    }

    @Override
    public void onFieldTapped(View view) {
        if (isTapAllowed() && isUnprocessed() && viewer.isActiveOrder(fieldResponse.getOrder())) {
            startSigner("initial", 4);
        }
    }
}
