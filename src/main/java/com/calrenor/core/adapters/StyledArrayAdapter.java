/*
 * Displays strings with ArrayAdapter's normal layout but paints the closed spinner view in the
 * branding text colour. Drop-down rows keep their default colour, since getDropDownView is not
 * overridden.
 */
package com.calrenor.core.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.calrenor.account.BrandingController;

import java.util.List;

/**
 * String spinner adapter whose selected row takes the branding text colour.
 */
public class StyledArrayAdapter extends ArrayAdapter<String> {

    public StyledArrayAdapter(Context context, int resource, List<String> objects) {
        super(context, resource, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getView(position, convertView, parent);
        // The colour is read on each call, so a branding change shows at the next redraw.
        view.setTextColor(BrandingController.getColorSeven());
        return view;
    }
}
