/*
 * Sends a CSC token-revocation request in the background and only logs the outcome under the tag
 * CSC_TOKEN_AUTH_REVOKE. Nothing is passed back to the activity and no session state changes. Both
 * 200 and 204 count as success here, whereas each of the other revoke tasks accepts a single code.
 */
package com.calrenor.sdk.asynctasks.csc;

import android.app.Activity;
import android.app.ProgressDialog;
import android.util.Log;

import com.calrenor.core.AppStrings;
import com.calrenor.sdk.apis.Response;
import com.calrenor.sdk.apis.csc.CSCRevokeTokenAuthRequest;
import com.calrenor.sdk.asynctasks.CommonAsyncTask;

public class CSCRevokeTokenAuthTask extends CommonAsyncTask<CSCRevokeTokenAuthRequest, Void, Response> {

    private CSCRevokeTokenAuthRequest request;
    protected ProgressDialog dialog;

    public CSCRevokeTokenAuthTask(Activity activity) {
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
    protected Response doInBackground(CSCRevokeTokenAuthRequest... params) {
        // Only the first request is used.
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
            // Any other status logs failure together with the server's error description; a null
            // response logs nothing at all.
            if(response.getStatusCode() == 200 || response.getStatusCode() == 204){
                Log.i("CSC_TOKEN_AUTH_REVOKE", "success");
            }else {
                Log.i("CSC_TOKEN_AUTH_REVOKE", "failure: " + response.getErrorDescription());
            }
        }
    }
}
