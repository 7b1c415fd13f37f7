package app.session;

/**
 * Static copies of four view ids; the constructor adds nothing.
 */
public final class ResourceIds {
    //A class with ids

    public static final int firstResId = R.id.id_crop_setting;
    public static final int secondResId = R.id.id_crop_size;
    public static final int thirdResId = R.id.id_crop_title;
    public static final int fourthResId = R.id.rotate_button;

    public ResourceIds()
    {

    }
}
