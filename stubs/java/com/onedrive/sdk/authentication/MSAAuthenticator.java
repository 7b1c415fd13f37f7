// Stand-in for the OneDrive SDK's Microsoft-account authenticator (not served by any registry): no network,
// sign-in succeeds for the app's client id; sign-out fails when nobody is signed in.
package com.onedrive.sdk.authentication;

import com.onedrive.sdk.concurrency.ICallback;
import com.onedrive.sdk.core.ClientException;

public abstract class MSAAuthenticator {
    private String account;

    public abstract String getClientId();

    public abstract String[] getScopes();

    public void login() {
        account = getClientId();
    }

    public void logout(ICallback<Void> callback) {
        if (account == null) {
            callback.failure(new ClientException("Not signed in"));
        } else {
            account = null;
            callback.success(null);
        }
    }
}
