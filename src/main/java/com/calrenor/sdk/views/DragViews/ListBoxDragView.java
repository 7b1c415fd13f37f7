/*
 * Shows the field's choices in a single-choice ListView and pre-checks the stored value. The
 * tapped choice is written as the form value.
 */
package com.calrenor.sdk.views.DragViews;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.calrenor.sdk.activities.BaseDocumentViewer;
import com.calrenor.sdk.apis.v3.fields.responses.GetDocumentFieldsResponse;

import java.util.Arrays;

/**
 * List box field showing all choices; the tapped entry becomes the field's value.
 */
public class ListBoxDragView extends BaseFieldView {

    public ListBoxDragView(BaseDocumentViewer viewer, ScalableFrameLayout parentLayout, GetDocumentFieldsResponse.FieldResponse fieldResponse, Bitmap pageBitmap) {
        super(viewer, parentLayout, fieldResponse, pageBitmap);
        final String[] choices = ((GetDocumentFieldsResponse.ListBox) fieldResponse).getChoices();
        ListView list = addContent(new ListView(viewer));
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<>(viewer, android.R.layout.simple_list_item_single_choice, choices));
        // indexOf gives -1 when the stored value is not one of the choices, and then no row is
        // checked. For example, choices {A, B, C} with value B check row 1.
        int selected = Arrays.asList(choices).indexOf(((GetDocumentFieldsResponse.ListBox) fieldResponse).getValue());
        if (selected >= 0) {
            list.setItemChecked(selected, true);
        }
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter was built from this same array, so the click position indexes it
                // directly.
                setFormValue(choices[position]);
            }
        });
    }
}
