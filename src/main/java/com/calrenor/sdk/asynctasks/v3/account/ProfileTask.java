/*
 * Loads the user's profile in the background and, on a 200 response, caches it through
 * AppPreferences. It also stores the user's email under the "user_name" key. No dialog is shown
 * and the host activity receives no callback.
 */
package com.calrenor.sdk.asynctasks.v3.account;

import android.app.Activity;
import android.app.ProgressDialog;

import com.calrenor.account.AppPreferences;
import com.calrenor.util.TokenUtils;
import com.calrenor.sdk.apis.v3.account.Profile;
import com.calrenor.sdk.apis.v3.account.responses.ProfileResponse;
import com.calrenor.sdk.asynctasks.CommonAsyncTask;

public class ProfileTask extends CommonAsyncTask<Profile, Void, ProfileResponse> {
    private ProgressDialog dialog;
    private Activity activity;
    private Profile request;


    public ProfileTask(Activity act) {
        super(act);
        activity = act;
        setLogMsg(TokenUtils.formatLogTag(getClass().getSimpleName()));
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected ProfileResponse doInBackground(Profile... params) {
        request = params[0];
        // A single Profile request is read; send() blocks this background thread until it returns.
        return (ProfileResponse) request.send();
    }

    @Override
    protected void onPostExecute(ProfileResponse response) {
        super.onPostExecute(response);
        if (response != null) {
            if (response.getStatusCode() ==200) {
                AppPreferences.saveProfile(response, activity);
                // The email comes from the response's general section; a null or non-200 response
                // leaves both stored values unchanged.
                AppPreferences.putString("user_name",response.getGeneral().getUserEmail());
            }
        }
    }
}
