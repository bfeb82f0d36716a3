/*
 * Lets the user pick a date range for bill pay transaction history (last day, last week, or a
 * custom range chosen in CalendarView) and opens a list fragment with the results. Each range
 * choice goes through prepareCalanderControl, which fills the start and end labels and stores
 * yyyy-MM-dd dates in UtilityManager. setReport then builds a GetReport or GetRefundReport from
 * the formatted timestamps. Nothing is fetched until the submit button is pressed; a non-empty
 * result is saved through the database manager and passed to BillpayTransactionListFragment. The
 * activity's getFrom value picks the ordinary or the refund path, and a TransactionReportEntity
 * keeps the chosen range and mode so getingStates can restore them.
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class BillpayTransactionFragment extends BaseFragmentForTransactionHistory implements View.OnClickListener {

    /**
     * Full timestamp pattern for the range strings given to the report request and stored in the
     * entity; getingStates parses them back with this same pattern.
     */
    SimpleDateFormat formatterForBillpayTrans = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Date-only pattern shared with UtilityManager's selected dates and the CalendarView day list;
     * dates parsed with it fall at midnight.
     */
    SimpleDateFormat formatterForCalanderForBillpayTrans = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Placeholder instances. setReport replaces each one with an instance built from the current
     * range, and the submit path runs whichever instance is current at that moment.
     */
    GetReport getReportForBillpayTrans = new GetReport();
    GetRefundReport getRefundReportForBillpayTrans = new GetRefundReport();
    private TextView reportAccHolderNameForBillpayTrans;
    private TextView lastDayForBillpayTrans;
    private TextView lastWeekForBillpayTrans;
    private TextView customForBillpayTrans;
    private TextView tvMainStartDateForBillpayTrans, tvMainEndDateForBillpayTrans;
    /**
     * Mode tag set by the three init methods ("lastDay", "lastWeek", "CustomSearch"). getingStates
     * compares against the same literals, so the two sets of strings must stay identical.
     */
    private String fromForBillpayTrans = "";
    private TransactionHistoryActivity transactionHistoryActivityForBillpayTrans;
    private OnDateChangeListener onDateChangeListenerForBillpayTrans;
    /**
     * End ("current") and start ("previous") of the range as yyyy-MM-dd HH:mm:ss strings;
     * settingStateForBillpayTrans maps them to the entity's end date and start date.
     */
    String strcurrentDateForBillpayTrans = "";
    String strpreviousDateForBillpayTrans = "";
    private static final String CURRENT_DATE = "Current Date:";
    private static final String PREVIOUS_DATE = "\nPrevious Date:";
    /**
     * Default instance used only until onActivityCreated replaces it with the activity's entity
     * for module "2".
     */
    TransactionReportEntity transactionReportEntityForBillpayTrans = new TransactionReportEntity();
    private String tvStartDateForBillpayTrans = null;
    private String tvEndDateForBillpayTrans = null;
    private String tvEnddayForBillpayTrans = null;
    private String tvStartDayForBillpayTrans = null;
    private String tvStartMonthYear = null;
    private String tvEndMonthYearForBillpayTrans = null;
    private LinearLayout llStartdateForBillpayTrans = null, llEnddateForBillpayTrans = null;
    private static final String START_DATE = "startdate";
    private static final String END_DATE = "enddate";
    /**
     * yyyy-MM-dd copies of the selected range. onClick splits each on "-" and reads three parts,
     * so both must hold a full date before any click arrives; init fills them through
     * prepareCalanderControl.
     */
    private String startDateForBillpayTrans = "";
    private String endDateForBillpayTrans = "";
    /**
     * Every day of the selected range, passed to CalendarView as the "Dates" extra.
     */
    List<String> datesForBillpayTrans = new ArrayList<String>();
    private Button btnSubmitForBillpayTrans;
    private String finalStartDateForBillpayTrans = "", finalEndDateForBillpayTrans = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passes this screen's names to the activity's userTracker, using the same string for the
        // second and third arguments.
        getmActivity().userTracker(getString(R.string.ga_billpay),
                getString(R.string.ga_billpay_trans_fragment),
                getString(R.string.ga_billpay_trans_fragment), null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View customView = inflater.inflate(R.layout.billpay_transaction_history, container, false);
        // init runs before the view is returned, so the default last-week range and its request
        // object exist as soon as the view does.
        init(customView);
        Log.d("DEBUG", "onCreateView");
        return customView;

    }

    private void init(View view) {

        btnSubmitForBillpayTrans = (Button) view.findViewById(R.id.btn_submit);
        btnSubmitForBillpayTrans.setOnClickListener(this);
        reportAccHolderNameForBillpayTrans = (TextView) view.findViewById(R.id.report_acc_holder_name);
        lastDayForBillpayTrans = (TextView) view.findViewById(R.id.last_day);
        lastWeekForBillpayTrans = (TextView) view.findViewById(R.id.last_week);
        customForBillpayTrans = (TextView) view.findViewById(R.id.custom);
        lastDayForBillpayTrans.setOnClickListener(this);
        lastWeekForBillpayTrans.setOnClickListener(this);
        customForBillpayTrans.setOnClickListener(this);
        tvMainStartDateForBillpayTrans = (TextView) view.findViewById(R.id.tvMainStartDate);
        tvMainEndDateForBillpayTrans = (TextView) view.findViewById(R.id.tvMainEndDate);
        llStartdateForBillpayTrans = (LinearLayout) view.findViewById(R.id.ll_start_date);
        llEnddateForBillpayTrans = (LinearLayout) view.findViewById(R.id.ll_end_date);
        llEnddateForBillpayTrans.setOnClickListener(this);
        llStartdateForBillpayTrans.setOnClickListener(this);
        // The host must be a TransactionHistoryActivity; any other host makes this cast throw.
        transactionHistoryActivityForBillpayTrans = (TransactionHistoryActivity) getActivity();
        // Last week is the starting mode: its button is highlighted and its range, seven days back
        // through today, is prepared before any user input.
        setButtonSelectorForLastWeek();
        initLastWeekReport(null, null);
    }

    /**
     * Restores the saved mode and range at most once per first-time flag, because the first call
     * clears the flag and later calls do nothing. Both stored timestamps are parsed with the full
     * pattern, and if either parse fails, both ends fall back to the current moment. A mode tag
     * other than the three known ones leaves the screen as it is.
     */
    public void getingStates() {
        if (transactionReportEntityForBillpayTrans.isFirstTime()) {
            transactionReportEntityForBillpayTrans.setFirstTime(false);
            Date currentDate = null, previousDate = null;
            try {
                previousDate = formatterForBillpayTrans.parse(transactionReportEntityForBillpayTrans.getStartDate());
                currentDate = formatterForBillpayTrans.parse(transactionReportEntityForBillpayTrans.getEndDate());
            } catch (ParseException e) {
                previousDate = new Date();
                currentDate = new Date();
                Log.e("EXCEPTION", e.toString(), e);
            }
            // Dates passed here are not null, so the init method keeps them instead of computing
            // its default range.
            if (transactionReportEntityForBillpayTrans.getFrom().equals("lastDay")) {
                setButtonSelectorForLastDay();
                initLastDayReport(previousDate, currentDate);
            } else if (transactionReportEntityForBillpayTrans.getFrom().equals("lastWeek")) {
                setButtonSelectorForLastWeek();
                initLastWeekReport(previousDate, currentDate);
            } else if (transactionReportEntityForBillpayTrans.getFrom().equals("CustomSearch")) {
                setButtonSelectorForLastCustom();
                initLastCustomReport(previousDate, currentDate);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after onCreateView, so the views bound in init already exist.
        reportAccHolderNameForBillpayTrans.setText(transactionHistoryActivityForBillpayTrans.getAccountHolderName());
        // The entity is replaced after init has already built the default request. Only
        // getingStates and btnSubmitSub read it afterwards.
        transactionReportEntityForBillpayTrans = getmActivity().getTransactionReportEntityByModuleName("2");

    }

    @Override
    public void onClick(View view) {
        // Every click, whatever its view, first rebuilds the day list and splits the stored dates,
        // and only then dispatches on the view id. The list is built from UtilityManager's
        // selected dates, so it follows the last range written there.
        Date dFromDate = null, dToDate = null;
        try {
            dFromDate = formatterForCalanderForBillpayTrans.parse(UtilityManager.getSelectedStartDate());
            dToDate = formatterForCalanderForBillpayTrans.parse(UtilityManager.getSelectedEndDate());
        } catch (ParseException e) {
            Log.e("EXCEPTION", e.toString(), e);
        }
        // collect every day of the selected range for the calendar
        long dTempDate = dToDate.getTime();
        // Steps one calendar day at a time, including both ends. A last-week range of day-7
        // through today adds 8 entries. The list is rebuilt here on each click and also emptied
        // in onActivityResult.
        datesForBillpayTrans.clear();
        Calendar dayCal = Calendar.getInstance();
        dayCal.setTime(dFromDate);
        // Both ends come from the date-only parse and sit at midnight, so the <= test takes in the
        // end day itself.
        for (; dayCal.getTimeInMillis() <= dTempDate; dayCal.add(Calendar.DAY_OF_MONTH, 1)) {
            datesForBillpayTrans.add("" + formatterForCalanderForBillpayTrans.format(dayCal.getTime()));
            }
        String startdateArray[], stYear, stMonth, stDay, endDateArray[], edYear, edMonth, edDay;

        // Splits yyyy-MM-dd, for example "2024-03-05" into "2024", "03" and "05". These become the
        // year, month and day extras for the start or end picker.
        startdateArray = startDateForBillpayTrans.split("-");
        stYear = startdateArray[0];
        stMonth = startdateArray[1];
        stDay = startdateArray[2];

        endDateArray = endDateForBillpayTrans.split("-");

        edYear = endDateArray[0];
        edMonth = endDateArray[1];
        edDay = endDateArray[2];

        if (view.getId() == R.id.btn_submit) {
            // The sliding layer is closed before the request starts.
            getmActivity().getmSlidingLayer().closeLayer(true);
            btnSubmitSub();
        } else if (view.getId() == R.id.last_day) {
            setButtonSelectorForLastDay();
            initLastDayReport(null, null);
        } else if (view.getId() == R.id.last_week) {
            setButtonSelectorForLastWeek();
            initLastWeekReport(null, null);
        } else if (view.getId() == R.id.custom) {
            setButtonSelectorForLastCustom();
            initLastCustomReport(null, null);
        } else if (view.getId() == R.id.ll_start_date) {
            // Both pickers use request code 77. onActivityResult checks neither the code nor the
            // result code, so returning from the calendar always refreshes the labels from
            // UtilityManager.
            startActivityForResult(new Intent(getmActivity(), CalendarView.class).putExtra("Type", START_DATE)
                    .putExtra(START_DATE, "" + startDateForBillpayTrans)
                    .putExtra("Dates", (ArrayList<String>) datesForBillpayTrans)
                    .putExtra(END_DATE, "" + endDateForBillpayTrans)
                    .putExtra("year", stYear)
                    .putExtra("month", stMonth)
                    .putExtra("day", stDay)

                    ,
                    77);
            // Called right after startActivityForResult so that this launch uses the given enter
            // and exit animations.
            getmActivity().overridePendingTransition(R.anim.pull_up_from_bottom, R.anim.hold);


        } else if (view.getId() == R.id.ll_end_date) {

            startActivityForResult(new Intent(getmActivity(), CalendarView.class).putExtra("Type", END_DATE)
                    .putExtra(END_DATE, "" + endDateForBillpayTrans)
                    .putExtra(START_DATE, "" + startDateForBillpayTrans)
                    .putExtra("Dates", (ArrayList<String>) datesForBillpayTrans)
                    .putExtra("year", edYear)
                    .putExtra("month", edMonth)
                    .putExtra("day", edDay)
                    , 77);
            getmActivity().overridePendingTransition(R.anim.pull_up_from_bottom, R.anim.hold);


        }
    }

    /**
     * Saves the range and mode into the entity only while its first-time flag is still set. It
     * then runs the request that setReport prepared, choosing the ordinary or refund path by the
     * activity's getFrom value.
     */
    private void btnSubmitSub() {
        if (transactionReportEntityForBillpayTrans.isFirstTime()) {
            settingStateForBillpayTrans();
        }
        if (getmActivity().getFrom().equals("ProductHistory")) {
            getReportForBillpayTrans();
        } else if (getmActivity().getFrom().equals("RefundTransaction")) {
            getRefundReportForBillpayTrans();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Start is refreshed before end. Both read UtilityManager's selected dates, not the
        // returned Intent.
        onActivityResultStartImplementation();
        onActivityResultEndImplementation();

        // The day list is emptied and the yyyy-MM-dd fields are copied from UtilityManager. The
        // listener set by the active init method then rebuilds the request through setReport(0)
        // from the strings just written.
        if (datesForBillpayTrans != null)
            datesForBillpayTrans.clear();
        startDateForBillpayTrans = UtilityManager.getSelectedStartDate();
        endDateForBillpayTrans = UtilityManager.getSelectedEndDate();
        if (onDateChangeListenerForBillpayTrans != null) {
            onDateChangeListenerForBillpayTrans.onDateChanged();
        }
    }

    /**
     * Turns the selected end date into the request end string at 23:59:59 and refreshes the end
     * label. For example, "2024-03-05" gives "2024-03-05 23:59:59" and the label "05 MAR'24\nTUE".
     * A null, empty or literal "null" value is skipped and the earlier values stay.
     */
    private void onActivityResultEndImplementation() {
        if (UtilityManager.getSelectedEndDate() != null && !UtilityManager.getSelectedEndDate().isEmpty() && !"null".equals(UtilityManager.getSelectedEndDate())) {

            Date dForCurrentDate = null;
            String strMonth = null, strDayName = null;
            try {
                dForCurrentDate = formatterForCalanderForBillpayTrans.parse(UtilityManager.getSelectedEndDate());
                dForCurrentDate.setHours(23);
                dForCurrentDate.setMinutes(59);
                dForCurrentDate.setSeconds(59);
                strcurrentDateForBillpayTrans = formatterForBillpayTrans.format(dForCurrentDate);
                strMonth = new SimpleDateFormat("MMM").format(dForCurrentDate.getTime());
                strDayName = new SimpleDateFormat("EEE").format(dForCurrentDate);

            } catch (ParseException e) {
                Log.e("EXCEPTION", e.toString(), e);
            }

            // The last two characters of the yyyy-MM-dd string are the day, and characters 2 to 4
            // are the last two digits of the year.
            tvEndDateForBillpayTrans = UtilityManager.getSelectedEndDate().substring(Math.max(UtilityManager.getSelectedEndDate().length() - 2, 0));
            tvEnddayForBillpayTrans = strDayName.toUpperCase(Locale.UK);
            tvEndMonthYearForBillpayTrans = strMonth.toUpperCase(Locale.UK) + "'" + UtilityManager.getSelectedEndDate().substring(2, 4);

            finalEndDateForBillpayTrans = tvEndDateForBillpayTrans + " " + tvEndMonthYearForBillpayTrans + "\n" + tvEnddayForBillpayTrans;
            tvMainEndDateForBillpayTrans.setText(finalEndDateForBillpayTrans);
        }
    }

    /**
     * Same steps as the end date, but the start keeps the midnight time from the date-only parse;
     * for example, "2024-03-05" gives "2024-03-05 00:00:00".
     */
    private void onActivityResultStartImplementation() {
        if (UtilityManager.getSelectedStartDate() != null && !UtilityManager.getSelectedStartDate().isEmpty() && !"null".equals(UtilityManager.getSelectedStartDate())) {
            Date dateForCurrentDate = null;
            String strMonthName = null, strDayName = null;
            try {
                dateForCurrentDate = formatterForCalanderForBillpayTrans.parse(UtilityManager.getSelectedStartDate());
                strpreviousDateForBillpayTrans = formatterForBillpayTrans.format(dateForCurrentDate);
                strMonthName = new SimpleDateFormat("MMM").format(dateForCurrentDate.getTime());
                strDayName = new SimpleDateFormat("EEE").format(dateForCurrentDate);

            } catch (ParseException e) {
                Log.e("EXCEPTION", e.toString(), e);
            }

            tvStartDateForBillpayTrans = UtilityManager.getSelectedStartDate().substring(Math.max(UtilityManager.getSelectedStartDate().length() - 2, 0));
            tvStartDayForBillpayTrans = strDayName.toUpperCase(Locale.UK);
            tvStartMonthYear = strMonthName.toUpperCase(Locale.UK) + "'" + UtilityManager.getSelectedStartDate().substring(2, 4);
            finalStartDateForBillpayTrans = tvStartDateForBillpayTrans + " " + tvStartMonthYear + "\n" + tvStartDayForBillpayTrans;
            tvMainStartDateForBillpayTrans.setText(finalStartDateForBillpayTrans);
        }
    }

    /**
     * Writes start from "previous" and end from "current", which is the order in which
     * getingStates parses them back.
     */
    private void settingStateForBillpayTrans() {
        transactionReportEntityForBillpayTrans.setStartDate(strpreviousDateForBillpayTrans);
        transactionReportEntityForBillpayTrans.setEndDate(strcurrentDateForBillpayTrans);
        transactionReportEntityForBillpayTrans.setFrom(fromForBillpayTrans);
    }


    /**
     * Shows the progress dialog and runs the GetReport built by the last setReport call. The
     * listener hands the list, condition string and counter on to onReportListenerImplemtation.
     */
    private void getReportForBillpayTrans() {
        GetReportListener getReportListener = new GetReportListener() {
            @Override
            public void onReportListener(List<DstGetReportDetail> dstGetReportDetailList, String mJSONCONDITION_OBJECT, int counterUsed) {
                onReportListenerImplemtation(dstGetReportDetailList, counterUsed, mJSONCONDITION_OBJECT);
            }
        };
        MyApplication.showProgressDialog(transactionHistoryActivityForBillpayTrans);
        getReportForBillpayTrans.getReport(getReportListener);
    }

    /**
     * A non-empty list is saved to the local database, and the list fragment replaces
     * parentContainerForBillpayForReport with the mode tag, counter and condition string as
     * arguments. An empty list only shows the no-record message.
     */
    private void onReportListenerImplemtation(List<DstGetReportDetail> dstGetReportDetailList, int counterUsed, String mJSONCONDITION_OBJECT) {
        if (!dstGetReportDetailList.isEmpty()) {
            MyApplication.getDatabaseManagerInstance().setLocalTransactionDetails(dstGetReportDetailList);

            /**opening BillpayTransactionListFragment**/
            BillpayTransactionListFragment mFragment = new BillpayTransactionListFragment();
            Bundle mBundle = new Bundle();
            mBundle.putString("From", fromForBillpayTrans);
            mBundle.putInt("Counter", counterUsed);
            mBundle.putString("JSONCONDITION_OBJECT", mJSONCONDITION_OBJECT);
            mFragment.setArguments(mBundle);
            getActivity().getSupportFragmentManager().beginTransaction()
                    .replace(R.id.parentContainerForBillpayForReport, mFragment).commit();
            // Set only after results are shown; the empty-list branch leaves this flag unchanged.
            transactionReportEntityForBillpayTrans.setFirstTimeDrawer(false);
        } else
            MyApplication.showMsg(getResources().getString(R.string.msg_no_record_found), getActivity());
    }

    /**
     * Refund counterpart of getReportForBillpayTrans; it runs the GetRefundReport built by
     * setReport.
     */
    private void getRefundReportForBillpayTrans() {
        GetRefundReportListener getRefundReportListener = new GetRefundReportListener() {
            @Override
            public void onReportRefundListener(List<RefundTransaction> refundTransactionList, String mJSONCONDITION_OBJECT, int counterUsed) {
                onReportRefundListenerImplementation(refundTransactionList, mJSONCONDITION_OBJECT, counterUsed);
            }
        };
        MyApplication.showProgressDialog(transactionHistoryActivityForBillpayTrans);
        getRefundReportForBillpayTrans.getRefundReport(getRefundReportListener);
    }

    /**
     * Same flow as onReportListenerImplemtation, but the list goes to the refund transaction
     * store.
     */
    private void onReportRefundListenerImplementation(List<RefundTransaction> refundTransactionList, String mJSONCONDITION_OBJECT, int counterUsed) {
        if (!refundTransactionList.isEmpty()) {
            MyApplication.getDatabaseManagerInstance().setLocalRefundTransactionDetails(refundTransactionList);
            /**opening BillpayTransactionListFragment**/
            BillpayTransactionListFragment mFragment = new BillpayTransactionListFragment();
            Bundle mBundle = new Bundle();
            mBundle.putString("From", fromForBillpayTrans);
            mBundle.putInt("Counter", counterUsed);
            mBundle.putString("JSONCONDITION_OBJECT", mJSONCONDITION_OBJECT);
            mFragment.setArguments(mBundle);
            getActivity().getSupportFragmentManager().beginTransaction()
                    .replace(R.id.parentContainerForBillpayForReport, mFragment).commit();
            transactionReportEntityForBillpayTrans.setFirstTimeDrawer(false);
        } else
            MyApplication.showMsg(getResources().getString(R.string.msg_no_record_found), getActivity());
    }

    /**
     * The default custom range runs from the same day one month back at 00:00:00 through today at
     * 23:59:59. The Date constructor normalizes fields that are out of range: on 2024-03-31, month
     * - 1 gives February 31, which becomes 2024-03-02.
     */
    private void initLastCustomReport(Date dFromDate, Date dToDate) {
        Date dForCurrentDate = new Date();
        int day = dForCurrentDate.getDate();
        int month = dForCurrentDate.getMonth();
        int year = dForCurrentDate.getYear();
        int min = dForCurrentDate.getMinutes();
        int hour = dForCurrentDate.getHours();
        int sec = dForCurrentDate.getSeconds();
        if (dFromDate == null || dToDate == null) {
            dToDate = new Date(year, month, day, 23, 59, 59);
            // hour - hour, min - min and sec - sec are all zero, so the start falls at midnight.
            dFromDate = new Date(year, month - 1, day, hour - hour, min - min, sec - sec);
        }
        prepareCalanderControl(dFromDate, dToDate);
        Log.d("DEBUG", CURRENT_DATE + formatterForBillpayTrans.format(dForCurrentDate) + PREVIOUS_DATE + formatterForBillpayTrans.format(dFromDate));
        strcurrentDateForBillpayTrans = formatterForBillpayTrans.format(dToDate);
        strpreviousDateForBillpayTrans = formatterForBillpayTrans.format(dFromDate);
        fromForBillpayTrans = "CustomSearch";
        // onActivityResult calls this listener to rebuild the request for this mode after a
        // calendar pick.
        onDateChangeListenerForBillpayTrans = new OnDateChangeListener() {
            @Override
            public void onDateChanged() {
                setReport(0);
            }
        };
        // Builds the request object right away; it is only sent when submit is pressed.
        setReport(0);
    }

    /**
     * Fills the start and end labels from the given dates and writes the range into
     * UtilityManager. onClick and onActivityResult read the range back from there. The stored end
     * date is dToDate.
     */
    private void prepareCalanderControl(Date dFromDate, Date dToDate) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(dToDate);
        int endyear = cal.get(Calendar.YEAR);
        int endday = cal.get(Calendar.DAY_OF_MONTH);
        // Pads the day to two digits, so 5 becomes "05".
        if (endday < 10)
            tvEndDateForBillpayTrans = "0" + endday;
        else
            tvEndDateForBillpayTrans = "" + endday;
        // Day name: the first three letters of the long weekday name in the default locale,
        // upper-cased, so "Tuesday" becomes "TUE".
        tvEnddayForBillpayTrans = "" + cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault()).toUpperCase(Locale.UK).substring(0, 3);
        // Upper-cased month abbreviation plus the last two digits of the year, for example
        // "MAR'24".
        tvEndMonthYearForBillpayTrans = new SimpleDateFormat("MMM").format(cal.getTime()).toUpperCase(Locale.UK) + "'" + String.valueOf(endyear).substring(2, 4);

        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(dFromDate);
        int startyear = cal1.get(Calendar.YEAR);
        int startday = cal1.get(Calendar.DAY_OF_MONTH);
        if (startday < 10)
            tvStartDateForBillpayTrans = "0" + startday;
        else
            tvStartDateForBillpayTrans = "" + startday;
        tvStartDayForBillpayTrans = "" + cal1.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault()).toUpperCase(Locale.UK).substring(0, 3);
        tvStartMonthYear = new SimpleDateFormat("MMM").format(cal1.getTime()).toUpperCase(Locale.UK) + "'" + String.valueOf(startyear).substring(2, 4);
        Date startDate = cal1.getTime();

        Date endDate = cal.getTime();

        // Only the date part is stored and the time of day is dropped, so onClick and the calendar
        // work in whole days.
        UtilityManager.setSelectedStartDate(formatterForCalanderForBillpayTrans.format(startDate));
        UtilityManager.setSelectedEndDate(formatterForCalanderForBillpayTrans.format(endDate));
        startDateForBillpayTrans = UtilityManager.getSelectedStartDate();
        endDateForBillpayTrans = UtilityManager.getSelectedEndDate();

        finalStartDateForBillpayTrans = tvStartDateForBillpayTrans + " " + tvStartMonthYear + "\n" + tvStartDayForBillpayTrans;
        finalEndDateForBillpayTrans = tvEndDateForBillpayTrans + " " + tvEndMonthYearForBillpayTrans + "\n" + tvEnddayForBillpayTrans;


        tvMainStartDateForBillpayTrans.setText(finalStartDateForBillpayTrans);
        tvMainEndDateForBillpayTrans.setText(finalEndDateForBillpayTrans);

    }

    /**
     * The default range runs from seven days back at 00:00:00 through today at 23:59:59. The Date
     * constructor rolls day - 7 across the start of a month: on 2024-03-03 the start is
     * 2024-02-25.
     */
    private void initLastWeekReport(Date dFromDate, Date dToDate) {
        Date dForCurrentDate = new Date();
        int day = dForCurrentDate.getDate();
        int month = dForCurrentDate.getMonth();
        int year = dForCurrentDate.getYear();
        int min = dForCurrentDate.getMinutes();
        int hour = dForCurrentDate.getHours();
        int sec = dForCurrentDate.getSeconds();
        if (dFromDate == null || dToDate == null) {
            dFromDate = new Date(year, month, day - 7, hour - hour, min - min, sec - sec);
            dToDate = new Date(year, month, day, 23, 59, 59);
        }
        prepareCalanderControl(dFromDate, dToDate);
        Log.d("DEBUG", "Current Date:" + formatterForBillpayTrans.format(dForCurrentDate) + "\nPrevious Date:" + formatterForBillpayTrans.format(dFromDate));
        strcurrentDateForBillpayTrans = formatterForBillpayTrans.format(dToDate);
        strpreviousDateForBillpayTrans = formatterForBillpayTrans.format(dFromDate);
        fromForBillpayTrans = "lastWeek";
        onDateChangeListenerForBillpayTrans = new OnDateChangeListener() {
            @Override
            public void onDateChanged() {
                setReport(0);
            }
        };
        setReport(0);
    }

    /**
     * Unlike the other modes, the default end here is the current moment rather than 23:59:59,
     * while the start is yesterday at midnight. At 2024-03-05 14:20:00 the range is 2024-03-04
     * 00:00:00 through 2024-03-05 14:20:00.
     */
    private void initLastDayReport(Date dFromDate, Date dToDate) {
        Date dForCurrentDate = new Date();
        int day = dForCurrentDate.getDate();
        int month = dForCurrentDate.getMonth();
        int year = dForCurrentDate.getYear();
        int min = dForCurrentDate.getMinutes();
        int hour = dForCurrentDate.getHours();
        int sec = dForCurrentDate.getSeconds();
        if (dFromDate == null || dToDate == null) {
            dToDate = dForCurrentDate;
            dFromDate = new Date(year, month, day - 1, hour - hour, min - min, sec - sec);
        }
        prepareCalanderControl(dFromDate, dToDate);
        Log.d("DEBUG", CURRENT_DATE + formatterForBillpayTrans.format(dToDate) + PREVIOUS_DATE + formatterForBillpayTrans.format(dFromDate));
        strcurrentDateForBillpayTrans = formatterForBillpayTrans.format(dToDate);
        strpreviousDateForBillpayTrans = formatterForBillpayTrans.format(dFromDate);
        Log.d("DEBUG", "##### strcurrentDate===>" + strcurrentDateForBillpayTrans);
        Log.d("DEBUG", "##### strpreviousDate===>" + strpreviousDateForBillpayTrans);
        fromForBillpayTrans = "lastDay";
        onDateChangeListenerForBillpayTrans = new OnDateChangeListener() {
            @Override
            public void onDateChanged() {
                setReport(0);
            }
        };
        setReport(0);
    }

    /**
     * Only builds the request object from the current end and start strings and the counter;
     * btnSubmitSub runs it. Every caller in this class passes 0. If getFrom matches neither known
     * tag, the previous instance stays in place.
     */
    private void setReport(int counter) {
        if (getmActivity().getFrom().equals("ProductHistory")) {
            getReportForBillpayTrans = new GetReport(getActivity(), strcurrentDateForBillpayTrans, strpreviousDateForBillpayTrans, counter, "24", "2");
            Log.d("DEBUG", getReportForBillpayTrans.toString());
        } else if (getmActivity().getFrom().equals("RefundTransaction")) {
            getRefundReportForBillpayTrans = new GetRefundReport(getActivity(), strcurrentDateForBillpayTrans, strpreviousDateForBillpayTrans, counter, "12", "2");
            Log.d("DEBUG", getRefundReportForBillpayTrans.toString());
        }
    }

    /**
     * Exactly one of the three range buttons gets the dark colour to mark the active mode, and the
     * other two get the light colour.
     */
    private void setButtonSelectorForLastDay() {
        lastDayForBillpayTrans.setBackgroundColor(transactionHistoryActivityForBillpayTrans.getResources().getColor(R.color.dark_blue_list));
        lastWeekForBillpayTrans.setBackgroundColor(transactionHistoryActivityForBillpayTrans.getResources().getColor(R.color.light_blue_list));
        customForBillpayTrans.setBackgroundColor(transactionHistoryActivityForBillpayTrans.getResources().getColor(R.color.light_blue_list));
    }

    /**
     * Last-week variant of the same one-dark, two-light pattern.
     */
    private void setButtonSelectorForLastWeek() {
        lastDayForBillpayTrans.setBackgroundColor(transactionHistoryActivityForBillpayTrans.getResources().getColor(R.color.light_blue_list));
        lastWeekForBillpayTrans.setBackgroundColor(transactionHistoryActivityForBillpayTrans.getResources().getColor(R.color.dark_blue_list));
        customForBillpayTrans.setBackgroundColor(transactionHistoryActivityForBillpayTrans.getResources().getColor(R.color.light_blue_list));
    }

    /**
     * Custom variant of the same one-dark, two-light pattern.
     */
    private void setButtonSelectorForLastCustom() {
        lastDayForBillpayTrans.setBackgroundColor(transactionHistoryActivityForBillpayTrans.getResources().getColor(R.color.light_blue_list));
        lastWeekForBillpayTrans.setBackgroundColor(transactionHistoryActivityForBillpayTrans.getResources().getColor(R.color.light_blue_list));
        customForBillpayTrans.setBackgroundColor(transactionHistoryActivityForBillpayTrans.getResources().getColor(R.color.dark_blue_list));
    }
}
