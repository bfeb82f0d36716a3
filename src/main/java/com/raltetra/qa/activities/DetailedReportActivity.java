/*
 * Shows the details of one transaction as a list of label and value rows, and can print them or
 * start a refund. init reads the intent extras and pulls every value from the report detail and
 * transaction detail objects of the shared DatabaseManager. It builds two parallel lists in a
 * fixed order: common fields, product rows chosen by the "ProductType" extra, amounts,
 * notification fields, status and response, then confirmation, refund and voucher rows.
 * LvInfoAdapter shows these lists. The print menu builds its own text from the same sources, using
 * a remittance layout when the module ID is "16", and passes it to GetBTPairedDevices. A refund
 * started from TransactionRefundDialog calls back into this activity, which appends refund rows,
 * changes the button and sets result code 7.
 */
package com.raltetra.qa.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.raltetra.qa.R;
import com.raltetra.qa.adapters.LvInfoAdapter;
import com.raltetra.qa.dialogs.TransactionRefundDialog;
import com.raltetra.qa.entities.DstGetReportDetail;
import com.raltetra.qa.entities.PinDetailsData;
import com.raltetra.qa.interfaces.ActivityHandlerListener;
import com.raltetra.qa.managers.database.DatabaseManager;
import com.raltetra.qa.utils.AppPreferences;
import com.raltetra.qa.utils.GetBTPairedDevices;
import com.raltetra.qa.utils.UtilityManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * Saved instance state is never read, so a recreated activity rebuilds every row from
 * databaseManager in init.
 */
public class DetailedReportActivity extends MainActivity {

    /**
     * Values of the "ProductType" extra that choose the product rows shown and printed; "TopUp" is
     * compared as a literal in the code.
     */
    private static final String WALLET_STRING = "Wallet";
    private static final String REMMITANCE_STRING = "Remmitance";
    private static final String VOUCHER_STRING = "Voucher";
    private static final String BILLPAY_STRING = "BillPay";
    /**
     * Prefixes for the debug log lines written while nested values are flattened.
     */
    private static final String DEBUG_KEYS = "~~~~~~~ key is ";
    private static final String DEBUG_VALUES = "~~~~~~~ value is ";
    /**
     * Dashed separator printed just above and just below the header line in both print layouts.
     */
    private static final String PRINT_LINE = "--------------------------------\n";
    private TextView productName;
    private TextView transactionStatus;
    /**
     * Taken from MyApplication when the activity is created; its local report detail and local
     * transaction detail supply every value shown or printed here.
     */
    private DatabaseManager databaseManager = MyApplication.getDatabaseManagerInstance();
    private ListView lvInfo;
    private View footerView;
    private Bundle bundle;
    private LvInfoAdapter adapter;
    /**
     * Read from the "ProductType" extra in init; if the extra is absent it is null, no product
     * branch matches, and headerMsg stays empty.
     */
    String productType;
    /**
     * The view total subtracts commission and the print total does not; all four are set once in
     * init, and the print methods read totamtPrint from that pass.
     */
    Double totalAmountView;
    Double totalAmountPrint;
    String totamtView;
    String totamtPrint;
    private AppPreferences preference;
    View v;
    /**
     * Starts empty and is set by the product fill methods; it titles the action bar and the
     * printed header, so both stay blank for an unknown product type.
     */
    String headerMsg = "";
    /**
     * Row labels and row values, kept the same length by adding to both at the same step, so a
     * label and its value share an index; init replaces both with fresh lists before filling them.
     */
    List<String> keysArrayList = new ArrayList<String>();
    List<String> valuesArrayList = new ArrayList<String>();
    private Button btnRefund;
    private ActivityHandlerListener activityHandlerListener;
    /**
     * Passed unchanged to TransactionRefundDialog, together with recordCountInListView.
     */
    private String jObjConditionAsString;
    private int recordCountInListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, because init looks up its views with findViewById.
        super.setContentView(R.layout.detail_report_layout);

        init();

    }

    private void init() {
        preference = new AppPreferences(this);
        // The intent must carry extras, or getExtras() returns null and the next line fails; a
        // missing "RecordInListView" reads as 0.
        jObjConditionAsString = getIntent().getStringExtra("JSONCONDITION_OBJECT");
        recordCountInListView = getIntent().getExtras().getInt("RecordInListView");

        productName = (TextView) findViewById(R.id.product_name);
        transactionStatus = (TextView) findViewById(R.id.transaction_status);
        lvInfo = (ListView) findViewById(R.id.lv_info);
        // The footer is inflated without a parent and added before setAdapter runs further down;
        // older ListView versions accept footers only before an adapter is set.
        footerView = LayoutInflater.from(DetailedReportActivity.this).inflate(R.layout.footer_view_for_detailed_report, null, false);
        lvInfo.addFooterView(footerView);

        btnRefund = (Button) findViewById(R.id.btnRefund);

        productName.setText(databaseManager.getLocalReportDetail().getProductDescription());
        Log.d("DEBUG", "" + (databaseManager.getLocalReportDetail().getSystemModuleID().equals("8") || databaseManager.getLocalReportDetail().getSystemModuleID().equals("16")));
        // Runs after transactionStatus and btnRefund are looked up, since it writes to both.
        btnRefundManagement();
        bundle = getIntent().getExtras();
        productType = bundle.getString("ProductType");
        // Labels come from a resource array, and the six values added next line up with its
        // entries by position, so that array and these six adds must stay in the same order.
        String topUpReportlabels[] = getResources().getStringArray(R.array.array_detailedTopReportlabels);
        keysArrayList = new ArrayList<>();
        valuesArrayList = new ArrayList<>();
        Collections.addAll(keysArrayList, topUpReportlabels);
        valuesArrayList.add(databaseManager.getLocalReportDetail().getRequestTime());
        valuesArrayList.add(databaseManager.getLocalReportDetail().getTrRequestID());
        valuesArrayList.add(databaseManager.getLocalReportDetail().getResellerName());
        // String concatenation turns a null first or last name into the text "null" instead of
        // failing.
        valuesArrayList.add(databaseManager.getLocalReportDetail().getfName() + " " + databaseManager.getLocalReportDetail().getlName());
        valuesArrayList.add(databaseManager.getLocalReportDetail().getSystemServiceName() + " (" + databaseManager.getLocalReportDetail().getSystemModuleName() + ")");
        valuesArrayList.add(databaseManager.getLocalReportDetail().getProductDescription());


        // Must run before the action bar is set, because it fills headerMsg; its product rows land
        // right after the six common rows.
        fillValueListFromProducts();
        // SET ACTIONBAR
        UtilityManager.setActionbarForProduct(headerMsg, null, DetailedReportActivity.this.getSupportActionBar(), this);

        // ---------------------- add amt info --------------------------------
        keysArrayList.add(getResources().getString(R.string.lbl_amt));
        // The face amount row is always shown; the surcharge and tax rows below appear only when
        // the value parses to more than zero.
        valuesArrayList.add(databaseManager.getLocalReportDetail().getFaceAmount());

        // Surcharge and tax must be numeric strings, because Double.parseDouble throws on anything
        // else (including null) and init would then fail.
        if (Double.parseDouble(databaseManager.getLocalReportDetail().getSurcharge()) > 0) {
            keysArrayList.add(getResources().getString(R.string.lbl_ConvenientFee));
            valuesArrayList.add(databaseManager.getLocalReportDetail().getSurcharge());
        }
        if (Double.parseDouble(databaseManager.getLocalReportDetail().getTax()) > 0) {
            keysArrayList.add(getResources().getString(R.string.lbl_tax));
            valuesArrayList.add(databaseManager.getLocalReportDetail().getTax());
        }
        // Commission is always shown on screen, though the printed layouts leave it out.
        keysArrayList.add(getResources().getString(R.string.lbl_comm));
        valuesArrayList.add(databaseManager.getLocalReportDetail().getCommission());

        // Worked example: face 10.00, surcharge 0.50, tax 0.20, commission 0.30 gives 10.00 + 0.50
        // + 0.20 - 0.30 = 10.40 for the screen.
        totalAmountView = Double.parseDouble(databaseManager.getLocalReportDetail().getFaceAmount()) + Double.parseDouble(databaseManager.getLocalReportDetail().getSurcharge()) + Double.parseDouble(databaseManager.getLocalReportDetail().getTax()) - Double.parseDouble(databaseManager.getLocalReportDetail().getCommission());
        totamtView = String.valueOf(UtilityManager.roundTwoDecimals(totalAmountView));
        // With the same inputs the print total is 10.70, because commission is not subtracted.
        totalAmountPrint = Double.parseDouble(databaseManager.getLocalReportDetail().getFaceAmount()) + Double.parseDouble(databaseManager.getLocalReportDetail().getSurcharge()) + Double.parseDouble(databaseManager.getLocalReportDetail().getTax());
        totamtPrint = String.valueOf(UtilityManager.roundTwoDecimals(totalAmountPrint));
        Log.d("DEBUG", "tax-" + Double.parseDouble(databaseManager.getLocalReportDetail().getTax()));
        Log.d("DEBUG", "Surcharge-" + Double.parseDouble(databaseManager.getLocalReportDetail().getSurcharge()));

        keysArrayList.add(getResources().getString(R.string.lbl_total_amt));
        valuesArrayList.add(totamtView);
        // Notification fields are appended after the total; entries whose value is blank after
        // trimming are skipped, so "  " adds no row.
        Map<String, String> remmitance_notificationmap = databaseManager.getLocalTransactionDetail().getNotificationSortedData();
        if (remmitance_notificationmap != null && !remmitance_notificationmap.isEmpty()) {
            // add info in key & value map
            for (String key : remmitance_notificationmap.keySet()) {
                String value = remmitance_notificationmap.get(key);
                Log.d("DEBUG", "Key is " + key);
                Log.d("DEBUG", "Value is " + value);
                if (value.toString().trim().length() > 0) {
                    keysArrayList.add(key);
                    valuesArrayList.add(value);
                }

            }
        }

        // Status, response code and response description rows are added in every case, in this
        // order.
        keysArrayList.add(getResources().getString(R.string.lbl_status));
        valuesArrayList.add(databaseManager.getLocalReportDetail().getStatus());

        keysArrayList.add(getResources().getString(R.string.lbl_resCode));
        valuesArrayList.add(databaseManager.getLocalTransactionDetail().getTransactionResponseCode());

        keysArrayList.add(getResources().getString(R.string.lbl_resDesc));
        valuesArrayList.add(databaseManager.getLocalTransactionDetail().getTransactionResponseDescription());

        // Confirmation, product info, refund and voucher rows follow the response rows.
        fillAdditionalDetailsForValueList();

        // The adapter is created only once all rows exist; later changes to the lists must be
        // followed by notifyDataSetChanged, as managementOfActivityHandler does.
        adapter = new LvInfoAdapter(this, keysArrayList, valuesArrayList);
        lvInfo.setAdapter(adapter);

    }

    /**
     * Appends, in this order, the confirmation code, product info (not for Wallet or Remmitance),
     * refund ID and status, and voucher rows.
     */
    private void fillAdditionalDetailsForValueList() {

        // A value is left out when it is null or the literal text "null"; an empty string still
        // adds a row with a blank value.
        if (databaseManager.getLocalTransactionDetail().getResponseConfirmationCode() != null && !"null".equals(databaseManager.getLocalTransactionDetail().getResponseConfirmationCode().toString())) {
            keysArrayList.add(getResources().getString(R.string.lbl_confirmation_code));
            valuesArrayList.add(databaseManager.getLocalTransactionDetail().getResponseConfirmationCode());
        }

        // Wallet and Remmitance products get no product info row on screen, although both print
        // layouts include it whenever it is present.
        if (!WALLET_STRING.equals(productType) && !REMMITANCE_STRING.equals(productType)) {

            if ((databaseManager.getLocalTransactionDetail().getProductInfo() != null && !"null".equals(databaseManager.getLocalTransactionDetail().getProductInfo().toString()))) {
                keysArrayList.add(getResources().getString(R.string.lbl_info));
                valuesArrayList.add(databaseManager.getLocalTransactionDetail().getProductInfo());

            }

        }

        // refund id and refund status
        fillAdditionalDetailsForValueListForRefundIdAndStatus();

        // voucher detail
        fillAdditionalDetailsForValueListForVoucher();

    }

    /**
     * Adds the refund ID and refund status from the report detail, each only when it is neither
     * null nor "null".
     */
    private void fillAdditionalDetailsForValueListForRefundIdAndStatus() {
        if (databaseManager.getLocalReportDetail().getRefundID() != null && !"null".equals(databaseManager.getLocalReportDetail().getRefundID().toString())) {
            keysArrayList.add(getResources().getString(R.string.lbl_refundID));
            valuesArrayList.add(databaseManager.getLocalReportDetail().getRefundID());
        }

        if (databaseManager.getLocalReportDetail().getRefundStatus() != null && !"null".equals(databaseManager.getLocalReportDetail().getRefundStatus().toString())) {
            keysArrayList.add(getResources().getString(R.string.lbl_refundStatus));
            valuesArrayList.add(databaseManager.getLocalReportDetail().getRefundStatus());
        }
    }

    private void fillAdditionalDetailsForValueListForVoucher() {
        if (VOUCHER_STRING.equals(productType)) {
            // Voucher rows need the response description to be exactly "Successful", which is a
            // different value from the report status "Success" that the refund button checks.
            if ("Successful".equals(databaseManager.getLocalTransactionDetail().getTransactionResponseDescription())) {
                List<HashMap<String, String>> voucherDetailArrayList = databaseManager.getLocalTransactionDetail().getVoucherPINDetailsPair();
                List<PinDetailsData> pinArrayList = databaseManager.getLocalTransactionDetail().getPinArrayList();

                // Each voucher starts with a heading row whose value is empty, then an optional
                // PIN row, then every entry of that voucher's map.
                for (int i = 0; i < voucherDetailArrayList.size(); i++) {
                    // The index is appended with no space, so the third voucher's heading is the
                    // label followed directly by "3"; the printed heading puts a space before the
                    // number.
                    keysArrayList.add(getResources().getString(R.string.lbl_voucher_details) + (i + 1));
                    valuesArrayList.add("");
                    // A PIN row is added only when pinArrayList has an entry at this index, so a
                    // shorter PIN list leaves later vouchers without one.
                    if (pinArrayList.size() > i) {
                        keysArrayList.add(pinArrayList.get(i).getKey());
                        valuesArrayList.add(pinArrayList.get(i).getValue());
                    }
                    Set<String> voucherNameKeys = voucherDetailArrayList.get(i).keySet();

                    // keySet() and values() of the same HashMap walk its entries in the same
                    // order, so keys[j] and values[j] belong to the same entry.
                    String[] keys = voucherNameKeys.toArray(new String[voucherNameKeys.size()]);
                    String[] values = voucherDetailArrayList.get(i).values().toArray(new String[voucherDetailArrayList.get(i).values().size()]);
                    for (int j = 0; j < keys.length; j++) {
                        keysArrayList.add(keys[j]);
                        valuesArrayList.add(values[j]);
                    }

                }
            }
        }
    }

    /**
     * Sets headerMsg and adds the product rows that come right after the six common rows; a
     * product type that matches no branch adds nothing.
     */
    private void fillValueListFromProducts() {

        if ("TopUp".equals(productType)) {
            headerMsg = getResources().getString(R.string.lbl_topup_transaction);
            // add info in key & value map
            Map<String, String> topup_additional_info = databaseManager.getLocalTransactionDetail().getFieldInfo();
            // Top-up field entries with a blank value after trimming are skipped, the same rule
            // used for notification fields.
            if (topup_additional_info != null && !topup_additional_info.isEmpty()) {
                for (String key : topup_additional_info.keySet()) {
                    String value = topup_additional_info.get(key);
                    Log.d("DEBUG", "Key is " + key);
                    Log.d("DEBUG", "Value is " + value);
                    if (value.toString().trim().length() > 0) {
                        keysArrayList.add(key);
                        valuesArrayList.add(value);
                    }

                }
            }
        } else if (BILLPAY_STRING.equals(productType) || REMMITANCE_STRING.equals(productType) || WALLET_STRING.equals(productType)) {
            // The sub method sets headerMsg itself for these three types.
            fillBillpayIRWalletSubMethod();
        } else if (VOUCHER_STRING.equals(productType)) {
            headerMsg = getResources().getString(R.string.lbl_voucher_transaction);
            // Voucher products get a quantity row here; their per-voucher rows are added later,
            // after the refund rows.
            keysArrayList.add(getResources().getString(R.string.lbl_quantity));
            valuesArrayList.add(databaseManager.getLocalTransactionDetail().getQuantity());
        }

    }

    /**
     * Picks the sorted data map for Remmitance, BillPay or Wallet, sets the matching header,
     * flattens any JSON-object values into comma-separated text, then appends every entry as a
     * row.
     */
    private void fillBillpayIRWalletSubMethod() {
        // The empty map is used only when productType is none of the three, which the caller never
        // allows.
        Map<String, String> billpay_additional_info = new HashMap<>();
        if (REMMITANCE_STRING.equals(productType)) {
            // add info in key & value map
            billpay_additional_info = databaseManager.getLocalTransactionDetail().getRemmitSortedData();
            headerMsg = getResources().getString(R.string.lbl_ir_transaction);
        } else if (BILLPAY_STRING.equals(productType)) {
            // add info in key & value map
            billpay_additional_info = databaseManager.getLocalTransactionDetail().getBillpaySortedData();
            headerMsg = getResources().getString(R.string.lbl_billpay_transaction);
        } else if (WALLET_STRING.equals(productType)) {
            // add info in key & value map
            billpay_additional_info = databaseManager.getLocalTransactionDetail().getWalletSortedData();
            headerMsg = getResources().getString(R.string.lbl_wallet_transaction);
        }

        Iterator<String> iterator = billpay_additional_info.keySet().iterator();
        try {

            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = billpay_additional_info.get(key);

                // Only values whose text begins with "{" are parsed as JSON; a value with leading
                // whitespace before the brace is kept as plain text.
                if (billpay_additional_info.get(key).toString().startsWith("{")) {
                    //creating object of type JSONObject and passing string value to its constructor
                    JSONObject jsonObject = new JSONObject(value);
                    Iterator<String> jsonIterator = jsonObject.keys();

                    StringBuilder values = new StringBuilder();
                    while (jsonIterator.hasNext()) {
                          /*retrieving key*/
                        String inner_key = jsonIterator.next();
                        /*retrieving value*/
                        String inner_value = jsonObject.getString(inner_key);
                        Log.d("DEBUG", DEBUG_KEYS + inner_key);
                        Log.d("DEBUG", DEBUG_VALUES + inner_value);
                        // Inner values are joined with commas and the inner keys are dropped; for
                        // example {"a":"1","b":"2"} becomes "1,2", in the order jsonObject.keys()
                        // returns them, with no trailing comma.
                        values.append(inner_value);
                        if (jsonIterator.hasNext()) {
                            values.append(",");
                        }

                    }
                    // Replaces the value under a key that is already present, so the key set being
                    // walked keeps its size while the loop runs.
                    billpay_additional_info.put(key, values.toString());
                    Log.d("DEBUG", DEBUG_KEYS + key);
                    Log.d("DEBUG", DEBUG_VALUES + values.toString());


                } else {
                    Log.d("DEBUG", DEBUG_KEYS + key);
                    Log.d("DEBUG", DEBUG_VALUES + value);
                    // Puts back the unchanged value, which leaves the map as it was.
                    billpay_additional_info.put(key, value);
                }

            }
            // Sits inside the try, so any failure while flattening adds none of this map's rows,
            // although headerMsg has already been set.
            fillList(billpay_additional_info);

        } catch (Exception e) {
            // The error is only logged; init continues with the amount rows.
            Log.e("EXCEPTION", e.toString(), e);
        }
    }

    /**
     * Appends every entry in the map's own iteration order; a null map adds nothing.
     */
    private void fillList(Map<String, String> billpay_additional_info) {
        if (billpay_additional_info != null) {
            for (Map.Entry<String, String> entry : billpay_additional_info.entrySet()) {
                String key = entry.getKey().toString();
                String value = entry.getValue().toString();
                keysArrayList.add(key);
                valuesArrayList.add(value);
            }
        }
    }

    private void btnRefundManagement() {
        // Only the exact status "Success" is shown in green and can offer a refund; every other
        // status is shown in red with the button hidden.
        if ("Success".equals(databaseManager.getLocalReportDetail().getStatus())) {
            transactionStatus.setText(databaseManager.getLocalReportDetail().getStatus());
            transactionStatus.setTextColor(getResources().getColor(R.color.green));

            // The refund ID counts as absent when it is null, the text "null" or empty; only then
            // is the button shown and wired to btnRefundonClick.
            if (databaseManager.getLocalReportDetail().getRefundID() == null || "null".equals(databaseManager.getLocalReportDetail().getRefundID().toString()) || databaseManager.getLocalReportDetail().getRefundID().toString().length() == 0) {
                btnRefund.setVisibility(View.VISIBLE);
                btnRefund.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        btnRefundonClick();
                    }
                });

            } else {
                // This is the exact opposite of the test above, so a refund already recorded hides
                // the button.
                if (databaseManager.getLocalReportDetail().getRefundID() != null && !"null".equals(databaseManager.getLocalReportDetail().getRefundID().toString()) && databaseManager.getLocalReportDetail().getRefundID().toString().length() > 0) {
                    // request is already initiated disable refund button
                    btnRefund.setVisibility(View.GONE);
                }


            }
        } else {
            transactionStatus.setText(databaseManager.getLocalReportDetail().getStatus());
            transactionStatus.setTextColor(getResources().getColor(R.color.red));
            btnRefund.setVisibility(View.GONE);
        }
    }


    /**
     * Maps the system module ID to the label passed to the refund dialog: "1" top-up, "2" billpay,
     * "8" wallet, "16" remittance; any other ID passes an empty string.
     */
    protected void btnRefundonClick() {
        String trnRequestId = databaseManager.getLocalReportDetail().getTrRequestID();
        String moduleType = "";

        String systemModuleID = databaseManager.getLocalReportDetail().getSystemModuleID();
        if ("1".equals(systemModuleID)) {
            moduleType = "Topup Report Detail"; // topup module
        } else if ("2".equals(systemModuleID)) {
            moduleType = "Billpay Report Detail"; // billpay module
        } else if ("8".equals(systemModuleID)) {
            moduleType = "Wallet Report Detail"; // wallet module
        } else if ("16".equals(systemModuleID)) {
            moduleType = "Remmitance Report Detail"; // remmitance module
        }

        // Stored in a field and handed to the dialog; when onActivityHandler is called, the
        // on-screen list and button are updated through managementOfActivityHandler.
        activityHandlerListener = new ActivityHandlerListener() {

            @Override
            public void onActivityHandler() {

                managementOfActivityHandler();

            }
        };

        // The request ID, module ID, condition JSON and record count all come from the report
        // detail or this activity's intent extras, without changes.
        new TransactionRefundDialog(DetailedReportActivity.this, trnRequestId, systemModuleID, jObjConditionAsString, moduleType, recordCountInListView, activityHandlerListener).show();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Records a report screen view through MainActivity's userTracker each time the activity
        // resumes.
        super.userTracker(getString(R.string.ga_report), getString(R.string.ga_detailed_report_activity), getString(R.string.ga_detailed_report_activity), null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The print item is inflated only when the print flag preference is set; returning true
        // still shows the menu when it has no items.
        if (preference.getPrintFlag()) {
            getMenuInflater().inflate(R.menu.print, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // menu_print can only be selected when the print menu was inflated; the home button takes
        // the same route as back, which finishes the activity.
        switch (item.getItemId()) {
            case R.id.menu_print:
                onMenuPrint();
                break;
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                // Items this activity does not handle go to MainActivity.
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    private void onMenuPrint() {
        // Module ID "16" selects the remittance print layout and every other ID the generic one; a
        // null module ID makes equals throw here.
        if (!databaseManager.getLocalReportDetail().getSystemModuleID().equals("16")) {
            printReport();
        } else {
            remmitPrintReport();
        }
    }

    /**
     * Builds the generic print text as header, common fields, product fields, then amounts and
     * status, and hands it to GetBTPairedDevices.
     */
    private void printReport() {

        String printData = "";
        printData += PRINT_LINE;
        // The header is indented by ten spaces and uses headerMsg as set in init.
        printData += "          " + headerMsg + "\n";
        printData += PRINT_LINE;

        printData = onOptionsItemSelectedFirstSubMethod(printData);

        printData = productPrintReport(printData);

        printData = onOptionsItemSelectedSecondSubMethod(printData);

        Log.d("DEBUG", "%%%%%%%% print data prepared, length " + printData.length());
        // The finished text goes to GetBTPairedDevices in the "message" extra; nothing else is
        // passed.
        Intent btConnecter = new Intent(this,
                GetBTPairedDevices.class);
        btConnecter.putExtra("message", printData);
        startActivity(btConnecter);
    }

    /**
     * Top-up, BillPay and Wallet products add their fields to the print text; Voucher adds
     * quantity and PINs; Remmitance adds nothing here, because its fields are printed only by the
     * module "16" layout.
     */
    private String productPrintReport(String printData) {
        if ("TopUp".equals(productType)) {
            printData = onOptionsItemSelectedTopupSubMethod(printData);
        } else if (BILLPAY_STRING.equals(productType) || WALLET_STRING.equals(productType)) {
            printData = onOptionsItemSelectedBillpaySubMethod(printData);
        } else if (VOUCHER_STRING.equals(productType)) {
            printData = onOptionsItemSelectedVoucherSubMethod(printData);
        }
        return printData;
    }

    /**
     * Adds the amount block and trailing fields: face amount, surcharge and tax when above zero,
     * the print total, notification fields, status, confirmation code and product info; unlike the
     * screen, it prints no commission, response code or response description.
     */
    private String onOptionsItemSelectedSecondSubMethod(String printData) {
        printData += (getResources().getString(R.string.lbl_amt))
                + " : " + databaseManager.getLocalReportDetail().getFaceAmount()
                + "\n\n";
        if (Double.parseDouble(databaseManager.getLocalReportDetail()
                .getSurcharge()) > 0) {
            printData += (getResources().getString(R.string.lbl_convenience_fee))
                    + " : " + databaseManager.getLocalReportDetail().getSurcharge()
                    + "\n\n";

        }
        if (Double.parseDouble(databaseManager.getLocalReportDetail()
                .getTax()) > 0) {
            printData += (getResources().getString(R.string.lbl_tax))
                    + " : " + databaseManager.getLocalReportDetail().getTax()
                    + "\n\n";
        }
        // Uses totamtPrint from init, which does not subtract commission.
        printData += (getResources().getString(R.string.lbl_total_amt))
                + " : " + totamtPrint + "\n\n";
        Map<String, String> remmitance_notificationmap = databaseManager
                .getLocalTransactionDetail().getNotificationSortedData();
        if (remmitance_notificationmap != null
                && !remmitance_notificationmap.isEmpty()) {
            // Blank notification values are skipped, as on screen.
            for (String key : remmitance_notificationmap.keySet()) {

                String value = remmitance_notificationmap.get(key);
                if (value.toString().trim().length() > 0) {
                    printData += (key + " : " + value + "\n\n");
                }

            }

        }
        printData += (getResources().getString(R.string.lbl_status))
                + " : " + databaseManager.getLocalReportDetail().getStatus()
                + "\n\n";

        printData = fillconfirmationCodeAndProductInfo(printData);
        return printData;
    }

    /**
     * Appends the confirmation code and product info when each is neither null nor "null"; product
     * info uses lbl_product_info instead of the screen's lbl_info and is printed for every product
     * type.
     */
    private String fillconfirmationCodeAndProductInfo(String printData) {
        if (databaseManager.getLocalTransactionDetail()
                .getResponseConfirmationCode() != null
                && !"null".equals(databaseManager.getLocalTransactionDetail()
                .getResponseConfirmationCode().toString())) {
            printData += (getResources().getString(R.string.lbl_confirmation_code))
                    + " : "
                    + databaseManager.getLocalTransactionDetail()
                    .getResponseConfirmationCode() + "\n\n";

        }
        if ((databaseManager.getLocalTransactionDetail().getProductInfo() != null && !"null"
                .equals(databaseManager.getLocalTransactionDetail()
                        .getProductInfo().toString()))) {
            printData += (getResources().getString(R.string.lbl_product_info))
                    + " : "
                    + databaseManager.getLocalTransactionDetail()
                    .getProductInfo() + "\n\n";

        }
        return printData;
    }

    /**
     * Prints the quantity, then one heading per voucher and its PIN pair when one exists at that
     * index; unlike the screen, it leaves out the per-voucher map entries and does not check for a
     * "Successful" description.
     */
    private String onOptionsItemSelectedVoucherSubMethod(String printData) {
        printData += (getResources().getString(R.string.lbl_quantity)) + " : "
                + databaseManager.getLocalTransactionDetail().getQuantity()
                + "\n";
        List<HashMap<String, String>> voucherDetailArrayList = databaseManager
                .getLocalTransactionDetail().getVoucherPINDetailsPair();
        List<PinDetailsData> pinArrayList = databaseManager
                .getLocalTransactionDetail().getPinArrayList();
        for (int i = 0; i < voucherDetailArrayList.size(); i++) {
            // The heading has a space before the number, for example the label followed by " 2"
            // for the second voucher.
            printData += ((getResources().getString(R.string.lbl_voucher_details))
                    + " " + (i + 1) + "\n\n");

            if (pinArrayList.size() > i) {
                printData += (pinArrayList.get(i).getKey()) + " : "
                        + pinArrayList.get(i).getValue() + "\n";
            }

        }
        return printData;
    }

    /**
     * Builds the print text from the billpay or wallet rows; the on-screen lists are left as they
     * are.
     */
    private String onOptionsItemSelectedBillpaySubMethod(String printData) {
        // Falls back to an empty map, so a product type other than BillPay or Wallet prints no
        // rows here.
        Map<String, String> billpay_additional_info = new HashMap<>();
        if (BILLPAY_STRING.equals(productType)) {
            // add info in key & value map
            billpay_additional_info = databaseManager
                    .getLocalTransactionDetail().getBillpaySortedData();

        } else if (WALLET_STRING.equals(productType)) {
            // add info in key & value map
            billpay_additional_info = databaseManager
                    .getLocalTransactionDetail().getWalletSortedData();
        }
        Iterator<String> iterator = billpay_additional_info.keySet().iterator();
        try {

            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = billpay_additional_info.get(key);

                // Flattens JSON-object values the same way as fillBillpayIRWalletSubMethod: inner
                // values joined by commas, inner keys dropped.
                if (billpay_additional_info.get(key).toString()
                        .startsWith("{")) {
                    // creating object of type JSONObject and passing string
                    // value to its constructor
                    JSONObject jsonObject = new JSONObject(value);
                    Iterator<String> jsonIterator = jsonObject.keys();

                    StringBuilder values = new StringBuilder();
                    while (jsonIterator.hasNext()) {
                        // retrieving key
                        String inner_key = jsonIterator.next();
                        // retrieving value
                        String inner_value = jsonObject
                                .getString(inner_key);
                        Log.d("DEBUG", DEBUG_KEYS
                                + inner_key);
                        Log.d("DEBUG", DEBUG_VALUES
                                + inner_value);
                        values.append(inner_value);
                        if (jsonIterator.hasNext()) {
                            values.append(",");
                        }

                    }
                    billpay_additional_info.put(key, values.toString());
                    Log.d("DEBUG", DEBUG_KEYS + key);
                    Log.d("DEBUG", DEBUG_VALUES
                            + values.toString());

                } else {
                    Log.d("DEBUG", DEBUG_KEYS + key);
                    Log.d("DEBUG", DEBUG_VALUES + value);
                    billpay_additional_info.put(key, value);
                }

            }

            // Rows are printed only after every value has been flattened, so a failure while
            // flattening leaves all of this map's rows out of the printout.
            if (billpay_additional_info != null) {
                for (Map.Entry<String, String> entry : billpay_additional_info
                        .entrySet()) {
                    String key = entry.getKey().toString();
                    String value = entry.getValue().toString();
                    printData += (key + " : " + value + "\n\n");
                }
            }
        } catch (Exception e) {
            // The error is only logged, and the text built so far is returned, so printing
            // continues without these rows.
            Log.e("EXCEPTION", e.toString(), e);
        }
        return printData;
    }

    /**
     * Prints top-up field entries in the map's order, skipping values that are blank after
     * trimming.
     */
    private String onOptionsItemSelectedTopupSubMethod(String printData) {
        Map<String, String> topup_additional_info = databaseManager
                .getLocalTransactionDetail().getFieldInfo();
        if (topup_additional_info != null
                && !topup_additional_info.isEmpty()) {
            for (String key : topup_additional_info.keySet()) {
                String value = topup_additional_info.get(key);
                if (value.toString().trim().length() > 0) {
                    printData += (key + " : " + value + "\n\n");
                }
            }
        }
        return printData;
    }

    /**
     * Prints the same six common fields as the first six screen rows, but with labels taken from
     * separate string resources.
     */
    private String onOptionsItemSelectedFirstSubMethod(String printData) {
        printData += getResources().getString(R.string.lbl_req_time) + " : "
                + databaseManager.getLocalReportDetail().getRequestTime()
                + "\n\n";
        printData += (getResources()
                .getString(R.string.lbl_requestid))
                + " : "
                + databaseManager.getLocalReportDetail().getTrRequestID()
                + "\n\n";
        printData += (getResources()
                .getString(R.string.lbl_shopName))
                + " : "
                + databaseManager.getLocalReportDetail().getResellerName()
                + "\n\n";
        printData += (getResources().getString(
                R.string.lbl_reseller_name))
                + " : "
                + databaseManager.getLocalReportDetail().getfName()
                + " "
                + databaseManager.getLocalReportDetail().getlName()
                + "\n\n";
        printData += getResources().getString(
                R.string.lbl_servicereport)
                + " : "
                + databaseManager.getLocalReportDetail()
                .getSystemServiceName()
                + " ("
                + databaseManager.getLocalReportDetail()
                .getSystemModuleName() + ")\n\n";

        printData += (getResources().getString(
                R.string.lbl_product_name))
                + " : "
                + databaseManager.getLocalReportDetail()
                .getProductDescription() + "\n\n";

        return printData;
    }

    /**
     * Remittance layout: start and end times in place of the request time, currency and exchange
     * rate, remittance fields, then the same amount block, notification, status, confirmation and
     * product info lines as the generic layout.
     */
    private void remmitPrintReport() {

        String printData = "";
        printData += PRINT_LINE;
        printData += "          " + headerMsg + "\n";
        printData += PRINT_LINE;

        printData = remmitPrintReportFirstSubMethod(printData);
        printData = remmitPrintReportSecondSubMethod(printData);

        printData += (getResources().getString(R.string.lbl_amt))
                + " : " + databaseManager.getLocalReportDetail().getFaceAmount()
                + "\n\n";
        if (Double.parseDouble(databaseManager.getLocalReportDetail()
                .getSurcharge()) > 0) {
            printData += (getResources().getString(R.string.lbl_convenience_fee))
                    + " : " + databaseManager.getLocalReportDetail().getSurcharge()
                    + "\n\n";

        }
        if (Double.parseDouble(databaseManager.getLocalReportDetail()
                .getTax()) > 0) {
            printData += (getResources().getString(R.string.lbl_tax))
                    + " : " + databaseManager.getLocalReportDetail().getTax()
                    + "\n\n";
        }

        // Uses totamtPrint, so commission is again left out of the printed total.
        printData += (getResources().getString(R.string.lbl_total_amt))
                + " : " + totamtPrint + "\n\n";

        // Notification fields are printed after the total, with blank values skipped.
        printData = remmitPrintReportForNotification(printData);

        printData += (getResources().getString(R.string.lbl_status))
                + " : " + databaseManager.getLocalReportDetail().getStatus()
                + "\n\n";

        if (databaseManager.getLocalTransactionDetail()
                .getResponseConfirmationCode() != null
                && !"null".equals(databaseManager.getLocalTransactionDetail()
                .getResponseConfirmationCode().toString())) {
            printData += (getResources().getString(R.string.lbl_confirmation_code))
                    + " : "
                    + databaseManager.getLocalTransactionDetail()
                    .getResponseConfirmationCode() + "\n\n";

        }

        if (databaseManager.getLocalTransactionDetail().getProductInfo() != null
                && !"null".equals(databaseManager
                .getLocalTransactionDetail().getProductInfo().toString())) {
            printData += (getResources().getString(
                    R.string.lbl_product_info))
                    + " : "
                    + databaseManager.getLocalTransactionDetail()
                    .getProductInfo() + "\n\n";

        }

        // Logs the full print text before handing it to GetBTPairedDevices in the "message" extra.
        Log.d("DEBUG", "%%%%%%%% " + "\n" + printData);
        Intent btConnecter = new Intent(this,
                GetBTPairedDevices.class);
        btConnecter.putExtra("message", printData);
        startActivity(btConnecter);
    }

    /**
     * Appends each notification entry whose value is not blank after trimming, in the map's
     * iteration order.
     */
    private String remmitPrintReportForNotification(String printData) {
        Map<String, String> remmitance_notificationmap = databaseManager
                .getLocalTransactionDetail().getNotificationSortedData();
        if (remmitance_notificationmap != null
                && !remmitance_notificationmap.isEmpty()) {
            // add info in key & value map
            for (String key : remmitance_notificationmap.keySet()) {

                String value = remmitance_notificationmap.get(key);

                if (value.toString().trim().length() > 0) {
                    printData += (key + " : " + value + "\n\n");
                }

            }
        }
        return printData;
    }

    /**
     * Starts the remittance text with request start and end times from the transaction detail,
     * then the request ID, shop, reseller, service and product, then currency and exchange rate.
     */
    private String remmitPrintReportFirstSubMethod(String printData) {
        printData += getResources().getString(R.string.lbl_req_start_time) + " : "
                + databaseManager.getLocalTransactionDetail()
                .getReqStartTime() + "\n\n";
        printData += getResources()
                .getString(R.string.lbl_req_end_time)
                + " : "
                + databaseManager.getLocalTransactionDetail()
                .getReqEndTime() + "\n\n";
        printData += (getResources()
                .getString(R.string.lbl_requestid))
                + " : "
                + databaseManager.getLocalReportDetail().getTrRequestID()
                + "\n\n";
        printData += (getResources()
                .getString(R.string.lbl_shopName))
                + " : "
                + databaseManager.getLocalReportDetail().getResellerName()
                + "\n\n";
        printData += (getResources().getString(
                R.string.lbl_reseller_name))
                + " : "
                + databaseManager.getLocalReportDetail().getfName()
                + " "
                + databaseManager.getLocalReportDetail().getlName()
                + "\n\n";
        printData += getResources().getString(
                R.string.lbl_servicereport)
                + " : "
                + databaseManager.getLocalReportDetail()
                .getSystemServiceName()
                + " ("
                + databaseManager.getLocalReportDetail()
                .getSystemModuleName() + ")\n\n";

        printData += (getResources().getString(
                R.string.lbl_product_name))
                + " : "
                + databaseManager.getLocalReportDetail()
                .getProductDescription() + "\n\n";

        printData += getResources().getString(R.string.lbl_currency)
                + " : "
                + databaseManager.getLocalTransactionDetail().getCurrency()
                + "\n\n";

        printData += getResources().getString(R.string.lbl_ExchangeRate) + " : "
                + databaseManager.getLocalTransactionDetail()
                .getProductExchangeRate() + "\n\n";
        return printData;
    }

    /**
     * Fields are added only when productType is "Remmitance". Module 16 with any other productType
     * prints the remittance layout without these extra fields. Like the billpay print path, this
     * leaves the on-screen lists as they are.
     */
    private String remmitPrintReportSecondSubMethod(String printData) {
        if (REMMITANCE_STRING.equals(productType)) {

            Map<String, String> remmittance_additional_info = databaseManager
                    .getLocalTransactionDetail().getRemmitSortedData();

            // Flattens JSON-object values into comma-joined inner values, the same as the billpay
            // print path.
            Iterator<String> iterator = remmittance_additional_info.keySet()
                    .iterator();
            try {

                while (iterator.hasNext()) {
                    String key = iterator.next();
                    String value = remmittance_additional_info.get(key);

                    if (remmittance_additional_info.get(key).toString()
                            .startsWith("{")) {
                        // creating object of type JSONObject and passing
                        // string value to its constructor
                        JSONObject jsonObject = new JSONObject(value);
                        Iterator<String> jsonIterator = jsonObject.keys();

                        StringBuilder values = new StringBuilder();
                        while (jsonIterator.hasNext()) {
                            // retrieving key
                            String inner_key = jsonIterator.next();
                            // retrieving value
                            String inner_value = jsonObject
                                    .getString(inner_key);
                            Log.d("DEBUG", DEBUG_KEYS
                                    + inner_key);
                            Log.d("DEBUG", DEBUG_VALUES
                                    + inner_value);
                            values.append(inner_value);
                            if (jsonIterator.hasNext()) {
                                values.append(",");
                            }

                        }
                        remmittance_additional_info.put(key, values
                                .toString());
                        Log.d("DEBUG", DEBUG_KEYS + key);
                        Log.d("DEBUG", DEBUG_VALUES
                                + values.toString());

                    } else {
                        Log.d("DEBUG", DEBUG_KEYS + key);
                        Log.d("DEBUG", DEBUG_VALUES + value);
                        remmittance_additional_info.put(key, value);
                    }

                }

                // A failure during flattening skips this loop, so none of the remittance fields
                // are printed.
                if (remmittance_additional_info != null) {
                    for (Map.Entry<String, String> entry : remmittance_additional_info
                            .entrySet()) {
                        String key = entry.getKey().toString();
                        String value = entry.getValue().toString();
                        printData += (key + " : " + value + "\n\n");
                    }
                }
            } catch (Exception e) {
                Log.e("EXCEPTION", e.toString(), e);
            }
        }
        return printData;
    }

    /**
     * Runs after a refund request has been started: shows a message, appends refund rows to the
     * visible list, relabels the button and sets the result code.
     */
    private void managementOfActivityHandler() {
        MyApplication.showMsg(getResources().getString(R.string.msg_refund_req_init_successfully), DetailedReportActivity.this);


        // The refund fields are read again from the report detail, and any rows are appended at
        // the end of the list, after the voucher rows.
        final DstGetReportDetail localReportDetail = databaseManager.getLocalReportDetail();
        // refund id and refund status
        if (localReportDetail.getRefundID() != null && !"null".equals(localReportDetail.getRefundID().toString())) {
            keysArrayList.add(getResources().getString(R.string.lbl_refundID));
            valuesArrayList.add(localReportDetail.getRefundID());
        }

        if (localReportDetail.getRefundStatus() != null && !"null".equals(localReportDetail.getRefundStatus().toString())) {
            keysArrayList.add(getResources().getString(R.string.lbl_refundStatus));
            // The refund status row shows the btn_req_initiated text, not the stored refund status
            // value.
            valuesArrayList.add(getResources().getString(R.string.btn_req_initiated));
        }
        // Needed because the adapter was given these lists in init and is not told about new rows
        // any other way.
        adapter.notifyDataSetChanged();

        btnRefund.setText(getResources().getString(R.string.btn_req_initiated));
        // The button stays visible with its new label but no longer responds to clicks.
        btnRefund.setClickable(false);

        // Result code 7 is returned to the activity that started this one when it finishes.
        setResult(7);
    }

    @Override
    public void onBackPressed() {
        // Back only finishes this activity; a result set by a refund is kept.
        finish();

    }

}
