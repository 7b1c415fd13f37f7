/*
 * Fetches system settings with one request and stores them through AppSession. When isConnected is
 * set after the base step, the response is saved and Home, if it is the activity, is notified.
 * Otherwise only a Splash activity still saves the response, and only for status 200 or 201.
 */
package com.calrenor.tasks;

import android.app.Activity;

import com.calrenor.AppSession;
import com.calrenor.activities.Home;
import com.calrenor.activities.Splash;
import com.calrenor.sdk.apis.v3.global.SystemSettings;
import com.calrenor.sdk.apis.v3.global.responses.SystemSettingsResponse;

public class SystemSettingsTask extends BaseTask<SystemSettings, Void, SystemSettingsResponse>
{
    private SystemSettings settings;

    public SystemSettingsTask(Activity activity)
    {
        super(activity);
        setTaskName("System Settings");
    }

    @Override
    protected SystemSettingsResponse doInBackground(SystemSettings... params)
    {
        this.settings = params[0];
        return (SystemSettingsResponse) params[0].send();
    }

    @Override
    protected void onPostExecute(SystemSettingsResponse response)
    {
        super.onPostExecute(response);
        if (isConnected)
        {
            // On the connected path the response is saved for any activity and without a status
            // check, before Home is notified.
            AppSession.saveSystemSettings(response, activity);

            if (activity instanceof Home)
            {
                ((Home) activity).onSystemSettingsReceived(response);
            }
        }
        else
        {
            if (activity instanceof Splash)
            {
                // The null check comes first, so getStatusCode is never called on a missing
                // response. Other activities on this path discard the response.
                if (response != null && (response.getStatusCode() == 200 || response.getStatusCode() == 201))
                {
                    AppSession.saveSystemSettings(response, activity);
                }
            }
        }
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
    }
}
