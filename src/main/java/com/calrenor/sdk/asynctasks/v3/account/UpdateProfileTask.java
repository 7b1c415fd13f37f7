/*
 * Sends a profile update in the background behind a loading dialog, then patches the locally
 * cached profile with the new mobile number. After the base onPostExecute, the inherited
 * isProcessWillContinue flag decides whether the cached profile in AppPreferences is rewritten.
 */
package com.calrenor.sdk.asynctasks.v3.account;

import android.app.Activity;
import android.app.ProgressDialog;

import com.calrenor.account.AppPreferences;
import com.calrenor.core.AppStrings;
import com.calrenor.util.TokenUtils;
import com.calrenor.sdk.apis.Response;
import com.calrenor.sdk.apis.v3.account.UpdateProfile;
import com.calrenor.sdk.apis.v3.account.responses.ProfileResponse;
import com.calrenor.sdk.asynctasks.CommonAsyncTask;

public class UpdateProfileTask extends CommonAsyncTask<UpdateProfile, Void, Response> {
    private ProgressDialog dialog;
    private Activity activity;
    private UpdateProfile request;

    public UpdateProfileTask(Activity act) {
        super(act);
        activity = act;
        setLogMsg(TokenUtils.formatLogTag(getClass().getSimpleName()));
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Always shown; onPostExecute dismisses it while the activity is alive.
        dialog = ProgressDialog.show(activity, "", activity.getString(AppStrings.LOADING));
    }

    @Override
    protected Response doInBackground(UpdateProfile... params) {
        // The request is kept in a field so onPostExecute, on the UI thread, can read the mobile
        // number that was sent.
        request = params[0];
        return params[0].send();
    }

    @Override
    protected void onPostExecute(Response response) {
        super.onPostExecute(response);
        // The dismissal is skipped when the activity is finishing or destroyed, since its window
        // may be gone.
        if (!activity.isFinishing() && !activity.isDestroyed() && dialog.isShowing()) {
            dialog.dismiss();
        }

        if (isProcessWillContinue) {
            // Only the mobile number changes: the stored profile is loaded, that one field is
            // overwritten from the request, and the whole profile is saved back.
            ProfileResponse pResponse = AppPreferences.loadProfile(activity);
            pResponse.getGeneral().setMobileNumber(request.getMobile());
            AppPreferences.saveProfile(pResponse, activity);
        }
    }
}
