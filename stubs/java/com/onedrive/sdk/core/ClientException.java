// Stand-in for the OneDrive SDK (not served by any registry): error passed to ICallback.failure.
package com.onedrive.sdk.core;

public class ClientException extends RuntimeException {
    public ClientException(String message) {
        super(message);
    }
}
