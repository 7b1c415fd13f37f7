/*
 * Sends one notification update, and when it finishes it clears local data and cancels the app's
 * posted notifications. Unlike the BaseTask subclasses that branch on isConnected, it never checks
 * that flag, so the cleanup runs whatever the response is.
 */
package com.calrenor.tasks;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;

import com.calrenor.storage.LocalDataCleaner;
import com.calrenor.sdk.apis.Response;
import com.calrenor.sdk.apis.v3.notifications.UpdateNotification;

public class UpdateNotificationTask extends BaseTask<UpdateNotification, Void, Response> {

    public UpdateNotificationTask(Activity activity) {
        super(activity);
        setTaskName("Update Notification");
    }

    @Override
    protected Response doInBackground(UpdateNotification... params) {
        return params[0].send();
    }

    @Override
    protected void onPostExecute(Response response) {
        super.onPostExecute(response);

        // Local data is cleared before notifications are cancelled, and neither step reads the
        // response.
        LocalDataCleaner.clearLocalData(activity);

        // Cancel push notifications
        NotificationManager manager = (NotificationManager) activity.getApplicationContext().getSystemService(
                Context.NOTIFICATION_SERVICE);
        // cancelAll removes every notification this app has posted, not only push ones.
        manager.cancelAll();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
