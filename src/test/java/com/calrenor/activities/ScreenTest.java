package com.calrenor.activities;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.calrenor.AppSession;
import com.calrenor.account.AppPreferences;
import com.calrenor.account.HttpClient;
import com.calrenor.sdk.apis.authentication.LoginAuthentication;
import com.calrenor.sdk.apis.authentication.responses.AuthenticationResponse;
import com.calrenor.sdk.asynctasks.authentication.AuthenticationTask;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.host.AndroidKeyStoreProvider;
import stubs.platform.PlatformServer;

/** The platform stand-in in-process, the app pointed at it with the client token a start would hold. */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {
    protected PlatformServer platform;

    @Before
    public void startPlatform() throws Exception {
        platform = new PlatformServer(0, "alice@example.com:alice-pass", "bob@example.com:bob-pass:+15550100");
        AndroidKeyStoreProvider.install();
        AppSession.serverUrl = null;
        AppSession.resetSession();
        AppPreferences.putString("url", platform.baseUrl());
        AppPreferences.putString("client_credential_access_token", platform.token(null));
    }

    @After
    public void stopPlatform() {
        platform.stop();
    }

    /** Stores the tokens a password sign-in of this user stores (the form is the app's password grant; its client id is sealed). */
    protected void signIn(String email, String password) throws Exception {
        HashMap<String, String> form = new HashMap<>();
        form.put("Content-Type", "application/x-www-form-urlencoded");
        HttpClient.getInstance().setHeaders(form);
        new AuthenticationTask(null).saveAccessToken((AuthenticationResponse) new LoginAuthentication(null, "password").parseResponse(HttpClient.getInstance().post(
                platform.baseUrl() + "/authenticate", "grant_type=password&client_id=app&client_secret=s&username=" + email + "&password=" + password)));
    }

    protected static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** The consent page's WebView handed the service's redirect to location, as the page's own redirect hands it. */
    protected static void followRedirect(WebView web, final String location) {
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(location); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return true; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        });
    }

    /** One of the platform stand-in's stores (users, codes, contacts, ...), live. */
    protected Map<String, JsonObject> col(String name) {
        return platform.col(name);
    }
}
