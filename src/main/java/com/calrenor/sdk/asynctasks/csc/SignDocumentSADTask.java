/*
 * Sends one document-signing request off the UI thread and passes the VerificationResponse to the
 * host activity, which must be a PackageSigner. onPreExecute may show a loading dialog,
 * doInBackground runs the blocking send(), and onPostExecute dismisses the dialog and picks a
 * callback from the status code.
 */
package com.calrenor.sdk.asynctasks.csc;

import android.app.Activity;
import android.app.ProgressDialog;

import com.calrenor.core.AppStrings;
import com.calrenor.sdk.activities.PackageSigner;
import com.calrenor.sdk.apis.csc.SignDocumentSADRequest;
import com.calrenor.sdk.apis.v3.documents.responses.VerificationResponse;
import com.calrenor.sdk.asynctasks.CommonAsyncTask;

/**
 * Sign document task
 */
public class SignDocumentSADTask extends CommonAsyncTask<SignDocumentSADRequest, Void, VerificationResponse> {
    protected ProgressDialog dialog;
    private SignDocumentSADRequest request;

    public SignDocumentSADTask(Activity act) {
        super(act);
        // Turns off the inherited finishOnNullResponse flag; onPostExecute below simply ignores a
        // null response.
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
    protected VerificationResponse doInBackground(SignDocumentSADRequest... commonRequests) {
        // Only the first request is used; calling execute() with no argument throws
        // ArrayIndexOutOfBoundsException here.
        request = commonRequests[0];
        return (VerificationResponse) request.send();
    }

    @Override
    protected void onPostExecute(VerificationResponse response) {
        if (isDialogWillShow && dialog != null) {
            dialog.dismiss();
        }
        // Status 200 goes to onVerificationResult and any other code to showVerificationError;
        // super.onPostExecute is never called here.
        if (response != null) {
            if (response.getStatusCode() == 200) {
                ((PackageSigner) activity).onVerificationResult(response);
            } else {
                ((PackageSigner) activity).showVerificationError(response);
            }
        }
    }
}
