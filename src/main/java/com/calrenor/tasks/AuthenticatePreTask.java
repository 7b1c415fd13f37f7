/*
 * Sends one pre-authentication request for a username off the UI thread and routes the returned
 * profiles response to the Login screen. doInBackground casts the result of send to
 * AuthProfilesResponse. onPostExecute runs the base class step first, then branches on the
 * inherited isConnected flag. When it is set, the response and the stored username go to Login.
 * Otherwise an error dialog is shown, and its wording depends on the stored server version and on
 * the response's status code and error fields.
 */
package com.calrenor.tasks;

import android.app.Activity;
import android.content.DialogInterface;

import com.shub779app.R;
import com.calrenor.activities.Login;
import com.calrenor.account.AppPreferences;
import com.calrenor.util.DialogUtils;
import com.calrenor.sdk.apis.authentication.AuthenticatePre;
import com.calrenor.sdk.apis.v3.global.responses.AuthProfilesResponse;

public class AuthenticatePreTask extends BaseTask<AuthenticatePre, Void, AuthProfilesResponse>
{

    /**
     * Held from construction so that onPostExecute can pass it to Login along with the response.
     */
    private String username;

    public AuthenticatePreTask(Activity activity, String username)
    {
        super(activity);
        this.username = username;
    }

    @Override protected AuthProfilesResponse doInBackground(AuthenticatePre... params)
    {
        // Expects exactly one request, because params[0] throws when none is given. The cast
        // assumes that send returns an AuthProfilesResponse for this request type.
        return (AuthProfilesResponse) params[0].send();
    }

    @Override protected void onPostExecute(AuthProfilesResponse response)
    {
        super.onPostExecute(response);

        // Read only after super.onPostExecute, so the base class acts before the result is routed.
        // On this path an activity that is not Login gets nothing.
        if (isConnected)
        {
            if (activity instanceof Login)
            {
                ((Login) activity).onAuthProfilesReceived(response, username, false);
            }
        }
        else
        {
            // Servers at version 7750 or above get the handling that looks at 403 responses; older
            // ones get only the plain message-or-generic dialog below.
            if (AppPreferences.getServerVersion() >= 7750L)
            {
                if (response != null && response.getStatusCode() == 403)
                {
                    // A 403 with inactive_account offers to send the activation email, and the
                    // dialog text joins the server's description with a fixed prompt. Any other
                    // 403 shows only the server's description.
                    if (response.getError() != null && response.getError().equals("inactive_account"))
                    {
                        if (activity instanceof Login)
                        {
                            ((Login) activity).showConfirmDialog(activity.getString(R.string.LOGIN_ALERT_TITLE_ACTIVATE_ACCOUNT),
                                    response.getErrorDescription() + " " + activity.getString(R.string.LOGIN_ALERT_SEND_EMAIL_MSG),
                                    activity.getString(R.string.FORGOT_PASSWORD_PAGE_BUTTON_TEXT_SEND_EMAIL),
                                    new DialogInterface.OnClickListener()
                                    {
                                        @Override public void onClick(DialogInterface dialogInterface, int i)
                                        {
                                            ((Login) activity).sendActivationEmail();
                                        }
                                    });
                        }
                    }
                    else
                    {
                        DialogUtils.showInfoDialog(activity, response.getErrorDescription());
                    }

                    // Every 403 on this path tells Login that the profiles were rejected,
                    // whichever dialog was shown.
                    if (activity instanceof Login)
                    {
                        ((Login) activity).onAuthProfilesRejected();
                    }
                }
                else if (response != null && response.getMessage() != null && !response.getMessage().isEmpty())
                {
                    DialogUtils.showInfoDialog(activity, response.getMessage());
                }
                else
                {
                    DialogUtils.showInfoDialog(activity, activity.getString(R.string.COMMON_ERROR_MSG));
                }
            }
            else
            {
                if (response != null && response.getMessage() != null && !response.getMessage().isEmpty())
                {
                    DialogUtils.showInfoDialog(activity, response.getMessage());
                }
                else
                {
                    DialogUtils.showInfoDialog(activity, activity.getString(R.string.COMMON_ERROR_MSG));
                }
            }
        }
    }

    @Override protected void onPreExecute()
    {
        super.onPreExecute();
    }
}
