/*
 * Sends one AddPackage request in the background and hands the response to a PackageCreator passed
 * in apart from the activity. The callback target therefore need not be the activity itself.
 */
package com.calrenor.sdk.asynctasks.v3.workflow;

import android.app.Activity;

import com.calrenor.account.PackageCreator;
import com.calrenor.sdk.apis.v3.workflow.AddPackage;
import com.calrenor.sdk.apis.v3.workflow.responses.AddPackageResponse;
import com.calrenor.sdk.asynctasks.CommonAsyncTask;

/**
 * Creates a package; PackageCreator checks the response and keeps the new package id.
 */
public class AddPackageTask extends CommonAsyncTask<AddPackage, Void, AddPackageResponse> {
    private final PackageCreator creator;

    public AddPackageTask(Activity activity, PackageCreator creator) {
        super(activity);
        this.creator = creator;
    }

    @Override
    protected AddPackageResponse doInBackground(AddPackage... requests) {
        return requests[0].send();
    }

    @Override
    protected void onPostExecute(AddPackageResponse response) {
        super.onPostExecute(response);
        // A null response never reaches the creator; any other response does, whatever its status.
        if (response != null) {
            creator.onPackageAdded(response);
        }
    }
}
