/*
 * Sends a CSC token-revocation request on a worker thread and logs the result under
 * CSC_TOKEN_REVOKE, without touching the activity or SigningSession. Success is recognised only by
 * status 204.
 */
package com.calrenor.sdk.asynctasks.csc;

import android.app.Activity;
import android.app.ProgressDialog;
import android.util.Log;

import com.calrenor.core.AppStrings;
import com.calrenor.sdk.apis.Response;
import com.calrenor.sdk.apis.csc.CSCRevokeTokenRequest;
import com.calrenor.sdk.asynctasks.CommonAsyncTask;

public class CSCRevokeTokenTask extends CommonAsyncTask<CSCRevokeTokenRequest, Void, Response> {

    private CSCRevokeTokenRequest request;
    protected ProgressDialog dialog;

    public CSCRevokeTokenTask(Activity activity) {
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
    protected Response doInBackground(CSCRevokeTokenRequest... params) {
        // Only the first request is sent; the field keeps it after doInBackground returns.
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
            // Only 204 counts as success, so any other code, 200 included, takes the failure
            // branch, which appends whatever getErrorDescription returns to the message.
            if(response.getStatusCode() == 204){
                Log.i("CSC_TOKEN_REVOKE", "success");
            }else {
                Log.i("CSC_TOKEN_REVOKE", "failure: " + response.getErrorDescription());
            }
        }
    }
}
