/*
 * Shows the picture named by the image_url extra in a full-screen image view, titled by the title
 * extra. Loading is left to FieldViewHelper; the callback ignores the loaded bitmap and only
 * reports a generic error on failure, leaving the screen open with an empty image.
 */
package com.calrenor.sdk.activities;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import com.calrenor.core.AppStrings;
import com.calrenor.core.interfaces.FieldListener;
import com.calrenor.sdk.views.FieldViewHelper;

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
        new FieldViewHelper().loadImage(getIntent().getStringExtra("image_url"), image, new FieldListener() {
            @Override
            public void onImageLoaded(Bitmap bitmap) {
            }

            @Override
            public void onImageFailed() {
                showErrorMessage(getString(AppStrings.genericError));
            }
        });
    }
}
