/*
 * Lets the user pick a wallet transaction date range (last day, last week, or a custom range whose
 * ends are chosen in CalendarView), shows it as two date labels, and on submit fetches a product
 * history or a refund report for that range. init applies the last-week range when the view is
 * created. Each range setter goes through prepareCalanderControl, which writes the labels and the
 * shared UtilityManager selected dates, and then through setReport, which only builds the request
 * from the start and end strings. A calendar pick returns through onActivityResult, which reads
 * the new selection from UtilityManager, rewrites labels and strings, and rebuilds the request
 * through the listener the last range setter installed. Submit sends that request; a non-empty
 * result is saved locally and shown in a WalletTransactionListFragment, while an empty one shows a
 * no-records message.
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

public class WalletTransactionFragment extends BaseFragmentForTransactionHistory implements View.OnClickListener {

    private static final long serialVersionUID = 1L;
    /**
     * Full date-time pattern for the range strings passed to the report request and saved in the
     * report entity, which getingStates parses back with this same pattern.
     */
    SimpleDateFormat formatterWalletTransaction = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Date-only pattern shared with UtilityManager's selected dates, the CalendarView extras and
     * the day list; onClick and both result handlers parse with it, so those strings must stay in
     * this form.
     */
    SimpleDateFormat formatterForCalanderWalletTransaction = new SimpleDateFormat("yyyy-MM-dd");

    // Report element
    private TextView customWalletTransaction;
    /**
     * Filled in onActivityCreated, once the activity's account holder name is available.
     */
    private TextView reportAccHolderNameWalletTransaction;
    /**
     * Last day, last week and custom act as three tabs; the setButtonSelector methods paint the
     * chosen one dark and the other two light.
     */
    private TextView lastDayWalletTransaction;
    private TextView lastWeekWalletTransaction;
    // Calander elements
    private TextView tvMainEndDateWalletTransaction,
            tvMainStartDateWalletTransaction;
    /**
     * Submit closes the sliding layer and sends the request that setReport built most recently.
     */
    private Button btnSubmitForWalletTransaction;
    // Getting Reports
    GetReport getReportWalletTransaction = new GetReport();
    /**
     * Both request objects start empty and are replaced by setReport each time the range changes;
     * btnSubmitSub sends whichever one matches the activity's getFrom value.
     */
    GetRefundReport getRefundReportWalletTransaction = new GetRefundReport();
    // Listeners
    private OnDateChangeListener onDateChangeListenerWalletTransaction;

    /**
     * Range mode, set by the matching init method to "lastDay", "lastWeek" or "CustomSearch"; it
     * is saved to the entity, passed to the list fragment as "From", and getingStates compares
     * against these same strings.
     */
    private String fromWalletTransaction = "";
    /**
     * Range end (strcurrent) and start (strprevious) in the full date-time pattern; these are the
     * two strings setReport passes to the request and settingStateWalletTransaction saves.
     */
    String strcurrentDateWalletTransaction = "", strpreviousDateWalletTransaction = "";

    /**
     * Replaced in onActivityCreated by the activity's entity for this module, so until then this
     * fresh instance is the one read and written.
     */
    TransactionReportEntity transactionReportEntityWalletTransaction = new TransactionReportEntity();

    private static final String CURRENT_DATE = "Current Date:";
    private static final String PREVIOUS_DATE = "\nPrevious Date:";
    private static final String START_DATE = "startdate";
    private static final String END_DATE = "enddate";
    /**
     * Pieces of the two date labels: two-digit day, upper-case weekday abbreviation, and
     * upper-case month with a two-digit year. They are joined in prepareCalanderControl and in the
     * result handlers.
     */
    private String tvStartDateWalletTransaction = null, tvEndDateWalletTransaction = null;
    private String tvEnddayWalletTransaction = null, tvStartDayWalletTransaction = null;
    private String tvStartMonthYearWalletTransaction = null,
            tvEndMonthYearWalletTransaction = null;
    private LinearLayout llStartdateWalletTransaction = null,
            llEnddateWalletTransaction = null;
    /**
     * Selected start and end in yyyy-MM-dd form, mirrored from UtilityManager; onClick splits them
     * on "-" into three parts, so they must hold that form before any click.
     */
    private String startDateWalletTransaction = "", endDateWalletTransaction = "";
    private TransactionHistoryActivity transactionHistoryActivityWalletTransaction;

    /**
     * Every day of the selected range, handed to CalendarView. It is refilled from the selected
     * range on each click and cleared in onActivityResult.
     */
    List<String> datesWalletTransaction = new ArrayList<>();
    /**
     * Composed label text: day, a space, month'year, a newline, then the weekday.
     */
    private String finalStartDateWalletTransaction = "", finalEndDateWalletTransaction = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reports this screen to the activity's userTracker, using resource strings as its labels.
        getmActivity()
                .userTracker(getString(R.string.ga_wallet),
                        getString(R.string.ga_wallet_trans_frag),
                        getString(R.string.ga_wallet_trans_frag), null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.wallet_transaction_history, container, false);
        init(view);
        Log.d("DEBUG", "onCreateView");
        return view;
    }

    /**
     * Binds the views and click handlers, then applies the default last-week range.
     */
    private void init(View view) {
        btnSubmitForWalletTransaction = (Button) view.findViewById(R.id.btn_submit);
        btnSubmitForWalletTransaction.setOnClickListener(this);
        // wallet Report element
        reportAccHolderNameWalletTransaction = (TextView) view.findViewById(R.id.report_acc_holder_name);
        lastDayWalletTransaction = (TextView) view.findViewById(R.id.last_day);
        lastWeekWalletTransaction = (TextView) view.findViewById(R.id.last_week);
        customWalletTransaction = (TextView) view.findViewById(R.id.custom);
        lastDayWalletTransaction.setOnClickListener(this);
        lastWeekWalletTransaction.setOnClickListener(this);
        customWalletTransaction.setOnClickListener(this);
        // Wallet Calander elements
        tvMainStartDateWalletTransaction = (TextView) view.findViewById(R.id.tvMainStartDate);
        tvMainEndDateWalletTransaction = (TextView) view.findViewById(R.id.tvMainEndDate);
        llStartdateWalletTransaction = (LinearLayout) view.findViewById(R.id.ll_start_date);
        llEnddateWalletTransaction = (LinearLayout) view.findViewById(R.id.ll_end_date);
        // OnClickListeners
        llEnddateWalletTransaction.setOnClickListener(this);
        llStartdateWalletTransaction.setOnClickListener(this);
        // ActivityRef
        transactionHistoryActivityWalletTransaction = (TransactionHistoryActivity) getActivity();
        // initForReport
        setButtonSelectorForLastWeek();
        // This must run last. setButtonSelectorForLastWeek reads colours through the activity
        // reference set just above, and initLastWeekReport writes to the labels found above. It
        // also fills UtilityManager and the start and end strings that onClick later splits.
        initLastWeekReport(null, null);
    }

    /**
     * Restores the saved range only while the entity's first-time flag is set, and clears the flag
     * at once so later calls do nothing. If either stored string fails to parse, both fall back to
     * now. The saved mode picks the tab and the init method, which use these dates instead of
     * their defaults; an unmatched mode restores nothing.
     */
    public void getingStates() {
        if (transactionReportEntityWalletTransaction.isFirstTime()) {
            transactionReportEntityWalletTransaction.setFirstTime(false);
            Date startDate;
            Date endDate;
            try {
                startDate = formatterWalletTransaction.parse(transactionReportEntityWalletTransaction.getStartDate());
                endDate = formatterWalletTransaction.parse(transactionReportEntityWalletTransaction.getEndDate());
            } catch (ParseException e) {
                startDate = new Date();
                endDate = new Date();
                Log.e("EXCEPTION", e.toString(), e);
            }
            if (transactionReportEntityWalletTransaction.getFrom().equals("lastDay")) {
                setButtonSelectorForLastDay();
                initLastDayReport(startDate, endDate);
            } else if (transactionReportEntityWalletTransaction.getFrom().equals("lastWeek")) {
                setButtonSelectorForLastWeek();
                initLastWeekReport(startDate, endDate);
            } else if (transactionReportEntityWalletTransaction.getFrom().equals("CustomSearch")) {
                setButtonSelectorForLastCustom();
                initLastCustomReport(startDate, endDate);
            }

        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // setAccName
        reportAccHolderNameWalletTransaction.setText(transactionHistoryActivityWalletTransaction.getAccountHolderName());
        // Runs after init, so the initial last-week setup used the field's fresh entity; the
        // module key here matches the last argument setReport gives both request types.
        transactionReportEntityWalletTransaction = getmActivity().getTransactionReportEntityByModuleName("8");
    }

    @Override
    public void onClick(View view) {
        Date dateFirst = null;
        Date dateLast = null;
        try {
            dateFirst = formatterForCalanderWalletTransaction.parse(UtilityManager.getSelectedStartDate());
            dateLast = formatterForCalanderWalletTransaction.parse(UtilityManager.getSelectedEndDate());
        } catch (ParseException e) {
            Log.e("EXCEPTION", e.toString(), e);
        }

        // Both parses must succeed before this point, so UtilityManager has to hold yyyy-MM-dd
        // strings, as prepareCalanderControl and the calendar round trip leave it.
        long fisrt = dateFirst.getTime();
        long last = dateLast.getTime();
        datesWalletTransaction.clear();
        Calendar dayCalendar = Calendar.getInstance();
        dayCalendar.setTime(dateFirst);
        // Collect every day of the selected range, one calendar day apart
        while (fisrt <= last) {
            datesWalletTransaction.add("" + formatterForCalanderWalletTransaction.format(new Date(fisrt)));
            dayCalendar.add(Calendar.DAY_OF_MONTH, 1);
            fisrt = dayCalendar.getTimeInMillis();
        }
        // A yyyy-MM-dd string splits into year, month and day at indexes 0, 1 and 2.
        String[] parts = startDateWalletTransaction.split("-");
        final String startYear = parts[0];
        final String startMonth = parts[1];
        final String startDay = parts[2];

        String endparts[] = endDateWalletTransaction.split("-");
        final String endYear = endparts[0];
        final String endMonth = endparts[1];
        final String endDay = endparts[2];

        if (view.getId() == R.id.btn_submit) {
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
            // Opens the picker in start mode, passing both current ends, the day list and the
            // start's parts. The answer returns through onActivityResult, which reads it from
            // UtilityManager rather than from the returned Intent.
            startActivityForResult(new Intent(getmActivity(), CalendarView.class)
                    .putExtra("Type", START_DATE)
                    .putExtra(START_DATE,
                            "" + startDateWalletTransaction)
                    .putExtra("Dates",
                            (ArrayList<String>) datesWalletTransaction)
                    .putExtra(END_DATE,
                            "" + endDateWalletTransaction)
                    .putExtra("year", startYear).putExtra("month", startMonth)
                    .putExtra("day", startDay), 77);
            // Slides the picker up from the bottom while this screen stays in place.
            getmActivity().overridePendingTransition(R.anim.pull_up_from_bottom, R.anim.hold);
        } else if (view.getId() == R.id.ll_end_date) {
            // Same extras in end mode, this time with the end's year, month and day.
            startActivityForResult(new Intent(getmActivity(), CalendarView.class)
                    .putExtra("Type", END_DATE)
                    .putExtra(END_DATE, "" + endDateWalletTransaction)
                    .putExtra(START_DATE, "" + startDateWalletTransaction)
                    .putExtra("Dates", (ArrayList<String>) datesWalletTransaction)
                    .putExtra("year", endYear).putExtra("month", endMonth)
                    .putExtra("day", endDay), 77);
            getmActivity().overridePendingTransition(R.anim.pull_up_from_bottom, R.anim.hold);
        }
    }

    /**
     * On the first submit, saves the current range and mode to the entity so getingStates can
     * restore them later. It then sends the request setReport built, for the activity's report
     * kind. Any getFrom value other than the two handled sends nothing.
     */
    private void btnSubmitSub() {
        if (transactionReportEntityWalletTransaction.isFirstTime()) {
            settingStateWalletTransaction();
        }
        if (getmActivity().getFrom().equals("ProductHistory")) {
            getReportWalletTransaction();
        } else if (getmActivity().getFrom().equals("RefundTransaction")) {
            getRefundReportWalletTransaction();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        onActivityResultForStartDate();
        onActivityResultForEndDate();

        if (datesWalletTransaction != null) {
            datesWalletTransaction.clear();
        }
        startDateWalletTransaction = UtilityManager.getSelectedStartDate();
        endDateWalletTransaction = UtilityManager.getSelectedEndDate();

        // The listener is set by whichever init method ran last, so a new calendar pick keeps the
        // current mode.
        if (onDateChangeListenerWalletTransaction != null) {
            onDateChangeListenerWalletTransaction.onDateChanged();
        }
    }

    private void onActivityResultForStartDate() {
        // Skips the update when the selected start is null, empty or the literal text "null".
        if ((UtilityManager.getSelectedStartDate() != null) && !UtilityManager.getSelectedStartDate().isEmpty() && !"null".equals(UtilityManager.getSelectedStartDate())) {
            java.sql.Date tempDate;
            String currentMonth = null;
            String currentDay = null;

            try {
                // Parsed at midnight, so the full-pattern string becomes the start of that day.
                tempDate = new java.sql.Date(formatterForCalanderWalletTransaction.parse(UtilityManager.getSelectedStartDate()).getTime());
                strpreviousDateWalletTransaction = formatterWalletTransaction.format(tempDate);
                // Month and weekday abbreviations use the default locale; both are upper-cased
                // below with the UK locale.
                currentMonth = new SimpleDateFormat("MMM").format(tempDate.getTime());
                currentDay = new SimpleDateFormat("EEE").format(tempDate);

            } catch (ParseException e) {
                Log.e("EXCEPTION", e.toString(), e);
            }

            // The last two characters of yyyy-MM-dd are the day of month, and characters 2 and 3
            // are the last two digits of the year.
            tvStartDateWalletTransaction = UtilityManager.getSelectedStartDate().substring(
                    Math.max(UtilityManager.getSelectedStartDate().length() - 2, 0));

            // currentDay and currentMonth remain null unless the parse above succeeded, so the
            // selected string must be parseable here.
            tvStartDayWalletTransaction = currentDay.toUpperCase(Locale.UK);

            tvStartMonthYearWalletTransaction = currentMonth.toUpperCase(Locale.UK) + "'"
                    + UtilityManager.getSelectedStartDate().substring(2, 4);

            finalStartDateWalletTransaction = tvStartDateWalletTransaction + " "
                    + tvStartMonthYearWalletTransaction + "\n" + tvStartDayWalletTransaction;
            tvMainStartDateWalletTransaction.setText(finalStartDateWalletTransaction);
        }
    }

    private void onActivityResultForEndDate() {
        // Same guard as for the start: a null, empty or "null" selected end leaves the end label
        // and string unchanged.
        if ((UtilityManager.getSelectedEndDate() != null) && !UtilityManager.getSelectedEndDate().isEmpty() && !"null".equals(UtilityManager.getSelectedEndDate())) {
            Date tempDate;
            String currentMonth = null;
            String currentDay = null;

            try {
                tempDate = formatterForCalanderWalletTransaction.parse(UtilityManager.getSelectedEndDate());
                // Set 23:59:59 time for End Dates
                tempDate.setHours(23);
                tempDate.setMinutes(59);
                tempDate.setSeconds(59);
                // Because the time is set to 23:59:59 first, the range end covers the whole
                // selected day.
                strcurrentDateWalletTransaction = formatterWalletTransaction.format(tempDate);
                currentMonth = new SimpleDateFormat("MMM").format(tempDate.getTime());
                currentDay = new SimpleDateFormat("EEE").format(tempDate);

            } catch (ParseException e) {
                Log.e("EXCEPTION", e.toString(), e);
            }

            // Day and two-digit year are cut from the yyyy-MM-dd text the same way as for the
            // start.
            tvEndDateWalletTransaction = UtilityManager.getSelectedEndDate().substring(
                    Math.max(UtilityManager.getSelectedEndDate().length() - 2, 0));
            tvEnddayWalletTransaction = currentDay.toUpperCase(Locale.UK);

            tvEndMonthYearWalletTransaction = currentMonth.toUpperCase(Locale.UK) + "'"
                    + UtilityManager.getSelectedEndDate().substring(2, 4);

            finalEndDateWalletTransaction = tvEndDateWalletTransaction + " "
                    + tvEndMonthYearWalletTransaction + "\n" + tvEnddayWalletTransaction;
            tvMainEndDateWalletTransaction.setText(finalEndDateWalletTransaction);
        }
    }

    /**
     * Saves the range start, end and mode to the shared entity; getingStates later parses the two
     * dates with the full pattern.
     */
    private void settingStateWalletTransaction() {
        transactionReportEntityWalletTransaction.setStartDate(strpreviousDateWalletTransaction);
        transactionReportEntityWalletTransaction.setEndDate(strcurrentDateWalletTransaction);
        transactionReportEntityWalletTransaction.setFrom(fromWalletTransaction);
    }

    private void getReportWalletTransaction() {
        // The listener passes the result list, the JSON condition and the page number on to
        // onReportListenerImplementation.
        GetReportListener getReportListener = new GetReportListener() {

            @Override
            public void onReportListener(List<DstGetReportDetail> listOfTransactions, String jsonCondition, int pageNo) {
                onReportListenerImplementation(listOfTransactions, pageNo, jsonCondition);
            }
        };
        // The progress dialog is shown before the request is sent.
        MyApplication.showProgressDialog(transactionHistoryActivityWalletTransaction);
        getReportWalletTransaction.getReport(getReportListener);
    }

    /**
     * Non-empty results are stored in the local database, and a new WalletTransactionListFragment
     * replaces this screen's container. It receives the mode, the page number as "Counter" and the
     * JSON condition. Empty results only show a message, and the drawer first-time flag is cleared
     * in both cases.
     */
    private void onReportListenerImplementation(List<DstGetReportDetail> listOfTransactions, int pageNo, String jsonCondition) {
        if (!listOfTransactions.isEmpty()) {
            MyApplication.getDatabaseManagerInstance().setLocalTransactionDetails(listOfTransactions);
            WalletTransactionListFragment fragment = new WalletTransactionListFragment();
            Bundle bundle = new Bundle();
            bundle.putString("From", fromWalletTransaction);
            bundle.putInt("Counter", pageNo);
            bundle.putString("JSONCONDITION_OBJECT", jsonCondition);
            fragment.setArguments(bundle);
            // Using replace rather than add keeps a single list fragment in the container across
            // submits.
            getActivity().getSupportFragmentManager().beginTransaction()
                    .replace(R.id.parentContainerForWalletForReport, fragment)
                    .commit();
        } else {
            MyApplication.showMsg(getResources().getString(R.string.msg_no_record_found),
                    getActivity());
        }
        transactionReportEntityWalletTransaction.setFirstTimeDrawer(false);
    }

    private void getRefundReportWalletTransaction() {
        GetRefundReportListener getReportListener = new GetRefundReportListener() {

            @Override
            public void onReportRefundListener(List<RefundTransaction> listOfTransaction,
                                               String jsonCondition, int pageNo) {
                onReportRefundListenerImplementation(listOfTransaction, pageNo, jsonCondition);
            }
        };
        MyApplication.showProgressDialog(transactionHistoryActivityWalletTransaction);
        getRefundReportWalletTransaction.getRefundReport(getReportListener);
    }

    /**
     * Same flow as the product path but with refund rows and the refund store; here the drawer
     * first-time flag is cleared only when rows came back.
     */
    private void onReportRefundListenerImplementation(List<RefundTransaction> listOfTransaction, int pageNo, String jsonCondition) {
        if (!listOfTransaction.isEmpty()) {
            MyApplication.getDatabaseManagerInstance().setLocalRefundTransactionDetails(
                    listOfTransaction);
            WalletTransactionListFragment fragment = new WalletTransactionListFragment();
            Bundle bundle = new Bundle();
            bundle.putString("From", fromWalletTransaction);
            bundle.putInt("Counter", pageNo);
            bundle.putString("JSONCONDITION_OBJECT", jsonCondition);
            fragment.setArguments(bundle);
            getActivity().getSupportFragmentManager().beginTransaction()
                    .replace(R.id.parentContainerForWalletForReport, fragment)
                    .commit();
            transactionReportEntityWalletTransaction.setFirstTimeDrawer(false);
        } else {
            MyApplication.showMsg(getResources().getString(R.string.msg_no_record_found),
                    getActivity());
        }
    }

    /**
     * With no dates given, the end is today at 23:59:59 and the start is the same day of the
     * previous month at 00:00:00. Date normalizes overflow, so month 0 minus one becomes December
     * of the year before. Day 31 after a 30-day month rolls to the 1st of the current month. Dates
     * that are passed in are used as they are.
     */
    private void initLastCustomReport(Date startDate, Date endDate) {
        Date currentDate = new Date();
        int tempCurrentDate = currentDate.getDate();
        int tempCurrentMonth = currentDate.getMonth();
        int tempCurrentYear = currentDate.getYear();
        int tempCurrentMunite = currentDate.getMinutes();
        int tempCurrentHour = currentDate.getHours();
        int tempCurrentS = currentDate.getSeconds();
        if (startDate == null || endDate == null) {
            endDate = new Date(tempCurrentYear, tempCurrentMonth,
                    tempCurrentDate, 23, 59, 59);
            startDate = new Date(tempCurrentYear, tempCurrentMonth - 1, tempCurrentDate,
                    tempCurrentHour - tempCurrentHour, tempCurrentMunite
                    - tempCurrentMunite, tempCurrentS - tempCurrentS);
        }
        prepareCalanderControl(startDate, endDate);

        Log.d("DEBUG", CURRENT_DATE + formatterWalletTransaction.format(currentDate) + PREVIOUS_DATE
                + formatterWalletTransaction.format(startDate));

        strcurrentDateWalletTransaction = formatterWalletTransaction.format(endDate);
        strpreviousDateWalletTransaction = formatterWalletTransaction.format(startDate);
        fromWalletTransaction = "CustomSearch";
        // A later calendar pick rebuilds the request for this range through setReport(0).
        onDateChangeListenerWalletTransaction = new OnDateChangeListener() {

            @Override
            public void onDateChanged() {
                setReport(0);
            }
        };
        setReport(0);
    }

    /**
     * Fills the start and end labels and UtilityManager from the given range. The start goes to
     * UtilityManager from startDate and the selected end from endDate.
     */
    private void prepareCalanderControl(Date startDate, Date endDate) {

        java.sql.Date tempDate;
        String currentMonth = null;
        String currentDay = null;
        Calendar cal;
        int year;
        // Getting End Date
        tempDate = new java.sql.Date(endDate.getTime());
        cal = Calendar.getInstance();
        cal.setTime(tempDate);
        year = cal.get(Calendar.YEAR);
        int day_of_month = cal.get(Calendar.DAY_OF_MONTH);
        // The day is zero-padded to two digits, so 7 becomes "07", matching the two characters the
        // result handlers cut from yyyy-MM-dd.
        if (day_of_month < 10) {
            tvEndDateWalletTransaction = "0" + day_of_month;
        } else {
            tvEndDateWalletTransaction = day_of_month + "";
        }
        currentDay = cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG,
                Locale.getDefault());
        // The full weekday name in the default locale is upper-cased and cut to its first three
        // letters.
        tvEnddayWalletTransaction = "" + currentDay.toUpperCase(Locale.UK).substring(0, 3);
        currentMonth = new SimpleDateFormat("MMM").format(cal.getTime());
        // substring(2, 4) of a four-digit year gives its last two digits.
        tvEndMonthYearWalletTransaction = currentMonth.toUpperCase(Locale.UK) + "'"
                + String.valueOf(year).substring(2, 4);
        // Getting Start Date
        tempDate = new java.sql.Date(startDate.getTime());
        cal = Calendar.getInstance();
        cal.setTime(tempDate);
        year = cal.get(Calendar.YEAR);
        day_of_month = cal.get(Calendar.DAY_OF_MONTH);
        if (day_of_month < 10) {
            tvStartDateWalletTransaction = "0" + day_of_month;
        } else {
            tvStartDateWalletTransaction = day_of_month + "";
        }
        currentDay = cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG,
                Locale.getDefault());
        tvStartDayWalletTransaction = "" + currentDay.toUpperCase(Locale.UK).substring(0, 3);
        currentMonth = new SimpleDateFormat("MMM").format(cal.getTime());
        tvStartMonthYearWalletTransaction = currentMonth.toUpperCase(Locale.UK) + "'"
                + String.valueOf(year).substring(2, 4);

        java.sql.Date tempStartDate;
        java.sql.Date tempCurrentDate;

        // cal was reset to the start date above, so this value is the start.
        tempStartDate = new java.sql.Date(cal.getTime().getTime());
        tempCurrentDate = new java.sql.Date(endDate.getTime());
        // These shared values are what onClick and the calendar extras work from; both are written
        // in yyyy-MM-dd.
        UtilityManager.setSelectedStartDate(formatterForCalanderWalletTransaction.format(tempStartDate));
        UtilityManager.setSelectedEndDate(formatterForCalanderWalletTransaction.format(tempCurrentDate));
        startDateWalletTransaction = UtilityManager.getSelectedStartDate();
        endDateWalletTransaction = UtilityManager.getSelectedEndDate();
        finalStartDateWalletTransaction = tvStartDateWalletTransaction + " "
                + tvStartMonthYearWalletTransaction
                + "\n" + tvStartDayWalletTransaction;
        finalEndDateWalletTransaction = tvEndDateWalletTransaction + " "
                + tvEndMonthYearWalletTransaction
                + "\n" + tvEnddayWalletTransaction;
        tvMainStartDateWalletTransaction.setText(finalStartDateWalletTransaction);
        tvMainEndDateWalletTransaction.setText(finalEndDateWalletTransaction);
    }

    /**
     * With no dates given, the start is seven days before today at 00:00:00 and the end is today
     * at 23:59:59, eight calendar days in all. A negative day, such as day 3 minus 7, rolls back
     * into the previous month through Date's normalizing.
     */
    private void initLastWeekReport(Date startDate, Date endDate) {
        Date currentDate = new Date();
        int tempCurrentDate = currentDate.getDate();
        int tempCurrentMonth = currentDate.getMonth();
        int tempCurrentYear = currentDate.getYear();
        int tempCurrentMunite = currentDate.getMinutes();
        int tempCurrentHour = currentDate.getHours();
        int tempCurrentS = currentDate.getSeconds();
        if (startDate == null || endDate == null) {
            startDate = new Date(tempCurrentYear, tempCurrentMonth,
                    tempCurrentDate - 7, tempCurrentHour - tempCurrentHour,
                    tempCurrentMunite - tempCurrentMunite, tempCurrentS
                    - tempCurrentS);
            endDate = new Date(tempCurrentYear, tempCurrentMonth,
                    tempCurrentDate, 23, 59, 59);
        }

        // Labels and UtilityManager are filled before the range strings and mode below, and
        // setReport reads only the strings.
        prepareCalanderControl(startDate, endDate);

        Log.d("DEBUG", CURRENT_DATE + formatterWalletTransaction.format(currentDate) + PREVIOUS_DATE
                + formatterWalletTransaction.format(startDate));
        strcurrentDateWalletTransaction = formatterWalletTransaction.format(endDate);
        strpreviousDateWalletTransaction = formatterWalletTransaction.format(startDate);
        fromWalletTransaction = "lastWeek";

        onDateChangeListenerWalletTransaction = new OnDateChangeListener() {

            @Override
            public void onDateChanged() {
                setReport(0);
            }
        };
        setReport(0);

    }

    /**
     * With no dates given, the start is yesterday at 00:00:00. Unlike the other two modes, the end
     * is the current moment rather than 23:59:59. Day 1 minus one rolls back to the previous
     * month's last day.
     */
    private void initLastDayReport(Date startDate, Date endDate) {

        Date currentDate = new Date();
        int tempCurrentDate = currentDate.getDate();
        int tempCurrentMonth = currentDate.getMonth();
        int tempCurrentYear = currentDate.getYear();
        int tempCurrentMunite = currentDate.getMinutes();
        int tempCurrentHour = currentDate.getHours();
        int tempCurrentS = currentDate.getSeconds();
        if (startDate == null || endDate == null) {
            startDate = new Date(tempCurrentYear, tempCurrentMonth,
                    tempCurrentDate - 1, tempCurrentHour - tempCurrentHour,
                    tempCurrentMunite - tempCurrentMunite, tempCurrentS
                    - tempCurrentS);
            endDate = currentDate;
        }

        prepareCalanderControl(startDate, endDate);

        Log.d("DEBUG", CURRENT_DATE + formatterWalletTransaction.format(endDate) + PREVIOUS_DATE
                + formatterWalletTransaction.format(startDate));

        strcurrentDateWalletTransaction = formatterWalletTransaction.format(endDate);
        strpreviousDateWalletTransaction = formatterWalletTransaction.format(startDate);
        Log.d("DEBUG", "##### strcurrentDate===>" + strcurrentDateWalletTransaction);
        Log.d("DEBUG", "##### strpreviousDate===>" + strpreviousDateWalletTransaction);
        fromWalletTransaction = "lastDay";
        onDateChangeListenerWalletTransaction = new OnDateChangeListener() {

            @Override
            public void onDateChanged() {
                setReport(0);
            }
        };
        setReport(0);
    }

    /**
     * Only builds the request from the end and start strings and the counter, and every caller
     * here passes 0. Nothing is sent until submit calls getReport or getRefundReport. The report
     * kind follows getFrom, as in btnSubmitSub.
     */
    private void setReport(int counter) {
        if (getmActivity().getFrom().equals("ProductHistory")) {
            getReportWalletTransaction = new GetReport(getActivity(),
                    strcurrentDateWalletTransaction,
                    strpreviousDateWalletTransaction, counter, "24", "8");
            Log.d("DEBUG", getReportWalletTransaction.toString());
        } else if (getmActivity().getFrom().equals("RefundTransaction")) {
            getRefundReportWalletTransaction = new GetRefundReport(
                    getActivity(), strcurrentDateWalletTransaction,
                    strpreviousDateWalletTransaction, counter, "12", "8");
            Log.d("DEBUG", getRefundReportWalletTransaction.toString());
        }
    }

    /**
     * Marks last day as the chosen tab: dark for it, light for the other two.
     */
    private void setButtonSelectorForLastDay() {
        lastDayWalletTransaction.setBackgroundColor(transactionHistoryActivityWalletTransaction
                .getResources().getColor(R.color.dark_blue_list));
        lastWeekWalletTransaction.setBackgroundColor(transactionHistoryActivityWalletTransaction
                .getResources().getColor(R.color.light_blue_list));
        customWalletTransaction.setBackgroundColor(transactionHistoryActivityWalletTransaction
                .getResources().getColor(R.color.light_blue_list));
    }

    /**
     * Marks last week as the chosen tab, which init also applies by default.
     */
    private void setButtonSelectorForLastWeek() {
        lastDayWalletTransaction.setBackgroundColor(transactionHistoryActivityWalletTransaction
                .getResources().getColor(R.color.light_blue_list));
        lastWeekWalletTransaction.setBackgroundColor(transactionHistoryActivityWalletTransaction
                .getResources().getColor(R.color.dark_blue_list));
        customWalletTransaction.setBackgroundColor(transactionHistoryActivityWalletTransaction
                .getResources().getColor(R.color.light_blue_list));
    }

    /**
     * Marks custom as the chosen tab.
     */
    private void setButtonSelectorForLastCustom() {
        lastDayWalletTransaction.setBackgroundColor(transactionHistoryActivityWalletTransaction
                .getResources().getColor(R.color.light_blue_list));
        lastWeekWalletTransaction.setBackgroundColor(transactionHistoryActivityWalletTransaction
                .getResources().getColor(R.color.light_blue_list));
        customWalletTransaction.setBackgroundColor(transactionHistoryActivityWalletTransaction
                .getResources().getColor(R.color.dark_blue_list));
    }

}
