package com.calrenor.onedrive;

import android.app.Activity;

import com.onedrive.sdk.extensions.IOneDriveClient;
import com.onedrive.sdk.extensions.OneDriveClient;

import com.onedrive.sdk.authentication.MSAAuthenticator;
import com.onedrive.sdk.concurrency.ICallback;
import com.onedrive.sdk.core.ClientException;
import com.onedrive.sdk.core.IClientConfig;
import com.calrenor.account.AppPreferences;

/**
 * Keeps the client from the last successful signIn in a static field shared by the whole process.
 */
public class OneDriveLogin {
    public static final String CLIENT_ID = "YOUR_ONEDRIVE_CLIENT_ID";
    static IOneDriveClient client;

    /**
     * Builds a OneDrive client when a login is stored; once done, clears the stored login flag.
     *
     * @param activity app activity.
     */
    public static void signIn(Activity activity) {

        // Does nothing unless the stored flag is true.
        if (AppPreferences.getBoolean("key_one_drive_login", false)) {
            IClientConfig log = com.onedrive.sdk.core.DefaultClientConfig.createWithAuthenticator(new MSAAuthenticator() {

                @Override
                public String[] getScopes() {
                    return new String[]{"onedrive.readwrite", "onedrive.appfolder", "wl.offline_access"};
                }

                @Override
                public String getClientId() {
                    return CLIENT_ID;
                }
            });

            ICallback<IOneDriveClient> callback = new ICallback<IOneDriveClient>() {
                @Override
                public void success(IOneDriveClient result) {

                    // The client stays signed in. The flag is cleared only on success; if the
                    // sign-in fails, the flag stays true and the next signIn runs again.
                    client = result;
                    AppPreferences.putBoolean("key_one_drive_login", false);
                }

                @Override
                public void failure(ClientException error) {
                }
            };

            OneDriveClient.Builder clientAuth = new OneDriveClient.Builder();
            clientAuth.fromConfig(log);
            clientAuth.loginAndBuildClient(activity, callback);
        }
    }
}
