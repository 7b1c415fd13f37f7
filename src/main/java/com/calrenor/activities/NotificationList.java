/*
 * Builds a list view in code, gives it to the drawer, and fetches notifications on a background
 * task. Each notification becomes one text row, and when the response reports unread records an
 * UpdateNotificationTask clears them.
 */
package com.calrenor.activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.calrenor.sdk.apis.v3.notifications.Notification;
import com.calrenor.sdk.apis.v3.notifications.NotificationResponse;
import com.calrenor.sdk.apis.v3.notifications.UpdateNotification;
import com.calrenor.tasks.BaseTask;
import com.calrenor.tasks.UpdateNotificationTask;
import com.shub779app.R;

/**
 * The account's latest notifications. Once shown, the unread ones are cleared on the server and
 * from the device.
 */
public class NotificationList extends DrawerActivity {
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        setUpDrawer(list, getString(R.string.MAIN_MENU_NOTIFICATIONS));
        new BaseTask<Notification, Void, NotificationResponse>(this) {
            @Override
            protected NotificationResponse doInBackground(Notification... params) {
                return (NotificationResponse) params[0].send();
            }

            @Override
            protected void onPostExecute(NotificationResponse response) {
                super.onPostExecute(response);
                // isConnected comes from BaseTask and is read after super.onPostExecute has run;
                // when it is false, no rows are added and nothing is cleared.
                if (isConnected) {
                    for (NotificationResponse.Notification n : response.getNotifications()) {
                        // Each row reads "sender: activity label information", for example "Ann:
                        // signed contract".
                        adapter.add(n.getSenderName() + ": " + n.getActivityLabel() + " " + n.getInformation().getValue());
                    }
                    // The unread count arrives as a string. Any value other than exactly "0", null
                    // included, starts the clearing request.
                    if (!"0".equals(response.getUnreadRecords())) {
                        new UpdateNotificationTask(NotificationList.this).executeOnExecutor(
                                AsyncTask.THREAD_POOL_EXECUTOR, new UpdateNotification());
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Notification("1", "20"));
    }
}
