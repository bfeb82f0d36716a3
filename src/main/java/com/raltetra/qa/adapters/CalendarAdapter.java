/*
 * Builds and draws a month grid for a date picker. refreshDays fills the static dayString list
 * with "yyyy-MM-dd" strings for whole weeks, starting with the tail of the previous month and
 * ending with the start of the next, and getView turns each string into a cell. How a cell looks
 * depends on a mode flag and selected start and end dates read from UtilityManager: days outside
 * the month and later days of today's month are greyed and made unclickable, the selected day gets
 * a border, and an indicator view shows for days found in items. In both modes getView casts the
 * context to CalendarView to call setButtonDisbled, so the adapter must be hosted there.
 */
package com.raltetra.qa.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raltetra.qa.R;
import com.raltetra.qa.activities.CalendarView;
import com.raltetra.qa.utils.UtilityManager;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class CalendarAdapter extends BaseAdapter {
    private static final String COLOR_CODE_FIRST = "#a3b8cc";
    private static final String COLOR_CODE_SECOND = "#000000";
    private static final String DATE_FORMATE = "yyyy-MM-dd";
    /**
     * Static, so every instance shares one grid; each constructor and each refreshDays call clears
     * and refills it.
     */
    private static List<String> dayString;
    int maxP;
    int calMaxP;
    int mnthlength;
    String itemvalue;
    String flag;
    int maxWeeknumber;
    int lastWeekDay;
    int leftDays;
    int firstDay;
    private Calendar month;
    private GregorianCalendar pmonth; // calendar instance for previous month

    /**
     * calendar instance for previous month for getting complete view
     */
    private GregorianCalendar pmonthmaxset;
    private Context mContext;
    private List<String> items;
    private View previousView;
    String curentDateString;
    DateFormat df;
    /**
     * Kept as fields: date1 to date4 are set while a cell is bound and read again later in the
     * same getView call when deciding whether the indicator shows.
     */
    Date date1 = null;
    Date date2 = null;
    Date date3 = null;
    Date date4 = null;


    /**
     * Sets day 1 on the calendar it was given, which is the caller's own object, and makes US the
     * default locale for the whole process before creating the date format, so the format follows
     * US conventions.
     */
    public CalendarAdapter(Context c, GregorianCalendar monthCalendar) {
        CalendarAdapter.dayString = new ArrayList<>();
        Locale.setDefault(Locale.US);
        month = monthCalendar;
        mContext = c;
        month.set(Calendar.DAY_OF_MONTH, 1);
        items = new ArrayList<>();
        df = new SimpleDateFormat(DATE_FORMATE);
        curentDateString = df.format(new Date());
        refreshDays();
    }

    public static List<String> getDayString() {
        return dayString;
    }

    public static void setDayString(List<String> dayString) {
        CalendarAdapter.dayString = dayString;
    }

    /**
     * Pads one-character entries with a zero, "5" becoming "05", by writing into the given list,
     * which must allow set, and then keeps that list; refreshDays clears items, so calling it
     * after setItems empties the list passed here.
     */
    public void setItems(List<String> items) {
        for (int i = 0; i != items.size(); i++) {
            if (items.get(i).length() == 1) {
                items.set(i, "0" + items.get(i));
            }
        }
        this.items = items;
    }

    public int getCount() {
        return dayString.size();
    }


    public Object getItem(int position) {
        return dayString.get(position);
    }


    public long getItemId(int position) {
        return 0;
    }

    // create a new view for each item referenced by the Adapter
    public View getView(int position, View convertView, ViewGroup parent) {

        final View row;
        // No holder is used, so the two child views are looked up on every bind.
        if (convertView == null) {

            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.calendar_item, null);

        } else {
            row = convertView;
        }


        TextView dayView = (TextView) row.findViewById(R.id.date);
        View view = (View) row.findViewById(R.id.view_path);
        String[] separatedTime = dayString.get(position).split("-");

        String weekDay = separatedTime[2].replaceFirst("^0*", ""); // taking last
        // part of
        // date.
        // ie; 2
        // from
        // 2012-12-02.
        if (Integer.parseInt(weekDay) > 1 && position < firstDay) {
            dayView.setTextColor(Color.parseColor(COLOR_CODE_FIRST));
            dayView.setClickable(false);
            dayView.setFocusable(false);
        } else if (Integer.parseInt(weekDay) < 7 && position > 28) {
            dayView.setTextColor(Color.parseColor(COLOR_CODE_FIRST));
            dayView.setClickable(false);
            dayView.setFocusable(false);
        } else {
            // applying the text colour selector to days of the current month.
            ColorStateList colorStateList = null;
            XmlResourceParser parser = null;
            // The colour selector is read from XML for every current-month cell; the parser is
            // closed in finally, and on failure the text colour is left unchanged.
            try {
                parser = mContext.getResources().getXml(R.drawable.text_selctor);
                colorStateList = ColorStateList.createFromXml(mContext.getResources(), parser);
            } catch (Exception e) {
                Log.d("EXCEPTION", e.toString(), e);
            } finally {
                if (parser != null) {
                    parser.close();
                }
            }

            // If Color State list is not null set TextColorList
            if (colorStateList != null)
                dayView.setTextColor(colorStateList);

        }
        String[] separatedEndDate;
        String[] separatedBackDate;
        int dateVisitorPlaceEnd;
        int dateCurrentEnd;
        int monthVisitorPlaceEnd;
        int monthCurrentEnd;
        SimpleDateFormat format;


        // Start mode: marks the chosen start date and greys the days after today in today's month.
        if ("start".equals(UtilityManager.getFlag())) {
            separatedEndDate = dayString.get(position).split("-");
            separatedBackDate = curentDateString.split("-");
            dateVisitorPlaceEnd = Integer.parseInt(separatedEndDate[2].replaceFirst("^0*", ""));


            format = new SimpleDateFormat("yyyy-MM-dd");
            try {
                date3 = format.parse(dayString.get(position));
                date4 = format.parse(UtilityManager.getSelectedStartDate());
            } catch (ParseException e) {
                Log.e("EXCEPTION", e.toString(), e);
            }


            // Non-matching cells are reset to the plain background because a recycled row may
            // still carry the selected one.
            if (dayString.get(position).equals(UtilityManager.getSelectedStartDate())) {
                dayView.setTextColor(Color.parseColor(COLOR_CODE_SECOND));
                setSelected(row);
                previousView = row;
            } else {
                row.setBackgroundResource(R.drawable.list_item_background);
            }

            // Position firstDay minus one always holds day 1 of the shown month, so in start mode
            // that cell is given the border too; setSelected clears the border on the row selected
            // before it, so the row selected last is the one that keeps it.
            if (position == firstDay - 1) {
                dayView.setTextColor(Color.parseColor(COLOR_CODE_SECOND));
                setSelected(row);
                previousView = row;
            }

            dateCurrentEnd = Integer.parseInt(separatedBackDate[2].replaceFirst("^0*", ""));
            monthVisitorPlaceEnd = Integer.parseInt(separatedEndDate[1].replaceFirst("^0*", ""));
            monthCurrentEnd = Integer.parseInt(separatedBackDate[1].replaceFirst("^0*", ""));
            // Uses the year, month and day numbers: it greys out cells in the current year and
            // month whose day is after today's.
            if ((dateVisitorPlaceEnd > dateCurrentEnd) && (monthVisitorPlaceEnd == monthCurrentEnd)
                    && separatedEndDate[0].equals(separatedBackDate[0])) {
                dayView.setTextColor(Color.parseColor(COLOR_CODE_FIRST));
                dayView.setClickable(false);
                dayView.setFocusable(false);
                row.setBackgroundResource(R.drawable.list_item_background_normal);
            }


            // Once today's cell is bound, setButtonDisbled(true) is called on the host and the
            // shared flag is cleared, so the setButtonDisbled(false) call below stops firing until
            // something else sets the flag back.
            if (dayString.get(position).equals(curentDateString)) {
                ((CalendarView) mContext).setButtonDisbled(true);
                UtilityManager.setEnabled(false);
            }

            if (UtilityManager.isEnabled()) {
                ((CalendarView) mContext).setButtonDisbled(false);
            }

        }

        // End mode: marks the chosen end date, greys later days of today's month and greys every
        // day before the selected start date.
        if ("enddate".equals(UtilityManager.getFlag())) {
            separatedEndDate = dayString.get(position).split("-");
            separatedBackDate = curentDateString.split("-");

            format = new SimpleDateFormat("yyyy-MM-dd");
            try {
                // date1 is the cell's date and date2 the selected start date; both are read below,
                // in the greying check and the indicator check.
                date1 = format.parse(dayString.get(position));
                date2 = format.parse(UtilityManager.getSelectedStartDate());
            } catch (ParseException e) {
                Log.e("EXCEPTION", e.toString(), e);
            }


            if (dayString.get(position).equals(UtilityManager.getSelectedEndDate())) {
                dayView.setTextColor(Color.parseColor(COLOR_CODE_SECOND));
                setSelected(row);
                previousView = row;
            } else
                row.setBackgroundResource(R.drawable.list_item_background);


            // Same rule as in start mode, nested: if today is day 10, a cell for day 15 of the
            // same month and year is greyed, while day 5 of the next month is not, because its
            // month differs.
            if ((Integer.parseInt(separatedEndDate[0]) == Integer.parseInt(separatedBackDate[0]))) {
                dateVisitorPlaceEnd = Integer.parseInt(separatedEndDate[2].replaceFirst("^0*", ""));
                dateCurrentEnd = Integer.parseInt(separatedBackDate[2].replaceFirst("^0*", ""));
                if (dateVisitorPlaceEnd > dateCurrentEnd) {
                    monthVisitorPlaceEnd = Integer.parseInt(separatedEndDate[1].replaceFirst("^0*", ""));
                    monthCurrentEnd = Integer.parseInt(separatedBackDate[1].replaceFirst("^0*", ""));

                    if (monthVisitorPlaceEnd == monthCurrentEnd) {
                        dayView.setTextColor(Color.parseColor(COLOR_CODE_FIRST));
                        dayView.setClickable(false);
                        dayView.setFocusable(false);
                        row.setBackgroundResource(R.drawable.list_item_background_normal);
                    }
                }
            }

            // Greying days before the selected start keeps the end date from being picked earlier
            // than the start; this relies on both dates having parsed.
            if (date1.before(date2)) {

                dayView.setTextColor(Color.parseColor(COLOR_CODE_FIRST));
                dayView.setClickable(false);
                dayView.setFocusable(false);
                row.setBackgroundResource(R.drawable.list_item_background_normal);
            }


            if (dayString.get(position).equals(curentDateString)) {
                ((CalendarView) mContext).setButtonDisbled(true);
                UtilityManager.setEnabledEnd(false);
            }

            if (UtilityManager.isEnabledEnd()) {
                ((CalendarView) mContext).setButtonDisbled(false);
            }
        }

        dayView.setText(weekDay);

        String dayItem = dayString.get(position);
        if (dayItem.length() == 1) {
            dayItem = "0" + dayItem;
        }
        String currentMonth = "" + (month.get(Calendar.MONTH) + 1);
        if (currentMonth.length() == 1) {
            currentMonth = "0" + currentMonth;
        }

        // The indicator view shows only for cells whose date string is in items; in both modes it
        // stays hidden for days before the selected start date, or when the selected start and end
        // fall within the same day.
        if (dayItem.length() > 0) {
            if (items != null) {
                if (items.contains(dayItem)) {

                    Date startTripDate = null;
                    Date endTripDate = null;

                    try {
                        startTripDate = df.parse(UtilityManager.getSelectedStartDate());
                        endTripDate = df.parse(UtilityManager.getSelectedEndDate());

                    } catch (ParseException exception) {
                        Log.e("EXCEPTION", exception.toString(), exception);
                    }

                    for (int i = 0; i < items.size(); i++) {
                        if (items.get(i).contains(dayItem)) {

                            // getting difference between start trip date and end trip date (To check 0 difference between them or not)

                            if ("enddate".equals(UtilityManager.getFlag())) {
                                if (this.date1.before(date2)) {
                                    view.setVisibility(View.INVISIBLE);
                                } else if ((endTripDate.getTime() - startTripDate.getTime()) / (60*60*1000 * 24) == 0) {
                                    view.setVisibility(View.INVISIBLE);
                                } else {
                                    view.setVisibility(View.VISIBLE);
                                }

                            } else if ("start".equals(UtilityManager.getFlag())) {

                                if (date3.before(date4)) {
                                    view.setVisibility(View.INVISIBLE);
                                } else if ((endTripDate.getTime() - startTripDate.getTime()) / (60*60*1000 * 24) == 0) {
                                    view.setVisibility(View.INVISIBLE);

                                } else {
                                    view.setVisibility(View.VISIBLE);
                                }

                            } else {
                                view.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                } else {
                    view.setVisibility(View.INVISIBLE);
                }
            } else {
                view.setVisibility(View.INVISIBLE);
            }
        } else {
            view.setVisibility(View.INVISIBLE);
        }

        return row;
    }


    /**
     * Restores the plain background on the row selected before, then borders the given row and
     * remembers it, so the border moves from row to row instead of piling up.
     */
    public View setSelected(View view) {
        if (previousView != null) {
            previousView.setBackgroundResource(R.drawable.list_item_background);
        }
        previousView = view;
        view.setBackgroundResource(R.drawable.ll_border_selected);
        return view;
    }

    /**
     * Fills dayString with maxWeeknumber times 7 consecutive dates starting at day calMaxP plus
     * one of the previous month; for a 30-day month starting on a Wednesday, spanning 5 weeks and
     * following a 31-day month, this gives 35 cells: 29 to 31 of the previous month, 1 to 30, then
     * 1 and 2 of the next.
     */
    public void refreshDays() {
        // clear items
        items.clear();
        dayString.clear();
        Locale.setDefault(Locale.US);
        pmonth = (GregorianCalendar) month.clone();
        // month start day. ie; sun, mon, etc
        firstDay = month.get(Calendar.DAY_OF_WEEK);
        // finding number of weeks in current month.
        maxWeeknumber = month.getActualMaximum(Calendar.WEEK_OF_MONTH);
        // allocating maximum row number for the gridview.

        mnthlength = maxWeeknumber * 7;
        // getMaxP must run before pmonthmaxset is cloned, since it is what moves pmonth to the
        // previous month.
        maxP = getMaxP(); // previous month maximum day 30,31,28....
        calMaxP = maxP - (firstDay - 1);// calendar offday starting 24,25 ...
        // 29,30,31,1,2,3....
        // Calendar instance for getting a complete gridview including the three month's (previous,current,next) dates.
        pmonthmaxset = (GregorianCalendar) pmonth.clone();
        // setting the start date as previous month's required date.
        pmonthmaxset.set(Calendar.DAY_OF_MONTH, calMaxP + 1);
        for (int n = 0; n < mnthlength; n++) {

            itemvalue = df.format(pmonthmaxset.getTime());
            pmonthmaxset.add(Calendar.DATE, 1);
            dayString.add(itemvalue);

        }
    }


    /**
     * Moves pmonth, a copy of month on day 1, to the previous month and returns that month's
     * length: for January it jumps to December of the year before, otherwise the month number
     * drops by one; staying on day 1 avoids a roll-over such as day 31 in a 30-day month.
     */
    private int getMaxP() {
        int daysInPreviousMonth;

        if (month.get(Calendar.MONTH) == month
                .getActualMinimum(Calendar.MONTH)) {
            pmonth.set((month.get(Calendar.YEAR) - 1),
                    month.getActualMaximum(Calendar.MONTH), 1);
        } else {
            pmonth.set(Calendar.MONTH, month.get(Calendar.MONTH) - 1);
        }
        // calculating maximum no.of days in previous month
        daysInPreviousMonth = pmonth.getActualMaximum(Calendar.DAY_OF_MONTH);

        return daysInPreviousMonth;
    }

}
