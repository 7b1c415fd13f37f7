/*
 * Drives the AppSettings screen: enter a server url, press save, wait until the screen finishes,
 * then check what was stored or sent. One test keeps a valid url. Another shows that switching to
 * a different server marks the stored client-credential token expired. The third shows that the
 * server being checked receives exactly one request and no Authorization header.
 */
package com.calrenor.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.shub779app.R;
import com.sun.net.httpserver.HttpServer;
import com.calrenor.account.AppPreferences;
import com.calrenor.util.TokenUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import stubs.platform.PlatformServer;

public class AppSettingsTest extends ScreenTest {

    @Test
    public void checkedServerUrlIsKept() throws Exception {
        // Cleared first, so a matching url afterwards can only have come from the save.
        AppPreferences.putString("url", "");
        AppSettings screen = Robolectric.buildActivity(AppSettings.class).setup().get();
        ((EditText) screen.findViewById(R.id.settings_url)).setText(platform.baseUrl());
        screen.findViewById(R.id.settings_save).performClick();
        await(screen::isFinishing);
        assertEquals(platform.baseUrl(), AppPreferences.getString("url", ""));
    }

    @Test
    public void newServerUrlMarksTheOldServersClientTokenExpired() throws Exception {
        // The client token is made valid for an hour, so the expiry asserted later must come from
        // saving the new url.
        AppPreferences.putLong("client_credential_expires_in", System.currentTimeMillis() + 3_600_000L);
        // A second server on a free port. The finally block stops it even if an assertion fails.
        PlatformServer other = new PlatformServer(0);
        try {
            AppSettings screen = Robolectric.buildActivity(AppSettings.class).setup().get();
            ((EditText) screen.findViewById(R.id.settings_url)).setText(other.baseUrl());
            screen.findViewById(R.id.settings_save).performClick();
            await(screen::isFinishing);
            assertTrue(TokenUtils.isTokenExpired(AppPreferences.getLong("client_credential_expires_in", 0L)));
        } finally {
            other.stop();
        }
    }

    @Test
    public void theCheckedServerIsSentNoAccessToken() throws Exception {
        // Signing in first gives an access token that the request to the new server could carry.
        signIn("alice@example.com", "alice-pass");
        final List<String> authorization = new ArrayList<>();
        HttpServer other = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        other.createContext("/", x -> {
            authorization.add(x.getRequestHeaders().getFirst("Authorization"));
            // The reply is the JSON string "Success", with its quotes, which the check of the new
            // server accepts.
            byte[] body = "\"Success\"".getBytes(StandardCharsets.UTF_8);
            x.sendResponseHeaders(200, body.length);
            x.getResponseBody().write(body);
            x.close();
        });
        other.start();
        try {
            AppSettings screen = Robolectric.buildActivity(AppSettings.class).setup().get();
            ((EditText) screen.findViewById(R.id.settings_url)).setText("http://127.0.0.1:" + other.getAddress().getPort() + "/");
            screen.findViewById(R.id.settings_save).performClick();
            await(screen::isFinishing);
            // One request reached the other server, and its Authorization header was absent, so
            // getFirst gave null.
            assertEquals(1, authorization.size());
            assertNull(authorization.get(0));
        } finally {
            other.stop(0);
        }
    }
}
