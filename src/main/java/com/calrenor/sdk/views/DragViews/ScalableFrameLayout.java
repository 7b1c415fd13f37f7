/*
 * Frame layout that contains the field views and exposes a scale factor starting at 1.0, readable
 * but not settable here.
 */
package com.calrenor.sdk.views.DragViews;

import android.content.Context;
import android.widget.FrameLayout;

public class ScalableFrameLayout extends FrameLayout {

    protected float scale = 1.0f;

    public ScalableFrameLayout(Context context) {
        super(context);
    }

    public float getScale() {
        return scale;
    }

}
