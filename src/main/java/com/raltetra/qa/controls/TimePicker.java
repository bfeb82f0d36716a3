/*
 * A wheel-style time picker that lays out three NumberPicker wheels side by side: hour, minute and
 * an AM/PM wheel. The constructor builds the wheels from the current time, then reads the device's
 * 12/24-hour setting and calls applyHourView to set the hour wheel's range and value.
 * setIs24HourView and getHourOfDay share the is24HourView flag. getHourOfDay converts the wheels
 * back to 0-23, and setIs24HourView calls it before flipping the flag. The shown time therefore
 * survives a change of view.
 */
package com.raltetra.qa.controls;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Locale;

/**
 * Wheel style time picker: hour and minute, plus an AM/PM wheel in the 12-hour view. It starts on
 * the current time and in the device's 12/24-hour setting. Whatever the view, getHourOfDay()
 * returns 0-23.
 */
public class TimePicker extends LinearLayout {

    private static final String[] AM_PM = {"AM", "PM"};

    private NumberPicker npHour;
    private NumberPicker npMinute;
    private NumberPicker npAmPm;
    private boolean is24HourView;

    public TimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);

        Calendar now = Calendar.getInstance();

        npHour = new NumberPicker(context);
        npMinute = new NumberPicker(context);
        npMinute.setMinValue(0);
        npMinute.setMaxValue(59);
        npMinute.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return String.format(Locale.US, "%02d", value);
            }
        });
        npMinute.setValue(now.get(Calendar.MINUTE));

        npAmPm = new NumberPicker(context);
        npAmPm.setMinValue(0);
        npAmPm.setMaxValue(1);
        npAmPm.setDisplayedValues(AM_PM);

        // Weight 1 with zero width splits the row equally among the three wheels.
        LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
        addView(npHour, params);
        addView(npMinute, new LayoutParams(params));
        addView(npAmPm, new LayoutParams(params));

        is24HourView = DateFormat.is24HourFormat(context);
        // Must come after is24HourView is set, because the flag picks which hour range is applied.
        applyHourView(now.get(Calendar.HOUR_OF_DAY));
    }

    /**
     * Switches between 0-23 and 1-12 with AM/PM, keeping the chosen time.
     */
    public void setIs24HourView(boolean is24HourView) {
        if (this.is24HourView == is24HourView) {
            return;
        }
        // Read before the flag changes, since getHourOfDay interprets the wheels according to the
        // current view.
        int hourOfDay = getHourOfDay();
        this.is24HourView = is24HourView;
        applyHourView(hourOfDay);
    }

    private void applyHourView(int hourOfDay) {
        if (is24HourView) {
            npHour.setMinValue(0);
            npHour.setMaxValue(23);
            npHour.setValue(hourOfDay);
            npAmPm.setVisibility(View.GONE);
        } else {
            // Range is set before setValue so the value is placed within the new bounds.
            npHour.setMinValue(1);
            npHour.setMaxValue(12);
            // For example, 0 becomes 12 AM, 12 becomes 12 PM and 13 becomes 1 PM.
            int hour = hourOfDay % 12;
            npHour.setValue(hour == 0 ? 12 : hour);
            npAmPm.setValue(hourOfDay < 12 ? 0 : 1);
            npAmPm.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hour 0-23; in the 12-hour view 12 AM gives 0 and 12 PM gives 12.
     */
    public int getHourOfDay() {
        if (is24HourView) {
            return npHour.getValue();
        }
        // 12 PM gives 0 + 12 = 12, and 12 AM gives 0 + 0 = 0.
        return (npHour.getValue() % 12) + (npAmPm.getValue() == 1 ? 12 : 0);
    }

    public int getMinute() {
        return npMinute.getValue();
    }
}
