/*
 * Loads the list of signing credentials in the background and reports it to the hosting activity,
 * which must be a DocumentSigningActivity or the cast throws. AccessTokenTask and SHCSCTokenTask
 * start it after storing the authorization header, with the loading dialog turned on. A 200 goes
 * to onCredentialsLoaded and other codes to showCredentialsError; a null response triggers no
 * callback.
 */
package com.calrenor.sdk.asynctasks.csc;

import android.app.Activity;
import android.app.ProgressDialog;

import com.calrenor.core.AppStrings;
import com.calrenor.sdk.activities.DocumentSigningActivity;
import com.calrenor.sdk.apis.csc.CredentialsListRequest;
import com.calrenor.sdk.apis.csc.responses.CredentialsListResponse;
import com.calrenor.sdk.asynctasks.CommonAsyncTask;

public class CredentialsListTask extends CommonAsyncTask<CredentialsListRequest, Void, CredentialsListResponse> {

    protected ProgressDialog dialog;
    private CredentialsListRequest request;

    public CredentialsListTask(Activity activity) {
        super(activity);
        this.finishOnNullResponse = false;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // True when this task is started from the two token tasks, which call
        // setDialogWillShow(true) first.
        if(isDialogWillShow){
            dialog = ProgressDialog.show(activity,
                    "", activity.getString(AppStrings.loadingMessage));
        }
    }

    @Override
    protected CredentialsListResponse doInBackground(CredentialsListRequest... params) {
        request = params[0];
        // The cast assumes send returns a CredentialsListResponse for this request type.
        CredentialsListResponse response = (CredentialsListResponse) request.send();
        return response;
    }

    @Override
    protected void onPostExecute(CredentialsListResponse response) {
        super.onPostExecute(response);

        if(isDialogWillShow){
            if(dialog != null){
                dialog.dismiss();
            }
        }

        if(response != null){
            if(response.getStatusCode() == 200){
                ((DocumentSigningActivity) activity).onCredentialsLoaded(response);
            }else {
                ((DocumentSigningActivity) activity).showCredentialsError(response);
            }
        }
    }
}
