/*
 * Loads the terms and conditions with one request and hands the response to the TermsAndConditions
 * activity when isConnected is set after the base step.
 */
package com.calrenor.tasks;

import android.app.Activity;

import com.calrenor.activities.TermsAndConditions;
import com.calrenor.sdk.apis.v3.registration.Terms;
import com.calrenor.sdk.apis.v3.registration.responses.TermsAndConditionsResponse;

public class TermsAndConditionsTask extends BaseTask<Terms, Void, TermsAndConditionsResponse>
{
    private Terms terms;

    public TermsAndConditionsTask(Activity activity)
    {
        super(activity);
        setTaskName("About");
    }

    @Override
    protected TermsAndConditionsResponse doInBackground(Terms... params)
    {
        this.terms = params[0];
        return (TermsAndConditionsResponse) params[0].send();
    }

    @Override
    protected void onPostExecute(TermsAndConditionsResponse response)
    {
        super.onPostExecute(response);
        // The activity is cast without a check, so the task must be started from
        // TermsAndConditions. When isConnected is false, the response is dropped.
        if (isConnected)
        {
            ((TermsAndConditions) activity).onTermsLoaded(response);
        }
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
    }
}
