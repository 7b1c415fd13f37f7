package app.session;

/** Resource ids of the color kind, under the names the code uses. */
public final class ColorRes {
    public static final int accent = R.color.accent;
    public static final int backgroundColor = R.color.backgroundColor;
    public static final int buttonColor = R.color.buttonColor;
    public static final int primary = R.color.primary;
    public static final int titleColor = R.color.titleColor;
}
