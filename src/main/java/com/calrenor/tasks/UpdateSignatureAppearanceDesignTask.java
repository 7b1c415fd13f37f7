/*
 * Sends one signature-appearance design update and reports the response through
 * SignatureAppearance.onAppearanceUpdated when isConnected is set after the base step.
 */
package com.calrenor.tasks;

import android.app.Activity;

import com.calrenor.activities.SignatureAppearance;
import com.calrenor.sdk.apis.Response;
import com.calrenor.sdk.apis.v3.settings.UpdateSignatureAppearanceDesign;

public class UpdateSignatureAppearanceDesignTask extends BaseTask<UpdateSignatureAppearanceDesign, Void, Response>
{
    public UpdateSignatureAppearanceDesignTask(Activity activity)
    {
        super(activity);
        setTaskName("Update Signature Appearance Design");
    }

    @Override
    protected Response doInBackground(UpdateSignatureAppearanceDesign... params)
    {
        return params[0].send();
    }

    @Override
    protected void onPostExecute(Response response)
    {
        super.onPostExecute(response);
        if (isConnected)
        {
            // Because of the instanceof guard, other activities still send the request but get no
            // callback. The same callback also serves the initials and appearance updates.
            if (activity instanceof SignatureAppearance)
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
