/*
 * Lets the user pick a time and writes it into an EditText and, for input fields, into the field's
 * stored value. The English locale is applied while the picker is open and restored on both cancel
 * and time set. setEditText must be called before the dialog closes, and setDragView is needed
 * whenever setTimeOnly(true) is used or a DATETIME field is edited. The picker opens at the
 * current time and uses 24-hour mode when the device does.
 */
package com.calrenor.dialogs;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.EditText;
import android.widget.TimePicker;

import com.calrenor.account.LocaleManager;
import com.calrenor.util.DateUtils;
import com.calrenor.sdk.apis.v3.fields.responses.GetDocumentFieldsResponse;
import com.calrenor.sdk.views.DragViews.InputFieldDragView;

import java.util.Calendar;
import java.util.Locale;

public class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {
    private InputFieldDragView dragView;
    private EditText editText;
    /**
     * When true, the picked time alone becomes the value; when false, the time is appended to a
     * date already in the field.
     */
    private boolean timeOnly = false;

    public void setEditText(EditText editText) {
        this.editText = editText;
    }

    public void setDragView(InputFieldDragView dragView) {
        this.dragView = dragView;
    }

    public void reset(String text) {
    }

    public void setTimeOnly(boolean timeOnly) {
        this.timeOnly = timeOnly;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        LocaleManager.getInstance().restoreLocale(getActivity());

        // Outside time-only mode, cancelling clears the whole text, not only the time part.
        if (!timeOnly) {
            editText.setText("");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LocaleManager.getInstance().applyEnglish(getActivity());

        // The initial hour and minute come from the current time, and HOUR_OF_DAY gives 0-23.
        final Calendar c = Calendar.getInstance(Locale.ENGLISH);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);

        return new TimePickerDialog(getActivity(), this, hour, minute,
                DateFormat.is24HourFormat(getActivity()));
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        LocaleManager.getInstance().restoreLocale(getActivity());

        String selectedMinute = "";

        // Both parts are zero-padded to two digits, so 9:05 becomes "09" and "05".
        if (minute < 10) {
            selectedMinute = "0" + minute;
        } else {
            selectedMinute = minute + "";
        }

        String selectedHour = "";

        if (hourOfDay < 10) {
            selectedHour = "0" + hourOfDay;
        } else {
            selectedHour = hourOfDay + "";
        }

        if (timeOnly) {
            // The value is built as HH:mm:ss, shown converted to the field's format and stored
            // unconverted; for example, 9:05 gives "09:05:00".
            String value = selectedHour + ":" + selectedMinute + ":00";
            value = DateUtils.convertDateFormat(value, "HH:mm:ss", ((GetDocumentFieldsResponse.InputField)dragView.getFieldResponse()).getFormat());
            editText.setText(value);
            ((GetDocumentFieldsResponse.InputField)dragView.getFieldResponse()).setValue(selectedHour + ":" + selectedMinute + ":00");
        } else if (dragView != null && ((GetDocumentFieldsResponse.InputField)dragView.getFieldResponse()).getFormatType().equalsIgnoreCase("DATETIME")) {
            // For DATETIME fields the time is appended to the field's stored value ("<stored>
            // 09:05:00"). The display text comes from DateUtils.reformatDateWithPattern, and the
            // combined string is saved back as the value.
            String time = selectedHour + ":" + selectedMinute + ":00";
            String dateTime = ((GetDocumentFieldsResponse.InputField)dragView.getFieldResponse()).getValue() + " " + time;
            String formattedDateTime = DateUtils.reformatDateWithPattern(dateTime, ((GetDocumentFieldsResponse.InputField)dragView.getFieldResponse()).getFormat(), "yyyy-MM-dd HH:mm:ss");
            editText.setText(formattedDateTime);
            ((GetDocumentFieldsResponse.InputField)dragView.getFieldResponse()).setValue(dateTime);
        } else {
            // Otherwise the time is appended to the EditText's current text after a space, for
            // example "<text> 14:30:00", and no field value is updated.
            String value = editText.getText() + " " + selectedHour + ":" + selectedMinute + ":00";
            editText.setText(value);
        }
    }
}
