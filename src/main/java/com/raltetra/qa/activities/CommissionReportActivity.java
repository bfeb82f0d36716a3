/*
 * Lets the user choose a date range, asks the reseller service for the commission report over that
 * range, and opens the display activity with the first returned row. The range is kept in two
 * forms that the code keeps in step: strpreviousDate/strcurrentDate in "yyyy-MM-dd HH:mm:ss",
 * which go into the request, and the start and end days held by UtilityManager in "yyyy-MM-dd",
 * which feed the calendar picker and the on-screen labels. The two presets and onActivityResult
 * update both forms, and init runs the previous-day preset so a range exists before the first
 * click. All replies come back through one listener: session codes open a SessionDialog, and a
 * successful session reply stores the new session id and repeats the request.
 */
package com.raltetra.qa.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltetra.qa.R;
import com.raltetra.qa.dialogs.SessionDialog;
import com.raltetra.qa.entities.ComissionReportResponseEntity;
import com.raltetra.qa.entities.CommanRequestEntity;
import com.raltetra.qa.entities.SessionResponseEntity;
import com.raltetra.qa.entities.TransactionReportEntity;
import com.raltetra.qa.interfaces.ResponseListener;
import com.raltetra.qa.managers.reseller.ResellerManager;
import com.raltetra.qa.utils.AppPreferences;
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

import org.json.JSONException;
import org.json.JSONObject;

public class CommissionReportActivity extends MainActivity implements View.OnClickListener{

	private Button btnSubmit;
	 
	private TextView reportAccHolderName, lastDay,custom;
	
	private LinearLayout llStartdate,llEnddate;
	private TextView tvMainStartDate,tvMainEndDate;
	private ResponseListener responseListenerForCommissionReport;

	/**
	 * Full timestamp format for the request bounds strpreviousDate and strcurrentDate.
	 */
	SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Day-only format shared with UtilityManager's selected dates, the calendar extras and the
     * dates list.
     */
    SimpleDateFormat formatterForCalander = new SimpleDateFormat("yyyy-MM-dd");
	GetReport getReport = new GetReport();
	/**
	 * Preset label, "Current Billing" or "Custom Search", passed to the display activity and the
	 * transaction entity.
	 */
	private String from = "";
	/**
	 * strpreviousDate is sent as StartTime and strcurrentDate as EndTime.
	 */
	String strcurrentDate="",strpreviousDate="";
	TransactionReportEntity transactionReportEntity = new TransactionReportEntity();
	private AppPreferences preference;
	
	private String tvStartDate = null;
	private String tvEndDate = null;
	private String tvEndday = null;
	private String tvStartDay = null;
	private String tvStartMonthYear = null;
	private String tvEndMonthYear = null;
	/**
	 * Day-only copies of UtilityManager's selection; onClick splits them into year, month and day
	 * for the calendar extras.
	 */
	private String startDateForCommission="";
	private String endDateForCommission="";
	private String finalStartDate="";
	private String finalEndDate="";
	
	/**
	 * Every day of the selected range in day-only form, rebuilt on each click and sent to the
	 * calendar as "Dates".
	 */
	List<String> dates = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.commission_activity);
		init();
	}

	private void init() {

		preference = new AppPreferences(this);

		btnSubmit = (Button) findViewById(R.id.btn_submit);
		btnSubmit.setOnClickListener(this);

		reportAccHolderName = (TextView) findViewById(R.id.report_acc_holder_name);
		
		lastDay=(TextView) findViewById(R.id.last_day);		
		custom=(TextView) findViewById(R.id.custom);
		
		lastDay.setOnClickListener(this);
		custom.setOnClickListener(this);
		

		tvMainStartDate = (TextView) findViewById(R.id.tvMainStartDate);
		tvMainEndDate = (TextView) findViewById(R.id.tvMainEndDate);

		
		llStartdate = (LinearLayout) findViewById(R.id.ll_start_date);
		llEnddate = (LinearLayout) findViewById(R.id.ll_end_date);

		llEnddate.setOnClickListener(this);
		llStartdate.setOnClickListener(this);
		
		reportAccHolderName.setText(MyApplication.getDatabaseManagerInstance()
				.getResellerPersonalInfo().getAccountName());

		UtilityManager.setActionbarForProduct(
				getString(R.string.lbl_callnroam), null,
				getSupportActionBar(), this);
		// Starts on the previous-day preset so both range forms and both labels are filled before
		// any click.
		initCurrentBillngReport();

	}
	
	@Override
	public void onClick(View v) {


        // Every click, whatever the view, first rebuilds the day list and splits the stored
        // bounds, so the selected dates must already be set.
        Date startDate = null, endDate = null;  
        
        try {
			 startDate =  formatterForCalander.parse(UtilityManager.getSelectedStartDate());  
		        endDate = formatterForCalander.parse(UtilityManager.getSelectedEndDate());  
		} catch (ParseException e) {
			  Log.e("EXCEPTION",""+  e.toString(), e);
		}  

        long endLong = endDate.getTime();  
        long startLong = startDate.getTime();  

        // Collect every day between the selected start and end dates
        dates.clear();
        // The loop includes both ends: when the start and end are the same day it adds exactly one
        // entry.
        long nextDay = startLong;  
        while ( nextDay <= endLong ) {  
        	// The list is emptied before each rebuild and again by onActivityResult.
        	dates.add("" + formatterForCalander.format(new Date(nextDay)));
        	// Steps one day as 86,400,000 ms.
        	nextDay = nextDay+ 24*60*60*1000;  
        }  
		
        
        // A "yyyy-MM-dd" string splits into three parts: year, month, day.
        String[] startdatearr=startDateForCommission.split("-");
		
		String startdateyear=startdatearr[0];
		String startdatemonth=startdatearr[1];
		String startdateday=startdatearr[2];
		
	
		String[] enddatearr=endDateForCommission.split("-");
		
		String enddateyear=enddatearr[0];
		String enddatemonth=enddatearr[1];
		String enddateday=enddatearr[2];


        
		if (v.getId() == R.id.btn_submit) {
			// The transaction entity takes the current bounds and label only on its first use.
			if (transactionReportEntity.isFirstTime()) {
			    settingState();
			}
			// The progress dialog shown here is dismissed by the response listener or by the catch
			// in getCommissionReport.
			MyApplication.showProgressDialog(this);
			getCommissionReport();
		}
		else if (v.getId() == R.id.last_day) {
			setButtonSelectorForLastDay();
			initCurrentBillngReport();
		} 
		else if (v.getId() == R.id.custom) {
			setButtonSelectorForLastCustom();
			initLastCustomReport();
		}
   	
		else if (v.getId() == R.id.ll_start_date) {
			// Both pickers get both bounds and the day list with request code 77; the "Type" extra
			// tells the calendar which end is being picked.
			startActivityForResult(new Intent(this, CalendarView.class).putExtra("Type", "startdate").putExtra("startdate", ""+startDateForCommission).putExtra("Dates", (ArrayList<String>) dates).putExtra("enddate", ""+endDateForCommission).putExtra("year", startdateyear).putExtra("month", startdatemonth).putExtra("day", startdateday), 77);
			overridePendingTransition(R.anim.pull_up_from_bottom, R.anim.hold);  
		}
		else if (v.getId() == R.id.ll_end_date) {
			startActivityForResult(new Intent(this, CalendarView.class).putExtra("Type", "enddate").putExtra("enddate", ""+endDateForCommission).putExtra("startdate", ""+startDateForCommission).putExtra("Dates", (ArrayList<String>) dates).putExtra("year", enddateyear).putExtra("month", enddatemonth).putExtra("day", enddateday), 77);
			overridePendingTransition(R.anim.pull_up_from_bottom, R.anim.hold); 
		}
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		super.userTracker(getString(R.string.ga_report),
				getString(R.string.ga_commission_report_activity),
				getString(R.string.ga_commission_report_activity), null);
	}
	
	private void getCommissionReport() {

		try {
			Log.d("DEBUG", "$$$$ Print Report .....");
			// The listener is kept in a field so that the same instance can be handed to
			// SessionDialog, and a session reply comes back through onCommissionReportResponse.
			responseListenerForCommissionReport = new ResponseListener() {

				@Override
				public void onResponse(Object responseEntity) {
					MyApplication.dismissProgressDialog();
					onCommissionReportResponse(responseEntity,	responseListenerForCommissionReport);
				}
			};

			// The current time in milliseconds becomes the request unique id.
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(new Date());

			CommanRequestEntity commissionReportCommanRequestEntity = getCommissionReportCommanRequestEntity(
					preference.getEncryptionKey(),
					preference.getTerminalNumber(), "DstGetReport",
					calendar.getTimeInMillis(), preference.getSessionId(),
					strcurrentDate, strpreviousDate);

			ResellerManager.getInstance().getCommissionReport(
					this,
					"https://res.reseller.example/distributormobilerest/distributormobilerest",
					responseListenerForCommissionReport,
					commissionReportCommanRequestEntity);

		} catch (Exception e) {
			MyApplication.dismissProgressDialog();
			Log.e("EXCEPTION", "" + e.toString(), e);
		}

	}

	private void onCommissionReportResponse(Object responseEntity,
			ResponseListener responseListener) {
		try {
			// Sends a report reply to the code check and a session reply to the session handler;
			// any other type is ignored.
			if (responseEntity instanceof ComissionReportResponseEntity) {
				onPrintCommissionReportResponseEntityResponse(responseEntity,
						responseListener);
			} else if (responseEntity instanceof SessionResponseEntity) {
				onSessionResponseEntityResponseForPrintReport(responseEntity);
			}
		} catch (Exception e) {
			MyApplication.dismissProgressDialog();
			Log.e("EXCEPTION", "" + e.toString(), e);
		}
	}

	private void onPrintCommissionReportResponseEntityResponse(
			Object responseEntity, ResponseListener responseListener) {
		try {

			ComissionReportResponseEntity comissionReportResponseEntity = (ComissionReportResponseEntity) responseEntity;
			// An empty code shows the no-connection message, "000" is success, and "544" or "625"
			// open the session dialog. Any other code shows the server's description.
			if ("".equals(comissionReportResponseEntity.getResponseCode())) {
				MyApplication.showMsg(getResources().getString(
						R.string.msg_no_internet_conn), this);
			} else if (comissionReportResponseEntity.getResponseCode().equals(
					"000")) {
				onSuccsessOfCommissionReport(comissionReportResponseEntity);
			} else if (comissionReportResponseEntity.getResponseCode().equals(
					"544")
					|| comissionReportResponseEntity.getResponseCode().equals(
							"625")) {
				MyApplication.dismissProgressDialog();
				new SessionDialog(this, responseListener).show();
			} else {
				MyApplication.showMsg(
						comissionReportResponseEntity.getResponseDescription(),
						this);
			}

		} catch (Exception e) {
			MyApplication.dismissProgressDialog();
			Log.e("EXCEPTION", "" + e.toString(), e);
		}
	}

	private void onSuccsessOfCommissionReport(
			ComissionReportResponseEntity responseEntity) {

		// Only the first entry of the list is used; an empty list shows the no-records message.
		if (!responseEntity.getCommissionReportListInfo().isEmpty()) {

			String escCurrentBalance = responseEntity
					.getCommissionReportListInfo().get(0).getBalance();
			String strTotalReq = responseEntity.getCommissionReportListInfo()
					.get(0).getTotalReq();
			String strSuccess = responseEntity.getCommissionReportListInfo()
					.get(0).getSuccess();
			String strFail = responseEntity.getCommissionReportListInfo().get(0)
					.getFail();
			String strTopupAmt = responseEntity.getCommissionReportListInfo()
					.get(0).getTopupAmt();
			String strTotalComm = responseEntity.getCommissionReportListInfo()
					.get(0).getTotalComm();

			String[] strHeader = getResources().getStringArray(
					R.array.array_commissionLables);

			// The order must match the labels in array_commissionLables, because the display
			// activity pairs them by position.
			String[] strValue = { escCurrentBalance, strTotalReq, strSuccess,
					strFail, strTopupAmt, strTotalComm };

			Bundle bundle = new Bundle();
			bundle.putStringArray("Header", strHeader);
			bundle.putStringArray("Value", strValue);
			bundle.putString("from", from);
			// The first entry travels as a Serializable, and the display activity casts it to
			// CurrentBalanceInfo for printing.
			bundle.putSerializable("CurrentBalanceInfo",
					(Serializable) responseEntity.getCommissionReportListInfo().get(0));
			startActivity(new Intent(this, CommissionReportDisplayActivity.class)
					.putExtra("header", "Commission").putExtras(bundle));
		} else {
			MyApplication.showMsg(
					getResources().getString(R.string.msg_no_record_found),
					this);
		}

	}

	private void onSessionResponseEntityResponseForPrintReport(
			Object responseEntity) {
		try {
			SessionResponseEntity sessionResponseEntity = (SessionResponseEntity) responseEntity;
			if ("".equals(sessionResponseEntity.getResponseCode())) {
				MyApplication.showMsg(getResources().getString(
						R.string.msg_no_internet_conn), this);
			} else if (sessionResponseEntity.getResponseCode().equals("000")) {
				// The renewed session id is saved before the retry, so the repeated request
				// carries it.
				preference.setSessionId(sessionResponseEntity.getSessionId());
				getCommissionReport();
			} else {
				MyApplication.showMsg(
						sessionResponseEntity.getResponseDescription(), this);
			}
		} catch (Exception e) {
			MyApplication.dismissProgressDialog();
			Log.e("EXCEPTION", "" + e.toString(), e);
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {

		finish();
	}
	
	private void settingState() {

		transactionReportEntity.setStartDate(strpreviousDate);
		transactionReportEntity.setEndDate(strcurrentDate);
		transactionReportEntity.setFrom(from);

	}
	
	private void initCurrentBillngReport() {
		// getYear counts years from 1900, getMonth counts from 0, and the Date constructor takes
		// the same values, so they pass back unchanged.
		Date nowDate = new Date();
		int day =  nowDate.getDate();
		int month = nowDate.getMonth();
		int year = nowDate.getYear();
		int minute = nowDate.getMinutes();
		int hour = nowDate.getHours();
		int mSecond = nowDate.getSeconds();

		// The start is yesterday at 00:00:00, and the end is the current moment. On day 1, day-1
		// gives 0, which Date rolls back to the last day of the previous month.
		Date previousDate = new Date(year, month, day-1, hour - hour, minute
				- minute, mSecond - mSecond);

		prepareCalanderControl(previousDate, nowDate);
		
		Log.d("DEBUG", "Current Date:" + formatter.format(nowDate)+ "\nPrevious Date:" + formatter.format(previousDate));

		strcurrentDate = formatter.format(nowDate);
		strpreviousDate = formatter.format(previousDate);
		Log.d("DEBUG", "##### strcurrentDate===>" + strcurrentDate);
		Log.d("DEBUG", "##### strpreviousDate===>" + strpreviousDate);
		from = "Current Billing";
		Log.d("DEBUG", getReport.toString());

	}

	private void initLastCustomReport() {
		Date nowDate = new Date();
		int day = nowDate.getDate();
		int month = nowDate.getMonth();
		int year = nowDate.getYear();
		int minute = nowDate.getMinutes();
		int hour = nowDate.getHours();
		int mSecond = nowDate.getSeconds();

		// The start is the same day one month earlier at midnight. Month 0 minus 1 rolls over to
		// December of the year before, and day 31 after a 30-day month rolls forward to day 1 of
		// the current month.
		Date previousDate = new Date(year, month - 1, day,
				hour - hour, minute - minute, mSecond - mSecond);
		// The end is today at 23:59:59, so the whole current day is inside the range.
		Date endDate = new Date(year, month,
				day, 23, 59, 59);
		
		prepareCalanderControl(previousDate, endDate);
		
		Log.d("DEBUG", "Current Date:" + formatter.format(nowDate)
				+ "\nPrevious Date:" + formatter.format(previousDate));

		strcurrentDate = formatter.format(endDate);
		strpreviousDate = formatter.format(previousDate);

		from = "Custom Search";
		Log.d("DEBUG", getReport.toString());

	}
	
	/**
	 * nowDate is the range end and fills the tvEnd* fields through calenddate. previousDate is the
	 * start and fills the tvStart* fields through calstartdate.
	 */
	private void prepareCalanderControl(Date previousDate, Date nowDate) {

		Calendar calenddate = Calendar.getInstance();
		calenddate.setTime(nowDate);

		int endyear = calenddate.get(Calendar.YEAR);
		int eDate = calenddate.get(calenddate.DAY_OF_MONTH);

		// Pads single-digit days, so day 7 becomes "07".
		if (eDate < 10) {
			tvEndDate = "0" + eDate;
		} else {
			tvEndDate = "" + eDate;
		}

		// Weekday name in the default locale, upper-cased and cut to three characters.
		tvEndday = ""
				+ calenddate.getDisplayName(Calendar.DAY_OF_WEEK,
						Calendar.LONG, Locale.getDefault()).toUpperCase(
						Locale.UK).substring(0, 3);
		// Upper-cased month abbreviation, then an apostrophe, then the last two digits of the
		// four-digit year.
		tvEndMonthYear = ""
				+ new SimpleDateFormat("MMM").format(calenddate.getTime())
						.toUpperCase(Locale.UK) + "'"
				+ String.valueOf(endyear).substring(2, 4);

		Calendar calstartdate = Calendar.getInstance();
		calstartdate.setTime(previousDate);

		int Startyear = calstartdate.get(Calendar.YEAR);
		int sDate = calstartdate.get(calstartdate.DAY_OF_MONTH);

		if (sDate < 10) {
			tvStartDate = "0" + sDate;
		} else {
			tvStartDate = "" + sDate;
		}

		tvStartDay = ""
				+ calstartdate.getDisplayName(Calendar.DAY_OF_WEEK,
						Calendar.LONG, Locale.getDefault()).toUpperCase(
						Locale.UK).substring(0, 3);

		tvStartMonthYear = ""
				+ new SimpleDateFormat("MMM").format(calstartdate.getTime())
						.toUpperCase(Locale.UK) + "'"
				+ String.valueOf(Startyear).substring(2, 4);

		// The stored end day is always today's date, not the nowDate argument, so both presets
		// leave today as the selected end.
		Date selectedDate1 = calstartdate.getTime();
		Date selectedDate2 = new Date();

		UtilityManager.setSelectedStartDate(formatterForCalander.format(selectedDate1));
		UtilityManager.setSelectedEndDate(formatterForCalander.format(selectedDate2));

		startDateForCommission = UtilityManager.getSelectedStartDate();
		endDateForCommission = UtilityManager.getSelectedEndDate();

		// Each label is the day, month and year on one line and the weekday on the next.
		finalStartDate = tvStartDate + " " + tvStartMonthYear + "\n"+ tvStartDay;
		finalEndDate = tvEndDate + " " + tvEndMonthYear + "\n" + tvEndday;

		tvMainStartDate.setText(finalStartDate);
		tvMainEndDate.setText(finalEndDate);
		

	}

	private void setButtonSelectorForLastDay() {

		// The chosen preset gets the dark color and the other gets the light color.
		lastDay.setBackgroundColor(getResources().getColor(R.color.dark_blue_list));
		custom.setBackgroundColor(getResources().getColor(R.color.light_blue_list));
	}

	private void setButtonSelectorForLastCustom() {

		lastDay.setBackgroundColor(getResources().getColor(R.color.light_blue_list));
		custom.setBackgroundColor(getResources().getColor(R.color.dark_blue_list));
	}
	
	/**
	 * Fills the entity and builds its JSON body: MethodName, RequestUniqueID, SessionID, a fixed
	 * ReportCode "01", and Condition as a JSON string rather than a nested object. If a
	 * JSONException occurs, a new empty entity is returned instead.
	 */
	public static CommanRequestEntity getCommissionReportCommanRequestEntity(
			String encryptionKey, String terminalNumber, String methodName,
			long requestUniqueID, String sessionId, String currentDate,
			String previousDate) {

		CommanRequestEntity commanRequestEntity = new CommanRequestEntity();
		JSONObject jsonObject = new JSONObject();

		try {
			commanRequestEntity.setEncryptionKey(encryptionKey);
			commanRequestEntity.setTerminalNumber(terminalNumber);
			commanRequestEntity.setMethodName(methodName);
			commanRequestEntity.setRequestUniqueId(requestUniqueID);
			commanRequestEntity.setSessionId(sessionId);

			String condition = makeReportCondition(currentDate, previousDate);

			jsonObject.put("MethodName", commanRequestEntity.getMethodName());
			jsonObject.put("RequestUniqueID",
					commanRequestEntity.getRequestUniqueId());
			jsonObject.put("SessionID", commanRequestEntity.getSessionId());
			jsonObject.put("ReportCode", "01");
			jsonObject.put("Condition", condition);

			commanRequestEntity.setJsonObject(jsonObject);

		} catch (JSONException e) {
			commanRequestEntity = new CommanRequestEntity();
			Log.e("EXCEPTION", "" + e.toString(), e);
		}

		return commanRequestEntity;
	}
	
	/**
	 * Gives a JSON text such as {"StartTime":previousDate,"EndTime":currentDate}, so the earlier
	 * bound is passed as the second argument.
	 */
	private static String makeReportCondition(String currentDate,
			String previousDate) {

		JSONObject jsonObjectCondition = new JSONObject();
		try {
			jsonObjectCondition.put("StartTime", previousDate);
			jsonObjectCondition.put("EndTime", currentDate);
		} catch (JSONException e) {
			Log.e("EXCEPTION", "" + e.toString(), e);
		}

		return jsonObjectCondition.toString();
	}
	
	/**
	 * Does not check requestCode or resultCode: it rebuilds both labels and both request bounds
	 * from whatever selection UtilityManager holds, then refreshes the day-only copies.
	 */
	@Override
	public void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		onActivityResultForStartDate();
		
		onActivityResultForEndDate();
		
	    // The cleared list is rebuilt from the new selection on the next click.
	    if (dates != null) {
	    	dates.clear();
	      }
		startDateForCommission = UtilityManager.getSelectedStartDate();
		endDateForCommission = UtilityManager.getSelectedEndDate();
	}
	
	private void onActivityResultForEndDate() {

		String day = null,month = null;
		// Skips null, empty and the literal "null"; in any of these cases the previous end label
		// and bound stay as they were.
		if (UtilityManager.getSelectedEndDate() != null
				&& !UtilityManager.getSelectedEndDate().isEmpty()
				&& !"null".equals(UtilityManager.getSelectedEndDate())) {

			try {

			SimpleDateFormat dayFormat = null;

				Date dayConstant =  formatterForCalander.parse(UtilityManager.getSelectedEndDate());
				// A parsed day starts at 00:00:00, so moving it to 23:59:59 makes the end bound
				// cover the whole chosen day.
				dayConstant.setHours(23);
				dayConstant.setMinutes(59);
				dayConstant.setSeconds(59);
					
				strcurrentDate = formatter.format(dayConstant);
								

				SimpleDateFormat formatMonth = new SimpleDateFormat("MMM");
				month = formatMonth.format(dayConstant.getTime());

				 dayFormat = new SimpleDateFormat("EEE");
				day = dayFormat.format(dayConstant);

			} catch (ParseException e) {
				 Log.e("EXCEPTION",""+  e.toString(), e);
			}

			// The last two characters of "yyyy-MM-dd" are the zero-padded day, and Math.max keeps
			// the index at or above zero for strings shorter than two characters.
			tvEndDate = "" + (UtilityManager.getSelectedEndDate().substring(Math.max(UtilityManager.getSelectedEndDate().length() - 2, 0)));
			tvEndday = "" + day.toUpperCase(Locale.UK);
			// substring(2, 4) of "yyyy-MM-dd" takes the last two digits of the year.
			tvEndMonthYear = "" + month.toUpperCase(Locale.UK) + "'"+ UtilityManager.getSelectedEndDate().substring(2, 4);
			finalEndDate = tvEndDate + " " + tvEndMonthYear + "\n" + tvEndday;
			tvMainEndDate.setText(finalEndDate);

		}

	}
	
	
	private void onActivityResultForStartDate() {

		String frmDay1 = null,frmMonth1 = null;
		if (UtilityManager.getSelectedStartDate() != null
				&& !UtilityManager.getSelectedStartDate().isEmpty()
				&& !"null".equals(UtilityManager.getSelectedStartDate())) {

			try {

			SimpleDateFormat dayFormat1 = null;

				Date dayConstant1 =  formatterForCalander.parse(UtilityManager.getSelectedStartDate());
					
				// The start bound keeps the parsed midnight time, so the chosen start day is
				// included in full.
				strpreviousDate = formatter.format(dayConstant1);
				SimpleDateFormat formatMonth1 = new SimpleDateFormat("MMM");
				frmMonth1 = formatMonth1.format(dayConstant1.getTime());

				 dayFormat1 = new SimpleDateFormat("EEE");
				frmDay1 = dayFormat1.format(dayConstant1);

			} catch (ParseException e) {

				Log.e("EXCEPTION", "" + e.toString(), e);
			}

			// Builds the start label in the same way as the end label: padded day, month
			// abbreviation with two-digit year, and weekday.
			tvStartDate = "" + (UtilityManager.getSelectedStartDate().substring(Math.max(UtilityManager.getSelectedStartDate().length() - 2, 0)));
			tvStartDay = "" +frmDay1.toUpperCase(Locale.UK);
			tvStartMonthYear = "" + frmMonth1.toUpperCase(Locale.UK) + "'"+ UtilityManager.getSelectedStartDate().substring(2, 4);
			finalStartDate = tvStartDate + " " + tvStartMonthYear + "\n" + tvStartDay;
			tvMainStartDate.setText(finalStartDate);

		}

	}

}
