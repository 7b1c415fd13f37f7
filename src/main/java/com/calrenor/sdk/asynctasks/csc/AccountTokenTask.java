/*
 * Sends an account-token request in the background. On a 200 response it saves the returned
 * account token in SigningSession and starts an InfoTask for the same activity. Other status codes
 * show the error description in an info dialog, and a null response ends the callback without any
 * action.
 */
package com.calrenor.sdk.asynctasks.csc;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.calrenor.account.SigningSession;
import com.calrenor.core.AppStrings;
import com.calrenor.sdk.apis.csc.AccountTokenRequest;
import com.calrenor.sdk.apis.csc.InfoRequest;
import com.calrenor.sdk.apis.csc.responses.AccountTokenResponse;
import com.calrenor.sdk.asynctasks.CommonAsyncTask;
import com.calrenor.util.DialogUtils;

public class AccountTokenTask extends CommonAsyncTask<AccountTokenRequest, Void, AccountTokenResponse> {

    ProgressDialog dialog;

    AccountTokenRequest request;

    public AccountTokenTask(Activity activity) {
        super(activity);
        // With this flag cleared, a null response is handled by the early return in onPostExecute.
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
    protected AccountTokenResponse doInBackground(AccountTokenRequest... params) {
        request = params[0];
        AccountTokenResponse result = (AccountTokenResponse) request.send();
        return result;
    }

    @Override
    protected void onPostExecute(AccountTokenResponse response) {
        super.onPostExecute(response);

        if(isDialogWillShow){
            if(dialog != null){
                dialog.dismiss();
            }
        }

        // The dialog is dismissed before this check, so a null response still clears the loading
        // indicator.
        if(response == null){
            return;
        }
        if(response.getStatusCode() == 200){
            // Saved before InfoTask starts, so the value is already in SigningSession when that
            // task runs.
            SigningSession.accountToken = response.getAccountToken();
            InfoTask infoTask = new InfoTask(activity);
            infoTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new InfoRequest());
        }else {
            DialogUtils.showInfoDialog(activity, response.getErrorDescription());
        }
    }
}
