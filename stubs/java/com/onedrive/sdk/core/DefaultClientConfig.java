// Stand-in for the OneDrive SDK (not served by any registry): makes a config around an authenticator.
package com.onedrive.sdk.core;

import com.onedrive.sdk.authentication.MSAAuthenticator;

public class DefaultClientConfig {
    public static IClientConfig createWithAuthenticator(final MSAAuthenticator authenticator) {
        return new IClientConfig() {
        };
    }
}
