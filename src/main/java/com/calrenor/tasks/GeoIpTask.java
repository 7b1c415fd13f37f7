/*
 * Looks up geo-IP data with one request and always calls back into DashBoard. Connected results go
 * to onGeoIpReceived; otherwise onGeoLocationHandled is called without the response.
 */
package com.calrenor.tasks;

import android.app.Activity;

import com.calrenor.activities.DashBoard;
import com.calrenor.sdk.apis.v3.global.GeoIP;
import com.calrenor.sdk.apis.v3.global.responses.GeoIPResponse;

public class GeoIpTask extends BaseTask<GeoIP, Void, GeoIPResponse>
{
    private GeoIP geoIp;

    public GeoIpTask(Activity activity)
    {
        super(activity);
        setTaskName("GeoIP");
    }

    @Override
    protected GeoIPResponse doInBackground(GeoIP... params)
    {
        // Kept for the life of the task; the post-execute path uses only the response.
        geoIp = params[0];
        return (GeoIPResponse) params[0].send();
    }

    @Override
    protected void onPostExecute(GeoIPResponse response)
    {
        super.onPostExecute(response);
        // Both branches cast to DashBoard without a check, so this task must be started from a
        // DashBoard.
        if (isConnected)
        {
            ((DashBoard) activity).onGeoIpReceived(response);
        }
        else
        {
            ((DashBoard) activity).onGeoLocationHandled();
        }
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
    }
}
