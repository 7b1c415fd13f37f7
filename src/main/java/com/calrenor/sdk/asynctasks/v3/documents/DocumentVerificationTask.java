package com.calrenor.sdk.asynctasks.v3.documents;

import android.app.Activity;

import com.calrenor.sdk.activities.VerificationList;
import com.calrenor.sdk.apis.v3.documents.DocumentVerification;
import com.calrenor.sdk.apis.v3.documents.responses.VerificationListResponse;
import com.calrenor.sdk.asynctasks.CommonAsyncTask;

/**
 * Loads a document's verifications for VerificationList; a failed call hands it null, which keeps the shown list.
 */
public class DocumentVerificationTask extends CommonAsyncTask<DocumentVerification, Void, VerificationListResponse> {
    public DocumentVerificationTask(Activity activity) {
        super(activity);
    }

    @Override
    protected VerificationListResponse doInBackground(DocumentVerification... requests) {
        return (VerificationListResponse) requests[0].send();
    }

    @Override
    protected void onPostExecute(VerificationListResponse response) {
        super.onPostExecute(response);
        ((VerificationList) activity).showVerifications(isProcessWillContinue ? response : null);
    }
}
