/*
 * Lists signature verifications as two-line rows: the signer's name on the first line, and the
 * field name and status joined by " - " on the second.
 */
package com.calrenor.core.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.calrenor.sdk.apis.v3.documents.responses.VerificationResponse;

import java.util.ArrayList;

/**
 * One row per signature verification: the signer, the field and the verification status.
 */
public class VerificationAdapter extends ArrayAdapter<VerificationResponse.Verification> {

    public VerificationAdapter(Context context, ArrayList<VerificationResponse.Verification> verifications) {
        // Passing android.R.id.text1 tells ArrayAdapter which TextView in simple_list_item_2
        // receives toString, which getView then overwrites.
        super(context, android.R.layout.simple_list_item_2, android.R.id.text1, verifications);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        VerificationResponse.Verification verification = getItem(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText(verification.getSignerName());
        ((TextView) view.findViewById(android.R.id.text2)).setText(verification.getFieldName() + " - " + verification.getSignatureStatus());
        return view;
    }
}
