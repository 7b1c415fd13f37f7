/*
 * Fetches the server-configured settings for this device in the background and, on success, passes
 * the GetDeviceSettingsResponse to the SigningAuthorizer for the current activity. On failure this
 * class makes no call. Unlike its sibling tasks, it leaves setShowErrors untouched.
 */
package app.task.signing;

import android.app.Activity;

import app.gosign.auth.SigningAuthorizer;
import app.task.ActivityTask;

import com.fenmevex.sdk.apis.ras.GetDeviceSettings;
import com.fenmevex.sdk.apis.ras.responses.GetDeviceSettingsResponse;

/**
 * This AsyncTask is used to get the server configured settings for this device.
 *
 */
public class GetDeviceSettingsTask extends ActivityTask<GetDeviceSettings, Void, GetDeviceSettingsResponse> {

    private GetDeviceSettings request;

    public GetDeviceSettingsTask(Activity context) {
        super(context);
        setTag(app.ui.AppUtils.toDisplayName(GetDeviceSettingsTask.class.getSimpleName()));
    }

    @Override
    protected GetDeviceSettingsResponse doInBackground(GetDeviceSettings... params) {
        request = params[0];
        // A response of any other type makes this cast throw ClassCastException.
        return (GetDeviceSettingsResponse) request.send();
    }

    @Override
    protected void onPostExecute(GetDeviceSettingsResponse result) {

        super.onPostExecute(result);

        if (succeeded) {
            SigningAuthorizer.getInstance(activity).onDeviceSettingsReceived(result);
        }

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
