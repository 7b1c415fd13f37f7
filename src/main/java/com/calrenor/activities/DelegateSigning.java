/*
 * Builds its form in code: an enabled box, a button that opens the contact picker and then shows
 * the chosen contact, free-text from and to dates, and a submit button. Submitting sends the
 * enabled flag, the contact's email and name, and the dates in one update. When
 * onDelegateSigningUpdated runs, the screen shows a saved message and closes.
 */
package com.calrenor.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.shub779app.R;
import com.calrenor.account.BrandingController;
import com.calrenor.sdk.apis.Response;
import com.calrenor.sdk.apis.v3.recipients.responses.ContactListResponse;
import com.calrenor.sdk.apis.v3.settings.UpdateDelegateSigning;
import com.calrenor.tasks.UpdateDelegateSigningTask;

/**
 * Delegates signing to a contact (picked from ContactList) for a period, or turns delegation off.
 */
public class DelegateSigning extends AppActivity {
    private CheckBox enabled;
    private Button delegate;
    private EditText from, to;
    /**
     * Stays null until a contact comes back from the picker, and stays set after delegation is
     * unchecked.
     */
    private ContactListResponse.Contact contact;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        enabled = new CheckBox(this);
        enabled.setText(R.string.enabled);
        root.addView(enabled);
        delegate = new Button(this);
        delegate.setText(R.string.delegate_to);
        delegate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new BrandingController(DelegateSigning.this).openContactList(true);
            }
        });
        root.addView(delegate);
        from = new EditText(this);
        from.setHint(R.string.date_from);
        root.addView(from);
        to = new EditText(this);
        to.setHint(R.string.date_to);
        root.addView(to);
        Button save = new Button(this);
        save.setText(R.string.submit);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        root.addView(save);
        setContentView(root);
    }

    private void save() {
        // Enabling delegation needs a contact; without one, the error is shown on the picker
        // button and nothing is sent. When no contact was picked, the email and name go as null.
        // The dates are sent as typed, with no check.
        if (enabled.isChecked() && contact == null) {
            delegate.setError(getString(R.string.selectSigner));
            return;
        }
        new UpdateDelegateSigningTask(this).execute(new UpdateDelegateSigning(enabled.isChecked(),
                contact == null ? null : contact.getUserEmail(), contact == null ? null : contact.getUserName(),
                from.getText().toString(), to.getText().toString()));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Accepts only request code 0 with a contact extra. A cancelled or empty pick keeps the
        // previous contact.
        if (requestCode == 0 && resultCode == RESULT_OK && data != null && data.hasExtra("contact")) {
            contact = (ContactListResponse.Contact) data.getSerializableExtra("contact");
            delegate.setText(contact.getUserName());
            // Clears the missing-contact error that save sets.
            delegate.setError(null);
        }
    }

    public void onDelegateSigningUpdated(Response response) {
        showMessage(getString(R.string.settings_saved));
        finish();
    }
}
