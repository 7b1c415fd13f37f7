// Stand-in for the OneDrive SDK (not served by any registry): client settings.
package com.onedrive.sdk.core;

public interface IClientConfig {
}
