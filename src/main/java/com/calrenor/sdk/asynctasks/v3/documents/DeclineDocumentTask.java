package com.calrenor.sdk.asynctasks.v3.documents;

import android.app.Activity;

import com.calrenor.sdk.activities.DocumentSigningActivity;
import com.calrenor.sdk.apis.v3.documents.DeclineDocument;

import com.calrenor.sdk.apis.Response;
import com.calrenor.sdk.asynctasks.CommonAsyncTask;

/**
 * Sends the decline with its reason; on success the user is marked DECLINED and the signing round is finished.
 */
public class DeclineDocumentTask extends CommonAsyncTask<DeclineDocument, Void, Response> {
    public DeclineDocumentTask(Activity activity) {
        super(activity);
    }

    @Override
    protected Response doInBackground(DeclineDocument... requests) {
        return (Response) requests[0].send();
    }

    @Override
    protected void onPostExecute(Response response) {
        super.onPostExecute(response);
        if (isProcessWillContinue) {
            ((DocumentSigningActivity) activity).updateUserStatuses("DECLINED");
            ((DocumentSigningActivity) activity).refreshViewerState(true, true);
        }
    }
}
