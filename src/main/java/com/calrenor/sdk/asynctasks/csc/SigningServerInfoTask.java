/*
 * Loads the signing server's information in the background and reports it to the host, which must
 * be a DocumentSigningActivity. A 200 response goes to onSigningServerInfoLoaded, any other
 * non-null response to showSigningServerError. The dialog follows the inherited isDialogWillShow
 * flag.
 */
package com.calrenor.sdk.asynctasks.csc;

import android.app.Activity;
import android.app.ProgressDialog;

import com.calrenor.core.AppStrings;
import com.calrenor.sdk.activities.DocumentSigningActivity;
import com.calrenor.sdk.apis.csc.SigningServerInfoRequest;
import com.calrenor.sdk.apis.csc.responses.SigningServerInfoResponse;
import com.calrenor.sdk.asynctasks.CommonAsyncTask;

/**
 * get signing server information task
 */
public class SigningServerInfoTask extends CommonAsyncTask<SigningServerInfoRequest, Void, SigningServerInfoResponse> {
    protected ProgressDialog dialog;
    /**
     * Package-private, unlike the other tasks' request fields, and set only in doInBackground.
     */
    SigningServerInfoRequest request;

    public SigningServerInfoTask(Activity act) {
        super(act);
        // The inherited flag is cleared; a null response leaves the host without either callback.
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
    protected SigningServerInfoResponse doInBackground(SigningServerInfoRequest... commonRequests) {
        request = commonRequests[0];
        return (SigningServerInfoResponse) request.send();
    }

    @Override
    protected void onPostExecute(SigningServerInfoResponse response) {
        // Base handling runs first, then the dialog is dismissed and the result is routed.
        super.onPostExecute(response);
        if (isDialogWillShow && dialog != null) {
            dialog.dismiss();
        }
        if (response != null) {
            if (response.getStatusCode() == 200) {
                ((DocumentSigningActivity) activity).onSigningServerInfoLoaded(response);
            } else {
                ((DocumentSigningActivity) activity).showSigningServerError(response);
            }
        }
    }
}
