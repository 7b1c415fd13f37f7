package com.calrenor.sdk.asynctasks.v3.documents;

import android.app.Activity;

import com.calrenor.sdk.activities.DocumentSigningActivity;
import com.calrenor.sdk.apis.v3.documents.SubmitDocument;

import com.calrenor.sdk.apis.Response;
import com.calrenor.sdk.asynctasks.CommonAsyncTask;

/**
 * Submits the editor's changes; on success the user is marked PROCESSED and the signing round is finished.
 */
public class SubmitDocumentTask extends CommonAsyncTask<SubmitDocument, Void, Response> {
    public SubmitDocumentTask(Activity activity) {
        super(activity);
    }

    @Override
    protected Response doInBackground(SubmitDocument... requests) {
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
