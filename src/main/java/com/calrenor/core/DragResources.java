package com.calrenor.core;

import com.shub779app.R;

/** Resource ids of the drawable kind, under the names the code uses. */
public final class DragResources {
    public static final int fieldBackground = R.drawable.field_background;
    public static final int ic_certified = R.drawable.ic_certified;
    public static final int ic_invalid = R.drawable.ic_invalid;
    public static final int ic_valid = R.drawable.ic_valid;
    public static final int placeholder_photo = R.drawable.placeholder_photo;
}
