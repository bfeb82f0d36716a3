/*
 * Edits an existing reseller's details. The screen is prefilled from the SearchResellerEntity
 * passed in the launching Intent and is walked as a chain of panels: address and general info,
 * primary contact, optional reseller info, optional reseller account info, then services. Each
 * Next button validates only its own panel before hiding it and showing the next one. The dynamic
 * panels are built from field definitions in the local database. The service picker keeps
 * allowServicesSum in step with the chosen services. The last Next button sends a
 * DstResellerUpdate request through ResellerManager. On response code "000" the entity and the
 * passed reseller list are updated and returned with result code 127. Codes 544 or 625 open a
 * SessionDialog, and a refreshed session repeats the request.
 */
package com.raltetra.qa.activities;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.raltetra.qa.R;
import com.raltetra.qa.controls.CustomFlowlayout;
import com.raltetra.qa.controls.CustomToast;
import com.raltetra.qa.dialogs.SessionDialog;
import com.raltetra.qa.entities.BaseResponseEntity;
import com.raltetra.qa.entities.CommanRequestEntity;
import com.raltetra.qa.entities.CountryListEntity;
import com.raltetra.qa.entities.DateEntity;
import com.raltetra.qa.entities.DateTimeEntity;
import com.raltetra.qa.entities.DecimalEntity;
import com.raltetra.qa.entities.DropDownEntity;
import com.raltetra.qa.entities.MultiSelectEntity;
import com.raltetra.qa.entities.NumberEntity;
import com.raltetra.qa.entities.SearchResellerEntity;
import com.raltetra.qa.entities.ServicesEntity;
import com.raltetra.qa.entities.ServicesInfoEntity;
import com.raltetra.qa.entities.SessionResponseEntity;
import com.raltetra.qa.entities.StateListEntity;
import com.raltetra.qa.entities.StateListResponseEntity;
import com.raltetra.qa.entities.StringEntity;
import com.raltetra.qa.interfaces.ResponseListener;
import com.raltetra.qa.managers.database.DatabaseManager;
import com.raltetra.qa.managers.reseller.ResellerManager;
import com.raltetra.qa.utils.AppPreferences;
import com.raltetra.qa.utils.DateTimePicker;
import com.raltetra.qa.utils.DynamicFieldsHandling;
import com.raltetra.qa.utils.DynamicFieldsHandlingUpdate;
import com.raltetra.qa.utils.MD5Generator;
import com.raltetra.qa.utils.RequestCreatorDynamicFields;
import com.raltetra.qa.utils.UtilityManager;
import com.raltetra.qa.utils.ValidateDynamicFields;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateResellerInfoEditActivity extends MainActivity {

	/**
	 * These three arrays are parallel to servicesInfoEntities: index i names the same service in
	 * each. optionsServices holds the display names. selectionsServices marks the services the
	 * reseller held on arrival. newSelectionServices holds the selection as last committed by the
	 * services dialog or by removing a chip.
	 */
	protected String[] optionsServices = null;
	protected boolean[] selectionsServices = null;
	protected boolean[] newSelectionServices = null;
	CustomFlowlayout btnServices;

	private CheckBox mCkIsActive;

	/**
	 * Sum of SystemServiceID, parsed as an int, over the currently selected services; it is sent
	 * as AllowServicesID. For example, selecting services with IDs 1 and 4 gives 5.
	 * validateSalesExecutiveInfo blocks submission while the sum is 0.
	 */
	int allowServicesSum;
	Spinner spCountryID, spStateID;

	private LinearLayout llParenterror, llChilderror;
	LinearLayout llGeneralInfo, llPrimaryInfo, llResellerInfo, llResAccInfo, llSalesExecutiveInfo,
			ll_webPaymentLayout;
	Button btnNextGeneralInfo, btnBackContactInfo, btnNextContactInfo, btnBackResellerInfo, btnNextResellerInfo,
			btnBackResAccInfo, btnNextResAccInfo, btnBackTreeManagerInfo, btnNextTreeManagerInfo;

	StringBuffer readCofigStringBuffer;

	SearchResellerEntity agentInfo;

	String terminalID;
	String clientinfo;
	/**
	 * Filled by RequestCreatorDynamicFields as each dynamic field's value is read in
	 * getDetailsFromDynamicFields.
	 */
	private List<String> keysForConformation = new ArrayList<String>();
	private List<String> valuesForConformation = new ArrayList<String>();
	MD5Generator md5Generator = new MD5Generator();
	List<CountryListEntity> countryState;
	Calendar cal = Calendar.getInstance();
	String screen;
	EditText etIDProofType, etCategoryId, etResName, etIDNumber, etFname, etLname, etEmail, etPhone1, etAdd1, etAdd2,
			etZipCode, etCity, etTreeCategory, etDynamic;
	ServicesEntity[] selectedServices;
	RadioButton radioButton;
	/**
	 * Set in onCreate to whether the database returned a non-empty definition object for each
	 * dynamic table; they are passed on to makeUpdateSalesAgentCommanRequestEntity.
	 */
	boolean flagResellerInfo, flagResAccinfo;
	/**
	 * Parsed dynamic-field entities for the two optional panels. Their sizes decide which panels
	 * the Next and Back buttons skip.
	 */
	List<Object> resAccInfoDataArray, resInfoArray;
	LinearLayout linearresAccountinfo;
	JSONObject jsonObjresAccInfo, jsonObjResInfo;
	private RadioGroup radioGroupWebPayment;
	protected String[] multiSelectOptions = null;
	protected boolean[] multiSelectSelections = null;
	private LinearLayout mLlResellerInfo;
	private LinearLayout mLlResellerAccountInfo;
	private LinearLayout mLlResellerInfoHeader;
	private LinearLayout mLlResellerAccountInfHeader;
	private RadioGroup mRgDynamicRadio;
	Button btnDynamic;
	TextView tvDynamic;
	SelectedServicesAdapter accessAdapter;
	protected String[] multiSelectKey;
	List<String> selectedValues = new ArrayList<String>();
	/**
	 * Request codes handed to the dynamic date and date-time fields. onActivityResult uses them to
	 * tell which panel a picked value belongs to and whether the value is a date or a date-time.
	 */
	public static final int CUSTOM_DATE_FOR_RES_INFO = 102;
	public static final int CUSTOM_DATETIME_FOR_RES_INFO = 104;
	public static final int CUSTOM_DATE_FOR_RES_ACC_INFO = 103;
	public static final int CUSTOM_DATETIME_FOR_RES_ACC_INFO = 105;
	/**
	 * Date patterns for dynamic fields; Locale.US keeps the digits and separators fixed whatever
	 * the device locale.
	 */
	SimpleDateFormat sdfForDynamicDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
	SimpleDateFormat sdfForDynamicDate_Time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
	private ResponseListener responseListenerForUpdateSalesAgent;
	/**
	 * Static so that the static makeUpdateSalesAgentCommanRequestEntity can read the encryption
	 * key, terminal number and session. It is assigned in onCreate, so that builder needs an
	 * instance to have been created first.
	 */
	private static AppPreferences preference;
	private ResponseListener responseListenerForStateInfo;
	ResellerManager resellerManager = ResellerManager.getInstance();
	String currentTime = null;
	Dialog mDateSetDialog = null;
	boolean bool = false;
	/**
	 * Replaced by the "ResellerList" extra in onCreate. On a successful update,
	 * mupdateAssDataFromList swaps the edited entry into it before it is returned to the caller.
	 */
	static ArrayList<SearchResellerEntity> mainAgentInfoList = new ArrayList<SearchResellerEntity>();
	private DatabaseManager dh = MyApplication.getDatabaseManagerInstance();
	String selectedCountry = "";
	String redStar = "<font color=#ff0000>*</font> ";
	List<ServicesInfoEntity> servicesInfoEntities = new ArrayList<ServicesInfoEntity>();
	private List<String> errorList = new ArrayList<String>();
	Dialog onCreateDialog;
	/**
	 * Pending checkbox states from the open services dialog, keyed by service name. Each new
	 * dialog clears the map, OK applies it and Cancel leaves it unapplied.
	 */
	HashMap<String, Boolean> tempNewMultiSelectSelections = new HashMap<String, Boolean>();
	HashMap<String, Boolean> tempNewServiceSelections = new HashMap<String, Boolean>();
	/**
	 * Collect the dynamic-field values at submit time. They are fields, so a resubmission after a
	 * session refresh writes into the same objects, and JSONObject.put replaces any existing key.
	 */
	JSONObject jObjectResAccExtraInfo = new JSONObject();
	JSONObject jObjectResExtraInfo = new JSONObject();
	private Resources mResources;
	/**
	 * States from the latest "000" state-list reply. Their order matches spStateID positions, and
	 * UpdateReseller and the success handler index this list by the spinner position.
	 */
	List<StateListEntity> state = new ArrayList<StateListEntity>();
	CustomFlowlayout flowlayout;

	@Override
	protected void onResume() {
		// Reports this screen to the tracking helper of the base activity each time it returns to
		// the foreground.
		super.onResume();
		super.userTracker(getString(R.string.ga_reseller), getString(R.string.ga_update_reseller_activity),
				getString(R.string.ga_update_reseller_activity), null);

	}

	@Override
	protected void onPause() {

		// The services dialog is shown on the activity's window, so it is dismissed here rather
		// than left open while the activity is paused.
		if (onCreateDialog != null && onCreateDialog.isShowing()) {
			Log.i("DEBUG", "--------Dismiss Registration Dialog--------");
			onCreateDialog.dismiss();
		}
		super.onPause();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// Keeps the keyboard closed on entry even though the first panel starts with text
			// fields.
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			setContentView(R.layout.update_reseller);

			Intent intent = getIntent();
			// Both extras are needed: agentInfo's getters are called throughout onCreate without
			// null checks, and mainAgentInfoList is walked after a successful update.
			agentInfo = (SearchResellerEntity) intent.getSerializableExtra("AgentInfo");
			mainAgentInfoList = (ArrayList<SearchResellerEntity>) intent.getSerializableExtra("ResellerList");

			// Must be assigned before any request is built, since both request builders read it.
			preference = new AppPreferences(UpdateResellerInfoEditActivity.this);

			mResources = getResources();
			UtilityManager.setActionbarForProduct(getString(R.string.lbl_update_reseller), null, getSupportActionBar(),
					UpdateResellerInfoEditActivity.this);
			// Binds llParenterror and llChilderror, which every validation failure and
			// onBackPressed use, so it runs before any listener can fire.
			setErrorScreen();

			readCofigStringBuffer = new StringBuffer("");

			// Country rows in spinner order; an index into this list is a spCountryID position.
			countryState = dh.getCountryList();
			mCkIsActive = (CheckBox) findViewById(R.id.ck_isActive);
			mLlResellerInfo = (LinearLayout) findViewById(R.id.ll_resellerinfo);
			mLlResellerAccountInfo = (LinearLayout) findViewById(R.id.ll_reseller_acc_info);
			mLlResellerInfoHeader = (LinearLayout) findViewById(R.id.ll_resellerinfo_header);
			mLlResellerAccountInfHeader = (LinearLayout) findViewById(R.id.ll_reseller_acc_info_header);
			llGeneralInfo = (LinearLayout) findViewById(R.id.ll_generalInfo);
			llPrimaryInfo = (LinearLayout) findViewById(R.id.ll_primaryInfo);
			llResellerInfo = (LinearLayout) findViewById(R.id.ll_ResellerInfo);
			llResAccInfo = (LinearLayout) findViewById(R.id.ll_resAccInfo);
			llSalesExecutiveInfo = (LinearLayout) findViewById(R.id.ll_salesExecutiveInfo);
			ll_webPaymentLayout = (LinearLayout) findViewById(R.id.ll_webPaymentLayout);
			radioGroupWebPayment = (RadioGroup) findViewById(R.id.radioGroupWebPayment);

			btnNextGeneralInfo = (Button) findViewById(R.id.btnNext_GeneralInfo);
			btnBackContactInfo = (Button) findViewById(R.id.btnBack_ContactInfo);
			btnNextContactInfo = (Button) findViewById(R.id.btnNext_ContactInfo);
			btnBackResellerInfo = (Button) findViewById(R.id.btnBack_resellerInfo);
			btnNextResellerInfo = (Button) findViewById(R.id.btnNext_resellerInfo);
			btnBackResAccInfo = (Button) findViewById(R.id.btnBack_resAccInfo);
			btnNextResAccInfo = (Button) findViewById(R.id.btnNext_resAccInfo);
			btnBackTreeManagerInfo = (Button) findViewById(R.id.btnBack_treeManagerInfo);
			btnNextTreeManagerInfo = (Button) findViewById(R.id.btnNext_treeManagerInfo);
			btnServices = (CustomFlowlayout) findViewById(R.id.ll_add_tag);
			btnServices.setBackgroundDrawable(getResources().getDrawable(R.drawable.edittext_custom));
			etIDProofType = (EditText) findViewById(R.id.et_idProof);
			etCategoryId = (EditText) findViewById(R.id.et_catID);
			spCountryID = (Spinner) findViewById(R.id.sp_countryID);
			spStateID = (Spinner) findViewById(R.id.sp_stateID);
			etTreeCategory = (EditText) findViewById(R.id.et_treeCategory);
			// ////////////////////////////// edit text
			// //////////////////////////////////////
			etResName = (EditText) findViewById(R.id.etResName);
			etIDNumber = (EditText) findViewById(R.id.etIdNumber);
			etFname = (EditText) findViewById(R.id.etFirstName);
			etLname = (EditText) findViewById(R.id.etLastName);
			etEmail = (EditText) findViewById(R.id.etEmail);
			etPhone1 = (EditText) findViewById(R.id.etPhone1);
			etZipCode = (EditText) findViewById(R.id.etZipCode);
			etAdd1 = (EditText) findViewById(R.id.etAdd1);
			etAdd2 = (EditText) findViewById(R.id.etAdd2);
			etCity = (EditText) findViewById(R.id.etCity);
			mCkIsActive = (CheckBox) findViewById(R.id.ck_isActive);
			btnServices = (CustomFlowlayout) findViewById(R.id.ll_add_tag);
			btnServices.setBackgroundDrawable(getResources().getDrawable(R.drawable.edittext_custom));

			// Converts 10dp to pixels. The vertical padding is 5 pixels less; at density 2.0 that
			// gives 20 px left and right and 15 px top and bottom.
			final float scaledDensity = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
					getResources().getDisplayMetrics());

			btnServices.setPadding((int) scaledDensity, (int) scaledDensity - 5, (int) scaledDensity,
					(int) scaledDensity - 5);
			// /////////////////////// For Rseller Infomation Dynamic
			// field ////////////////
			resInfoArray = new ArrayList<Object>();
			// The definitions for the reseller info panel are stored as JSON under the table named
			// by tbl_reseller_info. A non-empty object is parsed into typed field entities, and
			// the panel is drawn with the values from agentInfo's reseller info string.
			jsonObjResInfo = dh.getResellerAccountAndExtraInfo(getResources().getString(
					R.string.tbl_reseller_info));
			// length() counts keys, so an object with no definitions leaves the panel header
			// hidden and marks the panel as absent.
			if (jsonObjResInfo.length() > 0) {
				flagResellerInfo = true;
				resInfoArray = resellerManager.getDynamicFieldInfoForSalesAgent(
						dh.getResellerAccountAndExtraInfo(getResources().getString(R.string.tbl_reseller_info))
								.toString()).getObjects();

				if ((resInfoArray != null) && (!resInfoArray.isEmpty())) {
					mLlResellerInfoHeader.setVisibility(View.VISIBLE);
					addFieldDynamicInView(mLlResellerInfo, resInfoArray, agentInfo.getResellerInfoString(),
							CUSTOM_DATE_FOR_RES_INFO, CUSTOM_DATETIME_FOR_RES_INFO);
				}

			} else {
				flagResellerInfo = false;
			}
			// ///////////////////// FOr Reseller Account
			// Information/////////////////////
			resAccInfoDataArray = new ArrayList<Object>();
			// Same sequence as above for the reseller account info panel, using
			// tbl_reseller_acc_info and the account info string.
			jsonObjresAccInfo = dh.getResellerAccountAndExtraInfo(getResources().getString(
					R.string.tbl_reseller_acc_info));
			if (jsonObjresAccInfo.length() > 0) {
				flagResAccinfo = true;

				resAccInfoDataArray = resellerManager.getDynamicFieldInfoForSalesAgent(
						dh.getResellerAccountAndExtraInfo(getResources().getString(R.string.tbl_reseller_acc_info))
								.toString()).getObjects();

				// ////////////Add Reseller Account Info In View//////////////////////////

				if (resAccInfoDataArray != null && !resAccInfoDataArray.isEmpty()) {
					mLlResellerAccountInfHeader.setVisibility(View.VISIBLE);
					addFieldDynamicInView(mLlResellerAccountInfo, resAccInfoDataArray,
							agentInfo.getResellerAccountInfoString(), CUSTOM_DATE_FOR_RES_ACC_INFO,
							CUSTOM_DATETIME_FOR_RES_ACC_INFO);
				}
			} else {
				flagResAccinfo = false;
			}

			// Puts a placeholder label in the services container. createChipsView below starts by
			// clearing that container before it adds a chip for each held service.
			UtilityManager.createEmptyView(btnServices, getResources()
					.getString(R.string.lbl_service), UpdateResellerInfoEditActivity.this);
			cal.setTime(new Date());

			servicesInfoEntities = dh.getServiceInfo();
			// The services the reseller holds now; they are matched by name against the catalogue
			// below, so this array must not be null.
			selectedServices = agentInfo.getServices();

			// Mark the services the reseller already has as selected
			if ((optionsServices == null) && (selectionsServices == null)) {
				optionsServices = new String[servicesInfoEntities.size()];
				selectionsServices = new boolean[servicesInfoEntities.size()];
				newSelectionServices = new boolean[servicesInfoEntities.size()];

				for (int i = 0; i < optionsServices.length; i++) {
					optionsServices[i] = servicesInfoEntities.get(i).getSystemServiceName();

					for (int j = 0; j < selectedServices.length; j++) {

						if (optionsServices[i].equals(selectedServices[j].getSystemServiceName())) {
							selectionsServices[i] = true;
							newSelectionServices[i] = true;
						}
					}

				}
			}

			// Passing false disables each chip's cancel icon, so services the reseller already
			// holds cannot be removed from the chips.
			createChipsView(false);

			// The adapter keeps references to these same arrays, so later changes to them show up
			// in the dialog rows.
			accessAdapter = new SelectedServicesAdapter(optionsServices, selectionsServices);

			// Starting sum from the services held on arrival. For example, if the catalogue IDs
			// are 1, 2 and 4 and the reseller holds 1 and 4, the sum starts at 5.
			for (int i = 0; i < selectionsServices.length; i++) {

				if (selectionsServices[i]) {
					allowServicesSum = allowServicesSum
							+ Integer.parseInt(servicesInfoEntities.get(i).getSystemServiceID());
				}

			}

			btnServices.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					UtilityManager.hideSoftKeyboard(getBaseContext(), v);
					// onCreateDialog(1) is called directly, so each tap builds a fresh dialog and
					// clears the pending selections.
					onCreateDialog = onCreateDialog(1);

					onCreateDialog.show();

				}
			});

			// Spinner labels in countryState order. The reseller's country is matched
			// case-insensitively; the last match wins, and position 0 is used when the country is
			// empty or not found.
			String[] ss = new String[countryState.size()];
			int selectedSpcountry = 0;

			for (int i = 0; i < countryState.size(); i++) {

				ss[i] = countryState.get(i).getCountryName();
				Log.i("DEBUG", ss[i]);

				if (agentInfo.getCountry().length() > 0) {
					if (ss[i].equalsIgnoreCase(agentInfo.getCountry())) {
						selectedSpcountry = i;
					}

				}

			}
			ArrayAdapter adapter = new ArrayAdapter(this, R.layout.simple_spinner_item, ss);
			adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
			spCountryID.setAdapter(adapter);
			// Android normally also reports this initial selection to the listener below, so the
			// state list for the preselected country is requested when the screen opens.
			spCountryID.setSelection(selectedSpcountry);
			spCountryID.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					// Keeps the 3-character code so that a session-refresh reply in
					// onStateListResponse can repeat the request for the same country. The
					// progress dialog shown next is dismissed by the state-list listener.
					selectedCountry = countryState.get(position).getCountryCode3Char();
					MyApplication.showProgressDialog(UpdateResellerInfoEditActivity.this);
					getStateList(selectedCountry);

				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
			});

			// Prefill only non-empty values. Phone, email, ID proof type and ID number are also
			// skipped when they hold the literal text "null".
			if (agentInfo.getfName().length() > 0) {
				etFname.setText(agentInfo.getfName());
			}
			if (agentInfo.getlName().length() > 0) {
				etLname.setText(agentInfo.getlName());
			}
			if (!agentInfo.getPhone().equals("null") && agentInfo.getPhone().trim().length() > 0) {
				etPhone1.setText(agentInfo.getPhone());
			}
			if (agentInfo.getAreaZipCode().length() > 0) {
				etZipCode.setText(agentInfo.getAreaZipCode());
			}

			if (!agentInfo.getEmail().equals("null") && agentInfo.getEmail().trim().length() > 0) {
				etEmail.setText(agentInfo.getEmail());
			}
			if (!agentInfo.getEmail().equals("null") && agentInfo.getEmail().length() > 0) {
				etEmail.setText(agentInfo.getEmail());
			}
			if (!agentInfo.getPhone().equals("null") && agentInfo.getPhone().length() > 0) {
				etPhone1.setText(agentInfo.getPhone());
			}
			if (!agentInfo.getIdProofType().equals("null")
					&& agentInfo.getIdProofType().trim().length() > 0) {
				etIDProofType.setText(agentInfo.getIdProofType());
			}
			if (agentInfo.getAccountName().length() > 0) {
				etResName.setText(agentInfo.getAccountName());
			}
			if (agentInfo.getResellerCategory().length() > 0) {
				etCategoryId.setText(agentInfo.getResellerCategory());
			}
			if (!agentInfo.getIdNumber().equals("null") && agentInfo.getIdNumber().trim().length() > 0) {
				etIDNumber.setText(agentInfo.getIdNumber());
			}

			// Only the exact value "Active" checks the box; any other non-null status leaves it
			// unchecked. UpdateReseller later turns the box into IsActive "1" or "0".
			if (agentInfo.getStatus() != null) {
				if (agentInfo.getStatus().equals("Active")) {
					mCkIsActive.setChecked(true);
				} else {
					mCkIsActive.setChecked(false);
				}
			}
			if (agentInfo.getTreeNodeName().length() > 0) {
				etTreeCategory.setText(agentInfo.getTreeNodeName());
			}

			if (agentInfo.getAddress1().length() > 0) {
				etAdd1.setText(agentInfo.getAddress1());
			}
			if (agentInfo.getAddress2().length() > 0) {
				etAdd2.setText(agentInfo.getAddress2());
			}

			if (agentInfo.getCity().length() > 0) {
				etCity.setText(agentInfo.getCity());
			}

			// Must run after agentInfo is loaded, because it reads the reseller's web payment
			// flag.
			webPaymentManagement();

			// ////////////////// For Next Button - General Info\\\\\\\\\\\\\\\\\\\\
			btnNextGeneralInfo.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					UtilityManager.hideSoftKeyboard(getBaseContext(), v);
					// validateGeneralInfo returns a new list, and validateGeneralInfo1 appends the
					// city and zip errors to it. The panel advances only when both checks produce
					// no messages.
					errorList.clear();
					errorList = validateGeneralInfo();
					errorList = validateGeneralInfo1(errorList);
					if (errorList.isEmpty()) {
						llGeneralInfo.setVisibility(View.GONE);
						llPrimaryInfo.setVisibility(View.VISIBLE);
					} else {
						UtilityManager.slideDownAnimation(llParenterror, UpdateResellerInfoEditActivity.this);
						UtilityManager.errorFieldcreationSeatselect(UpdateResellerInfoEditActivity.this,
								llChilderror, errorList);

					}

				}
			});
			// ///////////////////// For Back Button Contact Info\\\\\\\\\\\\\\\\\\\\\
			btnBackContactInfo.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					UtilityManager.hideSoftKeyboard(getBaseContext(), v);
					llPrimaryInfo.setVisibility(View.GONE);
					llGeneralInfo.setVisibility(View.VISIBLE);
				}
			});
			// //////////////////////For Next Button - Contact info
			// ///////////////////////
			btnNextContactInfo.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					UtilityManager.hideSoftKeyboard(getBaseContext(), v);
					errorList.clear();
					errorList = validatePrimaryInfo();

					if (errorList.isEmpty()) {
						// The optional panels are skipped when they have no field definitions:
						// reseller info first, then account info, then the services panel.
						if (resInfoArray.size() > 0) {
							llPrimaryInfo.setVisibility(View.GONE);
							llResellerInfo.setVisibility(View.VISIBLE);
						} else {
							if (resAccInfoDataArray.size() > 0) {
								llPrimaryInfo.setVisibility(View.GONE);
								llResAccInfo.setVisibility(View.VISIBLE);
							} else {
								llPrimaryInfo.setVisibility(View.GONE);
								llSalesExecutiveInfo.setVisibility(View.VISIBLE);
							}
						}
					} else {
						UtilityManager.slideDownAnimation(llParenterror, UpdateResellerInfoEditActivity.this);
						UtilityManager.errorFieldcreationSeatselect(UpdateResellerInfoEditActivity.this,
								llChilderror, errorList);

					}

				}

			});
			// ///////////////////// For back button - Reseller Info
			// //////////////////////////
			btnBackResellerInfo.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					UtilityManager.hideSoftKeyboard(getBaseContext(), v);
					llResellerInfo.setVisibility(View.GONE);
					llPrimaryInfo.setVisibility(View.VISIBLE);

				}
			});
			// //////////////////////// Next button for ResellerInfo
			// ////////////////////////////
			btnNextResellerInfo.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					UtilityManager.hideSoftKeyboard(getBaseContext(), v);
					errorList.clear();
					// validateResAccInfo appends to errorList itself, hence the clear above. It
					// returns one entry per validated field, with an empty string for a field that
					// passed, so the loop below keeps only real messages.
					errorList = validateResAccInfo(resInfoArray, mLlResellerInfo);

					List<String> errorMossage = new ArrayList<String>();

					for (int i = 0; i < errorList.size(); i++) {
						if (!"".equalsIgnoreCase(errorList.get(i))) {
							errorMossage.add(errorList.get(i));
						}
					}
					errorList = errorMossage;
					if (errorList.isEmpty()) {
						if (resAccInfoDataArray.size() > 0) {
							llResellerInfo.setVisibility(View.GONE);
							llResAccInfo.setVisibility(View.VISIBLE);
						} else {
							llResellerInfo.setVisibility(View.GONE);
							llSalesExecutiveInfo.setVisibility(View.VISIBLE);
						}
					} else {
						UtilityManager.slideDownAnimation(llParenterror, UpdateResellerInfoEditActivity.this);
						UtilityManager.errorFieldcreationSeatselect(UpdateResellerInfoEditActivity.this,
								llChilderror, errorList);

					}

				}

			});
			// //////////////////////For back button ResellerAccountInfo
			// ////////////////////////
			btnBackResAccInfo.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					UtilityManager.hideSoftKeyboard(getBaseContext(), v);
					// Goes back past the reseller info panel when it has no fields, mirroring the
					// forward path.
					if (resInfoArray.size() > 0) {
						llResAccInfo.setVisibility(View.GONE);
						llResellerInfo.setVisibility(View.VISIBLE);
					} else {
						llResAccInfo.setVisibility(View.GONE);
						llPrimaryInfo.setVisibility(View.VISIBLE);
					}

				}
			});
			// //////////////// For Next Button in ResellerAccount
			// Information////////////////
			btnNextResAccInfo.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					UtilityManager.hideSoftKeyboard(getBaseContext(), v);
					errorList.clear();
					errorList = validateResAccInfo(resAccInfoDataArray, mLlResellerAccountInfo);

					List<String> errorMossage = new ArrayList<String>();
					for (int i = 0; i < errorList.size(); i++) {
						if (!"".equalsIgnoreCase(errorList.get(i))) {
							errorMossage.add(errorList.get(i));
						}
					}
					errorList = errorMossage;

					if (errorList.isEmpty()) {

						llResAccInfo.setVisibility(View.GONE);
						llSalesExecutiveInfo.setVisibility(View.VISIBLE);

					} else {
						UtilityManager.slideDownAnimation(llParenterror, UpdateResellerInfoEditActivity.this);
						UtilityManager.errorFieldcreationSeatselect(UpdateResellerInfoEditActivity.this,
								llChilderror, errorList);

					}

				}

			});

			// //////////////////////for Back button in Reseller Tree Manger
			// /////////////////
			btnBackTreeManagerInfo.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					UtilityManager.hideSoftKeyboard(getBaseContext(), v);
					// Back from the services panel goes to the nearest earlier panel that has
					// fields.
					if (resAccInfoDataArray.size() > 0) {
						llSalesExecutiveInfo.setVisibility(View.GONE);
						llResAccInfo.setVisibility(View.VISIBLE);
					} else {
						if (resInfoArray.size() > 0) {
							llSalesExecutiveInfo.setVisibility(View.GONE);
							llResellerInfo.setVisibility(View.VISIBLE);
						} else {
							llSalesExecutiveInfo.setVisibility(View.GONE);
							llPrimaryInfo.setVisibility(View.VISIBLE);
						}
					}

				}
			});
			// / ///////////////For Next Button in Reseller Tree Manager
			// ///////////
			btnNextTreeManagerInfo.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					UtilityManager.hideSoftKeyboard(getBaseContext(), v);
					errorList.clear();
					errorList = validateSalesExecutiveInfo();
					if (errorList.isEmpty()) {
						// Shown before the request starts; the update listener dismisses it when
						// the reply arrives, and UpdateReseller's catch block dismisses it on an
						// exception.
						MyApplication.showProgressDialog(UpdateResellerInfoEditActivity.this);
						UpdateReseller();
					} else {
						UtilityManager.slideDownAnimation(llParenterror, UpdateResellerInfoEditActivity.this);
						UtilityManager.errorFieldcreationSeatselect(UpdateResellerInfoEditActivity.this,
								llChilderror, errorList);

					}

				}

			});

		} catch (Resources.NotFoundException e) {

			// Only these two exception types are caught; any other exception thrown during setup
			// reaches the framework.
			Log.e("EXCEPTION", e.toString(), e);
		} catch (JSONException e) {

			Log.e("EXCEPTION", e.toString(), e);
		}

	}

	public void webPaymentManagement() {
		// The web payment choice appears only when the app-wide preference is "yes". The
		// reseller's own flag then selects Yes for "yes" in any case and No for anything else.
		if (preference.getWebPayment().equalsIgnoreCase("yes")) {
			ll_webPaymentLayout.setVisibility(View.VISIBLE);
			if (agentInfo.getResellerWebPayment().equalsIgnoreCase("yes")) {
				radioButton = (RadioButton) findViewById(R.id.radioYesButton);
				radioButton.setChecked(true);
			} else {
				radioButton = (RadioButton) findViewById(R.id.radioNoButton);
				radioButton.setChecked(true);
			}
		} else {
			ll_webPaymentLayout.setVisibility(View.GONE);
		}
	}

	// //////////////////////////// get state list \\\\\\\\\\\\\\\\\\\\\\\\\\
	private void getStateList(String countryCode) {
		// Builds and sends a DstState request for the given country. The reply comes back on
		// responseListenerForStateInfo, which closes the progress dialog opened by the country
		// spinner.
		try {

			Log.d("DEBUG", "$$$$get State List Info .....");

			// The listener passes itself on, so that a SessionDialog raised for an expired session
			// can deliver the new session back to this same handler.
			responseListenerForStateInfo = new ResponseListener() {

				@Override
				public void onResponse(Object response) {
					MyApplication.dismissProgressDialog();
					onStateListResponse(response, responseListenerForStateInfo);

				}
			};
			Calendar calender = Calendar.getInstance();
			calender.setTime(new Date());

			// The current time in milliseconds serves as RequestUniqueID.
			CommanRequestEntity requestEntity = getCommanRequestEntityForStatelList(preference.getEncryptionKey(),
					preference.getTerminalNumber(), "DstState",
					calender.getTimeInMillis(), preference.getSessionId(), countryCode);

			resellerManager.getStateList(UpdateResellerInfoEditActivity.this,
					"https://res.example/distributormobilerest/distributormobilerest", responseListenerForStateInfo,
					requestEntity);

		} catch (Exception e) {
			MyApplication.dismissProgressDialog();
			Log.e("EXCEPTION", e.toString(), e);
		}

	}

	private void onStateListResponse(Object response, ResponseListener responseListener) {
		try {
			// The reply is either a StateListResponseEntity or, after a session dialog, a
			// SessionResponseEntity. An empty response code is treated as no connection in both
			// cases.
			if (response instanceof StateListResponseEntity) {
				StateListResponseEntity stateListEntity = (StateListResponseEntity) response;

				// An empty response code is shown as the no-connection message.
				if ("".equals(stateListEntity.getResponseCode())) {
					MyApplication.showMsg(getResources().getString(R.string.msg_no_internet_conn),
							UpdateResellerInfoEditActivity.this);
				} else if (stateListEntity.getResponseCode().equals("000")) {

					// Replaced before the spinner is rebuilt, so that state indices stay equal to
					// spinner positions.
					state = stateListEntity.getStateListEntity().getmListState();

					int selectedSpState = 0;
					// The result is the first case-insensitive match, or 0 when none matches. For
					// example, with states Alpha, Beta and Gamma and an agent state of "beta", j=0
					// sets 0, j=1 matches and sets flag, and j=2 is skipped, giving 1.
					boolean flag = false;
					for (int j = 0; j < stateListEntity.getStateListEntity().getmListState().size(); j++) {
						if (agentInfo.getState().length() > 0 && !flag) {
							if (agentInfo
									.getState()
									.equalsIgnoreCase(
											stateListEntity.getStateListEntity().getmListState()
													.get(j).getStateName())) {
								selectedSpState = j;
								flag = true;

							} else {
								selectedSpState = 0;
							}
						}
					}
					List<String> selectedState = new ArrayList<String>();
					// The spinner is given one label per state, in list order, so that position i
					// names state.get(i).
					if (stateListEntity.getStateListEntity().getmListState().size() > 0) {

						for (int i = 0; i < stateListEntity.getStateListEntity().getmListState().size(); i++) {

							selectedState.add(stateListEntity.getStateListEntity().getmListState()
									.get(i).getStateName());
						}
						ArrayAdapter adapter = new ArrayAdapter(this, R.layout.simple_spinner_item, selectedState);
						adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
						spStateID.setAdapter(adapter);
						spStateID.setSelection(selectedSpState);

					} else {
						// With an empty adapter the spinner has no selection and reports position
						// -1. validateGeneralInfo rejects that position, which keeps
						// UpdateReseller from indexing the empty state list.
						ArrayAdapter adapter = new ArrayAdapter(this, R.layout.simple_spinner_item, selectedState);
						adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
						spStateID.setAdapter(adapter);

					}

				} else if (stateListEntity.getResponseCode().equals("544")
						|| stateListEntity.getResponseCode().equals("625")) {
					// Codes 544 and 625 open a SessionDialog, which reports back through the same
					// listener with a SessionResponseEntity.
					MyApplication.dismissProgressDialog();
					new SessionDialog(UpdateResellerInfoEditActivity.this, responseListener).show();
				} else {
					MyApplication.showMsg(stateListEntity.getResponseDescription(),
							UpdateResellerInfoEditActivity.this);
				}

			} else if (response instanceof SessionResponseEntity) {
				SessionResponseEntity sessionResponseEntity = (SessionResponseEntity) response;
				if ("".equals(sessionResponseEntity.getResponseCode())) {
					MyApplication.showMsg(getResources().getString(R.string.msg_no_internet_conn),
							UpdateResellerInfoEditActivity.this);
				} else if (sessionResponseEntity.getResponseCode().equals("000")) {
					// The new session is stored first, because getStateList reads it from
					// preferences when it builds the repeated request.
					preference.setSessionId(sessionResponseEntity.getSessionId());

					getStateList(selectedCountry);

				} else {
					MyApplication.showMsg(sessionResponseEntity.getResponseDescription(),
							UpdateResellerInfoEditActivity.this);
				}

			}
		} catch (Exception e) {
			MyApplication.dismissProgressDialog();
			Log.e("EXCEPTION", e.toString(), e);
		}
	}

	public static CommanRequestEntity getCommanRequestEntityForStatelList(String encryptionKey, String terminalNumber,
			String methodName, long requestUniqueId, String sessionId, String countryCode) {
		// Only MethodName, RequestUniqueID, SessionID and CountryCode3Char go into the JSON body;
		// the encryption key and terminal number are set on the entity only. If a put fails, a
		// blank entity is returned.
		String mEncryptionKey = encryptionKey;
		String mTerminalNumber = terminalNumber;
		CommanRequestEntity entity = new CommanRequestEntity();
		JSONObject jsonObject = new JSONObject();
		try {
			entity.setEncryptionKey(mEncryptionKey);
			entity.setTerminalNumber(mTerminalNumber);
			entity.setMethodName(methodName);
			entity.setRequestUniqueId(requestUniqueId);
			entity.setSessionId(sessionId);

			jsonObject.put("MethodName", entity.getMethodName());
			jsonObject.put("RequestUniqueID", entity.getRequestUniqueId());
			jsonObject.put("SessionID", entity.getSessionId());

			jsonObject.put("CountryCode3Char", countryCode);
			entity.setJsonObject(jsonObject);

		} catch (JSONException e) {
			entity = new CommanRequestEntity();
			Log.e("EXCEPTION", e.toString(), e);
		}
		return entity;
	}

	// Validates the dynamic fields and appends their messages to errorList
	private List<String> validateResAccInfo(List<Object> list, LinearLayout linearLayout) {

		// There is a branch for each entity type except DropDownEntity, so radio fields add
		// nothing to the list. The list returned is the activity's errorList, so callers must
		// clear it first.
		ValidateDynamicFields validate = new ValidateDynamicFields();

		if (list != null && !list.isEmpty()) {
			for (int i = 0; i < list.size(); i++) {
				Object tempObject = list.get(i);
				if (tempObject instanceof StringEntity) {

					errorList.add(validate.dynamicString(UpdateResellerInfoEditActivity.this, tempObject, linearLayout));
				} else if (tempObject instanceof NumberEntity) {

					errorList.add(validate.dynamicNumber(UpdateResellerInfoEditActivity.this, tempObject, linearLayout));
				} else if (tempObject instanceof DecimalEntity) {

					errorList.add(validate.dynamicDecimal(UpdateResellerInfoEditActivity.this, tempObject,
							linearLayout));
				} else if (tempObject instanceof DateEntity) {

					errorList.add(validate.dynamicDate(UpdateResellerInfoEditActivity.this, tempObject, linearLayout));
				} else if (tempObject instanceof DateTimeEntity) {

					errorList.add(validate.dynamicDateAndTime(UpdateResellerInfoEditActivity.this, tempObject,
							linearLayout));
				} else if (tempObject instanceof MultiSelectEntity) {

					errorList.add(validate.dynamicMultiSelect(UpdateResellerInfoEditActivity.this, tempObject,
							linearLayout));
				}
			}

		}
		return errorList;
	}

	// /////////////////////////// Dynamic Field View \\\\\\\\\\\\\\\\\\\\\\\
	@SuppressWarnings("deprecation")
	private void addFieldDynamicInView(LinearLayout linearLayout, List<Object> list, String value, int date_dialog,
			int date_time_dialog) {

		// value is the JSON string of the reseller's stored values. Each field builder looks up
		// its own current value in the parsed object.
		DynamicFieldsHandlingUpdate dynamicFieldHandling = new DynamicFieldsHandlingUpdate(
				UpdateResellerInfoEditActivity.this);
		JSONObject dynamicFieldJsonObjectValue = new JSONObject();

		try {
			// If value is not valid JSON, the fields are built against the empty object created
			// above.
			dynamicFieldJsonObjectValue = new JSONObject(value);
		} catch (JSONException e) {
			Log.e("DEBUG", e.getMessage(), e);
			try {
				dynamicFieldJsonObjectValue = new JSONObject("");
			} catch (JSONException e1) {
				Log.e("DEBUG", e1.getMessage(), e1);
			}
		}
		final float scaledDensity = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources()
				.getDisplayMetrics());

		for (int i = 0; i < list.size(); i++) {
			Object tempObject = list.get(i);

			// Dispatches on the entity type. The date and date-time builders get the request codes
			// that route a picked value back through onActivityResult.
			if (tempObject instanceof StringEntity) {

				dynamicFieldHandling.mCreateDynamicString(tempObject, linearLayout, dynamicFieldJsonObjectValue);
			} else if (tempObject instanceof NumberEntity) {
				dynamicFieldHandling.mCreateDynamicNumber(tempObject, linearLayout, dynamicFieldJsonObjectValue);
			} else if (tempObject instanceof DecimalEntity) {

				dynamicFieldHandling.mCreateDynamicDecimal(tempObject, linearLayout, dynamicFieldJsonObjectValue);
			} else if (tempObject instanceof DateEntity) {

				dynamicFieldHandling.mCreateDynamicDate(tempObject, linearLayout, dynamicFieldJsonObjectValue,
						date_dialog);
			} else if (tempObject instanceof DateTimeEntity) {

				dynamicFieldHandling.mCreateDynamicDateAndTime(tempObject, linearLayout, dynamicFieldJsonObjectValue,
						date_time_dialog);
			} else if (tempObject instanceof DropDownEntity) {
				dynamicFieldHandling.mCreateDynamicRadio(tempObject, linearLayout,

				dynamicFieldJsonObjectValue);
			} else if (tempObject instanceof MultiSelectEntity) {
				// Multi-select builders also get the whole list and the field's index, unlike the
				// other field types.
				dynamicFieldHandling.mCreateDynamicMultiSelect(tempObject, linearLayout, list,
						dynamicFieldJsonObjectValue, i);
			}
		}
	}

	// ////////////////////////////////// For Create Chips View
	// ///////////////////////////

	private void createChipsView(boolean select) {
		// Rebuilds the chips from selectionsServices. Each chip is a LinearLayout tagged with the
		// service name and holding a label and a cancel icon; select sets whether the icon can be
		// clicked.
		btnServices.removeAllViews();

		for (int i = 0; i < optionsServices.length; i++) {

			if (selectionsServices[i]) {

				LinearLayout.LayoutParams abc = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);

				abc.setMargins(3, 0, 3, 0);
				abc.gravity = Gravity.CENTER;

				LinearLayout linearLayout = new LinearLayout(this);
				// The view id is the container's child count at the time the chip is added; the
				// name tags, not the ids, are used to find chips later.
				linearLayout.setId(btnServices.getChildCount());
				linearLayout.setTag(optionsServices[i]);
				linearLayout.setLayoutParams(abc);

				linearLayout.setBackgroundResource(R.drawable.txt_rounded_corner);
				linearLayout.setOrientation(LinearLayout.HORIZONTAL);
				linearLayout.setPadding(5, 5, 5, 5);

				TextView tvChips = new TextView(this);
				ImageView ivChps = new ImageView(this);

				btnServices.setVisibility(View.VISIBLE);

				ivChps.setBackgroundResource(R.drawable.cancel1);
				ivChps.setId(btnServices.getChildCount());
				ivChps.setTag(optionsServices[i]);
				ivChps.setLayoutParams(abc);
				ivChps.setClickable(select);
				ivChps.setEnabled(select);

				tvChips.setText(optionsServices[i]);
				tvChips.setTextColor(Color.WHITE);
				tvChips.setId(btnServices.getChildCount());
				tvChips.setTag(optionsServices[i]);
				tvChips.setLayoutParams(abc);

				linearLayout.addView(tvChips);

				linearLayout.addView(ivChps);
				btnServices.addView(linearLayout, btnServices.getChildCount());

				// The cancel icon removes its chip, clears that service in selectionsServices and
				// subtracts its ID. For example, with a sum of 5 from IDs 1 and 4, removing ID 4
				// leaves 1.
				ivChps.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {

						btnServices.removeView((View) view.getParent());

						String selectedSingle = (String) view.getTag();
						int count = 0;
						for (int j = 0; j < optionsServices.length; j++) {
							if (optionsServices[j].equals(selectedSingle)) {
								selectionsServices[j] = false;

								allowServicesSum = allowServicesSum
										- Integer.parseInt(servicesInfoEntities.get(j).getSystemServiceID());
								System.out.println("AllowService sum at item unchecked is " + allowServicesSum);

							}
							if (selectionsServices[j]) {
								count++;
							}

						}
						// The placeholder comes back only once no service is marked in
						// selectionsServices.
						if (count == 0) {
							UtilityManager.createEmptyView(btnServices,
									getResources().getString(R.string.lbl_select_service),
									UpdateResellerInfoEditActivity.this);
						}

					}

				});

			} else {
				// Removes any leftover chip tagged with an unselected service's name.
				View view = btnServices.findViewWithTag(optionsServices[i]);

				if (view != null) {
					btnServices.removeView(view);
				}

			}
			Log.i("MultiSelect Dynamic===>", selectionsServices[i] + "," + optionsServices[i]);
		}
	}

	// ///////////////////////////////////// For Select Services Dialog /////////////////////
	@Override
	protected Dialog onCreateDialog(int id) {
		// Called directly from the services click listener; the only id handled is 1, which builds
		// the services dialog.
		switch (id) {
		case 1:

			// custom dialog

			tempNewServiceSelections.clear();
			final Dialog dialog = new Dialog(UpdateResellerInfoEditActivity.this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			LayoutInflater inflater = LayoutInflater.from(UpdateResellerInfoEditActivity.this);

			View view = inflater.inflate(R.layout.select_service_dialog, null);

			final ImageButton btnOk = (ImageButton) view.findViewById(R.id.btn_ok);
			final ImageButton btnCancel = (ImageButton) view.findViewById(R.id.btn_Cancel);

			final ListView lv = (ListView) view.findViewById(R.id.lv_services);

			// Shares the single adapter created in onCreate; its rows read and write
			// tempNewServiceSelections.
			lv.setAdapter(accessAdapter);
			lv.setCacheColorHint(0);

			btnOk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					Log.i("DEBUG", "Sum:" + allowServicesSum);

					// Applies only services that have a pending entry. Each ID is added on a
					// false-to-true change and subtracted on a true-to-false change, so toggling a
					// box several times in one dialog counts once. For example, ID 4 unchecked,
					// then checked, unchecked and checked again, leaves the pending value true and
					// adds 4 once.
					for (int i = 0; i < optionsServices.length; i++) {
						if (tempNewServiceSelections.containsKey(optionsServices[i])) {
							if (tempNewServiceSelections.get(optionsServices[i])) {
								if (!newSelectionServices[i]) {
									allowServicesSum = allowServicesSum
											+ Integer.parseInt(servicesInfoEntities.get(i).getSystemServiceID());
								}

								newSelectionServices[i] = true;
								Log.i("Allow Service Sum", "" + allowServicesSum);

							} else {
								if (newSelectionServices[i]) {
									allowServicesSum = allowServicesSum
											- Integer.parseInt(servicesInfoEntities.get(i).getSystemServiceID());
								}
								newSelectionServices[i] = false;

								Log.i("Allow Service Sum", "" + allowServicesSum);

							}
						}
					}
					// A positive sum redraws the chips from newSelectionServices; otherwise the
					// container shows only the placeholder.
					if (allowServicesSum > 0) {
						btnServices.removeAllViews();

						for (int i = 0; i < optionsServices.length; i++) {

							if (newSelectionServices[i]) {

								LinearLayout.LayoutParams abc = new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

								abc.setMargins(3, 0, 3, 0);
								abc.gravity = Gravity.CENTER;

								LinearLayout linearLayout = new LinearLayout(UpdateResellerInfoEditActivity.this);
								linearLayout.setId(btnServices.getChildCount());
								linearLayout.setTag(optionsServices[i]);
								linearLayout.setLayoutParams(abc);

								linearLayout.setBackgroundResource(R.drawable.txt_rounded_corner);
								linearLayout.setOrientation(LinearLayout.HORIZONTAL);
								linearLayout.setPadding(5, 5, 5, 5);

								TextView tvChips = new TextView(UpdateResellerInfoEditActivity.this);
								ImageView ivChps = new ImageView(UpdateResellerInfoEditActivity.this);

								btnServices.setVisibility(View.VISIBLE);

								ivChps.setBackgroundResource(R.drawable.cancel1);
								ivChps.setId(btnServices.getChildCount());
								ivChps.setTag(optionsServices[i]);
								ivChps.setLayoutParams(abc);
								// Chips for services held on arrival keep a disabled cancel icon;
								// only services added in this session can be removed from their
								// chip.
								if (selectionsServices[i]) {
									ivChps.setClickable(false);
									ivChps.setEnabled(false);
								}

								tvChips.setText(optionsServices[i]);
								tvChips.setTextColor(Color.WHITE);
								tvChips.setId(btnServices.getChildCount());
								tvChips.setTag(optionsServices[i]);
								tvChips.setLayoutParams(abc);

								linearLayout.addView(tvChips);

								linearLayout.addView(ivChps);
								btnServices.addView(linearLayout, btnServices.getChildCount());

								ivChps.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View view) {

										// Removing a chip built here updates newSelectionServices,
										// unlike the chips from createChipsView, and it subtracts
										// the service's ID from the sum.
										btnServices.removeView((View) view.getParent());

										String selectedSingle = (String) view.getTag();
										int count = 0;
										for (int j = 0; j < optionsServices.length; j++) {
											if (optionsServices[j].equals(selectedSingle)) {
												newSelectionServices[j] = false;
												allowServicesSum = allowServicesSum
														- Integer.parseInt(servicesInfoEntities.get(j)
																.getSystemServiceID());
												System.out.println("AllowService sum at item unchecked is "
														+ allowServicesSum);

											}
											if (newSelectionServices[j]) {
												count++;
											}

										}
										if (count == 0) {
											UtilityManager.createEmptyView(btnServices, getResources()
													.getString(R.string.lbl_select_service),
													UpdateResellerInfoEditActivity.this);
										}

									}

								});

							} else {
								View abc = btnServices.findViewWithTag(optionsServices[i]);

								if (abc != null) {
									btnServices.removeView(abc);
								}
							}
							Log.i("MultiSelect Dynamic===>", newSelectionServices[i] + "," + optionsServices[i]);
						}

					} else {
						btnServices.removeAllViews();
						UtilityManager.createEmptyView(btnServices, getResources()
								.getString(R.string.lbl_select_service), UpdateResellerInfoEditActivity.this);
					}

					dialog.dismiss();
				}
			});

			btnCancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			dialog.setContentView(view);
			// Not cancelable, so the dialog closes only through the OK or Cancel button.
			dialog.setCancelable(false);
			return dialog;

		default:
			// Any other id gives no dialog.
			return null;

		}

	}

	// //////////////////////// Validate Primary Info \\\\\\\\\\\\\\\\\\\\\\\\\
	protected List<String> validatePrimaryInfo() {
		// Collects every failing rule for the contact panel, so several messages can show at once.
		List<String> errorStrings = new ArrayList<String>();

		// Blank or whitespace-only names get the "enter" message. The pattern check runs only on
		// non-blank text, so each name gives at most one message.
		if (etFname.getText().toString().equals("") || etFname.getText().toString().trim().length() == 0) {

			errorStrings.add(mResources.getString(R.string.msg_enter_fname));
		}
		// A name must start with a letter, followed by letters, digits, '.', '&', '_', space or
		// '-'. "Ann-Marie 2" passes; "1Ann" and "O'Neil" fail.
		if (etFname.getText().toString().trim().length() > 0
				&& !isInputValid(etFname.getText().toString().trim(), "^[A-Za-z]{1}+[A-Za-z0-9.&_ -]*$")) {

			errorStrings.add(mResources.getString(R.string.msg_enter_valid_fname));
		}

		if (etLname.getText().toString().equals("") || etLname.getText().toString().trim().length() == 0) {

			errorStrings.add(mResources.getString(R.string.msg_enter_lname));
		}
		if (etLname.getText().toString().trim().length() > 0
				&& !isInputValid(etLname.getText().toString().trim(), "^[A-Za-z]{1}+[A-Za-z0-9.&_ -]*$")) {
			errorStrings.add(mResources.getString(R.string.msg_enter_valid_lname));
		}

		// Email is required, and non-blank input must pass emailValidation.
		if (etEmail.getText().toString().trim().length() == 0) {

			errorStrings.add(mResources.getString(R.string.msg_enter_email));
		}
		if (etEmail.getText().toString().trim().length() > 0
				&& !emailValidation(etEmail.getText().toString().trim())) {
			errorStrings.add(mResources.getString(R.string.msg_invalid_email));
		}
		if (etPhone1.getText().toString().trim().length() == 0) {
			errorStrings.add(mResources.getString(R.string.msg_enter_phone_number));
		}
		// The check uses the fixed 8 on the untrimmed text, while the message quotes the
		// phone_min_length and phone_max_length resources.
		if (etPhone1.getText().toString().trim().length() > 0 && etPhone1.getText().toString().length() < 8) {
			errorStrings.add(mResources.getString(R.string.msg_phone_length) + " "
					+ getResources().getInteger(R.integer.phone_min_length) + " " + getString(R.string.lbl_to) + " "
					+ getResources().getInteger(R.integer.phone_max_length));
		}

		return errorStrings;

	}

	// ///////////////////// For General Info Validation \\\\\\\\\\\\\\\\\\\\\\\\\\
	protected List<String> validateGeneralInfo() {
		// Checks the state selection and the two address lines; city and zip are checked in
		// validateGeneralInfo1.
		List<String> errorStrings = new ArrayList<String>();

		// Position -1 means the state spinner has no items, such as when the state list is empty.
		if (spStateID.getSelectedItemPosition() == -1) {
			errorStrings.add(mResources.getString(R.string.msg_sel_state));
		}
		// The else-if chain gives Address 1 at most one message: required, then the minimum length
		// from resources, then the allowed characters. These are letters, digits, space and . _ ,
		// # ^ & < > ! @ % $ ( ) / | * + ? { -. For example, "12 Main St., #4" passes, but "Flat 3;
		// Block B" fails on ';'.
		if (etAdd1.getText().toString().trim().length() == 0) {
			errorStrings.add(mResources.getString(R.string.msg_enter_add1));
		} else if (etAdd1.getText().toString().trim().length() < getResources().getInteger(
				R.integer.add1_min_length)) {
			errorStrings.add(mResources.getString(R.string.msg_add1_min_length) + " "
					+ getResources().getInteger(R.integer.add1_min_length) + " " + getString(R.string.lbl_to) + " "
					+ getResources().getInteger(R.integer.add1_max_length));
		} else if (etAdd1.getText().toString().trim().length() >= getResources().getInteger(
				R.integer.add1_min_length)
				&& !isInputValid(etAdd1.getText().toString().trim(), "^[A-Za-z0-9._ ,#^&<>!@%$()\\/|*+?{-]*$")) {
			errorStrings.add(mResources.getString(R.string.msg_enter_valid_add1));
		}

		// Address 2 is optional: empty text adds nothing; otherwise it must meet its minimum
		// length and the same character set as Address 1.
		if (etAdd2.getText().toString().trim().length() > 0
				&& etAdd2.getText().toString().trim().length() < getResources().getInteger(
						R.integer.add2_min_length)) {
			errorStrings.add(mResources.getString(R.string.msg_add2_min_length) + " "
					+ getResources().getInteger(R.integer.add2_min_length) + " " + getString(R.string.lbl_to) + " "
					+ getResources().getInteger(R.integer.add2_max_length));
		} else if (etAdd2.getText().toString().trim().length() >= getResources().getInteger(
				R.integer.add2_min_length)
				&& !isInputValid(etAdd2.getText().toString().trim(), "^[A-Za-z0-9._ ,#^&<>!@%$()\\/|*+?{-]*$")) {
			errorStrings.add(mResources.getString(R.string.msg_enter_valid_add2));
		}

		return errorStrings;

	}

	// ////////////////////// For General Info Validation \\\\\\\\\\\\\\\\\\\\\\\\\\\\
	protected List<String> validateGeneralInfo1(List<String> errorStrings) {
		// Appends to the list it is given and returns that same list. City follows the name
		// pattern (a leading letter), and the zip code must be all digits, at least five of them:
		// "12345" passes and "1234" fails.
		if (etCity.getText().toString().trim().length() == 0) {
			errorStrings.add(mResources.getString(R.string.msg_enter_city));
		} else if (etCity.getText().toString().trim().length() < getResources().getInteger(
				R.integer.city_min_length)) {
			errorStrings.add(mResources.getString(R.string.msg_city_min_length) + " "
					+ getResources().getInteger(R.integer.city_min_length) + " " + getString(R.string.lbl_to) + " "
					+ getResources().getInteger(R.integer.city_max_length));
		} else if (etCity.getText().toString().trim().length() >= getResources().getInteger(
				R.integer.city_min_length)
				&& !isInputValid(etCity.getText().toString().trim(), "^[A-Za-z]{1}+[A-Za-z0-9.&_ -]*$")) {
			errorStrings.add(mResources.getString(R.string.msg_enter_valid_city));
		}
		if (etZipCode.getText().toString().trim().length() == 0) {
			errorStrings.add(mResources.getString(R.string.msg_enter_zipcode));
		} else if (etZipCode.getText().toString().trim().length() > 0
				&& !isInputValid(etZipCode.getText().toString().trim(), "^[0-9]{5,}$")) {
			errorStrings.add(mResources.getString(R.string.msg_enter_valid_zipcode));
		}

		return errorStrings;

	}

	// //////////////////////////// For Sales Executive
	// Validation\\\\\\\\\\\\\\\\\\\\\\\\\\\\
	List<String> validateSalesExecutiveInfo() {
		List<String> errorStrings = new ArrayList<String>();

		// The services panel is valid once at least one service contributes a non-zero ID to the
		// sum.
		if (allowServicesSum == 0) {
			errorStrings.add(mResources.getString(R.string.msg_select_one_service));
		}

		return errorStrings;
	}

	private boolean emailValidation(String email) {
		Pattern pEmail = Pattern.compile(".+@.+\\.[a-zA-Z]+");
		Matcher mEmail = pEmail.matcher(email);
		return mEmail.matches();
	}

	public static boolean isInputValid(String input, String regex) {

		Log.i("DEBUG", " &&&&&&&&****** Decrypted Reg Ex===>" + regex);

		boolean isInputValid = false;
		Pattern pattern;
		Matcher matcher;

		try {
			// matches() must cover the whole input. CASE_INSENSITIVE lets letter classes match
			// either case, and an invalid pattern is logged and yields false.
			pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);
			matcher = pattern.matcher(input);
			isInputValid = matcher.matches();
		} catch (PatternSyntaxException e) {
			Log.i("DEBUG", e.toString());
			Log.e("DEBUG", e.getMessage(), e);
		}

		return isInputValid;

	}

	private void showDateTimeDialog(Object tag, final LinearLayout viewLayout) {
		final Dialog mDateTimeDialog = new Dialog(UpdateResellerInfoEditActivity.this);
		final RelativeLayout mDateTimeDialogView = (RelativeLayout) getLayoutInflater().inflate(
				R.layout.date_time_dialog, null);
		final DateTimePicker mDateTimePicker = (DateTimePicker) mDateTimeDialogView.findViewById(R.id.DateTimePicker);

		// The system 12/24 setting picks the picker mode; a null value or "12" gives the 12-hour
		// view.
		String timeformat = Settings.System.getString(getContentResolver(), Settings.System.TIME_12_24);
		// Is 24hr view on ?
		boolean is24h;
		if (timeformat != null && !timeformat.equals("12")) {
			is24h = true;
		} else {
			is24h = false;
		}

		// The target field is found by tag inside the given panel, so the tag must be unique
		// within that layout.
		final EditText edit = (EditText) viewLayout.findViewWithTag(tag);
		((Button) mDateTimeDialogView.findViewById(R.id.SetDateTime)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDateTimePicker.clearFocus();
				Calendar calendar = Calendar.getInstance();

				calendar.set(Calendar.YEAR, mDateTimePicker.get(Calendar.YEAR));
				calendar.set(Calendar.MONTH, mDateTimePicker.get(Calendar.MONTH));
				calendar.set(Calendar.DAY_OF_MONTH, mDateTimePicker.get(Calendar.DAY_OF_MONTH));
				// HOUR is the 12-hour field, so AM_PM is copied too to get the right time of day
				// before it is formatted as yyyy-MM-dd HH:mm:ss.
				calendar.set(Calendar.HOUR, mDateTimePicker.get(Calendar.HOUR));
				calendar.set(Calendar.MINUTE, mDateTimePicker.get(Calendar.MINUTE));
				calendar.set(Calendar.SECOND, mDateTimePicker.get(Calendar.SECOND));
				calendar.set(Calendar.AM_PM, mDateTimePicker.get(Calendar.AM_PM));

				edit.setText(sdfForDynamicDate_Time.format(calendar.getTime()));

				mDateTimeDialog.dismiss();
			}
		});

		((Button) mDateTimeDialogView.findViewById(R.id.CancelDialog)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDateTimeDialog.cancel();
			}
		});
		mDateTimePicker.setIs24HourView(is24h);
		mDateTimeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDateTimeDialog.setContentView(mDateTimeDialogView);
		mDateTimeDialog.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// With no result data there is nothing to write back.
		if (data == null) {
			return;
		}

		// Each request code pairs a panel with a value type. The extra "EditTextTag" names the
		// target field, and "DateTimeInString" or "DateInString" carries the text that
		// DynamicFieldsHandling writes into that field within the panel.
		if (requestCode == CUSTOM_DATETIME_FOR_RES_ACC_INFO) {
			String tag = data.getStringExtra("EditTextTag");
			String dateTime = data.getStringExtra("DateTimeInString");
			DynamicFieldsHandling mDynamiceFiels = new DynamicFieldsHandling(UpdateResellerInfoEditActivity.this);
			mLlResellerAccountInfo = (LinearLayout) findViewById(R.id.ll_reseller_acc_info);
			mLlResellerAccountInfo.findViewWithTag(tag);
			mDynamiceFiels.setDateAndTimeInEditText(dateTime, tag, mLlResellerAccountInfo);

		}

		else if (requestCode == CUSTOM_DATE_FOR_RES_ACC_INFO) {
			String tag = data.getStringExtra("EditTextTag");
			String date = data.getStringExtra("DateInString");
			DynamicFieldsHandling mDynamiceFiels = new DynamicFieldsHandling(UpdateResellerInfoEditActivity.this);
			mLlResellerAccountInfo = (LinearLayout) findViewById(R.id.ll_reseller_acc_info);
			mLlResellerAccountInfo.findViewWithTag(tag);
			mDynamiceFiels.setDateAndTimeInEditText(date, tag, mLlResellerAccountInfo);

		} else if (requestCode == CUSTOM_DATETIME_FOR_RES_INFO) {
			String tag = data.getStringExtra("EditTextTag");
			String dateTime = data.getStringExtra("DateTimeInString");
			DynamicFieldsHandling mDynamiceFiels = new DynamicFieldsHandling(UpdateResellerInfoEditActivity.this);
			mLlResellerInfo = (LinearLayout) findViewById(R.id.ll_resellerinfo);
			mLlResellerInfo.findViewWithTag(tag);
			mDynamiceFiels.setDateAndTimeInEditText(dateTime, tag, mLlResellerInfo);

		}

		else if (requestCode == CUSTOM_DATE_FOR_RES_INFO) {
			String tag = data.getStringExtra("EditTextTag");
			String date = data.getStringExtra("DateInString");
			DynamicFieldsHandling mDynamiceFiels = new DynamicFieldsHandling(UpdateResellerInfoEditActivity.this);
			mLlResellerInfo = (LinearLayout) findViewById(R.id.ll_resellerinfo);
			mLlResellerInfo.findViewWithTag(tag);
			mDynamiceFiels.setDateAndTimeInEditText(date, tag, mLlResellerInfo);

		}

	}

	// ////////////////////////////////Menu Button for Back ///////////////////////////////////////
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The action bar's home arrow follows the same path as the Back key.
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;

		}
		return super.onOptionsItemSelected(item);
	}

	// //////////////////////////////Error Field\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\/////////
	private void setErrorScreen() {
		llParenterror = (LinearLayout) findViewById(R.id.ll_error);
		llChilderror = (LinearLayout) findViewById(R.id.ll_child_error);

		// Tapping the error panel slides it away.
		llParenterror.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UtilityManager.slideUpAnimation(llParenterror, UpdateResellerInfoEditActivity.this);

			}
		});

	}

	@Override
	public void onBackPressed() {
		// While the error panel is showing, Back only hides it.
		if (llParenterror.getVisibility() == View.VISIBLE) {
			UtilityManager.slideUpAnimation(llParenterror, UpdateResellerInfoEditActivity.this);

		} else {
			// Closes without calling setResult, so the caller gets the default cancelled result
			// and no updated entity.
			finish();
			return;
		}
	}

	// ///////////////////////////////For Get Details from Dynamic Fields \\\\\\\\\\\\\\\\\\\\\\\\\\\\\

	private void getDetailsFromDynamicFields(JSONObject jsonObject, List<Object> list, LinearLayout linearLayout) {
		// Reads each field's current value from its layout into jsonObject under the field's key
		// and records keys and values for confirmation. An exception stops the loop and leaves
		// whatever was already written.
		RequestCreatorDynamicFields mRequestCreatorDynamicFields = new RequestCreatorDynamicFields();
		try {
			for (int i = 0; i < list.size(); i++) {

				Object obj = list.get(i);
				if (obj instanceof StringEntity) {
					mRequestCreatorDynamicFields.dynamicString(obj, linearLayout, jsonObject, keysForConformation,
							valuesForConformation);
				} else if (obj instanceof NumberEntity) {
					mRequestCreatorDynamicFields.dynamicNumber(obj, linearLayout, jsonObject, keysForConformation,
							valuesForConformation);
				} else if (obj instanceof DecimalEntity) {
					mRequestCreatorDynamicFields.dynamicDecimal(obj, linearLayout, jsonObject, keysForConformation,
							valuesForConformation);
				} else if (obj instanceof DateEntity) {
					mRequestCreatorDynamicFields.dynamicDate(obj, linearLayout, jsonObject, keysForConformation,
							valuesForConformation);
				} else if (obj instanceof DateTimeEntity) {
					mRequestCreatorDynamicFields.dynamicDateAndTime(obj, linearLayout, jsonObject, keysForConformation,
							valuesForConformation);
				} else if (obj instanceof DropDownEntity) {
					mRequestCreatorDynamicFields.dynamicDropDown(obj, linearLayout, jsonObject, keysForConformation,
							valuesForConformation);
				} else if (obj instanceof MultiSelectEntity) {
					// Multi-select values are read without the layout, unlike the other field
					// types.
					mRequestCreatorDynamicFields.dynamicMultiSelect(obj, jsonObject, keysForConformation,
							valuesForConformation);
				}
			}

		} catch (Exception e) {
			Log.e("EXCEPTION", e.toString(), e);
		}

	}

	// ///////////////////////Make Update Reseller Request \\\\\\\\\\\\\\\\\\\\\\\\

	private void UpdateReseller() {
		try {

			// Both extra-info objects must be filled before the request is built, because it
			// embeds their string forms.
			getDetailsFromDynamicFields(jObjectResAccExtraInfo, resAccInfoDataArray, mLlResellerAccountInfo);
			getDetailsFromDynamicFields(jObjectResExtraInfo, resInfoArray, mLlResellerInfo);
			Log.d("DEBUG", "$$$$ Jobject Reseller Acc Info ==>" + jObjectResAccExtraInfo.toString());
			Log.d("DEBUG", "$$$$ Jobject Reseller Info ==>" + jObjectResExtraInfo.toString());

			Log.d("DEBUG", "$$$$ Update Reseller .....");

			// The listener passes itself on so that a session refresh can repeat the update
			// through the same handler.
			responseListenerForUpdateSalesAgent = new ResponseListener() {

				@Override
				public void onResponse(Object response) {
					MyApplication.dismissProgressDialog();
					onUpdateSalesAgentResponse(response, responseListenerForUpdateSalesAgent);

				}
			};

			String actval = null;
			String wt = "";

			// The checkbox is sent as IsActive "1" or "0". WebPayment is "1" or "0" when the app
			// preference enables it, and an empty string otherwise.
			if (mCkIsActive.isChecked()) {
				actval = "1";
			} else {
				actval = "0";
			}

			if (preference.getWebPayment().equalsIgnoreCase("yes")) {
				int selectedId = radioGroupWebPayment.getCheckedRadioButtonId();
				if (selectedId == R.id.radioYesButton) {
					wt = "1";
				} else {
					wt = "0";
				}
			} else {
				wt = "";
			}

			Calendar calendar = Calendar.getInstance();
			calendar.setTime(new Date());
			// The state ID is taken at the spinner position. validateGeneralInfo has already
			// rejected position -1, so the state list has at least one entry here.
			CommanRequestEntity commanRequestEntity = makeUpdateSalesAgentCommanRequestEntity(
					calendar.getTimeInMillis(), etFname.getText().toString().trim(), etLname.getText().toString()
							.trim(), etPhone1.getText().toString().trim(), etEmail.getText().toString().trim(),
					etAdd1.getText().toString().trim(), etAdd2.getText().toString().trim(), etCity.getText().toString()
							.trim(), etZipCode.getText().toString().trim(), state.get(spStateID.getSelectedItemPosition())
							.getStateID(), allowServicesSum, jObjectResExtraInfo, jObjectResAccExtraInfo, flagResellerInfo,
					flagResAccinfo, actval, wt, agentInfo.getResellerAccountId());

			resellerManager.getUpdateReseller(UpdateResellerInfoEditActivity.this,
					"https://res.example/distributormobilerest/distributormobilerest",
					responseListenerForUpdateSalesAgent, commanRequestEntity);

		} catch (Exception e) {
			// Any exception, including one from indexing the state list, closes the progress
			// dialog so the screen is not left blocked.
			MyApplication.dismissProgressDialog();
			Log.e("EXCEPTION", e.toString(), e);
		}

	}

	public static CommanRequestEntity makeUpdateSalesAgentCommanRequestEntity(long requestUniqueId, String firstName,
			String lastName, String phone, String email, String address1, String address2, String city,
			String areaZipCode, String countryStateId, int allowServicesID, JSONObject jObjectResExtraInfo,
			JSONObject jObjectResAccExtraInfo, boolean flagResellerInfo, boolean flagResAccinfo, String actval,
			String webPayment, String resellerAccountId) {
		// Reads the static preference set in onCreate.
		String encryptionKey = preference.getEncryptionKey();
		String terminalNumber = preference.getTerminalNumber();
		String sessionID = preference.getSessionId();

		CommanRequestEntity entity = new CommanRequestEntity();
		JSONObject jsonObject = new JSONObject();

		try {
			entity.setEncryptionKey(encryptionKey);
			entity.setTerminalNumber(terminalNumber);
			entity.setMethodName("DstResellerUpdate");
			entity.setRequestUniqueId(requestUniqueId);
			entity.setSessionId(sessionID);

			jsonObject.put("MethodName", entity.getMethodName());
			jsonObject.put("RequestUniqueID", entity.getRequestUniqueId());
			jsonObject.put("SessionID", entity.getSessionId());
			jsonObject.put("FName", firstName);
			jsonObject.put("LName", lastName);
			jsonObject.put("Phone", phone);
			jsonObject.put("EmailAddress", email);
			jsonObject.put("Address1", address1);
			jsonObject.put("Address2", address2);
			jsonObject.put("City", city);
			jsonObject.put("AllowServicesID", allowServicesID);
			jsonObject.put("CountryStateID", countryStateId);
			jsonObject.put("AreaZipCode", areaZipCode);
			jsonObject.put("ResellerAccountID", resellerAccountId);

			// Each extra-info object goes in as its string form rather than as a nested object,
			// and as an empty string when it has no keys.
			if (jObjectResExtraInfo != null && jObjectResExtraInfo.length() > 0) {

				jsonObject.put("ResellerInfo", jObjectResExtraInfo.toString());
			} else {
				jsonObject.put("ResellerInfo", "");
			}

			if (jObjectResAccExtraInfo != null && jObjectResAccExtraInfo.length() > 0) {

				jsonObject.put("ResellerAccountInfo", jObjectResAccExtraInfo.toString());
			} else {
				jsonObject.put("ResellerAccountInfo", "");
			}

			jsonObject.put("IsActive", actval);
			jsonObject.put("WebPayment", webPayment);
			entity.setJsonObject(jsonObject);

		} catch (JSONException e) {

			// A failed put returns a blank entity instead of a partly filled one.
			entity = new CommanRequestEntity();
			Log.e("EXCEPTION", e.toString(), e);

		}
		return entity;
	}

	private void onUpdateSalesAgentResponse(Object response, ResponseListener responseListener) {
		try {
			// A reply is either the update result or, after a SessionDialog, a new session; other
			// reply types are ignored.
			if (response instanceof BaseResponseEntity) {
				onMakeUpdateSalesEntityResponse(response, responseListener);

			} else if (response instanceof SessionResponseEntity) {
				onSessionResponseEntityResponseForUpdateSalesAgent(response);
			}

		} catch (Exception e) {
			MyApplication.dismissProgressDialog();
			Log.e("EXCEPTION", e.toString(), e);
		}
	}

	private void onSessionResponseEntityResponseForUpdateSalesAgent(Object response) {

		try {
			SessionResponseEntity sessionResponseEntity = (SessionResponseEntity) response;
			// An empty code means no connection. "000" stores the new session and calls
			// UpdateReseller again, which reads the current form values and sends a new request.
			if ("".equals(sessionResponseEntity.getResponseCode())) {
				MyApplication
						.showMsg(getString(R.string.msg_no_internet_conn), UpdateResellerInfoEditActivity.this);
			} else if (sessionResponseEntity.getResponseCode().equals("000")) {

				preference.setSessionId(sessionResponseEntity.getSessionId());
				UpdateReseller();

			} else {
				MyApplication.showMsg(sessionResponseEntity.getResponseDescription(),
						UpdateResellerInfoEditActivity.this);
			}

		} catch (Exception e) {
			MyApplication.dismissProgressDialog();
			Log.e("EXCEPTION", e.toString(), e);
		}

	}

	private void onMakeUpdateSalesEntityResponse(Object response, ResponseListener responseListener) {

		try {
			BaseResponseEntity baseResponseEntity = (BaseResponseEntity) response;
			// An empty response code is shown as the no-connection message.
			if ("".equals(baseResponseEntity.getResponseCode())) {
				MyApplication.showMsg(getString(R.string.msg_no_internet_conn),
						UpdateResellerInfoEditActivity.this);
			} else {

				if (baseResponseEntity.getResponseCode().equals("000")) {

					// On "000" the local entity is brought up to date from the form, so the caller
					// can show the edited reseller without reloading it.
					agentInfo.setfName(etFname.getText().toString());
					agentInfo.setlName(etLname.getText().toString());
					agentInfo.setPhone(etPhone1.getText().toString());
					agentInfo.setEmail(etEmail.getText().toString());
					agentInfo.setAreaZipCode(etZipCode.getText().toString());
					agentInfo.setResellerInfoString(jObjectResExtraInfo.toString());
					agentInfo.setResellerAccountInfoString(jObjectResAccExtraInfo.toString());

					// Builds the service names with a trailing comma after each, for example
					// "A,B," for two selected services.
					StringBuffer results = new StringBuffer();

					for (int i = 0; i < optionsServices.length; i++) {
						if (newSelectionServices[i]) {
							results.append(optionsServices[i] + ",");
						}
					}
					agentInfo.setAllowServicesString(results.toString());
					// Counted first so that the services array can be sized exactly.
					int selectedSize = 0;
					for (int i = 0; i < newSelectionServices.length; ++i) {
						if (newSelectionServices[i]) {
							selectedSize++;
						}
					}

					JSONObject jsonObject = new JSONObject();

					ServicesEntity[] services = new ServicesEntity[selectedSize];

					// j advances only for selected services, so services is filled without gaps.
					// The JSON maps each ID to its name, for example {"1":"A","4":"C"}.
					for (int i = 0, j = 0; i < servicesInfoEntities.size(); i++) {

						if (newSelectionServices[i]) {
							services[j] = new ServicesEntity();
							services[j].setSystemServiceID(servicesInfoEntities.get(i).getSystemServiceID());
							services[j].setSystemServiceName(servicesInfoEntities.get(i).getSystemServiceName());
							jsonObject.put(services[j].getSystemServiceID(), services[j].getSystemServiceName());

							j++;
						}
					}

					agentInfo.setAllowServiceJsonObject(jsonObject.toString());
					agentInfo.setServices(services);
					agentInfo.setAddress1(etAdd1.getText().toString());
					agentInfo.setAddress2(etAdd2.getText().toString());
					agentInfo.setCity(etCity.getText().toString());
					// Country and state names come from the current spinner positions, which index
					// countryState and state.
					agentInfo.setCountry(countryState.get(spCountryID.getSelectedItemPosition()).getCountryName());
					agentInfo.setState(state.get(spStateID.getSelectedItemPosition()).getStateName());

					if (mCkIsActive.isChecked()) {
						agentInfo.setStatus("Active");
					} else {
						agentInfo.setStatus("InActive");
					}

					// The reseller's web payment flag changes only when the feature is enabled;
					// otherwise it keeps its earlier value.
					if (preference.getWebPayment().equalsIgnoreCase("yes")) {
						int selectedId = radioGroupWebPayment.getCheckedRadioButtonId();
						if (selectedId == R.id.radioYesButton) {
							agentInfo.setResellerWebPayment("yes");
						} else {
							agentInfo.setResellerWebPayment("no");
						}
					}

					String resellerId = agentInfo.getResellerId();
					// The favourites copy in the local database is updated only when this reseller
					// is stored there; a failure there is logged and the update still completes.
					boolean bool = dh.IsResellerInfav(resellerId);

					if (bool) {
						try {
							dh.updateResellerInFav(agentInfo);
						} catch (Exception e) {
							Log.e("DEBUG", e.getMessage(), e);
						}
					}

					CustomToast.makeToast(UpdateResellerInfoEditActivity.this, 1,

					mResources.getString(R.string.msg_reseller_update_succ));
					// Puts the edited entity into the shared list before that list is put in the
					// result Intent.
					mupdateAssDataFromList();

					Intent intent = new Intent();
					intent.putExtra("AgentInfo", agentInfo);
					intent.putExtra("SalesAsstList", mainAgentInfoList);
					// When this activity is hosted inside a parent activity, the result code 127
					// goes on the parent.
					if (getParent() == null) {
						setResult(127, intent);
					} else {
						getParent().setResult(127, intent);
					}
					finish();

				} else if (baseResponseEntity.getResponseCode().equals("544")
						|| baseResponseEntity.getResponseCode().equals("625")) {
					MyApplication.dismissProgressDialog();
					new SessionDialog(UpdateResellerInfoEditActivity.this, responseListener).show();
				} else {
					MyApplication.showMsg(baseResponseEntity.getResponseDescription(),
							UpdateResellerInfoEditActivity.this);
				}

			}

		} catch (Exception e) {

			MyApplication.dismissProgressDialog();
			Log.e("EXCEPTION", e.toString(), e);
		}
	}

	private void mupdateAssDataFromList() {
		// Replaces the first entry with the same reseller account ID at the same index, so the
		// list order is kept; if there is no match, the list is left unchanged.
		for (int i = 0; i < mainAgentInfoList.size(); i++) {
			String currentAccountId = agentInfo.getResellerAccountId();
			String listAccountId = mainAgentInfoList.get(i).getResellerAccountId();
			if (currentAccountId.equals(listAccountId)) {
				mainAgentInfoList.remove(i);
				mainAgentInfoList.add(i, agentInfo);
				break;
			}
		}

	}

	private class SelectedServicesAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		protected String[] _options;

		protected boolean[] _selections;

		/**
		 * Keeps references to the arrays it is given rather than copies, so changes made elsewhere
		 * to these arrays appear in later rows.
		 */
		public SelectedServicesAdapter(String[] options, boolean[] selections) {
			_options = options;
			_selections = selections;
			inflater = LayoutInflater.from(UpdateResellerInfoEditActivity.this);
		}

		class ViewHolder {
			TextView tv_Name;
			CheckBox cb_Select;
		}

		@Override
		public int getCount() {
			return _options.length;
		}

		@Override
		public Object getItem(int position) {

			return _options[position];
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			// Standard view-holder reuse: the row is inflated once and its views are cached in the
			// tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.access_alert_view, null);
				holder.tv_Name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.cb_Select = (CheckBox) convertView.findViewById(R.id.cb_select);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				// The old listener is removed before setChecked below, so binding a reused row
				// does not record a pending change for the position it showed before.
				holder.cb_Select.setOnCheckedChangeListener(null);
			}

			holder.tv_Name.setText(_options[position]);
			// The checkbox id carries the row position, so that the listener can find the service
			// name and catalogue entry for the box.
			holder.cb_Select.setId(position);

			// Services the reseller already had cannot be unchecked
			if (_selections[position]) {
				holder.cb_Select.setEnabled(false);
			} else {
				holder.cb_Select.setEnabled(true);
			}

			// The checked state comes from a change still pending in tempNewServiceSelections when
			// there is one, and otherwise from committed newSelectionServices.
			if (tempNewServiceSelections.containsKey(_options[position])) {
				holder.cb_Select.setChecked(tempNewServiceSelections.get(_options[position]));
			} else {
				holder.cb_Select.setChecked(newSelectionServices[position]);
			}

			holder.cb_Select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Logs the catalogue ID for the row, looked up by the position stored as the
					// checkbox id.
					Log.i("Allow Access", servicesInfoEntities.get(buttonView.getId()).getSystemServiceID());

					// Only the pending map changes here; newSelectionServices and the sum are
					// updated when OK is pressed.
					if (isChecked) {
						tempNewServiceSelections.put(_options[buttonView.getId()], true);
					} else {
						tempNewServiceSelections.put(_options[buttonView.getId()], false);
					}

				}
			});

			return convertView;
		}
	}

}
