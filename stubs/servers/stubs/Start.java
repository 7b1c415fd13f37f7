package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.calrenor.account.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import app.host.AndroidKeyStoreProvider;
import stubs.csc.CscServer;
import stubs.platform.PlatformServer;
import stubs.ras.RasServer;

/**
 * The README's start command. Robolectric is the app's host here: this starts the server replacements
 * of stubs/, installs the keystore stand-in, points the app at the platform through its own "url"
 * setting, launches the manifest's launcher activity and follows each screen it starts, saving a PNG
 * of each into the folder given by -Dscreens (default target/screens).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void run() throws Exception {
        PlatformServer platform = new PlatformServer(0);
        platform.cscUrl = new CscServer(0).baseUrl;
        platform.ras = new RasServer(0);
        AndroidKeyStoreProvider.install();
        AppPreferences.putString("url", platform.baseUrl());

        File dir = new File(System.getProperty("screens", "target/screens"));
        dir.mkdirs();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        for (int i = 1; intent != null && i <= 10; i++) {
            Activity activity = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            settle();
            View root = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File(dir, i + "-" + activity.getClass().getSimpleName() + ".png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screen " + png);
            intent = shadowOf(app).getNextStartedActivity();
            if (intent == null) intent = shadowOf(activity).getNextStartedActivity();
        }
        platform.stop();
    }

    /** Lets the app's background requests to the servers finish and their results reach the screen. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
