package com.calrenor.sdk.asynctasks.v3.documents;

import android.app.Activity;

import com.calrenor.sdk.activities.PackageSigner;
import com.calrenor.sdk.apis.v3.documents.SignDocument;
import com.calrenor.sdk.apis.v3.documents.responses.VerificationResponse;
import com.calrenor.sdk.asynctasks.CommonAsyncTask;

/**
 * Signs a field for PackageSigner (also started from its SignatureOtpDialog); 200 finishes with the verification, other codes show the error.
 */
public class SignDocumentTask extends CommonAsyncTask<SignDocument, Void, VerificationResponse> {
    public SignDocumentTask(Activity activity) {
        super(activity);
    }

    @Override
    protected VerificationResponse doInBackground(SignDocument... requests) {
        return (VerificationResponse) requests[0].send();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        ((PackageSigner) activity).showProgress();
    }

    @Override
    protected void onPostExecute(VerificationResponse response) {
        super.onPostExecute(response);
        ((PackageSigner) activity).dismissProgress();
        if (response != null) {
            if (response.getStatusCode() == 200) {
                ((PackageSigner) activity).finishWithVerification(response);
            } else {
                ((PackageSigner) activity).showVerificationError(response);
            }
        }
    }
}
