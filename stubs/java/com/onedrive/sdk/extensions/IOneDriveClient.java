// Stand-in for the OneDrive SDK (not served by any registry): a signed-in client.
package com.onedrive.sdk.extensions;

import com.onedrive.sdk.authentication.MSAAuthenticator;

public interface IOneDriveClient {
    MSAAuthenticator getAuthenticator();
}
