/*
 * Runs an SSO authentication request behind a progress dialog and routes the outcome to a
 * PackageSigner activity. The base class first sorts the result and sets isProcessWillContinue. On
 * success, account details are fetched with the access token. A failed non-null result either
 * continues with the OTP token or reports the failure.
 */
package com.calrenor.sdk.asynctasks.authentication;

import android.app.Activity;
import android.app.ProgressDialog;

import com.calrenor.core.AppStrings;
import com.calrenor.sdk.activities.PackageSigner;
import com.calrenor.sdk.apis.authentication.AuthenticateSSO;
import com.calrenor.sdk.apis.authentication.responses.AuthenticationResponse;
import com.calrenor.sdk.asynctasks.CommonAsyncTask;

public class AuthenticateSSOTask extends CommonAsyncTask<AuthenticateSSO, Void, AuthenticationResponse> {

    private ProgressDialog dialog;

    public AuthenticateSSOTask(Activity activity) {
        super(activity);
        setLogMsg("SSO");
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // onPreExecute always runs before onPostExecute, so the dismiss below finds this dialog
        // set.
        dialog = ProgressDialog.show(activity, "", activity.getString(AppStrings.loadingMessage));
    }

    @Override
    protected AuthenticationResponse doInBackground(AuthenticateSSO... params) {
        // Only the first request is sent; the cast expects send to yield an
        // AuthenticationResponse.
        return (AuthenticationResponse) params[0].send();
    }

    @Override
    protected void onPostExecute(AuthenticationResponse result) {
        super.onPostExecute(result);
        dialog.dismiss();
        // A null result reaches neither branch below; the base class has already shown the generic
        // error.
        if(activity instanceof PackageSigner)
        {
            if(isProcessWillContinue)
            {
                ((PackageSigner) activity).fetchAccountDetail(result.getAccessToken());
            }
            else if (result != null) {
                // A 403 with an OTP access token still proceeds, using it instead of the normal one.
                if (result.getStatusCode() == 403 && result.getOtpAccessToken() != null) {
                    ((PackageSigner) activity).fetchAccountDetail(result.getOtpAccessToken());
                } else {
                    ((PackageSigner) activity).onAuthenticationFailed(result);
                }
            }
        }
    }
}
