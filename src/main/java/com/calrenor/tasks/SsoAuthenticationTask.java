/*
 * Runs SSO authentication on BaseTask with an extra progress dialog. onPreExecute shows the
 * loader, and onPostExecute dismisses it after the base step. The response then goes to Login:
 * connected results to onSsoAuthenticated, a 403 to onSsoForbidden, and anything else to
 * onSsoFailed.
 */
package com.calrenor.tasks;

import android.app.Activity;
import android.app.ProgressDialog;

import com.shub779app.R;
import com.calrenor.activities.Login;
import com.calrenor.sdk.apis.authentication.AuthenticateSSO;
import com.calrenor.sdk.apis.authentication.responses.AuthenticationResponse;

public class SsoAuthenticationTask extends BaseTask<AuthenticateSSO, Void, AuthenticationResponse>
{
    private ProgressDialog progressDialog;

    public SsoAuthenticationTask(Activity activity)
    {
        super(activity);
        setTaskName("SSO");
    }

    @Override
    protected AuthenticationResponse doInBackground(AuthenticateSSO... params)
    {
        return (AuthenticationResponse) params[0].send();
    }

    @Override
    protected void onPostExecute(AuthenticationResponse response)
    {
        super.onPostExecute(response);
        // Relies on onPreExecute having created the dialog, which AsyncTask.execute does before
        // this callback.
        progressDialog.dismiss();

        if (isConnected)
        {
            if (activity instanceof Login)
            {
                ((Login) activity).onSsoAuthenticated(response);
            }
        }
        else
        {
            // The 403 path casts to Login directly, so the task must be started from Login. The
            // other failure path skips activities that are not Login.
            if (response != null && response.getStatusCode() == 403)
            {
                ((Login) activity).onSsoForbidden(response);
            }
            else
            {
                if (activity instanceof Login)
                {
                    ((Login) activity).onSsoFailed(response);
                }
            }
        }
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
        // Called before doInBackground, so the loader covers the whole request.
        progressDialog = ProgressDialog.show(activity, "", activity.getString(R.string.COMMON_LOADER_LABEL_LOAD));
    }
}
