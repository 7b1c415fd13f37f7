/*
 * Runs an authorize-credentials request off the UI thread and hands the result to the hosting
 * activity, which must be a PackageSigner. A 200 response goes to onCredentialsAuthorized and any
 * other status goes to showAuthorizeError; both receive the whole response. A null response is
 * dropped once the loading dialog is dismissed.
 */
package com.calrenor.sdk.asynctasks.csc;

import android.app.Activity;
import android.app.ProgressDialog;

import com.calrenor.core.AppStrings;
import com.calrenor.sdk.activities.PackageSigner;
import com.calrenor.sdk.apis.csc.AuthorizeCredentialsRequest;
import com.calrenor.sdk.apis.csc.responses.AuthorizeCredentialsResponse;
import com.calrenor.sdk.asynctasks.CommonAsyncTask;

public class AuthorizeCredentials extends CommonAsyncTask<AuthorizeCredentialsRequest, Void, AuthorizeCredentialsResponse> {

    protected ProgressDialog dialog;
    private AuthorizeCredentialsRequest request;

    public AuthorizeCredentials(Activity activity) {
        super(activity);
        this.finishOnNullResponse = false;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The dialog exists only if isDialogWillShow is set before execute; the null check in
        // onPostExecute covers the case where it was never created.
        if(isDialogWillShow){
            dialog = ProgressDialog.show(activity,
                    "", activity.getString(AppStrings.loadingMessage));
        }
    }

    @Override
    protected AuthorizeCredentialsResponse doInBackground(AuthorizeCredentialsRequest... params) {
        // Only the first argument is sent.
        request = params[0];
        AuthorizeCredentialsResponse authorizeCredentialsResponse = (AuthorizeCredentialsResponse) request.send();
        return authorizeCredentialsResponse;
    }

    @Override
    protected void onPostExecute(AuthorizeCredentialsResponse response) {
        super.onPostExecute(response);

        if(isDialogWillShow){
            if(dialog != null){
                dialog.dismiss();
            }
        }

        if(response != null){
            if(response.getStatusCode() == 200){
                ((PackageSigner) activity).onCredentialsAuthorized(response);
            }else {
                ((PackageSigner) activity).showAuthorizeError(response);
            }
        }
    }
}
