/*
 * Loads the terms on a background task and fills in their name and description through
 * onTermsLoaded. The agree button sets RESULT_OK and finishes. Leaving any other way, such as with
 * Back, keeps the platform's default RESULT_CANCELED, which Login ignores.
 */
package com.calrenor.activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.shub779app.R;
import com.calrenor.sdk.activities.CommonActivity;
import com.calrenor.sdk.apis.v3.registration.Terms;
import com.calrenor.sdk.apis.v3.registration.responses.TermsAndConditionsResponse;
import com.calrenor.tasks.TermsAndConditionsTask;

/**
 * Shows the server's terms; agreeing returns RESULT_OK to the caller (Login signs in again with them agreed).
 */
public class TermsAndConditions extends CommonActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms);
        findViewById(R.id.terms_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });
        new TermsAndConditionsTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Terms());
    }

    /**
     * Fills the two text views from the loaded response.
     */
    public void onTermsLoaded(TermsAndConditionsResponse response) {
        ((TextView) findViewById(R.id.terms_name)).setText(response.getName());
        ((TextView) findViewById(R.id.terms_description)).setText(response.getDescription());
    }
}
