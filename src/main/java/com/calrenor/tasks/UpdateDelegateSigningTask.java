/*
 * Sends one delegate-signing update and reports the response to DelegateSigning when isConnected
 * is set after the base step.
 */
package com.calrenor.tasks;

import android.app.Activity;

import com.calrenor.activities.DelegateSigning;
import com.calrenor.sdk.apis.Response;
import com.calrenor.sdk.apis.v3.settings.UpdateDelegateSigning;

public class UpdateDelegateSigningTask extends BaseTask<UpdateDelegateSigning, Void, Response>
{
    public UpdateDelegateSigningTask(Activity activity)
    {
        super(activity);
        setTaskName(" Update Delegate Signing");
    }

    @Override
    protected Response doInBackground(UpdateDelegateSigning... params)
    {
        return params[0].send();
    }

    @Override
    protected void onPostExecute(Response response)
    {
        super.onPostExecute(response);
        if (isConnected)
        {
            // Any other activity, or a false isConnected, leaves the response unhandled even
            // though the request was sent.
            if (activity instanceof DelegateSigning)
            {
                ((DelegateSigning) activity).onDelegateSigningUpdated(response);
            }
        }
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
    }
}
