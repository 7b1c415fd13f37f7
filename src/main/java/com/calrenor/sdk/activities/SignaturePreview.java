package com.calrenor.sdk.activities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import com.calrenor.core.AppStrings;

import java.io.InputStream;
import java.net.URL;

/**
 * Shows the image at extra image_url under the extra title.
 */
public class SignaturePreview extends CommonActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("title"));
        final ImageView image = new ImageView(this);
        setContentView(image);
        final String url = getIntent().getStringExtra("image_url");
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try (InputStream in = new URL(url).openStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (Exception ignored) {
                }
                final Bitmap loaded = bitmap;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (loaded == null) {
                            showErrorMessage(getString(AppStrings.genericError));
                        } else {
                            image.setImageBitmap(loaded);
                        }
                    }
                });
            }
        }).start();
    }
}
