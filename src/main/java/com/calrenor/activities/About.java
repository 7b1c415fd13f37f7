/*
 * Builds a padded text view as the drawer screen's content. It then fetches the about details on
 * the thread pool and writes them into that view.
 */
package com.calrenor.activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.TextView;

import com.calrenor.sdk.apis.v3.global.AboutApp;
import com.calrenor.sdk.apis.v3.global.responses.AboutResponse;
import com.calrenor.tasks.BaseTask;
import com.shub779app.R;

/**
 * The platform's installation name, version, build and copyright.
 */
public class About extends DrawerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final TextView text = new TextView(this);
        text.setPadding(32, 32, 32, 32);
        setUpDrawer(text, getString(R.string.MAIN_MENU_ABOUT));
        new BaseTask<AboutApp, Void, AboutResponse>(this) {
            @Override
            protected AboutResponse doInBackground(AboutApp... params) {
                return (AboutResponse) params[0].send();
            }

            @Override
            protected void onPostExecute(AboutResponse response) {
                super.onPostExecute(response);
                if (isConnected) {
                    text.setText(response.getInstallationName() + "\n" + response.getVersion() + " ("
                            + response.getBuild() + ")\n" + response.getCopyright());
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new AboutApp());
    }
}
