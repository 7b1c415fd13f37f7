/*
 * Performs a login request off the main thread, stores the resulting tokens on status 200 and
 * reports to a LoginCallback. doInBackground keeps the request so that onPostExecute can read its
 * grant type. client_credentials tokens go to their own preference keys. Other grants store the
 * access token, the refresh token and the expiry.
 */
package com.calrenor.sdk.asynctasks.authentication;

import android.os.AsyncTask;

import com.calrenor.account.AppPreferences;
import com.calrenor.account.LoginManager;
import com.calrenor.sdk.apis.authentication.LoginAuthentication;
import com.calrenor.sdk.apis.authentication.responses.AuthenticationResponse;

import java.util.Date;

public class AuthenticationTask   extends AsyncTask<LoginAuthentication, Void, AuthenticationResponse> {

    private LoginManager.LoginCallback onAuthenticationListener;
    /**
     * Set in doInBackground, which always finishes before onPostExecute reads it.
     */
    private LoginAuthentication request;

    
    public AuthenticationTask(LoginManager.LoginCallback onAuthenticationListener) {
        this.onAuthenticationListener = onAuthenticationListener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected AuthenticationResponse doInBackground(LoginAuthentication... params) {
        request = params[0];
        return (AuthenticationResponse) request.send();
    }

    /**
     * Checks for null and for status 200 itself, so any other response stores nothing.
     */
    public void saveAccessToken(AuthenticationResponse result) {
        if (result != null) {
            if (result.getStatusCode() == 200) {
                AppPreferences.putSecureString("access_token", result.getAccessToken());
                Date date = new Date();
                // Expire a little early, at 90% of the server's lifetime
                long timeoutInMilliSeconds = (long) (Long.parseLong(result.getExpiresIn()) * 0.9);
                date.setTime(date.getTime() + timeoutInMilliSeconds * 1000);
                AppPreferences.putLong("expires_in", date.getTime());
                AppPreferences.putSecureString("refresh_token", result.getRefreshToken());
            }
        }
    }

    /**
     * Keeps the client-credential token apart from the user token under separate keys, and saves
     * no refresh token.
     */
    public void saveClientCredentialAccessToken(AuthenticationResponse result) {
        if (result != null) {
            if (result.getStatusCode() == 200) {
                AppPreferences.putString("client_credential_access_token", result.getAccessToken());
                Date date = new Date();
                long timeoutInMilliSeconds = (long) (Long.parseLong(result.getExpiresIn()) * 0.9);
                date.setTime(date.getTime() + timeoutInMilliSeconds * 1000);
                AppPreferences.putLong("client_credential_expires_in", date.getTime());
            }
        }
    }

    @Override
    protected void onPostExecute(AuthenticationResponse result) {
        super.onPostExecute(result);
        if (result != null) {
            switch (result.getStatusCode()) {
                case 200:
                    // getGrantType must not return null here, since equals is called on its
                    // result.
                    if(request.getGrantType().equals("client_credentials")){
                        saveClientCredentialAccessToken(result);
                    }else{
                        saveAccessToken(result);
                    }
                    this.onAuthenticationListener.onSuccess(result);
                    break;
                default:

                    this.onAuthenticationListener.onFailure(result);
            }
        } else {
            // A null result is passed on too, so onFailure must accept null.
            this.onAuthenticationListener.onFailure(result);
        }
    }
}
