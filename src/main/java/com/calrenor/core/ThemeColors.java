/*
 * Collects colour resource ids from the generated R.color class, under the names the code uses.
 * Each value is an id, not an ARGB colour. It must be resolved through a Context, for example
 * ContextCompat.getColor, before it is passed to setTextColor or setBackgroundColor.
 */
package com.calrenor.core;

import com.shub779app.R;

/** Resource ids of the color kind, under the names the code uses. */
public final class ThemeColors {
    public static final int disabledBackground = R.color.disabledBackground;
    public static final int fieldStroke = R.color.fieldStroke;
    public static final int level_eight = R.color.level_eight;
    public static final int level_five = R.color.level_five;
    public static final int level_nine = R.color.level_nine;
    public static final int level_one = R.color.level_one;
    public static final int level_seven = R.color.level_seven;
    public static final int level_thirteen = R.color.level_thirteen;
    public static final int level_three = R.color.level_three;
    public static final int level_twelve = R.color.level_twelve;
    public static final int level_two = R.color.level_two;
    public static final int lockedTextColor = R.color.lockedTextColor;
    public static final int unlockedTextColor = R.color.unlockedTextColor;
}
