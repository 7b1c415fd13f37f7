/*
 * Loads and applies managed restrictions, shows the stored server URL and lets the user submit a
 * new one for checking. Only once the check answers does onServerUrlChecked store the trimmed URL
 * and close the screen. Both the text field and the save button are disabled when the restrictions
 * forbid changing the URL.
 */
package com.calrenor.activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.shub779app.R;
import com.calrenor.account.AppPreferences;
import com.calrenor.helpers.AppRestrictions;
import com.calrenor.sdk.activities.CommonActivity;
import com.calrenor.sdk.apis.Response;
import com.calrenor.sdk.apis.v3.global.CheckServerUrl;
import com.calrenor.tasks.CheckServerUrlTask;

/**
 * The server URL: checked with the server before it is kept; read-only when managed configuration
 * says it may not be changed.
 */
public class AppSettings extends CommonActivity {
    private EditText url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_settings);
        AppRestrictions restrictions = AppRestrictions.getInstance();
        // Restrictions are loaded before they are applied and before isServerUrlChangeable is read
        // below.
        restrictions.loadRestrictions(this);
        restrictions.applyRestrictions(this);
        url = findViewById(R.id.settings_url);
        // Shows an empty field when no URL is stored yet.
        url.setText(AppPreferences.getString("url", ""));
        url.setEnabled(restrictions.isServerUrlChangeable());
        findViewById(R.id.settings_save).setEnabled(restrictions.isServerUrlChangeable());
        findViewById(R.id.settings_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new CheckServerUrlTask(AppSettings.this)
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new CheckServerUrl(url.getText().toString().trim()));
            }
        });
    }

    public void onServerUrlChecked(Response response) {
        // The client token is the old server's: marked expired, Splash renews it on the new one.
        if (!url.getText().toString().trim().equals(AppPreferences.getString("url", ""))) {
            AppPreferences.putLong("client_credential_expires_in", 0L);
        }
        // The URL is stored only after the comparison above. Writing it first would make the new
        // URL always match, and the client token would never be marked expired.
        AppPreferences.putString("url", url.getText().toString().trim());
        showMessage(getString(R.string.SETTINGS_PAGE_SERVER_URL_SAVED));
        finish();
    }
}
