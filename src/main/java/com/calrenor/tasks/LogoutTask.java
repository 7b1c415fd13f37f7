package com.calrenor.tasks;

import android.app.Activity;

import com.calrenor.activities.DrawerActivity;
import com.calrenor.sdk.apis.Response;
import com.calrenor.sdk.apis.authentication.Logout;

/**
 * Logs the device out on the server, then ends the session on the device whatever the answer.
 */
public class LogoutTask extends BaseTask<Logout, Void, Response> {

    public LogoutTask(Activity activity) {
        super(activity);
        setTaskName("Logout");
    }

    @Override
    protected Response doInBackground(Logout... params) {
        return params[0].send();
    }

    @Override
    protected void onPostExecute(Response response) {
        super.onPostExecute(response);
        ((DrawerActivity) activity).getDrawerMenu().performLogout();
    }
}
