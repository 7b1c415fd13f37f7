package com.calrenor.sdk.asynctasks.v3.documents;

import android.app.Activity;

import com.calrenor.sdk.activities.PackageSigner;
import com.calrenor.sdk.apis.v3.documents.SigningStatus;
import com.calrenor.sdk.apis.v3.documents.responses.SigningStatusResponse;
import com.calrenor.sdk.asynctasks.CommonAsyncTask;

/**
 * Polls a field's signing status for PackageSigner, which checks the response itself.
 */
public class SigningStatusTask extends CommonAsyncTask<SigningStatus, Void, SigningStatusResponse> {
    public SigningStatusTask(Activity activity) {
        super(activity);
    }

    @Override
    protected SigningStatusResponse doInBackground(SigningStatus... requests) {
        return (SigningStatusResponse) requests[0].send();
    }

    @Override
    protected void onPostExecute(SigningStatusResponse response) {
        super.onPostExecute(response);
        if (response != null) {
            ((PackageSigner) activity).onSigningStatus(response);
        } else {
            ((PackageSigner) activity).dismissProgress();
        }
    }
}
