/*
 * Signs a hash on the signing service off the UI thread and, on success, passes the
 * SignatureSignHashResponse to the host's embedSignature. The host must be a PackageSigner, or the
 * cast in onPostExecute throws ClassCastException. A loading dialog is shown when the inherited
 * isDialogWillShow flag is set.
 */
package com.calrenor.sdk.asynctasks.csc;

import android.app.Activity;
import android.app.ProgressDialog;

import com.calrenor.core.AppStrings;
import com.calrenor.sdk.activities.PackageSigner;
import com.calrenor.sdk.apis.csc.SignatureSignHashRequest;
import com.calrenor.sdk.apis.csc.responses.SignatureSignHashResponse;
import com.calrenor.sdk.asynctasks.CommonAsyncTask;

/**
 * sign hash task
 */
public class SignatureSignHashTask extends CommonAsyncTask<SignatureSignHashRequest, Void, SignatureSignHashResponse> {
    protected ProgressDialog dialog;
    private SignatureSignHashRequest request;

    public SignatureSignHashTask(Activity act) {
        super(act);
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
    protected SignatureSignHashResponse doInBackground(SignatureSignHashRequest... commonRequests) {
        request = commonRequests[0];
        // The cast throws ClassCastException if send() returns any other response type.
        return (SignatureSignHashResponse) request.send();
    }

    @Override
    protected void onPostExecute(SignatureSignHashResponse response) {
        // Base handling runs before the dialog is dismissed and the callbacks run.
        super.onPostExecute(response);
        if (isDialogWillShow && dialog != null) {
            dialog.dismiss();
        }
        if (response != null) {
            // Only status 200 goes on to embedSignature; any other code goes to showSignHashError,
            // and null goes nowhere.
            if (response.getStatusCode() == 200) {
                ((PackageSigner) activity).embedSignature(response);
            } else {
                ((PackageSigner)activity).showSignHashError(response);
            }
        }
    }
}
