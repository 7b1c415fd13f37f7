/*
 * Static entry points that build and show the SDK's dialogs: a confirm dialog, info and error
 * messages, a numeric input dialog and a message dialog fragment. The input dialog is split across
 * three classes that share the static inputOkButton. This class builds the dialog and a text
 * watcher, InputShowListener assigns and disables the button when the dialog appears, and
 * ConfirmClickListener validates and delivers the value on click. The watcher therefore depends on
 * onShow having run before it toggles the button.
 */
package com.calrenor.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.calrenor.core.AppStrings;
import com.calrenor.core.IdRes;
import com.calrenor.core.LayoutRes;
import com.calrenor.account.BrandingController;
import com.calrenor.core.callbacks.InputCallback;
import com.calrenor.dialogs.MessageDialog;
import com.calrenor.dialogs.MessageDialog2;
import com.calrenor.sdk.activities.DocumentSigningActivity;

public class DialogUtils {
    /**
     * Set by InputShowListener.onShow each time an input dialog appears, so it refers to the
     * button of the most recently shown input dialog.
     */
    static Button inputOkButton;

    public static void showConfirmDialog(
            final Activity activity,
            String title,
            String message,
            boolean isCancelable,
            String negativeButtonName,
            String positiveButtonName,
            DialogInterface.OnClickListener listener) {
        androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(activity);

        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setCancelable(isCancelable);
        // Cancel only dismisses; only the positive button reaches the caller's listener.
        alertDialogBuilder.setNegativeButton(negativeButtonName, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialogBuilder.setPositiveButton(positiveButtonName, listener);

        androidx.appcompat.app.AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    public static void showInfoDialog(Activity activity, String message) {
        // Skipping finishing or destroyed activities avoids adding a window to an activity that
        // can no longer host one, which Android rejects with an exception.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        new MessageDialog(activity, message, activity.getString(AppStrings.ok)).show();
    }

    public static void showInfoDialogWithListener(Activity activity, String message, DialogInterface.OnClickListener listener) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        new MessageDialog(activity, message, activity.getString(AppStrings.ok), listener).show();
    }

    public static void showErrorDialog(Context context, String title, String message) {
        // Unlike the info dialogs, this has no activity-state check. The OK button has no
        // listener, so it only closes the dialog.
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        SpannableString spannableString = new SpannableString(title);
        // The span covers the whole title so all of it is drawn in the branding title color.
        spannableString.setSpan(new ForegroundColorSpan(BrandingController.getTitleColor()), 0, title.length(), 33);
        dialog.setTitle(spannableString);
        dialog.setMessage(message)
                .setPositiveButton(context.getString(AppStrings.ok), null);
        AlertDialog dialogElement = dialog.create();
        dialogElement.show();
    }

    public static void showInputDialog(final Activity activity, String message, final InputCallback callback) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);

        String title = activity.getResources().getString(AppStrings.inputDialogTitle).toUpperCase();
        SpannableString spannableString = new SpannableString(title);
        spannableString.setSpan(new ForegroundColorSpan(BrandingController.getTitleColor()), 0, title.length(), 33);
        alertDialogBuilder.setTitle(spannableString);

        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogView = inflater.inflate(LayoutRes.inputDialog, null);
        alertDialogBuilder.setView(dialogView);

        final EditText input = (EditText) dialogView.findViewById(IdRes.inputValue);
        // A longer initial value may be appended with three characters, after which input is limited to two
        if (message.length() > 2) {
            // The LengthFilter also applies to append, so a message of "1234" shows "123".
            // Messages of one or two characters get no length filter at all.
            input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
        }
        input.append(message);
        if (message.length() > 2) {
            input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2)});
        }
        // A lone "0" typed as the first character is cleared. That setText re-enters this callback
        // with empty text, which disables OK; any other non-empty text enables it.
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (start == 0 && s.toString().equals("0")) {
                    input.setText("");
                } else if (input.getText().toString().length() == 0) {
                    inputOkButton.setEnabled(false);
                } else {
                    inputOkButton.setEnabled(true);
                }
            }

            public void afterTextChanged(Editable ed) {
            }
        });

        // The null listener is a placeholder: InputShowListener replaces the button's click
        // handler after show, so a zero value can keep the dialog open.
        alertDialogBuilder.setPositiveButton(activity.getResources().getString(AppStrings.confirm).toUpperCase(), null);
        alertDialogBuilder.setNegativeButton(AppStrings.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        final AlertDialog inputDialog = alertDialogBuilder.create();
        inputDialog.getWindow().setSoftInputMode(4);
        // OK starts disabled once shown, so a prefilled message cannot be confirmed until the user
        // edits the text.
        inputDialog.setOnShowListener(new InputShowListener(inputDialog, input, activity, callback));

        inputDialog.show();
    }

    public static void showTitledMessageFragment(DocumentSigningActivity activity, String title, String message, boolean auto_update_place_holder) {
        FragmentTransaction fragmentTransaction = activity.getFragmentManager().beginTransaction();
        DialogFragment dialog = new MessageDialog2();
        // Any MessageDialog2 already shown under the same tag is removed in the same transaction,
        // so only one is visible; addToBackStack lets Back undo the transaction.
        Fragment prev = activity.getFragmentManager().findFragmentByTag(MessageDialog2.class.getCanonicalName());
        if (prev != null) {
            fragmentTransaction.remove(prev);
        }
        fragmentTransaction.addToBackStack(null);

        Bundle argument = new Bundle();
        argument.putString("message", message);
        argument.putString("title", title);
        argument.putBoolean("auto_update_place_holder", auto_update_place_holder);
        dialog.setArguments(argument);
        dialog.show(fragmentTransaction, MessageDialog2.class.getCanonicalName());
    }
}
