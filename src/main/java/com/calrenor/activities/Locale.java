/*
 * Builds a form prefilled with the device's country code and time-zone ID. On submit it sends
 * them, as edited, together with the app's current language in a locale update. onLocaleUpdated
 * then confirms and, when asked, returns RESULT_OK and closes.
 */
package com.calrenor.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.shub779app.R;
import com.calrenor.AppSession;
import com.calrenor.sdk.apis.Response;
import com.calrenor.sdk.apis.v3.account.UpdateLocale;
import com.calrenor.tasks.UpdateLocaleTask;

import java.util.TimeZone;

/**
 * Sets the account's country and time zone; the device's are offered first.
 */
public class Locale extends AppActivity {
    private EditText country, timeZone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        country = new EditText(this);
        country.setHint(R.string.country);
        // Written out in full because this class's own name, Locale, hides java.util.Locale.
        country.setText(java.util.Locale.getDefault().getCountry());
        root.addView(country);
        timeZone = new EditText(this);
        timeZone.setHint(R.string.timezone);
        // Gives an ID such as "Europe/Paris", which is sent as typed if the user edits it.
        timeZone.setText(TimeZone.getDefault().getID());
        root.addView(timeZone);
        Button save = new Button(this);
        save.setText(R.string.submit);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are sent as typed, with no check that the country or zone exists.
                new UpdateLocaleTask(Locale.this, true).execute(new UpdateLocale(country.getText().toString(),
                        timeZone.getText().toString(), AppSession.getLanguage(Locale.this), true, true));
            }
        });
        root.addView(save);
        setContentView(root);
    }

    /**
     * refresh: the caller asked to leave the screen once the locale is saved.
     */
    public void onLocaleUpdated(Response response, boolean refresh) {
        showMessage(getString(R.string.settings_saved));
        // Without refresh, the screen stays open after the message.
        if (refresh) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
