/*
 * Shows a password prompt, with a user-name field above it only when activeDirectory is set and
 * customKey is not, and on Proceed hands both values to the hosting activity, which must be a
 * PackageSigner. The three setters must be called before the dialog is shown. onSaveInstanceState
 * writes the title and both flags so that onCreateDialog can restore them when the fragment is
 * re-created.
 */
package com.calrenor.core.ui.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.calrenor.account.AppPreferences;
import com.calrenor.core.AppStrings;
import com.calrenor.sdk.activities.PackageSigner;

/**
 * Asks for the signing password (plus a user name for Active Directory) and passes both to
 * PackageSigner.authenticatePassword. Other logins use the stored user name.
 */
public class ConfirmAuthDialog extends DialogFragment {
    private String title;
    private boolean activeDirectory;
    private boolean customKey;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setActiveDirectory(boolean activeDirectory) {
        this.activeDirectory = activeDirectory;
    }

    public void setCustomKey(boolean customKey) {
        this.customKey = customKey;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("title", title);
        outState.putBoolean("activeDirectory", activeDirectory);
        outState.putBoolean("customKey", customKey);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A re-created fragment gets no setter calls, so the title and flags come back from the
        // bundle. On first show the bundle is null and the setter values stand.
        if (savedInstanceState != null) {
            title = savedInstanceState.getString("title");
            activeDirectory = savedInstanceState.getBoolean("activeDirectory");
            customKey = savedInstanceState.getBoolean("customKey");
        }
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText username = new EditText(getActivity());
        final EditText password = new EditText(getActivity());
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // With customKey set the user-name field is left out even under Active Directory, so the
        // stored user name is used.
        if (activeDirectory && !customKey) {
            layout.addView(username);
        }
        layout.addView(password);
        // The negative button has no listener, so Cancel only closes the dialog and
        // authenticatePassword is not called.
        return new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setView(layout)
                .setNegativeButton(AppStrings.cancel, null)
                .setPositiveButton(AppStrings.proceed, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A parent shows that the user-name field was added to the layout. Without
                        // one, the stored "user_name" is used, or an empty string if none is
                        // stored.
                        String user = username.getParent() != null ? username.getText().toString()
                                : AppPreferences.getString("user_name", "");
                        ((PackageSigner) getActivity()).authenticatePassword(password.getText().toString(), user);
                    }
                }).create();
    }
}
