/*
 * Builds three masked password fields and a submit button in code. Submit checks the fields
 * locally and marks the first bad one with an error. Only when every check passes does it run
 * ChangePasswordTask, and onPasswordChanged shows the saved message and closes the screen.
 */
package com.calrenor.activities;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.shub779app.R;
import com.calrenor.sdk.apis.Response;
import com.calrenor.sdk.apis.v3.account.ChangePassword;
import com.calrenor.tasks.ChangePasswordTask;

/**
 * Changes the account password: the current one, the new one and its confirmation.
 */
public class PasswordChanger extends AppActivity {
    private EditText oldPassword, newPassword, confirmPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        oldPassword = addPasswordField(root, R.string.old_password);
        newPassword = addPasswordField(root, R.string.new_password);
        confirmPassword = addPasswordField(root, R.string.confirm_password);
        Button submit = new Button(this);
        submit.setText(R.string.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePassword();
            }
        });
        root.addView(submit);
        setContentView(root);
    }

    private EditText addPasswordField(LinearLayout root, int hint) {
        EditText field = new EditText(this);
        field.setHint(hint);
        // Combining text class with password variation masks the typed characters.
        field.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        root.addView(field);
        return field;
    }

    /**
     * The checks stop at the first failure, so only one field shows an error at a time. The
     * current password only has to be non-empty. The new password is not trimmed, and the
     * confirmation must match it exactly, case included.
     */
    private void changePassword() {
        String newValue = newPassword.getText().toString();
        if (oldPassword.getText().length() == 0) {
            oldPassword.setError(getString(R.string.password_required));
        } else if (newValue.isEmpty()) {
            newPassword.setError(getString(R.string.password_required));
        } else if (!newValue.equals(confirmPassword.getText().toString())) {
            confirmPassword.setError(getString(R.string.password_mismatch));
        } else {
            new ChangePasswordTask(this).execute(new ChangePassword(oldPassword.getText().toString(), newValue));
        }
    }

    /**
     * The response is not examined here; the method shows the saved message and finishes, which
     * returns to the previous screen.
     */
    public void onPasswordChanged(Response response) {
        showMessage(getString(R.string.settings_saved));
        finish();
    }
}
