/*
 * Downloads a URL into a local file on a background thread and reports progress and completion to
 * the OneDrive object. doInBackground runs downloadFile, which streams the response body into the
 * destination file in chunks of up to 8192 bytes. After each chunk it publishes the percent, the
 * bytes read so far and the total length, and AsyncTask hands these to onProgressUpdate on the
 * main thread. Any IOException, including a non-success status, sets failed, which onPostExecute
 * passes to onDownloadFinished once the background work ends.
 */
package com.calrenor.onedrive;

import android.os.AsyncTask;

import com.calrenor.sdk.activities.OneDrive;

import java.io.File;
import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public class FileDownloadTask extends AsyncTask<Void, Long, Void> {

    private OneDrive drive;
    private String url;
    private File destination;
    /**
     * Set only when downloadFile catches an IOException, and read later by onPostExecute.
     */
    private boolean failed;

    public FileDownloadTask(OneDrive drive, String url, File destination, Long length) {
        this.drive = drive;
        this.url = url;
        this.destination = destination;
    }

    private String downloadFile() {
        try {
            OkHttpClient client = new OkHttpClient();
            Request.Builder request = new Request.Builder();
            request.url(url);
            Response response = client.newCall(request.build()).execute();
            ResponseBody body = response.body();
            try {
                // A non-success status becomes an IOException, so it takes the same failure path
                // as a network error, and the outer finally still closes the body.
                if (!response.isSuccessful()) {
                    throw new IOException("Unexpected response code " + response.code());
                }
                long contentLength = body.contentLength();
                Source source = body.source();
                BufferedSink sink = Okio.buffer(Okio.sink(destination));
                try {
                    Buffer sinkBuffer = sink.buffer();
                    long totalRead = 0;
                    long bytesRead = 0;
                    // read moves bytes straight into the sink's own buffer, and emit writes them
                    // to the file, so memory does not grow with the size of the download.
                    while ((bytesRead = source.read(sinkBuffer, 8192)) != -1) {
                        sink.emit();
                        totalRead += bytesRead;
                        // Percentage of bytes read so far, e.g. 4096 of 16384 gives 25; 0 while the length is unknown.
                        long progress = contentLength > 0 ? (totalRead * 100) / contentLength : 0;
                        publishProgress(new Long[]{progress, totalRead, contentLength});
                    }
                    sink.flush();
                } finally {
                    sink.close();
                    source.close();
                }
            } finally {
                body.close();
            }

        } catch (IOException e) {
            e.printStackTrace();
            failed = true;
        }
        return null;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        downloadFile();
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);

        this.drive.onDownloadFinished(failed);
    }

    @Override
    protected void onProgressUpdate(Long... values) {
        super.onProgressUpdate(values);
        // Values come in the order they were published: percent, bytes read, then total length,
        // which OkHttp gives as -1 when the length is unknown.
        this.drive.onDownloadProgress(values[0], values[1], values[2]);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }
}
