/*
 * Builds a Spinner through addContent, fills it from the field's choices array and preselects the
 * stored value if it is one of them. Only after that does it start writing selections back. The
 * same array backs the adapter and the listener, so a spinner position is also an index into
 * choices.
 */
package com.calrenor.sdk.views.DragViews;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.calrenor.sdk.activities.BaseDocumentViewer;
import com.calrenor.sdk.apis.v3.fields.responses.GetDocumentFieldsResponse;

import java.util.Arrays;

/**
 * Drop-down field over the field's choices; the chosen entry becomes the field's value.
 */
public class DropDownDragView extends BaseFieldView {

    public DropDownDragView(BaseDocumentViewer viewer, ScalableFrameLayout parentLayout, GetDocumentFieldsResponse.FieldResponse fieldResponse, Bitmap pageBitmap) {
        super(viewer, parentLayout, fieldResponse, pageBitmap);
        final String[] choices = ((GetDocumentFieldsResponse.Dropdown) fieldResponse).getChoices();
        final Spinner spinner = addContent(new Spinner(viewer));
        ArrayAdapter<String> adapter = new ArrayAdapter<>(viewer, android.R.layout.simple_spinner_item, choices);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        // indexOf returns -1 when the stored value is null or not a choice; choices {"A","B","C"}
        // with value "B" give 1.
        int selected = Arrays.asList(choices).indexOf(((GetDocumentFieldsResponse.Dropdown) fieldResponse).getValue());
        // On -1 nothing is selected here, and the spinner shows its default first entry without
        // storing it.
        if (selected >= 0) {
            spinner.setSelection(selected);
        }
        // Set after the initial selection, so only the user's choice is stored.
        spinner.post(new Runnable() {
            @Override
            public void run() {
                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Stores the chosen string rather than its position, and marks the form
                        // edited.
                        setFormValue(choices[position]);
                    }

                    // Leaves the stored value as it was.
                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
            }
        });
    }
}
