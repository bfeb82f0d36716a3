/*
 * Lets the user edit an existing sales assistant passed in through the launching intent and send
 * the change to the server. The form is a three-step flow inside one layout: general details, then
 * services and active status, then an optional panel of dynamic fields built from configuration
 * stored in the local database. Each Next button validates its own step and shows any errors in a
 * sliding panel. Service choices live in parallel arrays indexed like the service list from the
 * database, and allowServicesSum holds the sum of the selected services' numeric IDs. Submitting
 * collects the dynamic fields into JSON and builds a DstSubAccountUpdate request with session data
 * from preferences. On success the edits are written back into the agent and the shared list and
 * returned as the activity result; session-expiry codes open a re-login dialog that can resend the
 * request.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltetra.qa.R;
import com.raltetra.qa.configuration.AppConstants;
import com.raltetra.qa.controls.CustomFlowlayout;
import com.raltetra.qa.controls.CustomToast;
import com.raltetra.qa.dialogs.SessionDialog;
import com.raltetra.qa.entities.BaseResponseEntity;
import com.raltetra.qa.entities.CommanRequestEntity;
import com.raltetra.qa.entities.DateEntity;
import com.raltetra.qa.entities.DateTimeEntity;
import com.raltetra.qa.entities.DecimalEntity;
import com.raltetra.qa.entities.DropDownEntity;
import com.raltetra.qa.entities.MultiSelectEntity;
import com.raltetra.qa.entities.NumberEntity;
import com.raltetra.qa.entities.SearchSalesAgentEntity;
import com.raltetra.qa.entities.ServicesEntity;
import com.raltetra.qa.entities.ServicesInfoEntity;
import com.raltetra.qa.entities.SessionResponseEntity;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity is responsible for updating the Reseller Assistant
 */

public class ResellerInfoEditActivity extends MainActivity {
	/**
	 * Filled only from the agent's ID proof type; its text is not part of the update request.
	 */
	EditText etIDProofType;

	/**
	 * Static so the static request builder can read the encryption key, terminal number and
	 * session ID; it is assigned in onCreate, so the builder works only after an instance has been
	 * created.
	 */
	private static AppPreferences preference;

	Button btnNextGeneralInfo, btnBackResAccInfo, btnNextResAccInfo,
			btnBackTreeManagerInfo, btnNextTreeManagerInfo;
	Button btnDynamic;

	/**
	 * True when the stored reseller account info configuration is non-empty; when false the
	 * request sends an empty ResellerAssistantInfo.
	 */
	boolean flagResAccinfo;
	boolean flagwalletType;

	LinearLayout llGeneralInfo, llResAccInfo, llSalesExecutiveInfo;
	LinearLayout linearresAccountinfo;

	/**
	 * Flow layout that shows one chip per selected service and opens the service dialog when
	 * tapped.
	 */
	CustomFlowlayout btnServices;
	String clientinfo;

	String screen;

	EditText etDynamic, etIDNumber, etFname, etLname, etEmail, etPhone1;
	TextView tvDynamic, tvFormHeader;

	private LinearLayout mLlResellerAssInfoHeader;

	// addDynamicField StringBuffer
	StringBuffer readCofigStringBuffer;
	private CheckBox mCkIsActive;
	private Resources mResources;
	String terminalID;
	/**
	 * Dynamic field definitions parsed from the stored configuration. The same order drives view
	 * creation, validation and request building, and an empty list skips the third step.
	 */
	List<Object> resAccExtraInfoDataArray;
	private LinearLayout llChilderror, llParenterror;

	/* Service */
	ServicesEntity[] selectedServices;
	/**
	 * All services from the local database; its indexes line up with optionsServices,
	 * selectionsServices and newSelectionServices.
	 */
	List<ServicesInfoEntity> servicesInfoEntities = new ArrayList<ServicesInfoEntity>();
	CustomFlowlayout flowlayout;
	/**
	 * Latest service dialog, kept so onPause can dismiss it.
	 */
	Dialog onCreateDialog;
	
	/**
	 * Filled by RequestCreatorDynamicFields alongside the request JSON, one key and value per
	 * collected field.
	 */
	private List<String> keysForConformation = new ArrayList<String>();
	private List<String> valuesForConformation = new ArrayList<String>();
	SearchSalesAgentEntity agentInfo;
	/**
	 * Assistant list received from the caller; the edited agent is swapped in by account ID and
	 * the list is sent back in the result.
	 */
	static ArrayList<SearchSalesAgentEntity> mainAgentInfoList = new ArrayList<SearchSalesAgentEntity>();
	MD5Generator md5Generator = new MD5Generator();
	Calendar cal = Calendar.getInstance();

	/**
	 * Sum of the integer SystemServiceID values of the selected services, sent as AllowServicesID.
	 * For example, selected IDs "1" and "4" give 5, and a sum of zero fails the services step.
	 */
	int allowServicesSum;

	/**
	 * Service names, one per database service, in database order.
	 */
	protected String[] optionsServices = null;
	/**
	 * Services the agent had when the screen opened; these stay locked in the dialog and keep a
	 * disabled remove icon.
	 */
	protected boolean[] selectionsServices = null;
	/**
	 * Confirmed working selection after the dialog's OK; the request sum and the success handler
	 * are both based on it.
	 */
	protected boolean[] newSelectionServices = null;
	protected String[] multiSelectOptions = null;
	protected boolean[] multiSelectSelections = null;
	protected String[] multiSelectKey;

	List<String> selectedValues = new ArrayList<String>();
	SelectedServicesAdapter accessAdapter;
	SimpleDateFormat sdfForDynamicDate = new SimpleDateFormat("yyyy-MM-dd",
			java.util.Locale.US);
	SimpleDateFormat sdfForDynamicDate_Time = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss", java.util.Locale.US);

	ResellerManager resellerManager = ResellerManager.getInstance();

	String currentTime = null;
	Dialog mDateSetDialog = null;
	boolean bool = false;

	/**
	 * Stored dynamic-field configuration; a non-empty object means the extra-info step exists.
	 */
	JSONObject jsonObjresAccInfo;
	/**
	 * Holds the dynamic-field JSON of the last request so the success handler can store exactly
	 * what was sent on the agent.
	 */
	JSONObject jObjResellerAssistantInfo = new JSONObject();

	private DatabaseManager dh = MyApplication.getDatabaseManagerInstance();

	// For showing red star on dynamically created label
	String redStar = "<font color=#ff0000>*</font> ";

	/**
	 * Error messages of the step being validated; each Next handler replaces it with that step's
	 * result.
	 */
	private List<String> errorList = new ArrayList<String>();

	HashMap<String, Boolean> tempNewMultiSelectSelections = new HashMap<String, Boolean>();
	/**
	 * Checkbox toggles made while the services dialog is open, keyed by service name. Only OK
	 * applies them to newSelectionServices, and creating the dialog again clears them.
	 */
	HashMap<String, Boolean> tempNewServiceSelections = new HashMap<String, Boolean>();
	/**
	 * Kept as a field so the same listener can be handed to SessionDialog, letting a request
	 * resent after re-login report back through the same path.
	 */
	private ResponseListener responseListenerForUpdateSalesAgent;

	@Override
	protected void onResume() {
		super.onResume();
		// Reports the screen view each time the activity comes to the front, including after
		// returning from a picker.
		super.userTracker(
				getString(R.string.ga_salesassistant),
				getString(R.string.ga_update_assistant_activity),
				getString(R.string.ga_update_assistant_activity),
				null);
	}

	@Override
	protected void onPause() {
		// Dismisses the service dialog on pause. It is rebuilt from the arrays when the chip area
		// is tapped again, but unconfirmed toggles are lost.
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
			// Keeps the keyboard hidden when the form first appears.
			getWindow().setSoftInputMode(
					LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			setContentView(R.layout.activit_edit_salesagent);

			// The agent to edit is required. Its services, names and status are read below without
			// a fallback, so without this extra onCreate throws a NullPointerException.
			agentInfo = (SearchSalesAgentEntity) getIntent().getSerializableExtra("AgentInfo");
			// Replaces the static list with the caller's list so the edited entry can be swapped
			// in and returned.
			mainAgentInfoList = (ArrayList<SearchSalesAgentEntity>) getIntent().getSerializableExtra( "SalesAsstList");
			
			preference = new AppPreferences(this);
			mResources = getResources();

			UtilityManager.setActionbarForProduct(
					getString(R.string.lbl_update_res_assist), null,
					getSupportActionBar(), this);

			// Wires the error panel first, since every validation path shows its messages there.
			setErrorScreen();
			readCofigStringBuffer = new StringBuffer("");

			etIDProofType = (EditText) findViewById(R.id.et_idProof);
			// Main View
			linearresAccountinfo = (LinearLayout) findViewById(R.id.ll_reseller_assistant_info);
			// Account Info Header
			mLlResellerAssInfoHeader = (LinearLayout) findViewById(R.id.ll_reseller_acc_info_header);
			// First Screen : General Info
			llGeneralInfo = (LinearLayout) findViewById(R.id.ll_generalInfo);

			// Second Screen : Services Access & Status
			llResAccInfo = (LinearLayout) findViewById(R.id.ll_resAccInfo);
			llSalesExecutiveInfo = (LinearLayout) findViewById(R.id.ll_salesExecutiveInfo
					);
			
			btnNextGeneralInfo = (Button) findViewById(R.id.btnNext_GeneralInfo);

			btnBackResAccInfo = (Button) findViewById(R.id.btnBack_resAccInfo);
			btnNextResAccInfo = (Button) findViewById(R.id.btnNext_resAccInfo);

			btnBackTreeManagerInfo = (Button) findViewById(R.id.btnBack_treeManagerInfo);
			btnNextTreeManagerInfo = (Button) findViewById(R.id.btnNext_treeManagerInfo);	
			
			btnServices = (CustomFlowlayout) findViewById(R.id.ll_add_tag);
			btnServices.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.edittext_custom));

			// Ten density-independent pixels converted to pixels; on a screen with density 2.0
			// this is 20.
			float dipval = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,	getResources().getDisplayMetrics());
			// Horizontal padding is the full value and vertical padding is 5 pixels less; at
			// density 2.0 this gives 20, 15, 20, 15.
			btnServices.setPadding((int) dipval, (int) dipval - 5,	(int) dipval, (int) dipval - 5);

			// Reseller Account Info
			resAccExtraInfoDataArray = new ArrayList<Object>();
			// The stored configuration is read here; when it is non-empty it is parsed into field
			// entities, and a non-empty entity list shows the header and builds the fields
			// pre-filled with the agent's current values.
			jsonObjresAccInfo = dh.getResellerAccountAndExtraInfo((getResources().getString(R.string.tbl_reseller_acc_info)));
			if (jsonObjresAccInfo.length() > 0) {
				flagResAccinfo = true;
				resAccExtraInfoDataArray = resellerManager.getDynamicFieldInfoForSalesAgent((dh.getResellerAccountAndExtraInfo((getResources().getString(R.string.tbl_reseller_acc_info)))).toString()).getObjects();
				if (resAccExtraInfoDataArray != null	&& !resAccExtraInfoDataArray.isEmpty()) {
					mLlResellerAssInfoHeader.setVisibility(View.VISIBLE);
					addFieldDynamicInView();
				}
			} else {
				flagResAccinfo = false;
			}
			
			// Shows a placeholder in the chip area; createChipsView below clears the area and adds
			// chips for the agent's services.
			UtilityManager.createEmptyView(btnServices, getResources().getString(R.string.lbl_service), this);

			mCkIsActive = (CheckBox) findViewById(R.id.ck_isActive);
			etIDNumber = (EditText) findViewById(R.id.etIdNumber);
			etFname = (EditText) findViewById(R.id.etFirstName);
			etLname = (EditText) findViewById(R.id.etLastName);
			etEmail = (EditText) findViewById(R.id.etEmail);
			etPhone1 = (EditText) findViewById(R.id.etPhone1);

			cal.setTime(new Date());
			servicesInfoEntities = dh.getServiceInfo();
			
			// Matching below compares service names, not IDs.
			selectedServices = agentInfo.getServices();
			// Marks each database service whose name matches one of the agent's services in both
			// the locked and the working array, so both start equal. Example: database services
			// [A, B, C] and agent services [C] give [false, false, true] in each.
			if (optionsServices == null && selectionsServices == null) {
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

			// Chips are drawn with inactive remove icons, because every service selected at this
			// point is one the agent already has.
			createChipsView(false);
			// The adapter receives the name array and the locked array; pending and confirmed
			// states are read from the activity fields when rows are drawn.
			accessAdapter = new SelectedServicesAdapter(optionsServices, selectionsServices);
			/* Calaculate sum of initial selection of Services */
			for (int j = 0; j < selectionsServices.length; j++) {
				if (selectionsServices[j]) {
					// Example: if the agent has services with IDs "2" and "8", the sum starts at
					// 10.
					allowServicesSum = allowServicesSum	+ Integer.parseInt(servicesInfoEntities.get(j).getSystemServiceID());
				}
			}

			// For Service selection
			btnServices.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					UtilityManager.hideSoftKeyboard(
							ResellerInfoEditActivity.this.getBaseContext(), v);
					// A new dialog is built on each tap, but it reuses accessAdapter, so the
					// confirmed state carries over.
					onCreateDialog = onCreateDialog(1);
					onCreateDialog.show();
				}
			});

			// SetValues
			etFname.setText(agentInfo.getFName());
			etLname.setText(agentInfo.getLName());
			// A literal "null" string or a blank value leaves the field empty instead of showing
			// the text null; the same rule applies to email, ID proof type and ID number below.
			if (!agentInfo.getPhone1().equals("null")
					&& agentInfo.getPhone1().trim().length() > 0) {
				etPhone1.setText(agentInfo.getPhone1());
			}
			if (!agentInfo.getEmail().equals("null")
					&& agentInfo.getEmail().trim().length() > 0) {
				etEmail.setText(agentInfo.getEmail());
			}

			if (!agentInfo.getIDProofType().equals("null")
					&& agentInfo.getIDProofType().trim().length() > 0) {
				etIDProofType.setText(agentInfo.getIDProofType());
			}
			if (!agentInfo.getIDNumber().equals("null")
					&& agentInfo.getIDNumber().trim().length() > 0) {
				etIDNumber.setText(agentInfo.getIDNumber());
			}

			// Status checkbox follows the agent's current status
			if (agentInfo.getStatus() != null) {

				// Only the exact value "Active" checks the box; any other non-null status clears
				// it, and a null status leaves the layout default.
				if (agentInfo.getStatus().equals("Active")) {
					mCkIsActive.setChecked(true);
				} else {
					mCkIsActive.setChecked(false);
				}
			}

			btnNextGeneralInfo.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					UtilityManager.hideSoftKeyboard(
							ResellerInfoEditActivity.this.getBaseContext(), v);
					
					// Step one: on success hide general info and show the services step; otherwise
					// slide in the error panel listing every message.
					errorList.clear();
					errorList = validateGeneralInfo();
					
					if (errorList.isEmpty()) {
						llGeneralInfo.setVisibility(View.GONE);						
						llSalesExecutiveInfo.setVisibility(View.VISIBLE);
						
						// With no dynamic fields the services step is the last one, so its Next
						// button is relabelled Finish.
						if (resAccExtraInfoDataArray.size() == 0) {
							btnNextTreeManagerInfo.setText(mResources.getString(R.string.btn_finish));
						}
					} else {
						UtilityManager.slideDownAnimation(llParenterror, ResellerInfoEditActivity.this);
						UtilityManager.errorFieldcreationSeatselect(ResellerInfoEditActivity.this, llChilderror, errorList);
					}
				}
			});

			btnBackTreeManagerInfo.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					UtilityManager.hideSoftKeyboard(ResellerInfoEditActivity.this.getBaseContext(), v);
					
					// Going back loses nothing the user typed, because the steps only toggle
					// visibility inside one layout.
					llSalesExecutiveInfo.setVisibility(View.GONE);
					llGeneralInfo.setVisibility(View.VISIBLE);
				}
			});

			btnNextTreeManagerInfo.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					UtilityManager.hideSoftKeyboard(ResellerInfoEditActivity.this.getBaseContext(), v);
					
					errorList.clear();
					// Step two needs at least one service. It then moves to the dynamic-field step
					// if there is one, or shows a progress dialog and submits straight away.
					errorList = validateSalesExecutiveInfo();

					if (errorList.isEmpty()) {
						if (resAccExtraInfoDataArray.size() > 0) {
							llSalesExecutiveInfo.setVisibility(View.GONE);
							llResAccInfo.setVisibility(View.VISIBLE);

						} else {
							MyApplication.showProgressDialog(ResellerInfoEditActivity.this);
							UpdateSalesAgent();
						}
					} else {
						UtilityManager.slideDownAnimation(llParenterror,	ResellerInfoEditActivity.this);
						UtilityManager.errorFieldcreationSeatselect(ResellerInfoEditActivity.this, llChilderror, errorList);
					}
				}
			});

			btnBackResAccInfo.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					UtilityManager.hideSoftKeyboard(ResellerInfoEditActivity.this.getBaseContext(), v);
					
					llSalesExecutiveInfo.setVisibility(View.VISIBLE);
					llResAccInfo.setVisibility(View.GONE);

				}
			});

			btnNextResAccInfo.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					UtilityManager.hideSoftKeyboard(
							ResellerInfoEditActivity.this.getBaseContext(), v);

					errorList.clear();
					// Blank entries returned by the validators are dropped, so only real messages
					// decide whether the request is sent.
					errorList = validateResAccInfo();

					List<String> errors = new ArrayList<String>();
					for (int k = 0; k < errorList.size(); k++) {
						if (!"".equalsIgnoreCase(errorList.get(k))) {
							errors.add(errorList.get(k));
						}
					}
					errorList = errors;

					if (errorList.isEmpty()) {
						MyApplication
								.showProgressDialog(ResellerInfoEditActivity.this);
						UpdateSalesAgent();
					} else {
						UtilityManager.slideDownAnimation(llParenterror,
								ResellerInfoEditActivity.this);
						UtilityManager.errorFieldcreationSeatselect(
								ResellerInfoEditActivity.this, llChilderror,
								errorList);
					}

				}
			});
		} catch (Resources.NotFoundException e) {
			// A JSONException can come from parsing the stored dynamic-field configuration; both
			// exceptions are logged and the rest of onCreate is skipped.
			Log.e("EXCEPTION", e.toString(), e);
		} catch (JSONException e) {
			Log.e("EXCEPTION", e.toString(), e);
		}
	}

	/**
	 * Method is responsible for Validation of Reseller Account
	 * 
	 * @return List
	 */
	private List<String> validateResAccInfo() {
		// Validation of Dynamic Add Field
		ValidateDynamicFields veryfyDynamicField = new ValidateDynamicFields();
		// Appends one entry per field to the errorList field, which the caller has already
		// cleared, and returns that same list.
		if (resAccExtraInfoDataArray != null
				&& !resAccExtraInfoDataArray.isEmpty()) {
			for (int i = 0; i < resAccExtraInfoDataArray.size(); i++) {
				Object entity = resAccExtraInfoDataArray.get(i);
				if (entity instanceof StringEntity) {
					errorList.add(veryfyDynamicField.dynamicString(this,
							entity, linearresAccountinfo));
				} else if (entity instanceof NumberEntity) {
					errorList.add(veryfyDynamicField.dynamicNumber(this,
							entity, linearresAccountinfo));
				} else if (entity instanceof DecimalEntity) {
					errorList.add(veryfyDynamicField.dynamicDecimal(this,
							entity, linearresAccountinfo));
				} else if (entity instanceof DateEntity) {
					errorList.add(veryfyDynamicField.dynamicDate(this, entity,
							linearresAccountinfo));
				} else if (entity instanceof DateTimeEntity) {
					errorList.add(veryfyDynamicField.dynamicDateAndTime(this,
							entity, linearresAccountinfo));
				} else if (entity instanceof MultiSelectEntity) {
					errorList.add(veryfyDynamicField.dynamicMultiSelect(this,
							entity, linearresAccountinfo));
				}
			}
		}
		return errorList;
	}

	/**
	 * Creates the dynamic fields of the reseller assistant info in the view,
	 * filled with the agent's current values
	 */
	private void addFieldDynamicInView() {
		DynamicFieldsHandlingUpdate dynamicFieldsHandling = new DynamicFieldsHandlingUpdate(
				this);
		// The agent's stored extra-info JSON is parsed so each created field can show its current
		// value.
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj = new JSONObject(agentInfo.getResellerAccountInfoString());
		} catch (JSONException e) {
			Log.e("DEBUG", e.getMessage(), e);
			try {
				jsonObj = new JSONObject("");
			} catch (JSONException e1) {
				Log.e("DEBUG", e1.getMessage(), e1);
			}
		}
		linearresAccountinfo = (LinearLayout) findViewById(R.id.ll_reseller_assistant_info);

		// Views are added to linearresAccountinfo in entity order. Date and date-time fields get
		// the result codes that onActivityResult matches, and multi-select fields also get the
		// whole list and their index.
		for (int i = 0; i < resAccExtraInfoDataArray.size(); i++) {
			Object entity = resAccExtraInfoDataArray.get(i);
			if (entity instanceof StringEntity) {
				dynamicFieldsHandling.mCreateDynamicString(entity,
						linearresAccountinfo, jsonObj);
			} else if (entity instanceof NumberEntity) {
				dynamicFieldsHandling.mCreateDynamicNumber(entity,
						linearresAccountinfo, jsonObj);
			} else if (entity instanceof DecimalEntity) {
				dynamicFieldsHandling.mCreateDynamicDecimal(entity,
						linearresAccountinfo, jsonObj);
			} else if (entity instanceof DateEntity) {
				dynamicFieldsHandling.mCreateDynamicDate(entity,
						linearresAccountinfo, jsonObj, CUSTOM_DATE_FOR_RES_ACC_INFO);
			} else if (entity instanceof DateTimeEntity) {
				dynamicFieldsHandling.mCreateDynamicDateAndTime(entity,
						linearresAccountinfo, jsonObj, CUSTOM_DATETIME_FOR_RES_ACC_INFO);
			} else if (entity instanceof DropDownEntity) {
				dynamicFieldsHandling.mCreateDynamicRadio(entity,
						linearresAccountinfo, jsonObj);
			} else if (entity instanceof MultiSelectEntity) {
				dynamicFieldsHandling.mCreateDynamicMultiSelect(entity,
						linearresAccountinfo, resAccExtraInfoDataArray, jsonObj, i);
			}
		}
	}

	/**
	 * Method use for show selected services name
	 * 
	 * @param full
	 */
	private void createChipsView(boolean full) {
		// Clears the chip area, then for each option adds a chip when it is selected, or removes
		// any view tagged with its name.
		btnServices.removeAllViews();

		for (int x = 0; x < optionsServices.length; x++) {
			if (selectionsServices[x]) {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(	LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				params.setMargins(3, 0, 3, 0);
				params.gravity = Gravity.CENTER;

				LinearLayout newLL = new LinearLayout(this);
				// The chip, its text and its remove icon all take the current child count as their
				// ID, so they share the index the chip is added at.
				newLL.setId(btnServices.getChildCount());
				// Tagging with the service name lets findViewWithTag and the remove icon find the
				// service again.
				newLL.setTag(optionsServices[x]);
				newLL.setLayoutParams(params);
				newLL.setBackgroundResource(R.drawable.txt_rounded_corner);
				newLL.setOrientation(LinearLayout.HORIZONTAL);
				newLL.setPadding(5, 5, 5, 5);

				TextView textTV = new TextView(this);
				ImageView cancelIV = new ImageView(this);

				btnServices.setVisibility(View.VISIBLE);

				cancelIV.setBackgroundResource(R.drawable.cancel1);
				cancelIV.setId(btnServices.getChildCount());
				cancelIV.setTag(optionsServices[x]);
				cancelIV.setLayoutParams(params);
				// The full flag decides whether the remove icon reacts; onCreate passes false.
				cancelIV.setClickable(full);
				cancelIV.setEnabled(full);

				textTV.setText(optionsServices[x]);
				textTV.setTextColor(Color.WHITE);
				textTV.setId(btnServices.getChildCount());
				textTV.setTag(optionsServices[x]);
				textTV.setLayoutParams(params);

				newLL.addView(textTV);
				newLL.addView(cancelIV);

				btnServices.addView(newLL, btnServices.getChildCount());

				cancelIV.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Removing a chip clears the service in selectionsServices and subtracts
						// its ID from the sum; when no service remains selected, the placeholder
						// is shown.
						btnServices.removeView((View) v.getParent());
						String selectedValue = (String) v.getTag();
						int count = 0;
						for (int y = 0; y < optionsServices.length; y++) {
							if (optionsServices[y].equals(selectedValue)) {
								selectionsServices[y] = false;
								allowServicesSum = allowServicesSum - Integer.parseInt(servicesInfoEntities.get(y).getSystemServiceID());
								System.out.println("AllowService sum at item unchecked is "	+ allowServicesSum);
							}
							if (selectionsServices[y]) {
								count++;
							}
						}
						if (count == 0) {
							UtilityManager.createEmptyView(btnServices, getResources().getString(R.string.lbl_select_service), ResellerInfoEditActivity.this);
						}
					}
				});
			} else {
				View tv = (View) btnServices.findViewWithTag(optionsServices[x]);
				if (tv != null) {
					btnServices.removeView(tv);
				}
			}

			Log.i("MultiSelect Dynamic===>", selectionsServices[x] + ","	+ optionsServices[x]);
		}
	}

	/**
	 * Dialog call for services
	 */
	@Override
	protected Dialog onCreateDialog(int id) {

		switch (id) {
		case 1:
			// Forgets toggles from any earlier, cancelled dialog so the list starts from the
			// confirmed state.
			tempNewServiceSelections.clear();
			final Dialog dialog = new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			LayoutInflater li = LayoutInflater.from(this);
			View view = li.inflate(R.layout.select_service_dialog, null);

			ImageButton okButton = (ImageButton) view
					.findViewById(R.id.btn_ok);
			ImageButton mCancelButton = (ImageButton) view
					.findViewById(R.id.btn_Cancel);
			ListView lv_Services = (ListView) view
					.findViewById(R.id.lv_services);

			// The same adapter instance is reused across dialogs.
			lv_Services.setAdapter(accessAdapter);
			lv_Services.setCacheColorHint(0);

			okButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.i("DEBUG", "Sum:" + allowServicesSum);

					// Applies each pending toggle, changing the sum only when the state really
					// flips, so checking a service that is already selected adds nothing. Example:
					// with sum 10 and ID 8 selected, unchecking 8 and checking 4 gives 10 - 8 + 4
					// = 6.
					for (int y = 0; y < optionsServices.length; y++) {
						if (tempNewServiceSelections.containsKey(optionsServices[y])) {
							if (tempNewServiceSelections.get(optionsServices[y])) {
								if (!newSelectionServices[y]) {
									allowServicesSum = allowServicesSum	+ Integer.parseInt(servicesInfoEntities.get(y).getSystemServiceID());
								}
								newSelectionServices[y] = true;
								Log.i("Allow Service Sum", allowServicesSum + "");
							} else {
								if (newSelectionServices[y]) {
									allowServicesSum = allowServicesSum	- Integer.parseInt(servicesInfoEntities.get(y).getSystemServiceID());
								}
								newSelectionServices[y] = false;
								Log.i("Allow Service Sum", allowServicesSum + "");
							}
						}

					}

					// A positive sum redraws the chips from newSelectionServices; zero clears the
					// area and shows the placeholder instead.
					if (allowServicesSum > 0) {
						btnServices.removeAllViews();

						for (int x = 0; x < optionsServices.length; x++) {
							if (newSelectionServices[x]) {
								LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,	LayoutParams.WRAP_CONTENT);
								params.setMargins(3, 0, 3, 0);
								params.gravity = Gravity.CENTER;

								LinearLayout newLL = new LinearLayout(	ResellerInfoEditActivity.this);
								newLL.setId(btnServices.getChildCount());
								newLL.setTag(optionsServices[x]);
								newLL.setLayoutParams(params);
								newLL.setBackgroundResource(R.drawable.txt_rounded_corner);
								newLL.setOrientation(LinearLayout.HORIZONTAL);
								newLL.setPadding(5, 5, 5, 5);
								TextView textTV = new TextView(ResellerInfoEditActivity.this);
								ImageView cancelIV = new ImageView(ResellerInfoEditActivity.this);
								btnServices.setVisibility(View.VISIBLE);
								cancelIV.setBackgroundResource(R.drawable.cancel1);
								cancelIV.setId(btnServices.getChildCount());
								cancelIV.setTag(optionsServices[x]);
								cancelIV.setLayoutParams(params);

								// Services the agent had on entry keep a disabled remove icon, so
								// only newly added services can be removed from the chip area.
								if (selectionsServices[x]) {
									cancelIV.setClickable(false);
									cancelIV.setEnabled(false);
								}

								textTV.setText(optionsServices[x]);
								textTV.setTextColor(Color.WHITE);
								textTV.setId(btnServices.getChildCount());
								textTV.setTag(optionsServices[x]);
								textTV.setLayoutParams(params);
								newLL.addView(textTV);
								newLL.addView(cancelIV);
								btnServices.addView(newLL,	btnServices.getChildCount());

								cancelIV.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										// Removes the chip, clears the service in
										// newSelectionServices and subtracts its ID; the locked
										// array is not touched. When no service remains, the
										// placeholder returns.
										btnServices.removeView((View) v.getParent());
										String selectedValue = (String) v.getTag();
										int count = 0;
										for (int y = 0; y < optionsServices.length; y++) {
											if (optionsServices[y].equals(selectedValue)) {
												newSelectionServices[y] = false;
												allowServicesSum = allowServicesSum - Integer.parseInt(servicesInfoEntities.get(y).getSystemServiceID());
												System.out.println("AllowService sum at item unchecked is "	+ allowServicesSum);
											}
											if (newSelectionServices[y]) {
												count++;
											}
										}
										if (count == 0) {
											UtilityManager.createEmptyView(btnServices, getResources().getString(R.string.lbl_select_service), ResellerInfoEditActivity.this);
										}
									}
								});
							} else {
								View tv = (View) btnServices.findViewWithTag(optionsServices[x]);
								if (tv != null)
									btnServices.removeView(tv);
							}
							Log.i("MultiSelect Dynamic===>",newSelectionServices[x] + ","+ optionsServices[x]);
						}
					} else {
						btnServices.removeAllViews();
						UtilityManager.createEmptyView(btnServices,	getResources().getString(R.string.lbl_select_service), ResellerInfoEditActivity.this);
					}
					dialog.dismiss();
				}
			});

			mCancelButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Cancel leaves pending toggles unapplied; they are cleared when the dialog is
					// next created.
					dialog.dismiss();
				}
			});
			dialog.setContentView(view);
			// Not cancelable, so only OK or Cancel closes it.
			dialog.setCancelable(false);
			return dialog;
		}
		// Only ID 1 is handled; other IDs get no dialog.
		return null;
	}

	/**
	 * Validation of the Reseller Assistant form
	 */
	/**
	 * @category Validate of General Info Form
	 * @return
	 */
	protected List<String> validateGeneralInfo() {
		// Collects every failing rule rather than stopping at the first, so the error panel lists
		// all problems at once.
		List<String> listValidate = new ArrayList<String>();

		// An empty or whitespace-only name counts as missing. A trimmed name shorter than the
		// configured minimum gets a length message built as text + minimum + separator + maximum;
		// otherwise the pattern must match.
		if (etFname.getText().toString().equals("") || etFname.getText().toString().trim().length() == 0) {
			listValidate.add(mResources.getString(R.string.msg_enter_fname));
		} else if(etFname.getText().toString().trim().length() < mResources.getInteger(R.integer.fname_min_length)) {
				listValidate.add(mResources.getString(R.string.msg_fname_min_length)
						+ mResources.getInteger(R.integer.fname_min_length)	+ mResources.getString(R.string.msg_to)	+ mResources.getInteger(R.integer.fname_max_length));
		} else if (etFname.getText().toString().trim().length() >= mResources.getInteger(R.integer.fname_min_length)) {
			// The pattern requires a letter first, followed by letters, digits, dot, ampersand,
			// underscore, space or hyphen. Example: "Jo-Ann" passes, while "1Jo" and "Jo#" fail.
			if (!AppConstants.isInputValidNew(etFname.getText().toString().trim(), "^[A-Za-z]{1}+[A-Za-z0-9.&_ -]*$")) {
				listValidate.add(mResources.getString(R.string.msg_enter_valid_fname));
			}
		}

		if (etLname.getText().toString().equals("") || etLname.getText().toString().trim().length() == 0) {
			listValidate.add(mResources.getString(R.string.msg_enter_lname));

		} else if (etLname.getText().toString().trim().length() < mResources.getInteger(R.integer.lname_min_length)) {
				listValidate.add(mResources.getString(R.string.msg_lname_min_length)
						+ mResources.getInteger(R.integer.lname_min_length)	+ mResources.getString(R.string.msg_to) + mResources.getInteger(R.integer.lname_max_length));
		} else if (etLname.getText().toString().trim().length() >= mResources.getInteger(R.integer.lname_min_length)) {
			if (!AppConstants.isInputValidNew(etLname.getText().toString().trim(), "^[A-Za-z]{1}+[A-Za-z0-9.&_ -]*$")) {
				listValidate.add(mResources.getString(R.string.msg_enter_valid_lname));
			}
		}

		// Phone is required; the minimum-length check below uses the untrimmed text, so
		// surrounding spaces count toward it.
		if (etPhone1.getText().toString().trim().length() == 0) {
			listValidate.add(mResources.getString(R.string.msg_enter_phone_number));
		}
		
		if (etPhone1.getText().toString().trim().length() > 0 && etPhone1.getText().toString().length() < mResources.getInteger(R.integer.phone_min_length)) {
			listValidate.add(mResources.getString(R.string.msg_phone_length)
					+ mResources.getInteger(R.integer.phone_min_length)
					+ mResources.getString(R.string.msg_to)
					+ mResources.getInteger(R.integer.phone_max_length));
		}

		// Email is checked in order: missing, then shorter than the minimum, then format via
		// emailValidation.
		if (etEmail.getText().toString().trim().length() == 0) {
			listValidate.add(mResources.getString(R.string.msg_enter_email));
		} else if (etEmail.getText().toString().trim().length() > 0 && etEmail.getText().toString().length() < mResources.getInteger(R.integer.email_min_length)){
			listValidate.add(mResources.getString(R.string.msg_email_length)
					+ mResources.getInteger(R.integer.email_min_length)	+ mResources.getString(R.string.msg_to)
					+ mResources.getInteger(R.integer.email_max_length));
		} else if (etEmail.getText().toString().trim().length() >= mResources.getInteger(R.integer.email_min_length)) {
			if (emailValidation(etEmail.getText().toString().trim()) == false) {
				listValidate.add(mResources.getString(R.string.msg_invalid_email));
			}
		}
		return listValidate;
	}

	/**
	 * @category Select Services
	 * @return
	 */
	List<String> validateSalesExecutiveInfo() {
		List<String> listValidate = new ArrayList<String>();
		// The only rule here is a non-zero service sum.
		if (allowServicesSum == 0) {
			listValidate.add(mResources.getString(R.string.msg_select_one_service));
		}
		return listValidate;
	}

	/**
	 * @category Email Validation
	 */
	private boolean emailValidation(String userName) {
		String usernamePattern = ".+@.+\\.[a-zA-Z]+";
		Pattern pattern = Pattern.compile(usernamePattern);
		Matcher matcher = pattern.matcher(userName);

		return matcher.matches();
	}

	/**
	 * @param input
	 * @param regex
	 * @return boolean Check the input String and regex String
	 */
	public static boolean isInputValid(String input, String regex) {
		// The whole input must match, ignoring case; matches() rejects partial matches.
		Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(input);
		return matcher.matches();
	}

	/**
	 * Show the DateTimePicker
	 */
	private void showDateTimeDialog(final Object entity,
			LinearLayout mainCosntantLayout) {
		final Dialog mDateTimeDialog = new Dialog(ResellerInfoEditActivity.this);
		// Inflate the root layout
		final RelativeLayout mDateTimeDialogView = (RelativeLayout) getLayoutInflater()
				.inflate(R.layout.date_time_dialog, null);
		// Grab widget instance
		final DateTimePicker mDateTimePicker = (DateTimePicker) mDateTimeDialogView
				.findViewById(R.id.DateTimePicker);
		// Check is system is set to use 24h time
		final String timeS = android.provider.Settings.System.getString(
				getContentResolver(),
				android.provider.Settings.System.TIME_12_24);
		// A null setting or "12" means a 12-hour display; any other value is taken as 24-hour.
		final boolean is24h = !(timeS == null || timeS.equals("12"));

		final EditText et_DateTime = (EditText) mainCosntantLayout
				.findViewWithTag(entity);

		// Write the picked date and time into the field when "OK" is clicked
		((Button) mDateTimeDialogView.findViewById(R.id.SetDateTime))
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						mDateTimePicker.clearFocus();
						Calendar cal = Calendar.getInstance();
						cal.set(Calendar.YEAR, mDateTimePicker.get(Calendar.YEAR));
						cal.set(Calendar.MONTH, mDateTimePicker.get(Calendar.MONTH));
						cal.set(Calendar.DAY_OF_MONTH, mDateTimePicker.get(Calendar.DATE));
						cal.set(Calendar.HOUR, mDateTimePicker.get(Calendar.HOUR));
						cal.set(Calendar.MINUTE, mDateTimePicker.get(Calendar.MINUTE));
						cal.set(Calendar.SECOND, mDateTimePicker.get(Calendar.SECOND));
						cal.set(Calendar.AM_PM, mDateTimePicker.get(Calendar.AM_PM));
						// Writes the picked value as yyyy-MM-dd HH:mm:ss into the field tagged
						// with the entity.
						et_DateTime.setText(sdfForDynamicDate_Time.format(cal.getTime()));
						mDateTimeDialog.dismiss();
					}
				});
		// Cancel the dialog when the "Cancel" button is clicked
		((Button) mDateTimeDialogView.findViewById(R.id.CancelDialog))
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						mDateTimeDialog.cancel();
					}
				});

		mDateTimePicker.setIs24HourView(is24h);

		// No title on the dialog window
		mDateTimeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Set the dialog content view
		mDateTimeDialog.setContentView(mDateTimeDialogView);
		// Display the dialog
		mDateTimeDialog.show();
	}

	/**
	 * @category onActivityResult from DateTimePicker
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The picker's result code, not the request code, says which kind of field was set; the
		// returned tag names the EditText to fill.
		if (resultCode == CUSTOM_DATETIME_FOR_RES_ACC_INFO) {
			String getTag = data.getStringExtra("EditTextTag");
			String getDateTimeString = data.getStringExtra("DateTimeInString");
			DynamicFieldsHandling handling = new DynamicFieldsHandling(this);
			linearresAccountinfo = (LinearLayout) findViewById(R.id.ll_reseller_assistant_info
					);
			linearresAccountinfo.findViewWithTag(getTag);
			handling.setDateAndTimeInEditText(getDateTimeString, getTag,
					linearresAccountinfo);
		} else if (resultCode == CUSTOM_DATE_FOR_RES_ACC_INFO) {
			String getTag = data.getStringExtra("EditTextTag");
			String getDateString = data.getStringExtra("DateInString");
			DynamicFieldsHandling handling = new DynamicFieldsHandling(this);
			linearresAccountinfo = (LinearLayout) findViewById(R.id.ll_reseller_assistant_info	);
			linearresAccountinfo.findViewWithTag(getTag);
			handling.setDateAndTimeInEditText(getDateString, getTag,
					linearresAccountinfo);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// The action bar home button goes through onBackPressed, so an open error panel is
			// closed first.
			onBackPressed();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * @category Set Error screen
	 */
	private void setErrorScreen() {
		llParenterror = (LinearLayout) findViewById(R.id.ll_error);
		llChilderror = (LinearLayout) findViewById(R.id.ll_child_error);
		// Tapping the error panel slides it away.
		llParenterror.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				UtilityManager.slideUpAnimation(llParenterror,
						ResellerInfoEditActivity.this);
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Back first hides a visible error panel; only a second back finishes the activity,
		// without setting a result.
		if (llParenterror.getVisibility() == View.VISIBLE) {
			UtilityManager.slideUpAnimation(llParenterror,
					ResellerInfoEditActivity.this);
		} else {

			finish();
		}
	}
	
	/** Result code of the picker for a dynamic date field. */
	public static final int CUSTOM_DATE_FOR_RES_ACC_INFO = 103;

	/** Result code of the picker for a dynamic date time field. */
	public static final int CUSTOM_DATETIME_FOR_RES_ACC_INFO = 105;

	/**
	 * dynamicFieldOperation
	 * @param jObj 
	 */
	private void dynamicFieldOperation(JSONObject jObj) {
		// Parse the DynamicCustomFields View and take there data
		getDetailsFromDynamicFields(jObj);
	}

	/**
	 * getDetailsFromDynamicFields Parse the dynamic fields and put their
	 * data into the given JSON object.
	 */
	private void getDetailsFromDynamicFields(JSONObject jObj) {
		// Walks the entities in the same order used to build the views; each helper reads its
		// field from linearresAccountinfo and writes into jObj. Any exception is logged and leaves
		// jObj with whatever was written so far.
		RequestCreatorDynamicFields requestCreatorDynamicFields = new RequestCreatorDynamicFields();

		try {
			for (int i = 0; i < resAccExtraInfoDataArray.size(); i++) {
				Object entity = resAccExtraInfoDataArray.get(i);
			if (entity instanceof StringEntity) {
					requestCreatorDynamicFields.dynamicString(entity,
							linearresAccountinfo, jObj,
							keysForConformation, valuesForConformation);
				} else if (entity instanceof NumberEntity) {
					requestCreatorDynamicFields.dynamicNumber(entity,
							linearresAccountinfo, jObj,
							keysForConformation, valuesForConformation);
				} else if (entity instanceof DecimalEntity) {
					requestCreatorDynamicFields.dynamicDecimal(entity,
							linearresAccountinfo, jObj,
							keysForConformation, valuesForConformation);
				} else if (entity instanceof DateEntity) {
					requestCreatorDynamicFields.dynamicDate(entity,
							linearresAccountinfo, jObj, keysForConformation,
							valuesForConformation);
				} else if (entity instanceof DateTimeEntity) {
					requestCreatorDynamicFields.dynamicDateAndTime(entity,
							linearresAccountinfo, jObj,
							keysForConformation, valuesForConformation);
				} else if (entity instanceof DropDownEntity) {
					requestCreatorDynamicFields.dynamicDropDown(
							entity, linearresAccountinfo,
							jObj, keysForConformation,
							valuesForConformation);
				} else if (entity instanceof MultiSelectEntity) {
					requestCreatorDynamicFields.dynamicMultiSelect(
							entity, jObj,
							keysForConformation, valuesForConformation);
				}
			}
		} catch (Exception e) {
			Log.e("EXCEPTION", e.toString(), e);
		}
	}

	/**
	 * UpdateSalesAgent From Validate Sales Agent Screen
	 */
	private void UpdateSalesAgent() {
		
		try {
			// A fresh object is built on each call and also kept in jObjResellerAssistantInfo, so
			// a resend after re-login collects the fields again and the success handler stores
			// what was sent.
			JSONObject jObj = jObjResellerAssistantInfo = new JSONObject();
			dynamicFieldOperation(jObj);
			Log.d("DEBUG", "$$$$ Jobject Reseller Assistant==>" + jObj.toString());
			Log.d("DEBUG", "$$$$ CreateSaleAgent .....");
			// The listener dismisses the progress dialog shown by the Next button before handing
			// the response on.
			responseListenerForUpdateSalesAgent = new ResponseListener() {
				@Override
				public void onResponse(Object response) {
					MyApplication.dismissProgressDialog();
					onUpdateSalesAgentResponse(response,
							responseListenerForUpdateSalesAgent);
				}
			};

			// Status
			String mIsActive = mCkIsActive.isChecked() ? "1" : "0";
			// The current time in milliseconds serves as the request unique ID.
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(new Date());
			// Text fields are trimmed for the request; the active flag is "1" when checked and "0"
			// otherwise.
			CommanRequestEntity createSaleAgentRequestEntity = makeUpdateSalesAgentCommanRequestEntity(
					calendar.getTimeInMillis(),
					etFname.getText().toString().trim(),
					etLname.getText().toString().trim(), etPhone1.getText().toString().trim(),
					etEmail.getText().toString().trim(),
					allowServicesSum, jObj.toString(),
					agentInfo.getResellerAccountId(), mIsActive, flagResAccinfo);

			// Sends the request; the progress dialog stays until the listener runs.
			resellerManager.getUpdateSalesAgent(this, "https://res.distributor.example/distributormobilerest/distributormobilerest", responseListenerForUpdateSalesAgent, createSaleAgentRequestEntity);
		} catch (Exception e) {
			// A failure while building the request closes the progress dialog shown by the Next
			// button.
			MyApplication.dismissProgressDialog();
			Log.e("EXCEPTION", e.toString(), e);
		}
	}

	/**
	 * @category UpdateSalesAgent Request
	 */
	public static CommanRequestEntity makeUpdateSalesAgentCommanRequestEntity(long requestUniqueID,
			String fName, String lName, String phone, String email,
			int allowServiceID, String ResellerAssistantInfo,
			String ResellerAccountId, String IsActive, boolean flagResAccinfo) {
		// Reads the static preference assigned in onCreate.
		String encrptionKey = preference.getEncryptionKey();
		String terminalNumber = preference.getTerminalNumber();
		String sessionId = preference.getSessionId();
		CommanRequestEntity commanRequestEntity = new CommanRequestEntity();
		JSONObject jObj = null;
		try {
			jObj = new JSONObject();
			commanRequestEntity.setEncryptionKey(encrptionKey);
			commanRequestEntity.setTerminalNumber(terminalNumber);
			// Method name, unique ID and session ID are set on the entity and then copied into the
			// JSON body.
			commanRequestEntity.setMethodName("DstSubAccountUpdate");
			commanRequestEntity.setRequestUniqueId(requestUniqueID);
			commanRequestEntity.setSessionId(sessionId);

			jObj.put("MethodName", commanRequestEntity.getMethodName());
			jObj.put("RequestUniqueID",	commanRequestEntity.getRequestUniqueId());
			jObj.put("SessionID", commanRequestEntity.getSessionId());

			jObj.put("FName", fName);
			jObj.put("LName", lName);
			jObj.put("Phone", phone);
			jObj.put("EmailAddress", email);
			// The sum of the selected service IDs from allowServicesSum.
			jObj.put("AllowServicesID", allowServiceID);
			// for Reseller Acc. Info
			jObj.put("ResellerAccountID", ResellerAccountId);
			// Without dynamic configuration the info field is sent as an empty string.
			if (flagResAccinfo) {
				jObj.put("ResellerAssistantInfo", ResellerAssistantInfo);
			} else {
				jObj.put("ResellerAssistantInfo", "");
			}
			jObj.put("IsActive", IsActive);

			commanRequestEntity.setJsonObject(jObj);
		} catch (JSONException e) {
			// On a JSON error an empty entity is returned, without the key, terminal, session or
			// body.
			commanRequestEntity = new CommanRequestEntity();
			Log.e("EXCEPTION", e.toString(), e);
		}
		return commanRequestEntity;
	}

	/**
	 * @category OnUpdateSalesAgentResponse
	 */
	private void onUpdateSalesAgentResponse(Object response, ResponseListener mResponseListener) {
		try {
			// Ordinary responses and session renewals arrive on the same listener and are told
			// apart by type; any other type is ignored.
			if (response instanceof BaseResponseEntity) {
				onMakeUpdateSalesEntityResponse(response, mResponseListener);
			} else if (response instanceof SessionResponseEntity) {
				onSessionResponseEntityResponseForUpdateSalesAgent(response);
			}
		} catch (Exception e) {
			MyApplication.dismissProgressDialog();
			Log.e("EXCEPTION", e.toString(), e);
		}
	}

	/**
	 * @category OnSessionResponseEntityResponse
	 */
	private void onSessionResponseEntityResponseForUpdateSalesAgent(Object response) {
		try {
			SessionResponseEntity sessionResponseEntity = (SessionResponseEntity) response;
			// An empty code is treated as no connection; "000" stores the new session ID and sends
			// the update again; any other code shows the server's description.
			if ("".equals(sessionResponseEntity.getResponseCode())) {
				MyApplication.showMsg(getString(R.string.msg_no_internet_conn), this);
			} else {
				if (sessionResponseEntity.getResponseCode().equals("000")) {
					preference.setSessionId(sessionResponseEntity.getSessionId());
					UpdateSalesAgent();
				} else {
					MyApplication.showMsg(sessionResponseEntity.getResponseDescription(), this);
				}
			}
		} catch (Exception e) {
			MyApplication.dismissProgressDialog();
			Log.e("EXCEPTION", e.toString(), e);
		}
	}

	/**
	 * @category onMakeUpdateSalesEntityResponse
	 */
	private void onMakeUpdateSalesEntityResponse(Object response,
			final ResponseListener mResponseListener) {
		try {
			BaseResponseEntity baseResponseEntity = (BaseResponseEntity) response;
			// An empty code means no connection; "000" is success; "544" or "625" opens
			// SessionDialog with the same listener; any other code shows the server's text.
			if ("".equals(baseResponseEntity.getResponseCode())) {
				MyApplication.showMsg(getString(R.string.msg_no_internet_conn),	this);

			} else {
				if (baseResponseEntity.getResponseCode().equals("000")) {

					// Writes the edits back into agentInfo so the caller sees them without
					// reloading.
					agentInfo.setFName(etFname.getText().toString());
					agentInfo.setLName(etLname.getText().toString());
					agentInfo.setPhone1(etPhone1.getText().toString());
					agentInfo.setEmail(etEmail.getText().toString());
					agentInfo.setResellerAccountInfoString(jObjResellerAssistantInfo.toString());
					
					// Builds a comma-separated list with a trailing comma, for example "A,B,".
					StringBuffer allowService = new StringBuffer();
					for (int y = 0; y < optionsServices.length; y++) {
						if (newSelectionServices[y]) {
							allowService.append(optionsServices[y] + ",");
						}
					}
					agentInfo.setServiceString(allowService.toString());
					// Counts the selected services first to size the array, then fills it in index
					// order.
					int count = 0;
					for (int k = 0; k < newSelectionServices.length; k++) {
						if (newSelectionServices[k])
							count++;
					}
					ServicesEntity[] serviceInfo = new ServicesEntity[count];
					int pos = 0;
					for (int k = 0; k < servicesInfoEntities.size(); k++) {
						if (newSelectionServices[k]) {
							serviceInfo[pos] = new ServicesEntity();
							serviceInfo[pos].setSystemServiceID(servicesInfoEntities.get(k).getSystemServiceID());
							serviceInfo[pos].setSystemServiceName(servicesInfoEntities.get(k).getSystemServiceName());
							pos++;
						}
					}
					agentInfo.setServices(serviceInfo);

					// Status
					if (mCkIsActive.isChecked()) {
						agentInfo.setStatus("Active");
					} else {
						agentInfo.setStatus("InActive");
					}
					CustomToast.makeToast(this, 1,
							mResources.getString(R.string.msg_asssiatant_update_succ));

					// replace the updated agent in the main list
					mupdateAssDataFromList();

					// Returns the edited agent and the updated list with result code 126; inside a
					// parent activity the parent's result is set instead.
					Intent intent = new Intent();
					intent.putExtra("AgentInfo", agentInfo);
					intent.putExtra("SalesAsstList", mainAgentInfoList);
					if (getParent() == null) {
						setResult(126, intent);
					} else {
						getParent().setResult(126 ,intent);
					}

					finish();

				} else if (baseResponseEntity.getResponseCode().equals("544")
						|| baseResponseEntity.getResponseCode().equals("625")) {
					MyApplication.dismissProgressDialog();
					SessionDialog sessionDialog = new SessionDialog(this,
							mResponseListener);
					sessionDialog.show();
				} else {
					MyApplication.showMsg(baseResponseEntity.getResponseDescription(), this);
				}
			}
		} catch (Exception e) {
			MyApplication.dismissProgressDialog();
			Log.e("EXCEPTION", e.toString(), e);
		}
	}

	/*
	 * Set value in Main Array list
	 */
	private void mupdateAssDataFromList() {
		// Replaces the first entry with the same account ID in place, keeping its position; if
		// none matches, the list is left unchanged.
		for (int i = 0; i < mainAgentInfoList.size(); i++) {

			if (agentInfo.getResellerAccountId().equals(
					mainAgentInfoList.get(i).getResellerAccountId())) {
				mainAgentInfoList.remove(i);
				mainAgentInfoList.add(i, agentInfo);
				break;
			}
		}
	}

	/**
	 * Adapter for Services
	 */
	private class SelectedServicesAdapter extends BaseAdapter {
		/**
		 * Lists every service with a checkbox for the service dialog.
		 */
		private LayoutInflater inflater;
		protected String[] _options;
		protected boolean[] _selections;

		public SelectedServicesAdapter(String[] options, boolean[] selections) {
			// Keeps the arrays by reference, so later changes to selectionsServices show on the
			// next redraw.
			_options = options;
			_selections = selections;
			inflater = LayoutInflater.from(ResellerInfoEditActivity.this);
		}

		@Override
		public int getCount() {
			// One row per service.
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			// Rows are recycled through the ViewHolder; a reused row first drops its old listener,
			// so setting its checked state below does not record a toggle for the wrong service.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.access_alert_view, null);
				holder.tv_Name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.cb_Select = (CheckBox) convertView.findViewById(R.id.cb_select);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				holder.cb_Select.setOnCheckedChangeListener(null);
			}

			holder.tv_Name.setText(_options[position]);
			// The checkbox ID carries the row position for the listener.
			holder.cb_Select.setId(position);
			// Services the agent had on entry are locked in the list.
			if (_selections[position]) {
				holder.cb_Select.setEnabled(false);
			} else {
				holder.cb_Select.setEnabled(true);
			}
			// The checked state comes from an unconfirmed toggle in tempNewServiceSelections when
			// there is one, and otherwise from the confirmed selection.
			if (tempNewServiceSelections.containsKey(_options[position])) {
				holder.cb_Select.setChecked(tempNewServiceSelections.get(_options[position]));
			} else {
				holder.cb_Select.setChecked(newSelectionServices[position]);
			}

			holder.cb_Select
					.setOnCheckedChangeListener(new OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton cb,
								boolean isChecked) {
							Log.i("Allow Access", servicesInfoEntities.get(cb.getId()).getSystemServiceID());

							// Records the toggle by service name; OK applies it and Cancel leaves
							// it unapplied.
							if (isChecked) {
								tempNewServiceSelections.put(_options[cb.getId()],	true);
							} else {
								tempNewServiceSelections.put(_options[cb.getId()],	false);
							}
						}
					});

			return convertView;
		}

		/**
		 * Caches a row's views in the row's tag so recycled rows skip the lookups.
		 */
		class ViewHolder {
			TextView tv_Name;
			CheckBox cb_Select;
		}
	}
}
