package com.calrenor.core.image.loader;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.calrenor.account.AppPreferences;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * Loads images from the platform (branding logo, signature and photo images) with the signed-in
 * user's token and shows them in an ImageView. With cache set, a bitmap already loaded for the
 * same address is reused.
 */
public class ImageLoader {
    private static final HashMap<String, Bitmap> CACHE = new HashMap<>();
    private boolean loadingEnabled = true;

    public interface LoadCallback {
        void onStart();

        void onLoaded(Bitmap bitmap);
    }

    public interface Callback {
        void onError();

        void onLoaded(Bitmap bitmap);
    }

    public ImageLoader(Context context) {
    }

    public void setLoadingEnabled(boolean loadingEnabled) {
        this.loadingEnabled = loadingEnabled;
    }

    public void clearCache() {
        CACHE.clear();
    }

    public void load(String url, ImageView view, Activity activity, boolean cache) {
        loadInto(url, view, activity, cache, null);
    }

    public void loadImage(String url, ImageView view, Activity activity, boolean cache) {
        loadInto(url, view, activity, cache, null);
    }

    public void loadImage(String url, ImageView view, Activity activity, boolean cache, final LoadCallback callback) {
        callback.onStart();
        loadInto(url, view, activity, cache, new Callback() {
            @Override
            public void onError() {
            }

            @Override
            public void onLoaded(Bitmap bitmap) {
                callback.onLoaded(bitmap);
            }
        });
    }

    public void loadInto(final String url, final ImageView view, Activity activity, final boolean cache, final Callback callback) {
        if (!loadingEnabled || url == null) {
            return;
        }
        if (cache && CACHE.containsKey(url)) {
            show(CACHE.get(url), view, callback);
            return;
        }
        final String token = AppPreferences.getSecureString("access_token", "");
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... voids) {
                try {
                    HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
                    c.setRequestProperty("Authorization", "Bearer " + token);
                    try (InputStream in = c.getInputStream()) {
                        return BitmapFactory.decodeStream(in);
                    }
                } catch (Exception e) {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                if (bitmap != null && cache) {
                    CACHE.put(url, bitmap);
                }
                show(bitmap, view, callback);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private static void show(Bitmap bitmap, ImageView view, Callback callback) {
        if (bitmap == null) {
            if (callback != null) callback.onError();
            return;
        }
        view.setImageBitmap(bitmap);
        if (callback != null) callback.onLoaded(bitmap);
    }
}
