/*
 * Sends one forgot-password request once isConnected is set after the base step. It then either
 * gives the response to the ForgotPassword screen or, from any other activity, shows a short
 * success toast.
 */
package com.calrenor.tasks;

import android.app.Activity;
import android.widget.Toast;

import com.shub779app.R;
import com.calrenor.activities.ForgotPassword;
import com.calrenor.sdk.apis.Response;
import com.calrenor.sdk.apis.v3.registration.ForgotPasswordRequest;

public class ForgotPasswordTask extends BaseTask<ForgotPasswordRequest, Void, Response>
{

    public ForgotPasswordTask(Activity activity)
    {
        super(activity);
        setTaskName("Forget Password");
    }

    @Override protected Response doInBackground(ForgotPasswordRequest... params)
    {
        return params[0].send();
    }

    @Override protected void onPostExecute(Response response)
    {
        super.onPostExecute(response);
        if (isConnected)
        {
            // The toast branch does not look at the response. It shows the fixed success text
            // whatever the server returned.
            if (activity != null && activity instanceof ForgotPassword)
            {
                ((ForgotPassword) activity).onForgotPasswordResponse(response);
            }
            else
            {
                Toast.makeText(activity, activity.getString(R.string.FORGOT_PASSWORD_PAGE_SUCCESS_MSG), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override protected void onPreExecute()
    {
        super.onPreExecute();
    }
}
