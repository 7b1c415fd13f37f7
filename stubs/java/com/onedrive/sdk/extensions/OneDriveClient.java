// Stand-in for the OneDrive SDK (not served by any registry): the builder signs in through the config's
// authenticator and hands back the client.
package com.onedrive.sdk.extensions;

import android.app.Activity;

import com.onedrive.sdk.authentication.MSAAuthenticator;
import com.onedrive.sdk.concurrency.ICallback;
import com.onedrive.sdk.core.IClientConfig;

public class OneDriveClient implements IOneDriveClient {
    private final MSAAuthenticator authenticator;

    OneDriveClient(MSAAuthenticator authenticator) {
        this.authenticator = authenticator;
    }

    public MSAAuthenticator getAuthenticator() {
        return authenticator;
    }

    public static class Builder {
        private IClientConfig config;

        public Builder fromConfig(IClientConfig config) {
            this.config = config;
            return this;
        }

        public void loginAndBuildClient(Activity activity, ICallback<IOneDriveClient> callback) {
            config.getAuthenticator().login();
            callback.success(new OneDriveClient(config.getAuthenticator()));
        }
    }
}
