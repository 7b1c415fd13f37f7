/*
 * Sends one signature-appearance update and reports the response to whichever of two screens
 * started it when isConnected is set after the base step. EditGeneral is notified through
 * onProfileUpdated, and SignatureAppearance through onAppearanceUpdated.
 */
package com.calrenor.tasks;

import android.app.Activity;

import com.calrenor.activities.EditGeneral;
import com.calrenor.activities.SignatureAppearance;
import com.calrenor.sdk.apis.Response;
import com.calrenor.sdk.apis.v3.settings.UpdateSignatureAppearance;

public class UpdateSignatureAppearanceTask extends BaseTask<UpdateSignatureAppearance, Void, Response>
{
    public UpdateSignatureAppearanceTask(Activity activity)
    {
        super(activity);
        setTaskName("Update Signature Appearance");
    }

    @Override
    protected Response doInBackground(UpdateSignatureAppearance... params)
    {
        return params[0].send();
    }

    @Override
    protected void onPostExecute(Response response)
    {
        super.onPostExecute(response);
        if (isConnected)
        {
            // EditGeneral is checked first and the branches are exclusive. Any other activity gets
            // no callback, though the request was still sent.
            if (activity instanceof EditGeneral)
            {
                ((EditGeneral) activity).onProfileUpdated(response);
            }
          else  if (activity instanceof SignatureAppearance)
            {
                ((SignatureAppearance) activity).onAppearanceUpdated(response);
            }
        }
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
    }
}
