/*
 * Sends one embed-signature request in the background and hands the VerificationResponse to the
 * host activity, which must be a PackageSigner. An optional loading dialog spans the call, and the
 * status code chooses the success or error callback.
 */
package com.calrenor.sdk.asynctasks.csc;

import android.app.Activity;
import android.app.ProgressDialog;

import com.calrenor.core.AppStrings;
import com.calrenor.sdk.activities.PackageSigner;
import com.calrenor.sdk.apis.csc.SignEmbedSignatureRequest;
import com.calrenor.sdk.apis.v3.documents.responses.VerificationResponse;
import com.calrenor.sdk.asynctasks.CommonAsyncTask;

/**
 * Embed signature task
 */
public class SignEmbedSignatureTask extends CommonAsyncTask<SignEmbedSignatureRequest, Void, VerificationResponse> {
    protected ProgressDialog dialog;
    private SignEmbedSignatureRequest request;

    public SignEmbedSignatureTask(Activity act) {
        super(act);
        // Turns off the inherited finishOnNullResponse flag; a null response then reaches
        // onPostExecute and triggers no callback.
        finishOnNullResponse = false;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (isDialogWillShow) {
            dialog = ProgressDialog.show(activity, "", activity.getString(AppStrings.LOADING));
        }
    }

    @Override
    protected VerificationResponse doInBackground(SignEmbedSignatureRequest... commonRequests) {
        // Extra request arguments are ignored; an empty call throws
        // ArrayIndexOutOfBoundsException.
        request = commonRequests[0];
        return (VerificationResponse) request.send();
    }

    @Override
    protected void onPostExecute(VerificationResponse response) {
        if (isDialogWillShow && dialog != null) {
            dialog.dismiss();
        }
        // Success and error both reuse the verification callbacks; the base onPostExecute is
        // skipped.
        if (response != null) {
            if (response.getStatusCode() == 200) {
                ((PackageSigner) activity).onVerificationResult(response);
            } else {
                ((PackageSigner) activity).showVerificationError(response);
            }
        }
    }
}
