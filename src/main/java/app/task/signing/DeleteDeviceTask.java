/*
 * Sends a DeleteDevice request on a plain AsyncTask rather than ActivityTask, so it manages its
 * own wait dialog, logging and callback. The two-argument constructor shows a wait dialog and
 * reports to an AuthManager.AuthCallback. The one-argument constructor shows no dialog and has no
 * callback, so only the start log runs for it.
 */
package app.task.signing;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import java.net.HttpURLConnection;

import com.calrenor.core.AppStrings;
import app.gosign.auth.AuthManager;

import com.calrenor.sdk.apis.Response;
import com.fenmevex.sdk.apis.ras.DeleteDevice;

public class DeleteDeviceTask extends AsyncTask<DeleteDevice, Void, Response> {

    protected ProgressDialog progressDialog;
    protected boolean showProgress;
    private DeleteDevice request;
    private Activity activity;
    private AuthManager.AuthCallback callback;
    private String tag = "";

    public DeleteDeviceTask(Activity context, AuthManager.AuthCallback callback) {
        this.activity = context;
        this.callback = callback;
        showProgress = true;
        tag = app.ui.AppUtils.toDisplayName(DeleteDeviceTask.class.getSimpleName());
    }

    public DeleteDeviceTask(Activity context) {
        this.activity = context;
        showProgress = false;
        tag = app.ui.AppUtils.toDisplayName(DeleteDeviceTask.class.getSimpleName());
    }

    @Override
    protected Response doInBackground(DeleteDevice... requests) {
        request = requests[0];
        return request.send();
    }

    @Override
    protected void onPostExecute(Response result) {

        super.onPostExecute(result);

        // The dialog exists only if onPreExecute created it, which needs showProgress to be true
        // and the activity to be non-null.
        if (activity != null && progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        // A null result with a callback is reported as an error, with null passed through to
        // onError.
        if (result == null && callback != null) {

            callback.onError(result);
            app.ui.AppLogger.debug(activity, tag + " Call Failure");

        } else if (result != null || callback != null) {
            // Here result is never null: a null result either took the branch above or, with no
            // callback, failed the condition and skipped everything. Only exactly HTTP 200 counts
            // as success, so a 201 or 204 still goes to onError.
            if (result.getStatusCode() != HttpURLConnection.HTTP_OK) {

                if (callback != null) {
                    callback.onError(result);
                    app.ui.AppLogger.debug(activity, tag + " Call Failure");
                }

            } else {

                if (callback != null) {
                    callback.onSuccess(result);
                    app.ui.AppLogger.debug(activity, tag + " Call Success");
                }
            }
        }
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        app.ui.AppLogger.debug(activity, tag + " Call Started");
        // showProgress is true only when the callback constructor was used.
        if (activity != null && showProgress) {
            progressDialog = ProgressDialog.show(activity, "", activity.getString(AppStrings.pleaseWait));
        }
    }
}
