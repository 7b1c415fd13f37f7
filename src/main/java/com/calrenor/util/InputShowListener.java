/*
 * Runs when the input dialog appears. It publishes the dialog's button through
 * DialogUtils.inputOkButton so the text watcher can toggle it, swaps its click handling for
 * ConfirmClickListener and starts it disabled.
 */
package com.calrenor.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.calrenor.core.callbacks.InputCallback;

class InputShowListener implements DialogInterface.OnShowListener {
    final AlertDialog dialog;
    final Activity activity;
    final InputCallback callback;
    final EditText input;

    InputShowListener(AlertDialog alertDialog, EditText editText, Activity activity, InputCallback inputCallback) {
        this.dialog = alertDialog;
        this.input = editText;
        this.activity = activity;
        this.callback = inputCallback;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        // Setting the click listener after show stops a click from dismissing the dialog before
        // validation runs.
        DialogUtils.inputOkButton = this.dialog.getButton(-1);
        DialogUtils.inputOkButton.setOnClickListener(new ConfirmClickListener(this, dialogInterface));
        DialogUtils.inputOkButton.setEnabled(false);
    }
}
