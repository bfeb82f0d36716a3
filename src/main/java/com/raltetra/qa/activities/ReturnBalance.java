/*
 * Flow: the OK button validates the amount and optional PIN, a confirmation dialog sends one
 * request through ResellerManager, and the listener routes the answer to a summary, a message or a
 * session renewal. SessionDialog gets the same listener field, so a renewed session comes back
 * through onReturnBalanceResponse, which stores the new session id and sends the request again.
 * The amount field is re-read when the request and the summary are built. It must keep the
 * validated value until the summary is closed and clearFields runs.
 */
package com.raltetra.qa.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltetra.qa.R;
import com.raltetra.qa.configuration.JSONConstants;
import com.raltetra.qa.dialogs.SessionDialog;
import com.raltetra.qa.entities.CommanRequestEntity;
import com.raltetra.qa.entities.SessionResponseEntity;
import com.raltetra.qa.entities.UserInfoEntity;
import com.raltetra.qa.interfaces.ResponseListener;
import com.raltetra.qa.managers.database.DatabaseManager;
import com.raltetra.qa.managers.reseller.ResellerManager;
import com.raltetra.qa.utils.AppPreferences;
import com.raltetra.qa.utils.GetBTPairedDevices;
import com.raltetra.qa.utils.MD5Generator;
import com.raltetra.qa.utils.UtilityManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Balance return, opened from the drawer by FragmentNavigator. The logged-in sales assistant
 * gives an amount of its balance back to its distributor through "DstAssistantBalanceReturn",
 * which names no account: the server takes the amount from the sender. Built like
 * AddBalanceAssistant: amount, description and, when set, the transaction PIN, a confirmation,
 * and a summary with the balance left that can be printed.
 */
public class ReturnBalance extends MainActivity implements View.OnClickListener {

    private static final String URL = "https://reseller.example/distributormobilerest/distributormobilerest";

    private EditText etAmount, etTransactionPin, etDescription;
    private Button btnOk;
    private LinearLayout llTranPin, llParenterror, llChilderror;
    /**
     * Replaced on each OK press by a fresh list from validateInput, so errors from an earlier
     * attempt never carry over.
     */
    private List<String> errorList = new ArrayList<String>();
    private AppPreferences preference;
    private DatabaseManager dh = MyApplication.getDatabaseManagerInstance();
    private ResellerManager resellerManager = ResellerManager.getInstance();
    private MD5Generator md5Generator = new MD5Generator();
    /**
     * Read once in onCreate; the transaction PIN check compares against the stored password in
     * this snapshot.
     */
    private UserInfoEntity userInfo;
    /**
     * Kept as a field so the session dialog can deliver its result to the same handler that
     * started the request.
     */
    private ResponseListener responseListenerForReturnBalance;
    /**
     * Held so onPause can dismiss whichever one is open.
     */
    private Dialog confirmationDialog, summaryDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.return_balance);
        preference = new AppPreferences(this);
        userInfo = dh.getUserInfo();
        UtilityManager.setActionbarForProduct(getString(R.string.lbl_salesAssistantbalancetransfer), null,
                getSupportActionBar(), this);

        llParenterror = (LinearLayout) findViewById(R.id.ll_error);
        llChilderror = (LinearLayout) findViewById(R.id.ll_child_error);
        llParenterror.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UtilityManager.slideUpAnimation(llParenterror, ReturnBalance.this);
            }
        });
        llTranPin = (LinearLayout) findViewById(R.id.ll_transactionpin);
        // The PIN row is shown only when the preference is on; validateInput checks the same flag,
        // so a hidden field is never required.
        llTranPin.setVisibility(preference.getTranPinState() ? View.VISIBLE : View.GONE);
        etAmount = (EditText) findViewById(R.id.etAmount);
        // No sign flag is set, so the keyboard offers digits and a decimal point only.
        // validateInput still rejects zero and text that does not parse.
        etAmount.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        etTransactionPin = (EditText) findViewById(R.id.etTransactionPin);
        etDescription = (EditText) findViewById(R.id.etDiscription);
        btnOk = (Button) findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        super.userTracker(getString(R.string.ga_salesassistant), getString(R.string.ga_salesassistant),
                getString(R.string.lbl_salesAssistantbalancetransfer), null);
    }

    @Override
    protected void onPause() {
        // Dismissing here keeps no dialog attached to the activity after it leaves the foreground.
        // A half-finished confirmation is simply dropped, and nothing is sent.
        if (confirmationDialog != null && confirmationDialog.isShowing())
            confirmationDialog.dismiss();
        if (summaryDialog != null && summaryDialog.isShowing())
            summaryDialog.dismiss();
        super.onPause();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // An open error panel is closed first.
        if (llParenterror.getVisibility() == View.VISIBLE)
            UtilityManager.slideUpAnimation(llParenterror, this);
        else
            finish();
    }

    @Override
    public void onClick(View v) {
        if (v == btnOk) {
            UtilityManager.hideSoftKeyboard(getBaseContext(), v);
            // The confirmation opens only when every check passes; otherwise the error panel
            // slides down and lists each message.
            errorList = validateInput();
            if (errorList.isEmpty()) {
                showConfirmation();
            } else {
                UtilityManager.slideDownAnimation(llParenterror, this);
                UtilityManager.errorFieldcreationSeatselect(this, llChilderror, errorList);
            }
        }
    }

    /**
     * Builds every error at once, not just the first. For example, an empty amount with a wrong
     * PIN gives two messages. "0" and "-1" both fail the <= 0 test, and "." throws
     * NumberFormatException and gets the same invalid-amount message.
     */
    private List<String> validateInput() {
        List<String> errors = new ArrayList<String>();
        String amount = etAmount.getText().toString().trim();
        if (amount.length() == 0) {
            errors.add(getString(R.string.msg_enter_amt));
        } else {
            try {
                if (Double.parseDouble(amount) <= 0)
                    errors.add(getString(R.string.msg_enter_valid_amt));
            } catch (NumberFormatException e) {
                errors.add(getString(R.string.msg_enter_valid_amt));
            }
        }
        if (preference.getTranPinState()) {
            String pin = etTransactionPin.getText().toString().trim();
            if (pin.length() == 0)
                errors.add(getString(R.string.lbl_enter_trans_pin));
            else if (!md5Generator.md5(pin).equals(userInfo.getTransactionPassword()))
                errors.add(getString(R.string.msg_invalid_trans_pin));
        }
        return errors;
    }

    private String getAmountText() {
        // Assumes validateInput has passed, since it parses without a guard. It rounds to two
        // places with a US decimal point whatever the device locale, so "12.5" becomes "12.50".
        return String.format(Locale.US, "%.2f", Double.parseDouble(etAmount.getText().toString().trim()));
    }

    private void showConfirmation() {
        confirmationDialog = new Dialog(this);
        confirmationDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        confirmationDialog.setContentView(R.layout.confirmation_layout);
        TextView tvConfirmationText = (TextView) confirmationDialog.findViewById(R.id.tvConfirmationText);
        // Shows the amount as it will be sent, already rounded to two decimals.
        tvConfirmationText.setText(getString(R.string.msg_confirm_return_balance, getAmountText()));
        ImageButton btnOkConfirmation = (ImageButton) confirmationDialog.findViewById(R.id.btn_Ok_confirmation);
        ImageButton btnCancelConfirmation = (ImageButton) confirmationDialog.findViewById(R.id.btn_Continue_confirmation);
        btnOkConfirmation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmationDialog.dismiss();
                // The progress dialog is shown before the request and dismissed either in the
                // listener or in the catch in returnBalance.
                MyApplication.showProgressDialog(ReturnBalance.this);
                returnBalance();
            }
        });
        btnCancelConfirmation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmationDialog.dismiss();
            }
        });
        confirmationDialog.show();
    }

    private void returnBalance() {
        try {
            responseListenerForReturnBalance = new ResponseListener() {
                @Override
                public void onResponse(Object response) {
                    MyApplication.dismissProgressDialog();
                    onReturnBalanceResponse(response);
                }
            };
            // The current time in milliseconds serves as the request's unique id, so a resend
            // after session renewal carries a new id and the new session id.
            CommanRequestEntity requestEntity = makeReturnBalanceRequestEntity(Calendar.getInstance().getTimeInMillis());
            resellerManager.getBalanceReturn(this, URL, responseListenerForReturnBalance, requestEntity);
        } catch (Exception e) {
            // If building or sending the request throws, the listener is never called, so the
            // progress dialog is closed here instead.
            MyApplication.dismissProgressDialog();
            Log.e("EXCEPTION", e.toString(), e);
        }
    }

    /**
     * The amount goes in cents, as for the balance transfers.
     */
    private CommanRequestEntity makeReturnBalanceRequestEntity(long requestUniqueId) {
        CommanRequestEntity requestEntity = MyApplication.getCommanRequestEntity(preference.getEncryptionKey(),
                preference.getTerminalNumber(), JSONConstants.AssistantBalanceReturn.METHODNAME, requestUniqueId,
                preference.getSessionId());
        try {
            JSONObject jObject = requestEntity.getJsonObject();
            // Converting from the two-decimal text first makes the cents match what the
            // confirmation showed. For example, "12.50" × 100 = 1250.0, which rounds to 1250 and
            // is sent as the string "1250".
            long amount = Math.round(Double.parseDouble(getAmountText()) * 100);
            jObject.put(JSONConstants.AssistantBalanceReturn.AMOUNT, Long.toString(amount));
            jObject.put(JSONConstants.AssistantBalanceReturn.DESC, etDescription.getText().toString().trim());
        } catch (JSONException e) {
            Log.e("EXCEPTION", e.toString(), e);
        }
        return requestEntity;
    }

    private void onReturnBalanceResponse(Object response) {
        try {
            if (response instanceof ResBalTransferResponseEntity) {
                ResBalTransferResponseEntity entity = (ResBalTransferResponseEntity) response;
                // An empty response code is reported as a lost connection; "000" counts as success
                // and opens the summary.
                if ("".equals(entity.getResponseCode())) {
                    MyApplication.showMsg(getString(R.string.msg_no_internet_conn), this);
                } else if (entity.getResponseCode().equals("000")) {
                    showSummary(entity.getBalance());
                } else if (entity.getResponseCode().equals(JSONConstants.SESSION_EXPIERD_1)
                        || entity.getResponseCode().equals(JSONConstants.SESSION_EXPIERD_2)) {
                    // The session dialog sends its SessionResponseEntity back through the same
                    // listener.
                    new SessionDialog(this, responseListenerForReturnBalance).show();
                } else {
                    MyApplication.showMsg(entity.getResponseDescription(), this);
                }
            } else if (response instanceof SessionResponseEntity) {
                SessionResponseEntity sessionResponseEntity = (SessionResponseEntity) response;
                if ("".equals(sessionResponseEntity.getResponseCode())) {
                    MyApplication.showMsg(getString(R.string.msg_no_internet_conn), this);
                } else if (sessionResponseEntity.getResponseCode().equals("000")) {
                    // The new session id is saved before the retry, so the rebuilt request reads
                    // it from preferences.
                    preference.setSessionId(sessionResponseEntity.getSessionId());
                    // The listener already dismissed the progress dialog, so it is shown again for
                    // the resent request.
                    MyApplication.showProgressDialog(this);
                    returnBalance();
                } else {
                    MyApplication.showMsg(sessionResponseEntity.getResponseDescription(), this);
                }
            }
        } catch (Exception e) {
            // Any failure while handling the answer only closes the progress dialog and is logged;
            // no message is shown.
            MyApplication.dismissProgressDialog();
            Log.e("EXCEPTION", e.toString(), e);
        }
    }

    /**
     * The balance comes back in cents and is shown in dollars.
     */
    private void showSummary(String balance) {
        String balanceText = balance;
        try {
            // If the balance does not parse, the raw text from the server is shown unchanged.
            // Otherwise, for example, "98765" / 100 gives "987.65".
            balanceText = String.format(Locale.US, "%.2f", Double.parseDouble(balance) / 100);
        } catch (Exception e) {
            Log.e("EXCEPTION", e.toString(), e);
        }
        summaryDialog = new Dialog(this);
        summaryDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        summaryDialog.setContentView(R.layout.balance_successful_msg);
        final TextView tvSummary = (TextView) summaryDialog.findViewById(R.id.tvSummaryText);
        // The amount is read again from the field, which still holds the submitted value because
        // the fields are cleared only when this dialog closes.
        tvSummary.setText(getString(R.string.msg_balance_returned, getAmountText(), balanceText));
        ImageButton btnOkSummary = (ImageButton) summaryDialog.findViewById(R.id.btn_Ok_Summary);
        ImageButton btnPrint = (ImageButton) summaryDialog.findViewById(R.id.btn_print);
        // Printing is offered only when the print preference is set.
        btnPrint.setEnabled(preference.getPrintFlag());
        btnOkSummary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                summaryDialog.dismiss();
                clearFields();
            }
        });
        btnPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                summaryDialog.dismiss();
                // The summary text is captured by the listener before the fields are cleared, so
                // clearing does not change what is printed.
                clearFields();
                // The whole summary text is passed under the "message" extra to the Bluetooth
                // device screen, which handles printing.
                startActivity(new Intent(ReturnBalance.this, GetBTPairedDevices.class)
                        .putExtra("message", tvSummary.getText().toString()));
            }
        });
        summaryDialog.show();
    }

    /**
     * The description and PIN are cleared too, so the next return starts from empty fields.
     */
    private void clearFields() {
        etAmount.setText("");
        etTransactionPin.setText("");
        etDescription.setText("");
    }
}
