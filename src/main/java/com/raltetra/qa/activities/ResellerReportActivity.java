/*
 * Shows a reseller's weekly statement as a list, loaded from a remote report service when the user
 * picks a grouping in a spinner. The spinner sets two static flags and calls getWeeklyStatement,
 * which builds a request through GetWeeklyReportCommanRequestEntity and hands it to
 * ResellerManager. The reply comes back through one shared listener to onGetWeeklyReportResponse,
 * which routes statement replies to onMakeWeeklyReport and session replies to
 * onSessionResponseEntityWeeklyReport. When the session is renewed, the request is sent again with
 * the new session id read from preferences.
 */
package com.raltetra.qa.activities;

import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.raltetra.qa.R;
import com.raltetra.qa.adapters.ListWeeklystmtAdapater;
import com.raltetra.qa.dialogs.SessionDialog;
import com.raltetra.qa.entities.CommanRequestEntity;
import com.raltetra.qa.entities.SearchResellerEntity;
import com.raltetra.qa.entities.SessionResponseEntity;
import com.raltetra.qa.entities.WeeklyStatmentResponseEntity;
import com.raltetra.qa.entities.WeeklyStmtInfo;
import com.raltetra.qa.interfaces.ResponseListener;
import com.raltetra.qa.managers.reseller.ResellerManager;
import com.raltetra.qa.utils.AppPreferences;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ResellerReportActivity extends Fragment {

	private Resources mResources;
	WeeklyStmtInfo weeklyStmtInfo = new WeeklyStmtInfo();
	ArrayList<String> titles = new ArrayList<String>();
	Calendar cal = Calendar.getInstance();
	private ResponseListener responseListenerForWeeklyReport;
	/**
	 * Static, so they are shared by every instance. The spinner must set them before the request
	 * is built, because GetWeeklyReportCommanRequestEntity reads them to fill the request
	 * condition.
	 */
	private static boolean getByServices;
	private static boolean getByDate;
	TextView tvNoTransaction;
	TabResellerActvity parentActivity;
	WeeklyStmtInfo weeklyStatement = new WeeklyStmtInfo();
	ArrayList<SearchResellerEntity> mainAgentInfoList = new ArrayList<SearchResellerEntity>();
	ResellerManager resellerManager = ResellerManager.getInstance();
	SearchResellerEntity agentInfo;
	/**
	 * Static because the static request builder reads it. Only the three-argument constructor
	 * assigns it, so that constructor must run before any request is built.
	 */
	private static AppPreferences preference;

	ListWeeklystmtAdapater adapter;
	ListView listStatement;
	Spinner spinnerGrpBy;

	public ResellerReportActivity() {

	}

	/**
	 * The no-argument constructor leaves parentActivity, agentInfo and preference unset, and every
	 * request path below needs all three.
	 */
	public ResellerReportActivity(TabResellerActvity parentActivity,
			SearchResellerEntity searchReseller,
			ArrayList<SearchResellerEntity> mainList) {
		this.parentActivity = parentActivity;
		this.agentInfo = searchReseller;
		this.mainAgentInfoList = mainList;
		preference = new AppPreferences(parentActivity);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.reseller_report, container,
				false);
		listStatement = (ListView) rootView.findViewById(R.id.list_weeklyStmt);
		spinnerGrpBy = (Spinner) rootView.findViewById(R.id.spinnerGropuBy);
		tvNoTransaction = (TextView) rootView
				.findViewById(R.id.tv_notransaction);

		spinnerGrpBy.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Each selection replaces the adapter. Position 0 clears the list without a
				// network call, while positions 1 and 2 show a progress dialog that the response
				// listener later dismisses.
				switch (position) {
				case 0:
					ArrayList<WeeklyStmtInfo> list = new ArrayList<WeeklyStmtInfo>();
					adapter = new ListWeeklystmtAdapater(getActivity(), list);
					listStatement.setAdapter(adapter);
					if (tvNoTransaction.getVisibility() == View.VISIBLE) {
						tvNoTransaction.setVisibility(View.GONE);
					}

					break;
				// The two flags are set as a pair so that exactly one is true when the request is
				// built.
				case 1:
					getByDate = true;
					getByServices = false;
					MyApplication.showProgressDialog(getActivity());
					getWeeklyStatement();
					break;
				case 2:
					getByServices = true;
					getByDate = false;
					MyApplication.showProgressDialog(getActivity());
					getWeeklyStatement();
					break;

				default:
					break;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		return rootView;
	}

	private void getWeeklyStatement() {
		try {
			Log.d("DEBUG", "$$$$ Get Weekly Report .....");
			// A new listener is made on each call and stored in a field. The same object is then
			// passed to SessionDialog, so a reply to that dialog also arrives here.
			responseListenerForWeeklyReport = new ResponseListener() {
				@Override
				public void onResponse(Object response) {
					MyApplication.dismissProgressDialog();
					onGetWeeklyReportResponse(response,
							responseListenerForWeeklyReport);
				}
			};
			// The current time in milliseconds becomes the request unique id, so each call sends a
			// different id.
			Calendar calprevweek = Calendar.getInstance();
			calprevweek.setTime(new Date());

			CommanRequestEntity pRequestEntity = GetWeeklyReportCommanRequestEntity(
					calprevweek.getTimeInMillis(), agentInfo.getPhone());
			resellerManager
					.getWeeklyStatement(
							parentActivity,
							"https://api.example/distributormobilerest/distributormobilerest",
							responseListenerForWeeklyReport, pRequestEntity);

		} catch (Exception e) {
			MyApplication.dismissProgressDialog();
			Log.e("EXCEPTION", e.toString(), e);
		}
	}

	/**
	 * Reply types other than the two checked here are dropped silently. By then onResponse has
	 * already dismissed the progress dialog.
	 */
	private void onGetWeeklyReportResponse(Object response,
			ResponseListener responseListener) {
		try {
			if (response instanceof WeeklyStatmentResponseEntity) {
				onMakeWeeklyReport(response, responseListener);
			} else if (response instanceof SessionResponseEntity) {
				onSessionResponseEntityWeeklyReport(response);

			}
		} catch (Exception e) {
			MyApplication.dismissProgressDialog();
			Log.e("EXCEPTION", e.toString(), e);
		}
	}

	/**
	 * A reply code of "000" stores the new session id and then calls getWeeklyStatement again.
	 * That call rebuilds the request, so the new id read from preferences is the one sent.
	 */
	private void onSessionResponseEntityWeeklyReport(Object response) {
		try {
			SessionResponseEntity sessionResponseEntity = (SessionResponseEntity) response;
			// An empty reply code is reported as no internet connection, and the "000" check below
			// is skipped.
			if ("".equals(sessionResponseEntity.getResponseCode())) {
				MyApplication.showMsg(
						parentActivity.getString(R.string.msg_no_internet_conn),
						parentActivity);
			} else if (sessionResponseEntity.getResponseCode().equals("000")) {
				preference.setSessionId(sessionResponseEntity.getSessionId());
				getWeeklyStatement();

			} else {
				MyApplication.showMsg(
						sessionResponseEntity.getResponseDescription(),
						parentActivity);
			}
		} catch (Exception e) {
			MyApplication.dismissProgressDialog();
			Log.e("EXCEPTION", e.toString(), e);
		}
	}

	private void onMakeWeeklyReport(Object response,
			ResponseListener responseListener) {
		try {
			WeeklyStatmentResponseEntity weeklyReportEntity = (WeeklyStatmentResponseEntity) response;
			// The same empty-code check as for session replies. Codes other than "000", "544" and
			// "625" show the server's description text.
			if ("".equals(weeklyReportEntity.getResponseCode())) {
				MyApplication.showMsg(
						parentActivity.getString(R.string.msg_no_internet_conn),
						parentActivity);
			} else if (weeklyReportEntity.getResponseCode().equals("000")) {

				// An empty statement clears the list and shows the no-transaction text. Selecting
				// position 0 or receiving a non-empty statement hides it again.
				if (weeklyReportEntity.getWeeklyStatementArray().size() > 0) {
					adapter = new ListWeeklystmtAdapater(getActivity(),
							weeklyReportEntity.getWeeklyStatementArray());
					listStatement.setAdapter(adapter);
					tvNoTransaction.setVisibility(View.GONE);
				} else {
					adapter = new ListWeeklystmtAdapater(getActivity(),
							new ArrayList<WeeklyStmtInfo>());
					listStatement.setAdapter(adapter);
					tvNoTransaction.setVisibility(View.VISIBLE);
				}

			} else if (weeklyReportEntity.getResponseCode().equals("544")
					|| weeklyReportEntity.getResponseCode().equals("625")) {
				// Session expired: ask the user to log in again
				MyApplication.dismissProgressDialog();
				// The dialog gets the caller's listener, which is the one stored by
				// getWeeklyStatement. A session reply from it is then handled by
				// onSessionResponseEntityWeeklyReport.
				SessionDialog sessionDialog = new SessionDialog(parentActivity,
						responseListener);
				sessionDialog.show();
			} else {
				MyApplication.showMsg(
						weeklyReportEntity.getResponseDescription(),
						parentActivity);
			}
		} catch (Exception e) {
			MyApplication.dismissProgressDialog();
			Log.e("EXCEPTION", e.toString(), e);
		}
	}

	/**
	 * Builds a request with method "DstGetReport" from the stored key, terminal number and session
	 * id. The condition depends on the static flags: by date gives {"Phone":phone}, by services
	 * also adds "Groupby":"service", and neither flag gives {}.
	 */
	public static CommanRequestEntity GetWeeklyReportCommanRequestEntity(
			final long pRequestUniqueId, String phone) {
		String encryptionKey = "";
		String terminalNumber = "";
		String sessionId = "";
		encryptionKey = preference.getEncryptionKey();
		terminalNumber = preference.getTerminalNumber();
		sessionId = preference.getSessionId();

		CommanRequestEntity commanRequestEntity = new CommanRequestEntity();
		JSONObject jsonObject = new JSONObject();
		JSONObject jobjCondition = new JSONObject();
		try {
			commanRequestEntity.setEncryptionKey(encryptionKey);
			commanRequestEntity.setTerminalNumber(terminalNumber);
			commanRequestEntity.setMethodName("DstGetReport");
			commanRequestEntity.setRequestUniqueId(pRequestUniqueId);
			commanRequestEntity.setSessionId(sessionId);

			jsonObject.put("MethodName", commanRequestEntity.getMethodName());
			jsonObject.put("RequestUniqueID",
					commanRequestEntity.getRequestUniqueId());
			jsonObject.put("SessionID", commanRequestEntity.getSessionId());
			jsonObject.put("ReportCode", "02");
			if (getByDate) {
				jobjCondition.put("Phone", phone);
			} else if (getByServices) {
				jobjCondition.put("Phone", phone);
				jobjCondition.put("Groupby", "service");
			}

			// The condition goes in as a JSON string, not a nested object. For example, by
			// services with phone 123 it becomes the string {"Phone":"123","Groupby":"service"}.
			jsonObject.put("Condition", jobjCondition.toString());
			commanRequestEntity.setJsonObject(jsonObject);
		} catch (JSONException e) {
			// If JSON building fails, the caller gets an empty request entity with no fields set
			// instead of a half-filled one.
			commanRequestEntity = new CommanRequestEntity();
			Log.e("EXCEPTION", e.toString(), e);
		}
		return commanRequestEntity;
	}

}
