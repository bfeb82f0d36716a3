/*
 * Lets the user set a new login password and transaction PIN, checking both when OK is tapped and
 * comparing the password against the history returned by the database manager, then writing the
 * change on a background thread. checkForUsedpwd stores its results in isNewPassword and
 * dbpassword, and credentialsSub reads both later, so the checks must run before the write.
 * Results come back through handler, which updates the cached user info, closes the dialogs and
 * calls MyProducts.startButtonPayActivity. A flag of 1 makes the dialog non-cancelable and sends
 * Cancel to that same activity start.
 */
package com.raltetra.qa.dialogs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.raltetra.qa.R;
import com.raltetra.qa.activities.MyApplication;
import com.raltetra.qa.activities.MyProducts;
import com.raltetra.qa.managers.database.DatabaseManager;
import com.raltetra.qa.utils.MD5Generator;
import com.raltetra.qa.utils.UtilityManager;

import java.util.List;

public class ChangeTransactionPinAndPwd extends Dialog implements View.OnClickListener {

    // -------------Private Class Members
    private TextView dialogHeader = null;
    private EditText edtPwd = null;
    private EditText edtPin = null;
    private Button btnOk = null;
    private Button btnCancel = null;
    /**
     * Set by checkForUsedpwd: true only when the history holds exactly four entries and the new
     * password is not among them, in which case credentialsSub drops one entry before inserting.
     */
    private boolean isNewPassword = false;
    /**
     * History list loaded during validation and reused by credentialsSub, which deletes its first
     * element.
     */
    private List<String> dbpassword = null;
    private ProgressDialog pd = null;
    /**
     * Created with the looper of the thread that builds the dialog, so posted runnables run there
     * rather than on the worker thread.
     */
    private Handler handler = new Handler();
    private Context mContext = null;
    private MD5Generator mD5Generator = new MD5Generator();
    private int flag = 0;
    private DatabaseManager dh = MyApplication.getDatabaseManagerInstance();
    // -------------Reference of classes
    private MyProducts myProducts;

    // -------------Dialog constructor
    public ChangeTransactionPinAndPwd(Context mContext, int flag, MyProducts myProducts) {
        super(mContext);
        this.mContext = mContext;
        this.flag = flag;
        this.myProducts = myProducts;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.change_login_pin_pwd);

        // get instance of controls
        edtPwd = (EditText) findViewById(R.id.edt_new_pwd);
        edtPin = (EditText) findViewById(R.id.edt_new_pin);
        btnOk = (Button) findViewById(R.id.btn_ok);
        btnCancel = (Button) findViewById(R.id.btn_Cancel);
        dialogHeader = (TextView) findViewById(R.id.dialog_header);

        dialogHeader.setText(this.mContext.getResources().getString(R.string.lbl_change_login_pin_pwd));
        btnOk.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        Log.d("Flag", "" + flag);

        // With flag 1, Back and outside taps cannot close the dialog, and Cancel below starts the
        // pay activity instead of dismissing.
        if (flag == 1) {
            this.setCancelable(false);
        } else {
            this.setCancelable(true);
        }

    }

    @Override
    public void onClick(View v) {
        if (v == btnOk) {

            // Any exception thrown during validation or while starting the worker is only logged,
            // and the dialog stays open.
            try {
                onClickSub();
            } catch (Exception e) {
                Log.e("EXCEPTION", e.toString(), e);
            }
        } else if (v == btnCancel) {
            Log.e("Flaag", "" + flag);

            if (flag == 1) {
                myProducts.startButtonPayActivity();
            } else {
                dismiss();
            }

        }

    }

    private void onClickSub() {

        // Checks run in order and stop at the first failure, focusing the password field: empty,
        // trimmed length under 8, failing either UtilityManager check, then reuse. A 7-character
        // entry with spaces around it still fails the length check because it is trimmed first,
        // but the reuse check and the stored value use the untrimmed text.
        if ("".equals(edtPwd.getText().toString())) {

            edtPwd.requestFocus();
            MyApplication.showMsg(mContext.getResources().getString(R.string.msg_new_enter_password), mContext);

        } else if (edtPwd.getText().toString().length() > 0) {

            if (edtPwd.getText().toString().trim().length() < 8) {
                edtPwd.requestFocus();
                MyApplication.showMsg(mContext.getResources().getString(R.string.msg_plz_enter_min_n_cahracter), mContext);
            } else if (!UtilityManager.passWordNumberValidation(edtPwd.getText().toString())) {
                edtPwd.requestFocus();
                MyApplication.showMsg(mContext.getResources().getString(R.string.msg_plz_enter_numeric_password), mContext);
            } else if (!UtilityManager.passWordAlphabetValidation(edtPwd.getText().toString())) {
                edtPwd.requestFocus();
                MyApplication.showMsg(mContext.getResources().getString(R.string.msg_plz_enter_1alphabetic_password), mContext);
            } else if (checkForUsedpwd(edtPwd.getText().toString())) {
                edtPwd.requestFocus();
                edtPwd.setText("");
                Toast.makeText(mContext, mContext.getResources().getString(R.string.msg_new_enter_password_used), Toast.LENGTH_LONG).show();

            } else {

                elseManagement();

            }
        }

    }

    private void elseManagement() {
        if ("".equals(edtPin.getText().toString())) {
            edtPin.requestFocus();
            MyApplication.showMsg(mContext.getResources().getString(R.string.msg_enter_new_pin), mContext);
        } else if (edtPin.getText().toString().length() > 0 && edtPin.getText().toString().length() < 4) {
            edtPin.requestFocus();
            MyApplication.showMsg(mContext.getResources().getString(R.string.msg_plz_enter_transaction_pin_max4), mContext);
        } else {
            pd = ProgressDialog.show(mContext, null, mContext.getResources().getString(R.string.lbl_please_wait), true);
            pd.setContentView(R.layout.progress);
            Thread t = new Thread(credentials, "Change_Credentials");
            t.start();
        }

    }

    private boolean checkForUsedpwd(String strpwd) {
        dbpassword = dh.getDbPassword();
        Log.d("Dbstore password", "" + dbpassword.size());

        // Both branches return true when the password is already in the list and differ only in
        // isNewPassword. Example: four stored entries and an unseen password give false with
        // isNewPassword true, while three stored entries give false with isNewPassword false.
        if (dbpassword.size() == 4) {

            if (dbpassword.contains(strpwd)) {
                return true;

            } else {
                isNewPassword = true;
                return false;

            }

        } else {

            if (dbpassword.contains(strpwd)) {
                return true;

            } else {
                isNewPassword = false;
                return false;

            }
        }

    }

    /**
     * Called on the worker thread after a failed write; it posts the cleanup so that closing the
     * progress dialog and this dialog, and the toast with the exception message, run on the
     * handler's thread.
     */
    private void catchManagement(final Exception e) {

        handler.post(new Runnable() {
            @Override
            public void run() {
                if (pd.isShowing()) {
                    pd.dismiss();
                }
                dismiss();
                Toast.makeText(mContext, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

    }

    private void credentialsSub() {
        // Only the PIN is hashed with MD5; the login password is stored and cached as entered,
        // without trimming.
        final String transactionPassword = mD5Generator.md5(edtPin.getText().toString());
        final String loginPassword = edtPwd.getText().toString();
        final String notifyDate = UtilityManager.getNotifyDate();
        Log.e("Boolean", "" + isNewPassword);

        if (isNewPassword) {

            // With a full history, the first entry of the list loaded during validation is deleted
            // before the new password is added; otherwise the password is simply appended. Both
            // branches then update PIN, password and notify date.
            dh.deleteUsedpwd(dbpassword.get(0));
            dh.insertUsedPassword(loginPassword);
            dh.updateTranPin(transactionPassword);
            dh.updateLoginpwd(loginPassword);
            dh.updateNotifydate(notifyDate);
            Log.d("Updateed Value is length 4", "password updated");

        } else {

            dh.insertUsedPassword(loginPassword);
            dh.updateLoginpwd(loginPassword);
            dh.updateTranPin(transactionPassword);
            dh.updateNotifydate(notifyDate);

            Log.d("Updateed Value is length less tehen4", "password updated");
        }
        // The in-memory user info changes only after all database calls return, and the pay
        // activity starts after both dialogs are closed.
        handler.post(new Runnable() {
            @Override
            public void run() {
                dh.getUserInfo().setTransactionPassword(transactionPassword);
                dh.getUserInfo().setLoginPassword(loginPassword);
                dh.getUserInfo().setNotifydate(notifyDate);
                pd.dismiss();
                dismiss();
                Toast.makeText(mContext, mContext.getResources().getString(R.string.lbl_Credentials_changed_successfully), Toast.LENGTH_SHORT).show();
                myProducts.startButtonPayActivity();
            }
        });

    }

    /*
     * Function to control Password and transaction pin process
     */

    Runnable credentials = new Runnable() {

        @Override
        public void run() {
            try {
                credentialsSub();
            } catch (Exception e) {
                catchManagement(e);
                Log.e("EXCEPTION", e.toString(), e);
            }
        }

    };


}
