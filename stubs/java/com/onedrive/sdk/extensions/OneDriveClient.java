// Stand-in for the OneDrive SDK (not served by any registry): with no Microsoft account here, the builder's
// sign-in through the config's authenticator always succeeds and hands back the client.
package com.onedrive.sdk.extensions;

import android.app.Activity;

import com.onedrive.sdk.concurrency.ICallback;
import com.onedrive.sdk.core.IClientConfig;

public class OneDriveClient implements IOneDriveClient {

    public static class Builder {
        public Builder fromConfig(IClientConfig config) {
            return this;
        }

        public void loginAndBuildClient(Activity activity, ICallback<IOneDriveClient> callback) {
            callback.success(new OneDriveClient());
        }
    }
}
