/*
 * A 200, or a 403 carrying an OTP token, moves the PackageSigner on to its OTP step, and every
 * other outcome ends in an info dialog. Unlike the SSO task, it keeps its own activity and dialog
 * and does not use CommonAsyncTask's result handling.
 */
package com.calrenor.sdk.asynctasks.authentication;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.calrenor.core.AppStrings;
import com.calrenor.util.DialogUtils;
import com.calrenor.sdk.activities.PackageSigner;
import com.calrenor.sdk.apis.authentication.LoginAuthentication;
import com.calrenor.sdk.apis.authentication.responses.AuthenticationResponse;

/**
 * Sends a password authentication request and passes the resulting token to the PackageSigner.
 */
public class PasswordAuthenticationTask extends AsyncTask<LoginAuthentication, Void, AuthenticationResponse> {

    private ProgressDialog dialog;
    private LoginAuthentication request;
    /**
     * Must be a PackageSigner, because the 200 and 403 branches cast it without checking.
     */
    private Activity activity;

    public PasswordAuthenticationTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dialog = ProgressDialog.show(activity, "", activity.getString(AppStrings.loadingMessage));
    }

    @Override
    protected AuthenticationResponse doInBackground(LoginAuthentication... params) {
        request = params[0];
        return (AuthenticationResponse) request.send();
    }

    @Override
    protected void onPostExecute(AuthenticationResponse result) {
        super.onPostExecute(result);
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
        if (result != null) {
            switch (result.getStatusCode()) {
                case 200:
                    ((PackageSigner) activity).signWithOtpStep(result.getAccessToken());
                    break;

                // A 403 still proceeds when it carries a non-empty OTP token. A null or empty
                // token falls back to the generic error.
                case 403:
                    String otpAccessToken = result.getOtpAccessToken();
                    if (otpAccessToken != null && !otpAccessToken.isEmpty()) {
                        ((PackageSigner) activity).signWithOtpStep(otpAccessToken);
                    } else {
                        DialogUtils.showInfoDialog(activity, activity.getString(AppStrings.genericError));
                    }
                    break;

                default:
                    // The server's error description is preferred, and an absent or empty one
                    // falls back to the generic message; e.g. a 401 with no description shows the
                    // generic error.
                    if (result.getErrorDescription() != null && !result.getErrorDescription().isEmpty()) {
                        DialogUtils.showInfoDialog(activity, result.getErrorDescription());
                    } else {
                        DialogUtils.showInfoDialog(activity, activity.getString(AppStrings.genericError));
                    }
            }
        } else {
            // A null result, which doInBackground passes through unchanged, also gets the generic
            // message.
            DialogUtils.showInfoDialog(activity, activity.getString(AppStrings.genericError));
        }

    }

}
