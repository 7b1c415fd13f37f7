/*
 * Updates the account locale with one request. When isConnected is set after the base step, a
 * Locale screen gets the response and the refresh flag. Any other activity is treated as
 * DashBoard, which shows the geolocation success message and then has onGeoLocationHandled called.
 */
package com.calrenor.tasks;

import android.app.Activity;

import com.shub779app.R;
import com.calrenor.activities.DashBoard;
import com.calrenor.activities.Locale;
import com.calrenor.sdk.apis.Response;
import com.calrenor.sdk.apis.v3.account.UpdateLocale;

public class UpdateLocaleTask extends BaseTask<UpdateLocale, Void, Response>
{
    /**
     * The constructor always assigns this from isShowAlert. It reaches only onLocaleUpdated, on
     * the Locale path.
     */
    private boolean refreshOnSuccess = true;

    public UpdateLocaleTask(Activity activity, boolean isShowAlert)
    {
        super(activity);
        this.refreshOnSuccess = isShowAlert;
        setTaskName("Update Locale");
    }

    @Override
    protected Response doInBackground(UpdateLocale... params)
    {
        return params[0].send();
    }

    @Override
    protected void onPostExecute(Response response)
    {
        super.onPostExecute(response);
        if (isConnected)
        {
            // The non-Locale branch ignores the response and must run on a DashBoard, or the casts
            // fail.
            if (activity instanceof Locale)
            {
                ((Locale) activity).onLocaleUpdated(response, refreshOnSuccess);
            }
            else
            {
                ((DashBoard) activity).showMessage(activity.getString(R.string.UPDATE_GEOLOCATION_SUCCESS_MSG));
                ((DashBoard) activity).onGeoLocationHandled();
            }
        }
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
    }
}
