/*
 * Shows the signed-in reseller's account details as a two-column list and can send them as a text
 * printout to a paired Bluetooth printer screen. onCreate seeds the label list from a string
 * array, shows a progress dialog and calls getMyAccountInfo, which posts a request whose response
 * comes back through a listener to onMyAccountInfoResponse. On a success code that handler first
 * stores level and type fields in the local database through setUserInfoDetails, then setResponse
 * appends values in a fixed order and binds the adapter. The label and value lists are shared
 * state that setResponse only appends to, so onActionRefresh must reset both before it asks again.
 */
package com.raltetra.qa.activities;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.ListView;

import com.raltetra.qa.R;
import com.raltetra.qa.adapters.MyAccountAdapter;
import com.raltetra.qa.dialogs.SessionDialog;
import com.raltetra.qa.entities.CommanRequestEntity;
import com.raltetra.qa.entities.MyAccountInfoEntity;
import com.raltetra.qa.entities.MyAccountInfoResponseEntity;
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
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONObject;

public class MyAccount extends MainActivity {

    /**
     * Shared reseller service manager that sends the account info request.
     */
    private ResellerManager resellerManager = ResellerManager.getInstance();
    private AppPreferences preference;
    ListView listMyAccountInfo;
    ImageView myAccountImage;
    MD5Generator md5Generator = new MD5Generator();
    /**
     * Static, so every instance of this screen shares the labels last loaded from the
     * array_myAccount resource.
     */
    private static String[] names;
    /**
     * Starts as an empty entity and is replaced by the server's entity in setResponse, so a print
     * made before any response uses the empty entity's getter values.
     */
    MyAccountInfoEntity myAccountInfo = new MyAccountInfoEntity();
    private UserInfoEntity userInfo = new UserInfoEntity();
    private ResponseListener responseListenerForMyAccountInfo;
    String firstName;
    String lastName;
    /**
     * Holds whichever extra key/value map setResponse is reading; its keys come out in the sorted
     * map's key order.
     */
    private SortedMap<String, String> mDataObject = new TreeMap<String, String>();
    private DatabaseManager dh = MyApplication.getDatabaseManagerInstance();

    /**
     * Row labels matched to valuesArrayList by position: the resource labels come first, followed
     * by any keys from the reseller maps.
     */
    private List<String> keysArrayList = new ArrayList<String>();
    /**
     * Row values, filled only in setResponse; the nth value is shown beside the nth label.
     */
    private List<String> valuesArrayList = new ArrayList<String>();

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_account);
        // The avatar view must be looked up before setUserImageAlertDialog runs, because that
        // method draws into it.
        myAccountImage = (ImageView) findViewById(R.id.myAccountImage);
        dh.getUserInfo();
        names = getResources().getStringArray(R.array.array_myAccount);

        preference = new AppPreferences(this);
        listMyAccountInfo = (ListView) findViewById(R.id.list_subscriberInfo);
        // Seeds the labels before any request, so the fixed values setResponse adds line up with
        // these entries by index.
        Collections.addAll(keysArrayList, names);

        UtilityManager.setActionbarForProduct(getString(R.string.lbl_callnroam), null, getSupportActionBar(), this);
        // The progress dialog stays up until the response listener or an exception handler
        // dismisses it.
        MyApplication.showProgressDialog(this);
        setUserImageAlertDialog();
        getMyAccountInfo();
    }

    /**
     * Shows the stored user picture or a default icon. A null image falls back to
     * default_user_icon; otherwise the stored bytes are decoded as a bitmap over their whole
     * length.
     */
    private void setUserImageAlertDialog() {
        UserInfoEntity userInfoEntity = dh.getUserInfo();
        if (userInfoEntity.getUserImage() == null) {
            myAccountImage.setImageResource(R.drawable.default_user_icon);
        } else {
            byte[] decodedString = userInfoEntity.getUserImage();
            BitmapDrawable ob =
                    new BitmapDrawable(getResources(), BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length));
            myAccountImage.setImageDrawable(ob);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports this screen to the tracker, passing the same my-account string as all three
        // labels.
        userTracker(getString(R.string.ga_my_account), getString(R.string.ga_my_account),
                getString(R.string.ga_my_account), null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The print menu is inflated only when the print preference is set; returning true still
        // lets the menu show, even when it is empty.
        if(preference.getPrintFlag())
            getMenuInflater().inflate(R.menu.print_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.action_refresh:
                onActionRefresh();
                return true;
            case R.id.myacc_print:
                printReport();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Reloads the account data. Both lists are cleared and the labels re-added first, because
     * setResponse only appends; otherwise old values and reseller keys would pile up after the new
     * ones.
     */
    private void onActionRefresh() {
        keysArrayList.clear();
        valuesArrayList.clear();
        Collections.addAll(keysArrayList, names);
        MyApplication.showProgressDialog(MyAccount.this);
        getMyAccountInfo();
    }

    /**
     * Builds a plain-text report of the current account fields, one "label : value" pair per
     * entry, framed by dashed lines. Java string concatenation prints any null field as the text
     * "null". The text goes to the GetBTPairedDevices screen in the "message" extra.
     */
    private void printReport() {

        String fullStr = "--------------------------------\n          "
                + this.getResources().getString(R.string.lbl_myAcc) + "\n";
        fullStr += "--------------------------------\n";
        fullStr += this.getResources().getString(R.string.lbl_imei) + " : "
                + myAccountInfo.getImei() + "\n\n";
        fullStr += this.getResources().getString(R.string.lbl_phone1) + " : "
                + myAccountInfo.getPhone1() + "\n\n";
        fullStr += this.getResources().getString(R.string.lbl_alt_phone) + " : "
                + myAccountInfo.getAltPhone() + "\n\n";
        fullStr += this.getResources().getString(R.string.lbl_alt_phone2) + " : "
                + myAccountInfo.getAltPhone2() + "\n\n";
        fullStr += this.getResources().getString(R.string.lbl_firstName) + " : "
                + myAccountInfo.getfName() + "\n\n";
        fullStr += this.getResources().getString(R.string.lbl_lastName) + " : "
                + myAccountInfo.getlName() + "\n\n";
        fullStr += this.getResources().getString(R.string.lbl_balance) + " : "
                + myAccountInfo.getBalance() + "\n\n";
        fullStr += this.getResources().getString(R.string.lbl_acc_name) + " : "
                + myAccountInfo.getAccountName() + "\n\n";
        fullStr += this.getResources().getString(R.string.lbl_id_proof) + " : "
                + myAccountInfo.getIdProofType() + "\n\n";
        fullStr += this.getResources().getString(R.string.lbl_idNo) + " : "
                + myAccountInfo.getIdNumber() + "\n\n";
        fullStr += this.getResources().getString(R.string.lbl_add1) + " : "
                + myAccountInfo.getAddress1() + "\n\n";
        fullStr += this.getResources().getString(R.string.lbl_add2) + " : "
                + myAccountInfo.getAddress2() + "\n\n";
        fullStr += this.getResources().getString(R.string.lbl_zipcode) + " : "
                + myAccountInfo.getAreaZipCode() + "\n\n";
        fullStr += this.getResources().getString(R.string.lbl_city) + " : "
                + myAccountInfo.getCity() + "\n\n";
        fullStr += this.getResources().getString(R.string.lbl_state_name) + " : "
                + myAccountInfo.getState() + "\n\n";
        fullStr += this.getResources().getString(R.string.lbl_country) + " : "
                + myAccountInfo.getCountry() + "\n\n";
        fullStr += this.getResources().getString(R.string.lbL_billing) + " "
                + this.getResources().getString(R.string.lbL_template)
                + " : " + myAccountInfo.getBillingTemplate() + "\n\n";
        fullStr += this.getResources().getString(R.string.lbl_sales) + " "
                + this.getResources().getString(R.string.lbl_executive)
                + " : " + myAccountInfo.getSaleExecutive() + "\n\n";
        fullStr += this.getResources().getString(R.string.lbl_email) + " : "
                + myAccountInfo.getEmail() + "\n\n";
        // Only the length of the printout is written to the debug log.
        Log.d("DEBUG", "%%%%%%%% \n" + fullStr.length());

        Intent msgObj = new Intent(this, GetBTPairedDevices.class).putExtra(
                "message", fullStr);
        startActivity(msgObj);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * API Call to get My Account Info
     *
     */
    private void getMyAccountInfo() {
        try {
            Log.d("DEBUG", "$$$$ My Account Info .....");
            // A fresh listener is built on each call; it is also handed to SessionDialog, so a
            // session renewal's reply comes back through the same handler.
            responseListenerForMyAccountInfo = new ResponseListener() {
                @Override
                public void onResponse(Object response) {
                    // Any reply closes the progress dialog before it is handled, whatever its
                    // outcome.
                    MyApplication.dismissProgressDialog();
                    onMyAccountInfoResponse(response, responseListenerForMyAccountInfo);
                }
            };
            Calendar cal = Calendar.getInstance();
            cal.setTime(new Date());
            // The request timestamp is the current time in milliseconds since the epoch.
            long currentTimestamp = cal.getTimeInMillis();

            // The common request carries the stored encryption key, terminal number, session id,
            // the timestamp and the "DstGetPersonalInfo" action name.
            CommanRequestEntity commanRequest = MyApplication.getCommanRequestEntity(preference.getEncryptionKey(),
                    preference.getTerminalNumber(), "DstGetPersonalInfo",
                    currentTimestamp, preference.getSessionId());

            // Sends both extra-info objects: true selects the reseller account info table, false
            // the reseller info table.
            resellerManager.getMyAccountInfo(MyAccount.this,
                    "https://res.service.example/distributormobilerest/distributormobilerest",
                    responseListenerForMyAccountInfo,
                    commanRequest, getResExtraInfo(true), getResExtraInfo(false));

        } catch (Exception e) {
            // If the request cannot be built or sent, the dialog is closed here, since no listener
            // call will come to close it.
            MyApplication.dismissProgressDialog();
            Log.e("EXCEPTION", e.toString(), e);
        }
    }

    /**
     * Set the extra information for Reseller reg and Reseller acc info request object
     *
     * @return {@link JSONObject}
     */
    private JSONObject getResExtraInfo(Boolean accOrResInfo) {
        JSONObject jsonObj = new JSONObject();
        if(accOrResInfo){
            try {
                if (dh.checkTabelInfo(getResources().getString(R.string.tbl_reseller_acc_info))) {
                    jsonObj = dh.getResellerAccountAndExtraInfo(getResources().
                            getString(R.string.tbl_reseller_acc_info));
                }
            }catch (Exception e){
                Log.e("EXCEPTION", e.toString(), e);
                jsonObj = new JSONObject();
            }
        }else{
            try {
                if (dh.checkTabelInfo(getResources().getString(R.string.tbl_reseller_info))) {
                    jsonObj = dh.getResellerAccountAndExtraInfo(getResources().
                            getString(R.string.tbl_reseller_info));
                }
            } catch (Exception e) {
                Log.e("EXCEPTION", e.toString(), e);
                jsonObj = new JSONObject();
            }
        }
        return jsonObj;
    }

    /**
     * Getting response for my account info and parse according to object
     *
     * @param responseObj  {@link Object}
     * @param responseListenr {@link ResponseListener}
     */
    private void onMyAccountInfoResponse(Object responseObj, ResponseListener responseListenr) {

        try {
            if (responseObj instanceof MyAccountInfoResponseEntity) {
                MyAccountInfoResponseEntity myAccountInfoResponseEntity = (MyAccountInfoResponseEntity) responseObj;
                if ("".equals(myAccountInfoResponseEntity.getResponseCode())) {
                    MyApplication.showMsg(getResources().getString(R.string.msg_no_internet_conn), this);
                } else {
                    if (myAccountInfoResponseEntity.getResponseCode().equals("000")) {
                        Log.d("DEBUG", "***GetMyAccountDetails***");
                        // setUserInfoDetails runs first; if it throws (for example on a
                        // non-numeric level), the catch below skips setResponse and the list is
                        // never filled.
                        setUserInfoDetails(myAccountInfoResponseEntity);
                        setResponse(myAccountInfoResponseEntity);
                    }else if (myAccountInfoResponseEntity.getResponseCode().equals("544") || myAccountInfoResponseEntity.getResponseCode().equals("625")){
                        MyApplication.dismissProgressDialog();
                        new SessionDialog(MyAccount.this, responseListenr).show();
                    }
                    else {
                        MyApplication.showMsg(myAccountInfoResponseEntity.getResponseDescription(), this);
                    }
                }
            } else if (responseObj instanceof SessionResponseEntity) {
                SessionResponseEntity sessionResponseEntity = (SessionResponseEntity) responseObj;
                if ("".equals(sessionResponseEntity.getResponseCode())) {
                    MyApplication.showMsg(getResources().getString(R.string.msg_no_internet_conn), this);
                } else {
                    if (sessionResponseEntity.getResponseCode().equals("000")) {
                        preference.setSessionId(sessionResponseEntity.getSessionId());
                        // The retry does not show the progress dialog again, because only onCreate
                        // and onActionRefresh show it.
                        getMyAccountInfo();
                    } else {
                        MyApplication.showMsg(sessionResponseEntity.getResponseDescription(), this);
                    }
                }
            }
        } catch (Exception e) {
            // Catches parse and null errors from either handler path and closes the dialog so the
            // screen is not left blocked.
            MyApplication.dismissProgressDialog();
            Log.e("EXCEPTION", e.toString(), e);
        }
    }

    /**
     * Fills the value list and binds it to the ListView. The first eighteen values are added in a
     * fixed order that must match the order of the array_myAccount labels. The entries of the two
     * reseller maps are then appended as label and value pairs at the same time, which keeps both
     * lists the same length.
     */
    private void setResponse(MyAccountInfoResponseEntity responseEntity) {
        myAccountInfo = responseEntity.getMyAccountInfoEntity();

        Log.d("DEBUG",
                "=========\n" + "Name:" + myAccountInfo.getAccountName()
                        + "\n" + "Balance:" + myAccountInfo.getBalance()
                        + "\n" + "Email:" + myAccountInfo.getEmail() + "\n"
                        + "Phone:" + myAccountInfo.getPhone1());

        valuesArrayList.add(myAccountInfo.getAccountName());
        valuesArrayList.add(myAccountInfo.getResellerCategory());
        valuesArrayList.add(myAccountInfo.getCountry());
        valuesArrayList.add(myAccountInfo.getState());
        valuesArrayList.add(myAccountInfo.getAreaZipCode());
        valuesArrayList.add(myAccountInfo.getIdProofType());
        valuesArrayList.add(myAccountInfo.getIdNumber());
        firstName = myAccountInfo.getfName();
        lastName = myAccountInfo.getlName();
        valuesArrayList.add(firstName);
        valuesArrayList.add(lastName);
        valuesArrayList.add(myAccountInfo.getEmail());
        valuesArrayList.add(myAccountInfo.getPhone1());
        valuesArrayList.add(myAccountInfo.getSaleExecutive());
        valuesArrayList.add(myAccountInfo.getTreeManager());
        valuesArrayList.add(myAccountInfo.getTreeLevel());
        valuesArrayList.add(myAccountInfo.getTreeNodeLevel());
        valuesArrayList.add(myAccountInfo.getTreeNodeName());
        valuesArrayList.add(myAccountInfo.getServiceString());
        // An empty web-payment flag is shown as "Not Available" instead of a blank cell.
        if(myAccountInfo.getIsResellerWebPayment().length() > 0)
            valuesArrayList.add(myAccountInfo.getIsResellerWebPayment());
        else
            valuesArrayList.add("Not Available");
        if(myAccountInfo.getResellerAccountInfo() != null && !myAccountInfo.getResellerAccountInfo().isEmpty()) {
            mDataObject = myAccountInfo.getResellerAccountInfo();
            // Copies the keys to an array in map order, so each label and its value are added at
            // the same index.
            String key[] = mDataObject.keySet().toArray(new String[mDataObject.keySet().size()]);
            for (int i = 0; i < key.length; i++) {
                keysArrayList.add(key[i]);
                valuesArrayList.add(mDataObject.get(key[i]));
            }
        }
        // Reseller info entries go after the account info entries, so their rows appear below them
        // in the list.
        if(myAccountInfo.getResellerInfo() != null && !myAccountInfo.getResellerInfo().isEmpty()) {
            mDataObject.clear();
            mDataObject = myAccountInfo.getResellerInfo();
            String key[] = mDataObject.keySet().toArray(new String[mDataObject.keySet().size()]);
            for (int i = 0; i < key.length; i++) {
                keysArrayList.add(key[i]);
                valuesArrayList.add(mDataObject.get(key[i]));
            }
        }
        MyAccountAdapter accountinfoAdapter;
        // A new adapter is built on each response from the lists as they now stand.
        accountinfoAdapter = new MyAccountAdapter(this, keysArrayList, valuesArrayList);

        listMyAccountInfo.setAdapter(accountinfoAdapter);

    }

    /**
     * set User info in database
     *
     * @param responseEntity             {@link MyAccountInfoResponseEntity}
     */
    private void setUserInfoDetails(MyAccountInfoResponseEntity responseEntity) {
        userInfo.setTerminalNumber(preference.getTerminalNumber());
        userInfo.setTerminalRequestId(preference.getTerminalRequestID());
        userInfo.setEncryptionKey(preference.getEncryptionKey());
        userInfo.setMaxLevel(Integer.parseInt(responseEntity.getMyAccountInfoEntity().getMaxLevel()));
        userInfo.setResellerLevel(Integer.parseInt(responseEntity.getMyAccountInfoEntity().getResellerLevel()));
        userInfo.setAccountType(responseEntity.getMyAccountInfoEntity().getAccountType());
        dh.setLocalUserInfo(userInfo);
    }

}
