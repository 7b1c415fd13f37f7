/*
 * Fetches a package's workflow details in the background, optionally behind a progress dialog,
 * then opens the matching viewer with the whole response as the "workflow_details" extra. The
 * dialog flag must be set before execute, since onPreExecute reads it. The next screen is chosen
 * from the workflow status string alone.
 */
package com.calrenor.sdk.asynctasks.v3.recipients;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;

import com.calrenor.core.AppStrings;
import com.calrenor.sdk.activities.DraftViewer;
import com.calrenor.sdk.activities.PendingViewer;
import com.calrenor.sdk.apis.v3.recipients.GetWorkflowDetails;
import com.calrenor.sdk.apis.v3.recipients.responses.GetWorkflowDetailsResponse;
import com.calrenor.sdk.asynctasks.CommonAsyncTask;

/**
 * Loads a package's workflow (documents, recipients, state) and opens it: a draft in DraftViewer,
 * any other package in PendingViewer. With setDialogShow(true) a loading dialog shows while it runs.
 */
public class GetWorkflowDetailsTask extends CommonAsyncTask<GetWorkflowDetails, Void, GetWorkflowDetailsResponse> {
    private boolean dialogShow;
    private ProgressDialog dialog;

    public GetWorkflowDetailsTask(Activity activity) {
        super(activity);
        setLogMsg("Get Workflow Details");
    }

    public void setDialogShow(boolean dialogShow) {
        this.dialogShow = dialogShow;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // When false, the dialog stays null and the dismiss step in onPostExecute is skipped.
        if (dialogShow) {
            dialog = ProgressDialog.show(activity, "", activity.getString(AppStrings.loading));
        }
    }

    @Override
    protected GetWorkflowDetailsResponse doInBackground(GetWorkflowDetails... params) {
        return (GetWorkflowDetailsResponse) params[0].send();
    }

    @Override
    protected void onPostExecute(GetWorkflowDetailsResponse response) {
        // Dismissed before super.onPostExecute runs, and skipped if the activity was destroyed in
        // the meantime or the dialog is no longer showing.
        if (dialog != null && dialog.isShowing() && !activity.isDestroyed()) {
            dialog.dismiss();
        }
        super.onPostExecute(response);
        if (isProcessWillContinue) {
            // The match ignores case, so "Draft" also counts; any other status, including null,
            // goes to PendingViewer.
            boolean draft = "DRAFT".equalsIgnoreCase(response.getWorkflow().getWorkflowStatus());
            // The response travels as an intent extra, so it must be a type Intent.putExtra
            // accepts.
            activity.startActivity(new Intent(activity, draft ? DraftViewer.class : PendingViewer.class)
                    .putExtra("workflow_details", response));
        }
    }
}
