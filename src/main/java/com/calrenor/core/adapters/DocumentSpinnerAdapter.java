/*
 * Feeds a Spinner with workflow documents and shows each document's name in both the closed
 * spinner and its drop-down list.
 */
package com.calrenor.core.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.calrenor.sdk.apis.v3.recipients.responses.GetWorkflowDetailsResponse;

import java.util.ArrayList;

/**
 * Spinner over a package's documents, showing each document's name.
 */
public class DocumentSpinnerAdapter extends ArrayAdapter<GetWorkflowDetailsResponse.Documents> {

    public DocumentSpinnerAdapter(Context context, ArrayList<GetWorkflowDetailsResponse.Documents> documents) {
        // simple_spinner_item and simple_spinner_dropdown_item both have a TextView root, which
        // name relies on when it casts.
        super(context, android.R.layout.simple_spinner_item, documents);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return name(super.getView(position, convertView, parent), position);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return name(super.getDropDownView(position, convertView, parent), position);
    }

    /**
     * Both view paths go through here, so the closed view and the drop-down rows show the document
     * name instead of the item's toString, which ArrayAdapter writes by default.
     */
    private View name(View view, int position) {
        ((TextView) view).setText(getItem(position).getDocumentName());
        return view;
    }
}
