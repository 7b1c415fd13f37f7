/*
 * Shows a confirmation dialog whose title, message and auto-update flag come from the fragment
 * arguments read in onCreate, with the title uppercased and tinted in the branding colour.
 * Confirming calls openPackageInfo on the host DocumentSigningActivity with that flag and then
 * dismisses, while cancelling only dismisses. The host reference is captured in onAttach, so the
 * fragment must be attached to that activity type before either button is used.
 */
package com.calrenor.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.calrenor.core.AppStrings;
import com.calrenor.account.BrandingController;
import com.calrenor.sdk.activities.DocumentSigningActivity;

public class MessageDialog2 extends DialogFragment {

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the fragment is attached to any other activity
        // type, so only a DocumentSigningActivity can host it.
        signingActivity = (DocumentSigningActivity)activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null and should carry "message" and "title"; if "title" is
        // absent, title stays null and onCreateDialog fails on toUpperCase.
        message = getArguments().getString("message");
        title = getArguments().getString("title");
        autoUpdatePlaceHolder = getArguments().getBoolean("auto_update_place_holder");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        SpannableString string = new SpannableString(title.toUpperCase());
        string.setSpan(new ForegroundColorSpan(BrandingController.getColorOne()), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setTitle(string);
        builder.setMessage(message);
        // The null listener is replaced in the show listener below, because the positive Button
        // can only be fetched once the dialog is shown.
        builder.setPositiveButton(getString(AppStrings.confirm), null);
        builder.setNegativeButton(AppStrings.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dismiss();
            }
        });



        final AlertDialog dialog = builder.create();
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        signingActivity.openPackageInfo(autoUpdatePlaceHolder);
                        dismiss();
                    }
                });
            }
        });

        dialog.show();

        return dialog;
    }

    private DocumentSigningActivity signingActivity;
    private String message;
    private String title;
    private boolean autoUpdatePlaceHolder;
}
