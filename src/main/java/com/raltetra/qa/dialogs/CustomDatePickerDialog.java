/*
 * Shows a date picker that starts at the current date and, on Set, writes the chosen day as
 * yyyy-MM-dd into an EditText found by tag inside a given layout. The picker's change listener
 * keeps the chosen year, month and day in fields that onClick reads.
 */
package com.raltetra.qa.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.raltetra.qa.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CustomDatePickerDialog extends Dialog implements View.OnClickListener {
    private Button mBtnOk;
    private Button mBtnCancel;
    private EditText edit;
    Calendar calendar = Calendar.getInstance();
    SimpleDateFormat sdfForDynamicDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    @SuppressWarnings("deprecation")
    public CustomDatePickerDialog(Context context, Object object, LinearLayout linset) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_date_dialog);
        // The target field is looked up once here by the tag object passed in; Set later writes
        // into whatever view this lookup returned.
        edit = (EditText) linset.findViewWithTag(object);
        mBtnOk = (Button) findViewById(R.id.btn_SetDate);
        mBtnCancel = (Button) findViewById(R.id.btn_CancelDialog);
        datePicker = (DatePicker) findViewById(R.id.dialog_datepicker);
        mBtnOk.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
        calendar.setTime(new Date());
        // init the date picker with the current date values
        mYear = calendar.get(Calendar.YEAR);
        mMonth = calendar.get(Calendar.MONTH);
        mDay = calendar.get(Calendar.DAY_OF_MONTH);
        mHour = calendar.get(Calendar.HOUR_OF_DAY);
        mMinute = calendar.get(Calendar.MINUTE);
        mSeconds = calendar.get(Calendar.SECOND);

        // Only changes made after this point reach dateChanged; until the user moves the picker,
        // the fields keep the calendar values read above.
        datePicker.init(mYear, mMonth, mDay, dateChanged);
    }

    DatePicker datePicker;

    // variables to save user selected date and time
    int mYear, mMonth, mDay, mHour, mMinute, mSeconds;

    // callback to receive the date values
    DatePicker.OnDateChangedListener dateChanged = new DatePicker.OnDateChangedListener() {

        @Override
        public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            mYear = year;
            mMonth = monthOfYear;
            mDay = dayOfMonth;

        }
    };

    /**
     * Only calls super; it sets no layout, views or listeners.
     */
    public CustomDatePickerDialog(Context context, int themeResId) {
        super(context);
    }

    @Override
    public void onClick(View v) {

        if (v == mBtnOk) {
            // Starts from the current time and replaces only year, month and day. Calendar months
            // are zero-based, like the picker's, so month index 2 formats as 03.
            Calendar c = Calendar.getInstance();
            c.set(Calendar.YEAR, mYear);
            c.set(Calendar.MONTH, mMonth);
            c.set(Calendar.DAY_OF_MONTH, mDay);
            edit.setText(sdfForDynamicDate.format(c.getTime()));
            dismiss();

        } else if (v == mBtnCancel) {
            dismiss();
        }
    }

}
