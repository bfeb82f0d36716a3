package com.raltetra.qa.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.raltetra.qa.controls.DatePicker;
import com.raltetra.qa.controls.TimePicker;

import java.util.Calendar;

/**
 * Date wheels above time wheels in one view, read back field by field through get(), like a
 * Calendar. Seconds cannot be picked: get(Calendar.SECOND) gives the seconds of the moment the
 * view was created.
 */
public class DateTimePicker extends LinearLayout {

    private DatePicker datePicker;
    private TimePicker timePicker;
    private Calendar mCalendar = Calendar.getInstance();

    public DateTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        datePicker = new DatePicker(context, null);
        timePicker = new TimePicker(context, null);
        addView(datePicker, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(timePicker, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Returns the given Calendar field (YEAR, MONTH, DAY_OF_MONTH, HOUR, HOUR_OF_DAY, MINUTE,
     * SECOND, AM_PM...) of the date and time now shown.
     */
    public int get(int field) {
        mCalendar.set(Calendar.YEAR, datePicker.getYear());
        mCalendar.set(Calendar.MONTH, datePicker.getMonth());
        mCalendar.set(Calendar.DAY_OF_MONTH, datePicker.getDay());
        mCalendar.set(Calendar.HOUR_OF_DAY, timePicker.getHourOfDay());
        mCalendar.set(Calendar.MINUTE, timePicker.getMinute());
        return mCalendar.get(field);
    }

    public void setIs24HourView(boolean is24HourView) {
        timePicker.setIs24HourView(is24HourView);
    }
}
