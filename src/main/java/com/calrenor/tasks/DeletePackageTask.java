/*
 * Deletes a package through one DeletePackage request and reports the request's package and the
 * response to PackageListing when isConnected is set after the base step.
 */
package com.calrenor.tasks;

import android.app.Activity;

import com.calrenor.activities.PackageListing;
import com.calrenor.sdk.apis.Response;
import com.calrenor.sdk.apis.v3.workflow.DeletePackage;

public class DeletePackageTask extends BaseTask<DeletePackage, Void, Response> {
    /**
     * Written in doInBackground and read in onPostExecute. AsyncTask runs these in that order, so
     * the reference is set by the time it is needed.
     */
    private DeletePackage deletePackage;

    public DeletePackageTask(Activity activity) {
        super(activity);
        setTaskName("Delete document");
    }

    @Override
    protected Response doInBackground(DeletePackage... params) {
        deletePackage = params[0];
        return params[0].send();
    }

    @Override
    protected void onPostExecute(Response response) {
        super.onPostExecute(response);

        // Cast without a check, so the task must be started from PackageListing.
        if (isConnected) {
            ((PackageListing) activity).onPackageDeleted(deletePackage.getPackage(), response);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }
}
