package com.calrenor.tasks;

import android.app.Activity;

import com.calrenor.sdk.apis.Response;
import com.calrenor.sdk.apis.authentication.RevokeToken;

/**
 * Revokes the session's tokens on the server. Nothing waits for the answer.
 */
public class RevokeTokenTask extends BaseTask<RevokeToken, Void, Response> {

    public RevokeTokenTask(Activity activity) {
        super(activity);
        setTaskName("Revoke Token");
    }

    @Override
    protected Response doInBackground(RevokeToken... params) {
        return params[0].send();
    }
}
