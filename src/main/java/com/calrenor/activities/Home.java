/*
 * Shows the welcome layout and wires its login button to open Login. It also asks for the system
 * settings on the thread pool so the title can show the installation's name.
 */
package com.calrenor.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.shub779app.R;
import com.calrenor.sdk.activities.CommonActivity;
import com.calrenor.sdk.apis.v3.global.SystemSettings;
import com.calrenor.sdk.apis.v3.global.responses.SystemSettingsResponse;
import com.calrenor.tasks.SystemSettingsTask;

/**
 * Welcome screen: shows the installation's name from the system settings and leads to Login.
 */
public class Home extends CommonActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        findViewById(R.id.home_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Home.this, Login.class));
            }
        });
        // Runs in parallel; the title keeps the layout's text until the settings arrive.
        new SystemSettingsTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new SystemSettings());
    }

    /**
     * Replaces the title text each time settings are received.
     */
    public void onSystemSettingsReceived(SystemSettingsResponse response) {
        ((TextView) findViewById(R.id.home_title)).setText(response.getInstallationName());
    }
}
