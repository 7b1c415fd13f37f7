/*
 * Sends HTTP DELETE, GET, POST and PUT requests with HttpURLConnection and packs each reply into a
 * Response holding the body, status code, status message and the first value of each response
 * header. One shared instance keeps the headers last passed to setHeaders and adds them to every
 * later request until they are replaced. The four methods follow the same sequence: open the
 * connection, apply headers, set the method and timeouts, write any body, read the success stream
 * or fall back to the error stream, then collect the result. All calls block, so they must run off
 * the main thread.
 */
package app.gosign.auth;

import android.webkit.URLUtil;

import app.ui.AppLogger;

import com.calrenor.sdk.apis.Response;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class HttpRequestClient {

    private static HttpRequestClient instance;
    /**
     * Headers added to each request. The caller's map reference is kept, so later changes the
     * caller makes to it apply to later requests.
     */
    private HashMap<String, String> headers;

    private HttpRequestClient() {
    }

    /**
     * Returns the single shared client, creating it on first use.
     */
    public static HttpRequestClient getInstance() {
        if (instance == null)
            instance = new HttpRequestClient();

        return instance;
    }

    /**
     * Reads with the platform default charset and joins the lines with their line breaks dropped,
     * e.g. the body "a\nb" becomes "ab".
     */
    private String readStream(InputStream inputStream) throws IOException {
        StringBuilder stringBuilder = new StringBuilder();
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        String line;
        while ((line = bufferedReader.readLine()) != null)
            stringBuilder.append(line);
        return stringBuilder.toString();
    }

    public Response sendDeleteRequest(String url, String content) throws IOException {
        URL requestUrl = new URL(url);
        HttpURLConnection httpURLConnection;
        if (URLUtil.isHttpUrl(url))
            httpURLConnection = (HttpURLConnection) requestUrl.openConnection();
        else
            httpURLConnection = (HttpsURLConnection) requestUrl.openConnection();

        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet())
                httpURLConnection.setRequestProperty(entry.getKey(), entry.getValue());
        }

        // Timeouts are in milliseconds: 120 s to read and 30 s to connect.
        httpURLConnection.setRequestMethod("DELETE");
        httpURLConnection.setReadTimeout(120000);
        httpURLConnection.setConnectTimeout(30000);

        // A null content sends DELETE with no body; otherwise the body is written and flushed
        // before the reply is read.
        if (content != null) {
            httpURLConnection.setDoOutput(true);
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(httpURLConnection.getOutputStream());
            outputStreamWriter.write(content);
            outputStreamWriter.flush();
        }

        InputStream inputStream;
        // getInputStream throws for error statuses such as 404 or 500, so the error stream is read
        // instead, and the body still reaches the caller with its status code.
        try {
            inputStream = new BufferedInputStream(httpURLConnection.getInputStream());
        } catch (Exception exception) {
            inputStream = new BufferedInputStream(httpURLConnection.getErrorStream());
        }

        // getResponseCode sends the request if needed and caches the code, so the later calls
        // return the same value.
        AppLogger.getInstance().log("Delete request Status Code : " + httpURLConnection.getResponseCode());

        AppLogger.getInstance().log(url);
        String response = readStream(inputStream);

        Response req = new Response();
        req.setResponse(response);
        req.setStatusCode(httpURLConnection.getResponseCode());
        req.setStatusMessage(httpURLConnection.getResponseMessage());
        HashMap<String, String> responseHeaders = new HashMap<>();
        // Only the first value of each header is kept. The status line appears under a null key,
        // which HashMap accepts.
        for (Map.Entry<String, List<String>> entry : httpURLConnection.getHeaderFields().entrySet())
            responseHeaders.put(entry.getKey(), entry.getValue().get(0));

        req.setResponseHeaders(responseHeaders);
        return req;
    }

    /**
     * GET is HttpURLConnection's default method, so no method is set and no body is written.
     */
    public Response sendGetRequest(String url) throws IOException {
        URL requestUrl = new URL(url);
        HttpURLConnection httpURLConnection;
        if (URLUtil.isHttpUrl(url))
            httpURLConnection = (HttpURLConnection) requestUrl.openConnection();
        else
            httpURLConnection = (HttpsURLConnection) requestUrl.openConnection();

        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet())
                httpURLConnection.setRequestProperty(entry.getKey(), entry.getValue());
        }

        httpURLConnection.setReadTimeout(120000);
        httpURLConnection.setConnectTimeout(30000);

        InputStream inputStream;
        try {
            inputStream = new BufferedInputStream(httpURLConnection.getInputStream());
        } catch (Exception exception) {
            inputStream = new BufferedInputStream(httpURLConnection.getErrorStream());
        }
        AppLogger.getInstance().log("Get request Status Code : " + httpURLConnection.getResponseCode());

        AppLogger.getInstance().log("Status Code : " + httpURLConnection.getResponseCode());
        AppLogger.getInstance().log(url);
        String response = readStream(inputStream);

        Response req = new Response();
        req.setResponse(response);
        req.setStatusCode(httpURLConnection.getResponseCode());
        req.setStatusMessage(httpURLConnection.getResponseMessage());
        HashMap<String, String> responseHeaders = new HashMap<>();
        for (Map.Entry<String, List<String>> entry : httpURLConnection.getHeaderFields().entrySet())
            responseHeaders.put(entry.getKey(), entry.getValue().get(0));


        req.setResponseHeaders(responseHeaders);
        return req;
    }

    public Response sendPostRequest(String url, String content) throws IOException {
        URL requestUrl = new URL(url);
        HttpURLConnection httpURLConnection;
        if (URLUtil.isHttpUrl(url))
            httpURLConnection = (HttpURLConnection) requestUrl.openConnection();
        else
            httpURLConnection = (HttpsURLConnection) requestUrl.openConnection();

        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet())
                httpURLConnection.setRequestProperty(entry.getKey(), entry.getValue());
        }

        // POST always writes content, so content must not be null here.
        httpURLConnection.setRequestMethod("POST");
        httpURLConnection.setDoOutput(true);
        httpURLConnection.setReadTimeout(120000);
        httpURLConnection.setConnectTimeout(30000);
        OutputStreamWriter outputStreamWriter = new OutputStreamWriter(httpURLConnection.getOutputStream());
        outputStreamWriter.write(content);
        outputStreamWriter.flush();
        // The status is read before the body is opened, which completes the exchange first.
        AppLogger.getInstance().log("Post request Status Code : " + httpURLConnection.getResponseCode());


        InputStream inputStream;
        try {
            inputStream = new BufferedInputStream(httpURLConnection.getInputStream());
        } catch (Exception exception) {
            inputStream = new BufferedInputStream(httpURLConnection.getErrorStream());
        }
        AppLogger.getInstance().log(url);
        String response = readStream(inputStream);
        Response req = new Response();
        req.setResponse(response);
        req.setStatusCode(httpURLConnection.getResponseCode());
        req.setStatusMessage(httpURLConnection.getResponseMessage());
        HashMap<String, String> responseHeaders = new HashMap<>();
        // Unlike the other methods, POST lowercases header names, e.g. "Content-Type" is stored as
        // "content-type"; the null status-line key stays null.
        for (Map.Entry<String, List<String>> entry : httpURLConnection.getHeaderFields().entrySet())
            responseHeaders.put(entry.getKey() != null ? entry.getKey().toLowerCase() : entry.getKey(), entry.getValue().get(0));

        req.setResponseHeaders(responseHeaders);
        return req;
    }

    public Response sendPutRequest(String url, String content) throws IOException {
        URL requestUrl = new URL(url);
        HttpURLConnection httpURLConnection;
        if (URLUtil.isHttpUrl(url))
            httpURLConnection = (HttpURLConnection) requestUrl.openConnection();
        else
            httpURLConnection = (HttpsURLConnection) requestUrl.openConnection();

        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet())
                httpURLConnection.setRequestProperty(entry.getKey(), entry.getValue());
        }

        httpURLConnection.setRequestMethod("PUT");
        httpURLConnection.setDoOutput(true);
        // PUT gets a longer read timeout, 180 s, than the 120 s of the other methods, and its
        // content must not be null.
        httpURLConnection.setReadTimeout(180000);
        httpURLConnection.setConnectTimeout(30000);
        OutputStreamWriter outputStreamWriter = new OutputStreamWriter(httpURLConnection.getOutputStream());
        outputStreamWriter.write(content);
        outputStreamWriter.flush();

        InputStream inputStream;
        try {
            inputStream = new BufferedInputStream(httpURLConnection.getInputStream());
        } catch (Exception exception) {
            inputStream = new BufferedInputStream(httpURLConnection.getErrorStream());
        }
        AppLogger.getInstance().log("Put request Status Code : " + httpURLConnection.getResponseCode());

        AppLogger.getInstance().log(url);

        String response = readStream(inputStream);

        Response req = new Response();
        req.setResponse(response);
        req.setStatusCode(httpURLConnection.getResponseCode());
        req.setStatusMessage(httpURLConnection.getResponseMessage());
        HashMap<String, String> responseHeaders = new HashMap<>();
        for (Map.Entry<String, List<String>> entry : httpURLConnection.getHeaderFields().entrySet())
            responseHeaders.put(entry.getKey(), entry.getValue().get(0));

        req.setResponseHeaders(responseHeaders);
        return req;
    }

    /**
     * Replaces the headers for every later request made through the shared instance; null sends
     * none.
     */
    public void setHeaders(HashMap<String, String> headers) {
        this.headers = headers;
    }

}
