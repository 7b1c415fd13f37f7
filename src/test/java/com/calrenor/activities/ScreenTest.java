package com.calrenor.activities;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calrenor.AppSession;
import com.calrenor.account.AppPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import app.host.AndroidKeyStoreProvider;
import stubs.platform.PlatformServer;

/** The platform stand-in in-process, the app pointed at it with the client token a start would hold. */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {
    PlatformServer platform;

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

    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
