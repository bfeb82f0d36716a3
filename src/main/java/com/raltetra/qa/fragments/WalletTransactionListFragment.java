/*
 * Shows a wallet transaction list in one of two modes, product history or refund transactions,
 * picked by the hosting activity's getFrom() value. Rows come from lists cached in
 * DatabaseManager. When ten or more rows are cached, a footer button fetches the next page through
 * GetReport or GetRefundReport, using dates from shared preferences and the current row count as
 * the offset. The listener then appends the page to the cache and rebuilds the adapter. Tapping a
 * row asks for confirmation, then opens RefundReportDetailActivity or requests a detailed report,
 * and a one-time showcase demo is launched half a second after setup.
 */
package com.raltetra.qa.fragments;

import android.app.Activity;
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

public class WalletTransactionListFragment extends BaseFragmentForTransactionHistory {
	/**
	 * Key under which RoboDemo records the "never show again" choice; the same key is put into the
	 * demo intent so both refer to this screen.
	 */
	private static final String TRANSACTIONLIST_ACTIVITY_ID = "transactionlist-activity-tab";
	private View rootViewWalletTrasList;
	ListView listTransactionWalletTrasList;
	MyListAdapterForTransation myListAdapter;
	Handler handler = new Handler();
	Calendar cal;
	UserInfoEntity userInfo;
	ProgressDialog pd = null;
	MyApplication appContext;
	/**
	 * Shared cache of transaction and refund lists; adapters render from it and every loaded page
	 * is written back into it.
	 */
	DatabaseManager dh = MyApplication.getDatabaseManagerInstance();
	String responseWalletTrasList, jObjConditionAsStringWalletTrasList;

	SharedPreferences walletSharePrefs, refundTransSharePrefsWallet;
	String strcurrentDateWalletTrasList, strpreviousDateWalletTrasList;

	/**
	 * Starts from the "Counter" argument and is recomputed before each page request as the list
	 * count minus the footer row.
	 */
	int recordCounterWalletTrasList;

	String methodNameWalletTrasList;

	/**
	 * Default instances are replaced by configured ones on each footer click; getReport() and
	 * getRefundReport() call whichever instance these fields hold.
	 */
	GetReport getReportForWalletTrasList = new GetReport();
	GetRefundReport getRefundReportWalletTrasList = new GetRefundReport();
	MyListAdapterForRefundTransation myListAdapterForRefundTransation;
	List<String> productWalletTrasList;

	String transactionResponseCodeWalletTrasList, transactionResponseDescriptionWalletTrasList,
			confirmationCodeWalletTrasList, fromEmailWalletTrasList, fromAniWalletTrasList, requestIDWalletTrasList,
			refundIDWalletTrasList, refundStatusWalletTrasList, topUpValueWalletTrasList, productInfoWalletTrasList;
	String vendorAuditIDWalletTrasList, topupDataWalletTrasList, notificationDataWalletTrasList, authKeyWalletTrasList,
			topUpValueResWalletTrasList, topUpValueProWalletTrasList, referenceNumberWalletTrasList,
			requestTimeWalletTrasList;
	/**
	 * Filled from the "From" argument; the list mode itself is chosen from the activity's
	 * getFrom(), not from this field.
	 */
	String fromWalletTrasList = null;
	// Footer View to add the load more button at the end of list
	View footerView;

	// Array to Store Transaction Result
	List<DstGetReportDetail> transactionArrayWalletTrasList = new ArrayList<DstGetReportDetail>();

	/**
	 * Scratch list used to merge cached refunds with a new page before the merged list is stored
	 * back in dh.
	 */
	List<RefundTransaction> transactionRefundArrayWalletTrasList = new ArrayList<RefundTransaction>();

	/**
	 * Lets the showcase run at most once per fragment instance, even if displayShowcase is reached
	 * again.
	 */
	private boolean showDemoWalletTrasList = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reports this screen to the activity's tracker; the same string is passed as both the
		// second and third argument.
		getmActivity().userTracker(
				getString(R.string.ga_wallet),
				getString(R.string.ga_wallet_trans_list_frag),
				getString(R.string.ga_wallet_trans_list_frag), null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setHasOptionsMenu(true);
		rootViewWalletTrasList = inflater.inflate(R.layout.transaction_list,
				container, false);
		return rootViewWalletTrasList;
	}

	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Arguments and preferences are read before the list is set up, because the footer click
		// handlers depend on the preference fields. If getFrom() matches neither mode, the list
		// gets no adapter or click listener.
		super.onActivityCreated(savedInstanceState);
		findViewsAndIntentExtra();
		listTransactionWalletTrasList = (ListView) rootViewWalletTrasList
				.findViewById(R.id.list_transactionList);
		getmActivity().getmSlidingLayer().setVisibility(View.VISIBLE);
		getmActivity().getMainLayoutForHandleWallet().setVisibility(View.VISIBLE);
		if(getmActivity().getFrom().equals("ProductHistory")){
		settingProductHistoryListWalletTrasList();
		}else if(getmActivity().getFrom().equals("RefundTransaction")){
		settingRefundTransactionListWalletTrasList();
	}
		// A new main-thread Handler posts the showcase 500 ms later; displayShowcase decides for
		// itself whether anything is shown.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {

				displayShowcase();

			}
		}, 500);

	}

	/**
	 * Method to display the showcase tutorial for the report list. Called
	 * shortly after the fragment's activity has been created
	 */
	private void displayShowcase() {

		// Returns early if the user chose never to see this demo again, or if this instance has
		// already shown it.
		if (RoboDemo.isNeverShowAgain(getmActivity(),
				TRANSACTIONLIST_ACTIVITY_ID) || !showDemoWalletTrasList)
			return;
		// Show the showcase only once for this fragment
		showDemoWalletTrasList = false;

		List<LabeledPoint> points = new ArrayList<LabeledPoint>();

		// Slider Sliding Demo
		points.add(new LabeledPoint(getmActivity()
				.getMainLayoutForHandleWallet(), 250, 0,
				getString(R.string.hint_swipe_report_list),
				R.drawable.cue_tips_pullout));

		Intent intent = new Intent(getmActivity(), MainActivityDemoActivity.class);
		// The cast holds because points was created as an ArrayList.
		RoboDemo.prepareDemoActivityIntent(intent,TRANSACTIONLIST_ACTIVITY_ID,(ArrayList<LabeledPoint>) points);
		startActivity(intent);
	}

	/**
	 * Refund mode: optional load-more footer, adapter over the cached refunds, and a row listener
	 * that opens the refund detail screen.
	 */
	private void settingRefundTransactionListWalletTrasList() {
		// Footer View to display a button at the end of the list to load
		// more records
		if (dh.getLocalRefundTransactionDetails().size() >= 10) {
			footerView = LayoutInflater.from(getActivity()).inflate(R.layout.listview_footer,
					null, false);
			listTransactionWalletTrasList.addFooterView(footerView);

			// Button to load more records of the user transactions
			Button btnRefresh = (Button) footerView
					.findViewById(R.id.btnfooter);
			btnRefresh.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					strcurrentDateWalletTrasList = refundTransSharePrefsWallet
							.getString("CurrentDate", null);
					strpreviousDateWalletTrasList = refundTransSharePrefsWallet
							.getString("PreviousDate", null);

					// getCount includes the footer row, so subtracting one gives the number of
					// data rows already shown, used as the offset. Example: 10 refunds plus the
					// footer give a count of 11 and an offset of 10.
					recordCounterWalletTrasList = listTransactionWalletTrasList
							.getCount() - 1;

					// A fresh GetRefundReport is built on each click with the stored date range
					// and offset, and replaces the field that getRefundReport() uses.
					getRefundReportWalletTrasList = new GetRefundReport(getActivity(),
							strcurrentDateWalletTrasList,
							strpreviousDateWalletTrasList,
							recordCounterWalletTrasList, "12", "8");

					getRefundReport();
				}
			});
		}
		// Adapter to populate values in the ListView
		myListAdapterForRefundTransation = new MyListAdapterForRefundTransation(
				getActivity(), dh.getLocalRefundTransactionDetails());
		// The adapter is set after addFooterView; older ListView versions require a footer to be
		// added before setAdapter.
		listTransactionWalletTrasList.setAdapter(myListAdapterForRefundTransation);

		// Item OnClick Listener for the ListView

		listTransactionWalletTrasList
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						onItemClickForRefund(parent, position);

					}

				});
		
	}

	/**
	 * Resolves the tapped refund through the adapter and, only after the user confirms, passes it
	 * as a Parcelable to the detail activity.
	 */
	private void onItemClickForRefund(AdapterView<?> parent, int position) {


		final RefundTransaction refundTransactionWalletTrasList =
				(RefundTransaction) parent
				.getItemAtPosition(position);
		new AlertDialog.Builder(getActivity())
				.setTitle(getResources().getString(R.string.lbl_please_confirm))
				.setMessage(
						getResources().getString(
								R.string.msg_confirm_tranDetail))
				.setPositiveButton(
						getResources().getString(R.string.btn_yes),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

								Bundle b = new Bundle();
								b.putParcelable("RefundTransObject",
										refundTransactionWalletTrasList);
								Intent intent = new Intent(getmActivity(),
										RefundReportDetailActivity.class);
								intent.putExtras(b);

								// Request code 22 is the one onActivityResult checks for.
								startActivityForResult(intent, 22);

							}
						})
				.setNegativeButton(
						getResources().getString(R.string.btn_no),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).show();
	
		
	}

	/**
	 * Product-history mode: same structure as refund mode, but it reads walletSharePrefs and pages
	 * through GetReport.
	 */
	private void settingProductHistoryListWalletTrasList() {
		// Footer View to display a button at the end of the list to load
		// more records
		if (dh.getLocalTransactionDetails().size() >= 10) {
			footerView = LayoutInflater.from(getActivity()).inflate(R.layout.listview_footer,
					null, false);
			listTransactionWalletTrasList.addFooterView(footerView);

			// Button to load more records of the user transactions
			Button btnRefresh = (Button) footerView
					.findViewById(R.id.btnfooter);
			btnRefresh.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					strcurrentDateWalletTrasList = walletSharePrefs
							.getString("CurrentDate", null);
					strpreviousDateWalletTrasList = walletSharePrefs
							.getString("PreviousDate", null);

					// Offset is the data row count, excluding the footer; for example, 10 rows
					// plus the footer give a count of 11 and an offset of 10.
					recordCounterWalletTrasList = listTransactionWalletTrasList
							.getCount() - 1;

					getReportForWalletTrasList = new GetReport(getActivity(),
							strcurrentDateWalletTrasList,
							strpreviousDateWalletTrasList,
							recordCounterWalletTrasList, "24", "8");

					getReport();
				}
			});
		}
		// Adapter to populate values in the ListView
		myListAdapter = new MyListAdapterForTransation(
				getActivity(), dh.getLocalTransactionDetails());
		listTransactionWalletTrasList.setAdapter(myListAdapter);

		// Item OnClick Listener for the ListView

		listTransactionWalletTrasList
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						onItemClickForHistory(parent,position);

					}


				});
		
	}

	private void onItemClickForHistory(AdapterView<?> parent, int position) {
		final DstGetReportDetail dstGetReportDetailWalletTrasList = (DstGetReportDetail) parent
				.getItemAtPosition(position);
		// A "Decline" status, in any letter case, only shows a toast and no detailed report is
		// requested; a null status falls through to the dialog.
		if ("Decline".equalsIgnoreCase(dstGetReportDetailWalletTrasList.getStatus()))
			Toast.makeText(getActivity(), getString(R.string.msg_decline_status), Toast.LENGTH_LONG).show();
		else
			new AlertDialog.Builder(getActivity())
					.setTitle(getResources().getString(R.string.lbl_please_confirm))
					.setMessage(
							getResources().getString(
									R.string.msg_confirm_tranDetail))
					.setPositiveButton(
							getResources().getString(R.string.btn_yes),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {


									// The progress dialog is shown before the request.
									// GetDetailedReport receives this fragment, the JSON condition
									// from the arguments, the current list count (footer included)
									// and a report name.
									MyApplication.showProgressDialog(getmActivity());

									new GetDetailedReport(WalletTransactionListFragment.this,
											jObjConditionAsStringWalletTrasList,
											listTransactionWalletTrasList.getCount(), "8"
											,"WalletGetReport").getDetailedPrintReport(dstGetReportDetailWalletTrasList);
								}
							})
					.setNegativeButton(
							getResources().getString(R.string.btn_no),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).show();
		
		
	}

	/**
	 * Wraps the paging result in a listener that ignores status and code, shows a progress dialog,
	 * and starts the request on the GetReport built by the footer click.
	 */
	private void getReport() {
		GetReportListener getReportListener = new GetReportListener() {

			@Override
			public void onReportListener(List<DstGetReportDetail> response,
					String status, int code) {
				onReportListenerImplementation(response);

			}
		};

		MyApplication.showProgressDialog(getActivity());

		getReportForWalletTrasList.getReport(getReportListener);

	}

	/**
	 * Merges a page into the cache: the scratch list is cleared, filled with the cached rows and
	 * then the new ones, and stored back. Example: 10 cached plus 4 returned makes 14 stored, and
	 * the footer is removed because 4 < 10.
	 */
	private void onReportListenerImplementation(
			List<DstGetReportDetail> response) {
		if (!response.isEmpty()) {
			transactionArrayWalletTrasList.clear();
			transactionArrayWalletTrasList.addAll(dh
					.getLocalTransactionDetails());
			transactionArrayWalletTrasList.addAll(response);
			dh.setLocalTransactionDetails(transactionArrayWalletTrasList);

			// setAdapter resets the scroll position, so the first visible position is saved and
			// restored one row further down.
			int position = listTransactionWalletTrasList
					.getFirstVisiblePosition();
			myListAdapter = new MyListAdapterForTransation(
					getActivity(), dh.getLocalTransactionDetails());
			listTransactionWalletTrasList.setAdapter(myListAdapter);
			listTransactionWalletTrasList.setSelectionFromTop(position + 1, 0);

			if (response.size() < 10)
				listTransactionWalletTrasList.removeFooterView(footerView);
		} else {
			// An empty page means nothing more to load: a message is shown and the footer is
			// removed.
			MyApplication.showMsg(
					getResources().getString(R.string.msg_no_record_found),
					getActivity());
			listTransactionWalletTrasList.removeFooterView(footerView);
		}

	}


	/**
	 * Same flow as getReport, but it pages refunds with the GetRefundReport built by the refund
	 * footer click.
	 */
	private void getRefundReport() {
		GetRefundReportListener getReportListener = new GetRefundReportListener() {

			@Override
			public void onReportRefundListener(
					List<RefundTransaction> response, String status, int code) {
				onReportRefundListenerImplementation(response);

			}
		};

		MyApplication.showProgressDialog(getActivity());

		getRefundReportWalletTrasList.getRefundReport(getReportListener);

	}

	/**
	 * Refund counterpart of onReportListenerImplementation: cached refunds plus the new page are
	 * stored back, the adapter is rebuilt, scroll is restored, and the footer is dropped when
	 * fewer than 10 arrive or none do.
	 */
	private void onReportRefundListenerImplementation(
			List<RefundTransaction> response) {
		if (!response.isEmpty()) {
			transactionRefundArrayWalletTrasList.clear();
			transactionRefundArrayWalletTrasList.addAll(dh
					.getLocalRefundTransactionDetails());
			transactionRefundArrayWalletTrasList.addAll(response);
			dh.setLocalRefundTransactionDetails(transactionRefundArrayWalletTrasList);

			int position = listTransactionWalletTrasList
					.getFirstVisiblePosition();
			myListAdapterForRefundTransation = new MyListAdapterForRefundTransation(
					getActivity(), dh.getLocalRefundTransactionDetails());
			listTransactionWalletTrasList.setAdapter(myListAdapterForRefundTransation);
			listTransactionWalletTrasList.setSelectionFromTop(position + 1, 0);

			if (response.size() < 10)
				listTransactionWalletTrasList.removeFooterView(footerView);

		} else {
			MyApplication.showMsg(
					getResources().getString(R.string.msg_no_record_found),
					getActivity());
			listTransactionWalletTrasList.removeFooterView(footerView);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// For request 22, result 2 passes result 2 on to the host activity and closes it; result 7
		// rebuilds the list with an adapter over the cached transaction details.
		if (resultCode == 2 && requestCode == 22) {

			getmActivity().setResult(2);
			getmActivity().finish();
		}else if(resultCode==7 && requestCode==22) {
			myListAdapter = new MyListAdapterForTransation(
					getmActivity(), dh.getLocalTransactionDetails());
			listTransactionWalletTrasList.setAdapter(myListAdapter);
		}
	}

	/**
	 * Method to read the fragment arguments and initialise the user info and
	 * the shared preferences
	 */
	private void findViewsAndIntentExtra() {
		// getArguments() is dereferenced directly, so the fragment must be created with arguments;
		// "Counter" defaults to 0 when absent.
		Bundle b = getArguments();
		fromWalletTrasList = b.getString("From");
		recordCounterWalletTrasList=b.getInt("Counter", 0);
		jObjConditionAsStringWalletTrasList=b.getString("JSONCONDITION_OBJECT");
		Log.d("DEBUG", "^^^^^^^^^^^ Record Counter===>"
				+ recordCounterWalletTrasList);
		cal = Calendar.getInstance();
		appContext = (MyApplication) getActivity().getApplicationContext();
		userInfo = dh.getUserInfo();
		// Two private preference files supply the CurrentDate and PreviousDate range: the wallet
		// file for product history and the refund file for refunds.
		walletSharePrefs = getActivity().getSharedPreferences(
				"WALLET_PREFS", Activity.MODE_PRIVATE);
		refundTransSharePrefsWallet = getActivity().getSharedPreferences(
				"REFUND_WALLET_PREFS", Activity.MODE_PRIVATE);
		

	}

}
