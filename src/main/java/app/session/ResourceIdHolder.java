package app.session;

/**
 * Static copy of one layout id; the constructor adds nothing.
 */
public final class ResourceIdHolder {
    //A class with ids

    public static final int resId = R.layout.recycler_view_bottom_layout;

    public ResourceIdHolder()
    {

    }
}
