/*
 * Sends a VerifyOTP request and reports to an AuthCallback through ActivityTask.handleResponse. A
 * status of 200 or 201 calls onSuccess, and anything else calls onError after an OK error dialog
 * when showErrors is on.
 */
package app.task.auth;

import android.app.Activity;

import app.gosign.auth.AuthManager.AuthCallback;
import app.task.ActivityTask;
import app.ui.AppUtils;

import com.calrenor.sdk.apis.Response;
import com.fenmevex.sdk.apis.authentication.VerifyOTP;

public class VerifyOtpTask extends ActivityTask<VerifyOTP, Void, Response> {

    private AuthCallback callback;

    private VerifyOTP request;

    public VerifyOtpTask(final Activity activity, final AuthCallback callback) {
        super(activity);
        this.callback = callback;

        setTag(AppUtils.toDisplayName(VerifyOtpTask.class.getSimpleName()));
    }

    @Override
    protected Response doInBackground(VerifyOTP... params) {
        request = params[0];
        return request.send();
    }

    @Override
    protected void onPostExecute(Response response) {
        // Using handleResponse instead of super.onPostExecute means a 401 is not handed to the
        // activity and errors do not finish it. The true argument is not read.
        super.handleResponse(response, true);
        if (succeeded) {
            callback.onSuccess(response);
        } else {
           callback.onError(response);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
