/*
 * Shows a single checkbox whose state lives in includeInactive. The builder reads it as the
 * starting state and the listener writes to it. OK passes the value to the host, and Cancel drops
 * it.
 */
package com.calrenor.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.shub779app.R;
import com.calrenor.sdk.activities.ContactList;

/**
 * Contact filter: whether inactive contacts are listed too. The choice goes to the ContactList host.
 */
public class ContactFilterDialog extends DialogFragment {
    /**
     * This is a one-element array so the anonymous listener can change it. It starts unchecked for
     * each new fragment instance.
     */
    private final boolean[] includeInactive = {false};

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMultiChoiceItems(new CharSequence[]{getString(R.string.include_inactive)}, includeInactive,
                        new DialogInterface.OnMultiChoiceClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                                includeInactive[which] = isChecked;
                            }
                        })
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // When the host is not a ContactList the choice goes nowhere, and the
                        // dialog still closes.
                        if (getActivity() instanceof ContactList)
                            ((ContactList) getActivity()).applyFilter(includeInactive[0]);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create();
    }
}
