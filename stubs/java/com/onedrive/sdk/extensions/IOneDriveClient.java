// Stand-in for the OneDrive SDK (not served by any registry): a signed-in client.
package com.onedrive.sdk.extensions;

public interface IOneDriveClient {
}
