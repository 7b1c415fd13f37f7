/*
 * Keeps the text on one line and picks the largest pixel size at which it fits the width inside
 * the padding, capped at the size the view was created with. It refits on each text change and on
 * each width change.
 */
package com.calrenor.sdk.helper;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * TextView that shrinks its text size until the text fits its width on one line.
 */
public class AutoFitTextView extends TextView {

    /**
     * Ceiling in pixels, taken once from the inflated attributes; the smaller sizes that fit sets
     * later never raise it.
     */
    private float maxTextSize;

    public AutoFitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxTextSize = getTextSize();
        setSingleLine(true);
    }

    private void fit(int width) {
        int available = width - getPaddingLeft() - getPaddingRight();
        if (available <= 0) {
            return;
        }
        // A copy is measured so the view's own paint is not changed during the loop.
        Paint paint = new Paint(getPaint());
        float size = maxTextSize;
        paint.setTextSize(size);
        // Steps down one pixel at a time, measuring at each new size; text that never fits ends at
        // size 1.
        while (size > 1 && paint.measureText(getText().toString()) > available) {
            size--;
            paint.setTextSize(size);
        }
        // Pixel unit because the size is already in pixels; the default unit, sp, would scale it
        // again.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Before the first layout getWidth() is 0, so fit returns at the available check and the
        // size is left as is.
        fit(getWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Changes to height alone leave the text size alone.
        if (w != oldw) {
            fit(w);
        }
    }
}
