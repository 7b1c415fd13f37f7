/*
 * Each call starts its own thread, which downloads the image with a bearer header built from the
 * stored access token and decodes it. The result comes back through a Handler bound to the main
 * looper, because views may only be touched there.
 */
package com.calrenor.sdk.views;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.calrenor.account.AppPreferences;
import com.calrenor.core.interfaces.FieldListener;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Loads a page image off the main thread with the user's token, shows it in the given view and reports it to the
 * listener on the main thread.
 */
public class FieldViewHelper {

    public void loadImage(final String url, final ImageView imageView, final FieldListener listener) {
        // The Handler is built on the main looper, so the post below lands on the main thread
        // whichever thread calls loadImage.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    URLConnection c = new URL(url).openConnection();
                    c.setRequestProperty("Authorization", "Bearer " + AppPreferences.getSecureString("access_token", ""));
                    try (InputStream in = c.getInputStream()) {
                        bitmap = BitmapFactory.decodeStream(in);
                    }
                } catch (Exception e) {
                    // Network or decoding errors leave bitmap null, as does a response
                    // BitmapFactory cannot decode, and both cases end in onImageFailed.
                    e.printStackTrace();
                }
                final Bitmap result = bitmap;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result == null) {
                            listener.onImageFailed();
                        } else {
                            // The view gets the bitmap before the listener hears about it.
                            imageView.setImageBitmap(result);
                            listener.onImageLoaded(result);
                        }
                    }
                });
            }
        }).start();
    }
}
