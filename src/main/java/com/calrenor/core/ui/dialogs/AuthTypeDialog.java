package com.calrenor.core.ui.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;

import com.calrenor.core.AppStrings;
import com.calrenor.sdk.activities.PackageSigner;

/**
 * Asks for a CSC credential PIN or OTP (arguments auth_type, description, auth_field_type: "N" is
 * numeric) and hands the code to PackageSigner.onOtpEntered.
 */
public class AuthTypeDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        final EditText input = new EditText(getActivity());
        input.setInputType("N".equals(args.getString("auth_field_type"))
                ? InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD
                : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        return new AlertDialog.Builder(getActivity())
                .setTitle(String.valueOf(args.getString("auth_type")).toUpperCase())
                .setMessage(args.getString("description"))
                .setView(input)
                .setNegativeButton(AppStrings.cancel, null)
                .setPositiveButton(AppStrings.proceed, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Dismissed first: its back-stack pop then runs before the next dialog (the OTP's) is added.
                        PackageSigner signer = (PackageSigner) getActivity();
                        dismiss();
                        signer.onOtpEntered(input.getText().toString());
                    }
                }).create();
    }
}
