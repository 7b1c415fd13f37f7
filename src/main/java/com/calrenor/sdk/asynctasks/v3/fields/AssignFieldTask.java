package com.calrenor.sdk.asynctasks.v3.fields;

import android.app.Activity;

import com.calrenor.sdk.apis.v3.fields.AssignField;

import com.calrenor.sdk.apis.Response;
import com.calrenor.sdk.asynctasks.CommonAsyncTask;

/**
 * Assigns a field to a signer order; failures are reported by CommonAsyncTask.
 */
public class AssignFieldTask extends CommonAsyncTask<AssignField, Void, Response> {
    public AssignFieldTask(Activity activity) {
        super(activity);
    }

    @Override
    protected Response doInBackground(AssignField... requests) {
        return (Response) requests[0].send();
    }
}
