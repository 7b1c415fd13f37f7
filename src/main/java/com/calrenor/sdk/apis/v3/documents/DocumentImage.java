package com.calrenor.sdk.apis.v3.documents;

import com.google.gson.Gson;
import com.calrenor.account.AppPreferences;
import com.calrenor.sdk.activities.BaseDocumentViewer;
import com.calrenor.sdk.apis.Request;
import com.calrenor.sdk.apis.Response;
import com.calrenor.sdk.apis.v3.documents.responses.DocumentImageResponse;
import com.calrenor.sdk.apis.v3.fields.responses.GetDocumentFieldsResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/**
 * Downloads the page image that holds the field, at the size the viewer asks for (half the screen
 * width, as in BaseDocumentViewer), into the viewer's page cache
 * filesDir/AppTempImages/image{packageIndex}.png, where loadPageBitmap reads it. The image is
 * binary, so it is read here rather than through HttpClient, which reads text.
 */
public class DocumentImage extends Request {

    private GetDocumentFieldsResponse.FieldResponse field;
    private int width;

    public DocumentImage(BaseDocumentViewer viewer, String packageID, GetDocumentFieldsResponse.FieldResponse field, int width) {
        super(packageID);
        this.activity = viewer;
        this.field = field;
        this.width = width;
    }

    @Override
    public Response parseResponse(Response response) {
        DocumentImageResponse out = new DocumentImageResponse();
        if (response.getJsonResponse() != null && !response.getJsonResponse().isEmpty()) {
            out = new Gson().fromJson(response.getJsonResponse(), DocumentImageResponse.class);
        }
        out.setStatusCode(response.getStatusCode());
        out.setStatusMessage(response.getStatusMessage());
        return out;
    }

    /**
     * Returns null on any exception.
     */
    @Override
    public Response send() {
        Response out = null;
        try {
            String url = AppPreferences.getString("url", "") + "/v4/packages/" + packageID + "/documents/"
                    + field.getDocumentID() + "/images/" + field.getPageNo() + "/" + width / 2 + "x100";
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestProperty("Authorization", "Bearer " + AppPreferences.getSecureString("access_token", ""));
            connection.setRequestProperty("accept-language", AppPreferences.getString("language", ""));

            Response raw = new Response();
            raw.setStatusCode(connection.getResponseCode());
            raw.setStatusMessage(connection.getResponseMessage());
            if (raw.getStatusCode() == 200) {
                File file = new File(activity.getFilesDir(), "AppTempImages/image" + field.getPackageIndex() + ".png");
                file.getParentFile().mkdirs();
                InputStream in = connection.getInputStream();
                try {
                    FileOutputStream fileOut = new FileOutputStream(file);
                    try {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            fileOut.write(buffer, 0, n);
                        }
                    } finally {
                        fileOut.close();
                    }
                } finally {
                    in.close();
                }
            } else if (connection.getErrorStream() != null) {
                Scanner scanner = new Scanner(connection.getErrorStream(), "UTF-8").useDelimiter("\\A");
                try {
                    raw.setResponse(scanner.hasNext() ? scanner.next() : "");
                } finally {
                    scanner.close();
                    connection.disconnect();
                }
            }
            out = parseResponse(raw);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return out;
    }
}
