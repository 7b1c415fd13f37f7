/*
 * Sends one FinishPackage request in the background. If the inherited continue flag is set after
 * CommonAsyncTask's handling, it returns RESULT_OK to the screen that started this activity and
 * finishes it.
 */
package com.calrenor.sdk.asynctasks.v3.workflow;

import android.app.Activity;

import com.calrenor.sdk.activities.DocumentSigningActivity;
import com.calrenor.sdk.apis.v3.workflow.FinishPackage;

import com.calrenor.sdk.apis.Response;
import com.calrenor.sdk.asynctasks.CommonAsyncTask;

/**
 * Finishes (sends out) the package; on success the viewer closes with RESULT_OK.
 */
public class FinishPackageTask extends CommonAsyncTask<FinishPackage, Void, Response> {
    public FinishPackageTask(Activity activity) {
        super(activity);
    }

    @Override
    protected Response doInBackground(FinishPackage... requests) {
        return (Response) requests[0].send();
    }

    @Override
    protected void onPostExecute(Response response) {
        super.onPostExecute(response);
        if (isProcessWillContinue) {
            // The result is set before finish so the caller's onActivityResult sees RESULT_OK;
            // without it the caller would get RESULT_CANCELED.
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
    }
}
