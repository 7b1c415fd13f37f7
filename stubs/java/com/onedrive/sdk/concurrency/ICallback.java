// Stand-in for the OneDrive SDK (not served by any registry): result callback.
package com.onedrive.sdk.concurrency;

import com.onedrive.sdk.core.ClientException;

public interface ICallback<T> {
    void success(T result);

    void failure(ClientException ex);
}
