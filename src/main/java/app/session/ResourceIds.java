package app.session;

/**
 * Static copies of four view ids and the accent dialog icon; the constructor adds nothing.
 */
public final class ResourceIds {
    //A class with ids

    public static final int firstResId = R.id.id_crop_setting;
    public static final int secondResId = R.id.id_crop_size;
    public static final int thirdResId = R.id.id_crop_title;
    public static final int fourthResId = R.id.rotate_button;
    /** Drawable of the dialogs whose icon takes the accent colour. */
    public static final int accentIcon = R.drawable.ic_certified;

    public ResourceIds()
    {

    }
}
