/*
 * Renders DetailItems as single TextViews. An enabled item reads "label: value" in normal type,
 * and a disabled item shows only its label in bold as a heading.
 */
package com.calrenor.core.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.calrenor.core.models.DetailItem;

import java.util.List;

/**
 * Shows DetailItems in a one-TextView row: "label: value", or the label in bold for a heading.
 */
public class DetailAdapter extends ArrayAdapter<DetailItem> {

    /**
     * resource must be a layout whose root is a TextView, since getView casts the view that
     * ArrayAdapter inflates.
     */
    public DetailAdapter(Context context, int resource, List<DetailItem> items) {
        super(context, resource, items);
    }

    @Override
    public boolean isEnabled(int position) {
        // Headings, which are the disabled items, cannot be clicked or selected in the list.
        return getItem(position).isEnabled();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getView(position, convertView, parent);
        DetailItem item = getItem(position);
        view.setTypeface(null, item.isEnabled() ? Typeface.NORMAL : Typeface.BOLD);
        view.setText(item.isEnabled() ? item.getLabel() + ": " + item.getValue() : item.getLabel());
        return view;
    }
}
