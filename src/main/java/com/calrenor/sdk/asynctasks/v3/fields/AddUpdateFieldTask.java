/*
 * Sends the first AddUpdateField request in the background. The FieldSettings screen is ended only
 * if the inherited continue flag is set when checked after CommonAsyncTask's own post-processing.
 */
package com.calrenor.sdk.asynctasks.v3.fields;

import android.app.Activity;

import com.calrenor.sdk.activities.FieldSettings;
import com.calrenor.sdk.apis.v3.fields.AddUpdateField;

import com.calrenor.sdk.apis.Response;
import com.calrenor.sdk.asynctasks.CommonAsyncTask;

/**
 * Adds or updates a field; on success FieldSettings returns the patched page data.
 */
public class AddUpdateFieldTask extends CommonAsyncTask<AddUpdateField, Void, Response> {
    public AddUpdateFieldTask(Activity activity) {
        super(activity);
    }

    @Override
    protected Response doInBackground(AddUpdateField... requests) {
        return (Response) requests[0].send();
    }

    @Override
    protected void onPostExecute(Response response) {
        super.onPostExecute(response);
        // The instanceof check lets other activities run this task without a cast failure; they
        // simply get no follow-up.
        if (isProcessWillContinue && activity instanceof FieldSettings) {
            ((FieldSettings) activity).finishWithResult();
        }
    }
}
