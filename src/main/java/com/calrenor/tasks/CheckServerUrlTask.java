/*
 * Sends one CheckServerUrl request off the UI thread and hands the response to the AppSettings
 * activity when the inherited isConnected flag is set after the base post-execute step.
 */
package com.calrenor.tasks;

import android.app.Activity;

import com.calrenor.activities.AppSettings;
import com.calrenor.sdk.apis.Response;
import com.calrenor.sdk.apis.v3.global.CheckServerUrl;

public class CheckServerUrlTask extends BaseTask<CheckServerUrl, Void, Response>
{
    public CheckServerUrlTask(Activity activity)
    {
        super(activity);
        setTaskName("Check Server Url");
    }

    @Override
    protected Response doInBackground(CheckServerUrl... params)
    {
        return params[0].send();
    }

    @Override
    protected void onPostExecute(Response response)
    {
        super.onPostExecute(response);
        // No instanceof check guards the cast, so the task must run from an AppSettings activity.
        // When isConnected is false, nothing further happens here.
        if (isConnected)
        {
            ((AppSettings) activity).onServerUrlChecked(response);
        }
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
    }
}
