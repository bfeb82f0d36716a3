/*
 * Shows the details of one sales assistant, received as a serialized SearchSalesAgentEntity,
 * together with the full assistant list it came from. onCreate reads both from the intent, wires
 * the Edit and Delete buttons and calls mSetResellerInfo, which builds parallel label and value
 * lists and binds them to the ListView through ResellerInfoAdapter. Edit opens
 * ResellerInfoEditActivity with request code 33; a 126 result refreshes this screen and a 2 result
 * is passed on to the caller. Delete asks for confirmation, then GetDeleteSalesAgent calls back to
 * remove the assistant and return the list with result 123, while Back returns the agent and list
 * with 127.
 */
package com.raltetra.qa.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.raltetra.qa.R;
import com.raltetra.qa.adapters.ResellerInfoAdapter;
import com.raltetra.qa.entities.SearchSalesAgentEntity;
import com.raltetra.qa.entities.UserInfoEntity;
import com.raltetra.qa.interfaces.GetDeleteSalesAgentListener;
import com.raltetra.qa.managers.database.DatabaseManager;
import com.raltetra.qa.utils.AppPreferences;
import com.raltetra.qa.utils.GetBTPairedDevices;
import com.raltetra.qa.utils.GetDeleteSalesAgent;
import com.raltetra.qa.utils.UtilityManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResellerInfoActivity extends MainActivity {
	/**
	 * Member variables
	 */
	String currentTime = null;
	private ListView mLvResellerAssistantInfo;
	/**
	 * Static, so it is shared by every instance; each call to mSetResellerInfo reloads it from the
	 * resource array.
	 */
	private static String[] names;
	/**
	 * namesArray and namesValueArray are kept parallel: entry i of one is the label for entry i of
	 * the other, and the adapter pairs them by index.
	 */
	private List<String> namesArray = new ArrayList<String>();
	private List<String> namesValueArray = new ArrayList<String>();
	private Resources mResources;
	SearchSalesAgentEntity agentInfo = new SearchSalesAgentEntity();
	/**
	 * Static list, replaced from the intent in onCreate and from the edit result in
	 * onActivityResult; every result intent sent back carries it.
	 */
	static ArrayList<SearchSalesAgentEntity> mainAgentInfoList = new ArrayList<SearchSalesAgentEntity>();

	private AppPreferences mAppPreferences;
	private String mNotAvail;

	private DatabaseManager dh = MyApplication.getDatabaseManagerInstance();

	/**
	 * Extra field definitions keyed by field id; each entry is read below for FieldType, FieldName
	 * and a Values map from stored code to display text.
	 */
	JSONObject resAccInfoDataArray = new JSONObject();

	private ResellerInfoAdapter adapter;

	Handler handler = new Handler();

	TextView tvResellerAssistantNameHeader;
	Button btnUpdate;
	Button btnDelete;

	/**
	 * Created only when the dialog's OK button is pressed, just before mDeleteSalesAgent, which
	 * depends on it being set.
	 */
	GetDeleteSalesAgent getdeleteSalesAgent;
	Dialog confirmationLayout;
	TextView tvConfirmationText;
	ImageButton btnOkConfirmation;
	ImageButton btnCancelConfirmation;

	UserInfoEntity userInfoEntity;
	Dialog alert;
	TextView tveaderText;

	@Override
	protected void onResume() {
		super.onResume();
		// HIT GOOGLE ANALYTICS TRACKER
		super.userTracker(getString(R.string.ga_reseller),
				getString(R.string.ga_resellerinfo_activity),
				getString(R.string.ga_resellerinfo_activity), null);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.agent_info);
		// Getting the intent bundles
		Bundle b = getIntent().getExtras();
		int callerActivity = (Integer) b.get("calleractivity"); // id for caller
																// activity

		agentInfo = (SearchSalesAgentEntity) getIntent().getSerializableExtra(
				"AgentInfo");
		mainAgentInfoList = (ArrayList<SearchSalesAgentEntity>) getIntent()
				.getSerializableExtra("SalesAsstList");

		mAppPreferences = new AppPreferences(ResellerInfoActivity.this);

		// Getting reference to app resources.
		mResources = getResources();
		mNotAvail = mResources.getString(R.string.lbl_not_avail);
		/*
		 * Getting the view reference for listview from layout and layout
		 * components
		 */
		mLvResellerAssistantInfo = (ListView) findViewById(R.id.lv_reseller_assistant_info);
		// Only caller id 10 gets the assistant-info action bar title; other callers keep the
		// default bar.
		if (callerActivity == 10) {

			/*
			 * Setting action bar background from resources and configure home
			 * btn
			 */
			UtilityManager.setActionbarForProduct(
					mResources.getString(R.string.lbl_assistant_info), null,
					getSupportActionBar(), ResellerInfoActivity.this);
		}
		tvResellerAssistantNameHeader = (TextView) findViewById(R.id.tvResellerAssistantNameHeader);
		btnUpdate = (Button) findViewById(R.id.btnEdit);

		// Request code 33 is the one onActivityResult checks for both the forwarded and the
		// refreshed result.
		btnUpdate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UtilityManager.hideSoftKeyboard(getBaseContext(), v);
				/**
				 * Open the edit screen for this assistant
				 */
				startActivityForResult(new Intent(getBaseContext(),
						ResellerInfoEditActivity.class).putExtra("AgentInfo",
						agentInfo).putExtra("SalesAsstList", mainAgentInfoList), 33);
			}

		});

		/*
		 * Delete button click event
		 */

		btnDelete = (Button) findViewById(R.id.btnDelete);
		btnDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UtilityManager.hideSoftKeyboard(getBaseContext(), v);
				// Each press builds a new dialog, whose constructor reassigns the shared
				// confirmation view fields.
				confirmationLayout = new confirmation_layout(
						ResellerInfoActivity.this);
				confirmationLayout.show();

			}

		});

		/**
		 * Set information on reseller user info screen from arraylist if data
		 * is not nil
		 */

		mSetResellerInfo();

	}

	// ///////////////////////////////////
	// ON OK CLICK FOR DELETING SALES ASST
	// ///////////////////////////////////
	private void mDeleteSalesAgent() {

		// The callback removes the assistant locally first, so the list put in the result intent
		// no longer contains it.
		GetDeleteSalesAgentListener deleteSalesAgentListener = new GetDeleteSalesAgentListener() {
			@Override
			public void onDeleteSalesAgentListener(Object response) {
				// delete asst.
				deleteAsstFromList();

				Intent resultIntent = new Intent();
				resultIntent.putExtra("SalesAsstList", mainAgentInfoList);
				// When this activity runs inside a parent activity, the result has to be set on
				// the parent to reach the caller.
				if (ResellerInfoActivity.this.getParent() == null) {
					ResellerInfoActivity.this.setResult(123, resultIntent);
				} else {
					ResellerInfoActivity.this.getParent().setResult(123,
							resultIntent);
				}
				finish();
			}
		};

		getdeleteSalesAgent.DeleteSalesAgent(deleteSalesAgentListener);

	}

	/**
	 * Matches on reseller account id with equals and removes only the first match; the break also
	 * stops the index from moving past a shifted element. With no match the list stays unchanged.
	 */
	private void deleteAsstFromList() {
		for (int i = 0; i < mainAgentInfoList.size(); i++) {
			if (agentInfo.getResellerAccountId().equals(
					mainAgentInfoList.get(i).getResellerAccountId())) {
				mainAgentInfoList.remove(i);
				break;
			}
		}

	}

	/*
	 * @ For set and display Reseller User Info
	 */
	private void mSetResellerInfo() {
		// Label order in this resource must match the order of the 22 fixed values added below,
		// since the two lists are paired by position.
		names = mResources.getStringArray(R.array.assistant_info_label_array);
		// here sort the values in according to the label that want to displayed
		// on screen in an array list

		namesArray = new ArrayList<String>();
		namesValueArray = new ArrayList<String>();

		Collections.addAll(namesArray, names);
		/*
		 * Get data from bundle and put it to different String
		 */
		tvResellerAssistantNameHeader.setText(agentInfo.getFName());

		namesValueArray.add(agentInfo.getAccountName()); // account name
		namesValueArray.add(agentInfo.getIDProofType()); // idProof
		namesValueArray.add(agentInfo.getIDNumber()); // idNumber
		namesValueArray.add(agentInfo.getFName() + " "
				+ agentInfo.getLName()); // Owner Name
		// A blank or whitespace-only email shows the not-available label; the trim only drives the
		// test, and a non-blank value is shown untrimmed.
		namesValueArray.add((agentInfo.getEmail().trim().length() > 0) ? agentInfo
				.getEmail() : mNotAvail); // Email
		namesValueArray.add((agentInfo.getPhone1().trim().length() > 0) ? agentInfo
				.getPhone1() : mNotAvail); // Phone
		namesValueArray.add(agentInfo.getStatus()); // Status
		namesValueArray.add(agentInfo.getAddress1()); // address 1
		namesValueArray
				.add((agentInfo.getAddress2().trim().length() > 0) ? agentInfo
						.getAddress2() : mNotAvail); // address 2

		namesValueArray.add(agentInfo.getCity()); // city
		namesValueArray.add(agentInfo.getCountry()); // Country
		namesValueArray.add(agentInfo.getState()); // State
		namesValueArray.add(agentInfo.getAreaZipCode()); // areaZipCode
		namesValueArray.add(agentInfo.getSeperateWallet()); // Seperate Wallet
		// no
		namesValueArray.add(agentInfo.getSaleExecutive()); // Sale Exectutive
		namesValueArray.add(agentInfo.getTreeManager()); // Tree Manager
		namesValueArray.add(agentInfo.getTreeLevel()); // Tree Level
		namesValueArray.add(agentInfo.getTreeNodeLevel());
		namesValueArray.add(agentInfo.getTreeNodeName());
		namesValueArray.add(agentInfo.getMatrixProfile());
		namesValueArray.add(agentInfo.getServiceString());
		namesValueArray.add(agentInfo.getBillingTemplate());

		/**
		 * Get reseller account info field list from database
		 */

		try {
			// If the table does not exist, resAccInfoDataArray keeps its previous value (an empty
			// object on first load), so no extra rows are added.
			if (dh.checkTabelInfo(getResources().getString(
					R.string.tbl_reseller_acc_info))) {
				resAccInfoDataArray = dh
						.getResellerAccountAndExtraInfo(getResources()
								.getString(R.string.tbl_reseller_acc_info));

			}
		} catch (Exception e) {
			Log.e("DEBUG", e.getMessage(), e);
			// On a read failure an empty object is used, which skips the extra-field section
			// below.
			resAccInfoDataArray = new JSONObject();
		}
		if (!(resAccInfoDataArray == null)
				&& resAccInfoDataArray.length() > 0) {
			JSONObject resAccInfoData;
			try {
				// The agent's own extra values arrive as a JSON string keyed by field name; if it
				// cannot be parsed, the empty object makes every extra field show not available.
				resAccInfoData = new JSONObject(
						agentInfo.getResellerAccountInfoString());
			} catch (Exception e) {
				Log.e("DEBUG", e.getMessage(), e);
				resAccInfoData = new JSONObject();
			}

			/**
			 * Loop over the extra fields and build their display values
			 * */
			try {
				JSONArray objKeys = resAccInfoDataArray.names();
				JSONObject resAccInfoDataValues = new JSONObject();
				for (int i = 0; i < objKeys.length(); i++) {
					resAccInfoDataValues = resAccInfoDataArray
							.getJSONObject(objKeys.getString(i));

					String fieldType = resAccInfoDataValues
							.getString("FieldType");
					String fieldLabel = resAccInfoDataValues
							.getString("FieldName");

					StringBuffer arrayStringValue = new StringBuffer();
					if (resAccInfoData.has(fieldLabel)) {
						// Dropdown and Radio store one code that is looked up in Values; for
						// example, a stored "2" with Values {"2":"Gold"} shows Gold, and a code
						// missing from Values shows not available.
						if (fieldType.equalsIgnoreCase("Dropdown")
								|| fieldType.equalsIgnoreCase("Radio")) {
							// In case of radio group ......................

							if (resAccInfoDataValues.getJSONObject("Values")
									.has(resAccInfoData.getString(fieldLabel))) {
								arrayStringValue.append(resAccInfoDataValues
										.getJSONObject("Values").getString(
												resAccInfoData
														.getString(fieldLabel)));
							} else {
								arrayStringValue.append(mResources
										.getString(R.string.lbl_not_avail));
							}

						} else if (fieldType.equalsIgnoreCase("MultiSelect")
								|| fieldType.equalsIgnoreCase("Checkbox")) {
							// In case of Checkbox and multiselect
							JSONArray tempArray = new JSONArray();
							// The stored value must be a JSON array string; if parsing fails, not
							// available is appended and the empty array keeps the loop below from
							// running.
							try {
								tempArray = new JSONArray(resAccInfoData
										.getString(fieldLabel));
							} catch (Exception e) {
								Log.e("DEBUG", e.getMessage(), e);
								tempArray = new JSONArray();
								arrayStringValue.append(mResources
										.getString(R.string.lbl_not_avail));

							}

							// Unknown codes are skipped together with their comma, so stored
							// ["a","x","b"] with only a and b in Values shows "A,B".
							for (int j = 0; j < tempArray.length(); j++) {
								if (resAccInfoDataValues.getJSONObject(
										"Values").has(
										tempArray.getString(j))) {
									if (arrayStringValue.length() > 0) {
										arrayStringValue.append(",");
									}
									arrayStringValue.append(resAccInfoDataValues
											.getJSONObject("Values")
											.getString(
													tempArray
															.getString(j)));
								}
							}

						} else if (fieldType.equalsIgnoreCase("Number")
								|| fieldType.equalsIgnoreCase("String")
								|| fieldType.equalsIgnoreCase("Decimal")
								|| fieldType.equalsIgnoreCase("Date")
								|| fieldType.equalsIgnoreCase("DateTime")) {

							// Plain types show the stored text as is, and an empty string shows
							// not available.
							if (resAccInfoData.getString(fieldLabel).length() > 0) {
								arrayStringValue.append(resAccInfoData
										.getString(fieldLabel));
							} else {
								arrayStringValue.append(mResources
										.getString(R.string.lbl_not_avail));
							}
						}

					} else {
						arrayStringValue.append(mResources
								.getString(R.string.lbl_not_avail));

					}

					// The row label is the field's FieldName rather than its key. Both lists are
					// appended only after every JSON read for the field has succeeded, so they
					// stay the same length. An unrecognised FieldType leaves the buffer empty,
					// which the check below turns into not available.
					namesArray.add(fieldLabel);
					if (arrayStringValue.toString().length() > 0) {
						namesValueArray.add(arrayStringValue.toString());
					} else {
						namesValueArray.add(mResources
								.getString(R.string.lbl_not_avail));
					}
				}
			} catch (JSONException e) {
				Log.e("DEBUG", e.getMessage(), e);
				Toast.makeText(ResellerInfoActivity.this,
						e.toString() + "", Toast.LENGTH_SHORT).show();
			}

		}

		/*
		 * Set data to ListView
		 */
		try {
			// The adapter is rebuilt on every call, so a refresh replaces the displayed rows.
			adapter = new ResellerInfoAdapter(ResellerInfoActivity.this,
					namesArray, namesValueArray);
			mLvResellerAssistantInfo.setAdapter(adapter);

		} catch (Exception e) {
			Log.e("DEBUG", e.getMessage(), e);
			Toast.makeText(getBaseContext(), e.toString() + "",
					Toast.LENGTH_SHORT).show();

		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The print item is inflated only when the stored print flag is set; returning true still
		// lets the menu be displayed.
		if (mAppPreferences.getPrintFlag()) {
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.print_menu, menu);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Handle item selection
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			return true;
		case R.id.myacc_print:
			// Builds a fixed-width text receipt from the raw agent fields; unlike the screen list,
			// blank values are not replaced with not available.
			String message = "--------------------------------\n"
					+ "       "
					+ mResources.getString(R.string.lbl_reseller_name) + " "
					+ mResources.getString(R.string.lbl_info) + "\n"
					+ "--------------------------------\n"
					+ mResources.getString(R.string.lbl_phone) + "    : "
					+ agentInfo.getPhone1() + "\n\n"
					+ mResources.getString(R.string.lbl_name) + "      : "
					+ agentInfo.getFName() + " " + agentInfo.getLName()
					+ "\n\n" + mResources.getString(R.string.lbl_shop_name)
					+ " : " + agentInfo.getAccountName() + "\n\n"
					+ mResources.getString(R.string.lbl_id_proof_type)
					+ "  : " + agentInfo.getIDProofType() + "\n\n"
					+ mResources.getString(R.string.lbl_id_proof) + " : "
					+ agentInfo.getIDNumber() + "\n\n"
					+ mResources.getString(R.string.lbl_add1) + "   : "
					+ agentInfo.getAddress1() + "\n\n"
					+ mResources.getString(R.string.lbl_add2) + "   : "
					+ agentInfo.getAddress2() + "\n\n"
					+ mResources.getString(R.string.lbl_city) + "   : "
					+ agentInfo.getCity() + "\n\n"
					+ mResources.getString(R.string.lbl_zipcode) + "   : "
					+ agentInfo.getAreaZipCode() + "\n\n"
					+ mResources.getString(R.string.lbl_state) + "    : "
					+ agentInfo.getState() + "\n\n"
					+ mResources.getString(R.string.lbl_country) + "   : "
					+ agentInfo.getCountry() + "\n\n"
					+ mResources.getString(R.string.lbl_bill_temp) + "  : "
					+ agentInfo.getBillingTemplate() + "\n\n"
					+ mResources.getString(R.string.lbl_sales_exe) + " : "
					+ agentInfo.getSaleExecutive() + "\n\n"
					+ mResources.getString(R.string.lbl_email) + "     : "
					+ agentInfo.getEmail() + "\n\n";

			// The receipt text is handed to GetBTPairedDevices under the "message" extra.
			startActivity(new Intent(ResellerInfoActivity.this,
					GetBTPairedDevices.class).putExtra("message", message));

			return true;
		default:
			return super.onOptionsItemSelected(item);
		}

	}

	// To handle back action.
	@Override
	public void onBackPressed() {
		Log.i("DEBUG",
				"========================In on Back Pressede result");
		// Returns the current agent, which may have been updated by an edit, and the list with
		// result code 127.
		Intent resultIntent = new Intent();
		resultIntent.putExtra("AgentInfo", agentInfo);
		resultIntent.putExtra("SalesAsstList", mainAgentInfoList);
		if (ResellerInfoActivity.this.getParent() == null) {
			ResellerInfoActivity.this.setResult(127, resultIntent);
		} else {
			ResellerInfoActivity.this.getParent().setResult(127, resultIntent);
		}

		// Call super class's method
		super.onBackPressed();
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		/*
		 * Checking the result code. If it is '2', pass it on and finish this
		 * screen.
		 */
		if (resultCode == 2 && requestCode == 33) {
			if (this.getParent() == null) {
				this.setResult(2, data);
			} else {
				this.getParent().setResult(2, data);
			}

			finish();
		}
		// A result of 126 carries the edited agent and list; the screen is rebuilt from them. Any
		// failure is only logged, and the old data stays on screen.
		if (requestCode == 33 && resultCode == 126) {
			Log.i("DEBUG",
					"========================In on avtivity result");
			try {
				Bundle b = data.getExtras();
				agentInfo = (SearchSalesAgentEntity) b
						.getSerializable("AgentInfo");
				mainAgentInfoList = (ArrayList<SearchSalesAgentEntity>) b
						.getSerializable("SalesAsstList");
				mSetResellerInfo();
			} catch (Exception e) {
				Log.e("EXCEPTION", e.toString(), e);
			}

		}
	}

	/**
	 * Confirmation for deleting Sales Assistant or not
	 * 
	 */
	public class confirmation_layout extends Dialog implements
			android.view.View.OnClickListener {
		Context ctx;

		/**
		 * This constructor ignores the theme and sets no layout or listeners; only the
		 * one-argument constructor is used in this activity.
		 */
		public confirmation_layout(Context context, int theme) {
			super(context);
		}

		/**
		 * Inflates the confirmation layout into the activity's shared button fields, and onClick
		 * compares against those same fields to tell OK from Cancel.
		 */
		public confirmation_layout(Context context) {
			super(context);
			ctx = context;
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.confirmation_layout);
			tvConfirmationText = (TextView) findViewById(R.id.tvConfirmationText);
			btnOkConfirmation = (ImageButton) findViewById(R.id.btn_Ok_confirmation);
			btnCancelConfirmation = (ImageButton) findViewById(R.id.btn_Continue_confirmation);
			userInfoEntity = dh.getUserInfo();

			tvConfirmationText
					.setText(mResources
							.getString(R.string.msg_confirm_del_asst)
							+ "?");

			btnOkConfirmation.setOnClickListener(this);
			btnCancelConfirmation.setOnClickListener(this);

		}

		@Override
		public void onClick(View v) {
			/**
			 * Cancel/Continue button functionality
			 */

			if (v == btnOkConfirmation) {
				// The progress dialog is shown before the delete request starts, and the
				// confirmation dialog is dismissed right after the request is issued.
				MyApplication.showProgressDialog(ResellerInfoActivity.this);
				getdeleteSalesAgent = new GetDeleteSalesAgent(
						ResellerInfoActivity.this,
						agentInfo.getResellerAccountId());
				mDeleteSalesAgent();
				dismiss();

			} else if (v == btnCancelConfirmation) {
				dismiss();
			}

		}
	}
}
