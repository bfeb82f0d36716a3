/*
 * Lets the user pick a date range on a month grid: a start date first, then an end date, after
 * which the screen closes. Mode and chosen dates live in static state on UtilityManager (a "start"
 * or "enddate" flag plus both date strings), so other screens and the swipe gating read the same
 * values. Intent extras choose the mode and the first month shown. Buttons and horizontal flings
 * move the shared month calendar. Each refreshCalendar call rebuilds the grid and posts
 * calendarUpdater, which lists every day from the stored start to the stored end for the adapter
 * to show.
 */
package com.raltetra.qa.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.raltetra.qa.R;
import com.raltetra.qa.adapters.CalendarAdapter;
import com.raltetra.qa.adapters.WeekdayArrayAdapter;
import com.raltetra.qa.utils.UtilityManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

/**
 * The displayed month lives in the month field, and the active mode in UtilityManager's flag; the
 * grid, buttons and fling handling all change those two and then call refreshCalendar.
 */
public class CalendarView extends Activity {

	/**
	 * Fling thresholds used by onFlingNested and its helper, in pixels and pixels per second:
	 * horizontal travel must exceed 120, vertical drift must stay within 250, and horizontal speed
	 * must exceed 200.
	 */
	private static final int SWIPE_MIN_DISTANCE = 120;
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;
	/**
	 * The same object is handed to CalendarAdapter in onCreate, and setNextMonth and
	 * setPreviousMonth change it in place rather than replacing it.
	 */
	private GregorianCalendar month;
	private CalendarAdapter adapter;
	private Handler handler;
	private List<String> items = null;
	/**
	 * Day strings in yyyy-MM-dd form covering the chosen range; onRun rebuilds it on each refresh.
	 */
	private List<String> dates = null;
	private GridView gridview;
	private ImageView imgClose;

	private EasyTracker easyTracker = null;
	/**
	 * True while in end-date mode; a grid tap then stores the end date and closes instead of
	 * storing a new start date.
	 */
	private boolean btnStartclick;
	private Button btnStartdate = null;
	private Button btnEnddate = null;
	private Button previous = null;
	private Button next = null;
	private View viewStartdate = null;
	private View viewEndtdate = null;

	/**
	 * count and countend let each tab's slide animation play once. Entering end mode zeroes count,
	 * and entering start mode zeroes countend, so switching back and forth animates again.
	 */
	int count = 0;
	int countend = 0;
	String flag = "";
	/**
	 * The yyyy-MM-dd string of the last tapped cell, read again by onItemClickNestedSubMethod.
	 */
	String selectedGridDate;
	/**
	 * Parses the shared UtilityManager dates, so any date stored there must use this pattern.
	 */
	SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

	// Create GestureDetector simple on gesture listener
	GestureDetector.SimpleOnGestureListener simpleOnGestureListener = new GestureDetector.SimpleOnGestureListener() {
		// Only flings are handled; everything else keeps the base listener's defaults.
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			return onFlingNested(e1, e2, velocityX, velocityY);
		}
	};
	/**
	 * The grid's touch listener feeds this detector, which is what turns horizontal swipes into
	 * month changes.
	 */
	GestureDetector gestureDetector = new GestureDetector(simpleOnGestureListener);

	/* Method Override called when the Activity object is created */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.calendar);
		/*
		 * Initializing the variables and components
		 * */
		imgClose = (ImageView) findViewById(R.id.img_close);
		btnStartdate = (Button) findViewById(R.id.btn_startdate);
		btnEnddate = (Button) findViewById(R.id.btn_enddate);
		viewStartdate = findViewById(R.id.view_startdate);
		viewEndtdate = findViewById(R.id.view_enddate);

		previous = (Button) findViewById(R.id.previous);
		next = (Button) findViewById(R.id.next);

		// This changes the default locale for the whole process, so formatting done afterwards,
		// such as the month title, uses US month names.
		Locale.setDefault(Locale.US);

		List<String> weekdays = Arrays.asList("SUN", "MON", "TUE", "WED",
				"THU", "FRI", "SAT");

		// Starts at the current date; getIntentExtras then moves it to the month passed in.
		month = (GregorianCalendar) GregorianCalendar.getInstance();
		items = new ArrayList<String>();
		/*
		 * recive Intent Extras
		 * */
		getIntentExtras();

		// The adapter is created only after getIntentExtras, so the refreshCalendar calls made
		// there do nothing. The real first fill comes from the post below.
		adapter = new CalendarAdapter(this, month);
		gridview = (GridView) findViewById(R.id.gridview);
		gridview.setAdapter(adapter);
		handler = new Handler();
		// A posted runnable runs after onCreate returns, once the adapter and the dates from the
		// extras are both in place.
		handler.post(calendarUpdater);
		GridView weekdaysGridview = (GridView) findViewById(R.id.weekday_gridview);
		WeekdayArrayAdapter baseAdapter = new WeekdayArrayAdapter(this,
				android.R.layout.simple_list_item_1, weekdays);
		weekdaysGridview.setAdapter(baseAdapter);

		TextView title = (TextView) findViewById(R.id.title);
		title.setText(android.text.format.DateFormat.format("MMMM yyyy",month));


		imgClose.setOnClickListener(new View.OnClickListener() {	
			public void onClick(View v) {
				onClickForImageClose();			
			}
		});

		// Going back re-enables forward navigation for the current mode; onFlingNestedSubMethod
		// checks UtilityManager.isEnabled before allowing a next-month swipe.
		previous.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if("start".equals(UtilityManager.getFlag())){
					UtilityManager.setEnabled(true);
				}
				if("enddate".equals(UtilityManager.getFlag())){
					UtilityManager.setEnabledEnd(true);
				}

				Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_from_left);
				gridview.setAnimation(animation);
				setPreviousMonth();
				refreshCalendar();
			}
		});

		next.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_from_right);
				gridview.setAnimation(animation);
				setNextMonth();
				refreshCalendar();
			}
		});

		gridview.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		});

		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				onItemClickNested(parent, position, v);
			}
		});

		btnStartdate.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("SimpleDateFormat") 
			@Override
			public void onClick(View v) {
				// "null" matches neither "start" nor "end", so the slide animation runs whenever
				// count allows it.
				onclickBtnStartdate("null");
			}
		});

		btnEnddate.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("SimpleDateFormat") 
			@Override
			public void onClick(View v) {
				onclickBtnEnddate("null");
			}
		});
	}

	/*
	 * recive Intent Extras
	 * */
	private void getIntentExtras() {
		// The month and year extras must be numeric strings in both modes, because
		// Integer.parseInt throws on anything else.
		Bundle extras = getIntent().getExtras();
		int month_num = 0;
		int year_num = 0;
		if (extras != null) {
			dates = new ArrayList<String>();
			if ("startdate".equals(extras.get("Type"))) {
				dates = (ArrayList<String>)extras.getSerializable("Dates");
				UtilityManager.setFlag("start");
				UtilityManager.setSelectedStartDate(extras.getString("startdate"));
				UtilityManager.setSelectedEndDate(extras.getString("enddate"));
				month_num = Integer.parseInt(extras.getString("month"));
				year_num =  Integer.parseInt(extras.getString("year"));
				// Passing "start" skips the animation branch, which matters because gridview is
				// not yet assigned at this point in onCreate.
				onclickBtnStartdate("start");

			} else if ("enddate".equals(extras.get("Type"))) {
				dates = (ArrayList<String>)extras.getSerializable("Dates");
				UtilityManager.setFlag("enddate");
				UtilityManager.setSelectedEndDate(extras.getString("enddate"));
				UtilityManager.setSelectedStartDate(extras.getString("startdate"));
				year_num =  Integer.parseInt(extras.getString("year"));
				month_num = Integer.parseInt(extras.getString("month"));
				onclickBtnEnddate("end");
			}
			// The day is set to 1 first so the month change cannot roll over. For example, on the
			// 31st, setting April would otherwise land on May 1.
			month.set(GregorianCalendar.DAY_OF_MONTH, 1);
			// The extras carry a 1-based month, so "3" becomes index 2, March.
			month.set(GregorianCalendar.MONTH, month_num - 1);
			month.set(GregorianCalendar.YEAR, year_num);
			refreshCalendar();
		}
	}

	/*
	 * ItemClick of gridView
	 * */
	protected void onItemClickNested(AdapterView<?> parent, int position, View v) {
		// The adapter's static day list is indexed by grid position, with each entry in yyyy-MM-dd
		// form.
		selectedGridDate = CalendarAdapter.getDayString().get(position);
		String[] separatedTime = selectedGridDate.split("-");
		String gridvalueString = separatedTime[2].replaceFirst("^0*","");
		int gridvalue = Integer.parseInt(gridvalueString);
		// Days shown from the previous or next month are not selectable
		if ((gridvalue > 10) && (position < 8)) {
			v.setEnabled(false);
		} else if ((gridvalue < 7) && (position > 28)) {
			v.setEnabled(false);
		} else {
			onItemClickNestedSubMethod(parent, position, v, separatedTime, gridvalueString, gridvalue);
		}
	}

	/*
	 * onItemClickNestedSubMethod(parent,position,v,separatedTime,gridvalueString,gridvalue)
	 * Support Method for onItemClickNested
	 * */
	private void onItemClickNestedSubMethod(AdapterView<?> parent, int position, View v, String[] separatedTime, String gridvalueString, int gridvalue) {
		// Load Today's Date
		String selectedStartDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		String[] separatedTimeStart = selectedStartDate.split("-");

		String selectedDate = selectedGridDate;
		SimpleDateFormat convertTimeNew = new SimpleDateFormat("yyyy-MM-dd");
		// Dates after today within the current month are not selectable
		if ((Integer.parseInt(separatedTime[0]) == Integer.parseInt(separatedTimeStart[0])) && (gridvalue > Integer.parseInt(separatedTimeStart[2].replaceFirst("^0*","")))&&(Integer.parseInt(separatedTime[1].replaceFirst("^0*","")) == Integer.parseInt(separatedTimeStart[1].replaceFirst("^0*","")))) {
			v.setBackgroundResource(R.drawable.list_item_background_normal);
		} else if ("enddate".equals(UtilityManager.getFlag())) {
			Date stdate = null;
			Date enddate= null;
			try {
				// Both strings must be yyyy-MM-dd. The start date comes from the shared state set
				// by an earlier tap or by the extras.
				enddate = convertTimeNew.parse(selectedDate);
				stdate = convertTimeNew.parse(UtilityManager.getSelectedStartDate());
			} catch (ParseException e) {
				Log.e("EXCEPTION",e.toString(),e);
			}
			// An end date before the selected start date is not selectable
			if (enddate.before(stdate)) {
				v.setBackgroundResource(R.drawable.list_item_background_normal);
			} else if(btnStartclick) {
				UtilityManager.setFlag("start");
				finish();
				UtilityManager.setSelectedEndDate(selectedDate);
			} else {
				// Otherwise the tapped day becomes the new start date and the screen switches to
				// end mode.
				setButtonDisbled(false);
				UtilityManager.setFlag("enddate");
				Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_from_right);
				gridview.setAnimation(animation);
				btnStartclick = true;
				UtilityManager.setIsEndSelected(true);
				UtilityManager.setSelectedStartDate(selectedDate);
				onclickBtnEnddate("");
			}
		} else {
			((CalendarAdapter) parent.getAdapter()).setSelected(v);
			if(btnStartclick) {
				UtilityManager.setFlag("start");
				finish();
				UtilityManager.setSelectedEndDate(selectedDate);
			}
			else {
				setButtonDisbled(false);
				UtilityManager.setFlag("enddate");
				Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_from_right);
				gridview.setAnimation(animation);
				btnStartclick = true;
				UtilityManager.setSelectedStartDate(selectedDate);
				onclickBtnEnddate("");
			}
		}
	}
	/*
	 * ImageView Onclick Method
	 * */
	private void onClickForImageClose() {
		// In end mode, closing is allowed only when the start date does not come after the end
		// date; equal dates pass.
		if ("enddate".equals(UtilityManager.getFlag())) {
			Date stdate = null;
			Date enddate= null;
			try {
				stdate = formatter.parse(UtilityManager.getSelectedStartDate());
				enddate = formatter.parse(UtilityManager.getSelectedEndDate());
			} catch (ParseException e) {
				Log.e("EXCEPTION",e.toString(),e);
			}
			// Closing is only allowed when the start date is not after the end date
			if (stdate.after(enddate)) {
				Toast.makeText(getApplicationContext(), "Please Select Enddate", Toast.LENGTH_SHORT).show();
			} else {
				finish();
				overridePendingTransition(R.anim.hold, R.anim.push_out_to_bottom);
			}
		} else {
			finish();
			overridePendingTransition(R.anim.hold, R.anim.push_out_to_bottom);
		}
	}


	/*
	 * Method BackPressed
	 * */
	@Override
	public void onBackPressed() {
		// Uses the same start-after-end check as the close icon, so back cannot leave a reversed
		// range in end mode.
		if ("enddate".equals(UtilityManager.getFlag())) {
			Date stdate = null;
			Date enddate= null;
			try {
				stdate = formatter.parse(UtilityManager.getSelectedStartDate());
				enddate = formatter.parse(UtilityManager.getSelectedEndDate());
			} catch (ParseException e) {
				Log.e("EXCEPTION",e.toString(),e);
			}
			if (stdate.after(enddate)) 
			{
				Toast.makeText(getApplicationContext(), "Please Select Enddate", Toast.LENGTH_SHORT).show();
			} else {
				super.onBackPressed();
				finish();
				overridePendingTransition(R.anim.hold, R.anim.push_out_to_bottom);
			}
		} else {
			super.onBackPressed();
			finish();
			overridePendingTransition(R.anim.hold, R.anim.push_out_to_bottom);
		}
	}

	/*
	 * Method To set Button Disabled
	 * */
	public void setButtonDisbled(boolean isDisabled) {
		// Despite the name, false shows the next button and re-enables navigation, while true
		// hides it and blocks next-month swipes.
		if (isDisabled) {
			UtilityManager.setEnabled(false);
			next.setVisibility(View.INVISIBLE);
		} else {
			UtilityManager.setEnabled(true);
			next.setVisibility(View.VISIBLE);
		}
	}

	/*
	 * Google Analytics OnStart
	 * */
	@SuppressLint("SimpleDateFormat")
	@Override
	protected void onStart() {
		super.onStart();
		// Starts the analytics session for this screen; onStop ends it.
		EasyTracker.getInstance(this).activityStart(this);
	}

	/*
	 * Google Analytics onStop
	 * */
	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	/*
	 * Google Analytics User Tracker
	 * */
	@SuppressLint("SimpleDateFormat") 
	public void userTracker(String eventCategory,String userAction,String screenDetails, Long value) {
		// Catches every exception so analytics failures only reach the log.
		try {
			easyTracker = EasyTracker.getInstance(this);
			EasyTracker.setResourcePackageName(getPackageName());
			Log.d("DEBUG", "Tracker Initialized");
			easyTracker.send(MapBuilder
					.createEvent(eventCategory,userAction,screenDetails,value).build());
		} catch (Exception e) {
			Log.e("CalanderView Acitivity",e.toString(),e);
		}
	}

	/*
	 *If End Date Button Is Clicked
	 * */
	private void onclickBtnEnddate(String flag) {
		// Setting the flag before refreshing means the redraw already reflects end mode, and
		// btnStartclick makes the next valid tap finish.
		UtilityManager.setFlag("enddate");
		refreshCalendar();
		btnStartclick = true;
		count = 0;
		viewEndtdate.setBackgroundColor(getResources().getColor(R.color.calenderbottom_view_color));
		//Bottom View Enddate
		float heights = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getApplicationContext().getResources().getDisplayMetrics());
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)viewEndtdate.getLayoutParams();
		params.height = (int) (heights);
		viewEndtdate.setLayoutParams(params);

		//Bottom View Startdate
		viewStartdate.setBackgroundColor(Color.parseColor("#D4D4D4"));
		float height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getApplicationContext().getResources().getDisplayMetrics());
		LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams)viewStartdate.getLayoutParams();
		params1.height = (int) (height);
		viewStartdate.setLayoutParams(params1);
		//Slide Animation
		if (countend == 0) 
		{
			// "end" comes from getIntentExtras, where gridview is still unassigned, so the
			// animation is skipped there.
			if (!"end".equals(flag)) {
				Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_from_right);
				gridview.setAnimation(animation);
				countend = 1;
			}
		}
	}

	/*
	 *If Start Date Button Is Clicked
	 * */
	private void onclickBtnStartdate(String flag) {
		// Leaving end mode means a later tap records a start date again.
		btnStartclick = false;
		UtilityManager.setFlag("start");
		refreshCalendar();
		countend=0;
		//Bottom View Startdate
		viewStartdate.setBackgroundColor(getResources().getColor(R.color.calenderbottom_view_color));
		float heights = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getApplicationContext().getResources().getDisplayMetrics());
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)viewStartdate.getLayoutParams();
		params.height = (int) (heights);
		viewStartdate.setLayoutParams(params);

		//Bottom View Enddate
		viewEndtdate.setBackgroundColor(Color.parseColor("#D4D4D4"));
		float height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getApplicationContext().getResources().getDisplayMetrics());
		LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams)viewEndtdate.getLayoutParams();
		params1.height = (int) (height);
		viewEndtdate.setLayoutParams(params1);

		//Slide Animation
		if (count == 0) {
			// "start" comes from getIntentExtras and skips the animation for the same reason as in
			// onclickBtnEnddate.
			if (!"start".equals(flag)) {
				Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_from_left);
				gridview.setAnimation(animation);
				count = 1;
			}
		}
	}

	/**
	 * setNextMoth  For Changing Next Month
	 * */
	protected void setNextMonth() {
		// The last month wraps to the first month of the next year, with the day set to 1.
		if (month.get(GregorianCalendar.MONTH) == month
				.getActualMaximum(GregorianCalendar.MONTH)) {
			month.set((month.get(GregorianCalendar.YEAR) + 1), month
					.getActualMinimum(GregorianCalendar.MONTH), 1);
		} else {
			// The day is reset before the month is incremented, so the 31st of January moves to
			// February 1 instead of overflowing into March.
			month.set(GregorianCalendar.DAY_OF_MONTH, 1);
			month.set(GregorianCalendar.MONTH,
					month.get(GregorianCalendar.MONTH) + 1);
		}

	}

	/**
	 * setPreviousMonth For Changing Previous Month
	 * */
	protected void setPreviousMonth() {
		// The first month wraps to the last month of the previous year.
		if (month.get(GregorianCalendar.MONTH) == month
				.getActualMinimum(GregorianCalendar.MONTH)) {
			month.set((month.get(GregorianCalendar.YEAR) - 1), month
					.getActualMaximum(GregorianCalendar.MONTH), 1);
		} else {
			month.set(GregorianCalendar.DAY_OF_MONTH, 1);
			month.set(GregorianCalendar.MONTH,
					month.get(GregorianCalendar.MONTH) - 1);
		}
	}

	/**
	 * @param string
	 * ShowToast Message
	 */
	protected void showToast(String string) {
		Toast.makeText(this, string, Toast.LENGTH_SHORT).show();
	}

	/**
	 * refreshCalendar
	 */
	public void refreshCalendar() {
		// This does nothing while the adapter is null, which is the case during getIntentExtras.
		TextView title = (TextView) findViewById(R.id.title);

		if (adapter != null) {
			adapter.refreshDays();
			adapter.notifyDataSetChanged();
			// Posting rather than calling directly lets the range be rebuilt after the adapter's
			// day list has been refreshed.
			handler.post(calendarUpdater); // generate some calendar items

			title.setText(android.text.format.DateFormat.format(
					"MMMM yyyy", month));
		}
	}

	/*CalendarUpdater Runnable */
	private Runnable calendarUpdater = new Runnable() {

		@SuppressLint("SimpleDateFormat") 
		@Override
		public void run() {
			onRun();
		}
	};

	/*
	 * OnRun Method
	 * */
	protected void onRun() {

		dates = new ArrayList<String>();
		if (dates != null)
			dates.clear();
		Date startDate = null;
		Date endDate= null;
		try {
			// Both stored dates must parse as yyyy-MM-dd before the loop below can run.
			startDate = formatter.parse(UtilityManager.getSelectedStartDate());
			endDate = formatter.parse(UtilityManager.getSelectedEndDate());
		} catch (ParseException e) {
			Log.e("EXCEPTION",e.toString(),e);
		}
		long end = endDate.getTime();
		long start = startDate.getTime();

		// Collect every day from the start date to the end date
		GregorianCalendar day = new GregorianCalendar();
		while (start <= end) {
			Date convertedDate = new Date(start);
			dates.add(""+formatter.format(convertedDate));
			// One step is one calendar day, so the time of day stays at midnight. The loop is
			// inclusive, so equal start and end give one entry and three days apart give four.
			day.setTimeInMillis(start);
			day.add(GregorianCalendar.DAY_OF_MONTH, 1);
			start = day.getTimeInMillis();
		}

		// The full range list is handed to the adapter, then the grid is redrawn.
		adapter.setItems(dates);
		adapter.notifyDataSetChanged();
	}

	/*
	 * Method OnFling Nested
	 * */
	protected boolean onFlingNested(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

		try {
			// Vertical drift beyond 250 px ignores the gesture. A rightward fling, such as 150 px
			// at 300 px/s, goes to the previous month.
			if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH) {
				return false;
			} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
				// left to right swipe
				if("start".equals(UtilityManager.getFlag())){
					UtilityManager.setEnabled(true);
				}
				if("enddate".equals(UtilityManager.getFlag())){
					UtilityManager.setEnabledEnd(true);
				}
				setPreviousMonth();
				refreshCalendar();
				Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_from_left);
				gridview.setAnimation(animation);
			} else {
				// Every other gesture goes to the helper, which handles leftward flings only.
				onFlingNestedSubMethod(velocityX,e1,e2);
			}
		} catch (Exception e) {
			Log.e("EXCEPTION",e.toString(),e);
		}
		// Returning false in every case leaves the event unconsumed.
		return false;
	}

	/*
	 * onFlingNestedSubMethod(velocityX,e1,e2)
	 * Support Method For onFlingNested
	 * */
	private void onFlingNestedSubMethod(float velocityX, MotionEvent e1, MotionEvent e2) {
		try {
			// A leftward fling moves forward only while UtilityManager.isEnabled is true, which
			// setButtonDisbled(true) turns off.
			if ((e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE)
					&& (Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY)
					&& UtilityManager.isEnabled()) {
				if("start".equals(UtilityManager.getFlag())){
					UtilityManager.setEnabled(true);
				}
				if("enddate".equals(UtilityManager.getFlag())){
					UtilityManager.setEnabledEnd(true);
				}

				setNextMonth();
				refreshCalendar();
				Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_from_right);
				gridview.setAnimation(animation);
			}
		} catch (Exception e) {
			Log.e("EXCEPTION",e.toString(),e);
		}
	}
}
