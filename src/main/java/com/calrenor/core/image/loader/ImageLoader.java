/*
 * Shows images by address in an ImageView, hands the download to FieldViewHelper and can keep the
 * results in a process-wide map keyed by address. Every public load method ends in loadInto.
 * loadInto returns early when loading is off or the address is null, serves cached bitmaps
 * directly, and otherwise reports the outcome through an optional Callback.
 */
package com.calrenor.core.image.loader;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.calrenor.core.interfaces.FieldListener;
import com.calrenor.sdk.views.FieldViewHelper;

import java.util.HashMap;

/**
 * Loads images from the platform (branding logo, signature and photo images) through
 * FieldViewHelper, with the signed-in user's token, and shows them in an ImageView. With cache
 * set, a bitmap already loaded for the same address is reused.
 */
public class ImageLoader {
    /**
     * Static, so every ImageLoader shares it and clearCache on any instance empties it for all;
     * entries stay until cleared.
     */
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

    /**
     * onStart runs before loading, and a failure arrives as onLoaded(null). When loading is off or
     * url is null, loadInto returns at once and no onLoaded follows onStart.
     */
    public void loadImage(String url, ImageView view, Activity activity, boolean cache, final LoadCallback callback) {
        callback.onStart();
        loadInto(url, view, activity, cache, new Callback() {
            @Override
            public void onError() {
                callback.onLoaded(null);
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
        // A cached bitmap is set on the view here, and the callback fires synchronously, before
        // loadInto returns.
        if (cache && CACHE.containsKey(url)) {
            view.setImageBitmap(CACHE.get(url));
            if (callback != null) callback.onLoaded(CACHE.get(url));
            return;
        }
        new FieldViewHelper().loadImage(url, view, new FieldListener() {
            @Override
            public void onImageLoaded(Bitmap bitmap) {
                // Only loads made with cache set add entries, but any later cached load of the
                // same url reuses them.
                if (cache) {
                    CACHE.put(url, bitmap);
                }
                if (callback != null) callback.onLoaded(bitmap);
            }

            @Override
            public void onImageFailed() {
                if (callback != null) callback.onError();
            }
        });
    }
}
