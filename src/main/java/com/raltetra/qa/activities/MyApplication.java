/*
 * Application class that sets up process-wide state and holds static UI and request helpers used
 * by the activities. onCreate stores the application context and runs loadManagers. loadManagers
 * initialises the singleton managers and creates the one DatabaseManager, so
 * getDatabaseManagerInstance returns null until then. The helpers share one static ProgressDialog,
 * so showing a new one closes the last. Other helpers build request entities, open a date/time
 * picker for a tagged field, and describe the device.
 */
package com.raltetra.qa.activities;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.raltetra.qa.R;
import com.raltetra.qa.controls.DatePicker;
import com.raltetra.qa.controls.TimePicker;
import com.raltetra.qa.entities.CommanRequestEntity;
import com.raltetra.qa.managers.database.DatabaseManager;
import com.raltetra.qa.managers.hsm.HsmManager;
import com.raltetra.qa.managers.mdm.MDMManager;
import com.raltetra.qa.managers.product.ProductManager;
import com.raltetra.qa.managers.reseller.ResellerManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class MyApplication extends Application {

	/**
	 * Static holders; the activity context is whatever was last passed to setACTIVITYCONTEXT.
	 */
	private static Context context, ACTIVITYCONTEXT;
	static Activity activity;
	static String tag = "MyApplication";
	private static ProgressDialog pd;
	/**
	 * Shared by every date/time dialog. Locale.US keeps the digits and separators fixed whatever
	 * the device language.
	 */
	static SimpleDateFormat sdfForDynamicDateTime = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss", Locale.US);
	private static DatabaseManager databaseManagerInstance;

	@Override
	public void onCreate() {
		super.onCreate();
		MyApplication.context = getApplicationContext();
		loadManagers();

	}

	public static Context getAppContext() {
		return MyApplication.context;
	}

	public static Context getACTIVITYCONTEXT() {
		return ACTIVITYCONTEXT;
	}

	public static void setACTIVITYCONTEXT(Context aCTIVITYCONTEXT) {
		ACTIVITYCONTEXT = aCTIVITYCONTEXT;
	}

	public static DatabaseManager getDatabaseManagerInstance() {
		return databaseManagerInstance;
	}

	public void loadManagers() {

		// The reseller, product, MDM and HSM singletons are initialised before the DatabaseManager
		// is created with the application context.
		HsmManager.getInstance().init();
		ResellerManager.getInstance().init();
		ProductManager.getInstance().init();
		MDMManager.getInstance().init();
		databaseManagerInstance = new DatabaseManager(getApplicationContext());

	}

	/*** PROGRESS DIALOG ****/
	public static void showProgressDialog(Context context) {
		// The four-argument show gives an indeterminate, non-cancelable dialog. Its content is
		// then replaced with a custom layout stretched to full width.
		// An earlier dialog still showing is closed first, so its reference is not lost. Its
		// screen may already be gone, and then dismiss throws; that is ignored.
		try {
			dismissProgressDialog();
		} catch (IllegalArgumentException e) {
			Log.e("EXCEPTION", e.toString(), e);
		}
		pd = ProgressDialog.show(context, null, "", true);
		pd.setContentView(R.layout.progressbusticket);
		pd.getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
	}

	/**** HIDE PROGRESS DIALOG ****/
	public static void dismissProgressDialog() {
		if (pd != null && pd.isShowing())
			pd.dismiss();
	}

	/**
	 * Returns the dialog only while it is showing, otherwise null. It expects showProgressDialog
	 * to have run at least once.
	 */
	public static ProgressDialog getProgressDialog() {
		if (pd.isShowing())
			return pd;
		return null;
	}

	/***** SHOW TOAST MESSAGE *****/
	public static void showMsg(String message, Context context) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}

	/*** GET COMMAN REQUEST ENTITY ***/
	public static CommanRequestEntity getCommanRequestEntity(
			String encryptionKey, String terminalNumber, String methodName,
			long requestUniqueId, String sessionId) {
		// The JSON body carries only MethodName, RequestUniqueID and SessionID. The encryption key
		// and terminal number stay on the entity alone. For the account screen the body is
		// MethodName "DstGetPersonalInfo" plus the time-based id and session id.
		CommanRequestEntity commanRequestem = new CommanRequestEntity();
		JSONObject commanRequestEntity = new JSONObject();
		try{
			commanRequestem.setEncryptionKey(encryptionKey);
			commanRequestem.setTerminalNumber(terminalNumber);
			commanRequestem.setMethodName(methodName);
			commanRequestem.setRequestUniqueId(requestUniqueId);
			commanRequestem.setSessionId(sessionId);
			commanRequestEntity.put("MethodName", commanRequestem.getMethodName());
			commanRequestEntity.put("RequestUniqueID",
					commanRequestem.getRequestUniqueId());
			commanRequestEntity.put("SessionID", commanRequestem.getSessionId());
			commanRequestem.setJsonObject(commanRequestEntity);
		}catch(JSONException e){
			// A JSONException gives back a blank entity, which drops every value set above.
			commanRequestem = new CommanRequestEntity();
			Log.e("EXCEPTION",e.toString(),e);
		}
		return commanRequestem;
	}
	public static void showDateTimeDialog(final Object EditTextTag,
			final LinearLayout inputManLyt, final Activity activity) {
		LayoutInflater inflater = LayoutInflater.from(activity);
		// The calendar starts at the current time. Only year, month, day, hour and minute are
		// overwritten, so seconds keep the moment the dialog was built.
		final Calendar mCalendar = Calendar.getInstance();
		final Dialog mDateTimeDialog = new Dialog(activity);
		mDateTimeDialog.setTitle("Date And Time");

		final RelativeLayout mDateTimeDialogView = (RelativeLayout) inflater
				.inflate(R.layout.custom_date_time_picker_activity, null);
		final DatePicker datePicker = (DatePicker) mDateTimeDialogView
				.findViewById(R.id.datePicker);
		final TimePicker timePicker = (TimePicker) mDateTimeDialogView
				.findViewById(R.id.timePicker);
		// The target field is found by tag inside inputManLyt, so the tag passed in must match one
		// of its EditText children.
		final EditText editText = (EditText) inputManLyt
				.findViewWithTag(EditTextTag);
		final Button getTimeButton = (Button) mDateTimeDialogView
				.findViewById(R.id.get_time_btn);

		getTimeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mDateTimeDialog.dismiss();
				mCalendar.set(Calendar.YEAR, datePicker.getYear());
				// The picker's month goes in unchanged, so it has to use Calendar's zero-based
				// months.
				mCalendar.set(Calendar.MONTH, datePicker.getMonth());
				mCalendar.set(Calendar.DAY_OF_MONTH, datePicker.getDay());
				mCalendar.set(Calendar.HOUR_OF_DAY, timePicker.getHourOfDay());
				mCalendar.set(Calendar.MINUTE, timePicker.getMinute());
				// The field text is written as yyyy-MM-dd HH:mm:ss.
				editText.setText(sdfForDynamicDateTime.format(mCalendar
						.getTime()));
				Log.d("DEBUG", "Date And Time ==> "
						+ sdfForDynamicDateTime.format(mCalendar.getTime()));

			}
		});

		mDateTimeDialog.setContentView(mDateTimeDialogView);
		mDateTimeDialog.show();
	}

	/** RETRIEVE DEVICE INFO **/

	public String mRetrieveDeviceInfo() {
		String result = "";
		try {
			Display dispaly = ((WindowManager) this
					.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			// The result is comma-joined: "Android", then an empty field, then model, build ID,
			// WIDTHxHEIGHT, manufacturer, board, display and fingerprint. An exception makes it an
			// empty string.
			result = "Android" + ",," + Build.MODEL + "," + Build.ID + ","
					+ dispaly.getWidth() + "x" + dispaly.getHeight() + ","
					+ Build.MANUFACTURER + "," + Build.BOARD + ","
					+ Build.DISPLAY + "," + Build.FINGERPRINT;

		} catch (Exception exp) {
			Log.e(tag, exp.getMessage(), exp);
			result = "";
		}

		return result;
	}

}
