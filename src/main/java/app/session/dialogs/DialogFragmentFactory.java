/*
 * Builds non-cancelable DialogFragments that are configured through package fields, with no
 * arguments Bundle. Each public factory method passes its values to create, and AppDialog turns
 * them into a single-button AlertDialog when it is shown. A null listener makes the button simply
 * close the dialog.
 */
package app.session.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

/**
 * The fragment dialogs DialogHelper shows: a message with an OK button, and a titled one with a
 * tinted icon whose only button carries the given text. The button runs the listener, if any.
 */
public class DialogFragmentFactory {

    public static DialogFragment createCustomDialog(String title, String buttonText, int icon, int iconBackground, DialogInterface.OnClickListener listener) {
        return create(title, null, buttonText, icon, iconBackground, listener);
    }

    /**
     * The dialog has no title and no listener, so OK only dismisses it.
     */
    public static DialogFragment createMessageDialog(String message, String okText) {
        return create(null, message, okText, 0, 0, null);
    }

    public static DialogFragment createConfirmDialog(String message, String okText, DialogInterface.OnClickListener listener) {
        return create(null, message, okText, 0, 0, listener);
    }

    /**
     * icon 0 means no icon; iconBackground is used as the tint color, not as a background.
     */
    private static DialogFragment create(String title, String message, String buttonText, int icon, int iconBackground, DialogInterface.OnClickListener listener) {
        AppDialog dialog = new AppDialog();
        dialog.title = title;
        dialog.message = message;
        dialog.buttonText = buttonText;
        dialog.icon = icon;
        dialog.iconBackground = iconBackground;
        dialog.listener = listener;
        // Without cancelation, back presses and outside touches are ignored, so the button is the
        // only way to close the dialog.
        dialog.setCancelable(false);
        return dialog;
    }

    public static class AppDialog extends DialogFragment {
        String title, message, buttonText;
        int icon, iconBackground;
        DialogInterface.OnClickListener listener;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // A null title or message leaves that part of the dialog out.
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setTitle(title).setMessage(message)
                    .setPositiveButton(buttonText, listener);
            if (icon != 0) {
                // mutate gives this drawable its own state, so the tint does not change other
                // users of the same resource.
                Drawable d = getActivity().getDrawable(icon).mutate();
                d.setTint(iconBackground);
                builder.setIcon(d);
            }
            return builder.create();
        }
    }
}
