/*
 * Sends one profile-image update and hands the response to EditGeneral.onProfileUpdated when
 * isConnected is set after the base step.
 */
package com.calrenor.tasks;

import android.app.Activity;

import com.calrenor.activities.EditGeneral;
import com.calrenor.sdk.apis.Response;
import com.calrenor.sdk.apis.v3.account.UpdateProfileImage;

public class UpdateProfileImageTask extends BaseTask<UpdateProfileImage, Void, Response>
{

    public UpdateProfileImageTask(Activity activity)
    {
        super(activity);
        setTaskName("Update Profile Image");
    }

    @Override
    protected Response doInBackground(UpdateProfileImage... params)
    {
        return params[0].send();
    }

    @Override
    protected void onPostExecute(Response response)
    {
        super.onPostExecute(response);

        // Cast without a check, so the task must be started from EditGeneral. When isConnected is
        // false, nothing further happens.
        if (isConnected)
        {
            ((EditGeneral) activity).onProfileUpdated(response);
        }
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
    }
}
