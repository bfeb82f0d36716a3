/*
 * Shows the transaction list for an inquiry report and lets the user page in more rows or open one
 * transaction's detailed report. The rows start from the transactions saved in DatabaseManager.
 * The footer button fetches another page through GetInqueryReport, adds it to the saved list,
 * writes the combined list back and rebuilds the adapter. Tapping a row asks for confirmation and
 * then starts a GetDetailedReport built for that row's system module ID. The view is inflated in
 * onCreateView, and onActivityCreated then calls init, which needs rootView and the fragment
 * arguments to be in place.
 */
package com.raltetra.qa.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.raltetra.qa.R;
import com.raltetra.qa.adapters.MyListAdapterForTransation;
import com.raltetra.qa.entities.DstGetReportDetail;
import com.raltetra.qa.fragments.BaseFragmentForTransactionHistory;
import com.raltetra.qa.interfaces.GetReportListener;
import com.raltetra.qa.managers.database.DatabaseManager;
import com.raltetra.qa.showcase.LabeledPoint;
import com.raltetra.qa.showcase.RoboDemo;
import com.raltetra.qa.utils.GetDetailedReport;
import com.raltetra.qa.utils.GetInqueryReport;
import com.raltetra.qa.utils.UtilityManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TransactionListForInquiryReport extends BaseFragmentForTransactionHistory  {

    private View rootView;
    private ListView listTransaction;
    /**
     * Inflated and added only when the first load has 10 or more rows, so it stays null for
     * shorter lists.
     */
    private View footerView;
    private DatabaseManager dh = MyApplication.getDatabaseManagerInstance();
    private MyListAdapterForTransation myListAdapter;
    private String txReference;
    private List<DstGetReportDetail> dstGetReportDetailsForInquiry;
    /**
     * Reused buffer for merging saved and newly fetched rows, cleared before each merge.
     */
    private List<DstGetReportDetail> transactionArray = new ArrayList<DstGetReportDetail>();
    /**
     * Offset passed to GetInqueryReport, set from the rows already shown just before each fetch.
     */
    int recordCounter;
    private GetInqueryReport getInqueryreport;
    private GetDetailedReport getDetailedReport;
    /**
     * Keeps the walkthrough to at most one launch per fragment instance, even if displayShowcase
     * runs again.
     */
    private boolean showDemo = true;
    private static final String TRANSACTIONLIST_ACTIVITY_ID = "transactionlist-activity-tab";
    /**
     * Search condition read from the arguments and handed to every GetDetailedReport.
     */
    private String jObjConditionAsString;

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.transaction_list, container,
				false);

        return rootView;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Google Analytics
		super.getmActivity().userTracker(getString(R.string.ga_billpay),
				getString(R.string.ga_billpay_activity),
				getString(R.string.ga_billpay_activity), null);
	}

 @Override
    public void onResume() {
        super.onResume();
         super.getmActivity().userTracker(
                getString(R.string.ga_report),
                getString(R.string.ga_transaction_list_inquiry_report),
                getString(R.string.ga_transaction_list_inquiry_report), null);
    }

	/**
	 * Opens the demo activity with one labelled hint over the inquiry layout, unless the user
	 * chose never to see it again for this screen ID.
	 */
	private void displayShowcase() {
        if (!RoboDemo.isNeverShowAgain(getmActivity(), TRANSACTIONLIST_ACTIVITY_ID)
                && showDemo) {
            // Set List Of Labaled Point
            showDemo = false;
            List<LabeledPoint> pointList = new ArrayList<LabeledPoint>();
            LabeledPoint lp1 = new LabeledPoint(getmActivity()
                    .getMainLayoutForHandleInquiry(), 250, 0,getString(R.string.hint_swipe_report_list), R.drawable.cue_tips_pullout);
            pointList.add(lp1);
            // Intent Object
            Intent i = new Intent(getmActivity(), MainActivityDemoActivity.class);
            // Set Intent Values
            RoboDemo.prepareDemoActivityIntent(i,
                    TRANSACTIONLIST_ACTIVITY_ID,
                    (ArrayList<LabeledPoint>) pointList);
            // Start Demo Activity
            startActivity(i);
        }

    }
	/**
	 * Reads the arguments before the list is built because txReference and jObjConditionAsString
	 * are needed by later report calls.
	 */
	private void init() {
		findViewsAndIntentExtra();
		listTransaction = (ListView) rootView.findViewById(R.id.list_transactionList);
		
		dstGetReportDetailsForInquiry = dh.getLocalTransactionDetails();
		// A first load of 10 or more rows is taken to mean more may exist, so only then is the
		// load-more footer shown.
		if (dstGetReportDetailsForInquiry.size()>=10) {
			
			 footerView = LayoutInflater.from(getActivity()).
					 inflate(R.layout.listview_footer, null, false);
			 // The footer is added before setAdapter, as older ListView versions require.
			 listTransaction.addFooterView(footerView);
			 final Button btnGetReport = (Button) footerView.findViewById(R.id.btnfooter);
			btnGetReport.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
				
		 getReport();
					
					
				}});
		}
		myListAdapter = new MyListAdapterForTransation(getActivity(),dstGetReportDetailsForInquiry);
		listTransaction.setAdapter(myListAdapter);
		listTransaction.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				onItemClickSub(position,parent);
			
			}
		});
		
	}

	private void onItemClickSub(int position,AdapterView<?> parent) {
		// get current selected item
		final DstGetReportDetail dstGetReportDetail = (DstGetReportDetail) parent.getItemAtPosition(position);
		// Declined transactions only get a message, and no detailed report can be opened for them.
		if ("Decline".equalsIgnoreCase(dstGetReportDetail.getStatus())) {
			MyApplication.showMsg(getString(R.string.msg_decline_status),
					getActivity());
		} else
		new AlertDialog.Builder(getActivity())
		.setTitle(getResources().getString(R.string.lbl_please_confirm))
		.setMessage(
				getResources().getString(R.string.msg_confirm_tranDetail))
		.setPositiveButton(
				getResources().getString(R.string.btn_yes),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						managementTransactionList(dstGetReportDetail);
					}
				})
		.setNegativeButton(
				getResources().getString(R.string.btn_no),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// init runs here, once rootView and the activity exist, because it reads views, arguments
		// and the host activity.
		init();
		// Show the demo after a short delay
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                displayShowcase();
            }
        }, 500);
		
	}
	/**
	 * The four IDs that show the progress dialog are exactly the four that start a request, so any
	 * other ID does nothing.
	 */
	private void managementTransactionList(DstGetReportDetail dstGetReportDetail) {

		if (Arrays.asList("1", "2", "4", "8").contains(dstGetReportDetail.getSystemModuleID())) {
			MyApplication.showProgressDialog(getActivity());
		}
		Log.d("DEBUG", "Status is " + dstGetReportDetail.getStatus());

		if (dstGetReportDetail.getSystemModuleID().equals("1")) {
			getDetailedReport = new GetDetailedReport(TransactionListForInquiryReport.this,
					jObjConditionAsString, listTransaction.getCount(),"1","TopupGetReport");
			getDetailedReport.getDetailedPrintReport(dstGetReportDetail);
		} else if (dstGetReportDetail.getSystemModuleID().equals("2")) {
			getDetailedReport = new GetDetailedReport(TransactionListForInquiryReport.this,
					jObjConditionAsString, listTransaction.getCount(),"2","BillPayGetReport");
			getDetailedReport.getDetailedPrintReport(dstGetReportDetail);
		}else if (dstGetReportDetail.getSystemModuleID().equals("4")) {
            getDetailedReport = new GetDetailedReport(TransactionListForInquiryReport.this,
                    jObjConditionAsString, listTransaction.getCount(),"4","VoucherGetReport");
            getDetailedReport.getDetailedPrintReport(dstGetReportDetail);
        }else if (dstGetReportDetail.getSystemModuleID().equals("8")) {
			getDetailedReport = new GetDetailedReport(TransactionListForInquiryReport.this,
					jObjConditionAsString, listTransaction.getCount(),"8","WalletGetReport");
			getDetailedReport.getDetailedPrintReport(dstGetReportDetail);
		}

	}

	private void getReport() {

		GetReportListener setListener = new GetReportListener() {
			
			@Override
			public void onReportListener(List<DstGetReportDetail> dstGetReportFullListForInquiry,
					String systemModuleID,int index) {

				onReportListenerSub(dstGetReportFullListForInquiry);

			}
		
		};

		
		String moduleNameForGetReport = "24";
		// getReport is reached only from the footer button, so the footer is counted in getCount
		// and is subtracted. For example, 10 rows plus the footer gives 11, so the offset is 10.
		recordCounter = listTransaction.getCount() - 1;
		
		getInqueryreport = new GetInqueryReport(getActivity(),
				moduleNameForGetReport, txReference, recordCounter, true);
		MyApplication.showProgressDialog(getActivity());
		getInqueryreport.getInqueryReport(setListener);
	}

	private void onReportListenerSub(List<DstGetReportDetail> dstGetReportFullListForInquiry) {

		// An empty page leaves the list and footer as they are and shows a no-record message.
		if (!dstGetReportFullListForInquiry.isEmpty()) {
			transactionArray.clear();
			// The saved list is read again rather than taking the adapter's rows, so the merge is
			// based on what the database manager holds now.
			transactionArray.addAll(dh.getLocalTransactionDetails());
			transactionArray.addAll(dstGetReportFullListForInquiry);
			dh.setLocalTransactionDetails(transactionArray);

			// for maintain last selection position after getReport call
			int index = listTransaction.getFirstVisiblePosition();
			
			myListAdapter = new MyListAdapterForTransation(getActivity(),
					dh.getLocalTransactionDetails());
			listTransaction.setAdapter(myListAdapter);
			
			// setSelectionFromTop() = perform setSelection with respective pixel offset.
			listTransaction.setSelectionFromTop(index + 1, 0);
			
			// Both branches remove the footer, so after any non-empty page no further load-more
			// button exists.
			if (dstGetReportFullListForInquiry.size() < 10) {
					listTransaction.removeFooterView(footerView);
			} else {
					listTransaction.removeFooterView(footerView);
			}

		} else {
				MyApplication.showMsg(getResources().getString(R.string.msg_no_record_found),
					getActivity());

		}

	
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Request 22 with result 2 passes result 2 to the host activity and closes it. Result 7
		// only rebuilds the list from the saved transactions.
		if (resultCode == 2 && requestCode == 22) {
			getmActivity().setResult(2);
			getmActivity().finish();
		} else if (resultCode == 7 && requestCode == 22) {
			myListAdapter = new MyListAdapterForTransation(getmActivity(),
					dh.getLocalTransactionDetails());
			listTransaction.setAdapter(myListAdapter);
		}
		
	}


	private void findViewsAndIntentExtra() {
		UtilityManager.setActionbarForProduct(
				getResources().getString(R.string.lbl_transaction_list), null,
				getmActivity().getSupportActionBar(), getActivity());

		Bundle b = this.getArguments();

		// Both keys are read from the fragment arguments, which must be set before this fragment
		// is attached.
		jObjConditionAsString = b.getString("JSONCONDITION_OBJECT");
		txReference = b.getString("TXRef");
		// The sliding layer and inquiry layout are made visible here, and the demo hint is
		// anchored to that inquiry layout.
		getmActivity().getmSlidingLayer().setVisibility(View.VISIBLE);
        getmActivity().getMainLayoutForHandleInquiry().setVisibility(View.VISIBLE);
	}
}
