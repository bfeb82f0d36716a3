/*
 * Shows one of two bill-pay transaction lists: report history or refund history, chosen by the
 * host activity's getFrom() value. Setup in onActivityCreated first reads the arguments and
 * preferences, then binds the list to the records stored in the database manager. When ten or more
 * stored records exist, a footer button requests the next page, using the date range from
 * preferences and the current row count as the offset. The listener appends that page to the
 * stored records and rebuilds the adapter. Tapping a row asks for confirmation before opening a
 * detail report or the refund detail screen, whose result codes onActivityResult handles.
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

public class BillpayTransactionListFragment extends BaseFragmentForTransactionHistory {
    
    /**
     * Bound in onActivityCreated, so it is null until then, and every list method relies on that
     * order.
     */
    ListView listTransaction;
    MyListAdapterForTransation myListAdapter;  
    List<DstGetReportDetail> transactionArrayForBillpayTrans = new ArrayList<DstGetReportDetail>();
    List<RefundTransaction> transactionRefundArrayForBillpayTrans = new ArrayList<RefundTransaction>();
    UserInfoEntity userInfo;
    Handler handler = new Handler();
    MyApplication appContext;
    ProgressDialog pd = null;
    String fromForBillpayTrans = null, productInfoForBillpayTrans, responseForBillpayTrans, requestTimeForBillpayTrans, requestIDForBillpayTrans, vendorAuditIDForBillpayTrans, transactionResponseCodeForBillpayTrans, transactionResponseDescriptionForBillpayTrans, notificationDataForBillpayTrans, authKeyForBillpayTrans, methodNameForBillpayTrans;
    private SharedPreferences billpaySharePrefs,refundTransSharePrefsBillpay;
    
    /**
     * Inflated only when the stored list holds at least ten records; it carries the load-more
     * button and is detached once a page comes back short or empty.
     */
    View footerView;
    String strcurrentDateForBillpayTrans,strpreviousDateForBillpayTrans,fromAniForBillpayTrans,confirmationCodeForBillpayTrans,referenceNumberForBillpayTrans,fromEmailForBillpayTrans,refundIDForBillpayTrans,refundStatusForBillpayTrans;
    /**
     * Starts from the "Counter" argument, then each footer click overwrites it with the paging
     * offset for the next request.
     */
    int recordCounter;
    /**
     * Shared store that both supplies the rows shown and keeps the pages appended by later
     * requests, so the adapters are always rebuilt from it rather than from the raw response.
     */
    DatabaseManager dhForBillpayTrans = MyApplication.getDatabaseManagerInstance();
    MyListAdapterForRefundTransation myListAdapterForRefundTransation;
    /**
     * Placeholder instances; each footer click replaces them with ones built from the current date
     * range and offset before the request is sent.
     */
    GetRefundReport getRefundReport = new GetRefundReport();
    GetReport getReport = new GetReport();
    String jObjConditionAsStringForBillpayTrans, topUpValueForBillpayTrans, topupDataForBillpayTrans, topUpValueResForBillpayTrans, topUpValueProForBillpayTrans;
    Calendar cal;
    List<String> product;
    /**
     * Key under which RoboDemo records that the hint overlay should never be shown again.
     */
    private static final String TRANSACTIONLIST_ACTIVITY_ID = "transactionlist-activity-tab";
    /**
     * Set to false once the hint has been started, so it appears at most once per fragment
     * instance.
     */
    private boolean showDemo = true;
    private View rootViewForBillpayTrans;
    @Override
    public void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);
        super.getmActivity().userTracker(getString(R.string.ga_billpay),
                getString(R.string.ga_billpay_trans_list_fragment),
                getString(R.string.ga_billpay_trans_list_fragment), null);
    }  
    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
        
        // The layout is only inflated here; lookups into it wait for onActivityCreated, once the
        // host activity is available.
        setHasOptionsMenu(true);
        rootViewForBillpayTrans = inflater.inflate(R.layout.transaction_list, container, false);
        return rootViewForBillpayTrans;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must run before either list setup, because the footer click handlers read the preference
        // objects assigned here.
        findViewsAndIntentExtra();
        listTransaction = (ListView) rootViewForBillpayTrans.findViewById(R.id.list_transactionList);   
        getmActivity().getmSlidingLayer().setVisibility(View.VISIBLE);
        getmActivity().getMainLayoutForHandleBillpay().setVisibility(View.VISIBLE);
        // Any other getFrom() value leaves the list with no adapter, and so no rows.
        if (getmActivity().getFrom().equals("ProductHistory")) {
            settingProductHistoryListForBillpayTrans();
        } else if (getmActivity().getFrom().equals("RefundTransaction")) {
            settingRefundTransactionListForBillpayTrans();
        }
        // Starts the hint 500 ms later on the main thread, after this setup pass has returned.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                displayShowcaseForBillpayTrans();
            }
        }, 500);
    }
    private void displayShowcaseForBillpayTrans() {
       // Both checks must pass; the flag is cleared before launching, so a repeated call does
       // nothing.
       if (!RoboDemo.isNeverShowAgain(getmActivity(),
                BillpayTransactionListFragment.TRANSACTIONLIST_ACTIVITY_ID) && showDemo){
            showDemo = false;
            
            List<LabeledPoint> points = new ArrayList<LabeledPoint>();
            // Anchors the swipe hint to the sliding main layout, offset 250 along the first axis.
            points.add(new LabeledPoint(getmActivity().getMainLayoutForHandleBillpay(), 250, 0,
                    getString(R.string.hint_swipe_report_list),
                    R.drawable.cue_tips_pullout));
           
            Intent i = new Intent(getmActivity(), MainActivityDemoActivity.class);
            RoboDemo.prepareDemoActivityIntent(i, BillpayTransactionListFragment.TRANSACTIONLIST_ACTIVITY_ID, (ArrayList) points);
           
            startActivity(i);
        }
        
    }
    
    /**
     * Sends the next report-history page request; the answer arrives through the listener below.
     */
    private void getReport() {
        /** SETTING LISTENER FOR GET REPORT */
        GetReportListener listener = new GetReportListener() {
            @Override
            public void onReportListener(List<DstGetReportDetail> response,
                    String rawResponse, int errorCode) {
                
                // Only the parsed list is passed on; the raw response and error code are not used.
                onReportListenerImplementation(response);
            }
        };
        
        MyApplication.showProgressDialog(getActivity());
        getReport.getReport(listener);
        
        
    }
    /**
     * Merges a new page into the stored history: the scratch list is cleared, refilled with the
     * stored rows plus the new page, and written back. For example, 10 stored rows plus 10
     * returned gives 30 stored in total, and the footer stays. If 4 come back, the footer is
     * removed because a short page means no more data. An empty response shows a no-records
     * message and also removes the footer.
     */
    private void onReportListenerImplementation(List<DstGetReportDetail> response) {
        if (!response.isEmpty()) {
            transactionArrayForBillpayTrans.clear();
            transactionArrayForBillpayTrans.addAll(dhForBillpayTrans.getLocalTransactionDetails());
            transactionArrayForBillpayTrans.addAll(response);
            dhForBillpayTrans.setLocalTransactionDetails(transactionArrayForBillpayTrans);
            // Read before the new adapter is set, because setAdapter resets the scroll position.
            int currentPosition = listTransaction.getFirstVisiblePosition();
            myListAdapter = new MyListAdapterForTransation(getActivity(),
                    dhForBillpayTrans.getLocalTransactionDetails());
            listTransaction.setAdapter(myListAdapter);
            // Restores the view one row below the old first visible row; if row 5 was at the top,
            // row 6 is now.
            listTransaction.setSelectionFromTop(currentPosition + 1, 0);
            if(response.size()<10){
                listTransaction.removeFooterView(footerView);
                } 
            
        } else {
            MyApplication.showMsg(
                    getResources().getString(R.string.msg_no_record_found),
                    getActivity());
            listTransaction.removeFooterView(footerView);
        }
    }

    
    /**
     * Builds the refund history list the same way as the report history: optional paging footer,
     * adapter over the stored refund rows, and a confirmation before details.
     */
    private void settingRefundTransactionListForBillpayTrans() {
        
        
        // Ten is the page size: fewer stored rows means the first request already returned
        // everything, so no load-more button.
        if(dhForBillpayTrans.getLocalRefundTransactionDetails().size()>=10){
            footerView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.listview_footer, null, false);
            listTransaction.addFooterView(footerView);
            ((Button) footerView.findViewById(R.id.btnfooter)).setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    
                    strcurrentDateForBillpayTrans = refundTransSharePrefsBillpay.getString("CurrentDate", null);
                    strpreviousDateForBillpayTrans = refundTransSharePrefsBillpay.getString("PreviousDate", null);
                    // getCount includes the footer, so subtracting one gives the number of data
                    // rows, used as the offset: 10 rows plus the footer gives 11, so the offset is
                    // 10.
                    recordCounter = listTransaction.getCount() - 1;
                    
                    
                    getRefundReport = new GetRefundReport(getActivity(),strcurrentDateForBillpayTrans,strpreviousDateForBillpayTrans,recordCounter,"12","2");
                    getRefundReport();
                }
            });
            
        }
        
        // The footer must be added before setAdapter so the list wraps the adapter with room for
        // it.
        myListAdapterForRefundTransation = new MyListAdapterForRefundTransation(getActivity(),dhForBillpayTrans.getLocalRefundTransactionDetails());
        listTransaction.setAdapter(myListAdapterForRefundTransation);
        listTransaction.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                onItemClickImplementationForRefund(parent,position);
            }
            
            
        });
    }
    /**
     * Asks for confirmation, then opens the refund detail screen with the tapped row passed as a
     * Parcelable.
     */
    private void onItemClickImplementationForRefund(AdapterView<?> parent,int position) {
        final RefundTransaction refundTransactionForBillpayTrans  = (RefundTransaction) parent
                .getItemAtPosition(position);
        new AlertDialog.Builder(getActivity())
        .setTitle(getResources().getString(R.string.lbl_please_confirm))
        .setMessage(getResources().getString(R.string.msg_confirm_tranDetail))
        .setPositiveButton(getResources().getString(R.string.btn_yes),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("RefundTransObject", refundTransactionForBillpayTrans);
                        Intent i = new Intent(getmActivity(),
                                RefundReportDetailActivity.class);
                        i.putExtras(bundle);
                        // Started from the fragment so that request code 22 comes back to this
                        // fragment's onActivityResult.
                        startActivityForResult(i, 22);
                    }
                })
                .setNegativeButton(getResources().getString(R.string.btn_no),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
        
    }
    /**
     * Mirrors the refund setup, but reads the bill-pay preferences and requests report-history
     * pages.
     */
    private void settingProductHistoryListForBillpayTrans() {
        
        
        if(dhForBillpayTrans.getLocalTransactionDetails().size()>=10){
            footerView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.listview_footer, null, false);
            listTransaction.addFooterView(footerView);
            ((Button) footerView.findViewById(R.id.btnfooter)).setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    
                    strcurrentDateForBillpayTrans = billpaySharePrefs.getString("CurrentDate", null);
                    strpreviousDateForBillpayTrans = billpaySharePrefs.getString("PreviousDate", null);
                    recordCounter = listTransaction.getCount() - 1;
                    
                    
                    
                    // Same offset rule as the refund footer, with the report-specific literal
                    // arguments.
                    getReport = new GetReport(getActivity(),strcurrentDateForBillpayTrans,strpreviousDateForBillpayTrans,recordCounter,"24","2");
                    getReport();
                }
            });
            
        }
        myListAdapter = new MyListAdapterForTransation(getActivity(),dhForBillpayTrans.getLocalTransactionDetails());
        listTransaction.setAdapter(myListAdapter);
        listTransaction.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                    final int position, long id) {
                onItemClickImplementationForHistoryList(parent,position);
            }
        });
    }
    /**
     * Rows whose status is "Decline", matched regardless of case, only show a toast; any other
     * status asks for confirmation before a detailed report is requested.
     */
    private void onItemClickImplementationForHistoryList(AdapterView<?> parent,int position) {
        final DstGetReportDetail dstGetReportDetailForBillpayTrans = (DstGetReportDetail) parent
                .getItemAtPosition(position);
        if ("Decline".equalsIgnoreCase(dstGetReportDetailForBillpayTrans.getStatus())) {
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
                                                    getResources().getString(
                                                            R.string.btn_yes),
                                                            new DialogInterface.OnClickListener() {
                                                                public void onClick(
                                                                        DialogInterface dialog,
                                                                        int which) {
                                                                	MyApplication.showProgressDialog(getmActivity());
                                                                	// Passes this fragment, the condition JSON from the
                                                                	// arguments and the current row count to
                                                                	// GetDetailedReport, which fetches the printable
                                                                	// detail for the tapped row.
                                                                	new GetDetailedReport(BillpayTransactionListFragment.this,jObjConditionAsStringForBillpayTrans,listTransaction.getCount(),"2","BillPayGetReport").getDetailedPrintReport(dstGetReportDetailForBillpayTrans);
                                                                }
                                                            })
                                                            .setNegativeButton(
                                                                    getResources().getString(
                                                                            R.string.btn_no),
                                                                            new DialogInterface.OnClickListener() {
                                                                                public void onClick(DialogInterface dialog,
                                                                                        int which) {
                                                                                    dialog.dismiss();
                                                                                }
                                                                            }).show();
        }
        
        
    }
    
    /**
     * Refund counterpart of getReport: shows the progress dialog and sends the request with a
     * listener that merges the result.
     */
    private void getRefundReport() {
        /** SETTING LISTENER FOR GET REFUND REPORT */
        GetRefundReportListener listener = new GetRefundReportListener() {
            @Override
            public void onReportRefundListener(List<RefundTransaction> response,
                    String rawResponse, int errorCode) {
                
                onReportRefundListenerImplementation(response);
            }
        };
        
        MyApplication.showProgressDialog(getActivity());
        getRefundReport.getRefundReport(listener);
        
        
    }
    /**
     * Same merge rule as the report history: stored rows plus the new page are written back, the
     * adapter is rebuilt, and the footer is dropped on a short or empty page.
     */
    private void onReportRefundListenerImplementation(List<RefundTransaction> response) {
        if (!response.isEmpty()) {
            transactionRefundArrayForBillpayTrans.clear();
            transactionRefundArrayForBillpayTrans.addAll(dhForBillpayTrans.getLocalRefundTransactionDetails());
            transactionRefundArrayForBillpayTrans.addAll(response);
            dhForBillpayTrans.setLocalRefundTransactionDetails(transactionRefundArrayForBillpayTrans);
            int currentPosition = listTransaction.getFirstVisiblePosition();
            myListAdapterForRefundTransation = new MyListAdapterForRefundTransation(getActivity(),
                    dhForBillpayTrans.getLocalRefundTransactionDetails());
            listTransaction.setAdapter(myListAdapterForRefundTransation);
            listTransaction.setSelectionFromTop(currentPosition + 1, 0);
            if(response.size()<10){
                listTransaction.removeFooterView(footerView);
                }
        } else {
            MyApplication.showMsg(
                    getResources().getString(R.string.msg_no_record_found),
                    getActivity());
            listTransaction.removeFooterView(footerView);
        }
    }
    
    /**
     * Requires an arguments bundle; without one the first getString call throws.
     */
    private void findViewsAndIntentExtra() {
        Bundle arg = getArguments();
        fromForBillpayTrans = arg.getString("From");
        recordCounter = arg.getInt("Counter", 0);
        jObjConditionAsStringForBillpayTrans = arg.getString("JSONCONDITION_OBJECT");
        Log.d("DEBUG", "^^^^^^^^^^^ Record Counter===>" + recordCounter);
        
        cal = Calendar.getInstance();
        appContext = (MyApplication) getActivity().getApplicationContext();
        
        userInfo = dhForBillpayTrans.getUserInfo();
        // Each list type keeps its own preference file; both footer handlers read the
        // "CurrentDate" and "PreviousDate" keys from their own file.
        billpaySharePrefs = getActivity().getSharedPreferences("BILLPAY_PREFS", Context.MODE_PRIVATE);
        refundTransSharePrefsBillpay=getActivity().getSharedPreferences("REFUND_BILLPAY_PREFS", Context.MODE_PRIVATE);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {  
        super.onActivityResult(requestCode, resultCode, data);
        // Request 22 is the detail screen started from a row tap. Result 2 is forwarded to the
        // host, which then finishes. Result 7 rebuilds the history adapter from the stored rows.
        if (resultCode == 2 && requestCode == 22) {
            getmActivity().setResult(2);
            getmActivity().finish();
        } else if (resultCode == 7 && requestCode == 22) {
            myListAdapter = new MyListAdapterForTransation(getmActivity(), dhForBillpayTrans.getLocalTransactionDetails());
            listTransaction.setAdapter(myListAdapter);
        }
        
    }
    
    
}
