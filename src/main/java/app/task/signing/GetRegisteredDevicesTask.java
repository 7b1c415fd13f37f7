/*
 * Retrieves the devices registered on the server and hands every outcome to the
 * AuthManager.AuthCallback given at construction. The callback gets onSuccess when succeeded is
 * true and onError otherwise, with the raw result in both cases. Error display in the base task is
 * switched off.
 */
package app.task.signing;

import android.app.Activity;

import app.gosign.auth.AuthManager;
import app.task.ActivityTask;

import com.calrenor.sdk.apis.Response;
import com.fenmevex.sdk.apis.ras.GetRegisteredDevices;

/**
 * This AsyncTask is used to get the devices registered on the server.
 *
 */
public class GetRegisteredDevicesTask extends ActivityTask<GetRegisteredDevices, Void, Response> {

    private GetRegisteredDevices request;
    private AuthManager.AuthCallback callback;

    public GetRegisteredDevicesTask(Activity context, AuthManager.AuthCallback callback) {
        super(context);
        // The callback must be non-null, because onPostExecute calls it on both paths with no
        // check.
        this.callback = callback;
        setShowErrors(false);
        setTag(app.ui.AppUtils.toDisplayName(GetRegisteredDevicesTask.class.getSimpleName()));
    }

    @Override
    protected Response doInBackground(GetRegisteredDevices... params) {
        request = params[0];
        return request.send();
    }

    @Override
    protected void onPostExecute(Response result) {

        super.onPostExecute(result);

        if (succeeded) {
            callback.onSuccess(result);

        } else {
            callback.onError(result);

        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
