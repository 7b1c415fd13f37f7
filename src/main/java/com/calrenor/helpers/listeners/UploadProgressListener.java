package com.calrenor.helpers.listeners;

/**
 * Told by HttpClient.uploadFile how much of a file has been sent.
 */
public interface UploadProgressListener {
    void onProgress(int percent);
}
