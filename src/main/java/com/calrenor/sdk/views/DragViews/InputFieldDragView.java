/*
 * Embeds an EditText in the field frame and sets it up from the field's multiline flag, maximum
 * length, placeholder and stored value. Each edit is written back as the form value.
 */
package com.calrenor.sdk.views.DragViews;

import android.graphics.Bitmap;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.widget.EditText;

import com.calrenor.sdk.activities.BaseDocumentViewer;
import com.calrenor.sdk.apis.v3.fields.responses.GetDocumentFieldsResponse;

/**
 * Text input field; typed text is stored as the field's value, within its maximum length.
 */
public class InputFieldDragView extends BaseFieldView {

    private final EditText fieldInput;

    public InputFieldDragView(BaseDocumentViewer viewer, ScalableFrameLayout parentLayout, GetDocumentFieldsResponse.FieldResponse fieldResponse, Bitmap pageBitmap) {
        super(viewer, parentLayout, fieldResponse, pageBitmap);
        GetDocumentFieldsResponse.InputField field = (GetDocumentFieldsResponse.InputField) fieldResponse;
        fieldInput = addContent(new EditText(viewer));
        fieldInput.setBackground(null);
        // Multiline fields wrap and align their text to the top, while single-line ones are
        // centred vertically.
        fieldInput.setSingleLine(!field.isMultiline());
        fieldInput.setGravity(field.isMultiline() ? Gravity.TOP : Gravity.CENTER_VERTICAL);
        // A maximum length of 0 or less adds no filter, so input is unlimited. A value of 10, for
        // example, caps both typing and pasting at 10 characters.
        if (field.getMaxLength() > 0) {
            fieldInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(field.getMaxLength())});
        }
        fieldInput.setHint(field.getPlaceholder());
        // The text is filled in before the watcher is attached, so loading the stored value does
        // not trigger setFormValue.
        fieldInput.setText(field.getValue());
        fieldInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Stores the whole current text after each change, including an empty string when
                // the field is cleared.
                setFormValue(s.toString());
            }
        });
    }

    public EditText getFieldInput() {
        return fieldInput;
    }

    public boolean isMultiline() {
        return ((GetDocumentFieldsResponse.InputField) fieldResponse).isMultiline();
    }
}
