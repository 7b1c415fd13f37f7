package com.calrenor.dialogs;

import android.app.DialogFragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

/**
 * An OTP dialog: the code input limited to the OTP length, and a resend button the subclass
 * enables after otpRetryDuration seconds. Typing clears the input's error.
 */
public abstract class BaseOtpDialog extends DialogFragment implements TextWatcher {
    protected TextView resendButton;
    protected EditText otpInput;
    protected int otpLength;
    protected int otpRetryDuration;

    /**
     * Limits the input to the given number of digits; 0 or less leaves it unlimited.
     */
    public void setOtpLength(int length) {
        otpLength = length;
        otpInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        otpInput.setFilters(length > 0 ? new InputFilter[] {new InputFilter.LengthFilter(length)}
                : new InputFilter[0]);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() > 0) {
            otpInput.setError(null);
        }
    }
}
