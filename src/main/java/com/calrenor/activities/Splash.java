/*
 * Startup runs in a fixed order. Managed restrictions are loaded, then applied. Next comes either
 * a client-credentials login or, when the token has not expired, a direct settings load; both
 * login outcomes continue to that same settings load. The settings task also fetches the platform
 * version in the background, and on completion it opens DashBoard or Login depending on
 * AppSession.sessionActive, then finishes.
 */
package com.calrenor.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.shub779app.R;
import com.calrenor.AppSession;
import com.calrenor.account.AppPreferences;
import com.calrenor.account.LoginManager;
import com.calrenor.helpers.AppRestrictions;
import com.calrenor.sdk.activities.CommonActivity;
import com.calrenor.sdk.apis.authentication.responses.AuthenticationResponse;
import com.calrenor.sdk.apis.v3.global.AboutApp;
import com.calrenor.sdk.apis.v3.global.SystemSettings;
import com.calrenor.sdk.apis.v3.global.responses.AboutResponse;
import com.calrenor.sdk.apis.v3.global.responses.SystemSettingsResponse;
import com.calrenor.tasks.SystemSettingsTask;
import com.calrenor.util.TokenUtils;

/**
 * Launcher: applies managed settings, renews the app's client-credentials token when it has
 * expired, loads the system settings and the platform's version, then moves on to the home screen
 * (DashBoard) when a session is active, else to Login.
 */
public class Splash extends CommonActivity implements LoginManager.LoginCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Restrictions must be loaded before they can be applied.
        AppRestrictions.getInstance().loadRestrictions(this);
        AppRestrictions.getInstance().applyRestrictions(this);
        // The stored expiry defaults to 0 when it was never saved; isTokenExpired decides whether
        // to renew.
        if (TokenUtils.isTokenExpired(AppPreferences.getLong("client_credential_expires_in", 0L))) {
            LoginManager.getInstance().startLoginWithUser(this, "client_credentials");
            LoginManager.getInstance().authenticate(this);
        } else {
            loadSystemSettings();
        }
    }

    @Override
    public void onSuccess(AuthenticationResponse response) {
        loadSystemSettings();
    }

    @Override
    public void onFailure(AuthenticationResponse response) {
        // A failed token request still moves on, so the splash screen never stops on a token
        // error.
        loadSystemSettings();
    }

    private void loadSystemSettings() {
        SystemSettingsTask task = new SystemSettingsTask(this) {
            @Override
            protected SystemSettingsResponse doInBackground(SystemSettings... params) {
                // The platform's version as AppPreferences reads it, e.g. 7760 for 7.7.6.0.
                AboutResponse about = (AboutResponse) new AboutApp().send();
                String version = about == null ? null : about.getVersion();
                if (version != null && version.matches("[\\d.]+")) {
                    AppPreferences.putLong("server_version", Long.parseLong(version.replace(".", "")));
                }
                // The super call makes the system settings request on the same background thread,
                // after the version step.
                return super.doInBackground(params);
            }

            @Override
            protected void onPostExecute(SystemSettingsResponse response) {
                super.onPostExecute(response);
                // sessionActive is read only after super.onPostExecute has run.
                startActivity(new Intent(Splash.this, AppSession.sessionActive ? DashBoard.class : Login.class));
                finish();
            }
        };
        // The splash screen shows no progress indicator for this task.
        task.setShowProgress(false);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new SystemSettings());
    }
}
