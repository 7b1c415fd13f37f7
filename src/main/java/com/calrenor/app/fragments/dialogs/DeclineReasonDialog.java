/*
 * Collects a decline reason in a text field. On Confirm it stores the reason, flags the hosting
 * DocumentSigningActivity as declined, then asks it to fill the form fields and refresh its state;
 * the viewer then reads the reason through getReason.
 */
package com.calrenor.app.fragments.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.EditText;

import com.calrenor.core.AppStrings;
import com.calrenor.sdk.activities.DocumentSigningActivity;

/**
 * Asks for the decline reason. Confirm marks the viewer declined and saves the form fields; the
 * viewer then declines with getReason().
 */
public class DeclineReasonDialog extends DialogFragment {
    /**
     * Stays empty if the dialog is cancelled, since only the Confirm listener writes it.
     */
    private String reason = "";

    public String getReason() {
        return reason;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final EditText input = new EditText(getActivity());
        return new AlertDialog.Builder(getActivity())
                .setTitle(getString(AppStrings.declineTitle).toUpperCase())
                .setView(input)
                .setNegativeButton(AppStrings.cancel, null)
                .setPositiveButton(AppStrings.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        reason = input.getText().toString();
                        DocumentSigningActivity viewer = (DocumentSigningActivity) getActivity();
                        // Set before the fill and refresh calls so that both already see the
                        // declined flag when they run.
                        viewer.setDeclined(true);
                        viewer.fillFormFields(false, false, false);
                        viewer.refreshViewerState(false, true);
                    }
                }).create();
    }
}
