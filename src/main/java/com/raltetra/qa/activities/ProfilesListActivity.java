package com.raltetra.qa.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.raltetra.qa.R;
import com.raltetra.qa.adapters.ProfileListAdapter;
import com.raltetra.qa.configuration.JSONConstants;
import com.raltetra.qa.dialogs.PaymentConfirmDialog;
import com.raltetra.qa.dialogs.SessionDialog;
import com.raltetra.qa.dialogs.WebPaymentProfileDeleteConfirmDialog;
import com.raltetra.qa.dialogs.WebPayment_AlertDialog;
import com.raltetra.qa.entities.BaseResponseEntity;
import com.raltetra.qa.entities.CNRBaseResponseEntity;
import com.raltetra.qa.entities.CommanRequestEntity;
import com.raltetra.qa.entities.DateEntity;
import com.raltetra.qa.entities.DateTimeEntity;
import com.raltetra.qa.entities.DecimalEntity;
import com.raltetra.qa.entities.DropDownEntity;
import com.raltetra.qa.entities.MakePaymentDataResponseEntity;
import com.raltetra.qa.entities.MakePaymentResponseFlagData;
import com.raltetra.qa.entities.MultiSelectEntity;
import com.raltetra.qa.entities.NumberEntity;
import com.raltetra.qa.entities.ProfileInfoResponseEntity;
import com.raltetra.qa.entities.ProfileListData;
import com.raltetra.qa.entities.ProfileParamsDataResponseEntity;
import com.raltetra.qa.entities.SessionResponseEntity;
import com.raltetra.qa.entities.StringEntity;
import com.raltetra.qa.interfaces.OnListener;
import com.raltetra.qa.interfaces.ResponseListener;
import com.raltetra.qa.managers.reseller.ResellerManager;
import com.raltetra.qa.utils.AppPreferences;
import com.raltetra.qa.utils.DynamicFieldsHandling;
import com.raltetra.qa.utils.RequestCreatorDynamicFields;
import com.raltetra.qa.utils.UtilityManager;
import com.raltetra.qa.utils.ValidateDynamicFields;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The distributor's card profiles for web payment, opened from the drawer by FragmentNavigator.
 * The screen lists the stored profiles (getprofilelist); a tap shows one profile's details
 * (getprofile) with an amount to pay and a delete button; create asks the server for the profile
 * fields (getprofileparam) and sends them back (createprofile).
 * <p>
 * A payment runs in steps, recorded in a MakePaymentResponseFlagData: the gateway authorises the
 * amount on the profile (makepayment), the distributor's balance is credited (DstWebPayment, on
 * the distributor server, with the gateway's token), then the gateway captures the authorisation
 * (cardauthcapture); when the credit fails the authorisation is voided (cardvoid). The result is
 * shown in a WebPayment_AlertDialog, whose OK closes this screen with RESULT_OK.
 * <p>
 * The gateway calls go to the common server with AccountLogin and the key taken from the
 * terminal's credentials. ACHProfilesListActivity is the same screen for bank account profiles.
 */
public class ProfilesListActivity extends MainActivity implements View.OnClickListener {

    private static final String GATEWAY_URL = "https://res.app.example/commonrest/commonrest";
    private static final String DISTRIBUTOR_URL = "https://reseller.example/distributormobilerest/distributormobilerest";
    private static final String CONTEXT_VALUE = "Distributor";
    private static final String SERVICE_TYPE_CARD = "CreditCard";
    private static final String TRANSACTION_TYPE_CREDIT = "CR";
    private static final String CHECK_RULE = "1";

    private LinearLayout llProfileList, llProfileDetail, llCreateProfile, llProfileFields;
    private LinearLayout llParenterror, llChilderror;
    private ListView lvProfiles, lvProfileInfo;
    private TextView tvProfileName;
    private EditText etAmount, etProfileName;
    private Button btnCreateProfile, btnPay, btnDeleteProfile, btnSaveProfile;

    private AppPreferences preference;
    private ResellerManager resellerManager = ResellerManager.getInstance();
    private List<ProfileListData> profiles = new ArrayList<ProfileListData>();
    private ProfileListData selectedProfile;
    /**
     * Sections of the profile fields in the order given, each with the layout its fields were put
     * in.
     */
    private List<ProfileParamsDataResponseEntity> profileSections = new ArrayList<ProfileParamsDataResponseEntity>();
    private List<LinearLayout> sectionLayouts = new ArrayList<LinearLayout>();

    private MakePaymentResponseFlagData paymentFlags;
    private MakePaymentDataResponseEntity paymentData;
    private String paymentAmount;
    private ResponseListener responseListenerForWebPayment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profiles_list);
        preference = new AppPreferences(this);
        UtilityManager.setActionbarForProduct(getScreenTitle(), null, getSupportActionBar(), this);

        llParenterror = (LinearLayout) findViewById(R.id.ll_error);
        llChilderror = (LinearLayout) findViewById(R.id.ll_child_error);
        llParenterror.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UtilityManager.slideUpAnimation(llParenterror, ProfilesListActivity.this);
            }
        });
        llProfileList = (LinearLayout) findViewById(R.id.ll_profile_list);
        llProfileDetail = (LinearLayout) findViewById(R.id.ll_profile_detail);
        llCreateProfile = (LinearLayout) findViewById(R.id.ll_create_profile);
        llProfileFields = (LinearLayout) findViewById(R.id.ll_profile_fields);
        lvProfiles = (ListView) findViewById(R.id.lv_profiles);
        lvProfiles.setEmptyView(findViewById(R.id.tv_no_profiles));
        lvProfileInfo = (ListView) findViewById(R.id.lv_profile_info);
        tvProfileName = (TextView) findViewById(R.id.tv_profile_name);
        etAmount = (EditText) findViewById(R.id.etAmount);
        etProfileName = (EditText) findViewById(R.id.etProfileName);
        btnCreateProfile = (Button) findViewById(R.id.btnCreateProfile);
        btnPay = (Button) findViewById(R.id.btnPay);
        btnDeleteProfile = (Button) findViewById(R.id.btnDeleteProfile);
        btnSaveProfile = (Button) findViewById(R.id.btnSaveProfile);
        btnCreateProfile.setOnClickListener(this);
        btnPay.setOnClickListener(this);
        btnDeleteProfile.setOnClickListener(this);
        btnSaveProfile.setOnClickListener(this);

        lvProfiles.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedProfile = profiles.get(position);
                getProfileInfo();
            }
        });

        showPanel(llProfileList);
        getProfileList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        super.userTracker(getString(R.string.ga_home), getScreenTitle(), getScreenTitle(), null);
    }

    /**
     * The gateway's service type for the profiles of this screen.
     */
    protected String getServiceType() {
        return SERVICE_TYPE_CARD;
    }

    protected String getScreenTitle() {
        return getString(R.string.lbl_creditcard);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Closes the error panel first, then goes from a profile or the create form back to the list,
     * and from the list out of the screen.
     */
    @Override
    public void onBackPressed() {
        if (llParenterror.getVisibility() == View.VISIBLE)
            UtilityManager.slideUpAnimation(llParenterror, this);
        else if (llProfileList.getVisibility() != View.VISIBLE)
            showPanel(llProfileList);
        else
            finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 101 brings a date and time, 102 a date, for the dynamic field named by EditTextTag.
        if ((resultCode == 101 || resultCode == 102) && data != null) {
            String value = data.getStringExtra(resultCode == 101 ? "DateTimeInString" : "DateInString");
            new DynamicFieldsHandling(this).setDateAndTimeInEditText(value, data.getStringExtra("EditTextTag"), llProfileFields);
        }
    }

    @Override
    public void onClick(View v) {
        UtilityManager.hideSoftKeyboard(getBaseContext(), v);
        if (v == btnCreateProfile) {
            getProfileParams();
        } else if (v == btnPay) {
            confirmPayment();
        } else if (v == btnDeleteProfile) {
            new WebPaymentProfileDeleteConfirmDialog(this, new OnListener() {
                @Override
                public void onClick() {
                    deleteProfile();
                }
            }, getString(R.string.msg_confirm_delete_profile, selectedProfile.getProfileName())).show();
        } else if (v == btnSaveProfile) {
            List<String> errors = validateProfileFields();
            if (errors.isEmpty())
                createProfile();
            else
                showErrors(errors);
        }
    }

    private void showPanel(LinearLayout panel) {
        llProfileList.setVisibility(panel == llProfileList ? View.VISIBLE : View.GONE);
        llProfileDetail.setVisibility(panel == llProfileDetail ? View.VISIBLE : View.GONE);
        llCreateProfile.setVisibility(panel == llCreateProfile ? View.VISIBLE : View.GONE);
    }

    private void showErrors(List<String> errors) {
        UtilityManager.slideDownAnimation(llParenterror, this);
        UtilityManager.errorFieldcreationSeatselect(this, llChilderror, errors);
    }

    /********** Requests **********/

    /**
     * A gateway request: the method under "Method", the context and the service type; the caller
     * adds the keys of its method.
     */
    private CommanRequestEntity makeGatewayRequestEntity(String methodName) throws JSONException {
        long requestUniqueId = Calendar.getInstance().getTimeInMillis();
        CommanRequestEntity requestEntity = new CommanRequestEntity();
        requestEntity.setEncryptionKey(preference.getEncryptionKey());
        requestEntity.setTerminalNumber(preference.getTerminalNumber());
        requestEntity.setMethodName(methodName);
        requestEntity.setRequestUniqueId(requestUniqueId);
        requestEntity.setSessionId(preference.getSessionId());
        requestEntity.setWebpaymentAccountLogin(preference.getTerminalNumber());
        // The payment gateway password when one is stored, the terminal's key otherwise.
        requestEntity.setWebpaymentPassword(preference.getPGAccPass() != null ? preference.getPGAccPass() : preference.getEncryptionKey());
        JSONObject jObject = new JSONObject();
        jObject.put(JSONConstants.METHOD_NAME_PAYMENTINT, methodName);
        jObject.put(JSONConstants.GetProfileList.CONTEXT, CONTEXT_VALUE);
        jObject.put(JSONConstants.GetProfileList.SERVICETYPE, getServiceType());
        requestEntity.setJsonObject(jObject);
        return requestEntity;
    }

    private String getClientRequestId(CommanRequestEntity requestEntity) {
        return String.valueOf(requestEntity.getRequestUniqueId());
    }

    private void getProfileList() {
        try {
            MyApplication.showProgressDialog(this);
            CommanRequestEntity requestEntity = makeGatewayRequestEntity(JSONConstants.GetProfileList.METHODNAME);
            requestEntity.getJsonObject().put(JSONConstants.GetProfileList.SUBSCRIPTIONID, preference.getResellerAccountID());
            resellerManager.getProfileList(this, GATEWAY_URL, new ResponseListener() {
                @Override
                public void onResponse(Object response) {
                    MyApplication.dismissProgressDialog();
                    onProfileListResponse((ProfileListData) response);
                }
            }, requestEntity);
        } catch (Exception e) {
            MyApplication.dismissProgressDialog();
            Log.e("EXCEPTION", e.toString(), e);
        }
    }

    private void onProfileListResponse(ProfileListData response) {
        List<String> names = new ArrayList<String>();
        profiles = new ArrayList<ProfileListData>();
        if (response == null || "".equals(response.getResponseCode())) {
            MyApplication.showMsg(getString(R.string.msg_no_internet_conn), this);
        } else if (response.getResponseCode().equals("000")) {
            profiles = new ArrayList<ProfileListData>(response.getMainProfileInfoList());
        } else if (!response.getResponseCode().equals("999")) {
            // 999 is the parser's own code, given when the reply does not parse; it leaves the list
            // empty without a message.
            MyApplication.showMsg(response.getResponseDescription(), this);
        }
        for (ProfileListData profile : profiles) {
            names.add(profile.getProfileName());
        }
        lvProfiles.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
    }

    private void getProfileInfo() {
        try {
            MyApplication.showProgressDialog(this);
            CommanRequestEntity requestEntity = makeGatewayRequestEntity(JSONConstants.GetProfileInfo.METHODNAME);
            JSONObject jObject = requestEntity.getJsonObject();
            jObject.put(JSONConstants.GetProfileInfo.SUBSCRIPTIONID, preference.getResellerAccountID());
            jObject.put(JSONConstants.GetProfileInfo.PROFILEID, selectedProfile.getProfileId());
            jObject.put(JSONConstants.GetProfileInfo.PROFILENAME, selectedProfile.getProfileName());
            resellerManager.getProfileInfo(this, GATEWAY_URL, new ResponseListener() {
                @Override
                public void onResponse(Object response) {
                    MyApplication.dismissProgressDialog();
                    onProfileInfoResponse((ProfileInfoResponseEntity) response);
                }
            }, requestEntity);
        } catch (Exception e) {
            MyApplication.dismissProgressDialog();
            Log.e("EXCEPTION", e.toString(), e);
        }
    }

    private void onProfileInfoResponse(ProfileInfoResponseEntity response) {
        if (response == null || "".equals(response.getResponseCode())) {
            MyApplication.showMsg(getString(R.string.msg_no_internet_conn), this);
        } else if (response.getResponseCode().equals("000")) {
            // Billing details first, then the account details, as label and value rows.
            List<String> names = new ArrayList<String>(response.getNameList_billing());
            names.addAll(response.getNameList_accinfo());
            List<String> values = new ArrayList<String>(response.getValueList_billing());
            values.addAll(response.getValueList_accinfo());
            lvProfileInfo.setAdapter(new ProfileListAdapter(this, names, values));
            tvProfileName.setText(selectedProfile.getProfileName());
            etAmount.setText("");
            showPanel(llProfileDetail);
        } else {
            MyApplication.showMsg(response.getResponseDescription(), this);
        }
    }

    private void deleteProfile() {
        try {
            MyApplication.showProgressDialog(this);
            CommanRequestEntity requestEntity = makeGatewayRequestEntity(JSONConstants.DeleteProfile.METHODNAME);
            JSONObject jObject = requestEntity.getJsonObject();
            jObject.put(JSONConstants.DeleteProfile.PROFILEID, selectedProfile.getProfileId());
            jObject.put(JSONConstants.DeleteProfile.SUBSCRIPTIONID, preference.getResellerAccountID());
            jObject.put(JSONConstants.DeleteProfile.PROFILENAME, selectedProfile.getProfileName());
            resellerManager.deleteProfile(this, GATEWAY_URL, new ResponseListener() {
                @Override
                public void onResponse(Object response) {
                    MyApplication.dismissProgressDialog();
                    onDeleteProfileResponse((BaseResponseEntity) response);
                }
            }, requestEntity);
        } catch (Exception e) {
            MyApplication.dismissProgressDialog();
            Log.e("EXCEPTION", e.toString(), e);
        }
    }

    private void onDeleteProfileResponse(BaseResponseEntity response) {
        if (response == null || "".equals(response.getResponseCode())) {
            MyApplication.showMsg(getString(R.string.msg_no_internet_conn), this);
        } else if (response.getResponseCode().equals("000")) {
            MyApplication.showMsg(getString(R.string.msg_profile_deleted), this);
            showPanel(llProfileList);
            getProfileList();
        } else {
            MyApplication.showMsg(response.getResponseDescription(), this);
        }
    }

    /********** Profile creation **********/

    private void getProfileParams() {
        try {
            MyApplication.showProgressDialog(this);
            CommanRequestEntity requestEntity = makeGatewayRequestEntity(JSONConstants.GetProfileParams.METHODNAME);
            requestEntity.getJsonObject().put(JSONConstants.GetProfileParams.CLIENTREQUESTID, getClientRequestId(requestEntity));
            resellerManager.getProfileParam(this, GATEWAY_URL, new ResponseListener() {
                @Override
                public void onResponse(Object response) {
                    MyApplication.dismissProgressDialog();
                    onProfileParamsResponse((ProfileParamsDataResponseEntity) response);
                }
            }, requestEntity);
        } catch (Exception e) {
            MyApplication.dismissProgressDialog();
            Log.e("EXCEPTION", e.toString(), e);
        }
    }

    private void onProfileParamsResponse(ProfileParamsDataResponseEntity response) {
        if (response == null || "".equals(response.getResponseCode())) {
            MyApplication.showMsg(getString(R.string.msg_no_internet_conn), this);
        } else if (response.getResponseCode().equals("000")) {
            addProfileFields(response.getProfileParamDataList());
            etProfileName.setText("");
            showPanel(llCreateProfile);
        } else {
            MyApplication.showMsg(response.getResponseDescription(), this);
        }
    }

    /**
     * One titled block per section, holding the section's dynamic fields.
     */
    private void addProfileFields(List<ProfileParamsDataResponseEntity> sections) {
        llProfileFields.removeAllViews();
        profileSections = sections;
        sectionLayouts = new ArrayList<LinearLayout>();
        DynamicFieldsHandling dynamicFieldsHandling = new DynamicFieldsHandling(this);
        for (ProfileParamsDataResponseEntity section : sections) {
            TextView tvHeader = new TextView(this);
            tvHeader.setText(section.getProfileSectionHeaderName() != null
                    ? section.getProfileSectionHeaderName() : section.getProfileSectionHeaderKey());
            llProfileFields.addView(tvHeader);
            LinearLayout llSection = new LinearLayout(this);
            llSection.setOrientation(LinearLayout.VERTICAL);
            llProfileFields.addView(llSection);
            sectionLayouts.add(llSection);

            List<Object> fields = section.getProfileSectionDynamicFields();
            for (Object field : fields) {
                if (field instanceof StringEntity) {
                    dynamicFieldsHandling.createStringEntity(field, llSection);
                } else if (field instanceof NumberEntity) {
                    dynamicFieldsHandling.createNumberEntity(field, llSection);
                } else if (field instanceof DecimalEntity) {
                    dynamicFieldsHandling.createDecimalEntity(field, llSection);
                } else if (field instanceof DateEntity) {
                    dynamicFieldsHandling.createDateEntity(field, llSection);
                } else if (field instanceof DateTimeEntity) {
                    dynamicFieldsHandling.createDateAndTimeEntity(field, llSection);
                } else if (field instanceof DropDownEntity) {
                    dynamicFieldsHandling.createDropDownEntity(field, llSection);
                } else if (field instanceof MultiSelectEntity) {
                    dynamicFieldsHandling.createMultiSelectEntity(field, llSection, fields);
                }
            }
        }
    }

    private List<String> validateProfileFields() {
        List<String> errors = new ArrayList<String>();
        if (etProfileName.getText().toString().trim().length() == 0)
            errors.add(getString(R.string.msg_enter_profile_name));
        ValidateDynamicFields validateDynamicFields = new ValidateDynamicFields();
        for (int s = 0; s < profileSections.size(); s++) {
            LinearLayout llSection = sectionLayouts.get(s);
            for (Object field : profileSections.get(s).getProfileSectionDynamicFields()) {
                String error = "";
                if (field instanceof StringEntity) {
                    error = validateDynamicFields.dynamicString(this, field, llSection);
                } else if (field instanceof NumberEntity) {
                    error = validateDynamicFields.dynamicNumber(this, field, llSection);
                } else if (field instanceof DecimalEntity) {
                    error = validateDynamicFields.dynamicDecimal(this, field, llSection);
                } else if (field instanceof DateEntity) {
                    error = validateDynamicFields.dynamicDate(this, field, llSection);
                } else if (field instanceof DateTimeEntity) {
                    error = validateDynamicFields.dynamicDateAndTime(this, field, llSection);
                } else if (field instanceof MultiSelectEntity) {
                    error = validateDynamicFields.dynamicMultiSelect(this, field, llSection);
                }
                if (error != null && error.length() > 0)
                    errors.add(error);
            }
        }
        return errors;
    }

    /**
     * ProfileParam holds one object per section, under the section's key, with the entered values
     * under the field names.
     */
    private JSONObject getProfileParam() throws JSONException {
        JSONObject profileParam = new JSONObject();
        RequestCreatorDynamicFields requestCreatorDynamicFields = new RequestCreatorDynamicFields();
        List<String> labels = new ArrayList<String>();
        List<String> values = new ArrayList<String>();
        for (int s = 0; s < profileSections.size(); s++) {
            LinearLayout llSection = sectionLayouts.get(s);
            JSONObject sectionObject = new JSONObject();
            for (Object field : profileSections.get(s).getProfileSectionDynamicFields()) {
                if (field instanceof StringEntity) {
                    requestCreatorDynamicFields.dynamicString(field, llSection, sectionObject, labels, values);
                } else if (field instanceof NumberEntity) {
                    requestCreatorDynamicFields.dynamicNumber(field, llSection, sectionObject, labels, values);
                } else if (field instanceof DecimalEntity) {
                    requestCreatorDynamicFields.dynamicDecimal(field, llSection, sectionObject, labels, values);
                } else if (field instanceof DateEntity) {
                    requestCreatorDynamicFields.dynamicDate(field, llSection, sectionObject, labels, values);
                } else if (field instanceof DateTimeEntity) {
                    requestCreatorDynamicFields.dynamicDateAndTime(field, llSection, sectionObject, labels, values);
                } else if (field instanceof DropDownEntity) {
                    requestCreatorDynamicFields.dynamicDropDown(field, llSection, sectionObject, labels, values);
                } else if (field instanceof MultiSelectEntity) {
                    requestCreatorDynamicFields.dynamicMultiSelect(field, sectionObject, labels, values);
                }
            }
            profileParam.put(profileSections.get(s).getProfileSectionHeaderKey(), sectionObject);
        }
        return profileParam;
    }

    private void createProfile() {
        try {
            MyApplication.showProgressDialog(this);
            CommanRequestEntity requestEntity = makeGatewayRequestEntity(JSONConstants.ProfileCreation.METHODNAME);
            JSONObject jObject = requestEntity.getJsonObject();
            jObject.put(JSONConstants.ProfileCreation.SUBSCRIPTIONID, preference.getResellerAccountID());
            jObject.put(JSONConstants.ProfileCreation.CLIENTREQUESTID, getClientRequestId(requestEntity));
            jObject.put(JSONConstants.ProfileCreation.PROFILENAME, etProfileName.getText().toString().trim());
            jObject.put(JSONConstants.ProfileCreation.PROFILEPARAM, getProfileParam());
            resellerManager.createProfile(this, GATEWAY_URL, new ResponseListener() {
                @Override
                public void onResponse(Object response) {
                    MyApplication.dismissProgressDialog();
                    onCreateProfileResponse((CNRBaseResponseEntity) response);
                }
            }, requestEntity);
        } catch (Exception e) {
            MyApplication.dismissProgressDialog();
            Log.e("EXCEPTION", e.toString(), e);
        }
    }

    private void onCreateProfileResponse(CNRBaseResponseEntity response) {
        if (response == null || "".equals(response.getResponseCode())) {
            MyApplication.showMsg(getString(R.string.msg_no_internet_conn), this);
        } else if (response.getResponseCode().equals("000")) {
            MyApplication.showMsg(getString(R.string.msg_profile_created), this);
            showPanel(llProfileList);
            getProfileList();
        } else {
            MyApplication.showMsg(response.getResponseDescription(), this);
        }
    }

    /********** Payment **********/

    private void confirmPayment() {
        String amount = etAmount.getText().toString().trim();
        List<String> errors = new ArrayList<String>();
        try {
            if (amount.length() == 0)
                errors.add(getString(R.string.msg_enter_amt));
            else if (Double.parseDouble(amount) <= 0)
                errors.add(getString(R.string.msg_enter_valid_amt));
        } catch (NumberFormatException e) {
            errors.add(getString(R.string.msg_enter_valid_amt));
        }
        if (!errors.isEmpty()) {
            showErrors(errors);
            return;
        }
        paymentAmount = String.format(Locale.US, "%.2f", Double.parseDouble(amount));
        new PaymentConfirmDialog(this, new OnListener() {
            @Override
            public void onClick() {
                makePayment();
            }
        }, getString(R.string.lbl_payment_confirmation), getString(R.string.btn_yes),
                getString(R.string.msg_confirm_web_payment, paymentAmount, selectedProfile.getProfileName())).show();
    }

    /**
     * Step 1: the gateway authorises the amount on the selected profile.
     */
    private void makePayment() {
        paymentFlags = new MakePaymentResponseFlagData();
        paymentData = null;
        try {
            MyApplication.showProgressDialog(this);
            CommanRequestEntity requestEntity = makeGatewayRequestEntity(JSONConstants.MakePayment.METHODNAME);
            JSONObject jObject = requestEntity.getJsonObject();
            jObject.put(JSONConstants.MakePayment.AMOUNT, paymentAmount);
            jObject.put(JSONConstants.MakePayment.PROFILEID, selectedProfile.getProfileId());
            jObject.put(JSONConstants.MakePayment.SUBSCRIPTIONID, preference.getResellerAccountID());
            jObject.put(JSONConstants.MakePayment.CLIENTREQUESTID, getClientRequestId(requestEntity));
            jObject.put(JSONConstants.MakePayment.CUSTOMERID, preference.getResellerID());
            resellerManager.makePayment(this, GATEWAY_URL, new ResponseListener() {
                @Override
                public void onResponse(Object response) {
                    onMakePaymentResponse((MakePaymentDataResponseEntity) response);
                }
            }, requestEntity);
        } catch (Exception e) {
            MyApplication.dismissProgressDialog();
            Log.e("EXCEPTION", e.toString(), e);
        }
    }

    private void onMakePaymentResponse(MakePaymentDataResponseEntity response) {
        if (response == null || "".equals(response.getResponseCode())) {
            MyApplication.dismissProgressDialog();
            MyApplication.showMsg(getString(R.string.msg_no_internet_conn), this);
        } else if (response.getResponseCode().equals("000")) {
            paymentData = response;
            paymentFlags.setMakePaymentSucceeded(true);
            paymentFlags.setMakePaymentResponse(response.getResponseDescription());
            makePaymentMobifin();
        } else {
            paymentFlags.setMakePaymentResponse(response.getResponseDescription());
            showPaymentResult();
        }
    }

    /**
     * Step 2: the distributor server credits the balance, in cents, against the gateway's token.
     */
    private void makePaymentMobifin() {
        try {
            responseListenerForWebPayment = new ResponseListener() {
                @Override
                public void onResponse(Object response) {
                    onMakePaymentMobifinResponse(response);
                }
            };
            CommanRequestEntity requestEntity = MyApplication.getCommanRequestEntity(preference.getEncryptionKey(),
                    preference.getTerminalNumber(), JSONConstants.MakePaymentMobifin.METHODNAME,
                    Calendar.getInstance().getTimeInMillis(), preference.getSessionId());
            JSONObject jObject = requestEntity.getJsonObject();
            String amountInCents = Long.toString(Math.round(Double.parseDouble(paymentAmount) * 100));
            jObject.put(JSONConstants.MakePaymentMobifin.AMOUNT, amountInCents);
            jObject.put(JSONConstants.MakePaymentMobifin.AMOUNTWITHFEE, amountInCents);
            jObject.put(JSONConstants.MakePaymentMobifin.DESCRIPTION, getScreenTitle() + " " + selectedProfile.getProfileName());
            jObject.put(JSONConstants.MakePaymentMobifin.TRANSACTIONTYPE, TRANSACTION_TYPE_CREDIT);
            jObject.put(JSONConstants.MakePaymentMobifin.CHECKRULE, CHECK_RULE);
            jObject.put(JSONConstants.MakePaymentMobifin.TOKEN, paymentData.getToken());
            resellerManager.makePaymentMobifin(this, DISTRIBUTOR_URL, responseListenerForWebPayment, requestEntity);
        } catch (Exception e) {
            Log.e("EXCEPTION", e.toString(), e);
            cardVoid();
        }
    }

    private void onMakePaymentMobifinResponse(Object response) {
        if (response instanceof SessionResponseEntity) {
            SessionResponseEntity sessionResponseEntity = (SessionResponseEntity) response;
            if (sessionResponseEntity.getResponseCode() != null && sessionResponseEntity.getResponseCode().equals("000")) {
                preference.setSessionId(sessionResponseEntity.getSessionId());
                MyApplication.showProgressDialog(this);
                makePaymentMobifin();
            } else {
                paymentFlags.setMobifinSideResponse(sessionResponseEntity.getResponseDescription());
                cardVoid();
            }
            return;
        }
        BaseResponseEntity entity = (BaseResponseEntity) response;
        if (entity != null && "000".equals(entity.getResponseCode())) {
            paymentFlags.setMobifinSucceeded(true);
            paymentFlags.setMobifinSideResponse(entity.getResponseDescription());
            cardAuthCapture();
        } else if (entity != null && (JSONConstants.SESSION_EXPIERD_1.equals(entity.getResponseCode())
                || JSONConstants.SESSION_EXPIERD_2.equals(entity.getResponseCode()))) {
            // The renewed session comes back to this handler and the credit is sent again.
            MyApplication.dismissProgressDialog();
            new SessionDialog(this, responseListenerForWebPayment).show();
        } else {
            paymentFlags.setMobifinSideResponse(entity == null || "".equals(entity.getResponseCode())
                    ? getString(R.string.msg_no_internet_conn) : entity.getResponseDescription());
            cardVoid();
        }
    }

    /**
     * Step 3 after a credit: the gateway captures the authorisation.
     */
    private void cardAuthCapture() {
        try {
            MyApplication.showProgressDialog(this);
            CommanRequestEntity requestEntity = makeGatewayRequestEntity(JSONConstants.CardAuthCapture.METHODNAME);
            JSONObject jObject = requestEntity.getJsonObject();
            jObject.put(JSONConstants.CardAuthCapture.AMOUNT, paymentAmount);
            jObject.put(JSONConstants.CardAuthCapture.SUBSCRIPTIONID, preference.getResellerAccountID());
            jObject.put(JSONConstants.CardAuthCapture.CLIENTREQUESTID, getClientRequestId(requestEntity));
            jObject.put(JSONConstants.CardAuthCapture.CUSTOMERID, preference.getResellerID());
            jObject.put(JSONConstants.CardAuthCapture.PAYMENTDETAIL, paymentData.getTransactionID());
            resellerManager.cardAuthCapture(this, GATEWAY_URL, new ResponseListener() {
                @Override
                public void onResponse(Object response) {
                    MakePaymentDataResponseEntity entity = (MakePaymentDataResponseEntity) response;
                    if (entity != null && "000".equals(entity.getResponseCode()))
                        paymentFlags.setCardCaptureSucceeded(true);
                    paymentFlags.setCardCaptureResponse(entity != null ? entity.getResponseDescription() : "");
                    showPaymentResult();
                }
            }, requestEntity);
        } catch (Exception e) {
            Log.e("EXCEPTION", e.toString(), e);
            showPaymentResult();
        }
    }

    /**
     * Step 3 after a failed credit: the gateway voids the authorisation.
     */
    private void cardVoid() {
        paymentFlags.setCardVoidInitiated(true);
        try {
            MyApplication.showProgressDialog(this);
            CommanRequestEntity requestEntity = makeGatewayRequestEntity(JSONConstants.CardVoid.METHODNAME);
            JSONObject jObject = requestEntity.getJsonObject();
            jObject.put(JSONConstants.CardVoid.AMOUNT, paymentAmount);
            jObject.put(JSONConstants.CardVoid.SUBSCRIPTIONID, preference.getResellerAccountID());
            jObject.put(JSONConstants.CardVoid.TRANSACTIONID, paymentData.getTransactionID());
            jObject.put(JSONConstants.CardVoid.CLIENTREQUESTID, getClientRequestId(requestEntity));
            jObject.put(JSONConstants.CardVoid.PROFILEID, selectedProfile.getProfileId());
            resellerManager.cardVoid(this, GATEWAY_URL, new ResponseListener() {
                @Override
                public void onResponse(Object response) {
                    CNRBaseResponseEntity entity = (CNRBaseResponseEntity) response;
                    if (entity != null && "000".equals(entity.getResponseCode()))
                        paymentFlags.setCardVoidSucceeded(true);
                    paymentFlags.setCardVoidResponse(entity != null ? entity.getResponseDescription() : "");
                    showPaymentResult();
                }
            }, requestEntity);
        } catch (Exception e) {
            Log.e("EXCEPTION", e.toString(), e);
            showPaymentResult();
        }
    }

    /**
     * The payment counts as made once the balance is credited and the authorisation captured.
     * The message names the amount, the gateway's references and the reply of the step that
     * failed.
     */
    private void showPaymentResult() {
        MyApplication.dismissProgressDialog();
        boolean succeeded = paymentFlags.isMakePaymentSucceeded() && paymentFlags.isMobifinSucceeded()
                && paymentFlags.isCardCaptureSucceeded();
        StringBuilder message = new StringBuilder();
        message.append(getString(R.string.lbl_amt)).append(" : USD ").append(paymentAmount).append("\n");
        if (paymentData != null) {
            message.append(getString(R.string.lbl_txReference)).append(" : ").append(paymentData.getTransactionID()).append("\n");
            message.append(getString(R.string.lbl_confirmation_code)).append(" : ").append(paymentData.getConfirmationCode()).append("\n");
        }
        if (!paymentFlags.isMakePaymentSucceeded()) {
            message.append(paymentFlags.getMakePaymentResponse());
        } else if (!paymentFlags.isMobifinSucceeded()) {
            message.append(paymentFlags.getMobifinSideResponse());
            if (paymentFlags.isCardVoidInitiated())
                message.append("\n").append(paymentFlags.getCardVoidResponse());
        } else if (!paymentFlags.isCardCaptureSucceeded()) {
            message.append(paymentFlags.getCardCaptureResponse());
        }
        String status = getString(succeeded ? R.string.lbl_payment_made_successfully : R.string.lbl_payment_failed);
        new WebPayment_AlertDialog(this, message.toString().trim(), status).show();
    }
}
