/*
 * Lets the user pick a date range and then fetches a product or refund report for it. The range
 * comes from the last-day, last-week or custom tabs, or from CalendarView for either end. Each tab
 * change goes through prepareCalanderControl, which formats the on-screen labels and writes the
 * yyyy-MM-dd selection into UtilityManager, and then through setReport, which rebuilds the
 * GetReport or GetRefundReport request from the two timestamp strings. Calendar picks return
 * through onActivityResult, which re-reads UtilityManager and fires the date-change listener so
 * the request is rebuilt. Submit runs the built request; a non-empty result is stored locally and
 * shown in VoucherTransactionListFragment, and the chosen range and tab tag go into a
 * TransactionReportEntity that getingStates can replay.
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

/**
 * This fragment lets the user pick a date range for the voucher transaction report.
 * @see BaseFragmentForTransactionHistory
 */

public class VoucherTransactionFragment extends BaseFragmentForTransactionHistory implements View.OnClickListener {

	private TextView reportAccHolderNameForVoucherTransaction;

	private TextView lastDayForVoucherTransaction;

	private TextView lastWeekForVoucherTransaction;

	private TextView customForVoucherTransaction;

	private Button btnSubmitForVoucherTransaction;

	/**
	 * Shows the start label, built as day, MMM'YY, a line break and the weekday.
	 */
	private TextView tvMainStartDateForVoucherTransaction;

	private TextView tvMainEndDateForVoucherTransaction;

	/**
	 * Host activity, cast in init; it supplies the account holder name and the resources used for
	 * the tab colours.
	 */
	private TransactionHistoryActivity transactionHistoryActivityForVoucherTransaction;

	/**
	 * Values sent as the Type extra to CalendarView, one for each end of the range.
	 */
	private static final String START_DATE = "startdate";
	private static final String END_DATE = "enddate";

	/**
	 * Formatter for date time.
	 */
	SimpleDateFormat formatterForVoucherTransaction = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * yyyy-MM-dd format shared with UtilityManager's selected dates and with each entry of the
	 * Dates list; the timestamp formatter above builds the strings passed to the requests and
	 * stored in the entity.
	 */
	SimpleDateFormat formatterForCalanderForVoucherTransaction = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Label texts last written to the two main date views.
	 */
	private String finalEndDateForVoucherTransaction = "";
	private String finalStartDateForVoucherTransaction = "";
	/**
	 * yyyy-MM-dd copies of UtilityManager's selection; prepareCalanderControl fills them during
	 * init, so they hold three dash-separated parts by the time onClick splits them.
	 */
	private String endDateForVoucherTransaction = "";
	private String startDateForVoucherTransaction = "";

	/**
	 * Default request objects; setReport replaces them on each range change, and submit runs
	 * whichever one the host's getFrom selects.
	 */
	GetReport getReportForVoucherTransaction = new GetReport();
	GetRefundReport getRefundReportForVoucherTransaction = new GetRefundReport();
	/**
	 * Tab tag set by the init methods: lastDay, lastWeek or CustomSearch. getingStates matches
	 * these exact strings, and the list fragment receives the tag as From.
	 */
	private String fromForVoucherTransaction = "";
	private LinearLayout llEnddateForVoucherTransaction = null;
	private LinearLayout llStartdateForVoucherTransaction = null;

	/**
	 * Labels used only in debug log lines.
	 */
	private static final String CURRENT_DATE = "Current Date:";
	private static final String PREVIOUS_DATE = "\nPrevious Date:";

	private static final long serialVersionUID = 1L;

	/**
	 * End and start of the range as yyyy-MM-dd HH:mm:ss; setReport passes them with the end first,
	 * and settingStateForVoucherTransaction stores them in the entity.
	 */
	String strcurrentDateForVoucherTransaction = "";
	String strpreviousDateForVoucherTransaction = "";
	/**
	 * Replaced by each init method; onActivityResult calls it after a calendar pick so the request
	 * is rebuilt from the new range.
	 */
	private OnDateChangeListener onDateChangeListenerForVoucherTransaction;

	/**
	 * Placeholder until onActivityCreated replaces it with the host's entity for module 4.
	 */
	TransactionReportEntity transactionReportEntityForVoucherTransaction = new TransactionReportEntity();
	/**
	 * Label pieces: two-digit day, uppercase three-letter weekday and MMM'YY, joined into the
	 * final label strings.
	 */
	private String tvStartDateForVoucherTransaction = null;
	private String tvEndDateForVoucherTransaction = null;
	private String tvEnddayForVoucherTransaction = null;
	private String tvStartDayForVoucherTransaction = null;
	private String tvStartMonthYearForVoucherTransaction = null;
	private String tvEndMonthYearForVoucherTransaction = null;

	/**
	 * Every day from the selected start to the selected end inclusive, rebuilt in onClick and sent
	 * to CalendarView as Dates.
	 */
	List<String> datesForVoucherTransaction = new ArrayList<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reports this screen through the host's userTracker, using the voucher string resources.
		getmActivity().userTracker( getString(R.string.ga_voucher), getString(R.string.ga_voucher_trans_frag), getString(R.string.ga_voucher_trans_frag), null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.voucher_transaction_history, container, false);
		init(view);
		Log.d("DEBUG", "onCreateView");
		return view;
	}

	/**
	 * Binds the views and routes every clickable view to onClick. It then selects the last-week
	 * tab and builds that tab's request, so the screen opens on the past seven days.
	 */
	private void init(View v) {
		btnSubmitForVoucherTransaction = (Button) v.findViewById(R.id.btn_submit);
		btnSubmitForVoucherTransaction.setOnClickListener(this);
		reportAccHolderNameForVoucherTransaction = (TextView) v.findViewById(R.id.report_acc_holder_name);
		lastDayForVoucherTransaction = (TextView) v.findViewById(R.id.last_day);
		lastWeekForVoucherTransaction = (TextView) v.findViewById(R.id.last_week);
		customForVoucherTransaction = (TextView) v.findViewById(R.id.custom);
		lastDayForVoucherTransaction.setOnClickListener(this);
		lastWeekForVoucherTransaction.setOnClickListener(this);
		customForVoucherTransaction.setOnClickListener(this);
		tvMainStartDateForVoucherTransaction = (TextView) v.findViewById(R.id.tvMainStartDate);
		tvMainEndDateForVoucherTransaction = (TextView) v.findViewById(R.id.tvMainEndDate);

		llStartdateForVoucherTransaction = (LinearLayout) v.findViewById(R.id.ll_start_date);
		llEnddateForVoucherTransaction = (LinearLayout) v.findViewById(R.id.ll_end_date);
		llEnddateForVoucherTransaction.setOnClickListener(this);
		llStartdateForVoucherTransaction.setOnClickListener(this);

		// The cast fails unless the host is a TransactionHistoryActivity; the tab colour method
		// called next reads resources through this field, so it must be set first.
		transactionHistoryActivityForVoucherTransaction = (TransactionHistoryActivity) getActivity();

		setButtonSelectorForLastWeek();
		initLastWeekReport(null, null);
	}

	/**
	 * Replays a saved range once. It clears the first-time flag, parses the stored timestamps and
	 * calls the init method for the stored tag with those dates, so that tab's defaults are
	 * skipped. If parsing fails, both ends become now. A tag other than the three known ones
	 * changes nothing except the cleared flag.
	 */
	public void getingStates() {
		if (transactionReportEntityForVoucherTransaction.isFirstTime()) {
			transactionReportEntityForVoucherTransaction.setFirstTime(false);
			Date startDate, endDate;
			try {
				// Parsed with the timestamp format because settingStateForVoucherTransaction
				// stores yyyy-MM-dd HH:mm:ss strings.
				startDate = formatterForVoucherTransaction.parse(transactionReportEntityForVoucherTransaction.getStartDate());
				endDate = formatterForVoucherTransaction.parse(transactionReportEntityForVoucherTransaction.getEndDate());
			} catch (ParseException e) {
				startDate = new Date();
				endDate = new Date();
				Log.e("EXCEPTION", e.toString(), e);
			}
			if (transactionReportEntityForVoucherTransaction.getFrom().equals("lastDay")) {
				setButtonSelectorForLastDay();
				initLastDayReport(startDate, endDate);
			} else if (transactionReportEntityForVoucherTransaction.getFrom().equals("lastWeek")) {
				setButtonSelectorForLastWeek();
				initLastWeekReport(startDate, endDate);
			} else if (transactionReportEntityForVoucherTransaction.getFrom().equals("CustomSearch")) {
				setButtonSelectorForLastCustom();
				initLastCustomReport(startDate, endDate);
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView, so init has already set the host activity field.
		reportAccHolderNameForVoucherTransaction.setText(transactionHistoryActivityForVoucherTransaction.getAccountHolderName());
		// Replaces the placeholder entity; submit and getingStates read this one.
		transactionReportEntityForVoucherTransaction = getmActivity().getTransactionReportEntityByModuleName("4");
	}

	/**
	 * Whichever view was tapped, every click first rebuilds the Dates list and splits the current
	 * start and end into year, month and day; only the two date rows use these values. Tabs
	 * rebuild the request for their default range, submit runs the request, and the date rows open
	 * CalendarView with request code 77.
	 */
	@Override
	public void onClick(View view) {

		Date startDate = null, endDate = null;
		try {
			// Both parses read UtilityManager's yyyy-MM-dd selection, which prepareCalanderControl
			// writes.
			startDate = formatterForCalanderForVoucherTransaction.parse(UtilityManager.getSelectedStartDate());
			endDate = formatterForCalanderForVoucherTransaction.parse(UtilityManager.getSelectedEndDate());
		} catch (ParseException e) {
			Log.e("EXCEPTION", e.toString(), e);
		}

		long endTime = endDate.getTime();
		long startTime = startDate.getTime();

		datesForVoucherTransaction.clear();
		// Steps one calendar day, so days longer or shorter than 24 hours are handled.
		Calendar stepCalendar = Calendar.getInstance();
		stepCalendar.setTimeInMillis(startTime);
		// Both ends are midnight after parsing, so the loop is inclusive: a start on the 1st and
		// an end on the 3rd add three entries.
		while (startTime <= endTime) {
			Date result = new Date(startTime);
			datesForVoucherTransaction.add("" + formatterForCalanderForVoucherTransaction.format(result));
			stepCalendar.add(Calendar.DATE, 1);
			startTime = stepCalendar.getTimeInMillis();
		}

		// The field is yyyy-MM-dd, so the parts are year, month and day in that order; they are
		// sent as the year, month and day extras for the start row.
		String str[] = startDateForVoucherTransaction.split("-");
		String year = str[0];
		String month = str[1];
		String days = str[2];

		// Same split for the end date, sent with the end row.
		String str1[] = endDateForVoucherTransaction.split("-");
		String year1 = str1[0];
		String month1 = str1[1];
		String days1 = str1[2];

		if (view.getId() == R.id.btn_submit) {
			// Closes the sliding layer before the request starts.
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
			// Sends both ends, the Type of end being picked and the day list; the result comes
			// back through onActivityResult.
			startActivityForResult(new Intent(getmActivity(), CalendarView.class).putExtra("Type", START_DATE).putExtra("startdate", startDateForVoucherTransaction + "").putExtra("Dates", (ArrayList<String>) datesForVoucherTransaction).putExtra("enddate", endDateForVoucherTransaction + "").putExtra("year", year).putExtra("month", month).putExtra("day", days), 77);
			getmActivity().overridePendingTransition(R.anim.pull_up_from_bottom, R.anim.hold);
		} else if (view.getId() == R.id.ll_end_date) {
			startActivityForResult(new Intent(getmActivity(), CalendarView.class).putExtra("Type", END_DATE).putExtra("enddate", endDateForVoucherTransaction + "")
					.putExtra("startdate", startDateForVoucherTransaction + "").putExtra("Dates", (ArrayList<String>) datesForVoucherTransaction).putExtra("year", year1).putExtra("month", month1).putExtra("day", days1), 77);
			getmActivity().overridePendingTransition(R.anim.pull_up_from_bottom, R.anim.hold);
		}

	}

	/**
	 * Saves the range to the entity only while it is still marked first-time. It then runs the
	 * product or refund request chosen by the host's getFrom; any other value does nothing.
	 */
	private void btnSubmitSub() {
		if (transactionReportEntityForVoucherTransaction.isFirstTime()) {
			settingStateForVoucherTransaction();
		}

		if (getmActivity().getFrom().equals("ProductHistory")) {
			getReportForVoucherTransaction();
		} else if (getmActivity().getFrom().equals("RefundTransaction")) {
			getRefundReportForVoucherTransaction();
		}
	}

	/**
	 * Ignores requestCode and resultCode and reads the selection from UtilityManager. The label
	 * updates run first because they also refresh strprevious and strcurrent, which the listener's
	 * setReport then passes to the new request.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		onActivityResultForStart();

		onActivityResultForEnd();

		if (datesForVoucherTransaction != null) {
			// onClick rebuilds the list from the selected range; this clear drops the old range's
			// days until then.
			datesForVoucherTransaction.clear();
		}
		// Keeps the yyyy-MM-dd fields in step with UtilityManager for the next split in onClick.
		startDateForVoucherTransaction = UtilityManager.getSelectedStartDate();
		endDateForVoucherTransaction = UtilityManager.getSelectedEndDate();

		if (onDateChangeListenerForVoucherTransaction != null) {
			onDateChangeListenerForVoucherTransaction.onDateChanged();
		}
	}

	/**
	 * Rebuilds the end label from UtilityManager's end date when it is not null, not empty and not
	 * the text null. The end is pushed to 23:59:59 so the request covers the whole day; a pick of
	 * day 7 gives a strcurrent ending in -07 23:59:59.
	 */
	private void onActivityResultForEnd() {
		if (UtilityManager.getSelectedEndDate() != null && !UtilityManager.getSelectedEndDate().isEmpty() && !("null".equals(UtilityManager.getSelectedEndDate()))) {
			String tempCurrentEndDate;
			String tempDay = null;
			String tempCurrentMonth = null;
			try {
				// create a Date object from the string
				Date parsedDate = formatterForCalanderForVoucherTransaction.parse(UtilityManager.getSelectedEndDate());
				// Sets the end of the day in local time, matching the 23:59:59 end that the week
				// and custom tabs build.
				parsedDate.setHours(23);
				parsedDate.setMinutes(59);
				parsedDate.setSeconds(59);
				tempCurrentEndDate = formatterForVoucherTransaction.format(parsedDate);
				strcurrentDateForVoucherTransaction = tempCurrentEndDate;
				tempCurrentMonth = new SimpleDateFormat("MMM").format(parsedDate.getTime());
				tempDay = new SimpleDateFormat("EEE").format(parsedDate);
			} catch (ParseException e) {
				Log.e("EXCEPTION", e.toString(), e);
			}
			// The last two characters of yyyy-MM-dd are the zero-padded day, which matches the
			// padding in prepareCalanderControl.
			tvEndDateForVoucherTransaction = UtilityManager.getSelectedEndDate().substring(Math.max(UtilityManager.getSelectedEndDate().length() - 2, 0));
			tvEnddayForVoucherTransaction = tempDay.toUpperCase(Locale.UK);
			// Characters 2 and 3 of yyyy-MM-dd are the last two year digits, giving the MMM'YY
			// shape.
			tvEndMonthYearForVoucherTransaction = tempCurrentMonth.toUpperCase(Locale.UK) + "'" + UtilityManager.getSelectedEndDate().substring(2, 4);
			finalEndDateForVoucherTransaction = tvEndDateForVoucherTransaction + " " + tvEndMonthYearForVoucherTransaction + "\n" + tvEnddayForVoucherTransaction;
			tvMainEndDateForVoucherTransaction.setText(finalEndDateForVoucherTransaction);
		}
	}

	/**
	 * Works like the end version but keeps the parsed midnight, so strprevious starts at 00:00:00
	 * of the picked day.
	 */
	private void onActivityResultForStart() {
		if (UtilityManager.getSelectedStartDate() != null && !UtilityManager.getSelectedStartDate().isEmpty() && !("null".equals(UtilityManager.getSelectedStartDate()))) {
			String tempCurrentStartDate;
			String tempDay = null;
			String tempCurrentMonth = null;
			try {
				// create a Date object from the string
				Date parsedDate = formatterForCalanderForVoucherTransaction.parse(UtilityManager.getSelectedStartDate());
				tempCurrentStartDate = formatterForVoucherTransaction.format(parsedDate);
				strpreviousDateForVoucherTransaction = tempCurrentStartDate;
				tempCurrentMonth = new SimpleDateFormat("MMM").format(parsedDate.getTime());
				tempDay = new SimpleDateFormat("EEE").format(parsedDate);
			} catch (ParseException e) {
				Log.e("EXCEPTION", e.toString(), e);
			}
			tvStartDateForVoucherTransaction = UtilityManager.getSelectedStartDate().substring(Math.max(UtilityManager.getSelectedStartDate().length() - 2, 0));
			tvStartDayForVoucherTransaction = tempDay.toUpperCase(Locale.UK);
			tvStartMonthYearForVoucherTransaction = tempCurrentMonth.toUpperCase(Locale.UK) + "'" + UtilityManager.getSelectedStartDate().substring(2, 4);
			finalStartDateForVoucherTransaction = tvStartDateForVoucherTransaction + " " + tvStartMonthYearForVoucherTransaction + "\n" + tvStartDayForVoucherTransaction;
			tvMainStartDateForVoucherTransaction.setText(finalStartDateForVoucherTransaction);
		}
	}

	/**
	 * Copies the current range and tab tag into the entity in the timestamp format that
	 * getingStates parses back.
	 */
	private void settingStateForVoucherTransaction() {
		transactionReportEntityForVoucherTransaction.setStartDate(strpreviousDateForVoucherTransaction);
		transactionReportEntityForVoucherTransaction.setEndDate(strcurrentDateForVoucherTransaction);
		transactionReportEntityForVoucherTransaction.setFrom(fromForVoucherTransaction);
	}

	/**
	 * Shows a progress dialog and runs the GetReport last built by setReport, handing the result
	 * to onReportListenerImplementation.
	 */
	private void getReportForVoucherTransaction() {
		GetReportListener getReportListener = new GetReportListener() {
			@Override
			public void onReportListener(List<DstGetReportDetail> list, String JsonCondition, int PageNo) {
				onReportListenerImplementation(list, JsonCondition, PageNo);
			}
		};
		MyApplication.showProgressDialog(transactionHistoryActivityForVoucherTransaction);
		getReportForVoucherTransaction.getReport(getReportListener);
	}

	/**
	 * A non-empty page is stored through the database manager and shown by replacing the report
	 * container with VoucherTransactionListFragment. That fragment receives the tab tag, the page
	 * number as Counter and the condition string, and the drawer's first-time flag is then
	 * cleared. An empty list only shows the no-record message.
	 */
	private void onReportListenerImplementation(List<DstGetReportDetail> list, String JsonCondition, int PageNo) {
		if (!list.isEmpty()) {
			MyApplication.getDatabaseManagerInstance().setLocalTransactionDetails(list);

			VoucherTransactionListFragment voucherListFragment = new VoucherTransactionListFragment();
			Bundle b = new Bundle();
			b.putString("From", fromForVoucherTransaction);
			b.putInt("Counter", PageNo);
			b.putString("JSONCONDITION_OBJECT", JsonCondition);
			voucherListFragment.setArguments(b);
			getActivity().getSupportFragmentManager().beginTransaction()
					.replace(R.id.parentContainerForVoucherForReport, voucherListFragment).commit();
			transactionReportEntityForVoucherTransaction.setFirstTimeDrawer(false);
		} else {
			// Show message to the User that no record found
			MyApplication.showMsg(getResources().getString(R.string.msg_no_record_found), getActivity());
		}
	}

	/**
	 * Refund counterpart of getReportForVoucherTransaction, running the GetRefundReport built by
	 * setReport.
	 */
	private void getRefundReportForVoucherTransaction() {
		GetRefundReportListener getReportListener = new GetRefundReportListener() {
			@Override
			public void onReportRefundListener(List<RefundTransaction> list, String JsonCondition, int PageNo) {
				onReportRefundListenerImplementation(list, PageNo, JsonCondition);
			}
		};
		MyApplication.showProgressDialog(transactionHistoryActivityForVoucherTransaction);
		getRefundReportForVoucherTransaction.getRefundReport(getReportListener);
	}

	/**
	 * Mirrors onReportListenerImplementation for refunds, storing them through
	 * setLocalRefundTransactionDetails; its parameters put PageNo before JsonCondition, the
	 * reverse of the listener.
	 */
	private void onReportRefundListenerImplementation(List<RefundTransaction> list, int PageNo, String JsonCondition) {
		if (!list.isEmpty()) {
			MyApplication.getDatabaseManagerInstance().setLocalRefundTransactionDetails(list);

			VoucherTransactionListFragment voucherListFragment = new VoucherTransactionListFragment();
			Bundle b = new Bundle();
			b.putString("From", fromForVoucherTransaction);
			b.putInt("Counter", PageNo);
			b.putString("JSONCONDITION_OBJECT", JsonCondition);
			voucherListFragment.setArguments(b);
			getActivity().getSupportFragmentManager().beginTransaction()
					.replace(R.id.parentContainerForVoucherForReport, voucherListFragment).commit();
			transactionReportEntityForVoucherTransaction.setFirstTimeDrawer(false);
		} else {
			// Show message to the User that no record found
			MyApplication.showMsg(getResources().getString(R.string.msg_no_record_found), getActivity());
		}
	}

	/**
	 * Without dates, the custom range runs from midnight one month back to 23:59:59 today; dates
	 * that are passed in, as from getingStates, are used unchanged. The method then formats the
	 * labels, stores both timestamps, tags the tab CustomSearch, sets the date-change listener and
	 * builds the request.
	 */
	private void initLastCustomReport(Date startDate, Date endDate) {
		Date currentDate = new Date();

		int cDay = currentDate.getDate();
		int cMonth = currentDate.getMonth();
		int cYear = currentDate.getYear();
		int cMin = currentDate.getMinutes();
		int cHr = currentDate.getHours();
		int cSec = currentDate.getSeconds();

		if (startDate == null || endDate == null) {
			// Date's constructor is lenient and takes the same 1900-based year and 0-based month
			// that the getters return, so cMonth - 1 in January (0) becomes December of the
			// previous year. cHr - cHr and the like are zero, giving midnight.
			startDate = new Date(cYear, cMonth - 1, cDay, cHr - cHr, cMin - cMin, cSec - cSec);
			endDate = new Date(cYear, cMonth, cDay, 23, 59, 59);
		}

		prepareCalanderControl(startDate, endDate);

		Log.d("DEBUG", CURRENT_DATE + formatterForVoucherTransaction.format(currentDate) + PREVIOUS_DATE + formatterForVoucherTransaction.format(startDate));

		strcurrentDateForVoucherTransaction = formatterForVoucherTransaction.format(endDate);
		strpreviousDateForVoucherTransaction = formatterForVoucherTransaction.format(startDate);

		fromForVoucherTransaction = "CustomSearch";
		onDateChangeListenerForVoucherTransaction = new OnDateChangeListener() {
			
			@Override
			public void onDateChanged() {
				setReport(0);
			}
		};
		setReport(0);
	}

	/**
	 * Fills the label parts for both ends and writes the shared selected dates. The start comes
	 * from startDate and the selected end from endDate.
	 */
	private void prepareCalanderControl(Date startDate, Date endDate) {
		String startDay = "";
		String startYear = "";
		String endDay = "";
		String endYear = "";

		Calendar calendarEnd = Calendar.getInstance();
		calendarEnd.setTime(endDate);

		int year = calendarEnd.get(Calendar.YEAR);
		int da = calendarEnd.get(Calendar.DATE);

		endYear = year + "";
		// Pads the day to two digits, so day 5 becomes 05, matching the substring taken in the
		// result handlers.
		if (da < 10) {
			endDay = "0" + da;
			tvEndDateForVoucherTransaction = endDay;
		} else {
			endDay = da + "";
			tvEndDateForVoucherTransaction = endDay;
		}

		// The long weekday name in the default locale, uppercased and cut to three letters.
		tvEnddayForVoucherTransaction = "" + calendarEnd.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault()).toUpperCase(Locale.UK).substring(0, 3);

		SimpleDateFormat month_date = new SimpleDateFormat("MMM");

		String month_name = month_date.format(calendarEnd.getTime());
		// endYear has four digits, so substring(2, 4) keeps the last two, giving MMM'YY.
		tvEndMonthYearForVoucherTransaction = month_name.toUpperCase(Locale.UK) + "'" + endYear.substring(2, 4);

		Calendar calendarStart = Calendar.getInstance();

		calendarStart.setTime(startDate);

		year = calendarStart.get(Calendar.YEAR);

		da = calendarStart.get(Calendar.DATE);

		startYear = year + "";

		if (da < 10) {
			startDay = "0" + da;
			tvStartDateForVoucherTransaction = startDay;
		} else {
			startDay = da + "";
			tvStartDateForVoucherTransaction = startDay;
		}

		tvStartDayForVoucherTransaction = "" + calendarStart.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault()).toUpperCase(Locale.UK).substring(0, 3);
		month_date = new SimpleDateFormat("MMM");
		month_name = month_date.format(calendarStart.getTime());

		tvStartMonthYearForVoucherTransaction = month_name.toUpperCase(Locale.UK) + "'" + startYear.substring(2, 4);

		Date mDate = calendarStart.getTime();
		Date currentDate = calendarEnd.getTime();

		// Writes the shared selection that onClick and the result handlers read; the two fields
		// below copy it back.
		UtilityManager.setSelectedStartDate(formatterForCalanderForVoucherTransaction.format(mDate));

		UtilityManager.setSelectedEndDate(formatterForCalanderForVoucherTransaction.format(currentDate));

		startDateForVoucherTransaction = UtilityManager.getSelectedStartDate();

		endDateForVoucherTransaction = UtilityManager.getSelectedEndDate();

		// The label shape is day, space, MMM'YY, line break, weekday.
		finalStartDateForVoucherTransaction = tvStartDateForVoucherTransaction + " " + tvStartMonthYearForVoucherTransaction + "\n" + tvStartDayForVoucherTransaction;

		finalEndDateForVoucherTransaction = tvEndDateForVoucherTransaction + " " + tvEndMonthYearForVoucherTransaction + "\n" + tvEnddayForVoucherTransaction;

		tvMainStartDateForVoucherTransaction.setText(finalStartDateForVoucherTransaction);
		tvMainEndDateForVoucherTransaction.setText(finalEndDateForVoucherTransaction);
	}

	/**
	 * Without dates, the range runs from midnight seven days back to 23:59:59 today, then follows
	 * the same steps as the custom tab with the tag lastWeek.
	 */
	private void initLastWeekReport(Date startDate, Date endDate) {
		Date currentDate = new Date();
		int cDay = currentDate.getDate();
		int cMonth = currentDate.getMonth();
		int cYear = currentDate.getYear();
		int cMin = currentDate.getMinutes();
		int cHr = currentDate.getHours();
		int cSec = currentDate.getSeconds();

		if (startDate == null || endDate == null) {
			// cDay - 7 rolls back across the start of a month: on the 3rd it is -4, which Date
			// normalises to seven days earlier in the previous month.
			startDate = new Date(cYear, cMonth, cDay - 7, cHr - cHr, cMin - cMin, cSec - cSec);
			endDate = new Date(cYear, cMonth, cDay, 23, 59, 59);
		}

		prepareCalanderControl(startDate, endDate);

		Log.d("DEBUG", CURRENT_DATE + formatterForVoucherTransaction.format(currentDate) + PREVIOUS_DATE + formatterForVoucherTransaction.format(startDate));

		strcurrentDateForVoucherTransaction = formatterForVoucherTransaction.format(endDate);
		strpreviousDateForVoucherTransaction = formatterForVoucherTransaction.format(startDate);

		fromForVoucherTransaction = "lastWeek";
		onDateChangeListenerForVoucherTransaction = new OnDateChangeListener() {
			
			@Override
			public void onDateChanged() {
				setReport(0);
			}
		};
		setReport(0);
	}

	/**
	 * Without dates, the range runs from midnight yesterday to the current moment, not to 23:59:59
	 * as the other two tabs do; the rest matches the other init methods, with the tag lastDay.
	 */
	private void initLastDayReport(Date startDate, Date endDate) {
		Date currentDate = new Date();
		int cDay = currentDate.getDate();
		int cMonth = currentDate.getMonth();
		int cYear = currentDate.getYear();
		int cMin = currentDate.getMinutes();
		int cHr = currentDate.getHours();
		int cSec = currentDate.getSeconds();

		if (startDate == null || endDate == null) {
			// On the 1st, cDay - 1 is 0, which Date normalises to the last day of the previous
			// month.
			startDate = new Date(cYear, cMonth, cDay - 1, cHr - cHr, cMin - cMin, cSec - cSec);
			endDate = currentDate;
		}

		prepareCalanderControl(startDate, endDate);

		Log.d("DEBUG", CURRENT_DATE + formatterForVoucherTransaction.format(endDate) + PREVIOUS_DATE + formatterForVoucherTransaction.format(startDate));

		strcurrentDateForVoucherTransaction = formatterForVoucherTransaction.format(endDate);
		strpreviousDateForVoucherTransaction = formatterForVoucherTransaction.format(startDate);

		Log.d("DEBUG", "##### strcurrentDate===>" + strcurrentDateForVoucherTransaction);
		Log.d("DEBUG", "##### strpreviousDate===>" + strpreviousDateForVoucherTransaction);
		fromForVoucherTransaction = "lastDay";
		onDateChangeListenerForVoucherTransaction = new OnDateChangeListener() {
			
			@Override
			public void onDateChanged() {
				setReport(0);
			}
		};
		setReport(0);
	}

	/**
	 * Builds the request that submit later runs, for the host's getFrom mode, from the current end
	 * and start timestamps (end first) and the skip offset; each caller here passes 0. The product
	 * request gets 24 and the refund request gets 12, and both get 4, the same string used to
	 * fetch the entity in onActivityCreated. Any other mode leaves the previous request in place.
	 */
	private void setReport(int skip) {
		if (getmActivity().getFrom().equals("ProductHistory")) {
			getReportForVoucherTransaction = new GetReport(getActivity(), strcurrentDateForVoucherTransaction,
					strpreviousDateForVoucherTransaction, skip, "24", "4");
			Log.d("DEBUG", getReportForVoucherTransaction.toString());
		} else if (getmActivity().getFrom().equals("RefundTransaction")) {
			getRefundReportForVoucherTransaction = new GetRefundReport(getActivity(), strcurrentDateForVoucherTransaction, strpreviousDateForVoucherTransaction, skip,
					"12", "4");
			Log.d("DEBUG", getRefundReportForVoucherTransaction.toString());
		}
	}

	/**
	 * Highlights the last-day tab in dark_blue_list and resets the other two to light_blue_list;
	 * the three selector methods differ only in which tab is dark.
	 */
	private void setButtonSelectorForLastDay() {

		lastDayForVoucherTransaction.setBackgroundColor(transactionHistoryActivityForVoucherTransaction.getResources().getColor(
				R.color.dark_blue_list));
		lastWeekForVoucherTransaction.setBackgroundColor(transactionHistoryActivityForVoucherTransaction.getResources().getColor(
				R.color.light_blue_list));
		customForVoucherTransaction.setBackgroundColor(transactionHistoryActivityForVoucherTransaction.getResources().getColor(
				R.color.light_blue_list));

	}

	/**
	 * Highlights the last-week tab; init calls this for the default selection.
	 */
	private void setButtonSelectorForLastWeek() {
		lastDayForVoucherTransaction.setBackgroundColor(transactionHistoryActivityForVoucherTransaction.getResources().getColor(
				R.color.light_blue_list));
		lastWeekForVoucherTransaction.setBackgroundColor(transactionHistoryActivityForVoucherTransaction.getResources().getColor(
				R.color.dark_blue_list));
		customForVoucherTransaction.setBackgroundColor(transactionHistoryActivityForVoucherTransaction.getResources().getColor(
				R.color.light_blue_list));

	}

	/**
	 * Highlights the custom tab.
	 */
	private void setButtonSelectorForLastCustom() {
		lastDayForVoucherTransaction.setBackgroundColor(transactionHistoryActivityForVoucherTransaction.getResources().getColor(
				R.color.light_blue_list));
		lastWeekForVoucherTransaction.setBackgroundColor(transactionHistoryActivityForVoucherTransaction.getResources().getColor(
				R.color.light_blue_list));
		customForVoucherTransaction.setBackgroundColor(transactionHistoryActivityForVoucherTransaction.getResources().getColor(
				R.color.dark_blue_list));

	}

}
