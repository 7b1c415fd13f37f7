package com.calrenor.tasks;

import android.app.Activity;

import com.calrenor.sdk.asynctasks.CommonAsyncTask;

/**
 * CommonAsyncTask under the names this package's tasks use: isConnected is its
 * isProcessWillContinue, the task name its log message.
 */
public abstract class BaseTask<Params, Progress, Result> extends CommonAsyncTask<Params, Progress, Result> {
    protected boolean isConnected;

    public BaseTask(Activity activity) {
        super(activity);
    }

    protected void setTaskName(String name) {
        setLogMsg(name);
    }

    @Override
    protected void onPostExecute(Result result) {
        super.onPostExecute(result);
        isConnected = isProcessWillContinue;
    }
}
