/*
 * Fetches the user's role off the UI thread and stores any non-null result through AppPreferences,
 * without calling back to the host. The loading dialog is on by default, appears only over a live
 * CommonActivity, and is dismissed in onPostExecute under the same checks.
 */
package com.calrenor.sdk.asynctasks.v3.account;

import android.app.Activity;
import android.app.ProgressDialog;

import com.calrenor.account.AppPreferences;
import com.calrenor.core.AppStrings;
import com.calrenor.util.TokenUtils;
import com.calrenor.sdk.activities.CommonActivity;
import com.calrenor.sdk.apis.v3.account.GetUserRole;
import com.calrenor.sdk.apis.v3.account.responses.GetUserRoleResponse;
import com.calrenor.sdk.asynctasks.CommonAsyncTask;

/**
 * get user role
 */
public class GetUserRoleTask extends CommonAsyncTask<GetUserRole, Void, GetUserRoleResponse> {
    protected ProgressDialog dialog;
    private GetUserRole request;
    protected Activity activity;
    /**
     * Defaults to true; setShowProgress(false) must be called before execute() to suppress the
     * dialog.
     */
    private boolean showProgress = true;

    public GetUserRoleTask(Activity act) {
        super(act);
        this.activity = act;
        setLogMsg(TokenUtils.formatLogTag(getClass().getSimpleName()));
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Only CommonActivity hosts that are still alive get a dialog, unless setShowProgress(false).
        if (showProgress && activity instanceof CommonActivity) {
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                dialog = ProgressDialog.show(activity, "", activity.getString(AppStrings.LOADING));
            }
        }
    }

    @Override
    protected GetUserRoleResponse doInBackground(GetUserRole... requests) {
        request = requests[0];
        return request.send();
    }

    @Override
    protected void onPostExecute(GetUserRoleResponse response) {
        super.onPostExecute(response);

        // The dialog stays null when onPreExecute skipped it, which the null check covers;
        // dismissal is also skipped while the activity is finishing or destroyed.
        if (dialog != null && activity instanceof CommonActivity) {
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                dialog.dismiss();
            }
        }

        if (response != null) {
            // The role is saved whatever the status code, whereas GetAccountDetailTask and
            // ProfileTask require 200.
            AppPreferences.saveUserRole(response, activity);
        }
    }
}
