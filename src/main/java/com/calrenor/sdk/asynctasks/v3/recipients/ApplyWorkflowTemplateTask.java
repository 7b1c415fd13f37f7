/*
 * Sends one ApplyWorkflowTemplate request in the background and returns the resulting
 * AddPackageResponse to the Templates screen that started it. The activity must be a Templates for
 * the cast to hold.
 */
package com.calrenor.sdk.asynctasks.v3.recipients;

import android.app.Activity;

import com.calrenor.sdk.activities.Templates;
import com.calrenor.sdk.apis.v3.recipients.ApplyWorkflowTemplate;
import com.calrenor.sdk.apis.v3.workflow.responses.AddPackageResponse;
import com.calrenor.sdk.asynctasks.CommonAsyncTask;

/**
 * Applies a workflow template; Templates checks the response and closes on success.
 */
public class ApplyWorkflowTemplateTask extends CommonAsyncTask<ApplyWorkflowTemplate, Void, AddPackageResponse> {
    public ApplyWorkflowTemplateTask(Activity activity) {
        super(activity);
    }

    @Override
    protected AddPackageResponse doInBackground(ApplyWorkflowTemplate... requests) {
        return requests[0].send();
    }

    @Override
    protected void onPostExecute(AddPackageResponse response) {
        super.onPostExecute(response);
        // Only a null response is filtered out here; any non-null one reaches finishWithResult,
        // whatever its status.
        if (response != null) {
            ((Templates) activity).finishWithResult(response);
        }
    }
}
