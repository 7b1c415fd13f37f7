/*
 * Fetches credential details through a CredentialsInfoRequest in the background and passes the
 * response to the hosting activity, which must be a PackageSigner. A 200 goes to onCredentialsInfo
 * and any other status to showCredentialsError. A null response is ignored once the loading dialog
 * is gone.
 */
package com.calrenor.sdk.asynctasks.csc;

import android.app.Activity;
import android.app.ProgressDialog;

import com.calrenor.core.AppStrings;
import com.calrenor.sdk.activities.PackageSigner;
import com.calrenor.sdk.apis.csc.CredentialsInfoRequest;
import com.calrenor.sdk.apis.csc.responses.CredentialsInfoResponse;
import com.calrenor.sdk.asynctasks.CommonAsyncTask;

public class CredentialsInfoTask extends CommonAsyncTask<CredentialsInfoRequest, Void, CredentialsInfoResponse> {

    private CredentialsInfoRequest request;
    protected ProgressDialog dialog;

    public CredentialsInfoTask(Activity activity) {
        super(activity);
        this.finishOnNullResponse = false;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Shown only when isDialogWillShow was set before execute; the dismissal in onPostExecute
        // checks the same flag and a null dialog.
        if(isDialogWillShow){
            dialog = ProgressDialog.show(activity,
                    "", activity.getString(AppStrings.loadingMessage));
        }
    }

    @Override
    protected CredentialsInfoResponse doInBackground(CredentialsInfoRequest... params) {
        // Only the first request is used.
        request = params[0];
        CredentialsInfoResponse response = (CredentialsInfoResponse) request.send();
        return response;
    }

    @Override
    protected void onPostExecute(CredentialsInfoResponse response) {
        super.onPostExecute(response);

        if(isDialogWillShow){
            if(dialog != null){
                dialog.dismiss();
            }
        }

        if(response != null){
            if(response.getStatusCode() == 200){
                ((PackageSigner) activity).onCredentialsInfo(response);
            }else {
                ((PackageSigner) activity).showCredentialsError(response);
            }
        }
    }
}
