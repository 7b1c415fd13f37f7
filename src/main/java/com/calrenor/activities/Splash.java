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
import com.calrenor.sdk.apis.v3.global.SystemSettings;
import com.calrenor.sdk.apis.v3.global.responses.SystemSettingsResponse;
import com.calrenor.tasks.SystemSettingsTask;
import com.calrenor.util.TokenUtils;

/**
 * Launcher: applies managed settings, renews the app's client-credentials token when it has
 * expired, loads the system settings and then moves on to the home screen (DashBoard) when a
 * session is active, else to Login.
 */
public class Splash extends CommonActivity implements LoginManager.LoginCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        AppRestrictions.getInstance().loadRestrictions(this);
        AppRestrictions.getInstance().applyRestrictions(this);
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
        loadSystemSettings();
    }

    private void loadSystemSettings() {
        SystemSettingsTask task = new SystemSettingsTask(this) {
            @Override
            protected void onPostExecute(SystemSettingsResponse response) {
                super.onPostExecute(response);
                startActivity(new Intent(Splash.this, AppSession.sessionActive ? DashBoard.class : Login.class));
                finish();
            }
        };
        task.setShowProgress(false);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new SystemSettings());
    }
}
