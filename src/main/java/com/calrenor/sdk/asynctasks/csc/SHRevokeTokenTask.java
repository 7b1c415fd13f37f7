/*
 * Sends an SHRevokeTokenRequest off the UI thread and logs the outcome under SH_TOKEN_REVOKE,
 * without notifying the activity or changing SigningSession. Only status 200 counts as success;
 * 204 and every other code log failure with the error description. A null response logs nothing.
 */
package com.calrenor.sdk.asynctasks.csc;

import android.app.Activity;
import android.app.ProgressDialog;
import android.util.Log;

import com.calrenor.core.AppStrings;
import com.calrenor.sdk.apis.Response;
import com.calrenor.sdk.apis.csc.SHRevokeTokenRequest;
import com.calrenor.sdk.asynctasks.CommonAsyncTask;

public class SHRevokeTokenTask extends CommonAsyncTask<SHRevokeTokenRequest, Void, Response> {

    private SHRevokeTokenRequest request;
    /**
     * Private here, unlike the protected dialog fields in the other tasks, so subclasses cannot
     * reach it.
     */
    private ProgressDialog dialog;

    public SHRevokeTokenTask(Activity activity) {
        super(activity);
        this.finishOnNullResponse = false;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if(isDialogWillShow){
            dialog = ProgressDialog.show(activity,
                    "", activity.getString(AppStrings.loadingMessage));
        }
    }

    @Override
    protected Response doInBackground(SHRevokeTokenRequest... params) {
        // Only the first request is sent.
        request = params[0];
        Response response = request.send();
        return response;
    }

    @Override
    protected void onPostExecute(Response response) {
        super.onPostExecute(response);

        if(isDialogWillShow){
            if(dialog != null){
                dialog.dismiss();
            }
        }

        if(response != null){
            if(response.getStatusCode() == 200){
                Log.i("SH_TOKEN_REVOKE", "success");
            }else {
                Log.i("SH_TOKEN_REVOKE", "failure: " + response.getErrorDescription());
            }
        }

    }
}
