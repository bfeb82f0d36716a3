/*
 * Runs a multi-step form that creates a reseller: general details, contact details, then up to two
 * sections of server-defined fields read from the local database, and finally a creation request
 * to the server. Each Next button validates its own panel and either swaps to the next panel or
 * slides down an error list. Picking a country fetches that country's states from the server and
 * rebuilds the state spinner. On submit, fixed fields and dynamic-field values are packed into one
 * JSON request through ResellerManager. Codes 544 or 625 open a SessionDialog, and a new session
 * ID received later re-sends the same request. The panels share the errorList field, the
 * dynamic-field arrays and the static preference object.
 */
package com.raltetra.qa.activities;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.raltetra.qa.R;
import com.raltetra.qa.configuration.AppConstants;
import com.raltetra.qa.controls.CustomFlowlayout;
import com.raltetra.qa.controls.CustomToast;
import com.raltetra.qa.dialogs.SessionDialog;
import com.raltetra.qa.entities.CategoryListEntity;
import com.raltetra.qa.entities.CommanRequestEntity;
import com.raltetra.qa.entities.CountryListEntity;
import com.raltetra.qa.entities.CreationNewSalesResponseEntity;
import com.raltetra.qa.entities.DateEntity;
import com.raltetra.qa.entities.DateTimeEntity;
import com.raltetra.qa.entities.DecimalEntity;
import com.raltetra.qa.entities.DiscountMatrix;
import com.raltetra.qa.entities.DropDownEntity;
import com.raltetra.qa.entities.IDProofTypeEntity;
import com.raltetra.qa.entities.MultiSelectEntity;
import com.raltetra.qa.entities.NumberEntity;
import com.raltetra.qa.entities.ServicesInfoEntity;
import com.raltetra.qa.entities.SessionResponseEntity;
import com.raltetra.qa.entities.StateListEntity;
import com.raltetra.qa.entities.StateListResponseEntity;
import com.raltetra.qa.entities.StringEntity;
import com.raltetra.qa.entities.TreeCategoryEntity;
import com.raltetra.qa.interfaces.ResponseListener;
import com.raltetra.qa.managers.database.DatabaseManager;
import com.raltetra.qa.managers.reseller.ResellerManager;
import com.raltetra.qa.utils.AppPreferences;
import com.raltetra.qa.utils.DynamicFieldsHandling;
import com.raltetra.qa.utils.FlowLayout;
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
 * Extends MainActivity, whose userTracker and onCreateDialog are used here. Each form step is a
 * LinearLayout in one content view, and a step is shown by making its layout VISIBLE and the
 * others GONE.
 */
public class ActivityNewReseller extends MainActivity {

	/**
	 * Step panels in display order: general, primary (contact), reseller info, reseller account
	 * info and sales executive, plus the optional web-payment block. Navigation hides one panel
	 * and shows the next, so at most one step panel is visible after any button press.
	 */
	LinearLayout llPrimaryInfo, llresellerInfo, llgeneralInfo, llresAccInfo, llSalesExecutiveInfo,
			ll_webPaymentLayout;
	private LinearLayout llChilderror;
	/**
	 * llParenterror is the sliding error panel and llChilderror holds its message rows. The mLl
	 * containers host the dynamically created fields, and their header layouts are shown only when
	 * that section has fields.
	 */
	private LinearLayout llParenterror,mLlResellerAccountInfo,mLlResellerInfo,mLlResellerInfoHeader,
			mLlResellerAccountInfHeader;
	EditText etResName, etIDNumber, etFname, etLname, etPhone1, etEmail, etAdd1, etAdd2, etCity, etZipCode,
			etDynamic;
	Button btnnextGeneralInfo, btnBackContactInfo, btnNextContactInfo, btnBackResellerInfo, btnNextResellerInfo,
			btnBackResAccInfo, btnNextResAccInfo, btnDynamic, btnBackTreeManagerInfo, btnNextTreeManagerInfo;
	TextView tvDynamic;
	/**
	 * The ID proof, category and state spinners put a placeholder at index 0, so the data item is
	 * at position minus one. The country and tree-category spinners have no placeholder and map
	 * positions directly.
	 */
	Spinner spIDProofType, spCategoryId, spCountryID, spStateID, spTreeCategory,
			mSpDyanmicSelect;
	CustomFlowlayout btnServices;
	FlowLayout flowlayout;
	SelectedServicesAdapter accessAdapter;
	protected String[] multiSelectKey;
	String[] stateId;
	String screen;
	String selectedCountry = "";
	String[] stateName;
	/**
	 * Parsed field entities for the reseller account section. An empty list means the section has
	 * no fields, and the navigation handlers then skip its panel.
	 */
	List<Object> resAccExtraInfoDataArray = new ArrayList<Object>();
	/**
	 * Raw JSON read from the database for each dynamic section. Its length only sets
	 * flagResAccInfo or flagResInfo.
	 */
	JSONObject jsonObjresAccInfo,jsonObjresInfo;
	List<Object> resInfoDataArray = new ArrayList<Object>();
	/**
	 * Static so the static makeNewResellerCommanRequestEntity can read the key, terminal and
	 * session. init must assign it before any request is built, and it is reassigned by each new
	 * instance of this activity.
	 */
	private static AppPreferences preference;
	/**
	 * Request codes handed to the dynamic date and date-time fields. onActivityResult uses them to
	 * decide which container (account info or reseller info) and which extra ("DateInString" or
	 * "DateTimeInString") to read.
	 */
	public final static int CUSTOM_DATE_FOR_RES_ACC_INFO = 103;
	public final static int CUSTOM_DATETIME_FOR_RES_ACC_INFO = 105;
	public final static int CUSTOM_DATE_FOR_RES_INFO = 102;
	public final static int CUSTOM_DATETIME_FOR_RES_INFO = 104;
	/**
	 * Kept in fields so each callback can pass its own listener on to a SessionDialog when the
	 * session must be renewed.
	 */
	private ResponseListener responseListenerForReseller;
	private ResponseListener responseListenerForStateInfo;
	Handler handler = new Handler();
	private Resources mResources;
	/** To hold keys for validations **/
	private List<String> keysForConformation = new ArrayList<String>();
	/** To hold values to validations **/
	private List<String> valuesForConformation = new ArrayList<String>();
	MD5Generator md5Generator = new MD5Generator();
	/**
	 * Lists filled from the database in init. Each list's order matches its spinner's adapter,
	 * offset by one where the spinner has a placeholder.
	 */
	List<IDProofTypeEntity> idProofType = new ArrayList<IDProofTypeEntity>();
	List<CategoryListEntity> category = new ArrayList<CategoryListEntity>();
	List<CountryListEntity> countryState = new ArrayList<CountryListEntity>();
	List<TreeCategoryEntity> treeCategory = new ArrayList<TreeCategoryEntity>();
	List<ServicesInfoEntity> services = new ArrayList<ServicesInfoEntity>();
	/**
	 * Replaced on every successful state-list response. createReseller reads
	 * state.get(spinnerPosition - 1), so this list and the state spinner adapter must always be
	 * rebuilt together.
	 */
	List<StateListEntity> state = new ArrayList<StateListEntity>();
	private DatabaseManager dh = MyApplication.getDatabaseManagerInstance();
	List<DiscountMatrix> resellerDiscountMatrix = new ArrayList<DiscountMatrix>();
	SimpleDateFormat sdfForDynamicDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
	SimpleDateFormat sdfForDynamicDateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
	int mYear;
	int mMonth;
	int mDay;
	int mHour;
	int mMinute;
	Dialog mDateSetDialog = null;
	int mSeconds;
	/**
	 * Parallel arrays of service names and checked flags, the same length as services. They are
	 * created only once, and the adapter holds these same array instances.
	 */
	protected String[] optionsServices = null;
	protected boolean[] selectionsServices = null;
	protected String[] multiSelectOptions = null;
	protected boolean[] multiSelectSelections = null;
	List<String> selectedValues = new ArrayList<String>();
	Dialog oncreatedialog;
	RadioGroup radioGroupWebPayment;
	/**
	 * flagResAccInfo and flagResInfo are true when the database returned non-empty JSON for that
	 * section. They decide whether its JSON or an empty string is sent. flagWebPaymentType decides
	 * whether the WebPayment key is sent at all.
	 */
	boolean flagResAccInfo,flagResInfo,flagWebPaymentType;
	/**
	 * Set to "1" when the Yes radio button is checked and "0" otherwise. It is recomputed in
	 * createReseller, so the value sent matches the radio state at submit time.
	 */
	String webPayment = "";
	/** for getting Error field list **/
	private List<String> errorList = new ArrayList<String>();
	String currentTime = null;
	Calendar cal = Calendar.getInstance();
	boolean bool = false;
	boolean boolDateAndTime = false;
	String redStar = "<font color=#ff0000>*</font> ";
	HashMap<String, Boolean> tempNewMultiSelectSelections = new HashMap<String, Boolean>();
	HashMap<String, Boolean> tempNewServiceSelections = new HashMap<String, Boolean>();
	/**
	 * Singleton that parses dynamic-field JSON and makes the state-list and creation network
	 * calls.
	 */
	ResellerManager resellerManager = ResellerManager.getInstance();

	@Override
	protected void onPause() {
		// Dismisses the services dialog when the activity pauses so the dialog does not stay
		// attached to a window that is going to the background.
		if (oncreatedialog != null && oncreatedialog.isShowing()) {
			Log.i("DEBUG", "--------Dismiss Registration Dialog--------");
			oncreatedialog.dismiss();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reports this screen to MainActivity's tracker every time the activity comes to the
		// front.
		super.userTracker(getString(R.string.ga_reseller), getString(R.string.ga_newreseller_activity),
				getString(R.string.ga_newreseller_activity), null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 2 for request 22 is passed up to the caller and closes this screen. Any
		// other result without an Intent is ignored. The remaining branches handle the custom date
		// pickers.
		if ((resultCode == 2) && (requestCode == 22)) {
			setResult(2);
			finish();
		}
		else if (data == null) {
			return;
		}
		else if (requestCode == CUSTOM_DATETIME_FOR_RES_ACC_INFO) {
			// "EditTextTag" names the tag of the dynamic field that opened the picker.
			// DynamicFieldsHandling writes the returned date text into the view with that tag
			// inside the account-info container.
			String view = data.getStringExtra("EditTextTag");
			String date = data.getStringExtra("DateTimeInString");
			DynamicFieldsHandling dynamicFieldsHandling = new DynamicFieldsHandling(this);
			mLlResellerAccountInfo = (LinearLayout)findViewById(R.id.ll_reseller_acc_info);
			mLlResellerAccountInfo.findViewWithTag(view);
			dynamicFieldsHandling.setDateAndTimeInEditText(date, view, mLlResellerAccountInfo);
		}
		else if (requestCode == CUSTOM_DATE_FOR_RES_ACC_INFO) {
			String view = data.getStringExtra("EditTextTag");
			String date = data.getStringExtra("DateInString");
			DynamicFieldsHandling dynamicFieldsHandling = new DynamicFieldsHandling(this);
			mLlResellerAccountInfo = (LinearLayout)findViewById(R.id.ll_reseller_acc_info);
			mLlResellerAccountInfo.findViewWithTag(view);
			dynamicFieldsHandling.setDateAndTimeInEditText(date, view, mLlResellerAccountInfo);
		}
		else if (requestCode == CUSTOM_DATETIME_FOR_RES_INFO) {
			// Same as above but for the reseller-info container, so a field tag is looked up only
			// inside the section whose request code came back.
			String view = data.getStringExtra("EditTextTag");
			String date = data.getStringExtra("DateTimeInString");
			DynamicFieldsHandling dynamicFieldsHandling = new DynamicFieldsHandling(this);
			mLlResellerInfo = (LinearLayout)findViewById(R.id.ll_resellerinfo);
			mLlResellerInfo.findViewWithTag(view);
			dynamicFieldsHandling.setDateAndTimeInEditText(date, view, mLlResellerInfo);
		}
		else if (requestCode == CUSTOM_DATE_FOR_RES_INFO) {
			String view = data.getStringExtra("EditTextTag");
			String date = data.getStringExtra("DateInString");
			DynamicFieldsHandling dynamicFieldsHandling = new DynamicFieldsHandling(this);
			mLlResellerInfo = (LinearLayout)findViewById(R.id.ll_resellerinfo);
			mLlResellerInfo.findViewWithTag(view);
			dynamicFieldsHandling.setDateAndTimeInEditText(date, view, mLlResellerInfo);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The action-bar Up arrow goes through onBackPressed, so an open error panel is closed
		// before the screen is left.
		if (item.getItemId() == android.R.id.home) {
			this.onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the soft keyboard hidden when the form first opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.activity_new_reseller);
		/* Setting ActionBar */
		UtilityManager.setActionbarForProduct(getString(R.string.lbl_create) + getString(R.string.lbl_reseller_name), null,
				getSupportActionBar(), this);
		// Every view reference and listener is set up in init. setContentView must run before it,
		// or all findViewById calls return null.
		init();
	}

	@Override
	public void onBackPressed() {

		// While the error panel is visible, Back slides it away. Only a second Back leaves the
		// screen.
		if (llParenterror.getVisibility() == View.VISIBLE) {
			UtilityManager.slideUpAnimation(llParenterror, this);
		} else {
			finish();
		}
	}

	/**
	 * Looks up the error panel and makes a tap on it slide it closed. init calls this first
	 * because every Next handler and onBackPressed use llParenterror.
	 */
	private void setErrorScreen(){
		llParenterror = (LinearLayout) findViewById(R.id.ll_error);
		llChilderror = (LinearLayout) findViewById(R.id.ll_child_error);

		llParenterror.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UtilityManager.slideUpAnimation(llParenterror, ActivityNewReseller.this);
			}
		});
	}

	/**
	 * Loads reference data from the database, finds views, builds the dynamic sections and
	 * spinners, and wires every navigation button. The order matters: dynamic sections are built
	 * before the Finish labels are chosen, because that choice depends on whether their entity
	 * lists are empty.
	 */
	private void init() {
		mResources = getResources();
		// Assigns the static preferences used by the request builders and by the web-payment check
		// at the end of init.
		preference = new AppPreferences(this);
		/* Call error method */
		setErrorScreen();
		/** get ID proofType data from DataBase **/
		idProofType = dh.getIDproofInfo();

		/** get category data from DataBase **/
		category = dh.getCategoryList();
		/** get country data from DataBase **/
		countryState = dh.getCountryList();

		/** get services data from DataBase **/
		services = dh.getServiceInfo();

		/** get treeCategory information from DataBase **/
		treeCategory = dh.getTreeCategoryList();

		/** for web payment layout **/
		ll_webPaymentLayout = (LinearLayout) findViewById(R.id.ll_webPaymentLayout);

		// Containers for generated fields and their headers. The headers stay hidden unless their
		// section has entities.
		mLlResellerInfo = (LinearLayout)findViewById(R.id.ll_resellerinfo);
		mLlResellerAccountInfo = (LinearLayout)findViewById(R.id.ll_reseller_acc_info);
		mLlResellerInfoHeader = (LinearLayout)findViewById(R.id.ll_resellerinfo_header);
		mLlResellerAccountInfHeader = (LinearLayout)findViewById(R.id.ll_reseller_acc_info_header);

		radioGroupWebPayment = (RadioGroup) findViewById(R.id.radioGroupWebPayment);

		llgeneralInfo = (LinearLayout) findViewById(R.id.ll_generalInfo);
		llPrimaryInfo = (LinearLayout) findViewById(R.id.ll_primaryInfo);
		llresellerInfo = (LinearLayout) findViewById(R.id.ll_ResellerInfo);
		llresAccInfo = (LinearLayout) findViewById(R.id.ll_resAccInfo);
		llSalesExecutiveInfo = (LinearLayout) findViewById(R.id.ll_salesExecutiveInfo);

		btnnextGeneralInfo = (Button) findViewById(R.id.btnNext_GeneralInfo);

		btnBackContactInfo = (Button) findViewById(R.id.btnBack_ContactInfo);
		btnNextContactInfo = (Button) findViewById(R.id.btnNext_ContactInfo);

		btnBackResellerInfo = (Button) findViewById(R.id.btnBack_resellerInfo);
		btnNextResellerInfo = (Button) findViewById(R.id.btnNext_resellerInfo);

		btnBackResAccInfo = (Button) findViewById(R.id.btnBack_resAccInfo);
		btnNextResAccInfo = (Button) findViewById(R.id.btnNext_resAccInfo);

		btnBackTreeManagerInfo = (Button) findViewById(R.id.btnBack_treeManagerInfo);
		btnNextTreeManagerInfo = (Button) findViewById(R.id.btnNext_treeManagerInfo);

		btnServices = (CustomFlowlayout) findViewById(R.id.ll_add_tag);
		// Pads the services box by 10dp converted to pixels, with 5px less at the top and bottom.
		// At a density of 2.0 this gives 20px left and right and 15px top and bottom.
		btnServices.setBackgroundDrawable(getResources().getDrawable(R.drawable.edittext_custom));

		float dpDynamic = 10;
		float fpixelsDynamic = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpDynamic,
				getResources().getDisplayMetrics());
		btnServices.setPadding((int) fpixelsDynamic, (int) fpixelsDynamic - 5, (int) fpixelsDynamic,
				(int) fpixelsDynamic - 5);
		/** Add empty view **/
		UtilityManager.createEmptyView(btnServices,
				getResources().getString(R.string.lbl_tap_here_service), this);

		spIDProofType = (Spinner) findViewById(R.id.sp_idProof);
		spCategoryId = (Spinner) findViewById(R.id.sp_catID);
		spCountryID = (Spinner) findViewById(R.id.sp_countryID);
		spStateID = (Spinner) findViewById(R.id.sp_stateID);
		spTreeCategory = (Spinner) findViewById(R.id.sp_treeCategory);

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

		// Stores the current date and time parts in fields, taken once when init runs.
		cal.setTime(new Date());
		mYear = cal.get(Calendar.YEAR);
		mMonth = cal.get(Calendar.MONTH);
		mDay = cal.get(Calendar.DAY_OF_MONTH);
		mHour = cal.get(Calendar.HOUR_OF_DAY);
		mMinute = cal.get(Calendar.MINUTE);
		mSeconds = cal.get(Calendar.SECOND);

		resAccExtraInfoDataArray = new ArrayList<Object>();
		// Reads the account-info JSON from the database, parses it into field entities and builds
		// the views. Any exception is only printed, and the list created just above stays empty,
		// so the account-info step is skipped.
		try {
			jsonObjresAccInfo = dh.getResellerAccountAndExtraInfo(getResources().getString(
					R.string.tbl_reseller_acc_info));
			// The database JSON is read a second time for parsing. The first read is used only for
			// the length test and the flag.
			if (jsonObjresAccInfo.length() > 0) {
				flagResAccInfo = true;
				resAccExtraInfoDataArray = resellerManager.getDynamicFieldInfoForSalesAgent(
						dh.getResellerAccountAndExtraInfo(getResources().getString(R.string.tbl_reseller_acc_info))
						.toString()).getObjects();
				// The header and the fields are added only when parsing produced at least one
				// entity.
				if (resAccExtraInfoDataArray != null && !resAccExtraInfoDataArray.isEmpty()) {
					mLlResellerAccountInfHeader.setVisibility(View.VISIBLE);
					addFieldDynamicInView(mLlResellerAccountInfo, resAccExtraInfoDataArray, CUSTOM_DATE_FOR_RES_ACC_INFO, CUSTOM_DATETIME_FOR_RES_ACC_INFO);
				}
			}
			else {
				flagResAccInfo = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		resInfoDataArray = new ArrayList<Object>();
		try {
			// Same steps for the reseller-info section, using its own table name, container and
			// request codes.
			jsonObjresInfo = dh.getResellerAccountAndExtraInfo(getResources().getString(R.string.tbl_reseller_info));
			if (jsonObjresInfo.length() > 0) {
				flagResInfo = true;
				resInfoDataArray = resellerManager.getDynamicFieldInfoForSalesAgent(
						dh.getResellerAccountAndExtraInfo(getResources().getString(R.string.tbl_reseller_info)).toString())
						.getObjects();
				if (resInfoDataArray != null && !resInfoDataArray.isEmpty()) {
					mLlResellerInfoHeader.setVisibility(View.VISIBLE);
					addFieldDynamicInView(mLlResellerInfo, resInfoDataArray, CUSTOM_DATE_FOR_RES_INFO, CUSTOM_DATETIME_FOR_RES_INFO);
				}
			}
			else {
				flagResInfo = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The last step that actually exists gets the Finish label. With no dynamic fields the
		// contact step's button finishes. With only reseller-info fields the reseller-info button
		// finishes.
		if (resInfoDataArray.isEmpty() && resAccExtraInfoDataArray.isEmpty()) {
			btnNextContactInfo.setText(getResources().getString(R.string.btn_finish));
		} else if (resInfoDataArray.size() > 0 && resAccExtraInfoDataArray.isEmpty()) {
			btnNextResellerInfo.setText(getResources().getString(R.string.btn_finish));
		}

		// One extra slot holds the placeholder. For three proof types the array is [placeholder,
		// t0, t1, t2], and spinner position 2 maps to idProofType.get(1).
		String[] idProofTypeArray = new String[idProofType.size() + 1];

		/** to add the Selected text in Spinner if drop down list is empty **/
		idProofTypeArray[0] = getResources().getString(R.string.lbl_spinner_select);

		for (int i = 0; i < idProofType.size(); i++) {
			idProofTypeArray[i + 1] = idProofType.get(i).getProofTypeName();
			Log.i("DEBUG", idProofTypeArray[i + 1]);
		}
		ArrayAdapter<String> spinnerIDProofTypeAdapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item,
				idProofTypeArray);
		spinnerIDProofTypeAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		spIDProofType.setAdapter(spinnerIDProofTypeAdapter);

		// Category spinner built the same way, so validation rejects position 0 and createReseller
		// reads category.get(position - 1).
		String[] categoryArray = new String[category.size() + 1];
		/** to add the Selected text in Spinner if drop down list is empty **/
		categoryArray[0] = getResources().getString(R.string.lbl_spinner_select);

		for (int i = 0; i < category.size(); i++) {
			categoryArray[i + 1] = category.get(i).getResellerCategoryName();
			Log.i("DEBUG", categoryArray[i + 1]);
		}
		ArrayAdapter<String> spinnerCategoryAdapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item,
				categoryArray);
		spinnerCategoryAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		spCategoryId.setAdapter(spinnerCategoryAdapter);

		/** for showing dynamic services **/
		if (optionsServices == null && selectionsServices == null) {
			// Services are loaded only while both arrays are still null, so this runs once per
			// activity instance. Every service starts unchecked.
			optionsServices = new String[services.size()];
			selectionsServices = new boolean[services.size()];
			for (int i = 0; i < optionsServices.length; i++) {
				optionsServices[i] = services.get(i).getSystemServiceName();
			}
		}
		// The adapter holds the same arrays, so a checkbox change in the dialog is seen in
		// selectionsServices.
		accessAdapter = new SelectedServicesAdapter(optionsServices, selectionsServices);


		// Country names are listed without a placeholder, so spinner position equals the
		// countryState index.
		String[] countryStateArray = new String[countryState.size()];

		for (int i = 0; i < countryState.size(); i++) {
			countryStateArray[i] = countryState.get(i).getCountryName();
			Log.i("DEBUG", countryStateArray[i]);
		}
		ArrayAdapter<String> spinnerCountryStateAdapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item,
				countryStateArray);
		spinnerCountryStateAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		spCountryID.setAdapter(spinnerCountryStateAdapter);

		// Preselects "United States" by its display name. This selection also leads to the first
		// state-list request through the listener below.
		int pos = ((ArrayAdapter<String>)spCountryID.getAdapter()).getPosition("United States");
		spCountryID.setSelection(pos);
		spCountryID.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				// Maps the chosen position to the country's three-letter code, stores it for
				// session retries, shows progress, and asks the server for that country's states.
				selectedCountry = countryState.get(pos).getCountryCode3Char();
				/** Show progress when data is loading **/
				MyApplication.showProgressDialog(ActivityNewReseller.this);
				getStateList(selectedCountry);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		/* for treecategory */
		String[] treeCategoryArray = new String[treeCategory.size()];

		// Tree categories fill their spinner with no placeholder. No code here reads this
		// spinner's selection.
		for (int i = 0; i < treeCategory.size(); i++) {
			treeCategoryArray[i] = treeCategory.get(i).getTreeCategoryName();
			Log.i("DEBUG", treeCategoryArray[i]);
		}
		ArrayAdapter<String> treeCategoryAdapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item,
				treeCategoryArray);
		treeCategoryAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		spTreeCategory.setAdapter(treeCategoryAdapter);

		btnServices.setOnClickListener(new View.OnClickListener() {
			public void onClick(View btnServices) {
				/**
				 *  hide softkeyboard when the services dialog will open
				 **/
				UtilityManager.hideSoftKeyboard(getBaseContext(), btnServices);

				// Builds the services dialog through onCreateDialog(1) and keeps it in
				// oncreatedialog so onPause can dismiss it.
				oncreatedialog = onCreateDialog(1);
				oncreatedialog.show();
			}
		});

		/* For General Info */
		btnnextGeneralInfo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View btnnextGeneralInfo) {
				/**
				 *  hide softkeyboard
				 **/
				UtilityManager.hideSoftKeyboard(getBaseContext(), btnnextGeneralInfo);
				// validateGeneralInfo returns a new list that replaces the field, and
				// validateGeneralInfo1 then appends the city and zip errors to that same list.
				// Both parts must run before the empty check, or the city and zip errors are
				// missed.
				errorList.clear();
				errorList = validateGeneralInfo();
				validateGeneralInfo1(errorList);

				if (errorList.isEmpty()) {
					llgeneralInfo.setVisibility(View.GONE);
					llPrimaryInfo.setVisibility(View.VISIBLE);
				} else {
					// Slides the error panel down and fills it with one row per message in
					// errorList.
					UtilityManager.slideDownAnimation(llParenterror, ActivityNewReseller.this);
					UtilityManager.errorFieldcreationSeatselect(ActivityNewReseller.this, llChilderror, errorList);
				}
			}
		});

		btnBackContactInfo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View btnBackContactInfo) {
				/**
				 *  hide softkeyboard
				 **/
				UtilityManager.hideSoftKeyboard(getBaseContext(), btnBackContactInfo);
				// Back only swaps panels. The values already entered stay in their fields.
				llPrimaryInfo.setVisibility(View.GONE);
				llgeneralInfo.setVisibility(View.VISIBLE);
			}
		});

		/**
		 *  on clicking next button in Contact information(Primary info)
		 **/
		btnNextContactInfo.setOnClickListener(new View.OnClickListener() {

			public void onClick(View btnNextContactInfo) {
				/**
				 *  hide softkeyboard
				 **/
				UtilityManager.hideSoftKeyboard(getBaseContext(), btnNextContactInfo);

				// Contact validation returns a fresh list. When it is clean, the next step is the
				// first dynamic section that has entities. With neither section present, the
				// request is sent straight from this step.
				errorList.clear();
				errorList = validatePrimaryInfo();

				if (errorList.isEmpty()) {

					if (resInfoDataArray.size() > 0) {
						llPrimaryInfo.setVisibility(View.GONE);
						llresellerInfo.setVisibility(View.VISIBLE);

					} else if (resAccExtraInfoDataArray.size() > 0) {
						llPrimaryInfo.setVisibility(View.GONE);
						llresAccInfo.setVisibility(View.VISIBLE);

					} else {
						/** Show progress when data is loading **/
						MyApplication.showProgressDialog(ActivityNewReseller.this);
						// The progress dialog is shown here and dismissed in the response listener
						// or in createReseller's catch block.
						createReseller();
					}
				} else {
					UtilityManager.slideDownAnimation(llParenterror, ActivityNewReseller.this);
					UtilityManager.errorFieldcreationSeatselect(ActivityNewReseller.this, llChilderror, errorList);
				}
			}
		});

		/** Back Button On Reseller Info **/
		btnBackResellerInfo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View btnBackResellerInfo) {
				/**
				 *  hide softkeyboard
				 **/
				UtilityManager.hideSoftKeyboard(getBaseContext(), btnBackResellerInfo);

				llresellerInfo.setVisibility(View.GONE);
				llPrimaryInfo.setVisibility(View.VISIBLE);
			}
		});

		/**
		 *  on clicking next button in Contact information(Reseller info)
		 **/
		btnNextResellerInfo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View btnNextResellerInfo) {
				/**
				 *  hide softkeyboard
				 **/
				UtilityManager.hideSoftKeyboard(getBaseContext(), btnNextResellerInfo);

				// validateResInfo appends one result per checked field to errorList. Blank results
				// are then filtered out, so only real messages decide whether the step passes.
				errorList.clear();
				errorList = validateResInfo();
				List<String> errorTempList;
				errorTempList = new ArrayList<String>();

				// For example, results ["", "Enter age", ""] leave ["Enter age"], and the panel
				// stays with one error row.
				for (int i=0 ; i < errorList.size();i++) {
					if(!"".equalsIgnoreCase(errorList.get(i)))
						errorTempList.add(errorList.get(i));

				}
				errorList = errorTempList;
				if (errorList.isEmpty()) {
					// Moves on to the account-info step when it has fields. Otherwise the
					// reseller-info step is the last one and submits.
					if (resAccExtraInfoDataArray.size() > 0) {
						llresellerInfo.setVisibility(View.GONE);
						llresAccInfo.setVisibility(View.VISIBLE);

					} else {
						/** Show progress when data is loading **/
						MyApplication.showProgressDialog(ActivityNewReseller.this);
						createReseller();
					}
				} else {
					UtilityManager.slideDownAnimation(llParenterror, ActivityNewReseller.this);
					UtilityManager.errorFieldcreationSeatselect(ActivityNewReseller.this, llChilderror, errorList);
				}
			}
		});

		/** Back Button On Reseller Account information **/
		btnBackResAccInfo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View btnBackResAccInfo) {
				/**
				 *  hide softkeyboard
				 **/
				UtilityManager.hideSoftKeyboard(getBaseContext(), btnBackResAccInfo);

				// Goes back to reseller info when that step exists, or otherwise to the contact
				// step, following the same skip rule as the forward path.
				if (resInfoDataArray.size() > 0) {
					llresAccInfo.setVisibility(View.GONE);
					llresellerInfo.setVisibility(View.VISIBLE);

				} else {
					llresAccInfo.setVisibility(View.GONE);
					llPrimaryInfo.setVisibility(View.VISIBLE);
				}
			}
		});

		/**
		 *  on clicking next button in Contact information(Reseller Account info)
		 **/
		btnNextResAccInfo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View btnNextResAccInfo) {
				/**
				 *  hide softkeyboard
				 **/
				UtilityManager.hideSoftKeyboard(getBaseContext(), btnNextResAccInfo);

				// Account-info fields are validated and filtered the same way. A clean result
				// always submits, because this is the last dynamic step.
				errorList.clear();
				errorList = validateResAccInfo();
				List<String> errorTempList;
				errorTempList = new ArrayList<String>();

				for (int i=0 ; i < errorList.size();i++) {
					if(!"".equalsIgnoreCase(errorList.get(i)))
						errorTempList.add(errorList.get(i));

				}
				errorList = errorTempList;
				if (errorList.isEmpty()) {
					/** Show progress when data is loading **/
					MyApplication.showProgressDialog(ActivityNewReseller.this);
					createReseller();
				} else {
					UtilityManager.slideDownAnimation(llParenterror, ActivityNewReseller.this);
					UtilityManager.errorFieldcreationSeatselect(ActivityNewReseller.this, llChilderror, errorList);
				}
			}
		});

		/** Back Button On Sales Executive information **/
		btnBackTreeManagerInfo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View btnBackTreeManagerInfo) {
				/**
				 *  hide softkeyboard
				 **/
				UtilityManager.hideSoftKeyboard(getBaseContext(), btnBackTreeManagerInfo);

				// Returns to the nearest earlier step that has fields: account info first, then
				// reseller info, then contact.
				if (resAccExtraInfoDataArray.size() > 0) {
					llSalesExecutiveInfo.setVisibility(View.GONE);
					llresAccInfo.setVisibility(View.VISIBLE);

				} else if (resInfoDataArray.size() > 0) {
					llSalesExecutiveInfo.setVisibility(View.GONE);
					llresellerInfo.setVisibility(View.VISIBLE);

				} else {
					llSalesExecutiveInfo.setVisibility(View.GONE);
					llPrimaryInfo.setVisibility(View.VISIBLE);
				}
			}
		});

		/**
		 *  on clicking next button in Contact information(Sales Executive info)
		 **/
		btnNextTreeManagerInfo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View btnNextTreeManagerInfo) {
				/**
				 *  hide softkeyboard
				 **/
				UtilityManager.hideSoftKeyboard(getBaseContext(), btnNextTreeManagerInfo);

				// The list is cleared just before the check, so this button always takes the
				// submit branch.
				errorList.clear();
				if (errorList.isEmpty()) {
					/** Show progress when data is loading **/
					MyApplication.showProgressDialog(ActivityNewReseller.this);
					createReseller();
				} else {
					UtilityManager.slideDownAnimation(llParenterror, ActivityNewReseller.this);
					UtilityManager.errorFieldcreationSeatselect(ActivityNewReseller.this, llChilderror, errorList);
				}
			}
		});

		/*
		 * Give user option to define whether reseller is having access of web
		 * payment or not
		 */
		if (preference.getWebPayment().equalsIgnoreCase("yes")) {
			// The web-payment choice is shown only when the stored preference is "yes" (any case).
			// The flag then makes the request include the WebPayment key.
			ll_webPaymentLayout.setVisibility(View.VISIBLE);
			flagWebPaymentType = true;
			// This sets an initial webPayment from the radio group's state during init.
			// createReseller reads the radio group again before sending.
			if (ll_webPaymentLayout.getVisibility() == View.VISIBLE) {
				if (radioGroupWebPayment.getCheckedRadioButtonId() == R.id.radioYesButton) {
					webPayment = "1";
				} else {
					webPayment = "0";
				}
			}
		} else {
			ll_webPaymentLayout.setVisibility(View.GONE);
			flagWebPaymentType = false;
		}

	}

	/** to compare and validate Strings in Reseller Account dynamic Info. layout **/
	private List<String> validateResAccInfo() {

		// Appends each field's result to the errorList field and returns that same list. The
		// caller must clear errorList first, and it must drop blank entries. Drop-down entries are
		// not checked here.
		ValidateDynamicFields validateFields = new ValidateDynamicFields();

		if (resAccExtraInfoDataArray != null && !resAccExtraInfoDataArray.isEmpty()) {
			for (int i = 0; i < resAccExtraInfoDataArray.size(); i++) {
				Object object = resAccExtraInfoDataArray.get(i);
				if (object instanceof StringEntity) {
					errorList.add(validateFields.dynamicString(this, object, mLlResellerAccountInfo));

				} else if (object instanceof NumberEntity) {
					errorList.add(validateFields.dynamicNumber(this, object, mLlResellerAccountInfo));

				} else if (object instanceof DecimalEntity) {
					errorList.add(validateFields.dynamicDecimal(this, object, mLlResellerAccountInfo));

				} else if (object instanceof DateEntity) {
					errorList.add(validateFields.dynamicDate(this, object, mLlResellerAccountInfo));

				} else if (object instanceof DateTimeEntity) {
					errorList.add(validateFields.dynamicDateAndTime(this, object, mLlResellerAccountInfo));

				} else if (object instanceof MultiSelectEntity) {
					errorList.add(validateFields.dynamicMultiSelect(this, object, mLlResellerAccountInfo));

				}
			}
		}
		return errorList;
	}

	/** to compare and validate Strings in Reseller dynamic Info. layout **/
	private List<String> validateResInfo() {

		// Same checks as validateResAccInfo, but against the reseller-info entities and container.
		ValidateDynamicFields validateFields = new ValidateDynamicFields();

		if (resInfoDataArray != null && !resInfoDataArray.isEmpty()) {
			for (int i = 0; i < resInfoDataArray.size(); i++) {
				Object object = resInfoDataArray.get(i);
				if (object instanceof StringEntity) {
					errorList.add(validateFields.dynamicString(this, object, mLlResellerInfo));

				} else if (object instanceof NumberEntity) {
					errorList.add(validateFields.dynamicNumber(this, object, mLlResellerInfo));

				} else if (object instanceof DecimalEntity) {
					errorList.add(validateFields.dynamicDecimal(this, object, mLlResellerInfo));

				} else if (object instanceof DateEntity) {
					errorList.add(validateFields.dynamicDate(this, object, mLlResellerInfo));

				} else if (object instanceof DateTimeEntity) {
					errorList.add(validateFields.dynamicDateAndTime(this, object, mLlResellerInfo));

				} else if (object instanceof MultiSelectEntity) {
					errorList.add(validateFields.dynamicMultiSelect(this, object, mLlResellerInfo));

				}
			}
		}
		return errorList;
	}

	/**
	 * To compare and validate Strings in General information layout
	 **/
	protected List<String> validateGeneralInfo() {
		// Builds a new local list, which shadows the errorList field. Each field adds at most one
		// message, because its checks form an if/else-if chain.
		List<String> errorList = new ArrayList<String>();

		// Order of checks: empty, then shorter than the minimum, then the pattern. The maximum
		// length appears only in the message text and is not tested.
		if (etResName.getText().toString().trim().length() == 0) {
			errorList.add(mResources.getString(R.string.msg_enter_reseller));
		} else if (etResName.getText().toString().trim().length() < getResources().getInteger(
				R.integer.resname_min_length)) {

			// The message ends with the allowed range. If the resources held 3 and 50, it would
			// read "<message> 3 <to> 50".
			errorList.add(mResources.getString(R.string.msg_reseller_min_length)
					+ " "
					+ getResources().getInteger(R.integer.resname_min_length)
					+ " "
					+ getString(R.string.lbl_to)
					+ " "
					+ getResources().getInteger(R.integer.resname_max_length));

		} else if (etResName.getText().toString().trim().length() >= getResources().getInteger(
				R.integer.resname_min_length)
				&& !AppConstants.isInputValidNew(etResName.getText().toString().trim(), "^[A-Za-z]{1}+[A-Za-z0-9.&_ -]*$")) {
			// The pattern requires a letter first, then only letters, digits, dot, ampersand,
			// underscore, space or hyphen. "A&B Store" passes, and "9Mart" fails.
			errorList.add(mResources.getString(R.string.msg_invalid_reseller));
		}

		// Position 0 is the placeholder, so any real category must be picked.
		if (spCategoryId.getSelectedItemPosition() == 0) {
			errorList.add(mResources.getString(R.string.msg_select_category));
		}

		if (etAdd1.getText().toString().trim().length() == 0) {
			errorList.add(mResources.getString(R.string.msg_enter_add1));
		} else if (etAdd1.getText().toString().trim().length() < getResources().getInteger(
				R.integer.add1_min_length)) {

			errorList.add(mResources.getString(R.string.msg_add1_min_length)
					+ " "
					+ getResources().getInteger(R.integer.add1_min_length)
					+ " "
					+ getString(R.string.lbl_to)
					+ " "
					+ getResources().getInteger(R.integer.add1_max_length));

		} else if (etAdd1.getText().toString().trim().length() >= getResources().getInteger(R.integer.add1_min_length)
				&& !AppConstants.isInputValidNew(etAdd1.getText().toString().trim(),
				"^[A-Za-z0-9._ ,#^&<>!@%$()\\/|*+?{-]*$")) {
			errorList.add(mResources.getString(R.string.msg_enter_valid_add1));
		}

		if (etAdd2.getText().toString().trim().length() > 0
				&& etAdd2.getText().toString().trim().length() < getResources().getInteger(R.integer.add2_min_length)) {
			errorList.add(mResources.getString(R.string.msg_add2_min_length) + " "
					+ getResources().getInteger(R.integer.add2_min_length) + " " + getString(R.string.lbl_to) + " "
					+ getResources().getInteger(R.integer.add2_max_length));

		} else if (etAdd2.getText().toString().trim().length() >= getResources().getInteger(R.integer.add2_min_length)
				&& !AppConstants.isInputValidNew(etAdd2.getText().toString().trim(),
				"^[A-Za-z0-9._ ,#^&<>!@%$()\\/|*+?{-]*$")) {
			errorList.add(mResources.getString(R.string.msg_enter_valid_add2));
		}

		// Uses <= 0 because the spinner can have the placeholder at 0, or no adapter and no
		// selection (position -1) before the state list arrives.
		if (spStateID.getSelectedItemPosition() <= 0) {
			errorList.add(mResources.getString(R.string.msg_select_state));
		}

		return errorList;
	}

	/**
	 * To compare and validate Strings in General information layout (continue)
	 **/
	protected void validateGeneralInfo1(List<String> errorList) {

		// Continues the general-info checks on the list it is given, and returns nothing. City
		// uses the same letter-first pattern as the reseller name.
		if (etCity.getText().toString().trim().length() == 0) {
			errorList.add(mResources.getString(R.string.msg_enter_city));
		} else if (etCity.getText().toString().trim().length() < getResources().getInteger(R.integer.city_min_length)) {

			errorList.add(mResources.getString(R.string.msg_city_min_length)
					+ " "
					+ getResources().getInteger(R.integer.city_min_length)
					+ " "
					+ getString(R.string.lbl_to)
					+ " "
					+ getResources().getInteger(R.integer.city_max_length));

		} else if (etCity.getText().toString().trim().length() >= getResources().getInteger(R.integer.city_min_length)
				&& !AppConstants.isInputValidNew(etCity.getText().toString().trim(), "^[A-Za-z]{1}+[A-Za-z0-9.&_ -]*$")) {
			errorList.add(mResources.getString(R.string.msg_enter_valid_city));
		}

		// The zip code must be digits only, with at least five of them. "12345" and "123456" pass,
		// and "1234" and "12345-6789" fail.
		if (etZipCode.getText().toString().trim().length() == 0) {
			errorList.add(mResources.getString(R.string.msg_enter_zipcode));
		} else if (etZipCode.getText().toString().trim().length() > 0
				&& !AppConstants.isInputValidNew(etZipCode.getText().toString().trim(), "^[0-9]{5,}$")) {
			errorList.add(mResources.getString(R.string.msg_enter_valid_zipcode));
		}
	}

	/**
	 * To compare and validate Strings in primary information layout
	 **/
	protected List<String> validatePrimaryInfo() {

		// Checks the contact step in a new list: ID proof type, ID number, first and last names,
		// email and phone, with at most one message per field.
		List<String> errorList = new ArrayList<String>();

		if (spIDProofType.getSelectedItemPosition() == 0) {
			errorList.add(mResources.getString(R.string.msg_select_idprooftype));
		}

		// Emptiness is tested on trimmed text, but the minimum-length test counts the untrimmed
		// text.
		if (etIDNumber.getText().toString().trim().length() == 0) {
			errorList.add(mResources.getString(R.string.msg_enter_id_num));
		} else if (etIDNumber.getText().toString().length() < getResources().getInteger(R.integer.idnumber_min_length)) {

			errorList.add(mResources.getString(R.string.msg_min_id_length)
					+ " "
					+ getResources().getInteger(R.integer.idnumber_min_length)
					+ " "
					+ getString(R.string.lbl_to)
					+ " "
					+ getResources().getInteger(R.integer.idnumber_max_length));

		} else if (etIDNumber.getText().toString().trim().length() >= getResources().getInteger(
				R.integer.idnumber_min_length)
				&& !AppConstants.isInputValidNew(etIDNumber.getText().toString().trim(), "^[A-Za-z0-9._ ,!@%$()|*+? -]*$")) {
			// The ID number may contain letters, digits, spaces and the listed punctuation.
			errorList.add(mResources.getString(R.string.msg_enter_valid_id_number));
		}

		// First and last names follow the reseller name's letter-first pattern and length-range
		// message.
		if (etFname.getText().toString().trim().length() == 0) {
			errorList.add(mResources.getString(R.string.msg_enter_fname));
		} else if (etFname.getText().toString().trim().length() < getResources().getInteger(R.integer.fname_min_length)) {

			errorList.add(mResources.getString(R.string.msg_fname_min_length)
					+ " "
					+ getResources().getInteger(R.integer.fname_min_length)
					+ " "
					+ getString(R.string.lbl_to)
					+ " "
					+ getResources().getInteger(R.integer.fname_max_length));

		} else if (etFname.getText().toString().trim().length() >= getResources().getInteger(R.integer.fname_min_length)
				&& !AppConstants.isInputValidNew(etFname.getText().toString().trim(), "^[A-Za-z]{1}+[A-Za-z0-9.&_ -]*$")) {
			errorList.add(mResources.getString(R.string.msg_enter_valid_fname));
		}

		if (etLname.getText().toString().trim().length() == 0) {
			errorList.add(mResources.getString(R.string.msg_enter_lname));
		} else if (etLname.getText().toString().trim().length() < getResources().getInteger(R.integer.lname_min_length)) {

			errorList.add(mResources.getString(R.string.msg_lname_min_length)
					+ " "
					+ getResources().getInteger(R.integer.lname_min_length)
					+ " "
					+ getString(R.string.lbl_to)
					+ " "
					+ getResources().getInteger(R.integer.lname_max_length));

		} else if (etLname.getText().toString().trim().length() >= getResources().getInteger(R.integer.lname_min_length)
				&& !AppConstants.isInputValidNew(etLname.getText().toString().trim(), "^[A-Za-z]{1}+[A-Za-z0-9.&_ -]*$")) {
			errorList.add(mResources.getString(R.string.msg_enter_valid_lname));
		}

		// Email has a required check, a minimum-length check, and then emailValidation's pattern.
		if (etEmail.getText().toString().trim().length() == 0) {
			errorList.add(mResources.getString(R.string.msg_enter_email));
		} else if (etEmail.getText().toString().trim().length() > 0
				&& etEmail.getText().toString().length() < getResources().getInteger(R.integer.email_min_length)) {
			errorList.add(mResources.getString(R.string.msg_email_length) + " "
					+ getResources().getInteger(R.integer.email_min_length) + " " + getString(R.string.lbl_to) + " "
					+ getResources().getInteger(R.integer.email_max_length));
		} else if (etEmail.getText().toString().trim().length() >= getResources().getInteger(R.integer.email_min_length)
				&& !emailValidation(etEmail.getText().toString().trim())) {
			errorList.add(mResources.getString(R.string.msg_invalid_email));
		}

		// Phone has only required and minimum-length checks. Its characters are not tested against
		// a pattern.
		if (etPhone1.getText().toString().trim().length() == 0) {
			errorList.add(mResources.getString(R.string.msg_enter_phone_number));
		} else if (etPhone1.getText().toString().trim().length() > 0
				&& etPhone1.getText().toString().length() < getResources().getInteger(R.integer.phone_min_length)) {
			errorList.add(mResources.getString(R.string.msg_phone_length) + " "
					+ getResources().getInteger(R.integer.phone_min_length) + " " + getString(R.string.lbl_to) + " "
					+ getResources().getInteger(R.integer.phone_max_length));
		}

		return errorList;
	}

	/** for email validation **/
	private boolean emailValidation(String email) {
		Pattern pattern = Pattern.compile(".+@.+\\.[a-zA-Z]+");
		Matcher matcher = pattern.matcher(email);
		return matcher.matches();
	}

	/**
	 * Creates one view per entity in the container, choosing the builder by entity type. Date and
	 * date-time builders get the request code that onActivityResult later uses to find this
	 * container. Unknown types are skipped.
	 */
	private void addFieldDynamicInView(LinearLayout linearLayout, List<Object> objects, int customDateRequestCode, int customDateAndTimeRequestCode) {
		DynamicFieldsHandling dynamicFieldsHandling = new DynamicFieldsHandling(this);
		for (int j = 0; j < objects.size(); j++) {
			Object object = objects.get(j);
			if (object instanceof StringEntity) {
				dynamicFieldsHandling.createStringEntity(object, linearLayout);
			} else if (object instanceof NumberEntity) {
				dynamicFieldsHandling.createNumberEntity(object, linearLayout);
			} else if (object instanceof DecimalEntity) {
				dynamicFieldsHandling.createDecimalEntity(object, linearLayout);
			} else if (object instanceof DateEntity) {
				dynamicFieldsHandling.createDateEntityForNewReseller(object, linearLayout, customDateRequestCode);
			} else if (object instanceof DateTimeEntity) {
				System.out.println("0000  ==>  "+customDateAndTimeRequestCode);
				dynamicFieldsHandling.createDateAndTimeEntityForNewReseller(object, linearLayout, customDateAndTimeRequestCode);
			} else if (object instanceof DropDownEntity) {
				dynamicFieldsHandling.createDropDownEntity(object, linearLayout);
			} else if (object instanceof MultiSelectEntity) {
				// The multi-select builder is also given the whole entity list.
				dynamicFieldsHandling.createMultiSelectEntity(object, linearLayout, objects);
			}
		}
	}

	/**
	 * Sends a state-list request for the given country code. The response is handled in
	 * onStateListResponse. A failure while building or sending is logged, and the progress dialog
	 * is dismissed.
	 */
	private void getStateList(String selectedCountry) {
		try {
			Log.d("DEBUG", "$$$$get State List Info .....");
			String url = "https://api.distributor.example/distributormobilerest/distributormobilerest";
			// The listener dismisses progress first and then passes itself along, so a session
			// renewal can reuse it.
			responseListenerForStateInfo = new ResponseListener() {
				@Override
				public void onResponse(Object result) {
					MyApplication.dismissProgressDialog();
					onStateListResponse(result, responseListenerForStateInfo);
				}
			};

			// The current time in milliseconds serves as the request's unique ID.
			Calendar cal = Calendar.getInstance();
			cal.setTime(new Date());
			CommanRequestEntity stateListRequestEntity = getCommanRequestEntityForStatelList(
					preference.getEncryptionKey(), preference.getTerminalNumber(),
					"DstState", cal.getTimeInMillis(),
					preference.getSessionId(),selectedCountry);
			resellerManager.getStateList(this, url, responseListenerForStateInfo,
					stateListRequestEntity);
		} catch (Exception e) {
			MyApplication.dismissProgressDialog();
			Log.e("EXCEPTION", e.toString(), e);
		}
	}

	/**
	 * Handles both the state list and a session response arriving through the same listener. Code
	 * "" shows a no-connection message. Code "000" rebuilds the state data and spinner. Codes 544
	 * or 625 open a SessionDialog. Any other code shows the server's description.
	 */
	private void onStateListResponse(Object result, ResponseListener responseListener) {
		try {
			if (result instanceof StateListResponseEntity) {
				StateListResponseEntity stateListResEntity = (StateListResponseEntity) result;

				if ("".equals((stateListResEntity.getResponseCode()))) {
					MyApplication.showMsg(getResources().getString(R.string.msg_no_internet_conn), this);
				} else if ((stateListResEntity).getResponseCode().equals("000")) {
					// Resets the list first so an older country's states cannot stay paired with
					// the new spinner.
					state = new ArrayList<StateListEntity>();
					// When the list comes back empty the spinner holds only the placeholder.
					if (stateListResEntity.getStateListEntity().getmListState().size() > 0) {
						state = stateListResEntity.getStateListEntity().getmListState();
						ArrayList<String> stateArray = new ArrayList<String>();
						stateArray.add(getResources().getString(R.string.lbl_spinner_select));

						for (int i = 0; i < stateListResEntity.getStateListEntity().getmListState().size(); i++) {
							stateArray.add(stateListResEntity.getStateListEntity().getmListState().get(i)
									.getStateName());
						}
						ArrayAdapter<String> spinnerStateAdapter = new ArrayAdapter<String>(this,
								R.layout.simple_spinner_item, stateArray);
						spinnerStateAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
						spStateID.setAdapter(spinnerStateAdapter);
					} else {
						// With no states, the spinner holds only the placeholder, so general-info
						// validation blocks progress until a country with states is chosen.
						spStateID.setAdapter(new ArrayAdapter<String>(this, R.layout.simple_spinner_item,
								new String[] { getResources().getString(R.string.lbl_spinner_select) }));
					}
				} else if (stateListResEntity.getResponseCode().equals("544")
						|| stateListResEntity.getResponseCode().equals("625")) {
					// Gives the dialog this request's listener. A SessionResponseEntity delivered
					// to that listener is handled in the branch below.
					MyApplication.dismissProgressDialog();
					SessionDialog sessionDialog = new SessionDialog(this, responseListener);
					sessionDialog.show();
				} else {
					MyApplication.showMsg(stateListResEntity.getResponseDescription(),
							ActivityNewReseller.this);
				}
			} else if (result instanceof SessionResponseEntity) {
				SessionResponseEntity sessionResponseEntity = (SessionResponseEntity) result;

				if ("".equals(sessionResponseEntity.getResponseCode())) {
					MyApplication.showMsg(getResources().getString(R.string.msg_no_internet_conn), this);
				} else if (sessionResponseEntity.getResponseCode().equals("000")) {
					/** Set Session id in UserSession **/
					preference.setSessionId(sessionResponseEntity.getSessionId());
					// After storing the new session ID, the state request is repeated for the
					// country kept in the selectedCountry field.
					getStateList(selectedCountry);

				} else {
					MyApplication.showMsg(sessionResponseEntity.getResponseDescription(),
							ActivityNewReseller.this);
				}
			}
		} catch (Exception e) {
			// handle the exception
			MyApplication.dismissProgressDialog();
			Log.e("EXCEPTION", e.toString(), e);
		}
	}

	/** Make a CommanRequestEntity for the state list request **/
	public static CommanRequestEntity getCommanRequestEntityForStatelList(String encryptionKey,
																				   String terminalNumber, String methodName, long requestUniqueId, String sessionId,
																				   String selectedCountry) {
		// Set The Json Object in Enity
		CommanRequestEntity commanRequestEntity = new CommanRequestEntity();
		JSONObject paramobj = new JSONObject();

		// Fills the entity with the caller's values and adds the four request parameters to its
		// JSON. If a JSONException occurs, a new empty entity is returned instead.
		try {
			commanRequestEntity.setEncryptionKey(encryptionKey);
			commanRequestEntity.setTerminalNumber(terminalNumber);
			commanRequestEntity.setMethodName(methodName);
			commanRequestEntity.setRequestUniqueId(requestUniqueId);
			commanRequestEntity.setSessionId(sessionId);

			paramobj.put("MethodName", commanRequestEntity.getMethodName());
			paramobj.put("RequestUniqueID", commanRequestEntity.getRequestUniqueId());
			paramobj.put("SessionID", commanRequestEntity.getSessionId());
			paramobj.put("CountryCode3Char", selectedCountry);

			commanRequestEntity.setJsonObject(paramobj);
		} catch (JSONException e1) {
			commanRequestEntity = new CommanRequestEntity();
			Log.e("EXCEPTION", e1.toString(), e1);
		}

		return commanRequestEntity;
	}

	/**
	 * Writes each entity's current value from the container into jsonObject by type.
	 * keysForConformation and valuesForConformation are passed to every call, so both sections add
	 * to the same two lists. Any exception stops the loop and is only logged.
	 */
	private void getDetailsFromDynamicFields(JSONObject jsonObject, LinearLayout linearLayout, List<Object> dynamicFieldDataArray)
	{
		RequestCreatorDynamicFields requestCreatorDynamicFields = new RequestCreatorDynamicFields();
		try {
			for (int i = 0; i < dynamicFieldDataArray.size(); i++) {

				Object object = dynamicFieldDataArray.get(i);
				if (object instanceof StringEntity) {
					requestCreatorDynamicFields.dynamicString(object, linearLayout, jsonObject, keysForConformation,
							valuesForConformation);
				} else if (object instanceof NumberEntity) {
					requestCreatorDynamicFields.dynamicNumber(object, linearLayout, jsonObject, keysForConformation,
							valuesForConformation);
				} else if (object instanceof DecimalEntity) {
					requestCreatorDynamicFields.dynamicDecimal(object, linearLayout, jsonObject, keysForConformation,
							valuesForConformation);
				} else if (object instanceof DateEntity) {
					requestCreatorDynamicFields.dynamicDate(object, linearLayout, jsonObject, keysForConformation,
							valuesForConformation);
				} else if (object instanceof DateTimeEntity) {
					requestCreatorDynamicFields.dynamicDateAndTime(object, linearLayout, jsonObject,
							keysForConformation, valuesForConformation);
				} else if (object instanceof DropDownEntity) {
					requestCreatorDynamicFields.dynamicDropDown(object, linearLayout, jsonObject, keysForConformation,
							valuesForConformation);
				} else if (object instanceof MultiSelectEntity) {
					// Multi-select values are read without the container.
					requestCreatorDynamicFields.dynamicMultiSelect(object, jsonObject, keysForConformation,
							valuesForConformation);
				}
			}
		} catch (Exception e) {
			Log.e("EXCEPTION", e.toString(), e);
		}
	}

	/**
	 * Collects both dynamic sections into JSON, reads the web-payment choice, sums the service IDs
	 * and builds the creation request from the form fields. It then sends the request. A failure
	 * anywhere is logged and the progress dialog is dismissed.
	 */
	private void createReseller() {
		try {
			JSONObject dynamicFieldsInfoObjectOfResellerAcc = new JSONObject();
			JSONObject dynamicFieldsInfoObjectOfReseller = new JSONObject();

			// Both sections are collected even when they have no entities, which leaves "{}". The
			// flags later decide whether that JSON is sent.
			getDetailsFromDynamicFields(dynamicFieldsInfoObjectOfResellerAcc, mLlResellerAccountInfo, resAccExtraInfoDataArray);
			Log.d("DEBUG", "$$$$ Jobject Reseller Acc Extra Info==>"+dynamicFieldsInfoObjectOfResellerAcc.toString());

			getDetailsFromDynamicFields(dynamicFieldsInfoObjectOfReseller, mLlResellerInfo, resInfoDataArray);
			Log.d("DEBUG", "$$$$ Jobject Reseller AccInfo==>"+dynamicFieldsInfoObjectOfReseller.toString());

			Log.d("DEBUG", "$$$$ CreateReseller .....");

			// The response handler dismisses progress and gets this listener so that a session
			// retry calls back into the same flow.
			responseListenerForReseller = new ResponseListener() {
				@Override
				public void onResponse(Object result) {
					MyApplication.dismissProgressDialog();
					onCreationResellerResponse(result, responseListenerForReseller);
				}
			};

			String url = "https://api.distributor.example/distributormobilerest/distributormobilerest";
			Calendar cal = Calendar.getInstance();
			cal.setTime(new Date());

			if (radioGroupWebPayment.getCheckedRadioButtonId() == R.id.radioYesButton) {
				webPayment = "1";
			} else {
				webPayment = "0";
			}

			// Parses and adds up the IDs of every service loaded from the database. IDs "1", "2"
			// and "4" give AllowServicesID 7. A non-numeric ID throws NumberFormatException, which
			// is caught below.
			int totalServices = 0;
			for (int i = 0; i < services.size(); i++) {
				int temp = Integer.parseInt(services.get(i).getSystemServiceID());
				totalServices += temp;
			}

			// The ID proof, category and state indexes subtract one for the placeholder, so
			// validation must have passed first. The category level is the stored tree node level
			// plus one: "2" is sent as "3".
			CommanRequestEntity createReseller = makeNewResellerCommanRequestEntity(
					cal.getTimeInMillis(), idProofType.get(spIDProofType
					.getSelectedItemPosition() - 1).getProofTypeID(), etIDNumber
					.getText().toString().trim(), etFname.getText().toString()
					.trim(), etLname.getText().toString().trim(), etPhone1
					.getText().toString().trim(), etEmail.getText().toString()
					.trim(), etAdd1.getText().toString().trim(), etAdd2
					.getText().toString().trim(), etCity.getText().toString()
					.trim(), totalServices,etResName.getText().toString()
					.trim(), category.get(
					spCategoryId.getSelectedItemPosition() - 1)
					.getResellerCategoryID(), state.get(
					spStateID.getSelectedItemPosition() - 1)
					.getStateID(), etZipCode.getText().toString()
					.trim(),""
					+ (Integer.parseInt(preference.getTreeNodeLevel()) + 1),
					dynamicFieldsInfoObjectOfResellerAcc.toString(),
					dynamicFieldsInfoObjectOfReseller.toString(),flagResAccInfo,flagResInfo,webPayment,flagWebPaymentType);
			resellerManager.getCreationNewSalesAgent(this, url,
					responseListenerForReseller, createReseller);
		} catch (Exception e) {
			MyApplication.dismissProgressDialog();
			Log.e("EXCEPTION", e.toString(), e);
		}
	}

	/**
	 * Builds the creation request from the static preferences and the given values. The two
	 * dynamic JSON strings are sent only when their flag is true, and otherwise as "". WebPayment
	 * is included only when webPaymentType is true. A JSONException returns a new empty entity.
	 */
	public static CommanRequestEntity makeNewResellerCommanRequestEntity( long requestUniqueId,
																		   String idProofTypeID, String idNumber, String fname, String lName,
																		   String phone, String emailAddress, String address1, String address2,
																		   String city, int allowServices, String resellerName,
																		   String resellerCategoryID, String countryStateID, String areaZipCod,
																		   String reseicategoryLevel, String jsonObject, String jsonObject2,boolean checkAcc,boolean checkRes,String webPayment,boolean webPaymentType) {

		// Reads the static preference set in init, so calling this before any instance of the
		// activity has run init fails.
		String encryptionKey = preference.getEncryptionKey();
		String terminalNumber = preference.getTerminalNumber();
		String sessionId = preference.getSessionId();

		// Set The Json Object in Enity
		CommanRequestEntity commanRequestEntity = new CommanRequestEntity();
		JSONObject paramobj = new JSONObject();

		try {
			commanRequestEntity.setEncryptionKey(encryptionKey);
			commanRequestEntity.setTerminalNumber(terminalNumber);
			commanRequestEntity.setMethodName("DstResellerCreation");
			commanRequestEntity.setRequestUniqueId(requestUniqueId);
			commanRequestEntity.setSessionId(sessionId);

			paramobj.put("MethodName", commanRequestEntity.getMethodName());
			paramobj.put("RequestUniqueID", commanRequestEntity.getRequestUniqueId());
			paramobj.put("SessionID", commanRequestEntity.getSessionId());


			paramobj.put("IDProofTypeID", idProofTypeID);
			paramobj.put("IDNumber", idNumber);
			paramobj.put("FName", fname);
			paramobj.put("LName", lName);
			paramobj.put("Phone", phone);
			paramobj.put("EmailAddress", emailAddress);
			paramobj.put("Address1", address1);
			paramobj.put("Address2", address2);
			paramobj.put("City", city);
			paramobj.put("AllowServicesID", allowServices);
			paramobj.put("ResellerName", resellerName);
			paramobj.put("ResellerCategoryID", resellerCategoryID);
			paramobj.put("CountryStateID", countryStateID);
			paramobj.put("AreaZipCode", areaZipCod);
			paramobj.put("ResellercategoryLevel", reseicategoryLevel);
			if (webPaymentType) {
				paramobj.put("WebPayment", webPayment);
			}

			// The dynamic JSON is put in as a string value, not as a nested object.
			if (checkAcc) {
				paramobj.put("ResellerAccountInfo", jsonObject);
			}else {
				paramobj.put("ResellerAccountInfo", "");
			}
			if (checkRes) {
				paramobj.put("ResellerInfo", jsonObject2);
			}
			else {
				paramobj.put("ResellerInfo", "");
			}

			commanRequestEntity.setJsonObject(paramobj);
		} catch (JSONException e1) {
			commanRequestEntity = new CommanRequestEntity();
			Log.e("EXCEPTION", e1.toString(), e1);
		}

		return commanRequestEntity;
	}

	/** the responseListener for getting response **/
	private void onCreationResellerResponse(Object result, ResponseListener responseListener) {
		// Routes by result type. A creation result goes to onMakeCreationrResellerResponse, and a
		// session result from a renewal goes to
		// onSessionResponseEntityResponseForCreationReseller. Other result types are ignored.
		try {
			if (result instanceof CreationNewSalesResponseEntity) {
				onMakeCreationrResellerResponse(result, responseListener);
			} else if (result instanceof SessionResponseEntity) {
				onSessionResponseEntityResponseForCreationReseller(result);
			}

		} catch (Exception e) {
			// handle the exception
			MyApplication.dismissProgressDialog();
			Log.e("EXCEPTION", e.toString(), e);
		}
	}

	private void onMakeCreationrResellerResponse(Object result, ResponseListener responseListener) {
		try {
			// Code "" shows a no-connection message. Code "000" shows a success toast and closes
			// the screen. Codes 544 or 625 open a SessionDialog with the creation listener. Any
			// other code shows the server's description.
			CreationNewSalesResponseEntity CreationResellerResEntity = (CreationNewSalesResponseEntity) result;

			// check for empty or null repsonse error occurred
			if ("".equals((CreationResellerResEntity.getResponseCode()))) {
				MyApplication.showMsg(getString(R.string.msg_no_internet_conn), this);
			} else if ((CreationResellerResEntity).getResponseCode().equals("000")) {
				CustomToast.makeToast(ActivityNewReseller.this,Toast.LENGTH_LONG,mResources.getString(R.string.msg_reseller_creat_succ));
				finish();
			} else if ((CreationResellerResEntity).getResponseCode()
					.equals("544")
					|| (CreationResellerResEntity).getResponseCode()
					.equals("625")) {
				// Progress is already dismissed by the listener. The dialog gets the creation
				// listener so its result comes back through onCreationResellerResponse.
				MyApplication.dismissProgressDialog();
				SessionDialog sessionDialog = new SessionDialog(this, responseListener);
				sessionDialog.show();
			} else {
				MyApplication.showMsg((CreationResellerResEntity).getResponseDescription(),
						ActivityNewReseller.this);
			}

		} catch (Exception e) {
			// handle the exception
			MyApplication.dismissProgressDialog();
			Log.e("EXCEPTION", e.toString(), e);
		}

	}

	/**
	 * On "000" the new session ID is stored before createReseller runs again. That call rebuilds
	 * the request, so the form's current values and the new session are sent.
	 */
	private void onSessionResponseEntityResponseForCreationReseller(Object result) {
		try {
			SessionResponseEntity sessionResponseEntity = (SessionResponseEntity) result;

			if ("".equals(sessionResponseEntity.getResponseCode())) {
				MyApplication.showMsg(getString(R.string.msg_no_internet_conn), this);
			} else if (sessionResponseEntity.getResponseCode().equals("000")) {
				/** Set Session id in sharedpreferences **/
				preference.setSessionId(sessionResponseEntity.getSessionId());

				createReseller();
			} else {
				MyApplication.showMsg(sessionResponseEntity.getResponseDescription(),
						ActivityNewReseller.this);
			}

		} catch (Exception e) {
			// handle the exception
			MyApplication.dismissProgressDialog();
			Log.e("EXCEPTION", e.toString(), e);
		}

	}

	/********************* Custom class to select service dynamically from dialog ********************/

	private class SelectedServicesAdapter extends BaseAdapter {

		/**
		 * Parallel arrays shared with the activity. Index i of _selections is the checked state of
		 * service _options[i].
		 */
		protected String[] _options;
		protected boolean[] _selections;
		private LayoutInflater inflater;

		public SelectedServicesAdapter(String[] options, boolean[] selections) {
			_options = options;
			_selections = selections;
			inflater = LayoutInflater.from(ActivityNewReseller.this);
		}

		@Override
		public int getCount() {
			// One row per service name, so the dialog lists every loaded service.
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
			// Reuses rows through a ViewHolder stored in the view's tag. A new row is inflated
			// only when no recycled view is given.
			ViewHolder holder = null;

			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.access_alert_view, null);

				holder.tv_Name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.cb_Select = (CheckBox) convertView.findViewById(R.id.cb_select);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				// Removes the recycled checkbox's old listener before setChecked, so setting the
				// new row's state cannot fire a listener meant for another position.
				holder.cb_Select.setOnCheckedChangeListener(null);
			}

			holder.tv_Name.setText(_options[position]);
			// The checkbox ID is set to the row position.
			holder.cb_Select.setId(position);

			// Both branches set the checkbox to the stored flag for this position.
			if (_selections[position]) {
				holder.cb_Select.setChecked(_selections[position]);
			} else {
				holder.cb_Select.setChecked(_selections[position]);
			}

			return convertView;
		}

		/**
		 * Holds a row's checkbox and name label so getView can reach them without searching the
		 * row again.
		 */
		class ViewHolder {
			CheckBox cb_Select;
			TextView tv_Name;
		}
	}
}
