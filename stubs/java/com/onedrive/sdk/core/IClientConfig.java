// Stand-in for the OneDrive SDK (not served by any registry): client settings, here only the authenticator.
package com.onedrive.sdk.core;

import com.onedrive.sdk.authentication.MSAAuthenticator;

public interface IClientConfig {
    MSAAuthenticator getAuthenticator();
}
