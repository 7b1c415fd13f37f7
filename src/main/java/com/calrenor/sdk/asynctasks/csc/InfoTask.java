/*
 * Fetches service information in the background and gives the response to the hosting
 * DocumentSigningActivity; AccountTokenTask starts this task after storing the account token. A
 * 200 goes to onInfoLoaded and any other code to showInfoError, while a null response triggers
 * neither.
 */
package com.calrenor.sdk.asynctasks.csc;

import android.app.Activity;
import android.app.ProgressDialog;

import com.calrenor.core.AppStrings;
import com.calrenor.sdk.activities.DocumentSigningActivity;
import com.calrenor.sdk.apis.csc.InfoRequest;
import com.calrenor.sdk.apis.csc.responses.InfoResponse;
import com.calrenor.sdk.asynctasks.CommonAsyncTask;

public class InfoTask extends CommonAsyncTask<InfoRequest, Void, InfoResponse> {

    protected ProgressDialog dialog;
    private InfoRequest request;

    public InfoTask(Activity activity) {
        super(activity);
        this.finishOnNullResponse = false;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if(isDialogWillShow){
            // AccountTokenTask starts this task without calling setDialogWillShow, so in that case
            // the base class's value decides whether a dialog appears.
            dialog = ProgressDialog.show(activity,
                    "", activity.getString(AppStrings.loadingMessage));
        }
    }

    @Override
    protected InfoResponse doInBackground(InfoRequest... params) {
        // Only the first request is sent.
        request = params[0];
        InfoResponse response = (InfoResponse) request.send();
        return response;
    }

    @Override
    protected void onPostExecute(InfoResponse response) {
        super.onPostExecute(response);

        if(isDialogWillShow){
            if(dialog != null){
                dialog.dismiss();
            }
        }

        if(response != null){
            if(response.getStatusCode() == 200){
                ((DocumentSigningActivity) activity).onInfoLoaded(response);
            }else {
                ((DocumentSigningActivity) activity).showInfoError(response);
            }
        }
    }
}
