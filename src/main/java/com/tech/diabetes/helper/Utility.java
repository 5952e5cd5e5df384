package com.tech.diabetes.helper;

import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.EditText;
import android.widget.TimePicker;

import com.tech.diabetes.R;

import java.util.Calendar;

public class Utility {

    /**
     * Shows a time picker starting at the current time and writes the chosen time into editText as
     * "hh:mm AM" / "hh:mm PM" (for example "09:05 PM"), the form the day adapters' checktimings parses.
     * Nothing is written if the picker is dismissed.
     */
    public static void setTime(Context context, final EditText editText) {
        Calendar now = Calendar.getInstance();
        TimePickerDialog mTimePicker = new TimePickerDialog(context, R.style.DialogTheme, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                int hour = hourOfDay % 12 == 0 ? 12 : hourOfDay % 12;
                editText.setText(String.format("%1$02d:%2$02d %3$s", hour, minute, hourOfDay < 12 ? "AM" : "PM"));
            }
        }, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), false);
        mTimePicker.show();
    }
}
