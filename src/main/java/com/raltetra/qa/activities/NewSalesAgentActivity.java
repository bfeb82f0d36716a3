/*
 * Drives a three-step form that creates a sales assistant account: general identity details, a
 * service picker, and optional dynamic fields built from a stored reseller account definition.
 * onCreate loads ID proof types, services and the dynamic field list from DatabaseManager and
 * wires the step buttons. Each Next button runs its own validator and, on failure, lists the
 * messages in a sliding error panel. Service choices are staged in tempNewServiceSelections by the
 * list adapter and are committed to selectionsServices and the running allowServicesSum only when
 * the dialog's OK button is pressed. CreateSaleAgent gathers the dynamic values, builds the
 * request with makeNewSalesAgentCommanRequestEntity and sends it through ResellerManager, whose
 * listener routes the reply to handlers that may renew the session and resubmit.
 */
package com.raltetra.qa.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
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
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.raltetra.qa.R;
import com.raltetra.qa.configuration.AppConstants;
import com.raltetra.qa.controls.CustomFlowlayout;
import com.raltetra.qa.controls.CustomToast;
import com.raltetra.qa.dialogs.SessionDialog;
import com.raltetra.qa.entities.CommanRequestEntity;
import com.raltetra.qa.entities.CreationNewSalesResponseEntity;
import com.raltetra.qa.entities.DateEntity;
import com.raltetra.qa.entities.DateTimeEntity;
import com.raltetra.qa.entities.DecimalEntity;
import com.raltetra.qa.entities.DropDownEntity;
import com.raltetra.qa.entities.IDProofTypeEntity;
import com.raltetra.qa.entities.MultiSelectEntity;
import com.raltetra.qa.entities.NumberEntity;
import com.raltetra.qa.entities.ServicesInfoEntity;
import com.raltetra.qa.entities.SessionResponseEntity;
import com.raltetra.qa.entities.StringEntity;
import com.raltetra.qa.interfaces.ResponseListener;
import com.raltetra.qa.managers.database.DatabaseManager;
import com.raltetra.qa.managers.reseller.ResellerManager;
import com.raltetra.qa.utils.AppPreferences;
import com.raltetra.qa.utils.DynamicFieldsHandling;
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
 * Screen tracking comes through the inherited userTracker. The static request builder below reads
 * the preference field, so an instance must have passed through onCreate before that builder is
 * called.
 */
public class NewSalesAgentActivity extends MainActivity {

	LinearLayout llGeneralInfo,llResAccInfo,llSalesExecutiveInfo,linearresAccountinfo;
	CustomFlowlayout btnServices,flowlayout;
    Button btnNextGeneralInfo,btnBackResAccInfo,btnNextResAccInfo;
    Button btnNextTreeManagerInfo,btnBackTreeManagerInfo;
	String screen;
	EditText etIDNumber,etFname,etLname,etPhone1,etEmail,etDynamic;
	Spinner spIDProofType;
	TextView tvDynamic;
	private LinearLayout mLlResellerAssInfoHeader;
	Button btnDynamic;
	JSONObject jsonObjresAccInfo;
	private Resources mResources;
	/**
	 * Static so the static request builder can read it. It is assigned a new AppPreferences on
	 * every onCreate, so the most recently created instance's preferences are the ones used.
	 */
	private static AppPreferences preference;
	StringBuilder readCofigStringBuffer;
	/**
	 * Shared by the step buttons: each click clears it and then replaces it with the validator's
	 * result. validateResAccInfo appends to this same list rather than to a local one.
	 */
	private List<String> errorList = new ArrayList<>();
	MultiSelectEntity tempMultiSelect = null;
	boolean bool = false;
	boolean boolDateAndTime=false;
	Handler handler = new Handler();
	MD5Generator md5Generator = new MD5Generator();
	private ResponseListener responseListenerForSalesAgent;

	Calendar cal = Calendar.getInstance();
	int mYear;
	int mMonth;
	int mDay;
	int mHour, mMinute,mSeconds;
	SimpleDateFormat sdfForDynamicDate = new SimpleDateFormat("yyyy-MM-dd",Locale.US);
	SimpleDateFormat sdfForDynamicDate_Time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.US);
	/**
	 * Parsed dynamic field definitions, each an entity object whose class decides how it is drawn,
	 * validated and serialized. It stays empty when there is no extra info, and the third step is
	 * then skipped.
	 */
	List<Object> resAccExtraInfoDataArray;
	private List<String> keysForConformation= new ArrayList<>();
	private List<String> valuesForConformation = new ArrayList<>();

	protected String[] multiSelectOptions = null;
	protected boolean[] multiSelectSelections = null;
	List<String> selectedValues = new ArrayList<>();

	Dialog mDateSetDialog=null;

	protected String[] multiSelectKey;

	/**
	 * Parallel arrays indexed like servicesInfoEntities: the name shown in the picker and the
	 * committed selection for each service. The adapter holds these same array references, so
	 * changes made in the OK handler appear on the next redraw.
	 */
	protected String[] optionsServices = null;
	protected boolean[] selectionsServices = null;
	private LinearLayout mLlCreateSepWallet;
	RadioGroup mRgCreateSpeWallet;
	private DatabaseManager dh= MyApplication.getDatabaseManagerInstance();
	String currentTime=null;
	/**
	 * Set to "1" or "0" from the wallet radio group; it is only placed in the request when
	 * flagwalletType is true.
	 */
	String walletType = "";
	String redStar = "<font color=#ff0000>*</font> ";
	/**
	 * Pending checkbox states keyed by service name, written by the adapter while the dialog is
	 * open. The map is cleared each time the dialog is built and is applied only by its OK button.
	 */
	HashMap<String, Boolean> tempNewServiceSelections = new HashMap<String,Boolean>();
	HashMap<String, Boolean> tempNewMultiSelectSelections = new HashMap<String,Boolean>();

	List<IDProofTypeEntity> idProofTypeEntities=new ArrayList<IDProofTypeEntity>();
	List<ServicesInfoEntity> servicesInfoEntities = new ArrayList<ServicesInfoEntity>();

	ResellerManager resellerManager = ResellerManager.getInstance();
	/**
	 * Running sum of the parsed getSystemServiceID values of the committed services; zero blocks
	 * the services step. Example: committing services with IDs 1 and 4 gives 5, and removing the
	 * one with ID 4 leaves 1.
	 */
	int allowServicesSum;

	/**
	 * These flags record whether stored extra info exists and whether wallet creation is offered.
	 * The request builder uses them to decide whether ResellerAssistantInfo carries data and
	 * whether WalletType is sent at all.
	 */
	boolean flagResAccinfo;
	boolean flagwalletType;

	/**
	 * Keeps the services dialog so onPause can dismiss it if it is still showing.
	 */
	Dialog oncreatedialog;
	/**
	 * Google Analytics screen tracking
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Reports this screen to the analytics tracker each time the activity comes back to the
		// foreground.
		super.userTracker(getString(R.string.ga_salesassistant),getString(R.string.ga_newsalesagent_activity), getString(R.string.ga_newsalesagent_activity),null);
	}

	@Override
	protected void onPause() {
		// Closes the services dialog before the activity pauses, so it is not left showing over a
		// paused screen.
		if(null != oncreatedialog && oncreatedialog.isShowing()){
			Log.i("DEBUG","--------Dismiss Registration Dialog--------");
			oncreatedialog.dismiss();
		}
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		// When the error panel is open, a back press only slides it away; a back press with the
		// panel hidden closes the screen.
		if(llParenterror.getVisibility()==View.VISIBLE){
			UtilityManager.slideUpAnimation(llParenterror,NewSalesAgentActivity.this);
		} else {
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Result 2 for request 22 is passed on to whoever started this screen, with the same code,
		// before this screen closes.
		if (resultCode == 2) {
			if(requestCode == 22){
				setResult(2);
				finish();
			}
		} else if (resultCode == 101) {
			// Codes 101 and 102 return a picked date-time or date string for a dynamic field. The
			// EditTextTag extra is the field's tag inside the dynamic container, and
			// DynamicFieldsHandling writes the string into that field.
			String editTextTag = data.getStringExtra("EditTextTag");
			String dateAndTime = data.getStringExtra("DateTimeInString");
			DynamicFieldsHandling dynamicFieldsHandling = new DynamicFieldsHandling(NewSalesAgentActivity.this);
			linearresAccountinfo = (LinearLayout) findViewById(R.id.ll_reseller_assistant_info);
			linearresAccountinfo.findViewWithTag(editTextTag);
			dynamicFieldsHandling.setDateAndTimeInEditText(dateAndTime, editTextTag, linearresAccountinfo);
		} else if(resultCode == 102){
			String editTextTag = data.getStringExtra("EditTextTag");
			String dateAndTime = data.getStringExtra("DateInString");
			DynamicFieldsHandling dynamicFieldsHandling = new DynamicFieldsHandling(NewSalesAgentActivity.this);
			linearresAccountinfo = (LinearLayout) findViewById(R.id.ll_reseller_assistant_info);
			linearresAccountinfo.findViewWithTag(editTextTag);
			dynamicFieldsHandling.setDateAndTimeInEditText(dateAndTime, editTextTag, linearresAccountinfo);
		}
	}


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar home arrow behaves like the back button, including closing the error
        // panel first.
        if(item.getItemId() == android.R.id.home) {
                onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

	private LinearLayout llParenterror,llChilderror;

	/**
	 * Binds the error panel and the child container that the step buttons fill with messages;
	 * tapping the panel hides it. It must run before any handler that uses llParenterror or
	 * llChilderror.
	 */
	private void setErrorScreen() {
		llParenterror = (LinearLayout) findViewById(R.id.ll_error);
		llChilderror = (LinearLayout) findViewById(R.id.ll_child_error);
		llParenterror.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				UtilityManager.slideUpAnimation(llParenterror,NewSalesAgentActivity.this);
			}
		});
	}

	@SuppressWarnings("static-access")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
				// Keeps the soft keyboard hidden when the screen first opens.
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
				setContentView(R.layout.activit_new_salesagent);
                UtilityManager.setActionbarForProduct(getString(R.string.lbl_create)+getString(R.string.lbl_salesassistant),null, getSupportActionBar(), this);
				mResources = getResources();
				preference = new AppPreferences(NewSalesAgentActivity.this);

				readCofigStringBuffer = new StringBuilder("");
				setErrorScreen();
				linearresAccountinfo = (LinearLayout) findViewById(R.id.ll_reseller_assistant_info);
				mLlResellerAssInfoHeader = (LinearLayout)findViewById(R.id.ll_reseller_acc_info_header);
				mLlCreateSepWallet = (LinearLayout) findViewById(R.id.llCreateSepWallet);
				mRgCreateSpeWallet =  (RadioGroup) findViewById(R.id.rgCreateSepWallet);

				resAccExtraInfoDataArray= new ArrayList<Object>();

				// Returns the stored reseller account extra info as JSON. length() counts its
				// keys, so an object with no keys means no dynamic step.
				jsonObjresAccInfo = dh.getResellerAccountAndExtraInfo(getResources().getString(R.string.tbl_reseller_acc_info));

				//set flagresAccinfo condition for check reseller extrainfo is empty or not
					if (jsonObjresAccInfo.length() > 0) {
						flagResAccinfo = true;
						// Parses the same stored JSON again into entity objects. When the
						// resulting list is non-empty, the section header is shown and the fields
						// are inflated into linearresAccountinfo.
						resAccExtraInfoDataArray = resellerManager.getDynamicFieldInfoForSalesAgent(dh.getResellerAccountAndExtraInfo(getResources().getString(R.string.tbl_reseller_acc_info)).toString()).getObjects();
						if (resAccExtraInfoDataArray != null && !resAccExtraInfoDataArray.isEmpty()) {
							mLlResellerAssInfoHeader.setVisibility(View.VISIBLE);
							addFieldDynamicInView();
						}

					} else {
						flagResAccinfo = false;
					}
				//end flagresAccinfo condition
				//set flagwalletType condition for check createSeparateWallet is yes  or no
					if (dh.getResellerPersonalInfo().getWalletCreation().equalsIgnoreCase("yes")) {
						mLlCreateSepWallet.setVisibility(View.VISIBLE);
						flagwalletType = true;

						if (mLlCreateSepWallet.getVisibility() == View.VISIBLE) {
							if (mRgCreateSpeWallet.getCheckedRadioButtonId() == R.id.rbWalletYes) {
								walletType = "1";
							} else {
								walletType = "0";
							}
						}

					} else {
						flagwalletType = false;
						mLlCreateSepWallet.setVisibility(View.GONE);
					}
								llGeneralInfo = (LinearLayout)findViewById(R.id.ll_generalInfo);
								llResAccInfo = (LinearLayout)findViewById(R.id.ll_resAccInfo);
								llSalesExecutiveInfo = (LinearLayout)findViewById(R.id.ll_salesExecutiveInfo);

								btnNextGeneralInfo = (Button)findViewById(R.id.btnNext_GeneralInfo);
								btnBackResAccInfo = (Button)findViewById(R.id.btnBack_resAccInfo);
								btnNextResAccInfo = (Button)findViewById(R.id.btnNext_resAccInfo);
								btnBackTreeManagerInfo = (Button)findViewById(R.id.btnBack_treeManagerInfo);
								btnNextTreeManagerInfo = (Button)findViewById(R.id.btnNext_treeManagerInfo);

								//SET DATE AND TIME
								cal.setTime(new Date());
								mYear = cal.get(Calendar.YEAR);
								mMonth = cal.get(Calendar.MONTH);
								mDay = cal.get(Calendar.DAY_OF_MONTH);
								mHour = cal.get(Calendar.HOUR_OF_DAY);
								mMinute = cal.get(Calendar.MINUTE);
								mSeconds = cal.get(Calendar.SECOND);

								btnServices = (CustomFlowlayout)findViewById(R.id.ll_add_tag);
								btnServices.setBackgroundDrawable(getResources().getDrawable(R.drawable.edittext_custom));

								float topBottomPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
								float rightLeftPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());

								// Ten dp is converted to pixels for the screen density, and the
								// vertical padding then subtracts 5 pixels. Example: at density
								// 2.0, 10 dp is 20 px, giving 20 px left and right and 15 px top
								// and bottom.
								btnServices.setPadding((int)rightLeftPadding,(int)topBottomPadding-5,(int)rightLeftPadding,(int)topBottomPadding-5);


							// The services area shows the tap-here placeholder until at least one
							// service is committed.
							UtilityManager.createEmptyView(btnServices,getResources().getString(R.string.lbl_tap_here_service),this);

								spIDProofType = (Spinner) findViewById(R.id.sp_idProof);

								etIDNumber = (EditText)findViewById(R.id.etIdNumber);
								etFname = (EditText)findViewById(R.id.etFirstName);
								etLname = (EditText)findViewById(R.id.etLastName);
								etEmail = (EditText)findViewById(R.id.etEmail);
								etPhone1 = (EditText)findViewById(R.id.etPhone1);

								// The spinner items are built in the same order as
								// idProofTypeEntities, so the selected spinner position later
								// indexes that list to fetch the proof type ID.
								idProofTypeEntities = dh.getIDproofInfo();

								servicesInfoEntities = dh.getServiceInfo();

								String[] idProofinfo = new String[idProofTypeEntities.size()];

								for (int i = 0; i < idProofTypeEntities.size(); i++) {
									idProofinfo[i] = idProofTypeEntities.get(i).getProofTypeName();
									Log.i("DEBUG", idProofinfo[i]);
								}

								// Both arrays start null. On creation they are therefore sized to
								// the services list, filled with service names, and every
								// selection starts false.
								if (optionsServices == null && selectionsServices == null) {
									optionsServices = new String[servicesInfoEntities.size()];
									selectionsServices = new boolean[servicesInfoEntities.size()];
									for (int i = 0; i < optionsServices.length; i++) {
										optionsServices[i] = servicesInfoEntities.get(i).getSystemServiceName();
									}
								}

								// The adapter receives the same array objects, not copies, so it
								// always sees the committed selections.
								accessAdapter = new SelectedServicesAdapter(optionsServices, selectionsServices);

								ArrayAdapter<String> dataAdapterForIDProof = new ArrayAdapter<String>(this,
										R.layout.simple_spinner_item, idProofinfo);

								dataAdapterForIDProof.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);

								spIDProofType.setAdapter(dataAdapterForIDProof);

								//FlowLayout for the selected services

								btnServices.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(final View arg0) {
										UtilityManager.hideSoftKeyboard(getBaseContext(),arg0);
										// Builds a fresh dialog on every tap; building it also
										// clears any pending choices left from the previous
										// dialog.
										oncreatedialog = onCreateDialog(1);
										oncreatedialog.show();
									}
								});

								btnNextGeneralInfo.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										UtilityManager.hideSoftKeyboard(getBaseContext(), v);

										errorList.clear();
										// Only the general fields are checked here. On success the
										// screen moves to the services step, and if there is no
										// dynamic step, that step's Next label becomes Finish
										// because the same button will then submit.
										errorList = validateGeneralInfo();

										if (errorList.isEmpty()) {
											llGeneralInfo.setVisibility(View.GONE);
											llSalesExecutiveInfo.setVisibility(View.VISIBLE);
											if (resAccExtraInfoDataArray.size()==0){
												btnNextTreeManagerInfo.setText(mResources.getString(R.string.btn_finish));
											}
										} else {
											// On failure the panel slides down and lists every
											// collected message at once.
											UtilityManager.slideDownAnimation(llParenterror,NewSalesAgentActivity.this);
											UtilityManager.errorFieldcreationSeatselect(NewSalesAgentActivity.this,llChilderror,errorList);
										}

									}
								});

								btnBackTreeManagerInfo.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										UtilityManager.hideSoftKeyboard(getBaseContext(), v);
										// Going back from the services step returns to the general
										// details without clearing anything already entered.
										llSalesExecutiveInfo.setVisibility(View.GONE);
										llGeneralInfo.setVisibility(View.VISIBLE);
									}
								});

								btnBackResAccInfo.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										UtilityManager.hideSoftKeyboard(getBaseContext(), v);
										// Returns from the dynamic field step to the services
										// step.
										llSalesExecutiveInfo.setVisibility(View.VISIBLE);
										llResAccInfo.setVisibility(View.GONE);
									}
								});

								btnNextTreeManagerInfo.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										UtilityManager.hideSoftKeyboard(getBaseContext(), v);

										errorList.clear();
										// The services step only requires allowServicesSum to be
										// non-zero. It then either shows the dynamic step or, when
										// there are no dynamic fields, shows progress and submits
										// immediately.
										errorList = validateSalesExecutiveInfo();
										if (errorList.isEmpty()) {
											//set flag condition for check reseller extrainfo is empty or not
											if (resAccExtraInfoDataArray.size()>0){
												llSalesExecutiveInfo.setVisibility(View.GONE);
												llResAccInfo.setVisibility(View.VISIBLE);
											}
																//reseller extrainfo is empty, call CreateSaleAgent() directly
											else {
												MyApplication.showProgressDialog(NewSalesAgentActivity.this);
												CreateSaleAgent();
											}
										} else {
											UtilityManager.slideDownAnimation(llParenterror,NewSalesAgentActivity.this);
											UtilityManager.errorFieldcreationSeatselect(NewSalesAgentActivity.this,llChilderror, errorList);
										}

									}
								});
								btnNextResAccInfo.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										UtilityManager.hideSoftKeyboard(getBaseContext(), v);
										errorList.clear();
										// validateResAccInfo adds one entry for every field it
										// checks. Entries equal to an empty string, ignoring case,
										// are therefore filtered out, and only the remaining
										// messages decide whether to submit.
										errorList = validateResAccInfo();
										List<String> errorList2 = new ArrayList<String>();

										for (int i = 0; i < errorList.size(); i++) {
											if (!"".equalsIgnoreCase(errorList.get(i))) {
												errorList2.add(errorList.get(i));
											}

										}

										errorList = errorList2;
										if (errorList.isEmpty()) {
											MyApplication.showProgressDialog(NewSalesAgentActivity.this);
											CreateSaleAgent();
										} else {
											UtilityManager.slideDownAnimation(llParenterror,NewSalesAgentActivity.this);
											UtilityManager.errorFieldcreationSeatselect(NewSalesAgentActivity.this,llChilderror, errorList);
										}
									}
								});
				} catch (Resources.NotFoundException re) {
					Log.e("EXCEPTION", re.toString(),re);
				} catch (JSONException je) {
					Log.e("EXCEPTION", je.toString(),je);
		}
	}

	//Validate sales executive information
	List<String> validateSalesExecutiveInfo() {

		// Example: with no service committed, allowServicesSum is 0 and the single
		// select-one-service message is returned.
		List<String> errorList = new ArrayList<>();

		if(allowServicesSum == 0)
			errorList.add(getString(R.string.msg_select_one_service));

		return errorList;
	}

	//Validate reseller account info
	private List<String> validateResAccInfo() {
		// Adds each validator's result for string, number, decimal, date, date-time and
		// multi-select fields into the errorList field, which the caller has just cleared, and
		// returns that list. Drop-down entries and other classes add nothing.
		ValidateDynamicFields validateDynamicFields = new ValidateDynamicFields();
		if (null != resAccExtraInfoDataArray && !resAccExtraInfoDataArray.isEmpty()) {
			for (int index = 0; index < resAccExtraInfoDataArray.size(); index++) {
				Object tempObject = resAccExtraInfoDataArray.get(index);

				if (tempObject instanceof StringEntity) {
					errorList.add(validateDynamicFields.dynamicString(this, tempObject, linearresAccountinfo));
				} else if (tempObject instanceof NumberEntity) {
					errorList.add(validateDynamicFields.dynamicNumber(this, tempObject, linearresAccountinfo));
				} else if (tempObject instanceof DecimalEntity) {
					errorList.add(validateDynamicFields.dynamicDecimal(this, tempObject, linearresAccountinfo));
				} else if (tempObject instanceof DateEntity) {
					errorList.add(validateDynamicFields.dynamicDate(this, tempObject, linearresAccountinfo));
				} else if (tempObject instanceof DateTimeEntity) {
					errorList.add(validateDynamicFields.dynamicDateAndTime(this, tempObject, linearresAccountinfo));
				} else if (tempObject instanceof MultiSelectEntity) {
					errorList.add(validateDynamicFields.dynamicMultiSelect(this, tempObject, linearresAccountinfo));
				}
			}
		}
		return errorList;
	}


	// Method for adding fields dynamically
	private void addFieldDynamicInView() {
		// Draws each dynamic field into linearresAccountinfo according to its entity class, in
		// list order. Multi-select fields also receive the whole list, and objects of any other
		// class are skipped.
		DynamicFieldsHandling dynamicFieldsHandling = new DynamicFieldsHandling(
				NewSalesAgentActivity.this);
			linearresAccountinfo = (LinearLayout) findViewById(R.id.ll_reseller_assistant_info);
				for (int index = 0; index < resAccExtraInfoDataArray.size(); index++) {
					Object tempObject = resAccExtraInfoDataArray.get(index);

					if (tempObject instanceof StringEntity) {
						dynamicFieldsHandling.createStringEntity(tempObject, linearresAccountinfo);
					} else if (tempObject instanceof NumberEntity) {
						dynamicFieldsHandling.createNumberEntity(tempObject, linearresAccountinfo);
					} else if (tempObject instanceof DecimalEntity) {
						dynamicFieldsHandling.createDecimalEntity(tempObject, linearresAccountinfo);
					} else if (tempObject instanceof DateEntity) {
						dynamicFieldsHandling.createDateEntity(tempObject, linearresAccountinfo);
					} else if (tempObject instanceof DateTimeEntity) {
						dynamicFieldsHandling.createDateAndTimeEntity(tempObject, linearresAccountinfo);
					} else if (tempObject instanceof DropDownEntity) {
						dynamicFieldsHandling.createDropDownEntity(tempObject, linearresAccountinfo);
					} else if (tempObject instanceof MultiSelectEntity) {
						dynamicFieldsHandling.createMultiSelectEntity(tempObject,linearresAccountinfo,resAccExtraInfoDataArray);
					}
			}
	}


	//Validate General information
    protected List<String> validateGeneralInfo() {

		// Collects every failure instead of stopping at the first, so the panel can show them all.
		// Minimum lengths come from integer resources; the maximums appear only in the messages
		// and are not compared here.
		List<String> errorList = new ArrayList<String>();

		// ID number, first name, last name
		if(!etIDNumber.getText().equals("") && etIDNumber.getText().toString().trim().length()!=0){
			// An ID number shorter than the minimum gets the range message. Otherwise it must
			// match the pattern of letters, digits, space and the listed punctuation.
			if(etIDNumber.getText().toString().length() < mResources.getInteger(R.integer.idnumber_min_length)){
				errorList.add(mResources.getString(R.string.msg_min_id_length)+mResources.getInteger(R.integer.idnumber_min_length)+mResources.getString(R.string.msg_to)+ mResources.getInteger(R.integer.idnumber_max_length));
			}else if(etIDNumber.getText().toString().trim().length()>= mResources.getInteger(R.integer.idnumber_min_length)  && !AppConstants.isInputValidNew(etIDNumber.getText().toString().trim(), "^[A-Za-z0-9._ ,!@%$()|*+? -]*$")){
				errorList.add(mResources.getString(R.string.msg_enter_valid_id_number));
			}
		}else{
			errorList.add(mResources.getString(R.string.msg_enter_id_num));
		}
		// A name made only of spaces counts as empty. A long enough name must start with one
		// letter, followed by letters, digits, dot, ampersand, underscore, space or hyphen.
		if(!etFname.getText().toString().equals("") && etFname.getText().toString().trim().length()!=0){
			if(etFname.getText().toString().trim().length() < mResources.getInteger(R.integer.fname_min_length)){
				errorList.add(mResources.getString(R.string.msg_fname_min_length)+mResources.getInteger(R.integer.fname_min_length)+mResources.getString(R.string.msg_to)+mResources.getInteger(R.integer.fname_max_length));
			}else if(etFname.getText().toString().trim().length()>= mResources.getInteger(R.integer.fname_min_length) && !AppConstants.isInputValidNew(etFname.getText().toString().trim(),"^[A-Za-z]{1}+[A-Za-z0-9.&_ -]*$")){
				errorList.add(mResources.getString(R.string.msg_enter_valid_fname));
			}
		}else{
			errorList.add(mResources.getString(R.string.msg_enter_fname));
		}
		if(!etLname.getText().toString().equals("") && etLname.getText().toString().trim().length()!=0){
			if(etLname.getText().toString().trim().length() < mResources.getInteger(R.integer.lname_min_length)){
				errorList.add(mResources.getString(R.string.msg_lname_min_length)+mResources.getInteger(R.integer.lname_min_length)+mResources.getString(R.string.msg_to)+mResources.getInteger(R.integer.lname_max_length));
			}else if(etLname.getText().toString().trim().length()>= mResources.getInteger(R.integer.lname_min_length) && !AppConstants.isInputValidNew(etLname.getText().toString().trim(),"^[A-Za-z]{1}+[A-Za-z0-9.&_ -]*$")){
				errorList.add(mResources.getString(R.string.msg_enter_valid_lname));
			}
		}else{
			errorList.add(mResources.getString(R.string.msg_enter_lname));
		}
		// Phone and e-mail
		if (etPhone1.getText().toString().trim().length() == 0) {
			errorList.add(mResources.getString(R.string.msg_enter_phone_number));
		}
		if (etPhone1.getText().toString().trim().length() > 0 && etPhone1.getText().toString().length() < mResources.getInteger(R.integer.phone_min_length)) {
			errorList.add(mResources.getString(R.string.msg_phone_length)+mResources.getInteger(R.integer.phone_min_length)+mResources.getString(R.string.msg_to)+mResources.getInteger(R.integer.phone_max_length));
		}
		// The email checks stop at the first failing rule: empty first, then too short, then the
		// pattern in emailValidation.
		if (etEmail.getText().toString().trim().length() == 0) {
			errorList.add(mResources.getString(R.string.msg_enter_email));
		}else if(etEmail.getText().toString().trim().length() > 0 && etEmail.getText().toString().length() < mResources.getInteger(R.integer.email_min_length)){
			errorList.add(mResources.getString(R.string.msg_email_length)+mResources.getInteger(R.integer.email_min_length)+mResources.getString(R.string.msg_to)+mResources.getInteger(R.integer.email_max_length));
		} else if(etEmail.getText().toString().trim().length()>= mResources.getInteger(R.integer.email_min_length) && !emailValidation(etEmail.getText().toString().trim())){
			errorList.add(mResources.getString(R.string.msg_invalid_email));
		}
    return errorList;
    }
    //Email validation method
    private boolean emailValidation(String email) {
        Pattern pattern = Pattern.compile(".+@.+\\.[a-zA-Z]+");
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }

	/**
	 * Created once in onCreate and reused by every services dialog that onCreateDialog builds.
	 */
	SelectedServicesAdapter accessAdapter;

	@Override
	protected Dialog onCreateDialog(final int id) {
		final Dialog dialog;
		switch (id) {
		case 1:
			tempNewServiceSelections.clear();
			dialog = new Dialog(NewSalesAgentActivity.this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			LayoutInflater layoutInflater = LayoutInflater.from(NewSalesAgentActivity.this);
			View myView = layoutInflater.inflate(R.layout.select_service_dialog, null);

			ImageButton ibDialogOk = (ImageButton) myView.findViewById(R.id.btn_ok);
			ImageButton ibDialogCancel = (ImageButton) myView.findViewById(R.id.btn_Cancel);
			ListView listView_Access = (ListView) myView.findViewById(R.id.lv_services);
			listView_Access.setAdapter(accessAdapter);

			ibDialogOk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.i("DEBUG","Sum:"+allowServicesSum);
					// Applies only the services the user touched. The sum changes only on a real
					// transition, so confirming an already committed service adds nothing.
					// Example: with ID 2 committed and pending true the sum stays the same; with
					// pending false it drops by 2.
					for(int index=0;index < optionsServices.length;index++){
						if (tempNewServiceSelections.containsKey(optionsServices[index])){
							if(tempNewServiceSelections.get(optionsServices[index])){
								if(!selectionsServices[index]){
									allowServicesSum = allowServicesSum + Integer.parseInt(servicesInfoEntities.get(index).getSystemServiceID());
								}
								selectionsServices[index] = true;
								Log.i("Allow Service Sum", allowServicesSum + "");
							}else{
								if(selectionsServices[index]) {
									allowServicesSum = allowServicesSum - Integer.parseInt(servicesInfoEntities.get(index).getSystemServiceID());
								}
								selectionsServices[index] = false;
								Log.i("Allow Service Sum", allowServicesSum + "");
							}
						}
					}


					// With a positive sum, the chip area is rebuilt from scratch: one rounded chip
					// per committed service, tagged with its name, holding the name and a cancel
					// icon. With a sum of zero, the placeholder is restored instead.
					if(allowServicesSum > 0){
						btnServices.removeAllViews();
						for(int index=0;index < optionsServices.length;index++) {
							if (selectionsServices[index]) {
								LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
								params.setMargins(3, 0, 3, 0);
								params.gravity = android.view.Gravity.CENTER;
								LinearLayout tempLayout = new LinearLayout(NewSalesAgentActivity.this);
								tempLayout.setId(btnServices.getChildCount());
								tempLayout.setTag(optionsServices[index]);
								tempLayout.setLayoutParams(params);
								tempLayout.setBackgroundResource(R.drawable.txt_rounded_corner);
								tempLayout.setOrientation(LinearLayout.HORIZONTAL);
								tempLayout.setPadding(5,5,5,5);
								TextView tagTextView = new TextView(NewSalesAgentActivity.this);
								ImageView iView = new ImageView(NewSalesAgentActivity.this);

								btnServices.setVisibility(View.VISIBLE);
								iView.setBackgroundResource(R.drawable.cancel1);
								iView.setId(btnServices.getChildCount());
								iView.setTag(optionsServices[index]);
								iView.setLayoutParams(params);
								tagTextView.setText(optionsServices[index]);
								tagTextView.setTextColor(Color.WHITE);
								tagTextView.setId(btnServices.getChildCount());
								tagTextView.setTag(optionsServices[index]);
								tagTextView.setLayoutParams(params);
								tempLayout.addView(tagTextView);
								tempLayout.addView(iView);
								btnServices.addView(tempLayout,btnServices.getChildCount());
								iView.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										// Removing a chip deselects the service whose name matches
										// the icon's tag and subtracts its ID. It then counts the
										// services still selected and restores the placeholder
										// when none remain.
										btnServices.removeView((View) v.getParent());
										String searchTag = (String) v.getTag();
										int count = 0;
										for (int index = 0; index < optionsServices.length; index++) {
											if (optionsServices[index].equals(searchTag)) {
												selectionsServices[index] = false;
												allowServicesSum = allowServicesSum - Integer.parseInt(servicesInfoEntities.get(index).getSystemServiceID());
												System.out.println("AllowService sum at item unchecked is " + allowServicesSum);
											}
											if (selectionsServices[index])
												count = count + 1;
										}
										if(count==0){
											UtilityManager.createEmptyView(btnServices,getResources().getString(R.string.lbl_tap_here_service),NewSalesAgentActivity.this);
										}

									}
								});
							} else {
								// An unselected service loses any view still tagged with its name.
								View view = (View) btnServices.findViewWithTag(optionsServices[index]);
								if(view!= null) {
									btnServices.removeView(view);
								}
							}
							Log.i("MultiSelect Dynamic===>", selectionsServices[index] + "," + optionsServices[index]);
						}
					}else{
						btnServices.removeAllViews();
						UtilityManager.createEmptyView(btnServices,getResources().getString(R.string.lbl_tap_here_service),NewSalesAgentActivity.this);
					}
					dialog.dismiss();
				}
			});

			ibDialogCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View arg0) {
					// Cancel only closes the dialog: committed selections and the sum are
					// unchanged, and the pending map is cleared when the next dialog is built.
					dialog.dismiss();
				}
			});
			dialog.setContentView(myView);
			dialog.setCancelable(false);

			break;
		default:
			dialog = null;
			break;
		}
		return dialog;
	}


	private void dynamicFieldOperation(JSONObject jObject) {
		getDetailsFromDynamicFields(jObject);
	}

	private void CreateSaleAgent() {
		try {
			// Collects the dynamic values into a new JSONObject, which stays empty when there are
			// no dynamic fields, then sends the request. Any exception hides the progress
			// indicator so the screen is not left blocked.
			JSONObject jObject = new JSONObject();
			dynamicFieldOperation(jObject);
			Log.d("DEBUG", "$$$$ Jobject Reseller Assistant==>" + jObject.toString());
			Log.d("DEBUG","$$$$ CreateSaleAgent .....");

			// The listener is kept in a field so the response handler can pass the same listener
			// to SessionDialog.
			responseListenerForSalesAgent = new ResponseListener() {
				@Override
				public void onResponse(Object result) {
					MyApplication.dismissProgressDialog();
					onCreationSalesAgentResponse(result,responseListenerForSalesAgent);
				}
			};

			Calendar cal = Calendar.getInstance();
			cal.setTime(new Date());

			// The wallet choice is read again here, so the value sent matches the radio group at
			// the moment of submission.
			if(mRgCreateSpeWallet.getCheckedRadioButtonId()==R.id.rbWalletYes)
			{
				walletType = "1";
			} else {
				walletType = "0";
			}

			// The current time in milliseconds becomes the RequestUniqueID. The spinner position
			// picks the proof type ID from idProofTypeEntities.
			CommanRequestEntity commanRequestEntity = makeNewSalesAgentCommanRequestEntity(cal.getTimeInMillis(),
					idProofTypeEntities.get(spIDProofType.getSelectedItemPosition()).getProofTypeID(), etIDNumber.getText().toString().trim(), etFname.getText().toString().trim(), etLname.getText().toString().trim(),etPhone1.getText().toString().trim(),etEmail.getText().toString().trim(), allowServicesSum, jObject.toString(), walletType, flagwalletType, flagResAccinfo);

			resellerManager.getCreationNewSalesAgent(NewSalesAgentActivity.this, "https://reseller.example/distributormobilerest/distributormobilerest", responseListenerForSalesAgent, commanRequestEntity);

		} catch (Exception e) {
			MyApplication.dismissProgressDialog();
			Log.e("EXCEPTION", e.toString(),e);
		}
	}

	/**
	 * Builds the DstCreateSubAccount request. Values read from preferences go on the entity
	 * itself, and the JSON body repeats the method name, request ID and session ID ahead of the
	 * form values.
	 */
	public static CommanRequestEntity makeNewSalesAgentCommanRequestEntity(long currentTimeMillis,String idProofTypeId,String idNumber,
                                                                           String firstName,String lastName,String phone,
                                                                           String emailAddress,int allowServices,String resellerAssistantInfo, String walletType, boolean flagwalletType, boolean flagResAccinfo) 
	{

		String encryptionKey = preference.getEncryptionKey();
		String terminalNumber = preference.getTerminalNumber();
		String sessionId = preference.getSessionId();

		CommanRequestEntity commanRequestEntity = new CommanRequestEntity();
		JSONObject jsonObject = new JSONObject();
		try {
			commanRequestEntity.setEncryptionKey(encryptionKey);
			commanRequestEntity.setTerminalNumber(terminalNumber);
			commanRequestEntity.setMethodName("DstCreateSubAccount");
			commanRequestEntity.setRequestUniqueId(currentTimeMillis);
			commanRequestEntity.setSessionId(sessionId);

			jsonObject.put("MethodName", commanRequestEntity.getMethodName());
			jsonObject.put("RequestUniqueID", commanRequestEntity.getRequestUniqueId());
			jsonObject.put("SessionID", commanRequestEntity.getSessionId());
			jsonObject.put("IDProofTypeID", idProofTypeId);
			jsonObject.put("IDNumber", idNumber);
			jsonObject.put("FName", firstName);
			jsonObject.put("LName", lastName);
			jsonObject.put("Phone", phone);
			jsonObject.put("EmailAddress", emailAddress);
			jsonObject.put("AllowServicesID", allowServices);


			// ResellerAssistantInfo is always present: it holds the dynamic JSON text when extra
			// info exists and an empty string otherwise. WalletType is added only when wallet
			// creation is offered.
			if(flagResAccinfo)
			{ jsonObject.put("ResellerAssistantInfo", resellerAssistantInfo);}
			else { jsonObject.put("ResellerAssistantInfo", "");}

			if(flagwalletType)
			{jsonObject.put("WalletType", walletType);}

			// add above jsonObject as string paramter in commanRequestEntity entity
			commanRequestEntity.setJsonObject(jsonObject);

		} catch (JSONException e) {
			// On a JSON error, an empty entity is returned in place of the partly filled one.
			commanRequestEntity = new CommanRequestEntity();
			Log.e("EXCEPTION", e.toString(),e);
		}
		return commanRequestEntity;
	}

	/**
	 * Dispatches on the result's class; results of any other class are ignored. The listener has
	 * already hidden the progress indicator before this runs.
	 */
	private void onCreationSalesAgentResponse(Object result,ResponseListener responseListenerForCreationSalesAgent) {
		try
		{
			if (result instanceof CreationNewSalesResponseEntity) {
				onMakeCreationSalesEntityResponse(result,responseListenerForCreationSalesAgent);
			}else if (result instanceof SessionResponseEntity) {
				onSessionResponseEntityResponseForCreationSalesAgent(result);
			}
		} catch (Exception e) {
			MyApplication.dismissProgressDialog();
			Log.e("EXCEPTION", e.toString(),e);
		}
	}

	private void onSessionResponseEntityResponseForCreationSalesAgent(
			Object result) {
		try
		{
			SessionResponseEntity sre = (SessionResponseEntity) result;
			// An empty response code is shown as a no-connection message. A code of 000 stores the
			// returned session ID and resubmits the whole request with a new RequestUniqueID. Any
			// other code shows the server's description.
			if ("".equals(sre.getResponseCode())) {
				MyApplication.showMsg(getString(R.string.msg_no_internet_conn), this);
			} else if (sre.getResponseCode().equals("000")) {
				preference.setSessionId(sre.getSessionId());
				CreateSaleAgent();
			} else {
				MyApplication.showMsg(sre.getResponseDescription(), this);
			}
		} catch (Exception e) {
			MyApplication.dismissProgressDialog();
			Log.e("EXCEPTION", e.toString(),e);
		}

	}

	private void onMakeCreationSalesEntityResponse(Object result,ResponseListener responseListenerForCreationSales) {
	try
	{
		CreationNewSalesResponseEntity chEntity = (CreationNewSalesResponseEntity) result;

		// A code of 000 shows the success toast and closes the screen. A code of 544 or 625 opens
		// SessionDialog with the same listener, so any result delivered to that listener comes
		// back through onCreationSalesAgentResponse. Any other code shows the description.
		if ("".equals(chEntity.getResponseCode())) {
			MyApplication.showMsg(getString(R.string.msg_no_internet_conn), this);
		} else if (chEntity.getResponseCode().equals("000")) {

			CustomToast.makeToast(this, 1, mResources.getString(R.string.msg_sales_assistant_creat_succ));
			finish();

		} else if (chEntity.getResponseCode().equals("544") || chEntity.getResponseCode().equals("625")) {
			MyApplication.dismissProgressDialog();
			SessionDialog sessionDialog = new SessionDialog(this, responseListenerForCreationSales);
			sessionDialog.show();
		} else {
			MyApplication.showMsg(chEntity.getResponseDescription(), this);
		}
	} catch (Exception e) {
		MyApplication.dismissProgressDialog();
		Log.e("EXCEPTION", e.toString(),e);
	}

	}

	private void getDetailsFromDynamicFields(JSONObject jObject) {
			// Reads each dynamic field's value into jObject according to its entity class and
			// passes the two confirmation lists along. Multi-select values are taken without the
			// view container. An exception ends the loop and is only logged, so jObject may be
			// left partly filled.
			RequestCreatorDynamicFields requestCreatorDynamicFields = new RequestCreatorDynamicFields();

			try {
				for (int index = 0; index < resAccExtraInfoDataArray.size(); index++) {
					Object tempObject = resAccExtraInfoDataArray.get(index);

					if (tempObject instanceof StringEntity) {
						requestCreatorDynamicFields.dynamicString(tempObject, linearresAccountinfo, jObject,keysForConformation, valuesForConformation);
					} else if (tempObject instanceof NumberEntity) {
						requestCreatorDynamicFields.dynamicNumber(tempObject, linearresAccountinfo, jObject,keysForConformation, valuesForConformation);
					} else if (tempObject instanceof DecimalEntity) {
						requestCreatorDynamicFields.dynamicDecimal(tempObject, linearresAccountinfo, jObject,keysForConformation, valuesForConformation);
					} else if (tempObject instanceof DateEntity) {
						requestCreatorDynamicFields.dynamicDate(tempObject, linearresAccountinfo, jObject,keysForConformation, valuesForConformation);
					} else if (tempObject instanceof DateTimeEntity) {
						requestCreatorDynamicFields.dynamicDateAndTime(tempObject, linearresAccountinfo, jObject,keysForConformation,valuesForConformation);
					} else if (tempObject instanceof DropDownEntity) {
						requestCreatorDynamicFields.dynamicDropDown(tempObject, linearresAccountinfo, jObject,keysForConformation, valuesForConformation);
					} else if (tempObject instanceof MultiSelectEntity) {
						requestCreatorDynamicFields.dynamicMultiSelect(tempObject, jObject,keysForConformation, valuesForConformation);
					}
				}
			} catch (Exception e) {
				Log.e("EXCEPTION", e.toString(),e);
			}
}

	/**
	 * Multi-choice click handler that changes allowServicesSum immediately on each tick or untick,
	 * by the clicked service's ID, without using the staging map of the list dialog.
	 */
	public class DialogSelectionClickHandler_services implements DialogInterface.OnMultiChoiceClickListener
	{
		@Override
		public void onClick(DialogInterface dialog, int clicked, boolean selected)
		{

			Log.i("services", optionsServices[clicked] + " ," + "value: " +servicesInfoEntities.get(clicked).getSystemServiceID());

			if(selected)
			{
				allowServicesSum = allowServicesSum + Integer.parseInt(servicesInfoEntities.get(clicked).getSystemServiceID());
			}
			else
			{
				allowServicesSum = allowServicesSum - Integer.parseInt(servicesInfoEntities.get(clicked).getSystemServiceID());
			}

		}
	}


	/**
	 * List adapter for the services dialog. A row shows its staged state when the service is in
	 * tempNewServiceSelections and its committed selection otherwise.
	 */
	private class SelectedServicesAdapter extends BaseAdapter {

		protected String[] _options;
		protected boolean[] _selections;
		private LayoutInflater inflater;

		public SelectedServicesAdapter(String[] options, boolean[] selections) {
			_options = options;
			_selections = selections;
			inflater = LayoutInflater.from(NewSalesAgentActivity.this);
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
		public View getView(int position, View view,final ViewGroup parent) {
			View vi = view;
			ViewHolder holder;
			if (view == null) {
				holder = new ViewHolder();

				vi = inflater.inflate(R.layout.access_alert_view, null);
				holder.tv_Name = (TextView) vi.findViewById(R.id.tv_name);
				holder.cb_Select = (CheckBox) vi.findViewById(R.id.cb_select);
				vi.setTag(holder);
			} else {
				holder = (ViewHolder) vi.getTag();
				// A recycled row still carries the listener from its earlier position. Removing it
				// before setChecked stops that programmatic change from being recorded as a user
				// choice.
				holder.cb_Select.setOnCheckedChangeListener(null);
			}

			holder.tv_Name.setText(_options[position]);
			// The checkbox id holds the row position, so the listener can map a change back to the
			// service's name and entity.
			holder.cb_Select.setId(position);


			if (tempNewServiceSelections.containsKey(_options[position])) {
				holder.cb_Select.setChecked(tempNewServiceSelections.get(_options[position]));
			} else {
				holder.cb_Select.setChecked(_selections[position]);
			}

			holder.cb_Select
					.setOnCheckedChangeListener(new OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton arg0,
													 boolean isChecked) {

							Log.i("Allow Access", servicesInfoEntities.get(arg0.getId()).getSystemServiceID());

							if (isChecked) {
								// Only the staging map changes here; allowServicesSum is updated
								// later by the dialog's OK button.
								tempNewServiceSelections.put(_options[arg0.getId()],true);
								Log.i("Allow Service Sum",allowServicesSum+"");
							} else {
								tempNewServiceSelections.put(_options[arg0.getId()],false);
								Log.i("Allow Service Sum",allowServicesSum+"");
							}
						}
					});


			return vi;
		}

		/**
		 * Holds the row's views in the row tag, so recycled rows skip the findViewById lookups.
		 */
		class ViewHolder {
			TextView tv_Name;
			CheckBox cb_Select;
		}

	}

}
