/*
 * Wraps a RadioButton bound to the field's checked flag, and each change updates the model and the
 * form value as "true" or "false". Checking one button also clears the buttons with the same group
 * name among its sibling views.
 */
package com.calrenor.sdk.views.DragViews;

import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.calrenor.sdk.activities.BaseDocumentViewer;
import com.calrenor.sdk.apis.v3.fields.responses.GetDocumentFieldsResponse;

/**
 * Radio button field. Checking it unchecks the other radio buttons of the same group on the page.
 */
public class RadioBoxDragView extends BaseFieldView {

    private final CompoundButton compoundButton;

    public RadioBoxDragView(BaseDocumentViewer viewer, ScalableFrameLayout parentLayout, GetDocumentFieldsResponse.FieldResponse fieldResponse, Bitmap pageBitmap) {
        super(viewer, parentLayout, fieldResponse, pageBitmap);
        final GetDocumentFieldsResponse.RadioBox field = (GetDocumentFieldsResponse.RadioBox) fieldResponse;
        compoundButton = addContent(new RadioButton(viewer));
        // The state is set before the listener is registered, so the initial state is not written
        // back.
        compoundButton.setChecked(field.isChecked());
        compoundButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                field.setChecked(isChecked);
                setFormValue(String.valueOf(isChecked));
                // Only a check starts the sweep. Unchecking, including the unchecks the sweep
                // itself causes, stops here, so nothing cascades.
                if (isChecked && getParent() != null) {
                    // The group is made up of the RadioBoxDragViews that share this view's parent.
                    // For example, with A, B and C in group g on one page, checking B unchecks A
                    // and C, and each of them then records false.
                    ViewGroup page = (ViewGroup) getParent();
                    for (int i = 0; i < page.getChildCount(); i++) {
                        if (page.getChildAt(i) instanceof RadioBoxDragView && page.getChildAt(i) != RadioBoxDragView.this) {
                            RadioBoxDragView other = (RadioBoxDragView) page.getChildAt(i);
                            if (field.getRadioGroupName().equals(((GetDocumentFieldsResponse.RadioBox) other.getFieldResponse()).getRadioGroupName())) {
                                other.getCompoundButton().setChecked(false);
                            }
                        }
                    }
                }
            }
        });
    }

    public CompoundButton getCompoundButton() {
        return compoundButton;
    }
}
