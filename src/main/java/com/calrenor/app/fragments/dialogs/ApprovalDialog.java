/*
 * Shows a dialog with a free-text field. On Submit it stores the text as the note and asks the
 * hosting DocumentSigningActivity to fill the form fields and refresh its state; the viewer later
 * reads the note back through getNote. Cancel only closes the dialog and leaves the note
 * unchanged.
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
 * Reviewer approval with an optional note. Confirm saves the form fields; the viewer then approves
 * with getNote().
 */
public class ApprovalDialog extends DialogFragment {
    /**
     * Only the Submit listener writes this, so a cancelled dialog returns an empty string from
     * getNote.
     */
    private String note = "";

    /**
     * Puts the package id and order into the arguments bundle under "package_id" and "order",
     * which a DialogFragment keeps across recreation.
     */
    public static ApprovalDialog newInstance(String packageId, String order) {
        ApprovalDialog dialog = new ApprovalDialog();
        Bundle args = new Bundle();
        args.putString("package_id", packageId);
        args.putString("order", order);
        dialog.setArguments(args);
        return dialog;
    }

    public String getNote() {
        return note;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final EditText input = new EditText(getActivity());
        return new AlertDialog.Builder(getActivity())
                .setTitle(getString(AppStrings.confirm).toUpperCase())
                .setView(input)
                .setNegativeButton(AppStrings.cancel, null)
                .setPositiveButton(AppStrings.submit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Stored before the viewer is called, so anything the viewer does in these
                        // calls already reads the new text through getNote.
                        note = input.getText().toString();
                        // The host must be a DocumentSigningActivity, or this cast throws
                        // ClassCastException.
                        DocumentSigningActivity viewer = (DocumentSigningActivity) getActivity();
                        viewer.fillFormFields(false, false, false);
                        // Acts at once when no form request went out; otherwise the last fill result does.
                        viewer.refreshViewerState(false, true);
                    }
                }).create();
    }
}
