// Stand-in for OneDrive's file picker for Android (not served by any registry), with no Microsoft account: it
// lists the files of the folder that the "onedrive.folder" setting (a Java system property) names, serves them
// over HTTP on 127.0.0.1 and hands back the chosen file's download link, name and size.
package com.microsoft.onedrivesdk.picker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;

public class Picker implements IPicker {
    static final int REQUEST_CODE = 0xD1;
    private static HttpServer server;

    public static IPicker createPicker(String appId) {
        return new Picker();
    }

    @Override
    public void startPicking(Activity activity, LinkType linkType) {
        activity.startActivityForResult(new Intent(activity, FolderActivity.class), REQUEST_CODE);
    }

    @Override
    public IPickerResult getPickerResult(int requestCode, int resultCode, final Intent data) {
        if (requestCode != REQUEST_CODE || resultCode != Activity.RESULT_OK) {
            return null;
        }
        return new IPickerResult() {
            @Override
            public Uri getLink() {
                return Uri.parse(data.getStringExtra("link"));
            }

            @Override
            public String getName() {
                return data.getStringExtra("name");
            }

            @Override
            public long getSize() {
                return data.getLongExtra("size", 0);
            }
        };
    }

    static File folder() {
        return new File(System.getProperty("onedrive.folder", ""));
    }

    /** The folder's files over HTTP on 127.0.0.1, started once: GET /NAME answers the file NAME. */
    static synchronized int port() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    File file = new File(folder(), new File(exchange.getRequestURI().getPath()).getName());
                    if (file.isFile()) {
                        exchange.sendResponseHeaders(200, file.length());
                        Files.copy(file.toPath(), exchange.getResponseBody());
                    } else {
                        exchange.sendResponseHeaders(404, -1);
                    }
                    exchange.close();
                }
            });
            server.start();
        }
        return server.getAddress().getPort();
    }

    /** The picker's screen: the folder's files by name; a tap hands that file back. */
    public static class FolderActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            File[] found = folder().listFiles(new FileFilter() {
                @Override
                public boolean accept(File file) {
                    return file.isFile();
                }
            });
            final File[] files = found == null ? new File[0] : found;
            Arrays.sort(files);
            String[] names = new String[files.length];
            for (int i = 0; i < files.length; i++) {
                names[i] = files[i].getName();
            }
            ListView list = new ListView(this);
            list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    File file = files[position];
                    try {
                        setResult(RESULT_OK, new Intent().putExtra("link", "http://127.0.0.1:" + port() + "/" + Uri.encode(file.getName()))
                                .putExtra("name", file.getName()).putExtra("size", file.length()));
                    } catch (IOException e) {
                        throw new IllegalStateException(e);
                    }
                    finish();
                }
            });
            setContentView(list);
        }
    }
}
