/*
 * Shows either the voucher transaction history or the refund transaction list, chosen by the host
 * activity's getFrom() value and read from lists cached in DatabaseManager. When a cached list
 * holds at least 10 rows, a footer button is added that requests the next page through GetReport
 * or GetRefundReport. That request uses a date range from shared preferences and the current row
 * count as its offset. Each returned page is appended to the cache and written back, the adapter
 * is rebuilt with the scroll position restored, and the footer is removed once a page comes back
 * short or empty. Tapping a row asks for confirmation and then opens a refund detail screen or
 * requests a detailed report. A one-time tutorial overlay is launched after a short delay.
 */
package com.raltetra.qa.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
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

public class VoucherTransactionListFragment extends BaseFragmentForTransactionHistory{

	/**
	 * Key under which RoboDemo records whether the tutorial for this list was dismissed for good.
	 */
	private static final String TRANSACTIONLIST_ACTIVITY_ID = "transactionlist-activity-tab";
	MyApplication appContext;
	SharedPreferences voucherSharePrefs,refundTransSharePrefsVoucher;
	Calendar calForVoucherTrans;
	String fromAniForVoucherTrans, fromEmailForVoucherTrans,
			transactionResponseCodeForVoucherTrans, 
			refundStatusForVoucherTrans, methodNameForVoucherTrans, requestIDForVoucherTrans,
			strcurrentDateForVoucherTrans,
			strpreviousDateForVoucherTrans,vendorAuditIDForVoucherTrans,
			requestTimeForVoucherTrans, authKeyForVoucherTrans, referenceNumberForVoucherTrans,
			notificationDataForVoucherTrans,  topUpValueForVoucherTrans,
			productInfoForVoucherTrans,  responseForVoucherTrans, refundIDForVoucherTrans,
			topUpValueProForVoucherTrans,  confirmationCodeForVoucherTrans,
			topUpValueResForVoucherTrans,  topupDataForVoucherTrans,
			transactionResponseDescriptionForVoucherTrans,  jObjConditionAsStringForVoucherTrans;

	List<String> productForVoucherTrans;
	GetRefundReport getRefundReportForVoucherTrans = new GetRefundReport();
	Handler handlerForVoucherTrans = new Handler();
	UserInfoEntity userInfoForVoucherTrans;
	ProgressDialog pd = null;
	DatabaseManager dhForVoucherTrans = MyApplication.getDatabaseManagerInstance();
	MyListAdapterForTransation myListAdapter;
	MyListAdapterForRefundTransation myListAdapterForRefundTransation;
	GetReport getReportForVoucherTrans = new GetReport();
	ListView listTransactionForVoucherTrans;
	String fromForVoucherTrans= null;
	List<DstGetReportDetail> transactionArrayForVoucherTrans = new ArrayList<DstGetReportDetail>();
	List<RefundTransaction> transactionRefundArrayForVoucherTrans = new ArrayList<RefundTransaction>();
	/**
	 * Paging offset: first read from the arguments, then overwritten with the data row count
	 * before each next-page request.
	 */
	int recordCounterForVoucherTrans;
	/**
	 * Load-more footer, created only when the cached list has at least 10 rows and removed once
	 * paging returns a short or empty page.
	 */
	View footerView;
	private View rootView;
	/**
	 * Limits the tutorial to one launch per fragment instance, even if onActivityCreated runs
	 * again and schedules another check.
	 */
	private boolean showDemo = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.getmActivity().userTracker(getString(R.string.ga_voucher),
				getString(R.string.ga_voucher_trans_list_frag), getString(R.string.ga_voucher_trans_list_frag), null);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		setHasOptionsMenu(true);
		// Only inflation happens here; view lookups and list setup wait for onActivityCreated,
		// where the host activity's layouts and getFrom() are used.
		rootView = inflater.inflate(R.layout.transaction_list, container, false);
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Must run before any list setup because it loads the two shared preference files that the
		// footer click handlers read.
		findViewsAndIntentExtra();
		listTransactionForVoucherTrans = (ListView) rootView.findViewById(R.id.list_transactionList);
		getmActivity().getmSlidingLayer().setVisibility(View.VISIBLE);
		getmActivity().getMainLayoutForHandleVoucher().setVisibility(View.VISIBLE);
		
		// The mode comes from the host activity, not from the From argument stored in
		// findViewsAndIntentExtra; any other value leaves the list with no adapter.
		if (getmActivity().getFrom().equals("ProductHistory")) {
			settingProductHistoryListForVoucherTrans();
		} else if (getmActivity().getFrom().equals("RefundTransaction"))
		{
			settingRefundTransactionListForVoucherTrans();
		}
		// The Handler is created on the main thread, so the tutorial check runs there 500 ms
		// later.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				displayShowcaseForVoucherTrans();
			}
		}, 500);
			
			
	}

	/**
	 * method to display showcase
	 */
	private void displayShowcaseForVoucherTrans() {
		// Nothing is shown if the user chose never to see this tutorial again or this instance
		// already launched it.
		if (!RoboDemo.isNeverShowAgain(getmActivity(),
				TRANSACTIONLIST_ACTIVITY_ID) && showDemo) {

			showDemo = false;
			// If it is the case to display the tutorial, prepare the list of
			// tips using LabeledPoint
			List<LabeledPoint> demoPoints = new ArrayList<LabeledPoint>();
			// A single tip, anchored to the host activity's main voucher layout, carrying a hint
			// string and a cue image.
			demoPoints.add(new LabeledPoint(getmActivity().getMainLayoutForHandleVoucher(), 250, 0,
					getString(R.string.hint_swipe_report_list),
					R.drawable.cue_tips_pullout));

			Intent intent = new Intent(getmActivity(),
					MainActivityDemoActivity.class);

			// RoboDemo stores the activity id and the tip list in the intent before the demo
			// activity is started.
			RoboDemo.prepareDemoActivityIntent(intent,
					TRANSACTIONLIST_ACTIVITY_ID, (ArrayList<LabeledPoint>) demoPoints);
			startActivity(intent);
		}

	}
	
	/**
	 * method to set refund list
	 */
	private void settingRefundTransactionListForVoucherTrans() {


		// With fewer than 10 cached rows no footer is added, so no further page can be requested
		// from this list.
		if (dhForVoucherTrans.getLocalRefundTransactionDetails().size() >= 10) {

			footerView = ((LayoutInflater)getActivity().
					getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
					inflate(R.layout.listview_footer, null,false);
			// The footer is added before setAdapter below; the list then wraps the adapter, so
			// getCount includes the footer row.
			listTransactionForVoucherTrans.addFooterView(footerView);
			Button btnAppendList = (Button) footerView.findViewById(R.id.btnfooter);

			btnAppendList.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					strcurrentDateForVoucherTrans = refundTransSharePrefsVoucher.getString("CurrentDate", null);
					strpreviousDateForVoucherTrans = refundTransSharePrefsVoucher.getString("PreviousDate", null);
					// getCount includes the footer, so one is subtracted: 10 refund rows plus the
					// footer give 11, sending an offset of 10.
					recordCounterForVoucherTrans = listTransactionForVoucherTrans.getCount()-1;

					// A fresh request object is built on each click with the stored date range,
					// the offset and two fixed string arguments; getRefundReport then runs it.
					getRefundReportForVoucherTrans = new GetRefundReport( getActivity(), strcurrentDateForVoucherTrans,
							strpreviousDateForVoucherTrans, recordCounterForVoucherTrans, "12",
							"4");

					getRefundReport();
				}

			});

		}
		// The adapter reads the cached refund list directly, so each page appended to the cache
		// needs a new adapter to appear.
		myListAdapterForRefundTransation = new MyListAdapterForRefundTransation(getActivity(),
				dhForVoucherTrans.getLocalRefundTransactionDetails());
		listTransactionForVoucherTrans.setAdapter(myListAdapterForRefundTransation);

		listTransactionForVoucherTrans.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				onItemClickForRefund(parent, position);

			}
		});

	}
	
	/**
	 * method to handle refund item onclick listener
	 * @param parent
	 * @param position
	 */
	private void onItemClickForRefund(AdapterView<?> parent, final int position) {
		// Only Yes opens the detail screen; No just dismisses the dialog.
		final RefundTransaction refundTransaction = (RefundTransaction) parent
				.getItemAtPosition(position);

		new AlertDialog.Builder(getActivity())
		.setTitle(getResources().getString(R.string.lbl_please_confirm))
		.setMessage(
				getResources().getString(
						R.string.msg_confirm_tranDetail))
						.setPositiveButton(
								getResources().getString(R.string.btn_yes),
								new DialogInterface.OnClickListener() {
									public void onClick(final DialogInterface dialog, final int whichButton) {

										Bundle bundle = new Bundle();
										// The transaction travels as a Parcelable; request code 22
										// is the one onActivityResult handles.
										bundle.putParcelable("RefundTransObject", refundTransaction);
										Intent intent = new Intent(getmActivity(),RefundReportDetailActivity.class);
										intent.putExtras(bundle);
										startActivityForResult(intent, 22);
									}
								})
								.setNegativeButton(
										getResources().getString(R.string.btn_no),
										new DialogInterface.OnClickListener() {
											public void onClick(final DialogInterface dialog, final int whichButton) {
												dialog.dismiss();

											}
										}).show();
	}

	/**
	 * method to set transaction history list in list view
	 */
	private void settingProductHistoryListForVoucherTrans()
	{
		// Same threshold and footer setup as the refund list, but paging reads its dates from
		// VOUCHER_PREFS and fills the history cache.
		if (dhForVoucherTrans.getLocalTransactionDetails().size() >= 10) {

			footerView = ((LayoutInflater)getActivity().
					getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
					inflate(R.layout.listview_footer, null,false);
			listTransactionForVoucherTrans.addFooterView(footerView);
			Button btnAppendList = (Button) footerView.findViewById(R.id.btnfooter);

			btnAppendList.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					strcurrentDateForVoucherTrans = voucherSharePrefs.getString("CurrentDate", null);
					strpreviousDateForVoucherTrans = voucherSharePrefs.getString("PreviousDate", null);
					// As in the refund footer, one is subtracted for the footer row so the offset
					// equals the number of loaded transactions.
					recordCounterForVoucherTrans = listTransactionForVoucherTrans.getCount()-1;

					// Differs from the refund request only in its date source and fixed argument
					// values; getReport below runs it.
					getReportForVoucherTrans = new GetReport(getActivity(), strcurrentDateForVoucherTrans,
							strpreviousDateForVoucherTrans, recordCounterForVoucherTrans, "24",
							"4");

					getReport();
				}

			});

		}
		myListAdapter = new MyListAdapterForTransation(getActivity(),
				dhForVoucherTrans.getLocalTransactionDetails());
		listTransactionForVoucherTrans.setAdapter(myListAdapter);

		listTransactionForVoucherTrans.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				onItemClickForHistory(parent, position);

			}
		});
	}

	/**
	 * method to handle on click of list item
	 * @param parent
	 * @param position
	 */
	private void onItemClickForHistory(AdapterView<?> parent, final int position) {
		final DstGetReportDetail dstGetReportDetail = (DstGetReportDetail) parent
				.getItemAtPosition(position);

		// Declined transactions only show a toast; because the literal calls equalsIgnoreCase, a
		// null status does not count as declined and goes on to the dialog.
		if ("Decline"
				.equalsIgnoreCase(dstGetReportDetail.getStatus())) {
			Toast.makeText(getActivity(),
					getString(R.string.msg_decline_status),
					Toast.LENGTH_LONG).show();
		} else {
			new AlertDialog.Builder(getActivity())
			.setTitle(
					getResources().getString(
							R.string.lbl_please_confirm))
							.setMessage(
									getResources().getString(
											R.string.msg_confirm_tranDetail))
											.setPositiveButton(
													getResources().getString(R.string.btn_yes),
													new DialogInterface.OnClickListener() {
														public void onClick(final DialogInterface dialog, final int whichButton) {
															// GetDetailedReport is given this fragment, the
															// condition JSON from the arguments, the current
															// list count (footer included when present) and two
															// fixed strings.
															MyApplication.showProgressDialog(
																	VoucherTransactionListFragment.this.getmActivity());
															new GetDetailedReport(VoucherTransactionListFragment.this,
																	jObjConditionAsStringForVoucherTrans, listTransactionForVoucherTrans.getCount(),"4","VoucherGetReport").getDetailedPrintReport(dstGetReportDetail);
														}
													})
													.setNegativeButton(
															getResources().getString(R.string.btn_no),
															new DialogInterface.OnClickListener() {
																public void onClick(final DialogInterface dialog, final int whichButton) {
																	dialog.dismiss();

																}
															}).show();
		}
	}
	
	/**
	 * method to get report
	 */
	private void getReport() {
		// Only the returned list is used; the vendor message and result code are ignored.
		GetReportListener getReportListener = new GetReportListener() {

			@Override
			public void onReportListener(List<DstGetReportDetail> mListReportDetail, 
					String vendorResponseMessage, int responseResult) {
				onReportListenerImplementation(mListReportDetail);

			}
		};
		// The progress dialog is shown before the request starts.
		MyApplication.showProgressDialog(getActivity());
		getReportForVoucherTrans.getReport(getReportListener);

	}
	
	/**
	 * This method is basically on reportlistener implementation
	 * @param mListReportDetail
	 */
	private void onReportListenerImplementation(
			List<DstGetReportDetail> mListReportDetail) {
		// The new page goes after the cached rows and is written back, so the cache grows with
		// each click: 10 cached plus 10 fetched gives 20.
		if (!mListReportDetail.isEmpty()) {

			transactionArrayForVoucherTrans.clear();
			transactionArrayForVoucherTrans.addAll(dhForVoucherTrans.getLocalTransactionDetails());
			transactionArrayForVoucherTrans.addAll(mListReportDetail);
			dhForVoucherTrans.setLocalTransactionDetails(transactionArrayForVoucherTrans);
			// Setting a new adapter resets scrolling, so the first visible row is saved and
			// restored one row lower: position 3 becomes selection 4 at the top edge.
			int position = listTransactionForVoucherTrans.getFirstVisiblePosition();
			myListAdapter = new MyListAdapterForTransation(getActivity(),
					dhForVoucherTrans.getLocalTransactionDetails());
			listTransactionForVoucherTrans.setAdapter(myListAdapter);
			listTransactionForVoucherTrans.setSelectionFromTop(position + 1, 0);


			// A page of fewer than 10 rows removes the footer and ends paging; an exactly full
			// page keeps it.
			if(mListReportDetail.size() <10)
			{
				listTransactionForVoucherTrans.removeFooterView(footerView);
			}
		} else {
			// footerView is set on this path, since getReport is only reached from the footer
			// button.
			MyApplication.showMsg(getResources().getString(R.string.msg_no_record_found), getActivity());
			listTransactionForVoucherTrans.removeFooterView(footerView);
		}
	}
	
	/**
	 * method to get refund report
	 */
	private void getRefundReport() {
		GetRefundReportListener getReportListener = new GetRefundReportListener() {

			@Override
			public void onReportRefundListener(
					List<RefundTransaction> mListReportDetail,
					String vendorResponseMessage, int responseResult) {
				onReportRefundListenerImplementation(mListReportDetail);

			}
		};
		MyApplication.showProgressDialog(getActivity());
		getRefundReportForVoucherTrans.getRefundReport(getReportListener);

	}
	
	/**
	 * method to handle Refund listener implementation
	 * @param mListReportDetail
	 */
	private void onReportRefundListenerImplementation(
			List<RefundTransaction> mListReportDetail) {
		// Mirrors the history handler on the refund cache and adapter: append, write back,
		// rebuild, restore position, and drop the footer on a short or empty page.
		if (!mListReportDetail.isEmpty()) {

			transactionRefundArrayForVoucherTrans.clear();
			transactionRefundArrayForVoucherTrans.addAll(dhForVoucherTrans.getLocalRefundTransactionDetails());
			transactionRefundArrayForVoucherTrans.addAll(mListReportDetail);
			dhForVoucherTrans.setLocalRefundTransactionDetails(transactionRefundArrayForVoucherTrans);
			int position = listTransactionForVoucherTrans.getFirstVisiblePosition();
			myListAdapterForRefundTransation = new MyListAdapterForRefundTransation(getActivity(),
					dhForVoucherTrans.getLocalRefundTransactionDetails());
			listTransactionForVoucherTrans.setAdapter(myListAdapterForRefundTransation);
			listTransactionForVoucherTrans.setSelectionFromTop(position + 1, 0);

			if(mListReportDetail.size() <10)
			{
				listTransactionForVoucherTrans.removeFooterView(footerView);
			}
		}else {
			MyApplication.showMsg(getResources().getString(R.string.msg_no_record_found), getActivity());
			listTransactionForVoucherTrans.removeFooterView(footerView);
		}
	}
	
	/**
	 * method to get intent extras and initialize views
	 */
	private void findViewsAndIntentExtra() {

		// The fragment must be created with an arguments Bundle; with none, the getString call
		// below throws.
		final Bundle extras = getArguments();
		fromForVoucherTrans = extras.getString("From");
		// Defaults to 0 when the Counter argument is absent.
		recordCounterForVoucherTrans = extras.getInt("Counter",0);
		jObjConditionAsStringForVoucherTrans = extras.getString("JSONCONDITION_OBJECT");
		Log.d("DEBUG", "^^^^^^^^^^^ Record Counter===>"+recordCounterForVoucherTrans);

		calForVoucherTrans = Calendar.getInstance();
		appContext = (MyApplication) getActivity().getApplicationContext();
		userInfoForVoucherTrans = dhForVoucherTrans.getUserInfo();
		// Each mode keeps its own date range: history reads VOUCHER_PREFS and refunds read
		// REFUND_VOUCHER_PREFS.
		voucherSharePrefs = getActivity().getSharedPreferences("VOUCHER_PREFS", Context.MODE_PRIVATE);
		refundTransSharePrefsVoucher = getActivity().getSharedPreferences("REFUND_VOUCHER_PREFS", Context.MODE_PRIVATE);


	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// Both branches react only to request 22, the refund detail screen; result 2 is passed on
		// to the host activity, which is then finished.
		if (resultCode == 2 && requestCode == 22) {
			getmActivity().setResult(2);
			getmActivity().finish();
		}
		else if (resultCode == 7 && requestCode == 22) {
			// Result 7 rebuilds the history adapter from the cached transaction list.
			myListAdapter = new MyListAdapterForTransation(getmActivity(),
					dhForVoucherTrans.getLocalTransactionDetails());
			listTransactionForVoucherTrans.setAdapter(myListAdapter);

		}
	}	

}
