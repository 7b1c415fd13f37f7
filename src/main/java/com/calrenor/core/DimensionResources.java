package com.calrenor.core;

import com.shub779app.R;

/** Resource ids of the dimen kind, under the names the code uses. */
public final class DimensionResources {
    public static final int requiredMarkerTextSize = R.dimen.requiredMarkerTextSize;
}
