/*
 * Collects a transaction reference number, checks that it is not blank and asks the server for
 * matching report records. The host activity's shared error list collects validation messages,
 * which its error animation then shows. On a non-empty result, the records become the stored
 * transaction details and TransactionListForInquiryReport replaces the container, receiving the
 * reference and the returned condition string as arguments. An empty result only shows the
 * no-record message.
 */
package com.raltetra.qa.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.raltetra.qa.R;
import com.raltetra.qa.activities.MyApplication;
import com.raltetra.qa.activities.TransactionListForInquiryReport;
import com.raltetra.qa.entities.DstGetReportDetail;
import com.raltetra.qa.entities.TransactionReportEntity;
import com.raltetra.qa.interfaces.GetReportListener;
import com.raltetra.qa.utils.GetInqueryReport;
import com.raltetra.qa.utils.UtilityManager;

import java.util.List;

public class InquiryReportFragment extends BaseFragmentForTransactionHistory implements View.OnClickListener {


    /**
     * This placeholder is replaced in onActivityCreated by the host's entity for module "-101".
     */
    TransactionReportEntity transactionReportEntity = new TransactionReportEntity();
    private GetInqueryReport getSummaryReport;
    private EditText etRefNo;
    private Button btnOk;


    @Override
    public View onCreateView(LayoutInflater inflaterForOtherPayment, ViewGroup container,
                             Bundle savedInstanceStateForOtherPayment) {

        View rootView = inflaterForOtherPayment.inflate(R.layout.inquiry_report_fragment, container, false);
        init(rootView);
        return rootView;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getmActivity().userTracker(getString(R.string.ga_report), getString(R.string.ga_inquiry_report_frag), getString(R.string.ga_inquiry_report_frag), null);
    }

    private void init(View rootView) {

        etRefNo = (EditText) rootView.findViewById(R.id.etReferenceNumber);

        btnOk = (Button) rootView.findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(this);
    }

    /**
     * Clears the first-time flag on the current entity only when it is set.
     */
    public void getingStates() {
        if (transactionReportEntity.isFirstTime()) {
            transactionReportEntity.setFirstTime(false);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        transactionReportEntity = getmActivity().getTransactionReportEntityByModuleName("-101");

    }


    @Override
    public void onClick(View v) {


        // Hides the keyboard, empties the shared error list and then validates, so errors from an
        // earlier tap are not shown again.
        if (v == btnOk) {

            UtilityManager.hideSoftKeyboard(getmActivity(), v);
            getmActivity().getErrorList().clear();
            // validateinput adds to the activity's own list and returns it, so setErrorList gets
            // back that same list.
            getmActivity().setErrorList(validateinput());

            if (getmActivity().getErrorList().isEmpty() == true) {


                getmActivity().getmSlidingLayer().closeLayer(true);
                getReport();
            } else {
                getmActivity().errorListAnimation();
            }
        }


    }

    private List<String> validateinput() {

        // Input made only of spaces counts as empty.
        if (etRefNo.getText().toString().trim().length() == 0) {
            getmActivity().getErrorList().add(getmActivity().getResources().getString(R.string.msg_plz_enter_txReference));
            etRefNo.requestFocus();
        }
        return getmActivity().getErrorList();
    }


    private void getReport() {

        GetReportListener getReportListener = new GetReportListener() {

            @Override
            public void onReportListener(List<DstGetReportDetail> Datalist, String jObjConditionAsString, int vendorId) {
                onReportListenerImplementation(Datalist, jObjConditionAsString);
            }
        };

        MyApplication.showProgressDialog(getmActivity());
        // A new request is built on each call, using the reference text as typed without trimming;
        // "24", 0 and false are passed as they stand.
        getSummaryReport = new GetInqueryReport(getmActivity(), "24", etRefNo.getText().toString(), 0, false);
        getSummaryReport.getInqueryReport(getReportListener);

    }

    /**
     * Saves non-empty results in the shared database manager before swapping fragments, so the
     * list screen can read them from there.
     */
    private void onReportListenerImplementation(List<DstGetReportDetail> Datalist, String jObjConditionAsString) {
        if (!Datalist.isEmpty()) {

            MyApplication.getDatabaseManagerInstance().setLocalTransactionDetails(Datalist);

            TransactionListForInquiryReport transactionListForInquiryReport = new TransactionListForInquiryReport();

            Bundle mBundle = new Bundle();
            mBundle.putString("TXRef", etRefNo.getText().toString());
            mBundle.putString("JSONCONDITION_OBJECT", jObjConditionAsString);

            transactionListForInquiryReport.setArguments(mBundle);
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.parentContainerForInquiryForReport, transactionListForInquiryReport).commit();
            // Marks the drawer as no longer on its first showing once results are on screen.
            transactionReportEntity.setFirstTimeDrawer(false);

        } else {
            MyApplication.showMsg(
                    getResources().getString(R.string.msg_no_record_found),
                    getActivity());
        }

    }


}
