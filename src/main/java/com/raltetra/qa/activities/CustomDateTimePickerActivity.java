/*
 * Shows a date and time picker pinned to the bottom of the screen and returns the choice as
 * yyyy-MM-dd HH:mm:ss text. onCreate keeps the caller's EditTextTag extra and wires the submit
 * button. A press writes the picked date and the 24-hour time into a Calendar, formats it, and
 * finishes with result code 101, carrying the string and the tag unchanged. onAttachedToWindow
 * then anchors the window to the bottom edge.
 */
package com.raltetra.qa.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.raltetra.qa.R;
import com.raltetra.qa.controls.DatePicker;
import com.raltetra.qa.controls.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Purpose : Used to Show date and time picker.
 */
public class CustomDateTimePickerActivity extends Activity {

    DatePicker datePicker;
    TimePicker timePicker;
    Button submitView;
    TextView timeView;
    Calendar mCalendar;
    /**
     * Static and shared; HH gives a 0–23 hour, and Locale.US fixes the digit style whatever the
     * device locale.
     */
    static SimpleDateFormat sdfForDynamicDateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    private String edtiTextTag = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_date_time_picker_activity);
        // Outside touches reach the windows behind, and the watch flag also reports them to this
        // activity.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        edtiTextTag = getIntent().getStringExtra("EditTextTag");
        // Starts at the current time, so the seconds in the result are the ones from when the
        // screen opened, because only hour and minute are overwritten later.
        mCalendar = Calendar.getInstance();
        Log.d("DEBUG", "custom date time picker called...");

        datePicker = (DatePicker) findViewById(R.id.datePicker);
        timePicker = (TimePicker) findViewById(R.id.timePicker);
        submitView = (Button) findViewById(R.id.get_time_btn);

        submitView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mCalendar.set(Calendar.YEAR, datePicker.getYear());
                // The month is copied unchanged into the zero-based Calendar.MONTH, so the picker
                // has to report months from 0.
                mCalendar.set(Calendar.MONTH, datePicker.getMonth());
                mCalendar.set(Calendar.DATE, datePicker.getDay());
                mCalendar.set(Calendar.HOUR_OF_DAY, timePicker.getHourOfDay());
                mCalendar.set(Calendar.MINUTE, timePicker.getMinute());
                Intent datePickerIntent = new Intent();
                datePickerIntent.putExtra("DateTimeInString", sdfForDynamicDateTime.format(mCalendar.getTime()));
                datePickerIntent.putExtra("EditTextTag", edtiTextTag);
                // Code 101 marks the date-time result; the date-only picker uses 102.
                setResult(101, datePickerIntent);
                finish();
            }
        });
    }


    /**
     * Back does nothing, so the picker can only close through submit.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Window window = getWindow();
        View decor = window.getDecorView();
        // The layout params exist only after attachment, so bottom gravity is applied here.
        WindowManager.LayoutParams p = (WindowManager.LayoutParams) decor.getLayoutParams();
        p.gravity = Gravity.BOTTOM;
        getWindowManager().updateViewLayout(decor, p);
    }

}
