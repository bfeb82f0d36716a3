/*
 * Lets the user pick a transaction-history date range and then loads top-up or refund records for
 * it. The range comes from the last-day, last-week or custom presets, or from two calendar
 * pickers. Each preset computes a start and end Date; prepareCalanderControl turns them into label
 * text and the shared UtilityManager selection; and setReport builds a GetReport or
 * GetRefundReport request from the strpreviousDate and strcurrentDate timestamps. Picker results
 * come back through onActivityResult, which rereads the UtilityManager selection and rebuilds the
 * request through the current OnDateChangeListener. The submit button closes the sliding layer and
 * runs the prepared request, and a non-empty result is stored in the local database and shown by a
 * TopupTransactionListFragment placed in the report container.
 */
package com.raltetra.qa.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltetra.qa.R;
import com.raltetra.qa.activities.CalendarView;
import com.raltetra.qa.activities.MyApplication;
import com.raltetra.qa.activities.TransactionHistoryActivity;
import com.raltetra.qa.entities.DstGetReportDetail;
import com.raltetra.qa.entities.RefundTransaction;
import com.raltetra.qa.entities.TransactionReportEntity;
import com.raltetra.qa.interfaces.GetRefundReportListener;
import com.raltetra.qa.interfaces.GetReportListener;
import com.raltetra.qa.interfaces.OnDateChangeListener;
import com.raltetra.qa.utils.GetRefundReport;
import com.raltetra.qa.utils.GetReport;
import com.raltetra.qa.utils.UtilityManager;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Every clickable view in the layout goes to the single onClick handler below, where the view id
 * selects the action.
 */
public class TopupTransactionFragment extends BaseFragmentForTransactionHistory implements View.OnClickListener, Serializable {
    /**
     * START_DATE and END_DATE serve both as the "Type" value that tells the CalendarView which end
     * is being picked and as the extra keys carrying the current yyyy-MM-dd strings.
     */
    private static final String START_DATE = "startdate";
    private static final String END_DATE = "enddate";
    /**
     * Full timestamp pattern used for the request strings strcurrentDate and strpreviousDate and
     * for the dates saved in transactionReportEntity; getingStates parses them back with this same
     * pattern.
     */
    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Date-only pattern shared with UtilityManager's selected dates and the per-day strings sent
     * to the calendar; the split on "-" and substring(2, 4) elsewhere in this class rely on its
     * yyyy-MM-dd order.
     */
    SimpleDateFormat formatterForCalander = new SimpleDateFormat("yyyy-MM-dd");
    private static final long serialVersionUID = 1L;
    /**
     * Default request objects; setReport replaces them with ones carrying the current range, and
     * submit runs whichever was built last.
     */
    GetReport getReport = new GetReport();
    GetRefundReport getRefundReport = new GetRefundReport();
    private View rootView;
    private TransactionHistoryActivity transactionHistoryActivity;
    private TextView reportAccHolderName;
    private TextView lastDay, lastWeek, custom;
    /**
     * Tag of the active preset, one of "lastDay", "lastWeek" or "CustomSearch"; getingStates
     * matches these same strings when restoring, and the tag is passed to the list fragment as
     * "From".
     */
    private String from = "";
    /**
     * strcurrentDate is the end of the range and strpreviousDate the start, both in the formatter
     * pattern; these are the values setReport hands to the request.
     */
    String strcurrentDate = "", strpreviousDate = "";
    private TextView tvMainStartDate, tvMainEndDate;
    private static final String CURRENT_DATE = "Current Date:";
    private static final String PREVIOUS_DATE = "\nPrevious Date:";

    /**
     * Replaced in onActivityCreated by the activity's entity for module "1"; until then this fresh
     * instance is the one in place during the first preset run.
     */
    TransactionReportEntity transactionReportEntity = new TransactionReportEntity();
    private Button btnSubmit;

    /**
     * Label pieces for the two date boxes: two-digit day, three-letter upper-case weekday, and
     * upper-case month followed by an apostrophe and a two-digit year.
     */
    private String tvStartDate = null, tvEndDate = null, tvEndday = null, tvStartDay = null, tvStartMonthYear = null,
            tvEndMonthYear = null;
    private LinearLayout llStartdate = null, llEnddate = null;
    /**
     * Static, so the getters below give other classes the views of whichever instance ran init
     * last.
     */
    private static LinearLayout llStartDate, llEndDate;
    /**
     * yyyy-MM-dd copies of the shared UtilityManager selection; onClick splits them into year,
     * month and day for the calendar.
     */
    private String startDate = "", endDate = "";
    /**
     * Each preset sets this to a listener that rebuilds the request with counter 0;
     * onActivityResult calls it after a date is picked.
     */
    OnDateChangeListener onDateChangeListener;
    /**
     * Every day of the selected range as one yyyy-MM-dd string each, rebuilt on each click and
     * sent to the calendar as "Dates".
     */
    List<String> dates = new ArrayList<>();
    private String finalStartDate = "", finalEndDate = "";

    /**
     * Finds and wires the views, then starts in the last-week state by highlighting that button
     * and running initLastWeekReport with no dates, so it uses its own default range.
     * transactionHistoryActivity must be assigned before the selector call, because the selectors
     * read their colours through it.
     */
    private void init(View view) {
        btnSubmit = view.findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(this);
        reportAccHolderName = view.findViewById(R.id.report_acc_holder_name);
        lastDay = view.findViewById(R.id.last_day);
        lastWeek = view.findViewById(R.id.last_week);
        custom = view.findViewById(R.id.custom);

        lastDay.setOnClickListener(this);
        lastWeek.setOnClickListener(this);
        custom.setOnClickListener(this);

        tvMainStartDate = view.findViewById(R.id.tvMainStartDate);
        tvMainEndDate = view.findViewById(R.id.tvMainEndDate);

        llStartdate = view.findViewById(R.id.ll_start_date);
        llEnddate = view.findViewById(R.id.ll_end_date);
        llStartDate = view.findViewById(R.id.ll_startDate);
        llEndDate = view.findViewById(R.id.ll_endDate);

        llEnddate.setOnClickListener(this);
        llStartdate.setOnClickListener(this);

        transactionHistoryActivity = (TransactionHistoryActivity) getActivity();

        setButtonSelectorForLastWeek();
        initLastWeekReport(null, null);
    }

    /**
     * Restores a saved selection once: the first-time flag is cleared before anything else, so
     * later calls do nothing. The stored timestamps are parsed with formatter, and if either fails
     * to parse, both fall back to the current moment. The stored tag then picks which preset to
     * highlight and rerun with those dates; an unknown tag restores nothing.
     */
    public void getingStates() {
        if (transactionReportEntity.isFirstTime()) {
            transactionReportEntity.setFirstTime(false);
            Date startDate, endDate;
            try {
                startDate = formatter.parse(transactionReportEntity.getStartDate());
                endDate = formatter.parse(transactionReportEntity.getEndDate());
            } catch (ParseException e) {
                startDate = new Date();
                endDate = new Date();
                Log.e("EXCEPTION", e.toString(), e);
            }
            if (transactionReportEntity.getFrom().equals("lastDay")) {
                setButtonSelectorForLastDay();
                initLastDayReport(startDate, endDate);
            } else if (transactionReportEntity.getFrom().equals("lastWeek")) {
                setButtonSelectorForLastWeek();
                initLastWeekReport(startDate, endDate);
            } else if (transactionReportEntity.getFrom().equals("CustomSearch")) {
                setButtonSelectorForLastCustom();
                initLastCustomReport(startDate, endDate);
            }
        }
    }

    /**
     * Static accessors for the date views captured by the most recent init.
     */
    public static LinearLayout getLlEndDate() {
        return llEndDate;
    }

    public static LinearLayout getLlStartDate() {
        return llStartDate;
    }


    /**
     * Runs after onCreateView, so the name TextView already exists here. The activity's entity is
     * swapped in after init's default last-week run, which does not read the entity.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        reportAccHolderName.setText(transactionHistoryActivity.getAccountHolderName());

        transactionReportEntity = getmActivity().getTransactionReportEntityByModuleName("1");
    }

    /**
     * Before dispatching on the view id, every click rereads the shared selection, rebuilds the
     * dates list and splits the startDate and endDate fields on "-". These fields must therefore
     * hold three-part yyyy-MM-dd strings for any click to proceed.
     */
    @Override
    public void onClick(View v) {
        Date selectedStartDate = null, selectedEndDate;
        long start = 0, end = 0;
        try {
            selectedStartDate = formatterForCalander.parse(UtilityManager.getSelectedStartDate());
            selectedEndDate = formatterForCalander.parse(UtilityManager.getSelectedEndDate());

        } catch (ParseException e) {
            Log.e("EXCEPTION", e.toString(), e);
            selectedEndDate = null;
        }

        end = selectedEndDate.getTime();
        start = selectedStartDate.getTime();
        dates.clear();
        // Collect every day of the selected range, one day per step
        Calendar curr = Calendar.getInstance();
        curr.setTimeInMillis(start);
        // Both ends are parsed at midnight, so the <= test includes the last day: a start and end
        // two days apart give three entries. Stepping by calendar day carries correctly across
        // month ends.
        for (; curr.getTimeInMillis() <= end; curr.add(Calendar.DAY_OF_MONTH, 1)) {
            dates.add("" + formatterForCalander.format(curr.getTime()));
        }

        // Parts 0, 1 and 2 are year, month and day because startDate is yyyy-MM-dd; the month
        // stays as its two-digit text, not a zero-based index.
        String[] selStartDate = startDate.split("-");
        String syear = selStartDate[0];
        String month = selStartDate[1];
        String day = selStartDate[2];

        String[] selEndDate = endDate.split("-");
        String yearEnd = selEndDate[0];
        String monthEnd = selEndDate[1];
        String dayEnd = selEndDate[2];


        // Submit closes the sliding layer first, then runs the request prepared by the last preset
        // or date change.
        if (v.getId() == R.id.btn_submit) {

            getmActivity().getmSlidingLayer().closeLayer(true);
            btnSubmitImplementation();
        } else if (v.getId() == R.id.last_day) {
            setButtonSelectorForLastDay();
            initLastDayReport(null, null);
        } else if (v.getId() == R.id.last_week) {
            setButtonSelectorForLastWeek();
            initLastWeekReport(null, null);
        } else if (v.getId() == R.id.custom) {
            setButtonSelectorForLastCustom();
            initLastCustomReport(null, null);
        } else if (v.getId() == R.id.ll_start_date) {
            // Opens the calendar for the start end, passing both current ends, the day list and
            // the start's parts. Both pickers use request code 77, and onActivityResult does not
            // check it: it rereads both dates from UtilityManager instead.
            startActivityForResult(
                    new Intent(getmActivity(), CalendarView.class)
                            .putExtra("Type", START_DATE)
                            .putExtra(START_DATE, "" + startDate)
                            .putExtra("Dates", (ArrayList<String>) dates)
                            .putExtra(END_DATE, "" + endDate)
                            .putExtra("year", syear)
                            .putExtra("month", month)
                            .putExtra("day", day),
                    77);

            // Slides the calendar up from the bottom while this screen stays in place.
            getmActivity().overridePendingTransition(R.anim.pull_up_from_bottom, R.anim.hold);

        } else if (v.getId() == R.id.ll_end_date) {
            // Same as the start picker, but typed as the end and seeded with the end's year, month
            // and day.
            startActivityForResult(
                    new Intent(getmActivity(), CalendarView.class)
                            .putExtra("Type", END_DATE)
                            .putExtra(END_DATE, "" + endDate)
                            .putExtra(START_DATE, "" + startDate)
                            .putExtra("Dates", (ArrayList<String>) dates)
                            .putExtra("year", yearEnd)
                            .putExtra("month", monthEnd)
                            .putExtra("day", dayEnd),
                    77);

            getmActivity().overridePendingTransition(R.anim.pull_up_from_bottom, R.anim.hold);
        }
    }

    /**
     * On the first submit, the current range and preset tag are saved to transactionReportEntity
     * so getingStates can restore them. The activity's "ProductHistory" or "RefundTransaction" tag
     * then picks top-up or refund; any other tag sends nothing.
     */
    private void btnSubmitImplementation() {
        if (transactionReportEntity.isFirstTime())
            settingState();
        if (getmActivity().getFrom().equals("ProductHistory")) {
            getReport();
        } else if (getmActivity().getFrom().equals("RefundTransaction")) {
            getRefundReport();
        }
    }

    /**
     * Refreshes both labels from the shared selection whatever the request or result code. It then
     * takes over that selection as startDate and endDate and lets the active preset's listener
     * rebuild the request. The dates list is emptied here and rebuilt on the next click.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        onActivityResultForStartDate();

        onActivityResultForEndDate();

        if (dates != null)
            dates.clear();
        /* Take over the globally selected Start and End Date */
        startDate = UtilityManager.getSelectedStartDate();            //Common Start Date
        endDate = UtilityManager.getSelectedEndDate();      //Common End Date

        if (onDateChangeListener != null)
            onDateChangeListener.onDateChanged();
    }

    /**
     * Runs only when a real end date is selected, skipping null, empty and the literal "null". The
     * end is pushed to 23:59:59 so the whole last day falls inside strcurrentDate. If parsing
     * fails, the weekday and month names stay null.
     */
    private void onActivityResultForEndDate() {
        if (UtilityManager.getSelectedEndDate() != null &&
                !UtilityManager.getSelectedEndDate().isEmpty() &&
                !"null".equals(UtilityManager.getSelectedEndDate())) {
            Date d = null;
            String dateDayNamef = null, month = null;
            try {
                d = formatterForCalander.parse(UtilityManager.getSelectedEndDate());
                d.setHours(23);
                d.setMinutes(59);
                d.setSeconds(59);
                strcurrentDate = formatter.format(d);
                SimpleDateFormat sdf = new SimpleDateFormat("MMM");
                month = sdf.format(d.getTime());
                SimpleDateFormat dF = new SimpleDateFormat("EEE");
                dateDayNamef = dF.format(d);
            } catch (ParseException e) {
                Log.e("EXCEPTION", e.toString(), e);
            }

            // The last two characters of yyyy-MM-dd are the day, and characters 2 to 4 are the
            // year's last two digits, so a year of 2023 gives "23".
            tvEndDate = UtilityManager.getSelectedEndDate().substring(Math.max(UtilityManager.getSelectedEndDate().length() - 2, 0));        //Date
            tvEndday = dateDayNamef.toUpperCase(Locale.UK);                  //Day
            tvEndMonthYear = month.toUpperCase(Locale.UK) + "'" + UtilityManager.getSelectedEndDate().substring(2, 4);   //Month Year
            // Same layout that prepareCalanderControl builds: day and month'year on the first
            // line, with the weekday below.
            finalEndDate = tvEndDate + " " + tvEndMonthYear + "\n" + tvEndday;
            tvMainEndDate.setText(finalEndDate);
        }
    }

    /**
     * Mirror of the end-date handler, except the start keeps the midnight time from parsing, so
     * strpreviousDate marks the beginning of its day.
     */
    private void onActivityResultForStartDate() {
        if (UtilityManager.getSelectedStartDate() != null &&
                !UtilityManager.getSelectedStartDate().isEmpty() &&
                !"null".equals(UtilityManager.getSelectedStartDate())) {
            Date d1 = null;
            String dateDayName = null, month = null;

            try {
                d1 = formatterForCalander.parse(UtilityManager.getSelectedStartDate());
                strpreviousDate = formatter.format(d1);
                SimpleDateFormat sdf = new SimpleDateFormat("MMM");
                month = sdf.format(d1.getTime());
                SimpleDateFormat dF = new SimpleDateFormat("EEE");
                dateDayName = dF.format(d1);
            } catch (ParseException e) {
                Log.e("EXCEPTION", e.toString(), e);
            }

            tvStartDate = UtilityManager.getSelectedStartDate().substring(Math.max(UtilityManager.getSelectedStartDate().length() - 2, 0));        //Date
            tvStartDay = dateDayName.toUpperCase(Locale.UK);                  //Day
            tvStartMonthYear = month.toUpperCase(Locale.UK) + "'" + UtilityManager.getSelectedStartDate().substring(2, 4);   //Month Year
            finalStartDate = tvStartDate + " " + tvStartMonthYear + "\n" + tvStartDay;
            tvMainStartDate.setText(finalStartDate);
        }
    }

    /**
     * Copies the current range and tag into the shared entity; it is only called while the
     * entity's first-time flag is set.
     */
    private void settingState() {
        transactionReportEntity.setStartDate(strpreviousDate);
        transactionReportEntity.setEndDate(strcurrentDate);
        transactionReportEntity.setFrom(from);
    }

    /**
     * Shows the progress dialog and runs the GetReport built by setReport; the result comes back
     * through the listener.
     */
    private void getReport() {
        GetReportListener getReportListener = new GetReportListener() {
            @Override
            public void onReportListener(List<DstGetReportDetail> dstGetReportDetailList, String jsonCondition, int offset) {
                onReportListenerImplementation(dstGetReportDetailList, jsonCondition, offset);
            }
        };
        MyApplication.showProgressDialog(transactionHistoryActivity);
        getReport.getReport(getReportListener);
    }

    /**
     * A non-empty list is saved locally, and a TopupTransactionListFragment replaces the report
     * container. That fragment receives the preset tag, the offset as "Counter" and the condition
     * string as arguments, and the drawer first-time flag is then cleared. An empty list only
     * shows the no-record message.
     */
    private void onReportListenerImplementation(List<DstGetReportDetail> dstGetReportDetailList, String jsonCondition, int offset) {
        if (!dstGetReportDetailList.isEmpty()) {
            MyApplication.getDatabaseManagerInstance().setLocalTransactionDetails(dstGetReportDetailList);
            TopupTransactionListFragment topupTransactionListFragment = new TopupTransactionListFragment();
            Bundle bundle = new Bundle();
            bundle.putString("From", from);
            bundle.putInt("Counter", offset);
            bundle.putString("JSONCONDITION_OBJECT", jsonCondition);
            topupTransactionListFragment.setArguments(bundle);
            getActivity()
                    .getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.parentContainerForTopupForReport, topupTransactionListFragment)
                    .commit();
            transactionReportEntity.setFirstTimeDrawer(false);
        } else {
            MyApplication.showMsg(getResources().getString(R.string.msg_no_record_found), getActivity());
        }
    }

    /**
     * Refund counterpart of getReport, using the request built by setReport for the
     * "RefundTransaction" tag.
     */
    private void getRefundReport() {
        GetRefundReportListener getRefundReportListener = new GetRefundReportListener() {
            @Override
            public void onReportRefundListener(List<RefundTransaction> refundTransactionList, String jsonCondition, int offset) {
                onReportRefundListenerImplementation(refundTransactionList, jsonCondition, offset);
            }
        };
        MyApplication.showProgressDialog(transactionHistoryActivity);
        getRefundReport.getRefundReport(getRefundReportListener);
    }

    /**
     * Same handling as the top-up result, except the list is stored with the refund setter.
     */
    private void onReportRefundListenerImplementation(List<RefundTransaction> refundTransactionList, String jsonCondition, int offset) {
        if (!refundTransactionList.isEmpty()) {
            MyApplication.getDatabaseManagerInstance().setLocalRefundTransactionDetails(refundTransactionList);
            TopupTransactionListFragment topupTransactionListFragment = new TopupTransactionListFragment();
            Bundle bundle = new Bundle();
            bundle.putString("From", from);
            bundle.putInt("Counter", offset);
            bundle.putString("JSONCONDITION_OBJECT", jsonCondition);
            topupTransactionListFragment.setArguments(bundle);
            getActivity()
                    .getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.parentContainerForTopupForReport, topupTransactionListFragment)
                    .commit();
            transactionReportEntity.setFirstTimeDrawer(false);

        } else {
            MyApplication.showMsg(getResources().getString(R.string.msg_no_record_found), getActivity());
        }
    }

    /**
     * Default custom range runs from midnight on the same day one month back to 23:59:59 today.
     * Date's lenient fields roll month - 1 back into the previous year in January, and hour - hour
     * and the like are always zero. Given dates replace the default only when both are non-null.
     */
    private void initLastCustomReport(Date startDate, Date endDate) {
        Date date = new Date();
        int day = date.getDate();
        int month = date.getMonth();
        int year = date.getYear();     //date.getYear + 1900
        int minutes = date.getMinutes();
        int hour = date.getHours();
        int secs = date.getSeconds();

        // getYear counts from 1900, and this constructor expects the same count, so the year
        // passes through unchanged.
        Date currentDate = new Date(year, month, day, 23, 59, 59);
        Date previousDate = new Date(year, month - 1, day, hour - hour, minutes - minutes, secs - secs);

        if (startDate == null || endDate == null) {
            startDate = previousDate;
            endDate = currentDate;
        }
        // Labels and the shared selection are set before the request strings below are derived
        // from the same dates.
        prepareCalanderControl(startDate, endDate);

        Log.d("DEBUG", CURRENT_DATE + formatter.format(date) + PREVIOUS_DATE + formatter.format(startDate));

        // Set [strcurrentDate] and [strpreviousDate] before the report is requested
        strcurrentDate = formatter.format(endDate);
        strpreviousDate = formatter.format(startDate);

        //For Identifying
        from = "CustomSearch";

        // Replaces any earlier preset's listener, so a later picker result rebuilds the request
        // under this preset.
        onDateChangeListener = new OnDateChangeListener() {
            @Override
            public void onDateChanged() {
                setReport(0);
            }
        };
        // Prepares the request with counter 0; it is only run when submit is pressed.
        setReport(0);
    }

    // Prepares the calander control texts and the globally selected dates
    private void prepareCalanderControl(Date startDate, Date endDate) {

        // Builds both label sets from the dates and then writes both ends to UtilityManager as
        // yyyy-MM-dd. It reads them back into startDate and endDate, so the labels, the shared
        // selection and the fields all agree afterwards.
        Calendar calEnd = Calendar.getInstance();
        calEnd.setTime(endDate);

        int year = calEnd.get(Calendar.YEAR);
        int date = calEnd.get(Calendar.DAY_OF_MONTH);

        // Pads single-digit days, so 7 becomes "07", matching the two-character day taken in
        // onActivityResult.
        if (date < 10) {
            tvEndDate = "0" + date;     //Date
        } else {
            tvEndDate = "" + date;     //Date
        }
        // The weekday comes from the default locale's long name, cut to its first three characters
        // after upper-casing.
        tvEndday = "" + calEnd.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault()).toUpperCase(Locale.UK).substring(0, 3);  //Day

        SimpleDateFormat sdf = new SimpleDateFormat("MMM");
        String month = sdf.format(calEnd.getTime());
        // substring(2, 4) of a four-digit year keeps its last two digits.
        tvEndMonthYear = month.toUpperCase(Locale.UK) + "'" + String.valueOf(year).substring(2, 4);   //Month Year
        //======================Prepare Calender for Start Date=======================

        //Select Start Date
        Calendar cal_1 = Calendar.getInstance();
        cal_1.setTime(startDate);

        year = cal_1.get(Calendar.YEAR);
        date = cal_1.get(Calendar.DAY_OF_MONTH);

        if (date < 10) {
            tvStartDate = "0" + date;     //Date
        } else {
            tvStartDate = "" + date;     //Date
        }
        tvStartDay = "" + cal_1.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault()).toUpperCase(Locale.UK).substring(0, 3);  //Day

        sdf = new SimpleDateFormat("MMM");
        month = sdf.format(cal_1.getTime());
        tvStartMonthYear = month.toUpperCase(Locale.UK) + "'" + String.valueOf(year).substring(2, 4);   //Month Year

        /* Pass value to Global common Start and End Date */
        startDate = cal_1.getTime();
        endDate = calEnd.getTime();

        // Once written, this selection is the base for the next click's day list and calendar
        // seed.
        UtilityManager.setSelectedStartDate(formatterForCalander.format(startDate));
        UtilityManager.setSelectedEndDate(formatterForCalander.format(endDate));

        /** Take over the globally selected Start and End Date **/
        this.startDate = UtilityManager.getSelectedStartDate();            //Common Start Date
        this.endDate = UtilityManager.getSelectedEndDate();      //Common End Date

        /** Set the Value to TextView on TopUp Transaction  Fragment**/
        finalStartDate = tvStartDate + " " + tvStartMonthYear + "\n" + tvStartDay;
        finalEndDate = tvEndDate + " " + tvEndMonthYear + "\n" + tvEndday;
        tvMainStartDate.setText(finalStartDate);
        tvMainEndDate.setText(finalEndDate);
    }

    /**
     * Default week range runs from midnight seven days back to 23:59:59 today. day - 7 rolls back
     * into the previous month when needed: day 3 lands four days before that month's last day.
     */
    private void initLastWeekReport(Date startDate, Date endDate) {
        Date date = new Date();
        int day = date.getDate();
        int month = date.getMonth();
        int year = date.getYear();
        int minutes = date.getMinutes();
        int hour = date.getHours();
        int secs = date.getSeconds();
        Date currentDate = new Date(year, month, day, 23, 59, 59);
        Date previousDate = new Date(year, month, day - 7, hour - hour, minutes - minutes, secs - secs);

        if (startDate == null || endDate == null) {
            startDate = previousDate;
            endDate = currentDate;
        }
        prepareCalanderControl(startDate, endDate);

        // Logs the current moment, not the range end.
        Log.d("DEBUG", CURRENT_DATE + formatter.format(date) + PREVIOUS_DATE + formatter.format(startDate));
        strcurrentDate = formatter.format(endDate);
        strpreviousDate = formatter.format(startDate);

        //For Identifying
        from = "lastWeek";
        onDateChangeListener = new OnDateChangeListener() {
            @Override
            public void onDateChanged() {
                setReport(0);
            }
        };
        setReport(0);
    }

    /**
     * Default day range runs from midnight yesterday to the present moment; unlike the other
     * presets, the end is not pushed to 23:59:59.
     */
    private void initLastDayReport(Date startDate, Date endDate) {
        Date date = new Date();
        int day = date.getDate();
        int month = date.getMonth();
        int year = date.getYear();
        int minutes = date.getMinutes();
        int hour = date.getHours();
        int secs = date.getSeconds();
        Date currentDate = date;
        Date previousDate = new Date(year, month, day - 1, hour - hour, minutes - minutes, secs - secs);

        if (startDate == null || endDate == null) {
            startDate = previousDate;
            endDate = currentDate;
        }
        prepareCalanderControl(startDate, endDate);

        Log.d("DEBUG", CURRENT_DATE + formatter.format(endDate) + PREVIOUS_DATE + formatter.format(startDate));

        // Set [strcurrentDate] and [strpreviousDate] before the report is requested
        strcurrentDate = formatter.format(endDate);
        strpreviousDate = formatter.format(startDate);

        Log.d("DEBUG", "##### strcurrentDate===>" + strcurrentDate);
        Log.d("DEBUG", "##### strpreviousDate===>" + strpreviousDate);

        //For Identifying
        from = "lastDay";

        onDateChangeListener = new OnDateChangeListener() {
            @Override
            public void onDateChanged() {
                setReport(0);
            }
        };
        setReport(0);
    }

    /**
     * Rebuilds only the request that matches the activity's tag, passing the end string before the
     * start string. Every call in this class passes counter 0.
     */
    private void setReport(int counter) {
        if (getmActivity().getFrom().equals("ProductHistory")) {
            getReport = new GetReport(getActivity(), strcurrentDate, strpreviousDate, counter, "24", "1");
            //For TopUp Transaction List
            Log.d("DEBUG", getReport.toString());

        } else if (getmActivity().getFrom().equals("RefundTransaction")) {
            getRefundReport = new GetRefundReport(getActivity(), strcurrentDate, strpreviousDate, counter, "12", "1");
            //For Refund Transaction List
            Log.d("DEBUG", getRefundReport.toString());
        }
    }

    /**
     * The selected preset gets the dark colour and the other two the light one; the three selector
     * methods differ only in which button that is.
     */
    private void setButtonSelectorForLastDay() {
        lastDay.setBackgroundColor(transactionHistoryActivity.getResources().getColor(R.color.dark_blue_list));
        lastWeek.setBackgroundColor(transactionHistoryActivity.getResources().getColor(R.color.light_blue_list));
        custom.setBackgroundColor(transactionHistoryActivity.getResources().getColor(R.color.light_blue_list));
    }

    private void setButtonSelectorForLastWeek() {
        lastDay.setBackgroundColor(transactionHistoryActivity.getResources().getColor(R.color.light_blue_list));
        lastWeek.setBackgroundColor(transactionHistoryActivity.getResources().getColor(R.color.dark_blue_list));
        custom.setBackgroundColor(transactionHistoryActivity.getResources().getColor(R.color.light_blue_list));
    }

    private void setButtonSelectorForLastCustom() {
        lastDay.setBackgroundColor(transactionHistoryActivity.getResources().getColor(R.color.light_blue_list));
        lastWeek.setBackgroundColor(transactionHistoryActivity.getResources().getColor(R.color.light_blue_list));
        custom.setBackgroundColor(transactionHistoryActivity.getResources().getColor(R.color.dark_blue_list));
    }

    /**
     * Inflates the layout and runs init, which already prepares the default last-week request
     * before the view is returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.topup_transaction_history, container, false);
        init(rootView);
        Log.d("DEBUG", "onCreateView");
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Screen tracking for the TopUp transaction history
        super.getmActivity().userTracker(getString(R.string.ga_topup), getString(R.string.ga_topup_trans_frag), getString(R.string.ga_topup_trans_frag), null);
    }
}
