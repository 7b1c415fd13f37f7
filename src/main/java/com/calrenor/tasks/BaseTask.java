package com.calrenor.tasks;

import android.app.Activity;
import android.app.ProgressDialog;

import com.shub779app.R;

import com.calrenor.sdk.asynctasks.CommonAsyncTask;

/**
 * CommonAsyncTask under the names this package's tasks use: isConnected is its
 * isProcessWillContinue, the task name its log message. A loading dialog shows while it runs
 * unless setShowProgress(false) was called before execute.
 */
public abstract class BaseTask<Params, Progress, Result> extends CommonAsyncTask<Params, Progress, Result> {
    protected boolean isConnected;
    private boolean showProgress = true;
    private ProgressDialog loading;

    public BaseTask(Activity activity) {
        super(activity);
    }

    protected void setTaskName(String name) {
        setLogMsg(name);
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (showProgress && !activity.isFinishing()) {
            loading = ProgressDialog.show(activity, "", activity.getString(R.string.COMMON_LOADER_LABEL_LOAD));
        }
    }

    @Override
    protected void onPostExecute(Result result) {
        if (loading != null && loading.isShowing() && !activity.isDestroyed()) {
            loading.dismiss();
        }
        super.onPostExecute(result);
        isConnected = isProcessWillContinue;
    }
}
