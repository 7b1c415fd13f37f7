/*
 * Builds a plain list from the hosting PackageSigner's allowedMethods and opens the signature
 * editor with the tapped entry. The host must be a PackageSigner, or the cast in onCreateDialog
 * fails.
 */
package com.calrenor.core.ui.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.calrenor.sdk.activities.PackageSigner;

/**
 * Lists the host's allowed signature methods; a choice opens the signature editor with it.
 */
public class SignerPickerDialog extends DialogFragment {

    public static SignerPickerDialog newInstance() {
        return new SignerPickerDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final PackageSigner signer = (PackageSigner) getActivity();
        return new AlertDialog.Builder(signer)
                .setItems(signer.allowedMethods, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the tapped row's index in the same array the list was built
                        // from, so the entry's own text is passed on.
                        signer.openSignatureEditor(signer.allowedMethods[which]);
                    }
                }).create();
    }
}
