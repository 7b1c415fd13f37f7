/*
 * Fetches enterprise branding with one request on a plain AsyncTask rather than BaseTask, so there
 * is no isConnected flag or task name. A non-null response with status 200 is saved through
 * AppSession and, on DashBoard, applied. Other statuses are dropped without a log, and a null
 * response only logs a failure line.
 */
package com.calrenor.tasks;

import android.app.Activity;
import android.os.AsyncTask;

import com.calrenor.AppSession;
import com.calrenor.activities.DashBoard;
import com.calrenor.util.SdkLogger;
import com.calrenor.sdk.apis.v3.branding.BrandingResponse;
import com.calrenor.sdk.apis.v3.branding.EnterpriseBranding;

public class EnterpriseBrandingTask extends AsyncTask<EnterpriseBranding, Void, BrandingResponse>
{
    private EnterpriseBranding branding;
    private Activity activity;

    public EnterpriseBrandingTask(Activity activity)
    {
        this.activity = activity;
    }

    @Override
    protected BrandingResponse doInBackground(EnterpriseBranding... params)
    {
        this.branding = params[0];
        return (BrandingResponse) params[0].send();
    }

    @Override
    protected void onPostExecute(BrandingResponse response)
    {
        super.onPostExecute(response);
        if(response!=null){
            // Saving happens for any activity with a 200 response; only DashBoard additionally
            // gets applyBranding.
            if(response.getStatusCode()==200){


                SdkLogger.logDebug(activity,"Enterprise branding Call Success");

                AppSession.saveEnterpriseBranding(response,activity);

                if(activity instanceof DashBoard) {
                    ((DashBoard) activity).applyBranding();

                }
            }


        }else{
            SdkLogger.logDebug(activity,"Enterprise branding Call Failure");



        }
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();

        // Logged on the UI thread before doInBackground starts.
        SdkLogger.logDebug(activity,"Enterprise branding Call Started");
    }
}
