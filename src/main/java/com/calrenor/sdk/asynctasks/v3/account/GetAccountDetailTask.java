/*
 * Fetches account details in the background, stores them through AppPreferences on a 200 response,
 * then notifies the host or an optional AccountFetcher. The progress dialog is opt-in through
 * setShowProgressDialog. When a fetcher is set through setGoSignConnectingManager, it replaces the
 * PackageSigner callback with connectToRas. Both setters must run before execute(), since
 * onPreExecute and onPostExecute read their fields.
 */
package com.calrenor.sdk.asynctasks.v3.account;

import android.app.Activity;
import android.app.ProgressDialog;

import com.calrenor.account.AppPreferences;
import com.calrenor.core.AppStrings;
import com.calrenor.account.AccountFetcher;
import com.calrenor.util.TokenUtils;
import com.calrenor.sdk.activities.DocumentSigningActivity;
import com.calrenor.sdk.activities.PackageSigner;
import com.calrenor.sdk.apis.v3.account.GetAccountDetail;
import com.calrenor.sdk.apis.v3.account.responses.GetAccountDetailResponse;
import com.calrenor.sdk.asynctasks.CommonAsyncTask;

/**
 * get account detail
 */
public class GetAccountDetailTask extends CommonAsyncTask<GetAccountDetail, Void, GetAccountDetailResponse> {
    protected ProgressDialog dialog;
    private GetAccountDetail request;
    /**
     * This task's own copy of the host, set from the constructor argument; every use below reads
     * this field.
     */
    protected Activity activity;
    /**
     * False unless setShowProgressDialog(true) is called, so by default no dialog appears.
     */
    private boolean showProgressDialog;
    private AccountFetcher goSignConnectingManager;

    public GetAccountDetailTask(Activity act) {
        super(act);
        this.activity = act;

        // The log tag is built from the simple class name, here GetAccountDetailTask.
        setLogMsg(TokenUtils.formatLogTag(getClass().getSimpleName()));
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if(showProgressDialog) {
            dialog = ProgressDialog.show(activity, "", activity.getString(AppStrings.LOADING));
        }
    }

    public void setGoSignConnectingManager(AccountFetcher goSignConnectingManager){
        this.goSignConnectingManager = goSignConnectingManager;
    }

    public void setShowProgressDialog(boolean showProgressDialog) {
        this.showProgressDialog = showProgressDialog;
    }

    @Override
    protected GetAccountDetailResponse doInBackground(GetAccountDetail... requests) {
        request = requests[0];
        return request.send();
    }

    @Override
    protected void onPostExecute(GetAccountDetailResponse response) {
        super.onPostExecute(response);

        if(showProgressDialog){
            // Dismissing a dialog whose activity is finishing or destroyed can throw, so the
            // dialog is left alone in that case.
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }

        if (response != null) {
            if (response.getStatusCode() == 200) {

                // The details are saved before any callback below runs; null or non-200 responses
                // save nothing and notify nobody.
                AppPreferences.saveAccountDetail(response, activity);

                // The enterprise plan check runs for a DocumentSigningActivity host whether or not
                // a fetcher is set.
                if (activity instanceof DocumentSigningActivity) {
                    ((DocumentSigningActivity) activity).checkEnterpriseServicePlan();
                }

                if (goSignConnectingManager == null) {
                    if (activity instanceof PackageSigner) {
                        ((PackageSigner) activity).onAccountDetails(response);
                    }
                } else {
                    goSignConnectingManager.connectToRas(activity);
                }
            }
        }
    }
}
