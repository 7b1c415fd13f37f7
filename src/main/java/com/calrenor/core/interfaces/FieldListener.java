package com.calrenor.core.interfaces;

import android.graphics.Bitmap;

/**
 * Receives the page image loaded by FieldViewHelper.
 */
public interface FieldListener {

    void onImageLoaded(Bitmap bitmap);

    void onImageFailed();
}
