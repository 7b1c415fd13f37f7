/*
 * Handles clicks on the input dialog's confirm button. Text that parses to zero puts an error on
 * the field and leaves the dialog open; otherwise the dialog is dismissed first and then the raw
 * text is passed to the callback.
 */
package com.calrenor.util;

import android.content.DialogInterface;
import android.view.View;

import com.calrenor.core.AppStrings;

class ConfirmClickListener implements View.OnClickListener {
    final InputShowListener outer;
    final DialogInterface dialogInterface;
    ConfirmClickListener(InputShowListener outer, DialogInterface dialogInterface) {
        this.outer = outer;
        this.dialogInterface = dialogInterface;
    }

    @Override
    public void onClick(View v) {
        if (Integer.parseInt(this.outer.input.getText().toString()) == 0) {
            this.outer.input.setError(this.outer.activity.getString(AppStrings.zeroValueError));
            return;
        }
        this.dialogInterface.dismiss();
        this.outer.callback.onInput(this.outer.input.getText().toString());
    }
}
