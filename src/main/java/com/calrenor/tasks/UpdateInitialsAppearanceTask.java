/*
 * Sends one initials-appearance update and passes the response to
 * SignatureAppearance.onAppearanceUpdated when isConnected is set after the base step. The
 * signature design task uses the same callback.
 */
package com.calrenor.tasks;

import android.app.Activity;

import com.calrenor.activities.SignatureAppearance;
import com.calrenor.sdk.apis.Response;
import com.calrenor.sdk.apis.v3.settings.UpdateInitialsAppearance;

public class UpdateInitialsAppearanceTask extends BaseTask<UpdateInitialsAppearance, Void, Response> {
    public UpdateInitialsAppearanceTask(Activity activity) {
        super(activity);
        setTaskName("Update Initials Appearance");
    }

    @Override
    protected Response doInBackground(UpdateInitialsAppearance... params) {
        return params[0].send();
    }

    @Override
    protected void onPostExecute(Response response) {
        super.onPostExecute(response);
        if (isConnected) {
            // Guarded by instanceof, so starting this task from another activity still runs the
            // request but skips the callback.
            if (activity instanceof SignatureAppearance) {
                ((SignatureAppearance) activity).onAppearanceUpdated(response);
            }
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
