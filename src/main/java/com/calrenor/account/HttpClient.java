/*
 * Sends HTTP requests through HttpURLConnection and wraps each result in a Response that holds the
 * body, status, message and headers. All public calls go through open, which applies the stored
 * headers, the method and the timeouts, then through send or uploadFile to write the body, and
 * finally through read. The one lazily created instance holds the header map, so headers set by
 * one caller apply to every later request from any caller. The read timeout is 120 seconds by
 * default and 180 for put and uploadFile; the connect timeout is always 30 seconds.
 */
package com.calrenor.account;

import android.content.Context;
import android.net.Uri;

import com.calrenor.helpers.listeners.UploadProgressListener;
import com.calrenor.sdk.apis.Response;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shared client for the calrenor requests, in the style of app.gosign.auth.HttpRequestClient.
 * Headers given to setHeaders are sent with every later request until replaced; addHeaders adds
 * to them. Timeouts given in calls are in seconds.
 */
public class HttpClient {

    private static HttpClient instance;
    private HashMap<String, String> headers;

    private HttpClient() {
    }

    /**
     * Created on first use and reused afterwards, so all callers share the same header state.
     */
    public static HttpClient getInstance() {
        if (instance == null)
            instance = new HttpClient();
        return instance;
    }

    public void setHeaders(HashMap<String, String> headers) {
        // Keeps the caller's map as given; later changes the caller makes to that map affect later
        // requests.
        this.headers = headers;
    }

    public void addHeaders(HashMap<String, String> headers) {
        // Merging into a new map leaves the previous map unchanged, which is what lets
        // postWithAuth restore it.
        HashMap<String, String> merged = this.headers == null ? new HashMap<String, String>() : new HashMap<>(this.headers);
        merged.putAll(headers);
        this.headers = merged;
    }

    public Response get(String url) throws IOException {
        return send("GET", url, null, 120);
    }

    public Response get(String url, String body) throws IOException {
        return send("GET", url, body, 120);
    }

    /**
     * HttpURLConnection sends a GET that carries a body as a POST.
     */
    public Response getWithBody(String url, String body) throws IOException {
        return send("GET", url, body, 120);
    }

    public Response getWithTimeout(String url, int timeout) throws IOException {
        return send("GET", url, null, timeout);
    }

    public Response post(String url, String body) throws IOException {
        return send("POST", url, body, 120);
    }

    /**
     * The previous map is saved before the Bearer header is merged in and restored in finally, so
     * the token applies to this one request even if it throws.
     */
    public Response postWithAuth(String url, String body, String accessToken) throws IOException {
        HashMap<String, String> auth = new HashMap<>();
        auth.put("Authorization", "Bearer " + accessToken);
        HashMap<String, String> previous = this.headers;
        addHeaders(auth);
        try {
            return post(url, body);
        } finally {
            this.headers = previous;
        }
    }

    public Response postWithTimeout(String url, String body, int timeout) throws IOException {
        return send("POST", url, body, timeout);
    }

    public Response put(String url, String body) throws IOException {
        return send("PUT", url, body, 180);
    }

    public Response patch(String url, String body) throws IOException {
        return send("PATCH", url, body, 120);
    }

    /**
     * The body is written only when it is non-null.
     */
    public Response delete(String url, String body) throws IOException {
        return send("DELETE", url, body, 120);
    }

    /**
     * Sends the file behind uri as the raw body, telling listener the percentage written.
     */
    public Response uploadFile(String url, String json, Uri uri, Context context, UploadProgressListener listener) throws IOException {
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        InputStream in = context.getContentResolver().openInputStream(uri);
        byte[] buffer = new byte[8192];
        try {
            // The whole file is read into memory first, because the fixed-length streaming mode
            // needs its exact size.
            for (int n; (n = in.read(buffer)) > 0; )
                file.write(buffer, 0, n);
        } finally {
            in.close();
        }
        HttpURLConnection connection = open("POST", url, 180);
        byte[] bytes = file.toByteArray();
        connection.setDoOutput(true);
        connection.setFixedLengthStreamingMode(bytes.length);
        OutputStream out = connection.getOutputStream();
        // Writes 8192-byte chunks and reports the share written so far; for example 20000 bytes
        // give 40, 81 and 100. An empty file writes nothing and reports nothing.
        for (int off = 0; off < bytes.length; off += buffer.length) {
            out.write(bytes, off, Math.min(buffer.length, bytes.length - off));
            if (listener != null)
                listener.onProgress((int) (100L * Math.min(off + buffer.length, bytes.length) / bytes.length));
        }
        out.flush();
        return read(connection);
    }

    private HttpURLConnection open(String method, String url, int readTimeoutSeconds) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Headers are set before anything touches the connection, because setRequestProperty
        // throws once connected.
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet())
                connection.setRequestProperty(entry.getKey(), entry.getValue());
        }
        try {
            connection.setRequestMethod(method);
        } catch (ProtocolException e) {
            // The JDK's connection knows no PATCH: it goes as a POST with X-HTTP-Method-Override.
            connection.setRequestMethod("POST");
            connection.setRequestProperty("X-HTTP-Method-Override", method);
        }
        // Seconds are converted to milliseconds, so 120 becomes 120000.
        connection.setReadTimeout(readTimeoutSeconds * 1000);
        connection.setConnectTimeout(30000);
        return connection;
    }

    private Response send(String method, String url, String body, int readTimeoutSeconds) throws IOException {
        HttpURLConnection connection = open(method, url, readTimeoutSeconds);
        // An empty body is handled like null: no output stream is opened.
        if (body != null && !body.isEmpty()) {
            connection.setDoOutput(true);
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.flush();
        }
        return read(connection);
    }

    /**
     * Reads the body (the error stream on 4xx/5xx), the status and the headers, whose names are
     * lower-cased; the status line's null name is kept.
     */
    private Response read(HttpURLConnection connection) throws IOException {
        // getResponseCode performs the request if it has not happened yet, and codes of 400 and
        // above are read from the error stream.
        int code = connection.getResponseCode();
        InputStream stream = code < 400 ? connection.getInputStream() : connection.getErrorStream();
        StringBuilder body = new StringBuilder();
        if (stream != null) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
            // readLine strips line endings, so a multi-line body is joined without line breaks.
            for (String line; (line = reader.readLine()) != null; )
                body.append(line);
            reader.close();
        }
        Response response = new Response();
        response.setResponse(body.toString());
        response.setStatusCode(code);
        response.setStatusMessage(connection.getResponseMessage());
        HashMap<String, String> responseHeaders = new HashMap<>();
        // Only the first value of each header is kept, under its lower-cased name, for example
        // "content-type".
        for (Map.Entry<String, List<String>> entry : connection.getHeaderFields().entrySet())
            responseHeaders.put(entry.getKey() != null ? entry.getKey().toLowerCase() : null, entry.getValue().get(0));
        response.setResponseHeaders(responseHeaders);
        return response;
    }
}
