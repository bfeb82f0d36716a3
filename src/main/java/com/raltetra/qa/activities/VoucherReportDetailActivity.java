/*
 * Shows the stored detail of one voucher transaction, offers a refund when it succeeded and has no
 * refund yet, and builds a plain-text receipt for printing. onCreate reads its values from
 * DatabaseManager's local report detail and transaction detail, copies them into fields, fills the
 * fixed rows, and hides rows whose value is zero or the text "null". It then appends dynamic rows
 * for field info, notification info and each voucher PIN. The refund button opens
 * TransactionRefundDialog with a listener whose callback, managementOfActivityHandler, updates the
 * refund rows and sets result code 7. The print menu item, shown only when the print preference is
 * on, reuses the same fields to build receipt text and hands it to GetBTPairedDevices.
 */
package com.raltetra.qa.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltetra.qa.R;
import com.raltetra.qa.dialogs.TransactionRefundDialog;
import com.raltetra.qa.entities.DstGetReportDetail;
import com.raltetra.qa.entities.PinDetailsData;
import com.raltetra.qa.interfaces.ActivityHandlerListener;
import com.raltetra.qa.managers.database.DatabaseManager;
import com.raltetra.qa.utils.AppPreferences;
import com.raltetra.qa.utils.GetBTPairedDevices;
import com.raltetra.qa.utils.UtilityManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * This Activity is used for VoucherReport Details which has options for print and refund.
 */

public class VoucherReportDetailActivity extends MainActivity {
    /**
     * Separator written above and below the receipt header and around the voucher section of the
     * printed text.
     */
    private static final String PRINT_LINE = "--------------------------------\n";
    /**
     * Single data source for the screen: getLocalReportDetail() and getLocalTransactionDetail()
     * must already hold the selected transaction before this activity starts, because onCreate
     * calls methods on both without null checks.
     */
    DatabaseManager databaseManager = MyApplication.getDatabaseManagerInstance();
    private TextView txtRequestTime, txtRequestID, txtService, txtShopName, txtResellerName,
            txtProuctName, txtPINQuantity, txtAmount,
            txtConvenienceFee, txtTax, txtTotalAmount,
            txtStatus, txtResponseCode, txtResponseDesc,
            txtConfirmationCode, txtRefundID, txtRefundStatus, txtCommission;
    private LinearLayout pinDetailsLinear, linearConvenienceFee, linearTax, linearRefundID, linearRefundStatus,
            linearTotalAmt, linearConfirmationCode, llFieldInfo, llNotificationInfo;
    private String reqTime, reqID, shopname, fName, lName, systemModuleName, systemServiceName,
            produtName, pinQuantity, amt, commission, customerMobile, customerEmail,
            status, responseCode, responseDescription, confirmationCode, jObjCondtionAsString,
            productInfo;
    /**
     * Two totals built from the same amounts: the view total subtracts commission, the print total
     * does not.
     */
    private Double totalAmountView, totalAmountPrint;
    /**
     * String forms of the two totals, set once in onCreate and reused by the screen and the
     * receipt.
     */
    private String totamtView, totamtPrint;
    /**
     * Indexed by voucher position: entry i here supplies the extra rows of voucher i, alongside
     * entry i of arrPINDetails, which supplies that voucher's main key/value row.
     */
    private List<HashMap<String, String>> arrPINVoucherDetails = new ArrayList<HashMap<String, String>>();
    private List<PinDetailsData> arrPINDetails = new ArrayList<PinDetailsData>();
    /**
     * Extra transaction fields shown in llFieldInfo; values that start with "{" are JSON objects
     * and get flattened before display.
     */
    private Map<String, String> fieldInfo;
    private View viewConvenienceFee, viewTax, viewRefundID, viewRefundStatus, viewTotalAmount, viewConfirmationCode;
    private Button btnRefund;
    private double convenienceFee, tax;
    private TextView productName, transactionStatus;
    private ActivityHandlerListener activityHandlerListener;
    private AppPreferences preference;
    /**
     * Passed to TransactionRefundDialog unchanged; this activity only reads it from the launching
     * intent.
     */
    private int recordCountInListView;
    private static final String DEBUG_KEYS = "~~~~~~~ key is ";
    private static final String DEBUG_VALUES = "~~~~~~~ value is ";
    /**
     * Shown in llNotificationInfo and printed on the receipt, skipping entries whose value is
     * blank.
     */
    private Map<String, String> notificationInfo;
    /**
     * Action-bar title, reused as the centred header line of the printed receipt.
     */
    private String tvheaderText = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.voucher_detail_report);
        preference = new AppPreferences(this);
        // Every view must be bound before refundManagement runs below, since it writes to
        // transactionStatus and btnRefund.
        pinDetailsLinear = (LinearLayout) findViewById(R.id.pinDetailsLinear);
        linearConvenienceFee = (LinearLayout) findViewById(R.id.ll_convenience_fee);
        linearTax = (LinearLayout) findViewById(R.id.ll_tax);
        linearConfirmationCode = (LinearLayout) findViewById(R.id.ll_confirmationCode);
        linearTotalAmt = (LinearLayout) findViewById(R.id.ll_total_amt);
        linearRefundID = (LinearLayout) findViewById(R.id.ll_refundID);
        linearRefundStatus = (LinearLayout) findViewById(R.id.ll_refundStatus);
        llFieldInfo = (LinearLayout) findViewById(R.id.ll_FieldInfo);
        llNotificationInfo = (LinearLayout) findViewById(R.id.ll_notificationInfo);
        productName = (TextView) findViewById(R.id.product_name);
        transactionStatus = (TextView) findViewById(R.id.transaction_status);
        productName.setText(databaseManager.getLocalReportDetail().getProductDescription());
        viewConvenienceFee = (View) findViewById(R.id.view_convenienceFee);
        viewTax = (View) findViewById(R.id.view_tax);
        viewConfirmationCode = (View) findViewById(R.id.view_ConfirmationCode);
        viewTotalAmount = (View) findViewById(R.id.view_totalAmount);
        viewRefundID = (View) findViewById(R.id.view_refundID);
        viewRefundStatus = (View) findViewById(R.id.view_refundStatus);
        btnRefund = (Button) findViewById(R.id.btnRefund);
        txtRequestTime = (TextView) findViewById(R.id.txtreqTime);
        txtRequestID = (TextView) findViewById(R.id.txtrequestID);
        txtShopName = (TextView) findViewById(R.id.txtShopName);
        txtResellerName = (TextView) findViewById(R.id.txtResellerName);
        txtService = (TextView) findViewById(R.id.txtservice);
        txtProuctName = (TextView) findViewById(R.id.txtProduct);
        txtPINQuantity = (TextView) findViewById(R.id.txtQuantity);
        txtAmount = (TextView) findViewById(R.id.txtAmount);
        txtConvenienceFee = (TextView) findViewById(R.id.txtConvenienceFee);
        txtTax = (TextView) findViewById(R.id.txtTax);
        txtCommission = (TextView) findViewById(R.id.txtCommission);
        txtTotalAmount = (TextView) findViewById(R.id.txtTotalAmt);
        txtStatus = (TextView) findViewById(R.id.txtStatus);
        txtResponseCode = (TextView) findViewById(R.id.txtResponseCode);
        txtResponseDesc = (TextView) findViewById(R.id.txtResponseDesc);
        txtConfirmationCode = (TextView) findViewById(R.id.txtConfirmationCode);
        txtRefundID = (TextView) findViewById(R.id.txtRefundID);
        txtRefundStatus = (TextView) findViewById(R.id.txtRefundStatus);
        // Both extras are forwarded to TransactionRefundDialog; getExtras() returns null when the
        // launching intent had no extras, so the caller must always supply RecordInListView.
        jObjCondtionAsString = getIntent().getStringExtra("JSONCONDITION_OBJECT");
        recordCountInListView = getIntent().getExtras().getInt("RecordInListView");
        reqTime = databaseManager.getLocalReportDetail().getRequestTime();
        reqID = databaseManager.getLocalReportDetail().getTrRequestID();
        shopname = databaseManager.getLocalReportDetail().getResellerName();
        fName = databaseManager.getLocalReportDetail().getfName();
        lName = databaseManager.getLocalReportDetail().getlName();
        systemServiceName = databaseManager.getLocalReportDetail().getSystemServiceName();
        systemModuleName = databaseManager.getLocalReportDetail().getSystemModuleName();
        produtName = databaseManager.getLocalReportDetail().getProductDescription();
        // Quantity, customer contact, response code, description, confirmation code, product info,
        // field info and notification data come from the transaction detail; names and amounts
        // come from the report detail.
        pinQuantity = databaseManager.getLocalTransactionDetail().getQuantity();
        amt = databaseManager.getLocalReportDetail().getFaceAmount();
        // Surcharge and tax must be numeric strings; Double.parseDouble throws on null or
        // non-numeric text, which would stop onCreate here.
        convenienceFee = Double.parseDouble(databaseManager.getLocalReportDetail().getSurcharge());
        tax = Double.parseDouble(databaseManager.getLocalReportDetail().getTax());
        commission = databaseManager.getLocalReportDetail().getCommission();
        customerMobile = databaseManager.getLocalTransactionDetail().getFromANI();
        customerEmail = databaseManager.getLocalTransactionDetail().getFromEmail();
        status = databaseManager.getLocalReportDetail().getStatus();
        responseCode = databaseManager.getLocalTransactionDetail().getTransactionResponseCode();
        responseDescription = databaseManager.getLocalTransactionDetail().getTransactionResponseDescription();
        confirmationCode = databaseManager.getLocalTransactionDetail().getResponseConfirmationCode();
        productInfo = databaseManager.getLocalTransactionDetail().getProductInfo();
        fieldInfo = databaseManager.getLocalTransactionDetail().getFieldInfo();
        notificationInfo = databaseManager.getLocalTransactionDetail().getNotificationSortedData();
        // Example: face 10.00, surcharge 0.50, tax 1.00, commission 0.30 gives 10.00 + 0.50 + 1.00
        // - 0.30 = 11.20, which is then passed through UtilityManager.roundTwoDecimals for
        // display.
        totalAmountView = Double.valueOf(Double.parseDouble(databaseManager.getLocalReportDetail().getFaceAmount())
                + Double.parseDouble(databaseManager.getLocalReportDetail().getSurcharge())
                + Double.parseDouble(databaseManager.getLocalReportDetail().getTax())
                - Double.parseDouble(databaseManager.getLocalReportDetail().getCommission()));
        String totalAmountView1 = UtilityManager.roundTwoDecimals(totalAmountView.doubleValue());
        totamtView = String.valueOf(totalAmountView1);

        // Same sum without the commission: with the numbers above this is 11.50, the figure the
        // printed receipt shows as its total.
        totalAmountPrint =Double.valueOf((Double.parseDouble(databaseManager.getLocalReportDetail().getFaceAmount())
                        + Double.parseDouble(databaseManager.getLocalReportDetail().getSurcharge())
                        + Double.parseDouble(databaseManager.getLocalReportDetail().getTax())));
        String totalAmountPrint1 = UtilityManager.roundTwoDecimals(totalAmountPrint.doubleValue());
        totamtPrint = String.valueOf(totalAmountPrint1);

        Log.d("DEBUG", "tax-" + Double.parseDouble(databaseManager.getLocalReportDetail().getTax()));
        Log.d("DEBUG", "Surcharge-" + Double.parseDouble(databaseManager.getLocalReportDetail().getSurcharge()));
        // These two lists drive the voucher cards on screen and the voucher section of the
        // receipt.
        arrPINVoucherDetails = databaseManager.getLocalTransactionDetail().getVoucherPINDetailsPair();
        arrPINDetails = databaseManager.getLocalTransactionDetail().getPinArrayList();
        // Runs after all views are bound; it colours the status header and decides whether the
        // refund button appears.
        refundManagement();
        tvheaderText = getResources().getString(R.string.lbl_voucher_transaction);
        UtilityManager.setActionbarForProduct(tvheaderText, null, getSupportActionBar(), this);
        txtRequestTime.setText(reqTime);
        txtRequestID.setText(reqID);
        txtShopName.setText(shopname);
        // A null first or last name shows as the text "null", because Java string concatenation
        // turns null into that text.
        txtResellerName.setText(fName + " " + lName);
        txtService.setText(systemServiceName + " (" + systemModuleName + ")");
        txtProuctName.setText(produtName);
        txtPINQuantity.setText(pinQuantity);
        // Field rows are only built when the map has entries; an empty or null map leaves
        // llFieldInfo unchanged.
        if (fieldInfo!= null && !fieldInfo.isEmpty()) {
            addFieldInfoInViewDynamically(fieldInfo);
        }
        txtAmount.setText(amt);
        // The fee is shown through String.valueOf, so 0.5 appears as "0.5" without rounding; zero
        // or a negative value hides both the row and its divider.
        if (convenienceFee > 0.0) {
            txtConvenienceFee.setText(String.valueOf(convenienceFee));
        } else {
            linearConvenienceFee.setVisibility(View.GONE);
            viewConvenienceFee.setVisibility(View.GONE);
        }
        if (tax > 0.0) {
            txtTax.setText(String.valueOf(tax));
        } else {
            linearTax.setVisibility(View.GONE);
            viewTax.setVisibility(View.GONE);
        }
        txtCommission.setText(commission);
        txtTotalAmount.setText(totamtView);
        // Notification rows are added only for a non-empty map; blank values are filtered inside
        // the helper.
        if (notificationInfo!= null && !notificationInfo.isEmpty()) {
            addNotificationInfoInViewDynamically(notificationInfo);
        }
        txtStatus.setText(status);
        txtResponseCode.setText(responseCode);
        txtResponseDesc.setText(responseDescription);
        // The literal text "null" is treated as a missing value, the same as a real null, here and
        // in the refund checks.
        if (confirmationCode != null && !"null".equals(confirmationCode)) {
            txtConfirmationCode.setText(confirmationCode);
        } else {
            linearConfirmationCode.setVisibility(View.GONE);
            viewConfirmationCode.setVisibility(View.GONE);
        }
        // Voucher cards are added last so they fill pinDetailsLinear after all fixed rows are set.
        refundIDStatusManagement();
        addTransactionViewDynamically();
    }

    /**
     * Shows the refund ID and refund status rows only when each value is non-empty and not the
     * text "null"; otherwise it hides the row and its divider. toString() is called on each getter
     * result, so both getters must return a non-null value.
     */
    private void refundIDStatusManagement() {
        if (!"null".equals(databaseManager.getLocalReportDetail().getRefundID().toString()) && databaseManager.getLocalReportDetail().getRefundID().toString().length() > 0) {
            txtRefundID.setText(databaseManager.getLocalReportDetail().getRefundID());
        } else {
            linearRefundID.setVisibility(View.GONE);
            viewRefundID.setVisibility(View.GONE);
        }
        if (!"null".equals(databaseManager.getLocalReportDetail().getRefundStatus().toString()) && databaseManager.getLocalReportDetail().getRefundStatus().toString().length() > 0) {
            txtRefundStatus.setText(databaseManager.getLocalReportDetail().getRefundStatus());
        } else {
            linearRefundStatus.setVisibility(View.GONE);
            viewRefundStatus.setVisibility(View.GONE);
        }
    }

    /**
     * The refund button is shown only when the status is exactly "Success" (case-sensitive) and no
     * refund ID exists yet; any other status turns the header red and hides the button. The
     * else-if branch is the exact opposite of the first check, so a recorded refund ID always
     * hides the button.
     */
    private void refundManagement() {
        if ("Success".equals(databaseManager.getLocalReportDetail().getStatus())) {
            transactionStatus.setText(databaseManager.getLocalReportDetail().getStatus());
            transactionStatus.setTextColor(getResources().getColor(R.color.green));
            if ("null".equals(databaseManager.getLocalReportDetail().getRefundID().toString()) || databaseManager.getLocalReportDetail().getRefundID().toString().length() == 0) {
                btnRefund.setVisibility(View.VISIBLE);
                btnRefund.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBtnRefund();
                    }
                });
            } else if (!"null".equals(databaseManager.getLocalReportDetail().getRefundID().toString()) && databaseManager.getLocalReportDetail().getRefundID().toString().length() > 0) {
                btnRefund.setVisibility(View.GONE);
            }
        } else {
            transactionStatus.setText(databaseManager.getLocalReportDetail().getStatus());
            transactionStatus.setTextColor(getResources().getColor(R.color.red));
            btnRefund.setVisibility(View.GONE);
        }
    }

    /**
     * A new listener is built on each click and passed to the dialog with the request ID, module
     * ID, condition JSON string, a source label and the list record count; the dialog decides when
     * to call it back.
     */
    private void onBtnRefund() {
        String systemModuleID = databaseManager.getLocalReportDetail().getSystemModuleID();
        activityHandlerListener = new ActivityHandlerListener() {
            @Override
            public void onActivityHandler() {
                managementOfActivityHandler();
            }
        };
        new TransactionRefundDialog(VoucherReportDetailActivity.this, databaseManager.getLocalReportDetail().getTrRequestID(), systemModuleID, jObjCondtionAsString, "Voucher Report Detail", recordCountInListView, activityHandlerListener).show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports this screen to the tracker inherited from MainActivity each time it becomes
        // visible, using the report category and the voucher-detail screen label.
        super.userTracker(getString(R.string.ga_report), getString(R.string.ga_voucher_report_detail_activity), getString(R.string.ga_voucher_report_detail_activity), null);
    }

    /**
     * Builds one card per entry of arrPINDetails, numbered from 1, holding that entry's key/value
     * row followed by the rows of the matching map in arrPINVoucherDetails. After all cards, a
     * single product-info row may be added.
     */
    private void addTransactionViewDynamically() {
        // Converts 10 dp to pixels for the gap above each card; at a display density of 2.0 this
        // yields 20 pixels.
        float marginTopPixel = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10.0F, getResources().getDisplayMetrics());

        LayoutInflater inflaterParent = LayoutInflater.from(this);
        for (int i = 0; i < arrPINDetails.size(); ++i) {
            // Inflating with a null parent drops the root layout parameters from the XML, so
            // explicit LayoutParams are passed to each addView call below.
            LinearLayout linearView = (LinearLayout) inflaterParent.inflate(R.layout.linerlayout_parent_row, null);
            TextView txtView = (TextView) linearView.findViewById(R.id.header);
            // The header number is the index plus one, so index 0 shows as "... 1".
            txtView.setText(getResources().getString(R.string.lbl_voucher_details)+" "+(i + 1));
            if(arrPINDetails.size()>=i) {
                LinearLayout innerLinearView = (LinearLayout) inflaterParent.inflate(R.layout.row_lv_voucher_report, null);
                TextView txtViewKey = (TextView) innerLinearView.findViewById(R.id.childKey);
                TextView txtViewValue = (TextView) innerLinearView.findViewById(R.id.childValue);

                txtViewKey.setText(arrPINDetails.get(i).getKey());
                txtViewValue.setText(arrPINDetails.get(i).getValue());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                linearView.addView(innerLinearView, params);
            }
            if (arrPINVoucherDetails != null && !arrPINVoucherDetails.isEmpty()) {
                // Keys and values are copied into two arrays and paired by position, which relies
                // on keySet() and values() of the same unchanged map iterating in the same order.
                Set<String> mySet = arrPINVoucherDetails.get(i).keySet();
                String[] KeyArray = mySet.toArray(new String[mySet.size()]);
                String[] ValueArray = arrPINVoucherDetails.get(i).values()
                        .toArray(new String[arrPINVoucherDetails.get(i).values().size()]);
                for (int k = 0; k < KeyArray.length; ++k) {
                    LinearLayout innerLinearView = (LinearLayout) inflaterParent.inflate(R.layout.row_lv_voucher_report, null);
                    TextView txtViewKey = (TextView) innerLinearView.findViewById(R.id.childKey);
                    TextView txtViewValue = (TextView) innerLinearView.findViewById(R.id.childValue);

                    txtViewKey.setText(KeyArray[k]);
                    txtViewValue.setText(ValueArray[k]);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    linearView.addView(innerLinearView, params);
                }
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Only the voucher cards get the top margin; the product-info row added below is
            // attached without one.
            params.setMargins(0, (int) marginTopPixel, 0, 0);
            pinDetailsLinear.addView(linearView, params);
        }
        // The product-info row is added once, after all cards, and only when the text is non-empty
        // and not "null".
        if (productInfo != null && productInfo.length() > 0 && !"null".equals(productInfo)) {
            LinearLayout linearView = (LinearLayout) inflaterParent.inflate(R.layout.row_lv_voucher_report, null);
            TextView txtViewKey = (TextView) linearView.findViewById(R.id.childKey);
            TextView txtViewValue = (TextView) linearView.findViewById(R.id.childValue);
            txtViewKey.setText(getResources().getString(R.string.lbl_info));
            txtViewValue.setText(productInfo);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            pinDetailsLinear.addView(linearView, params);
        }
    }

    /**
     * Adds one row per notification entry in the map's key order, skipping any value that is empty
     * or only whitespace.
     */
    private void addNotificationInfoInViewDynamically(Map<String, String> notificationInfo) {
        LayoutInflater inflaterParent = LayoutInflater.from(this);
        for (String output : notificationInfo.keySet()) {
            LinearLayout linearView = (LinearLayout) inflaterParent.inflate(R.layout.row_lv_voucher_report, null);
            String key = output;
            String value = notificationInfo.get(key);
            Log.d("DEBUG", "Key is " + key);
            Log.d("DEBUG", "Value is " + value);
            TextView txtViewKey = (TextView) linearView.findViewById(R.id.childKey);
            TextView txtViewValue = (TextView) linearView.findViewById(R.id.childValue);
            if (value.toString().trim().length() > 0) {
                txtViewKey.setText(key);
                txtViewValue.setText(value);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                llNotificationInfo.addView(linearView, params);
            }
        }
    }

    /**
     * Works in two passes over the map: the first replaces each value that starts with "{" by its
     * JSON values joined with commas, the second adds a row per entry to llFieldInfo. Example:
     * {"a":"x","b":"y"} becomes "x,y", in the order JSONObject.keys() returns.
     */
    private void addFieldInfoInViewDynamically(Map<String, String> fieldInfo) {
        LayoutInflater inflaterParent = LayoutInflater.from(this);
        try {
            Iterator it = fieldInfo.keySet().iterator();
            while (it.hasNext()) {
                String key = (String) it.next();
                String value = fieldInfo.get(key);
                // JSON is detected only by a leading "{", so a value with leading spaces or a JSON
                // array is shown as plain text.
                if (fieldInfo.get(key).startsWith("{")) {
                    JSONObject json = new JSONObject(value);
                    Iterator<String> keys = json.keys();
                    StringBuilder sb = new StringBuilder();
                    while (keys.hasNext()) {
                        String k = keys.next();
                        String v = json.getString(k);
                        Log.d("DEBUG", DEBUG_KEYS + k);
                        Log.d("DEBUG", DEBUG_VALUES + v);
                        sb.append(v);
                        if (keys.hasNext()) {
                            sb.append(",");
                        }
                    }
                    // Replacing the value of a key already present adds no key, so the key set the
                    // iterator is walking stays the same. The flattened value is written into the
                    // map passed in.
                    fieldInfo.put(key, sb.toString());
                    Log.d("DEBUG", DEBUG_KEYS + key);
                    Log.d("DEBUG", DEBUG_VALUES + sb.toString());
                } else {
                    Log.d("DEBUG", DEBUG_KEYS + key);
                    Log.d("DEBUG", DEBUG_VALUES + value);
                    fieldInfo.put(key, value);
                }
            }
            if (fieldInfo != null) {
                Iterator fieldIterate = fieldInfo.entrySet().iterator();
                while (fieldIterate.hasNext()) {
                    Map.Entry pair = (Map.Entry) fieldIterate.next();
                    String key = pair.getKey().toString();
                    String value = pair.getValue().toString();
                    LinearLayout linearView = (LinearLayout) inflaterParent.inflate(R.layout.row_lv_voucher_report, null);
                    TextView txtViewKey = (TextView) linearView.findViewById(R.id.childKey);
                    TextView txtViewValue = (TextView) linearView.findViewById(R.id.childValue);
                    txtViewKey.setText(key);
                    txtViewValue.setText(value);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    llFieldInfo.addView(linearView, params);
                }
            }
        } catch (Exception ex) {
            Log.e("EXCEPTION", ex.toString(), ex);
        }
    }

    /**
     * Called through the listener handed to TransactionRefundDialog. It re-reads the report
     * detail, reveals whichever refund rows now have a value, and locks the refund button.
     */
    private void managementOfActivityHandler() {
        MyApplication.showMsg(getResources().getString(R.string.msg_refund_req_init_successfully), VoucherReportDetailActivity.this);
        DstGetReportDetail dstGetReportDetail = databaseManager.getLocalReportDetail();
        // Only a value other than null and the text "null" reveals the refund ID row; the status
        // text is set to the request-initiated label here too.
        if (dstGetReportDetail.getRefundID() != null && !"null".equals(dstGetReportDetail.getRefundID())) {
            linearRefundID.setVisibility(View.VISIBLE);
            viewRefundID.setVisibility(View.VISIBLE);
            txtRefundID.setText(dstGetReportDetail.getRefundID());
            txtRefundStatus.setText(getResources().getString(R.string.btn_req_initiated));
        }

        // Both branches write the same request-initiated label, so the status text is that label
        // whichever refund value is present.
        if (dstGetReportDetail.getRefundStatus() != null && !"null".equals(dstGetReportDetail.getRefundStatus())) {
            linearRefundStatus.setVisibility(View.VISIBLE);
            viewRefundStatus.setVisibility(View.VISIBLE);
            txtRefundStatus.setText(getResources().getString(R.string.btn_req_initiated));
        }
        // The button stays visible but is relabeled and made unclickable, so a second refund
        // cannot be started from this screen.
        btnRefund.setText(getResources().getString(R.string.btn_req_initiated));
        btnRefund.setClickable(false);
        // Result code 7 is delivered to whichever activity started this one for a result, and it
        // stays set when back finishes this activity.
        setResult(7);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The print item exists only when the print preference is on, so onPrintReport can only be
        // reached then.
        if (preference.getPrintFlag()) {
            // Inflate the menu; this adds items to the action bar if it is present.
            getMenuInflater().inflate(R.menu.print, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The action-bar home arrow acts like back, which here just finishes the activity.
            case android.R.id.home:
                this.onBackPressed();
                return true;

            case R.id.menu_print:
                onPrintReport();
                return true;
            default:
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the receipt as one string, in this order: header, request and product lines, field
     * info, vouchers between separators, amounts, notification lines, status, then confirmation
     * code and product info. The text is then handed to GetBTPairedDevices.
     */
    private void onPrintReport() {

        String output = PRINT_LINE;
        // The header title is indented with spaces; no other centring is applied.
        output += "          " + tvheaderText + "\n";
        output += PRINT_LINE;
        output += getResources().getString(R.string.lbl_req_time) + " : " + reqTime + "\n\n";
        output += getResources().getString(R.string.lbl_requestid) + " : " + reqID + "\n\n";
        output += getResources().getString(R.string.lbl_shopName) + " : " + shopname + "\n\n";
        output += getResources().getString(R.string.lbl_reseller_name) + " : " + fName + " " + lName + "\n\n";
        output += getResources().getString(R.string.lbl_servicereport) + " : " + systemServiceName + " (" + systemModuleName + ")\n\n";
        output += getResources().getString(R.string.lbl_product_name) + " : " + produtName + "\n\n";
        // This label is fixed English text, unlike the other labels, which come from string
        // resources.
        output += "Quantity : " + pinQuantity + "\n\n\n";
        // Field info is printed before the first voucher separator; a null field map adds nothing.
        output = fieldInfoManagement(output);
        output += PRINT_LINE;
        output = arrPINDetailsManagement(output);
        output += PRINT_LINE + "\n\n";
        output += getResources().getString(R.string.lbl_amt) + " : " + amt + "\n\n";
        // Fee and tax use the same greater-than-zero rule as the screen and print as raw doubles,
        // so 0.5 prints as "0.5".
        if (convenienceFee > 0.0) {
            output += getResources().getString(R.string.lbl_convenience_fee) + " : " + convenienceFee + "\n\n";
        }
        if (tax > 0.0) {
            output += getResources().getString(R.string.lbl_tax) + " : " + tax + "\n\n";
        }
        // The printed total includes no commission: the example amounts print 11.50, while the
        // screen shows 11.20.
        output += getResources().getString(R.string.lbl_total_amt) + " : " + totamtPrint + "\n\n";
        // Notification data is read again from the transaction detail rather than from the field,
        // and blank values are skipped as on screen.
        Map<String, String> notificationInfo = databaseManager.getLocalTransactionDetail().getNotificationSortedData();
        if (notificationInfo != null && !notificationInfo.isEmpty()) {
            Iterator it = notificationInfo.keySet().iterator();
            while (it.hasNext()) {
                String key = (String) it.next();
                String value = notificationInfo.get(key);
                if (value.toString().trim().length()>0) {
                    output += key + " : " + value + "\n\n";
                }
            }
        }
        output += getResources().getString(R.string.lbl_status) + " : " + status + "\n\n";
        output = reportForConfirmationCodeAndProductInfo(output);
        Log.d("DEBUG", "%%%%%%%% \n" + output);
        // The finished receipt text travels only as the "message" extra of this intent.
        Intent getBTPairedDeviceIntent = new Intent(VoucherReportDetailActivity.this, GetBTPairedDevices.class).putExtra("message", output);
        startActivity(getBTPairedDeviceIntent);
    }

    /**
     * Appends, for each voucher, a numbered heading, a separator, the main "key : value" line and
     * then the extra pairs of the matching map. The extra pairs use "key:value" without spaces and
     * are followed by four line breaks each.
     */
    private String arrPINDetailsManagement(String output) {
        Map<String, String> hm = new HashMap<String, String>();

        for (int i = 0; i < arrPINDetails.size(); ++i) {
            output += getResources().getString(R.string.lbl_voucher_details)+" "+(i + 1) +"\n\n";
            output += PRINT_LINE;
            if(arrPINDetails.size()>=i) {
                output += arrPINDetails.get(i).getKey() + " : " + arrPINDetails.get(i).getValue() + "\n";
            }
            if (arrPINVoucherDetails != null && !arrPINVoucherDetails.isEmpty()) {
                hm = arrPINVoucherDetails.get(i);
                Set<String> mySet = arrPINVoucherDetails.get(i).keySet();
                String[] KeyArray = mySet.toArray(new String[mySet.size()]);
                String[] ValueArray = arrPINVoucherDetails.get(i).values()
                        .toArray(new String[arrPINVoucherDetails.get(i).values().size()]);
                for (int k = 0; k < KeyArray.length; ++k) {
                    output += KeyArray[k] + ":" + ValueArray[k] + "\n\n\n\n";
                }
            }
        }
        return output;
    }

    /**
     * Re-reads the field-info map, flattens JSON-object values the same way the screen does, and
     * appends one "key : value" line per entry. A null map returns the input text unchanged.
     */
    private String fieldInfoManagement(String output) {
        String finalOutput = output;
        Map<String, String> fieldInfo = databaseManager.getLocalTransactionDetail().getFieldInfo();
        if (fieldInfo == null) {
            return finalOutput;
        }
        Iterator it = fieldInfo.keySet().iterator();
        try {
            while (it.hasNext()) {
                String key = (String) it.next();
                String value = fieldInfo.get(key);
                if (fieldInfo.get(key).startsWith("{")) {
                    JSONObject json = new JSONObject(value);
                    Iterator<String> keys = json.keys();
                    StringBuilder sb = new StringBuilder();
                    while (keys.hasNext()) {
                        String k = keys.next();
                        String v = json.getString(k);
                        Log.d("DEBUG", DEBUG_KEYS + k);
                        Log.d("DEBUG", DEBUG_VALUES + v);
                        sb.append(v);
                        if (keys.hasNext()) {
                            sb.append(",");
                        }
                    }
                    fieldInfo.put(key, sb.toString());
                    Log.d("DEBUG", DEBUG_KEYS + key);
                    Log.d("DEBUG", DEBUG_VALUES + sb.toString());
                } else {
                    Log.d("DEBUG", DEBUG_KEYS + key);
                    Log.d("DEBUG", DEBUG_VALUES + value);
                    fieldInfo.put(key, value);
                }
            }
            if (fieldInfo != null) {
                Iterator fieldIterate = fieldInfo.entrySet().iterator();
                while (fieldIterate.hasNext()) {
                    Map.Entry pair = (Map.Entry) fieldIterate.next();
                    String key = pair.getKey().toString();
                    String value = pair.getValue().toString();
                    finalOutput += key + " : " + value + "\n\n";
                }
            }

        } catch (Exception ex) {
            Log.e("EXCEPTION", ex.toString(), ex);
        }
        return finalOutput;
    }

    /**
     * The confirmation code is printed only when it is non-null and not "null". Product info needs
     * only the same two checks, so an empty string prints its label with an empty value, while on
     * screen empty product info adds no row.
     */
    private String reportForConfirmationCodeAndProductInfo(String output) {
        String finalOutput = output;
        if (confirmationCode != null && !"null".equals(confirmationCode)) {
            finalOutput += getResources().getString(R.string.lbl_confirmation_code) + " : " + confirmationCode + "\n\n";
        }
        if (productInfo != null && !"null".equals(productInfo)) {
            finalOutput += getResources().getString(R.string.lbl_product_info) + " : " + productInfo + "\n\n";
        }
        return finalOutput;
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
