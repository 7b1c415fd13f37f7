/*
 * Sends one OpenPackage request in the background and, when the continue flag is set, asks the
 * DocumentSigningActivity that ran it to load the document fields next.
 */
package com.calrenor.sdk.asynctasks.v3.workflow;

import android.app.Activity;

import com.calrenor.sdk.activities.DocumentSigningActivity;
import com.calrenor.sdk.apis.v3.workflow.OpenPackage;

import com.calrenor.sdk.apis.Response;
import com.calrenor.sdk.asynctasks.CommonAsyncTask;

/**
 * Opens a protected package with its password/OTP; on success the document fields are loaded.
 */
public class OpenPackageTask extends CommonAsyncTask<OpenPackage, Void, Response> {
    public OpenPackageTask(Activity activity) {
        super(activity);
    }

    @Override
    protected Response doInBackground(OpenPackage... requests) {
        return (Response) requests[0].send();
    }

    @Override
    protected void onPostExecute(Response response) {
        super.onPostExecute(response);
        // The cast happens only on this path, so any other host works only as long as the flag
        // stays false.
        if (isProcessWillContinue) {
            ((DocumentSigningActivity) activity).loadDocumentFields();
        }
    }
}
