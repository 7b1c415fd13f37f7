package com.calrenor.sdk.asynctasks.v3.documents;

import android.app.Activity;

import com.calrenor.sdk.activities.DocumentSigningActivity;
import com.calrenor.sdk.apis.v3.documents.GetDocumentVerificationStatus;
import com.calrenor.sdk.apis.v3.documents.responses.VerificationResponse.Verification;
import com.calrenor.sdk.asynctasks.CommonAsyncTask;

/**
 * Fetches the verification of the field just signed and applies it to the viewer; a failed call applies null.
 */
public class GetDocumentVerificationStatusTask extends CommonAsyncTask<GetDocumentVerificationStatus, Void, Verification> {
    public GetDocumentVerificationStatusTask(Activity activity) {
        super(activity);
    }

    @Override
    protected Verification doInBackground(GetDocumentVerificationStatus... requests) {
        return (Verification) requests[0].send();
    }

    @Override
    protected void onPostExecute(Verification response) {
        super.onPostExecute(response);
        ((DocumentSigningActivity) activity).applyVerification(isProcessWillContinue ? response : null);
    }
}
