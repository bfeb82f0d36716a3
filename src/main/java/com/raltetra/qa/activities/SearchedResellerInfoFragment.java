/*
 * Shows one searched reseller's details as label/value rows and lets the user mark it as a
 * favourite, open an edit screen, refresh it from the server, start a delete confirmation and
 * print it. onCreateView wires the views and click handlers, then calls mSetResellerInfo. That
 * method refills the label and value lists owned by the host TabResellerActvity and rebuilds the
 * adapter. The refresh path and the edit-result path both end in that same method. The fragment
 * reads agentInfo, mainAgentInfoList and fValue, so they must be set through the three-argument
 * constructor before the view is created. Favourite state is held in isFav and mirrored in the
 * database through dh.
 */
package com.raltetra.qa.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.raltetra.qa.R;
import com.raltetra.qa.adapters.ResellerInfoAdapter;
import com.raltetra.qa.entities.SearchResellerEntity;
import com.raltetra.qa.interfaces.GetResellerListListener;
import com.raltetra.qa.managers.database.DatabaseManager;
import com.raltetra.qa.utils.AppPreferences;
import com.raltetra.qa.utils.GetBTPairedDevices;
import com.raltetra.qa.utils.GetDeleteSalesAgent;
import com.raltetra.qa.utils.UpdateSearchedResellerInfo;
import com.raltetra.qa.utils.UtilityManager;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONObject;

public class SearchedResellerInfoFragment extends Fragment {
	private AppPreferences mAppPreferences;
	private Resources mResources;
	private ListView mLvResellerAssistantInfo;
	private String mNotAvail;

	JSONObject resInfoDataArray = new JSONObject();
	JSONObject resAccInfoDataArray = new JSONObject();
	private ImageView imgRefreshResellerInfo;
	/**
	 * Static, so every instance shares it; it holds the label array most recently loaded by
	 * mSetResellerInfo.
	 */
	private static String names[];

	private DatabaseManager dh = MyApplication.getDatabaseManagerInstance();

	Handler handler = new Handler();
	String currentTime = null;
	/**
	 * Starts from isAgentInFav when the view is built and flips on each click of the favourite
	 * button.
	 */
	boolean isFav;
	Dialog alert;
	private ResellerInfoAdapter adapter;
	ArrayList<SearchResellerEntity> mainAgentInfoList = new ArrayList<SearchResellerEntity>();

	SearchResellerEntity agentInfo;
	/**
	 * Only the value 10 shows the refresh icon; any other value, including the 0 left by the
	 * no-argument constructor, hides it.
	 */
	int fValue;

	Button btnOk;
	Dialog confirmationLayout;
	ImageButton btnOkConfirmation;
	ImageButton btnCancelConfirmation;
	TextView tvConfirmationText;

	/**
	 * Leaves agentInfo null and fValue at 0; onCreateView reads agentInfo, so callers are expected
	 * to use the three-argument constructor.
	 */
	public SearchedResellerInfoFragment() {

	}

	/**
	 * Keeps the caller's list reference, so removals made by deleteAsstFromList are seen by
	 * whoever passed the list in.
	 */
	public SearchedResellerInfoFragment(
			ArrayList<SearchResellerEntity> mainAgentInfoList,
			SearchResellerEntity agentInfo, int fValue) {
		super();
		this.mainAgentInfoList = mainAgentInfoList;
		this.agentInfo = agentInfo;
		this.fValue = fValue;
	}

	Button btnUpdate, chkBoxFav;
	TextView tveaderText, tvResellerAssistantNameHeader;

	@Override
	public void onPause() {
		// confirmationLayout stays null until a dialog is assigned to it, hence the null check
		// before the dismiss on pause.
		if(confirmationLayout != null){
			if (confirmationLayout.isShowing())
			{
				Log.i("DEBUG", "--------Dismiss Confirmation Dialog--------");
				confirmationLayout.dismiss();
			}
		}
		super.onPause();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this call the framework does not call onCreateOptionsMenu for this fragment.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.search_reseller_info, container,
				false);
		// The cast requires the host to be a TabResellerActvity; its names and values lists are
		// the backing store for every adapter built here.
		tabResellerActvity = ((TabResellerActvity) getActivity());
		mAppPreferences = new AppPreferences(getActivity());
		mResources = getResources();
		mNotAvail = mResources.getString(R.string.lbl_not_avail);
		mLvResellerAssistantInfo = (ListView) view
				.findViewById(R.id.lv_reseller_assistant_info);
		chkBoxFav = (Button) view.findViewById(R.id.checkBoxAddToFav);
		imgRefreshResellerInfo = (ImageView) view
				.findViewById(R.id.imgRefreshInfo);

		// Built from whatever the host lists hold at this point; mSetResellerInfo at the end of
		// this method clears them, refills them and installs a new adapter.
		adapter = new ResellerInfoAdapter(getActivity(),
				tabResellerActvity.getNamesArray(),
				tabResellerActvity.getNamesValueArray());
		mLvResellerAssistantInfo.setAdapter(adapter);
		tvResellerAssistantNameHeader = (TextView) view
				.findViewById(R.id.tvResellerAssistantNameHeader);

		if (fValue == 10)
			imgRefreshResellerInfo.setVisibility(View.VISIBLE);
		else
			imgRefreshResellerInfo.setVisibility(View.GONE);

		// Only the marked drawable is set here; the unmarked look comes from the layout.
		if (isAgentInFav()) {
			chkBoxFav.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.favourite_marked_big));
			isFav = true;
		}

		btnUpdate = (Button) view.findViewById(R.id.btnEdit);

		btnUpdate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UtilityManager.hideSoftKeyboard(getActivity().getBaseContext(), v);
				// Request code 33 is the one onActivityResult checks; the edit screen receives the
				// current agent and the whole result list.
				startActivityForResult(
						new Intent(getActivity().getBaseContext(),
								UpdateResellerInfoEditActivity.class)
								.putExtra("AgentInfo", agentInfo)
								.putExtra("ResellerList", mainAgentInfoList),
						33);

			}
		});

		chkBoxFav.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Database errors are only logged inside the helpers, so isFav and the icon toggle
				// even when the insert or delete threw.
				if (!isFav) {
					addToFav(agentInfo);
					isFav = true;
					chkBoxFav.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.favourite_marked_big));

				} else {
					removeFromFav(agentInfo);
					isFav = false;
					chkBoxFav
							.setBackgroundDrawable(getResources().getDrawable(
									R.drawable.favourite_unmarked_big));
				}

			}

			private void removeFromFav(SearchResellerEntity agentInfo) {
				try {
					dh.deleteResellerFromFav(agentInfo);
				} catch (Exception e) {
					Log.e("DEBUG", e.toString(), e);
				}

			}

			private void addToFav(SearchResellerEntity agentInfo) {
				try {
					// s is the value returned by insertToFav, used only for the log line.
					long s = dh.insertToFav(agentInfo);
					Log.i("DEBUG", "long:" + s);
				} catch (Exception e) {
					Log.e("DEBUG", e.toString(), e);

				}
			}
		});

		imgRefreshResellerInfo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyApplication.showProgressDialog(getActivity());
				// The helper is built from the current agent's phone, email and account name; it
				// has to exist before mSetUpdatedResellerInfo runs, since that method calls it.
				updateSearchedResellerInfo = new UpdateSearchedResellerInfo(
						getActivity(), agentInfo.getPhone(),
						agentInfo.getEmail(), agentInfo.getAccountName());
				mSetUpdatedResellerInfo();

			}
		});

		mSetResellerInfo(agentInfo);

		return view;
	}

	/**
	 * Any exception from the lookup yields false, so a database failure shows the agent as not a
	 * favourite.
	 */
	private boolean isAgentInFav() {

		try {
			boolean ret = dh.checkInFav(agentInfo);
			Log.i("DEBUG", "Returning" + ret);
			return ret;
		} catch (Exception e) {
			Log.e("DEBUG", e.toString(), e);

		}
		return false;
	}

	GetDeleteSalesAgent getdeleteSalesAgent;
	UpdateSearchedResellerInfo updateSearchedResellerInfo;

	private void mSetUpdatedResellerInfo() {
		GetResellerListListener listener = new GetResellerListListener() {

			@Override
			public void onResellerListener(Object response,
										   int transactionType) {
				// The response is cast unchecked to a reseller list. If the list is empty, the
				// blank entity made before the loop is what gets displayed.
				ArrayList<SearchResellerEntity> mResellerList = (ArrayList<SearchResellerEntity>) response;
				// The last entry of the returned list is shown
				SearchResellerEntity listItem = new SearchResellerEntity();
				for (int search_reseller_list_index = 0; search_reseller_list_index < mResellerList
						.size(); search_reseller_list_index++) {
					listItem = mResellerList.get(search_reseller_list_index);

				}
				mSetResellerInfo(listItem);
			}
		};

		updateSearchedResellerInfo.SearchReseller(listener);
	}

	/**
	 * Clears both host lists, reloads the labels from the resource array and appends 13 values.
	 * Their order is account name, ID proof type, ID number, full name, email, phone, status,
	 * address 1, address 2, city, country, state and zip. The adapter pairs labels and values by
	 * position, so this order must match the label array.
	 */
	private void mSetResellerInfo(SearchResellerEntity listItem) {
		tabResellerActvity.getNamesValueArray().clear();
		tabResellerActvity.getNamesArray().clear();
		names = mResources.getStringArray(R.array.reseller_info_label_array);
		Collections.addAll(tabResellerActvity.getNamesArray(), names);

		tvResellerAssistantNameHeader.setText(listItem.getfName());
		tabResellerActvity.getNamesValueArray().add(listItem.getAccountName());
		tabResellerActvity.getNamesValueArray().add(listItem.getIdProofType());
		tabResellerActvity.getNamesValueArray().add(listItem.getIdNumber());
		tabResellerActvity.getNamesValueArray().add(
				listItem.getfName() + " " + listItem.getlName());
		// Trimming only decides emptiness; the untrimmed value is what is added. For example, "  "
		// becomes the not-available text, while " a@b " is added as is. Only email, phone and
		// address 2 get this substitution.
		String email = listItem.getEmail().trim();
		if (email.length() > 0) {
			tabResellerActvity.getNamesValueArray().add(listItem.getEmail());
		} else {
			tabResellerActvity.getNamesValueArray().add(mNotAvail);
		}

		String number = listItem.getPhone().trim();
		if (number.length() > 0) {
			tabResellerActvity.getNamesValueArray().add(listItem.getPhone());
		} else {
			tabResellerActvity.getNamesValueArray().add(mNotAvail);
		}
		tabResellerActvity.getNamesValueArray().add(listItem.getStatus());
		tabResellerActvity.getNamesValueArray().add(listItem.getAddress1());
		String addr2 = listItem.getAddress2().trim();
		if (addr2.length() > 0) {
			tabResellerActvity.getNamesValueArray().add(listItem.getAddress2());
		} else {
			tabResellerActvity.getNamesValueArray().add(mNotAvail);
		}
		tabResellerActvity.getNamesValueArray().add(listItem.getCity());
		tabResellerActvity.getNamesValueArray().add(listItem.getCountry());
		tabResellerActvity.getNamesValueArray().add(listItem.getState());
		tabResellerActvity.getNamesValueArray().add(listItem.getAreaZipCode());
		try {
			// A new adapter replaces the old one on each call; any exception here is logged and
			// shown to the user as a toast.
			adapter = new ResellerInfoAdapter(getActivity(), tabResellerActvity.getNamesArray(),
					tabResellerActvity.getNamesValueArray());
			mLvResellerAssistantInfo.setAdapter(adapter);
		} catch (Exception e) {
			Log.e("DEBUG", e.getMessage(), e);
			Toast.makeText(getActivity().getBaseContext(), e.toString(),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Confirmation dialog for deleting the assistant. It writes its views into the fragment's own
	 * fields. The two-argument constructor ignores the theme and skips the layout setup, so its
	 * buttons stay unassigned.
	 */
	public class confirmation_layout extends Dialog implements View.OnClickListener {
		Context ctx;

		public confirmation_layout(Context context, int theme) {
			super(context);
		}

		public confirmation_layout(Context context) {
			super(context);
			ctx = context;
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.confirmation_layout);

			tvConfirmationText = (TextView) findViewById(R.id.tvConfirmationText);
			btnOkConfirmation = (ImageButton) findViewById(R.id.btn_Ok_confirmation);
			btnCancelConfirmation = (ImageButton) findViewById(R.id.btn_Continue_confirmation);
			tvConfirmationText.setText(mResources
					.getString(R.string.msg_confirm_del_asst) + "?");
			btnOkConfirmation.setOnClickListener(this);
			btnCancelConfirmation.setOnClickListener(this);

		}

		@Override
		public void onClick(View id) {
			// Compares view identity against the buttons assigned in the one-argument constructor.
			if (id == btnOkConfirmation) {
				MyApplication.showProgressDialog(getActivity());

				// Shows progress and builds GetDeleteSalesAgent from the current agent's reseller
				// account id, then dismisses the dialog.
				getdeleteSalesAgent = new GetDeleteSalesAgent(getActivity(),
						agentInfo.getResellerAccountId());
				dismiss();

			} else if (id == btnCancelConfirmation) {

				dismiss();
			}
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Preferences are read again each time the menu is built; the print menu appears only
		// while the print flag is true.
		mAppPreferences = new AppPreferences(getActivity());
		boolean flag = mAppPreferences.getPrintFlag();
		if (flag) {
			getActivity().getMenuInflater().inflate(R.menu.print_menu, menu);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int id = item.getItemId();
		if (id == R.id.myacc_print) {

			// Builds a fixed-width plain-text sheet from agentInfo directly, not from the value
			// list, so empty fields print blank instead of the not-available text. The sheet goes
			// to GetBTPairedDevices in the "message" extra.
			String st_value = "--------------------------------\n       ";
			st_value += mResources.getString(R.string.lbl_sales_assistant)
					+ " ";
			st_value += mResources.getString(R.string.lbl_info) + "\n";

			st_value += "--------------------------------\n";

			st_value += mResources.getString(R.string.lbl_phone) + "    : "
					+ agentInfo.getPhone() + "\n\n";
			st_value += mResources.getString(R.string.lbl_name) + "      : "
					+ agentInfo.getfName() + " " + agentInfo.getlName() + "\n\n";
			st_value += mResources.getString(R.string.lbl_shop_name)
					+ " : "
					+ agentInfo.getAccountName() + "\n\n";
			st_value += mResources.getString(R.string.lbl_id_proof_type)
					+ "  : " + agentInfo.getIdProofType() + "\n\n";
			st_value += mResources.getString(R.string.lbl_id_proof)
					+ " : " + agentInfo.getIdNumber() + "\n\n";
			st_value += mResources.getString(R.string.lbl_add1)
					+ "   : " + agentInfo.getAddress1() + "\n\n";
			st_value += mResources.getString(R.string.lbl_add2)
					+ "   : " + agentInfo.getAddress2() + "\n\n";
			st_value += mResources.getString(R.string.lbl_city)
					+ "   : " + agentInfo.getCity() + "\n\n";
			st_value += mResources.getString(R.string.lbl_zipcode)
					+ "   : " + agentInfo.getAreaZipCode() + "\n\n";
			st_value += mResources.getString(R.string.lbl_state)
					+ "    : " + agentInfo.getState() + "\n\n";
			st_value += mResources.getString(R.string.lbl_country)
					+ "   : " + agentInfo.getCountry() + "\n\n";
			st_value += mResources.getString(R.string.lbl_sales_exe)
					+ " : "
					+ agentInfo.getSaleExecutive() + "\n\n";
			st_value += mResources.getString(R.string.lbl_email)
					+ "     : " + agentInfo.getEmail() + "\n\n";

			Intent intent = new Intent(getActivity(),
					GetBTPairedDevices.class);
			intent.putExtra("message", st_value);
			startActivity(intent);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Removes only the first entry whose reseller account id matches. The break also ends the loop
	 * right after the removal, so later indices are never visited with shifted positions.
	 */
	private void deleteAsstFromList() {
		for (int i = 0; i < mainAgentInfoList.size(); i++) {

			if (agentInfo.getResellerAccountId()
					.equals(mainAgentInfoList.get(i).getResellerAccountId())) {
				mainAgentInfoList.remove(i);
				break;
			}
		}
	}

	private TabResellerActvity tabResellerActvity;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 2 from the edit screen is passed to the parent activity when this one is
		// nested, otherwise to this activity, and then the screen closes.
		if (resultCode == 2 && requestCode == 33) {
			if (getActivity().getParent() == null) {
				getActivity().setResult(2, data);
			} else {
				getActivity().getParent().setResult(2, data);

			}
			getActivity().finish();
		}

		// Result code 127 carries the edited entity under "AgentInfo". It replaces agentInfo, and
		// the redisplay is posted to the handler so it runs after this callback returns.
		if (resultCode == 127 && requestCode == 33) {
			Log.i("DEBUG", "========================In on activity result");
			agentInfo = (SearchResellerEntity) data.getExtras().getSerializable(
					"AgentInfo");
			if (agentInfo != null) {
				handler.post(new Runnable() {

					@Override
					public void run() {
						mSetResellerInfo(agentInfo);
					}
				});

			}
		}
	}
}
