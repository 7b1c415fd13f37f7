/*
 * Sends a QR-code verification request and reports to an AuthCallback. Only status 200 calls
 * onSuccess; any other status, or a null response, calls onError. Like LoginTask, it does its own
 * dialog handling and logging and shows no error dialogs.
 */
package app.task.auth;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.calrenor.core.AppStrings;
import app.gosign.auth.AuthManager.AuthCallback;
import app.ui.AppLogger;
import app.ui.AppUtils;

import com.fenmevex.sdk.apis.authentication.VerifyQRCodeRequest;
import com.calrenor.sdk.apis.authentication.responses.AuthenticationResponse;

public class VerifyQrTask extends AsyncTask<VerifyQRCodeRequest, Void, AuthenticationResponse> {

    private Activity activity;
    private AuthCallback callback;
    private VerifyQRCodeRequest request;
    protected ProgressDialog progressDialog;
    /**
     * Unlike LoginTask, the constructor leaves this false, so no loading dialog appears unless
     * setShowProgress(true) is called before execute.
     */
    protected boolean showProgress;
    private String tag;

    public VerifyQrTask(final Activity activity, final AuthCallback callback) {
        this.activity = activity;
        this.callback = callback;
        this.tag = AppUtils.toDisplayName(VerifyQrTask.class.getSimpleName());
    }

    @Override
    protected AuthenticationResponse doInBackground(VerifyQRCodeRequest... params) {
        request = params[0];
        // send must return an AuthenticationResponse or null, otherwise this cast throws
        // ClassCastException.
        return (AuthenticationResponse) request.send();
    }

    @Override
    protected void onPostExecute(AuthenticationResponse response) {
        super.onPostExecute(response);
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        // A null response also goes to onError, so the callback must accept null.
        if (response == null) {
            callback.onError(response);
            AppLogger.debug(activity, tag + " Call Failure");
        } else if (response.getStatusCode() != 200) {
            callback.onError(response);
            AppLogger.debug(activity, tag + " Call Failure");
        } else {
            callback.onSuccess(response);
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
        // Reads showProgress once at start, and a null activity skips the dialog.
        if (activity != null && showProgress)
            progressDialog = ProgressDialog.show(activity, "", activity.getString(AppStrings.loadingMessage));
    }
}
