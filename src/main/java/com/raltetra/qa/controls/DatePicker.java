package com.raltetra.qa.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.DateFormatSymbols;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

/**
 * Wheel style date picker: month, day and year side by side, starting on today's date. The
 * month is 0-based like Calendar.MONTH, so the getters can be handed straight to
 * Calendar.set(). The day wheel follows the length of the chosen month.
 */
public class DatePicker extends LinearLayout {

    private static final int MIN_YEAR = 1900;
    private static final int MAX_YEAR = 2100;

    private NumberPicker npMonth;
    private NumberPicker npDay;
    private NumberPicker npYear;

    public DatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);

        Calendar today = Calendar.getInstance();

        npMonth = new NumberPicker(context);
        npMonth.setMinValue(0);
        npMonth.setMaxValue(11);
        // getShortMonths() has a 13th, empty entry for lunar calendars; only the 12 months are shown.
        npMonth.setDisplayedValues(Arrays.copyOf(new DateFormatSymbols(Locale.US).getShortMonths(), 12));
        npMonth.setValue(today.get(Calendar.MONTH));

        npDay = new NumberPicker(context);
        npDay.setMinValue(1);

        npYear = new NumberPicker(context);
        npYear.setMinValue(MIN_YEAR);
        npYear.setMaxValue(MAX_YEAR);
        npYear.setWrapSelectorWheel(false);
        npYear.setValue(today.get(Calendar.YEAR));

        updateDayRange();
        npDay.setValue(today.get(Calendar.DAY_OF_MONTH));

        NumberPicker.OnValueChangeListener monthYearChanged = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDayRange();
            }
        };
        npMonth.setOnValueChangedListener(monthYearChanged);
        npYear.setOnValueChangedListener(monthYearChanged);

        LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
        addView(npMonth, params);
        addView(npDay, new LayoutParams(params));
        addView(npYear, new LayoutParams(params));
    }

    /**
     * Limits the day wheel to the days of the chosen month and year; a day past the end is pulled
     * back to the last day (31 January moved to February gives 28 or 29).
     */
    private void updateDayRange() {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(npYear.getValue(), npMonth.getValue(), 1);
        int lastDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        int day = npDay.getValue();
        npDay.setMaxValue(lastDay);
        if (day > lastDay) {
            npDay.setValue(lastDay);
        }
    }

    public int getYear() {
        return npYear.getValue();
    }

    /**
     * 0 for January to 11 for December, as Calendar.MONTH expects.
     */
    public int getMonth() {
        return npMonth.getValue();
    }

    public int getDay() {
        return npDay.getValue();
    }
}
