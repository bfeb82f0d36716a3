/*
 * Shows the transaction-history filter screen for module "16": the user picks last day, last week
 * or a custom range, can change either end through the CalendarView activity, and submits to fetch
 * either a product report or a refund report. Each range choice formats the range into two
 * "yyyy-MM-dd HH:mm:ss" strings, shows day labels, writes the date-only range into UtilityManager,
 * and builds a new GetReport or GetRefundReport. Submit runs the prepared request, and a non-empty
 * result is stored in the local database before IRTransactionListFragment replaces the container.
 * Calendar results come back through UtilityManager's selected dates, so prepareCalanderControl
 * must have filled them before a click is handled; init does this by loading last week first.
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

public class IRTransactionFragment extends BaseFragmentForTransactionHistory implements View.OnClickListener {

	/**
	 * Full timestamp format used for the range strings handed to GetReport and GetRefundReport and
	 * for reading the saved range in getingStates.
	 */
	SimpleDateFormat formatterForIR = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Date-only format shared with UtilityManager's selected dates and with the day list sent to
	 * the calendar screen.
	 */
	SimpleDateFormat formatterForCalanderForIR = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Placeholder until setReport builds a request with real dates; submit calls whichever object
	 * setReport left here last.
	 */
	GetReport getReportForIR = new GetReport();
	GetRefundReport getRefundReportForIR = new GetRefundReport();
	private Button btnSubmitForIR = null;
	private TextView reportAccHolderNameForIR, lastDayForIR, lastWeekForIR, customForIR;

	private static final long serialVersionUID = 1L;

	private TransactionHistoryActivity transactionHistoryActivityForIR;

	private OnDateChangeListener onDateChangeListenerForIR;
	private String fromForIR = "";
	private static final String CURRENT_DATE = "Current Date:";
	private static final String PREVIOUS_DATE = "\nPrevious Date:";
	/**
	 * End and start of the active range as full timestamps; these are what each new report request
	 * and settingStateForIR read.
	 */
	String strcurrentDateForIR = "", strpreviousDateForIR = "";
	TransactionReportEntity transactionReportEntityForIR = new TransactionReportEntity();
	private static final String START_DATE = "startdate";
	private static final String END_DATE = "enddate";
	private String tvStartDateForIR = null;
	private String tvEndDateForIR = null;
	private String tvEnddayForIR = null;
	private String tvStartDayForIR = null;
	private TextView tvMainStartDateForIR = null;
	private TextView tvMainEndDateForIR = null;
	private String tvStartMonthYearForIR = null;
	private String tvEndMonthYearForIR = null;
	private LinearLayout llStartdateForIR = null;
	private LinearLayout llEnddateForIR = null;
	private String startDateForIR = "";
	private String endDateForIR = "";
	/**
	 * Every day of the selected range as "yyyy-MM-dd", rebuilt on each click and sent to the
	 * calendar screen as the "Dates" extra.
	 */
	List<String> datesForIR = new ArrayList<String>();
	private String finalStartDateForIR = "";
	private String finalEndDateForIR = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String category = getString(R.string.ga_remittance);
		String action = getString(R.string.ga_ir_trans_frag);
		String label = getString(R.string.ga_ir_trans_frag);
		// Sends a tracking event whose action and label are the same string resource.
		getmActivity().userTracker(category, action, label, null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.ir_transaction_history, container, false);
		init(view);
		Log.d("DEBUG", "onCreateView");
		return view;
	}

	/**
	 * Binds the views and routes all five clickable views to onClick.
	 */
	private void init(View view) {
		btnSubmitForIR = (Button) view.findViewById(R.id.btn_submit);
		btnSubmitForIR.setOnClickListener(this);
		reportAccHolderNameForIR = (TextView) view.findViewById(R.id.report_acc_holder_name);
		lastDayForIR = (TextView) view.findViewById(R.id.last_day);
		lastWeekForIR = (TextView) view.findViewById(R.id.last_week);
		customForIR = (TextView) view.findViewById(R.id.custom);
		lastDayForIR.setOnClickListener(this);
		lastWeekForIR.setOnClickListener(this);
		customForIR.setOnClickListener(this);

		tvMainStartDateForIR = (TextView) view.findViewById(R.id.tvMainStartDate);
		tvMainEndDateForIR = (TextView) view.findViewById(R.id.tvMainEndDate);
		llStartdateForIR = (LinearLayout) view.findViewById(R.id.ll_start_date);
		llEnddateForIR = (LinearLayout) view.findViewById(R.id.ll_end_date);
		llEnddateForIR.setOnClickListener(this);
		llStartdateForIR.setOnClickListener(this);

		transactionHistoryActivityForIR = (TransactionHistoryActivity) getActivity();
		// Starts on the last-week range so the date labels, UtilityManager's selected dates and a
		// report request all exist before any click; onClick splits those dates and would fail
		// without them.
		setButtonSelectorForLastWeek();
		initLastWeekReport(null, null);
	}

	/**
	 * Restores a saved range only once: the first call while isFirstTime is true clears the flag,
	 * reselects the saved tab and rebuilds that range from the saved dates. If either saved
	 * timestamp fails to parse, both ends fall back to the current moment. A getFrom value other
	 * than the three tags only clears the flag.
	 */
	public void getingStates() {
		if (transactionReportEntityForIR.isFirstTime()) {
			transactionReportEntityForIR.setFirstTime(false);
			Date startDate, endDate;
			try {
				startDate = formatterForIR.parse(transactionReportEntityForIR.getStartDate());
				endDate = formatterForIR.parse(transactionReportEntityForIR.getEndDate());

			} catch (ParseException e) {
				startDate = new Date();
				endDate = new Date();
				Log.e("EXCEPTION", e.toString(), e);
			}

			if (transactionReportEntityForIR.getFrom().equals("lastDay")) {
				setButtonSelectorForLastDay();
				initLastDayReport(startDate, endDate);
			} else if (transactionReportEntityForIR.getFrom().equals("lastWeek")) {
				setButtonSelectorForLastWeek();
				initLastWeekReport(startDate, endDate);
			} else if (transactionReportEntityForIR.getFrom().equals("CustomSearch")) {
				setButtonSelectorForLastCustom();
				initLastCustomReport(startDate, endDate);
			}
		}

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		reportAccHolderNameForIR.setText(transactionHistoryActivityForIR.getAccountHolderName());
		// Replaces the empty entity created at construction with the activity's entity for module
		// "16", so getingStates and the submit path work on the activity's shared state.
		transactionReportEntityForIR = getmActivity().getTransactionReportEntityByModuleName("16");
	}

	@Override
	public void onClick(View view) {

		// Runs for every click, whichever view was tapped, because both calendar branches need the
		// day list and the split date parts.
		Date mDateFrom = null, mDateTo = null;

		try {

			mDateFrom = formatterForCalanderForIR.parse(UtilityManager.getSelectedStartDate());
			mDateTo = formatterForCalanderForIR.parse(UtilityManager.getSelectedEndDate());
		} catch (ParseException e) {

			Log.e("EXCEPTION", e.toString(), e);
		}
		// collect every day between the selected start and end dates
		datesForIR.clear();
		Calendar mDay = Calendar.getInstance();
		mDay.setTime(mDateFrom);
		// Steps one day at a time while the day is not after the end, so both ends are included; a
		// three-day range gives three entries.
		for (; !mDay.getTime().after(mDateTo); mDay.add(Calendar.DAY_OF_MONTH, 1)) {
			datesForIR.add("" + formatterForCalanderForIR.format(mDay.getTime()));
		}

		// startDateForIR holds "yyyy-MM-dd", so the split gives year, month and day in indexes 0,
		// 1 and 2. The local variable startDateForIR below shadows the field and holds only the
		// day, which is why the intents read this.startDateForIR for the full date.
		String[] dateArrayForStartDate = startDateForIR.split("-");

		String startYearForIR = dateArrayForStartDate[0];
		String startMonthForIR = dateArrayForStartDate[1];
		String startDateForIR = dateArrayForStartDate[2];

		String[] dateArrayForEndDate = endDateForIR.split("-");

		String EndYearForIR = dateArrayForEndDate[0];
		String EndMonthForIR = dateArrayForEndDate[1];
		String EndDateForIR = dateArrayForEndDate[2];

		if (view.getId() == R.id.btn_submit) {
			// Closes the activity's sliding layer before the report request starts.
			getmActivity().getmSlidingLayer().closeLayer(true);
			btnSubmitImplementation();
		}
		else if (view.getId() == R.id.last_day) {
			setButtonSelectorForLastDay();
			initLastDayReport(null, null);
		} else if (view.getId() == R.id.last_week) {
			setButtonSelectorForLastWeek();
			initLastWeekReport(null, null);
		} else if (view.getId() == R.id.custom) {
			setButtonSelectorForLastCustom();
			initLastCustomReport(null, null);
		} else if (view.getId() == R.id.ll_start_date) {
			// Opens the calendar for the start date with both ends, the days in range and the
			// start's year, month and day; request code 77 is not checked in onActivityResult.
			Intent intent = new Intent(getmActivity(), CalendarView.class)
					.putExtra("Type", START_DATE)
					.putExtra(START_DATE, "" + this.startDateForIR)
					.putExtra("Dates", (ArrayList<String>) datesForIR)
					.putExtra(END_DATE, "" + this.endDateForIR)
					.putExtra("year",startYearForIR)
					.putExtra("month",startMonthForIR)
					.putExtra("day",startDateForIR);
			startActivityForResult(intent, 77);
			getmActivity().overridePendingTransition(R.anim.pull_up_from_bottom, R.anim.hold);

		} else if (view.getId() == R.id.ll_end_date) {
			// Same as the start-date branch, but typed as the end date and preselecting the end's
			// year, month and day.
			Intent intent = new Intent(getmActivity(), CalendarView.class)
					.putExtra("Type", END_DATE)
					.putExtra(END_DATE, "" + this.endDateForIR)
					.putExtra(START_DATE, "" + this.startDateForIR)
					.putExtra("Dates", (ArrayList<String>) datesForIR)
					.putExtra("year",EndYearForIR)
					.putExtra("month",EndMonthForIR)
					.putExtra("day",EndDateForIR);
			startActivityForResult(intent, 77);
			getmActivity().overridePendingTransition(R.anim.pull_up_from_bottom, R.anim.hold);
		}
	}

	/**
	 * The range is copied into the shared entity only while isFirstTime is true. The request then
	 * goes to the product or refund report according to the activity's getFrom; any other value
	 * sends nothing.
	 */
	private void btnSubmitImplementation() {

		if (transactionReportEntityForIR.isFirstTime()) {
			settingStateForIR();
		}
		if (getmActivity().getFrom().equals("ProductHistory"))
			getReportForIR();
		else if (getmActivity().getFrom().equals("RefundTransaction"))
			getRefundReportForIR();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		onActivityResultForStartDate();
		onActivityResultForEndDate();

		// clearing array list
		if (datesForIR != null)
			datesForIR.clear();

		// Copies the chosen range back into the fields that onClick splits, so the next calendar
		// opens on these dates.
		startDateForIR = UtilityManager.getSelectedStartDate();
		endDateForIR = UtilityManager.getSelectedEndDate();

		if (onDateChangeListenerForIR != null) {
			// The listener was set by the last range method and calls setReport(0), which rebuilds
			// the request from the new timestamps.
			onDateChangeListenerForIR.onDateChanged();
		}
	}

	/**
	 * Skips the update when the selected end date is null, empty or the literal text "null".
	 */
	private void onActivityResultForEndDate() {
		if ((UtilityManager.getSelectedEndDate() != null) && (!UtilityManager.getSelectedEndDate().isEmpty())
				&& (!"null".equals(UtilityManager.getSelectedEndDate()))) {

			String dayOfTheWeek = null;
			String month = null;
			try {
				Date datev = formatterForCalanderForIR.parse(UtilityManager.getSelectedEndDate());
				// Getting the time selected by the user with 23:59:59 for
				// server auto bind
				datev.setHours(23);
				datev.setMinutes(59);
				datev.setSeconds(59);

				strcurrentDateForIR = formatterForIR.format(datev);

				month = new SimpleDateFormat("MMM").format(Long.valueOf(datev.getTime()));
				dayOfTheWeek = new SimpleDateFormat("EEE").format(datev);
			} catch (ParseException e) {
				Log.e("EXCEPTION", e.toString(), e);
			}

			// For getting End Date From Concat String
			tvEndDateForIR = UtilityManager.getSelectedEndDate().substring(
					Math.max(UtilityManager.getSelectedEndDate().length() - 2, 0));
			// Takes the last two characters of "yyyy-MM-dd", which is the day; Math.max keeps the
			// start index from going below zero for strings shorter than two characters.
			tvEnddayForIR = dayOfTheWeek.toUpperCase(Locale.UK);
			// Characters 2 to 3 of "yyyy-MM-dd" are the last two digits of the year, giving labels
			// such as a three-letter month, an apostrophe and a two-digit year.
			tvEndMonthYearForIR = (month).toUpperCase(Locale.UK) + "'"
					+ (UtilityManager.getSelectedEndDate()).substring(2, 4);
			this.finalEndDateForIR = tvEndDateForIR + " " + tvEndMonthYearForIR + "\n" + tvEnddayForIR;
			tvMainEndDateForIR.setText(this.finalEndDateForIR);
		}
	}

	/**
	 * Mirrors the end-date handler, but keeps the parsed midnight time, so the start timestamp
	 * ends in 00:00:00.
	 */
	private void onActivityResultForStartDate() {
		if ((UtilityManager.getSelectedStartDate() != null) && (!UtilityManager.getSelectedStartDate().isEmpty())
				&& (!"null".equals(UtilityManager.getSelectedStartDate()))) {

			String dayOfTheWeek = null;
			String month = null;
			try {
				Date datev = formatterForCalanderForIR.parse(UtilityManager.getSelectedStartDate());
				strpreviousDateForIR = formatterForIR.format(datev);
				month = new SimpleDateFormat("MMM").format(Long.valueOf(datev.getTime()));
				dayOfTheWeek = new SimpleDateFormat("EEE").format(datev);
			} catch (ParseException e) {
				Log.e("EXCEPTION", e.toString(), e);
			}

			// For getting Start Date From Concat String
			tvStartDateForIR = UtilityManager.getSelectedStartDate().substring(
					Math.max(UtilityManager.getSelectedStartDate().length() - 2, 0));
			tvStartDayForIR = dayOfTheWeek.toUpperCase(Locale.UK);
			tvStartMonthYearForIR = (month).toUpperCase(Locale.UK) + "'"
					+ (UtilityManager.getSelectedStartDate()).substring(2, 4);
			this.finalStartDateForIR = tvStartDateForIR + " " + tvStartMonthYearForIR + "\n" + tvStartDayForIR;
			tvMainStartDateForIR.setText(this.finalStartDateForIR);
		}
	}

	/**
	 * Saves the start, end and range tag into the shared entity, where getingStates can read them
	 * back.
	 */
	private void settingStateForIR() {
		transactionReportEntityForIR.setStartDate(strpreviousDateForIR);
		transactionReportEntityForIR.setEndDate(strcurrentDateForIR);
		transactionReportEntityForIR.setFrom(fromForIR);
	}

	private void getReportForIR() {

		GetReportListener getReportListener = new GetReportListener() {

			@Override
			public void onReportListener(List<DstGetReportDetail> pList, String pJsonCondition, int pCounter) {
				// The listener gives list, condition and counter; the handler takes counter before
				// condition, so the arguments are reordered here.
				onReportListenerImplementation(pList, pCounter, pJsonCondition);

			}
		};
		// A progress dialog is shown before the request is sent.
		MyApplication.showProgressDialog(transactionHistoryActivityForIR);
		getReportForIR.getReport(getReportListener);
	}

	/**
	 * Stores a non-empty list in the local database and replaces the report container with the
	 * list fragment, passing the range tag, counter and condition string under "From", "Counter"
	 * and "JSONCONDITION_OBJECT". An empty list only shows the no-record message. The drawer flag
	 * is cleared in both cases.
	 */
	private void onReportListenerImplementation(List<DstGetReportDetail> pList, int pCounter, String pJsonCondition) {
		if (!(pList.isEmpty())) {
			MyApplication.getDatabaseManagerInstance().setLocalTransactionDetails(pList);
			IRTransactionListFragment transactionListFragment = new IRTransactionListFragment();

			Bundle bundle = new Bundle();
			bundle.putString("From", fromForIR);
			bundle.putInt("Counter", pCounter);
			bundle.putString("JSONCONDITION_OBJECT", pJsonCondition);

			transactionListFragment.setArguments(bundle);

			getActivity().getSupportFragmentManager().beginTransaction()
					.replace(R.id.parentContainerForIRForReport, transactionListFragment).commit();

		} else {
			MyApplication.showMsg(getResources().getString(R.string.msg_no_record_found), getActivity());
		}
		transactionReportEntityForIR.setFirstTimeDrawer(false);

	}

	private void getRefundReportForIR() {

		GetRefundReportListener getRefundReportListener = new GetRefundReportListener() {

			@Override
			public void onReportRefundListener(List<RefundTransaction> pList, String pJsonCondition, int pCounter) {
				onReportRefundListenerImplementation(pList, pJsonCondition, pCounter);

			}
		};
		MyApplication.showProgressDialog(transactionHistoryActivityForIR);
		getRefundReportForIR.getRefundReport(getRefundReportListener);
	}

	/**
	 * Same as the product handler but for refunds, except that the drawer flag is cleared only
	 * when records came back.
	 */
	private void onReportRefundListenerImplementation(List<RefundTransaction> pList, String pJsonCondition,
			int pCounter) {
		if (!(pList.isEmpty())) {
			MyApplication.getDatabaseManagerInstance().setLocalRefundTransactionDetails(pList);
			IRTransactionListFragment transactionListFragment = new IRTransactionListFragment();
			Bundle bundle = new Bundle();
			bundle.putString("From", fromForIR);
			bundle.putInt("Counter", pCounter);
			bundle.putString("JSONCONDITION_OBJECT", pJsonCondition);
			transactionListFragment.setArguments(bundle);
			getActivity().getSupportFragmentManager().beginTransaction()
					.replace(R.id.parentContainerForIRForReport, transactionListFragment).commit();
			transactionReportEntityForIR.setFirstTimeDrawer(false);
		} else {
			MyApplication.showMsg(getResources().getString(R.string.msg_no_record_found), getActivity());
		}

	}

	/**
	 * With no dates given, the range runs from midnight on the same day one month back to 23:59:59
	 * today. The deprecated Date constructor takes the year as years since 1900 and a zero-based
	 * month, and it rolls over, so month - 1 in January reaches December of the year before. hours
	 * - hours and the others are zero, giving midnight.
	 */
	private void initLastCustomReport(Date startDate, Date endDate) {

		java.util.Date dateCurrent = new java.util.Date();
		int dOfMonth = dateCurrent.getDate();
		int month = dateCurrent.getMonth();
		int year = dateCurrent.getYear();
		int minutes = dateCurrent.getMinutes();
		int hours = dateCurrent.getHours();
		int seconds = dateCurrent.getSeconds();

		if (startDate == null || endDate == null) {
			startDate = new java.util.Date(year, month - 1, dOfMonth, hours - hours, minutes - minutes, seconds
					- seconds);
			endDate = new java.util.Date(year, month, dOfMonth, 23, 59, 59);
		}

		prepareCalanderControl(startDate, endDate);
		Log.d("DEBUG", CURRENT_DATE + formatterForIR.format(dateCurrent) + PREVIOUS_DATE
				+ formatterForIR.format(startDate));
		strcurrentDateForIR = formatterForIR.format(endDate);

		strpreviousDateForIR = formatterForIR.format(startDate);

		fromForIR = "CustomSearch";
		// Each range method replaces this listener, so a calendar result refreshes whichever range
		// was chosen last.
		onDateChangeListenerForIR = new OnDateChangeListener() {

			@Override
			public void onDateChanged() {
				setReport(0);
			}
		};
		setReport(0);

	}

	/**
	 * Builds the display labels for both ends, writes both dates to UtilityManager and mirrors
	 * them into the fields that onClick splits. A day below 10 gets a leading zero, so day 5 shows
	 * as "05" and day 12 as "12".
	 */
	private void prepareCalanderControl(Date startDate, Date endDate) {

		Calendar calendarEnd = Calendar.getInstance();
		calendarEnd.setTime(endDate);
		int intYearEnd = calendarEnd.get(Calendar.YEAR);
		int intDaysEnd = calendarEnd.get(Calendar.DAY_OF_MONTH);
		if (intDaysEnd < 10) {
			tvEndDateForIR = "" + "0" + intDaysEnd;
		} else {
			tvEndDateForIR = "" + intDaysEnd;
		}

		// Uses the first three letters of the upper-cased long day name in the default locale.
		tvEnddayForIR = "" + calendarEnd.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault())
				.toUpperCase(Locale.UK).substring(0, 3);

		tvEndMonthYearForIR = new SimpleDateFormat("MMM").format(calendarEnd.getTime()).toUpperCase(Locale.UK) + "'"
				+ String.valueOf(intYearEnd).substring(2, 4);

		Calendar calendarFrom = Calendar.getInstance();
		calendarFrom.setTime(startDate);

		int intYearStart = calendarFrom.get(Calendar.YEAR);
		int intDaysStart = calendarFrom.get(Calendar.DAY_OF_MONTH);
		if (intDaysStart < 10) {
			tvStartDateForIR = "" + "0" + intDaysStart;
		} else {
			tvStartDateForIR = "" + intDaysStart;
		}

		tvStartDayForIR = "" + calendarFrom.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault())
				.toUpperCase(Locale.UK).substring(0, 3);

		tvStartMonthYearForIR = new SimpleDateFormat("MMM").format(calendarFrom.getTime()).toUpperCase(Locale.UK) + "'"
				+ String.valueOf(intYearStart).substring(2, 4);
		Date fromDate = calendarFrom.getTime();
		Date cd = calendarEnd.getTime();

		// UtilityManager now holds the range that onClick and the calendar screen read back. The
		// start comes from startDate and the end from endDate.
		UtilityManager.setSelectedStartDate(formatterForCalanderForIR.format(fromDate));
		UtilityManager.setSelectedEndDate(formatterForCalanderForIR.format(cd));

		this.startDateForIR = UtilityManager.getSelectedStartDate();
		this.endDateForIR = UtilityManager.getSelectedEndDate();

		this.finalStartDateForIR = tvStartDateForIR + " " + tvStartMonthYearForIR + "\n" + tvStartDayForIR;
		this.finalEndDateForIR = tvEndDateForIR + " " + tvEndMonthYearForIR + "\n" + tvEnddayForIR;
		tvMainStartDateForIR.setText(this.finalStartDateForIR);
		tvMainEndDateForIR.setText(this.finalEndDateForIR);

	}

	/**
	 * With no dates given, the range runs from midnight seven days ago to 23:59:59 today; a day of
	 * month below 1 rolls back into the previous month through the Date constructor.
	 */
	private void initLastWeekReport(Date startDate, Date endDate) {

		java.util.Date dateCurrent = new java.util.Date();
		int dOfMonth = dateCurrent.getDate();
		int month = dateCurrent.getMonth();
		int year = dateCurrent.getYear();
		int minutes = dateCurrent.getMinutes();
		int hours = dateCurrent.getHours();
		int seconds = dateCurrent.getSeconds();

		if (startDate == null || endDate == null) {
			startDate = new java.util.Date(year, month, dOfMonth - 7, hours - hours, minutes - minutes, seconds
					- seconds);
			endDate = new java.util.Date(year, month, dOfMonth, 23, 59, 59);
		}
		prepareCalanderControl(startDate, endDate);
		Log.d("DEBUG", CURRENT_DATE + formatterForIR.format(dateCurrent) + PREVIOUS_DATE
				+ formatterForIR.format(startDate));
		strcurrentDateForIR = formatterForIR.format(endDate);
		strpreviousDateForIR = formatterForIR.format(startDate);
		fromForIR = "lastWeek";
		onDateChangeListenerForIR = new OnDateChangeListener() {

			@Override
			public void onDateChanged() {
				setReport(0);
			}
		};
		setReport(0);
	}

	/**
	 * With no dates given, the range runs from midnight yesterday to the current moment rather
	 * than to 23:59:59.
	 */
	private void initLastDayReport(Date startDate, Date endDate) {

		java.util.Date dateCurrent = new java.util.Date();
		int dOfMonth = dateCurrent.getDate();
		int month = dateCurrent.getMonth();
		int year = dateCurrent.getYear();
		int minutes = dateCurrent.getMinutes();
		int hours = dateCurrent.getHours();
		int seconds = dateCurrent.getSeconds();

		if (startDate == null || endDate == null) {
			startDate = new java.util.Date(year, month, dOfMonth - 1, hours - hours, minutes - minutes, seconds
					- seconds);
			endDate = dateCurrent;
		}
		prepareCalanderControl(startDate, endDate);
		Log.d("DEBUG", CURRENT_DATE + formatterForIR.format(endDate) + PREVIOUS_DATE
				+ formatterForIR.format(startDate));
		strcurrentDateForIR = formatterForIR.format(endDate);
		strpreviousDateForIR = formatterForIR.format(startDate);
		Log.d("DEBUG", "##### strcurrentDate===>" + strcurrentDateForIR);
		Log.d("DEBUG", "##### strpreviousDate===>" + strpreviousDateForIR);
		fromForIR = "lastDay";
		onDateChangeListenerForIR = new OnDateChangeListener() {

			@Override
			public void onDateChanged() {
				setReport(0);
			}
		};
		setReport(0);
	}

	/**
	 * Only builds the request object; nothing is sent until submit calls getReport or
	 * getRefundReport. The end timestamp is passed before the start, and "16" is the same module
	 * name used for the entity in onActivityCreated. If getFrom matches neither tag, the previous
	 * request object stays.
	 */
	private void setReport(int typeOfReport) {
		if (getmActivity().getFrom().equals("ProductHistory")) {
			getReportForIR = new GetReport(getActivity(), strcurrentDateForIR, strpreviousDateForIR, typeOfReport, "24", "16");
			Log.d("DEBUG", getReportForIR.toString());
		} else if (getmActivity().getFrom().equals("RefundTransaction")) {
			getRefundReportForIR = new GetRefundReport(getActivity(), strcurrentDateForIR, strpreviousDateForIR,
					typeOfReport, "12", "16");
			Log.d("DEBUG", getRefundReportForIR.toString());
		}
	}

	/**
	 * Darkens the selected tab and lightens the other two; the three selector methods differ only
	 * in which tab gets dark_blue_list.
	 */
	private void setButtonSelectorForLastDay() {
		lastDayForIR.setBackgroundColor(transactionHistoryActivityForIR.getResources().getColor(
				R.color.dark_blue_list));
		lastWeekForIR.setBackgroundColor(transactionHistoryActivityForIR.getResources().getColor(
				R.color.light_blue_list));
		customForIR.setBackgroundColor(transactionHistoryActivityForIR.getResources().getColor(R.color.light_blue_list));
	}

	private void setButtonSelectorForLastWeek() {
		lastDayForIR.setBackgroundColor(transactionHistoryActivityForIR.getResources().getColor(
				R.color.light_blue_list));
		lastWeekForIR.setBackgroundColor(transactionHistoryActivityForIR.getResources().getColor(
				R.color.dark_blue_list));
		customForIR.setBackgroundColor(transactionHistoryActivityForIR.getResources().getColor(R.color.light_blue_list));
	}

	private void setButtonSelectorForLastCustom() {
		lastDayForIR.setBackgroundColor(transactionHistoryActivityForIR.getResources().getColor(
				R.color.light_blue_list));
		lastWeekForIR.setBackgroundColor(transactionHistoryActivityForIR.getResources().getColor(
				R.color.light_blue_list));
		customForIR.setBackgroundColor(transactionHistoryActivityForIR.getResources().getColor(R.color.dark_blue_list));
	}

}
