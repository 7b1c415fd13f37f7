package com.calrenor.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Message with one button; the button dismisses and then calls the optional listener.
 */
public class MessageDialog extends AlertDialog {

    public MessageDialog(Activity activity, String message, String buttonText) {
        this(activity, message, buttonText, null);
    }

    public MessageDialog(Activity activity, String message, String buttonText, DialogInterface.OnClickListener listener) {
        super(activity);
        setMessage(message);
        setCancelable(false);
        setButton(BUTTON_POSITIVE, buttonText, listener);
    }
}
