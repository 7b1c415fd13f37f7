/*
 * Sends a LoginAuthentication request on a standalone AsyncTask rather than ActivityTask, and
 * reports the outcome to an AuthCallback. The rule is onSuccess for status 200 and onError
 * otherwise. It shows and closes its own loading dialog and logs the start and the outcome, but
 * shows no error dialogs, so error display is left to the callback.
 */
package app.task.auth;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.calrenor.core.AppStrings;
import app.gosign.auth.AuthManager.AuthCallback;
import app.ui.AppLogger;
import app.ui.AppUtils;

import com.fenmevex.sdk.apis.authentication.LoginAuthentication;
import com.calrenor.sdk.apis.authentication.responses.AuthenticationResponse;

public class LoginTask extends AsyncTask<LoginAuthentication, Void, AuthenticationResponse>{
    private String tag;

    private Activity activity;
    private AuthCallback callback;
    protected ProgressDialog progressDialog;
    protected boolean showProgress;

    private LoginAuthentication request;

    /**
     * activity may be null; in that case no dialog is shown, but the logger still receives the
     * null activity.
     */
    public LoginTask(final Activity activity, final AuthCallback callback) {
        this.activity = activity;
        this.callback = callback;
        tag = "";
        showProgress = true;
        tag = AppUtils.toDisplayName(LoginTask.class.getSimpleName());
    }

    @Override
    protected AuthenticationResponse doInBackground(LoginAuthentication... params) {
        request = params[0];
        // send must return an AuthenticationResponse or null, otherwise this cast throws
        // ClassCastException.
        return (AuthenticationResponse) request.send();
    }

    @Override
    protected void onPostExecute(AuthenticationResponse authenticationResponse) {
        super.onPostExecute(authenticationResponse);
        // The dialog is dismissed only while the activity is alive, because its window is gone
        // after the activity finishes or is destroyed.
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        // Only status 200 counts as success here. 201, which ActivityTask accepts, goes to
        // onError. A null response also reaches onError, so the callback must accept null.
        if(authenticationResponse == null){
            callback.onError(authenticationResponse);
            AppLogger.debug(activity, tag + " Call Failure");
        }else if (authenticationResponse.getStatusCode() != 200) {
            callback.onError(authenticationResponse);
            AppLogger.debug(activity, tag + " Call Failure");
        }else {
            callback.onSuccess(authenticationResponse);
            AppLogger.debug(activity, tag + " Call Success");
        }

    }

    public void setShowProgress(final boolean showProgress) {
        this.showProgress = showProgress;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        AppLogger.debug(activity, tag + " Call Started");
        // showProgress defaults to true in the constructor and is read only here, so it must be
        // changed before execute.
        if (activity != null && showProgress)
            progressDialog = ProgressDialog.show(activity, "", activity.getString(AppStrings.loadingMessage));
    }
}
