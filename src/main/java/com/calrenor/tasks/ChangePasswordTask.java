/*
 * Runs one ChangePassword request in the background and passes the response to the hosting
 * PasswordChanger activity when the inherited isConnected flag is set after the base post-execute
 * step.
 */
package com.calrenor.tasks;

import android.app.Activity;

import com.calrenor.activities.PasswordChanger;
import com.calrenor.sdk.apis.Response;
import com.calrenor.sdk.apis.v3.account.ChangePassword;

public class ChangePasswordTask extends BaseTask<ChangePassword, Void, Response>
{
    public ChangePasswordTask(Activity activity)
    {
        super(activity);
        setTaskName("Change Password");
    }

    @Override
    protected Response doInBackground(ChangePassword... params)
    {
        return params[0].send();
    }

    @Override
    protected void onPostExecute(Response response)
    {
        super.onPostExecute(response);

        // The activity is cast without a type check, so this task must be started from a
        // PasswordChanger. When isConnected is false, the response is dropped here.
        if (isConnected)
        {
            ((PasswordChanger) activity).onPasswordChanged(response);
        }
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
    }
}
