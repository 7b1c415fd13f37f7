/*
 * Sends one ClosePackage request in the background. The host activity is finished afterwards only
 * when both the inherited continue flag and doAction are set.
 */
package com.calrenor.sdk.asynctasks.v3.workflow;

import android.app.Activity;

import com.calrenor.sdk.apis.Response;
import com.calrenor.sdk.apis.v3.workflow.ClosePackage;
import com.calrenor.sdk.asynctasks.CommonAsyncTask;

/**
 * Releases the package; with doAction set, the viewer closes once the package is closed.
 */
public class ClosePackageTask extends CommonAsyncTask<ClosePackage, Void, Response> {
    /**
     * Defaults to false, so without setDoAction(true) the screen stays open even on success.
     */
    private boolean doAction;

    public ClosePackageTask(Activity activity) {
        super(activity);
    }

    /**
     * Must be called before execute to take effect.
     */
    public void setDoAction(boolean doAction) {
        this.doAction = doAction;
    }

    @Override
    protected Response doInBackground(ClosePackage... requests) {
        return requests[0].send();
    }

    @Override
    protected void onPostExecute(Response response) {
        super.onPostExecute(response);
        if (isProcessWillContinue && doAction) {
            activity.finish();
        }
    }
}
