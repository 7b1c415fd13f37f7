/*
 * Builds the field's CheckBox through addContent, seeds it from the field's stored state, then
 * mirrors every toggle back into the field. The box is enabled only if the field is highlighted at
 * construction time.
 */
package com.calrenor.sdk.views.DragViews;

import android.graphics.Bitmap;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.calrenor.sdk.activities.BaseDocumentViewer;
import com.calrenor.sdk.apis.v3.fields.responses.GetDocumentFieldsResponse;

/**
 * Check box field; toggling it stores the checked state in the field.
 */
public class CheckBoxDragView extends BaseFieldView {

    private final CompoundButton compoundButton;

    public CheckBoxDragView(BaseDocumentViewer viewer, ScalableFrameLayout parentLayout, GetDocumentFieldsResponse.FieldResponse fieldResponse, Bitmap pageBitmap) {
        super(viewer, parentLayout, fieldResponse, pageBitmap);
        final GetDocumentFieldsResponse.CheckBox field = (GetDocumentFieldsResponse.CheckBox) fieldResponse;
        compoundButton = addContent(new CheckBox(viewer));
        // Seeded before the listener is attached, so loading the stored state does not mark the
        // form edited.
        compoundButton.setChecked(field.isChecked());
        compoundButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Both the typed flag and the string value ("true" or "false") are written;
                // setFormValue also flags the viewer's form as edited.
                field.setChecked(isChecked);
                setFormValue(String.valueOf(isChecked));
            }
        });
    }

    public CompoundButton getCompoundButton() {
        return compoundButton;
    }
}
