/*
 * Static helpers that start background fetches of the user's role and account detail with their
 * progress UI turned off. Each call builds a fresh request and task, and neither method waits for
 * or returns a result.
 */
package com.calrenor.helpers;

import android.app.Activity;
import android.os.AsyncTask;

import com.calrenor.account.AccountHelper;
import com.calrenor.sdk.apis.v3.account.GetAccountDetail;
import com.calrenor.sdk.apis.v3.account.GetUserRole;
import com.calrenor.sdk.asynctasks.v3.account.GetAccountDetailTask;
import com.calrenor.sdk.asynctasks.v3.account.GetUserRoleTask;

public class RoleAccountLoader extends AccountHelper {

    public static void loadUserRole(Activity activity) {
        GetUserRole getUserRole = new GetUserRole();
        GetUserRoleTask roleTask = new GetUserRoleTask(activity);
        roleTask.setShowProgress(false);
        // THREAD_POOL_EXECUTOR lets this run alongside other AsyncTasks instead of queuing behind
        // them on the default serial executor.
        roleTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, getUserRole);
    }

    public static void loadAccountDetail(Activity activity) {
        GetAccountDetail getAccountDetail = new GetAccountDetail();
        GetAccountDetailTask accountDetailTask = new GetAccountDetailTask(activity);
        accountDetailTask.setShowProgressDialog(false);
        accountDetailTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, getAccountDetail);
    }
}
