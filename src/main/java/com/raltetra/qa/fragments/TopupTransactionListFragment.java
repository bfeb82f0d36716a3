/*
 * Shows the locally stored transaction list, either top-up history or refunds, chosen in
 * onActivityCreated by the hosting activity's getFrom() value. Rows come from DatabaseManager.
 * When at least 10 are stored, a footer button asks GetReport or GetRefundReport for the next
 * page, and the listener callback appends that page to the stored list, rebuilds the adapter and
 * drops the footer once a page holds fewer than 10 rows. Tapping a row asks for confirmation, then
 * either opens the refund detail screen with request code 22 or requests a detailed report.
 * findViewsAndIntentExtra must run before list setup, because footer clicks read the shared
 * preferences it loads.
 */
package com.raltetra.qa.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.raltetra.qa.R;
import com.raltetra.qa.activities.MainActivityDemoActivity;
import com.raltetra.qa.activities.MyApplication;
import com.raltetra.qa.activities.RefundReportDetailActivity;
import com.raltetra.qa.adapters.MyListAdapterForRefundTransation;
import com.raltetra.qa.adapters.MyListAdapterForTransation;
import com.raltetra.qa.entities.DstGetReportDetail;
import com.raltetra.qa.entities.RefundTransaction;
import com.raltetra.qa.entities.UserInfoEntity;
import com.raltetra.qa.interfaces.GetRefundReportListener;
import com.raltetra.qa.interfaces.GetReportListener;
import com.raltetra.qa.managers.database.DatabaseManager;
import com.raltetra.qa.showcase.LabeledPoint;
import com.raltetra.qa.showcase.RoboDemo;
import com.raltetra.qa.utils.GetDetailedReport;
import com.raltetra.qa.utils.GetRefundReport;
import com.raltetra.qa.utils.GetReport;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Lists top-up transaction history or refund transactions, with paging through a list footer.
 */
public class TopupTransactionListFragment extends BaseFragmentForTransactionHistory {

	Handler					handler							= new Handler();
	ProgressDialog			pd								= null;
	List<String>			product;
	View					footerView;
	/**
	 * jObjConditionAsString comes from the "JSONCONDITION_OBJECT" argument and is passed unchanged
	 * to GetDetailedReport when a history row is confirmed.
	 */
	String					jObjConditionAsString, methodName, from = null;
	UserInfoEntity			userInfo;
	DatabaseManager			dh								= MyApplication.getDatabaseManagerInstance();

	MyApplication			appContext;
	/**
	 * Scratch buffer: it is cleared and refilled on each page so the stored rows plus the new page
	 * can be written back to DatabaseManager as one list.
	 */
	List<DstGetReportDetail>	transactionArray				= new ArrayList<DstGetReportDetail>();
	MyListAdapterForTransation myListAdapter;
	MyListAdapterForRefundTransation myListAdapterForRefundTransation;
	ListView				listTransaction;
	GetReport				getReport						= new GetReport();
	GetRefundReport			getRefundReport					= new GetRefundReport();
	SharedPreferences		topupSharePrefs;

	SharedPreferences		refundTransSharePrefsTopup;

	/**
	 * Refund counterpart of transactionArray, rebuilt the same way on every fetched refund page.
	 */
	List<RefundTransaction>	transactionRefundArray			= new ArrayList<RefundTransaction>();

	Calendar				cal;
	String					strcurrentDate, strpreviousDate;

	/**
	 * Starts as the "Counter" argument (0 if absent) and is overwritten on each footer click with
	 * the number of data rows already shown, which becomes the paging offset.
	 */
	int						recordCounter;

	private View			rootView;

	String					topUpValue, topupData, fromEmail, confirmationCode, requestID,
			requestTime, productInfo, fromAni, refundID, refundStatus, vendorAuditID,
			transactionResponseDescription, topUpValuePro, topUpValueRes, authKey, response,
			transactionResponseCode, notificationData, referenceNumber;

	/**
	 * Key RoboDemo uses to remember whether the showcase for this screen was dismissed for good.
	 */
	private static final String TRANSACTIONLIST_ACTIVITY_ID = "transactionlist-activity-tab";
	/**
	 * Cleared on the first launch so a single fragment instance starts the demo activity at most
	 * once.
	 */
	private boolean				showDemo						= true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Sending analytics data to listener for navigation counter
		super.getmActivity().userTracker(getString(R.string.ga_topup),
				getString(R.string.ga_topup_trans_list_frag),
				getString(R.string.ga_topup_trans_list_frag),
				null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup containers, Bundle savedInstState) {
		setHasOptionsMenu(true);
		rootView = inflater.inflate(R.layout.transaction_list, containers, false);

		return rootView;
	}// end onCreateView()

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs first because it reads the fragment arguments and the two preference files that the
		// footer click handlers depend on.
		findViewsAndIntentExtra();

		listTransaction = (ListView) rootView.findViewById(R.id.list_transactionList);

		getmActivity().getmSlidingLayer().setVisibility(View.VISIBLE);
		getmActivity().getMainLayoutForHandle().setVisibility(View.VISIBLE);
		// Any value other than these two leaves the ListView without an adapter.
		if (getmActivity().getFrom().equals("ProductHistory")) {
			settingProductHistoryList();
		} else if (getmActivity().getFrom().equals("RefundTransaction")) {
			settingRefundTransactionList();
		}
		Handler showcaseHandler = new Handler();
		// The showcase is posted 500 ms later instead of being run at once.
		showcaseHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				displayShowcase();
			}
		}, 500);

	}

	private void displayShowcase() {
		if (!RoboDemo.isNeverShowAgain(getmActivity(), TRANSACTIONLIST_ACTIVITY_ID) && showDemo) {
			showDemo = false;
			List<LabeledPoint> points = new ArrayList<LabeledPoint>();
			
			points.add(new LabeledPoint(
					getmActivity().getMainLayoutForHandle(),
					250,0,
					getString(R.string.hint_swipe_report_list),
					R.drawable.cue_tips_pullout));

			Intent runner = new Intent(getmActivity(), MainActivityDemoActivity.class);
			RoboDemo.prepareDemoActivityIntent(runner,
					TRANSACTIONLIST_ACTIVITY_ID,
					(ArrayList<LabeledPoint>) points);

			startActivity(runner);
		}
	}

	/**
	 * Setting refund transaction ListView<br>
	 * fetches records from database and display in a ListView<br>
	 */
	private void settingRefundTransactionList() {
		int count = dh.getLocalRefundTransactionDetails().size();
		// Paging is offered only when 10 or more refunds are stored; with 7 stored rows no footer
		// is added and no further pages can be requested.
		if (count >= 10) {
			footerView = LayoutInflater.from(getActivity()).inflate(R.layout.listview_footer,
					null,
					false);

			// Adding the footer view to the list
			listTransaction.addFooterView(footerView);
			// The footer is not laid out yet, so the button is looked up from the inflated
			// footerView.
			Button footerButton = (Button) footerView.findViewById(R.id.btnfooter);
			// Setting an
			// Listener
			// for the
			// button
				// called in
			// footer
			// view
				footerButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						strcurrentDate = refundTransSharePrefsTopup.getString("CurrentDate",
								null);
						strpreviousDate = refundTransSharePrefsTopup.getString("PreviousDate",
								null);
						// getCount includes the footer row, so subtracting 1 gives the number of
						// data rows. For example, 10 refunds plus the footer give 11, so the next
						// request starts at offset 10.
						recordCounter = listTransaction.getCount() - 1;
						getRefundReport = new GetRefundReport(
								getActivity(),
								strcurrentDate, strpreviousDate,
								recordCounter, "12", "1");

						// Fetching the next page of records
						getRefundReport();
					}
				});
		}
		// The footer is added before setAdapter, an order that ListView needs on older Android
		// releases.
		myListAdapterForRefundTransation = new MyListAdapterForRefundTransation(
				getActivity(),
				dh.getLocalRefundTransactionDetails());
		listTransaction.setAdapter(myListAdapterForRefundTransation);

		listTransaction.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, final View view, final int position,
					long id) {
				onItemClickForRefund(parent, position);// method call for clicking item in list
			}
		});

	}

	/**
	 * This method is called when user click on item of list. When user click on item one popup will
	 * appear for confirmation.
	 * 
	 * @param parent
	 * @param position
	 */
	private void onItemClickForRefund(AdapterView<?> parent, final int position) {

		// The item is whatever the refund adapter holds at that position.
		final RefundTransaction tras = (RefundTransaction) parent.getItemAtPosition(position);
		new AlertDialog.Builder(getActivity())
				.setTitle(getResources().getString(R.string.lbl_please_confirm))
				.setMessage(getResources().getString(R.string.msg_confirm_tranDetail))
				.setPositiveButton(getResources().getString(R.string.btn_yes),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {

								Bundle data = new Bundle();

								data.putParcelable("RefundTransObject", tras);

								Intent dstGetReport = new Intent(getmActivity(),
										RefundReportDetailActivity.class);

								dstGetReport.putExtras(data);

								// Request code 22 is the one onActivityResult checks when the
								// detail screen returns.
								startActivityForResult(dstGetReport, 22);
							}
						})
				.setNegativeButton(getResources().getString(R.string.btn_no),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						})
				.show();
	}

	/**
	 * fetches records from database and display in a ListView<br>
	 * if record is more than 10 footer will added and user can scroll past 10 records from this <br>
	 * another function getReport() is called for pagination starts<br>
	 */
	private void settingProductHistoryList() {
		int count = dh.getLocalTransactionDetails().size();
		// Same threshold as the refund list: fewer than 10 stored rows means no footer and no
		// paging.
		if (count >= 10) {
			footerView = LayoutInflater.from(getActivity()).inflate(R.layout.listview_footer,
					null,
					false);

			// Adding the footer view to the list
			listTransaction.addFooterView(footerView);
			Button footerButton = (Button) footerView.findViewById(R.id.btnfooter);
			// Setting an
			// Listener
			// for the
			// button
				// called in
			// footer
			// view
				footerButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						strcurrentDate = topupSharePrefs.getString("CurrentDate", null);
						strpreviousDate = topupSharePrefs.getString("PreviousDate",
								null);
						// As in the refund list, the footer row is excluded from the offset; 10
						// rows plus the footer give an offset of 10.
						recordCounter = listTransaction.getCount() - 1;

						getReport = new GetReport(getActivity(),
								strcurrentDate, strpreviousDate, recordCounter,
								"24", "1");

						// Fetching the next page of records
						getReport();
					}
				});
		}

		myListAdapter = new MyListAdapterForTransation(getActivity(),
				dh.getLocalTransactionDetails());
		listTransaction.setAdapter(myListAdapter);
		listTransaction.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, final View view, final int position,
					long id) {
				onItemClickForHistory(parent, position);
			}
		});// end onItemClick()
	}// end settingProductHistoryList()

	/**
	 * This method is called when user click on item of list. When user click on item one popup will
	 * appear for confirmation.
	 * 
	 * @param parent
	 * @param position
	 */
	private void onItemClickForHistory(AdapterView<?> parent, final int position) {
		final DstGetReportDetail tras = (DstGetReportDetail) parent.getItemAtPosition(position);
		// Declined transactions open nothing and only show a toast; the comparison ignores case.
		if ("Decline".equalsIgnoreCase(tras.getStatus())) {
			Toast.makeText(getActivity(), getString(R.string.msg_decline_status), Toast.LENGTH_LONG)
					.show();
		} else {
			new AlertDialog.Builder(getActivity())
					.setTitle(getResources().getString(R.string.lbl_please_confirm))
					.setMessage(getResources().getString(R.string.msg_confirm_tranDetail))

					.setPositiveButton(getResources().getString(R.string.btn_yes),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									MyApplication.showProgressDialog(getmActivity());
									// The fragment itself, the stored condition string and the
									// current row count (footer included) go to GetDetailedReport,
									// which then builds the report for the chosen row.
									GetDetailedReport getReport = new GetDetailedReport(
											TopupTransactionListFragment.this,
											jObjConditionAsString,
											listTransaction.getCount(),
											"1", "TopupGetReport");

									getReport.getDetailedPrintReport(tras);
								}
							})
					.setNegativeButton(getResources().getString(R.string.btn_no),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							})
					.show();
		}// end else

	}

	/**
	 * calling getReport() method<br>
	 * overriding onReportListenerImplementation()<br>
	 */
	private void getReport() {

		// The anonymous listener ignores status and fromCounter and forwards only the list.
		GetReportListener listener = new GetReportListener() {
			@Override
			public void onReportListener(List<DstGetReportDetail> reportList, String status,
					int fromCounter) {
				onReportListenerImplementation(reportList);
			}
		};
		// The progress dialog is shown before the request starts.
		MyApplication.showProgressDialog(getActivity());
		getReport.getReport(listener);
	}

	private void onReportListenerImplementation(List<DstGetReportDetail> reportList) {

		// The page is appended after the stored rows and saved back, so DatabaseManager always
		// holds the full list shown so far.
		if (!reportList.isEmpty()) {
			transactionArray.clear();
			transactionArray.addAll(dh.getLocalTransactionDetails());
			transactionArray.addAll(reportList);
			dh.setLocalTransactionDetails(transactionArray);

			// code for maintaining position of listview on first item
			int position = listTransaction.getFirstVisiblePosition();
			myListAdapter = new MyListAdapterForTransation(getActivity(),
					dh.getLocalTransactionDetails());
			listTransaction.setAdapter(myListAdapter);
			listTransaction.setSelectionFromTop(position + 1, 0);

			// A short page marks the end of the data. A page of 6 rows removes the footer, while a
			// full page of 10 keeps it for another fetch.
			if (reportList.size() < 10) {
				listTransaction.removeFooterView(footerView);
			}
		} else {
			// An empty page means nothing is left, so a message is shown and the footer is
			// removed.
			MyApplication.showMsg(getResources().getString(R.string.msg_no_record_found),
					getActivity());
			listTransaction.removeFooterView(footerView);
		}
	}

	/**
	 * calling getRefundReport() method<br>
	 * overriding onReportRefundListenerImplementation()<br>
	 */
	private void getRefundReport() {

		// Mirrors getReport, but for refunds through GetRefundReport.
		GetRefundReportListener listener = new GetRefundReportListener() {
			@Override
			public void onReportRefundListener(List<RefundTransaction> reportList, String status,
					int fromCounter) {
				onReportRefundListenerImplementation(reportList);
			}
		};
		MyApplication.showProgressDialog(getActivity());
		getRefundReport.getRefundReport(listener);
	}

	private void onReportRefundListenerImplementation(List<RefundTransaction> reportList) {

		// Same merge, scroll restore and end-of-data rules as onReportListenerImplementation,
		// applied to the refund list.
		if (!reportList.isEmpty()) {
			transactionRefundArray.clear();
			transactionRefundArray.addAll(dh.getLocalRefundTransactionDetails());
			transactionRefundArray.addAll(reportList);
			dh.setLocalRefundTransactionDetails(transactionRefundArray);

			// code for maintaining position of listview on first item
			int position = listTransaction.getFirstVisiblePosition();
			myListAdapterForRefundTransation = new MyListAdapterForRefundTransation(getActivity(),
					dh.getLocalRefundTransactionDetails());
			listTransaction.setAdapter(myListAdapterForRefundTransation);
			listTransaction.setSelectionFromTop(position + 1, 0);
			if (reportList.size() < 10) {
				listTransaction.removeFooterView(footerView);
			}
		} else {
			MyApplication.showMsg(getResources().getString(R.string.msg_no_record_found),
					getActivity());
			listTransaction.removeFooterView(footerView);
		}
	}

	private void findViewsAndIntentExtra() {

		// getArguments must not be null here; the fragment has to be created with a Bundle.
		Bundle parameters = getArguments();
		from = parameters.getString("From");
		recordCounter = parameters.getInt("Counter", 0);
		jObjConditionAsString = parameters.getString("JSONCONDITION_OBJECT");

		Log.d("DEBUG", "^^^^^^^^^^^ Record Counter===>" + recordCounter);
		cal = Calendar.getInstance();
		appContext = (MyApplication) getActivity().getApplicationContext();
		userInfo = dh.getUserInfo();
		// Mode 0 is Context.MODE_PRIVATE. The footer handlers read the "CurrentDate" and
		// "PreviousDate" entries from this file.
		topupSharePrefs = getActivity().getSharedPreferences("TOPUP_PREFS", 0);

		// Separate preference file holding the date range for refund paging.
		refundTransSharePrefsTopup = getActivity().getSharedPreferences("REFUND_TOPUP_PREFS",
				0);
	}

	/**
	 * Handles the result of the refund detail screen: closes the activity or refreshes the list.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Result 2 from the detail screen is passed on to the host activity, which then finishes.
		// Result 7 rebuilds the list from the stored top-up transaction details.
		if ((resultCode == 2) && (requestCode == 22)) {
			getmActivity().setResult(2);
			getmActivity().finish();
		}else if ((resultCode == 7) && (requestCode == 22)) {

			myListAdapter = new MyListAdapterForTransation(getmActivity(),
					dh.getLocalTransactionDetails());
			listTransaction.setAdapter(myListAdapter);
		}
	}

}
