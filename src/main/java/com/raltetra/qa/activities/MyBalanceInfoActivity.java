/*
 * Lets the user pick a start and end date and fetches a balance summary report for that range,
 * then passes the derived totals to MyBalanceSummaryActivity. onCreate seeds the range with the
 * start of yesterday through now via initLastDayReport, which sets the shared
 * AppConstants.SelectedStartDate and SelectedEndDate strings, the date labels and the
 * strpreviousDate/strcurrentDate request bounds. Tapping a date row opens CalendarView with every
 * day of the current range, and onActivityResult rereads the shared AppConstants dates to redraw
 * the labels and bounds. Submit sends a DstGetReport request, and onBalSummaryInfoResponse either
 * opens the summary screen, shows a SessionDialog, shows a message, or stores a refreshed session
 * id and repeats the request.
 */
package com.raltetra.qa.activities;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltetra.qa.R;
import com.raltetra.qa.configuration.AppConstants;
import com.raltetra.qa.dialogs.SessionDialog;
import com.raltetra.qa.entities.BalanceSummaryResponseEntity;
import com.raltetra.qa.entities.CommanRequestEntity;
import com.raltetra.qa.entities.MyAccountInfoEntity;
import com.raltetra.qa.entities.SessionResponseEntity;
import com.raltetra.qa.interfaces.ResponseListener;
import com.raltetra.qa.managers.database.DatabaseManager;
import com.raltetra.qa.managers.reseller.ResellerManager;
import com.raltetra.qa.utils.AppPreferences;
import com.raltetra.qa.utils.MD5Generator;
import com.raltetra.qa.utils.UtilityManager;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is responsible for controlling mybalanceinfo details
 */
public class MyBalanceInfoActivity extends MainActivity implements
        View.OnClickListener {

	private Button btn_submit;
	private Resources mResources;
	private AppPreferences mAppPreferences;
	private TextView report_acc_holder_name;

	private ResponseListener responseListenerForMyAccountBalSummary;
	double totalTransactionAdd;
	double totalTransactionSubtract;
	double totalTaxAdd;
	double totalTaxSubtract;
	double totalSurchargeAdd;
	double totalSurchargeSubtract;
	double totalCommissionAdd;
	double totalCommissionSubtract;
	double totalPaymentAdd;
	double totalPaymentSubtract;
	double totalCreditAdd;
	double totalCreditSubtract;
	double totalCorrectionAdd;
	double totalCorrectionSubtract;
	double openingBalance;
	double closingBalance;

	/**
	 * Derived totals set in onBalSummaryInfoResponse and sent as intent extras to the summary
	 * screen.
	 */
	double credits;
	double sales;
	double comm;
    Calendar cal = Calendar.getInstance();


	Handler handler = new Handler();
	DatabaseManager dh = MyApplication.getDatabaseManagerInstance();
	private ResellerManager resellerManager = ResellerManager.getInstance();

	MD5Generator md5Generator = new MD5Generator();

	MyAccountInfoEntity agentInfo = new MyAccountInfoEntity();

	private List<String> keysArray = new ArrayList<String>();
	private List<String> valuesArray = new ArrayList<String>();
    /**
     * Range bounds as "yyyy-MM-dd" strings copied from AppConstants; onClick splits them on '-'
     * into year, month and day, so prepareCalanderControl must have set them before any click.
     */
    String startDate,endDate;
    private LinearLayout llStartdate = null, llEnddate = null;
    /**
     * Parses and formats the shared AppConstants date strings and the day list sent to
     * CalendarView; it uses the device's default locale.
     */
    SimpleDateFormat formatterForCalander = new SimpleDateFormat("yyyy-MM-dd");
    ArrayList<String> dates = new ArrayList<String>();
	private TextView tvMainStartDate,tvMainEndDate;
	/**
	 * Request bounds sent as EndTime and StartTime; both are written with formatter, so they hold
	 * only year, month and day.
	 */
	String strcurrentDate = "";
	String strpreviousDate = "";
	/**
	 * Locale.US keeps the request date digits in ASCII whatever the device locale is.
	 */
	SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
	/**
	 * Label parts: the two-digit day, the three-letter weekday and the month-year text, joined
	 * into finalStartDate and finalEndDate as "day MONTH'yy" above the weekday.
	 */
	private String tvStartDate = null, tvEndDate = null, tvEndday = null, tvStartDay = null, tvStartMonthYear = null;
	private String tvEndMonthYear = null;
	private String finalStartDate = "";
	private String finalEndDate = "";

	@Override
	protected void onResume() {
		super.onResume();
		super.userTracker(getString(R.string.ga_my_account),
				getString(R.string.ga_my_balanceinfoactivity), getString(R.string.ga_my_balanceinfoactivity),
		null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_balance_info);

		mResources = getResources();

		mAppPreferences = new AppPreferences(this);

		agentInfo = dh.getResellerPersonalInfo();

        UtilityManager.setActionbarForProduct(getResources().getString(
                R.string.lbl_my_bal_info), null, getSupportActionBar(),MyBalanceInfoActivity.this);

		btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(this);

		report_acc_holder_name = (TextView) findViewById(R.id.report_acc_holder_name);
		report_acc_holder_name.setText(agentInfo.getAccountName());
        tvMainStartDate = (TextView) findViewById(R.id.tvMainStartDate);
        tvMainEndDate = (TextView) findViewById(R.id.tvMainEndDate);
        llStartdate = (LinearLayout) findViewById(R.id.ll_start_date);
        llEnddate = (LinearLayout) findViewById(R.id.ll_end_date);
        llEnddate.setOnClickListener(this);
        llStartdate.setOnClickListener(this);
		// Passing nulls makes initLastDayReport use the default range; it must run after the date
		// TextViews are bound, because prepareCalanderControl writes to them.
		initLastDayReport(null, null);


	}

	@Override
	public void onClick(View view) {

        Date startDate1 = null, endDate1 = null;
        try {
            // Both bounds come from the shared AppConstants strings, not from the tapped view, so
            // the day list reflects the last stored range for every button.
            startDate1 = formatterForCalander.parse(AppConstants.SelectedStartDate);
            endDate1 = formatterForCalander.parse(AppConstants.SelectedEndDate);
        } catch (ParseException e1) {
            e1.printStackTrace();
        }
        long curr = startDate1.getTime();

        long fin = endDate1.getTime();
        dates.clear();
        // collect every day of the selected range for the calendar screen
        while (curr <= fin) {

            dates.add("" + formatterForCalander.format(new Date(curr)));
            // One day is 24*60*60*1000 = 86,400,000 ms, which fits in an int; both bounds parse to
            // midnight and the end is inclusive, so a start and end two days apart give three
            // entries.
            curr += 1 * 24 * 60 * 60 * 1000;
        }
        // startDate is "yyyy-MM-dd", so indexes 0, 1 and 2 hold year, month and day; they go to
        // CalendarView as extras for its initial position.
        String[] start = startDate.split("-");
        String startyear = start[0];
        String startmonth = start[1];
        String startday = start[2];

        String[] end = endDate.split("-");
        String endyear = end[0];
        String endmonth = end[1];
        String endday = end[2];

		Intent intent = null;
		switch (view.getId()) {
		case R.id.btn_submit:
			// The progress dialog shown here is dismissed in the response listener, or in
			// getBalanceSummary's catch block if building or sending the request throws.
			MyApplication.showProgressDialog(MyBalanceInfoActivity.this);
			getBalanceSummary();
			break;

            case R.id.ll_start_date:

                intent = new Intent(MyBalanceInfoActivity.this,
                        CalendarView.class).putExtra("Type", "startdate").putExtra("startdate", ""+startDate).putExtra("Dates",dates).putExtra("enddate",""+endDate).putExtra("year",startyear).putExtra("month",startmonth).putExtra("day",startday);
                // Both date rows use request code 77, and onActivityResult checks neither the
                // request code nor the result code, so any return refreshes the labels from
                // AppConstants.
                startActivityForResult(intent, 77);
                this.overridePendingTransition(R.anim.pull_up_from_bottom,
                        R.anim.hold);
                break;




            case R.id.ll_end_date:

                intent = new Intent(MyBalanceInfoActivity.this,
                        CalendarView.class).putExtra("Type", "enddate").putExtra("enddate", ""+endDate).putExtra("startdate", ""+startDate).putExtra("Dates",dates).putExtra("year",endyear).putExtra("month",endmonth).putExtra("day",endday);
                startActivityForResult(intent, 77);
                this.overridePendingTransition(R.anim.pull_up_from_bottom,
                        R.anim.hold);
                break;

		}
	}
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        String tvMonthYear = null;
        String tvMonth = null, tvDayInWeek = null;
        // Skips the start label update when the shared start date is null, empty or the literal
        // text "null".
        if (AppConstants.SelectedStartDate != null && !AppConstants.SelectedStartDate.isEmpty() && !AppConstants.SelectedStartDate.equals("null")) {
            Date date = null;
            try {
                date = formatterForCalander.parse(AppConstants.SelectedStartDate);
                String dateformat = formatter.format(date);

                // The reformatted start date becomes the StartTime bound of the next request.
                strpreviousDate = dateformat;
                tvMonth = new SimpleDateFormat("MMM").format(date.getTime());
                tvDayInWeek = new SimpleDateFormat("EEE").format(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // The last two characters of "yyyy-MM-dd" are the zero-padded day, and characters 2 to
            // 3 are the two-digit year used after the apostrophe.
            tvStartDate = AppConstants.SelectedStartDate.substring(Math.max(AppConstants.SelectedStartDate.length() - 2, 0));
            tvStartDay = tvDayInWeek.toUpperCase(Locale.UK);
            tvMonthYear = tvMonth.toUpperCase(Locale.UK) + "'" + AppConstants.SelectedStartDate.substring(2, 4);
            tvStartMonthYear = tvMonthYear;
            finalStartDate = tvStartDate + " " + tvMonthYear + "\n" + tvStartDay;
            tvMainStartDate.setText(finalStartDate);

        }
        if (AppConstants.SelectedEndDate != null && !AppConstants.SelectedEndDate.isEmpty() && !AppConstants.SelectedEndDate.equals("null")) {
            tvMonth = null;
            tvDayInWeek = null;
            Date date = null;
            try {
                date = formatterForCalander.parse(AppConstants.SelectedEndDate);
                // formatter prints only year, month and day, so strcurrentDate holds just the end
                // date.
                date.setHours(23);
                date.setMinutes(59);
                date.setSeconds(59);
                String dateformat = formatter.format(date);

                strcurrentDate = dateformat;
                tvMonth = new SimpleDateFormat("MMM").format(date.getTime());
                tvDayInWeek = new SimpleDateFormat("EEE").format(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            tvEndDate = AppConstants.SelectedEndDate.substring(Math.max(AppConstants.SelectedEndDate.length() - 2, 0));
            tvEndday = tvDayInWeek.toUpperCase(Locale.UK);
            tvMonthYear = tvMonth.toUpperCase(Locale.UK) + "'" + AppConstants.SelectedEndDate.substring(2, 4);
            tvEndMonthYear = tvMonthYear;
            finalEndDate = tvEndDate + " " + tvMonthYear + "\n" + tvEndday;
            tvMainEndDate.setText(finalEndDate);
        }
        // Clearing the day list and copying the shared dates into startDate/endDate makes the next
        // onClick rebuild its list and its year/month/day split from the new range.
        if(dates !=null) {
            dates.clear();
        }
        startDate = AppConstants.SelectedStartDate;
        endDate = AppConstants.SelectedEndDate;
    }

    /**
     * Rounds to at most two decimals by formatting with "#.##" and reparsing; US symbols keep '.'
     * as the separator so BigDecimal can parse the text. For example, 3.14159 becomes "3.14" and
     * then 3.14, and 7.0 becomes "7" and then 7.0.
     */
    double roundTwoDecimals(double d) {
        DecimalFormat twoDForm = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));

        BigDecimal bd = new BigDecimal(twoDForm.format(d));

        return Double.parseDouble(bd.toPlainString());
    }

	private void getBalanceSummary() {
		try {

			Log.d("DEBUG", "$$$$ My Account Info .....");

			// The listener is kept in a field so that onBalSummaryInfoResponse can pass it to
			// SessionDialog, whose result then returns through this same listener.
			responseListenerForMyAccountBalSummary = new ResponseListener() {

				@Override
				public void onResponse(Object response) {
					MyApplication.dismissProgressDialog();
					onBalSummaryInfoResponse(response,
							responseListenerForMyAccountBalSummary);

				}
			};
            Calendar c = Calendar.getInstance();
            c.setTime(new Date());

            // The current time in milliseconds is the request's unique id. Key, terminal and
            // session come from AppPreferences, and the bounds come from the last
            // initLastDayReport or calendar result.
            CommanRequestEntity requestEntity = GetBalSummaryCommanRequestEntity(

                    mAppPreferences.getEncryptionKey(),
                    mAppPreferences.getTerminalNumber(), c.getTimeInMillis(),
                    mAppPreferences.getSessionId(),
                    strpreviousDate,strcurrentDate);

            resellerManager.getBalSummaryInfo(MyBalanceInfoActivity.this,
                    "https://api.distributor.example/distributormobilerest/distributormobilerest",
                    responseListenerForMyAccountBalSummary,
                    requestEntity);


		} catch (Exception e) {
			MyApplication.dismissProgressDialog();
			Log.e("EXCEPTION", e.toString(), e);
		}

	}

	private void onBalSummaryInfoResponse(Object response,
			ResponseListener responseListener) {
		try {
			// Two response types arrive on one listener: the balance summary itself, or a
			// SessionResponseEntity; a session reply with code "000" stores the new id and sends
			// the report request again.
			if (response instanceof BalanceSummaryResponseEntity) {
				BalanceSummaryResponseEntity myAccountResponseEntity = (BalanceSummaryResponseEntity) response;
				// An empty response code is shown to the user as the no-connection message.
				if ("".equals(myAccountResponseEntity.getResponseCode())) {
					MyApplication.showMsg(getResources().getString(
							R.string.msg_no_internet_conn),
							MyBalanceInfoActivity.this);
				} else if (myAccountResponseEntity.getResponseCode()
						.equals("000")) {
					Log.d("DEBUG", "***GetMyAccountDetails***");

                    // credits = (payments added + corrections added) - (payments subtracted +
                    // corrections subtracted); for example, (100 + 10) - (20 + 5) = 85.
                    credits = (myAccountResponseEntity.getBalanceSummryEntity().getTotalPaymentAdd()+myAccountResponseEntity.getBalanceSummryEntity().getTotalCorrectionAdd()) - (myAccountResponseEntity.getBalanceSummryEntity().getTotalPaymentSubtract() + myAccountResponseEntity.getBalanceSummryEntity().getTotalCorrectionSubtract());
                    // sales = subtracted transaction, tax and surcharge totals minus the added
                    // ones, so it is positive when more was debited; for example, (50 + 5 + 1) -
                    // (6 + 0 + 0) = 50.
                    sales = (myAccountResponseEntity.getBalanceSummryEntity().getTotalTransactionSubtract() + myAccountResponseEntity.getBalanceSummryEntity().getTotalTaxSubtract() + myAccountResponseEntity.getBalanceSummryEntity().getTotalSurchargeSubtract()) - (myAccountResponseEntity.getBalanceSummryEntity().getTotalTransactionAdd() + myAccountResponseEntity.getBalanceSummryEntity().getTotalTaxAdd() + myAccountResponseEntity.getBalanceSummryEntity().getTotalSurchargeAdd());
                    // comm is net commission: the commission added minus the commission
                    // subtracted.
                    comm = (myAccountResponseEntity.getBalanceSummryEntity().getTotalCommissionAdd()) - (myAccountResponseEntity.getBalanceSummryEntity().getTotalCommissionSubtract());

					Intent intent = new Intent(MyBalanceInfoActivity.this,
							MyBalanceSummaryActivity.class);
					// Opening and closing balances pass through unchanged; these extra keys must
					// match those read in MyBalanceSummaryActivity.getIntentExtras.
					intent.putExtra("openingBalance", myAccountResponseEntity.getBalanceSummryEntity().getOpeningBalance());
					intent.putExtra("credits", credits);
					intent.putExtra("sales", sales);
					intent.putExtra("comm", comm);
					intent
							.putExtra("closingBalance", myAccountResponseEntity.getBalanceSummryEntity().getClosingBalance());

					startActivity(intent);

				} else if (myAccountResponseEntity.getResponseCode().equals(
						"544")
						|| myAccountResponseEntity.getResponseCode().equals(
								"625")) {
					// For codes 544 and 625, a SessionDialog gets this listener, so whatever it
					// returns is handled again by this method.
					MyApplication.dismissProgressDialog();
					SessionDialog sessionDialog = new SessionDialog(
							MyBalanceInfoActivity.this, responseListener);
					sessionDialog.show();
				} else {
					MyApplication.showMsg(
							myAccountResponseEntity.getResponseDescription(),
							MyBalanceInfoActivity.this);
				}
			} else if (response instanceof SessionResponseEntity) {
				SessionResponseEntity sessionResponse = (SessionResponseEntity) response;
				if ("".equals(sessionResponse.getResponseCode())) {
					MyApplication.showMsg(getResources().getString(
							R.string.msg_no_internet_conn),
							MyBalanceInfoActivity.this);
				} else if (sessionResponse.getResponseCode().equals("000")) {
					// The new session id is saved before the retry so that the rebuilt request
					// carries it; no progress dialog is shown for this second call.
					mAppPreferences.setSessionId(sessionResponse
							.getSessionId());
					getBalanceSummary();
				} else {
					MyApplication.showMsg(
							sessionResponse.getResponseDescription(),
							MyBalanceInfoActivity.this);
				}
			}
		} catch (Exception e) {
			MyApplication.dismissProgressDialog();
			Log.e("EXCEPTION", e.toString(), e);
		}

	}

	/**
	 * Fills the envelope fields and builds the JSON body that carries the method name, id,
	 * session, a fixed report code and the date condition.
	 */
	public static CommanRequestEntity GetBalSummaryCommanRequestEntity(
			String encryptionKey, String terminalNumber,
			long requestUniqueId, String sessionId,String startTime,String endTime

	) {
		CommanRequestEntity commanRequestEntity = new CommanRequestEntity();
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonFilterCondition = new JSONObject();
        try {
			commanRequestEntity.setEncryptionKey(encryptionKey);
			commanRequestEntity.setTerminalNumber(terminalNumber);
			commanRequestEntity
					.setMethodName("DstGetReport");
			commanRequestEntity.setRequestUniqueId(requestUniqueId);
			commanRequestEntity.setSessionId(sessionId);

            // The body repeats the values just set on the entity, so the setters must run first.
            jsonObject.put("MethodName",commanRequestEntity.getMethodName());
            jsonObject.put("RequestUniqueID",commanRequestEntity.getRequestUniqueId());
            jsonObject.put("SessionID",commanRequestEntity.getSessionId());
            jsonObject.put("ReportCode","04");


            jsonFilterCondition.put("StartTime",startTime);
            jsonFilterCondition.put("EndTime",endTime);
            // Condition is stored as the serialized text of the nested object, so the body carries
            // a JSON string rather than a nested JSON object.
            jsonObject.put("Condition",jsonFilterCondition.toString());
            commanRequestEntity.setJsonObject(jsonObject);
		} catch (JSONException e) {
			// On a JSONException, a blank entity is returned in place of the partly filled one.
			commanRequestEntity = new CommanRequestEntity();
			Log.e("EXCEPTION", e.toString(), e);
		}
		return commanRequestEntity;

    }

    /**
     * The deprecated Date getters give local-time fields; getYear is years since 1900, which the
     * matching Date constructor below also expects.
     */
    private void initLastDayReport(Date dateStart, Date dateEnd) {

        Date currentDate = new Date();
        int datee = currentDate.getDate();
        int month = currentDate.getMonth();
        int year = currentDate.getYear();
        int min = currentDate.getMinutes();
        int hour = currentDate.getHours();
        int second = currentDate.getSeconds();
        // hour - hour and the others are zero, giving midnight; datee - 1 relies on Date's lenient
        // constructor, so on the first of a month day 0 rolls back to the last day of the previous
        // month.
        if (dateStart == null || dateEnd == null) {
            // default range: start of yesterday until now
            dateStart = new Date(year, month, datee - 1, hour - hour, min
                    - min, second - second);
            dateEnd = currentDate;

        }
        // prepareCalanderControl also resets the shared AppConstants dates and the labels; the
        // request bounds are then written as "yyyy-MM-dd".
        prepareCalanderControl(dateStart, dateEnd);
        String dateformat = formatter.format(dateEnd);

        strcurrentDate = dateformat;
        String dateformat1 = formatter.format(dateStart);

        strpreviousDate = dateformat1;

    }

    /**
     * Builds the labels for both ends. The day is padded to two digits (7 becomes "07"), and the
     * weekday is the long display name, uppercased and cut to three letters.
     */
    private void prepareCalanderControl(Date stDate, Date edDate) {

        String tvMonthYear = null;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(edDate);

        int year = calendar.get(Calendar.YEAR);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        if (day < 10)
            tvEndDate = "0" + day;
        else
            tvEndDate = "" + day;
        tvEndday = ""
                + calendar.getDisplayName(Calendar.DAY_OF_WEEK,
                Calendar.LONG, Locale.getDefault()).toUpperCase(Locale.UK)
                .substring(0, 3);
        tvMonthYear = new SimpleDateFormat("MMM").format(calendar.getTime()).toUpperCase(Locale.UK) + "'" + String.valueOf(year).substring(2, 4);


        tvEndMonthYear = tvMonthYear;

        calendar = Calendar.getInstance();
        calendar.setTime(stDate);


        year = calendar.get(Calendar.YEAR);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        if (day < 10)
            tvStartDate = "0" + day;
        else
            tvStartDate = "" + day;
        tvStartDay = ""
                + calendar.getDisplayName(Calendar.DAY_OF_WEEK,
                Calendar.LONG, Locale.getDefault()).toUpperCase(Locale.UK)
                .substring(0, 3);
        tvMonthYear = new SimpleDateFormat("MMM").format(calendar.getTime()).toUpperCase(Locale.UK) + "'" + String.valueOf(year).substring(2, 4);
        tvStartMonthYear = tvMonthYear;

        Date date = calendar.getTime();
        // The shared start date comes from stDate, while the shared end date is set from today's
        // date, not edDate; startDate/endDate mirror both for onClick.
        AppConstants.SelectedStartDate = formatterForCalander.format(date);
        AppConstants.SelectedEndDate = formatterForCalander.format(new Date());
        this.startDate = AppConstants.SelectedStartDate;
        this.endDate = AppConstants.SelectedEndDate;
        finalStartDate = tvStartDate + " " + tvStartMonthYear + "\n" + tvStartDay;
        finalEndDate = tvEndDate + " " + tvEndMonthYear + "\n" + tvEndday;
        tvMainStartDate.setText(finalStartDate);
        tvMainEndDate.setText(finalEndDate);
    }

    /**
     * The action bar home arrow behaves like Back.
     */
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
		// Back finishes this screen directly without calling super.
		this.finish();

	}
}
