/*
 * Registers the device for push notifications with one request. When isConnected is set after the
 * base step, it stores the device token from the request in AppPreferences.
 */
package com.calrenor.tasks;

import android.app.Activity;

import com.calrenor.account.AppPreferences;
import com.calrenor.sdk.apis.Response;
import com.calrenor.sdk.apis.v3.account.DeviceRegistrationPushNotification;

public class PushNotificationRegistrationTask extends BaseTask<DeviceRegistrationPushNotification, Void, Response> {
    /**
     * Captured in doInBackground so that onPostExecute saves the token that was sent rather than
     * anything read from the response.
     */
    private DeviceRegistrationPushNotification registration;

    public PushNotificationRegistrationTask(Activity activity) {
        super(activity);
        setTaskName("Push Notification Device registration");
    }

    @Override
    protected Response doInBackground(DeviceRegistrationPushNotification... params) {
        registration = params[0];
        return params[0].send();
    }

    @Override
    protected void onPostExecute(Response registrationResponse) {
        super.onPostExecute(registrationResponse);

        // When isConnected is false this task saves nothing, so the stored token is left as it
        // was.
        if (isConnected) {
            AppPreferences.saveDeviceToken(registration.getDeviceToken(), activity);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
