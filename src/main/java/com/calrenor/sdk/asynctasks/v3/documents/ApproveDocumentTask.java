package com.calrenor.sdk.asynctasks.v3.documents;

import android.app.Activity;

import com.calrenor.sdk.activities.DocumentSigningActivity;
import com.calrenor.sdk.apis.v3.documents.ApproveDocument;

import com.calrenor.sdk.apis.Response;
import com.calrenor.sdk.asynctasks.CommonAsyncTask;

/**
 * Sends the reviewer's approval; on success the user is marked PROCESSED and the signing round is finished.
 */
public class ApproveDocumentTask extends CommonAsyncTask<ApproveDocument, Void, Response> {
    public ApproveDocumentTask(Activity activity) {
        super(activity);
    }

    @Override
    protected Response doInBackground(ApproveDocument... requests) {
        return (Response) requests[0].send();
    }

    @Override
    protected void onPostExecute(Response response) {
        super.onPostExecute(response);
        if (isProcessWillContinue) {
            ((DocumentSigningActivity) activity).updateUserStatuses("PROCESSED");
            ((DocumentSigningActivity) activity).refreshViewerState(true, true);
        }
    }
}
