/*
 * Shows a list of either stored remittance transactions or stored refund transactions, depending
 * on the host activity's getFrom() value. It also lets the user page in more records from the
 * server and open one record's details. onActivityCreated loads the arguments and preferences,
 * then fills the list from the shared DatabaseManager. The footer button builds a report request
 * from the saved date range and the number of rows shown, and the listener merges the returned
 * page into the stored list and rebuilds the adapter. Tapping a row asks for confirmation before
 * showing details, and onActivityResult reacts to the detail screen's result codes.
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
 * <li>This Fragment represents View for TransactionList screen.</li>
 */
public class IRTransactionListFragment extends BaseFragmentForTransactionHistory {

    private View rootViewForIRTrans;
    ListView listTransactionForIRTrans;
    View footerView;
    String authKeyForIRTrans, confirmationCodeForIRTrans, vendorAuditIDForIRTrans, refundIDForIRTrans;
    Handler handlerForIRTrans = new Handler();
    String strcurrentDateForIRTrans, strpreviousDateForIRTrans, requestIDForIRTrans,
            referenceNumberForIRTrans, productInfoForIRTrans, fromAniForIRTrans;
    MyListAdapterForTransation myListAdapter;
    ProgressDialog pd = null;
    MyApplication appContext;
    Calendar calForIRTrans;
    UserInfoEntity userInfoForIRTrans;
    /**
     * Shared store for both lists: the setting methods read from it, and the paging callbacks
     * write merged lists back into it.
     */
    DatabaseManager dhForIrTrans = MyApplication
            .getDatabaseManagerInstance();
    String topUpValueForIRTrans, topupDataForIRTrans,
            topUpValueResForIRTrans, fromEmailForIRTrans,
            transactionResponseDescriptionForIRTrans,
            transactionResponseCodeForIRTrans, requestTimeForIRTrans,
            topUpValueProForIRTrans, notificationDataForIRTrans,
            responseForIRTrans, refundStatusForIRTrans,
            methodNameForIRTrans = null;
    List<String> productForIRTrans;
    SharedPreferences irSharePrefs,refundTransSharePrefsIR;
    MyListAdapterForRefundTransation myListAdapterForRefundTransationForIRTrans;
    GetReport getReportForIRTrans = new GetReport();
    GetRefundReport getRefundReportForIRTrans = new GetRefundReport();
    String fromForIRTrans = null;
    /**
     * Starts as the "Counter" argument; each footer click overwrites it with the number of data
     * rows shown before the next page is requested.
     */
    int recordCounter;
    /**
     * Scratch lists used to join the stored rows with a new page before writing the result back to
     * the database manager; each merge clears them first.
     */
    List<DstGetReportDetail> transactionArrayForIRTrans = new ArrayList<DstGetReportDetail>();
    List<RefundTransaction> transactionRefundArrayForIRTrans = new ArrayList<RefundTransaction>();

    /**
     * Condition string from the fragment arguments, passed unchanged to the detailed report
     * request.
     */
    String jObjConditionAsStringForIRTrans;
    private static final String TRANSACTIONLIST_ACTIVITY_ID = "transactionlist-activity-tab";
    /**
     * Limits the showcase hint to one start per fragment instance.
     */
    private boolean showDemo = true;

    /**
     * Reports a screen event through the host activity's tracker, using the remittance category
     * and this fragment's label.
     */
    public void onCreate(Bundle savedInstanceStateForDashBoard) {
        super.onCreate(savedInstanceStateForDashBoard);
        getmActivity().userTracker(getString(R.string.ga_remittance), getString(R.string.ga_ir_trans_list_frag), getString(R.string.ga_ir_trans_list_frag), null);
    }

    public View onCreateView(LayoutInflater inflaterForDashBoard, ViewGroup container, Bundle savedInstanceStateForDashBoard) {
        setHasOptionsMenu(true);
        // The root view is kept in a field because onActivityCreated looks up the list through it
        // later; the footer button is looked up from footerView instead.
        return rootViewForIRTrans = inflaterForDashBoard.inflate(
                R.layout.transaction_list, container, false);

    }

    /**
     * Order matters: findViewsAndIntentExtra loads the preferences that the footer click handlers
     * later read, and the list field must be bound before either setting method adds a footer and
     * adapter to it.
     */
    public void onActivityCreated(Bundle savedInstanceStateForDashBoard) {
        super.onActivityCreated(savedInstanceStateForDashBoard);
        findViewsAndIntentExtra();
        listTransactionForIRTrans = (ListView) rootViewForIRTrans.findViewById(R.id.list_transactionList);
        getmActivity().getmSlidingLayer().setVisibility(View.VISIBLE);
        getmActivity().getMainLayoutForHandleIr().setVisibility(View.VISIBLE);

        // The list mode comes from the host activity, not from the "From" argument; any other
        // value leaves the list without an adapter or click handling.
        if (getmActivity().getFrom().equals("ProductHistory")) {
            settingProductHistoryList();
        } else if (getmActivity().getFrom().equals("RefundTransaction")) {
            settingRefundTransactionList();
        }

        // The showcase points at the main layout, so it is started half a second later on this
        // thread's looper rather than immediately.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                displayShowcaseForIRTrans();
            }
        }, 500L);
    }

    /**
     * Starts the demo activity with a single labeled point: the main layout with the swipe hint
     * and cue image. It runs only when the user has not chosen never-show-again for this screen id
     * and this instance has not shown it yet.
     */
    private void displayShowcaseForIRTrans() {
        if (!RoboDemo.isNeverShowAgain(getmActivity(), TRANSACTIONLIST_ACTIVITY_ID)
                && showDemo) {
            // Cleared before the demo starts, so a later call on this instance skips it.
            showDemo = false;
            List<LabeledPoint> points = new ArrayList<LabeledPoint>();

            points.add(new LabeledPoint(getmActivity().getMainLayoutForHandleIr(), 250, 0, getString(R.string.hint_swipe_report_list),
                    R.drawable.cue_tips_pullout));

            Intent intent = new Intent(getmActivity(), MainActivityDemoActivity.class);

            // points was created as an ArrayList, so this cast holds.
            RoboDemo.prepareDemoActivityIntent(intent, TRANSACTIONLIST_ACTIVITY_ID,
                    (ArrayList<LabeledPoint>) points);
            startActivity(intent);
        }
    }

    /**
     * Binds the list to the stored refund transactions. When at least ten are stored, it also adds
     * a footer button that requests the next page using the refund preferences.
     */
    private void settingRefundTransactionList() {


        //If a full page of transactions is stored, add a footer to load more records
        if (dhForIrTrans.getLocalRefundTransactionDetails().size() >= 10) {
            footerView = LayoutInflater.from(getActivity()).inflate(
                    R.layout.listview_footer, null, false);
            listTransactionForIRTrans.addFooterView(footerView);
            Button getNextRecord = (Button) footerView
                    .findViewById(R.id.btnfooter);

            getNextRecord.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {

                    // Date range saved in REFUND_IR_PREFS; either value is null if it was never
                    // saved.
                    strcurrentDateForIRTrans = refundTransSharePrefsIR.getString("CurrentDate", null);
                    strpreviousDateForIRTrans = refundTransSharePrefsIR.getString("PreviousDate", null);
                    // getCount includes the footer view, so subtracting one gives the data rows
                    // shown. For example, ten rows plus the footer count as 11 and give a counter
                    // of 10.
                    recordCounter = listTransactionForIRTrans.getCount() - 1;

                    // A fresh request replaces the field on each click, so getRefundReport always
                    // sends the current dates and counter.
                    getRefundReportForIRTrans =
                            new GetRefundReport(getActivity(),
                                    strcurrentDateForIRTrans,
                                    strpreviousDateForIRTrans,
                                    recordCounter, "12", "16");
                    getRefundReport();
                }
            });
        }

        myListAdapterForRefundTransationForIRTrans = new MyListAdapterForRefundTransation(getActivity(),
                dhForIrTrans.getLocalRefundTransactionDetails());
        listTransactionForIRTrans.setAdapter(myListAdapterForRefundTransationForIRTrans);
        listTransactionForIRTrans.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View arg1,
                                    int position, long arg3) {
                onItemClickImplementationForRefund(adapterView, position);
            }
        });

    }

    /**
     * Asks for confirmation before opening a refund row. Yes parcels the row under
     * "RefundTransObject" and starts the detail activity with request code 22, which
     * onActivityResult handles; No only dismisses the dialog.
     */
    private void onItemClickImplementationForRefund(AdapterView<?> adapterView, int position) {
        final RefundTransaction refundTransactionForIRTrans = (RefundTransaction) adapterView
                .getItemAtPosition(position);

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
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                Bundle mBundle = new Bundle();
                                mBundle.putParcelable("RefundTransObject", refundTransactionForIRTrans);
                                Intent intent = new Intent(
                                        getmActivity(),
                                        RefundReportDetailActivity.class);
                                intent.putExtras(mBundle);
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
     * Same flow as the refund list, but it uses the stored transaction details, IR_PREFS and
     * GetReport.
     */
    private void settingProductHistoryList() {

        //If a full page of transactions is stored, add a footer to load more records
        if (dhForIrTrans.getLocalTransactionDetails().size() >= 10) {
            footerView = LayoutInflater.from(getActivity()).inflate(
                    R.layout.listview_footer, null, false);
            listTransactionForIRTrans.addFooterView(footerView);
            Button getNextRecord = (Button) footerView
                    .findViewById(R.id.btnfooter);

            getNextRecord.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {

                    strcurrentDateForIRTrans = irSharePrefs.getString("CurrentDate", null);
                    strpreviousDateForIRTrans = irSharePrefs.getString("PreviousDate", null);
                    // Same derivation as the refund list: the list count minus the footer, such as
                    // 11 minus 1 giving 10.
                    recordCounter = listTransactionForIRTrans.getCount() - 1;

                    getReportForIRTrans =
                            new GetReport(getActivity(),
                                    strcurrentDateForIRTrans,
                                    strpreviousDateForIRTrans,
                                    recordCounter, "24", "16");

                    // Get more records from server
                    getReport();
                }
            });
        }

        myListAdapter = new MyListAdapterForTransation(getActivity(),
                dhForIrTrans.getLocalTransactionDetails());
        listTransactionForIRTrans.setAdapter(myListAdapter);
        listTransactionForIRTrans.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View arg1,
                                    int position, long arg3) {

                onItemClickImplementationForTransactionHistory(adapterView, position);

            }
        });
    }

    /**
     * Rows with a "Decline" status only show a toast. Other rows ask for confirmation, then
     * request the detailed report for that row.
     */
    private void onItemClickImplementationForTransactionHistory(AdapterView<?> adapterView, int position) {
        final DstGetReportDetail dstGetReportDetailForIRTrans = (DstGetReportDetail) adapterView
                .getItemAtPosition(position);

        // Putting the literal first means a null status does not throw; such a row goes to the
        // confirmation dialog.
        if ("Decline".equalsIgnoreCase(dstGetReportDetailForIRTrans.getStatus())) {
            Toast.makeText(getActivity(), getString(R.string.msg_decline_status), Toast.LENGTH_LONG).show();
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
                                public void onClick(DialogInterface dialog,
                                                    int which) {

                                    // The progress dialog is shown before the request starts.
                                    // GetDetailedReport receives this fragment, the condition
                                    // string from the arguments and the current list count,
                                    // including any footer.
                                    MyApplication.showProgressDialog(getmActivity());
                                    GetDetailedReport getDetailedReport =
                                            new GetDetailedReport(IRTransactionListFragment.this, jObjConditionAsStringForIRTrans,
                                                    listTransactionForIRTrans.getCount(), "16", "RemittanceGetReport");
                                    getDetailedReport.getDetailedPrintReport(dstGetReportDetailForIRTrans);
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

    }

    /**
     * Shows progress and runs the request held in getReportForIRTrans, which the footer click must
     * have rebuilt first. The listener ignores the condition string and vendor id and forwards
     * only the rows.
     */
    private void getReport() {

        GetReportListener getReportListener = new GetReportListener() {

            @Override
            public void onReportListener (List<DstGetReportDetail> Datalist, String jObjConditionAsString, int vendorId) {
                onReportListenerImplementation(Datalist);
            }
        };
        MyApplication.showProgressDialog(getActivity());
        getReportForIRTrans.getReport(getReportListener);
    }

    /**
     * Appends a returned page to the stored transactions. For example, 10 stored rows plus 10
     * returned give 20 stored rows and the footer stays; 10 plus 4 give 14, and the footer is
     * removed because a short page means there is no more to load. An empty page shows the
     * no-record message and also removes the footer.
     */
    private void onReportListenerImplementation(List<DstGetReportDetail> Datalist) {

        if (!Datalist.isEmpty()) {
            // Clearing first keeps pages merged earlier from being copied into the scratch list
            // twice.
            transactionArrayForIRTrans.clear();
            transactionArrayForIRTrans.addAll(dhForIrTrans.getLocalTransactionDetails());
            transactionArrayForIRTrans.addAll(Datalist);
            // After the merge, the database manager holds the full list that the next page extends
            // and that the new adapter reads.
            dhForIrTrans.setLocalTransactionDetails(transactionArrayForIRTrans);

            // Method to set data in List.
            int position = listTransactionForIRTrans.getFirstVisiblePosition();
            myListAdapter = new MyListAdapterForTransation(getActivity(),
                    dhForIrTrans.getLocalTransactionDetails());

            listTransactionForIRTrans.setAdapter(myListAdapter);
            listTransactionForIRTrans.setSelectionFromTop(position + 1, 0);

            if (Datalist.size() < 10) {
                listTransactionForIRTrans.removeFooterView(footerView);
            }

        } else {
            MyApplication.showMsg(
                    getResources().getString(R.string.msg_no_record_found),
                    getActivity());
            listTransactionForIRTrans.removeFooterView(footerView);
        }
    }

    /**
     * Refund counterpart of getReport: it shows progress and runs the request that the refund
     * footer click built, forwarding only the rows.
     */
    private void getRefundReport() {

        GetRefundReportListener getRefundReporttListener = new GetRefundReportListener() {

            @Override
            public void onReportRefundListener(List<RefundTransaction> Datalist, String jObjConditionAsString, int vendorId) {
                onReportRefundListenerImplementation(Datalist);
            }
        };
        MyApplication.showProgressDialog(getActivity());
        getRefundReportForIRTrans.getRefundReport(getRefundReporttListener);
    }

    /**
     * Refund counterpart of onReportListenerImplementation, with the same merge, scroll restore
     * and ten-row footer rule.
     */
    private void onReportRefundListenerImplementation(List<RefundTransaction> Datalist) {

        if (!Datalist.isEmpty()) {
            transactionRefundArrayForIRTrans.clear();
            transactionRefundArrayForIRTrans.addAll(dhForIrTrans.getLocalRefundTransactionDetails());
            transactionRefundArrayForIRTrans.addAll(Datalist);
            dhForIrTrans.setLocalRefundTransactionDetails(transactionRefundArrayForIRTrans);

            // Method to set data in List.
            int position = listTransactionForIRTrans.getFirstVisiblePosition();
            myListAdapterForRefundTransationForIRTrans = new MyListAdapterForRefundTransation(getActivity(),
                    dhForIrTrans.getLocalRefundTransactionDetails());

            listTransactionForIRTrans.setAdapter(myListAdapterForRefundTransationForIRTrans);
            listTransactionForIRTrans.setSelectionFromTop(position + 1, 0);

            if (Datalist.size() < 10) {
                listTransactionForIRTrans.removeFooterView(footerView);
            }

        } else {
            MyApplication.showMsg(
                    getResources().getString(R.string.msg_no_record_found),
                    getActivity());
            listTransactionForIRTrans.removeFooterView(footerView);
        }
    }


    /**
     * Reads the "From", "Counter" (default 0) and "JSONCONDITION_OBJECT" arguments, takes the user
     * info from the database manager and opens both preference files. Mode 0 is MODE_PRIVATE.
     */
    private void findViewsAndIntentExtra(){

        Bundle bundle = getArguments();
        fromForIRTrans = bundle.getString("From");
        recordCounter = bundle.getInt("Counter", 0);
        jObjConditionAsStringForIRTrans = bundle.getString("JSONCONDITION_OBJECT");

        Log.d("DEBUG", "^^^^^^^^^^^ Record Counter===>" + recordCounter);

        calForIRTrans = Calendar.getInstance();
        appContext = (MyApplication) getActivity().getApplicationContext();
        userInfoForIRTrans = dhForIrTrans.getUserInfo();

        // Fetching Remittance Shared Preferences
        irSharePrefs = getActivity().getSharedPreferences("IR_PREFS", 0);

        // Fetching Refund Remittance Shared Preferences
        refundTransSharePrefsIR = getActivity().getSharedPreferences("REFUND_IR_PREFS", 0);
    }


    /**
     * Only request code 22 is handled. Result 2 passes result 2 up to the host activity and closes
     * it. Result 7 rebuilds the transaction adapter from the stored details so the list reflects
     * them. Other codes change nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 2 && requestCode == 22) {
            getmActivity().setResult(2);
            getmActivity().finish();
        } else if (resultCode == 7 && requestCode == 22) {

            myListAdapter = new MyListAdapterForTransation(getmActivity(),
                    dhForIrTrans.getLocalTransactionDetails());
            listTransactionForIRTrans.setAdapter(myListAdapter);
        }
    }
}
