/*
 * Adapts contacts to two-line rows and highlights the row at selectedPosition with a translucent
 * branding colour. A tap updates the selection, which redraws every row, and passes the contact on
 * when the activity implements ContactList.
 */
package com.calrenor.core.adapters;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.calrenor.account.BrandingController;
import com.calrenor.sdk.activities.ContactList;
import com.calrenor.sdk.apis.v3.recipients.responses.ContactListResponse;

import java.util.ArrayList;

/**
 * Contact rows (name over e-mail). A tapped row is marked selected and handed to a ContactList host.
 */
public class ContactListAdapter extends ArrayAdapter<ContactListResponse.Contact> {
    private final FragmentActivity activity;
    /**
     * -1 matches no row, so every background stays transparent until a row is tapped.
     */
    private int selectedPosition = -1;

    public ContactListAdapter(FragmentActivity activity, ArrayList<ContactListResponse.Contact> contacts) {
        super(activity, android.R.layout.simple_list_item_2, android.R.id.text1, contacts);
        this.activity = activity;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // super.getView inflates or reuses simple_list_item_2 and writes toString into text1; the
        // next lines overwrite both text lines.
        View view = super.getView(position, convertView, parent);
        final ContactListResponse.Contact contact = getItem(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText(contact.getUserName());
        ((TextView) view.findViewById(android.R.id.text2)).setText(contact.getUserEmail());
        // The mask keeps the RGB and limits alpha to the 0x40 bit: an opaque 0xFF336699 becomes
        // 0x40336699, about a quarter opaque.
        view.setBackgroundColor(position == selectedPosition ? BrandingController.getColorOne() & 0x40FFFFFF : Color.TRANSPARENT);
        // Set again on every bind because rows are recycled; it captures this bind's position and
        // contact.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectedPosition(position);
                if (activity instanceof ContactList)
                    ((ContactList) activity).onContactSelected(contact);
            }
        });
        return view;
    }
}
