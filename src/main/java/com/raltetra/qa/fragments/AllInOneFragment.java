/*
 * Lets the user type a phone number and pick one of up to four recharge options. Which options
 * appear is decided from product sections in the local database. A tap on an option checks that
 * the number is non-empty, shows a progress dialog and asks GetReportForAllInOne for a report on
 * that number. Its listener dismisses the dialog and chooses the next activity by whether the
 * report came back with rows. The phone field is read again at each step, and every follow-up
 * screen is started through the host activity's startActivityForResult, so results arrive at that
 * activity rather than here.
 */
package com.raltetra.qa.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.raltetra.qa.R;
import com.raltetra.qa.activities.AllInOnePinlessQuickRechargeActivity;
import com.raltetra.qa.activities.IntTopupProductSelectionActivity;
import com.raltetra.qa.activities.InternationalTopUpAllInOneActivity;
import com.raltetra.qa.activities.MyApplication;
import com.raltetra.qa.activities.PinlessAllInOneActivity;
import com.raltetra.qa.activities.PinlessProductSelectionActivity;
import com.raltetra.qa.activities.USWirelessPINProductSelectionActivity;
import com.raltetra.qa.activities.USWirelessPinAllInOneActivity;
import com.raltetra.qa.activities.USWirelessRechargeAllInOneActivity;
import com.raltetra.qa.activities.UsWirelessRecProductSelectionActivity;
import com.raltetra.qa.adapters.AllInOneListAdapter;
import com.raltetra.qa.entities.DstGetReportDetailForAllInOne;
import com.raltetra.qa.entities.Products;
import com.raltetra.qa.interfaces.GetReportForAllInOneListener;
import com.raltetra.qa.managers.database.DatabaseManager;
import com.raltetra.qa.utils.AppPreferences;
import com.raltetra.qa.utils.GetReportForAllInOne;
import com.raltetra.qa.utils.UtilityManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AllInOneFragment extends BaseFragment
{
	private View rootView;
	private EditText etPhoneNumber;
	private ListView lvperatorList;
	private AllInOneListAdapter listAdapter;
	/**
	 * Option labels shown in the list. createOptionList fills this list in place before the
	 * adapter is built, and the click handler matches taps against these same label strings.
	 */
	private List<String> productList = new ArrayList<String>();
	private AppPreferences mAppPreferences;
	/**
	 * Taken from the application-wide instance when the fragment object is constructed, before any
	 * lifecycle call.
	 */
	private DatabaseManager dh = MyApplication.getDatabaseManagerInstance();
	/**
	 * One field per option; each tap on the same option replaces the previous request object.
	 */
	private GetReportForAllInOne getReportForPinless, getReportForIntTopup,
			getReportForWirelessPin, getReportForUsWirelessRec;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Must run first because BaseFragment sets the activity reference there; getmActivity() is
		// null until then.
		super.onCreate(savedInstanceState);
		super.getmActivity().userTracker(
				getmActivity().getString(R.string.ga_all_in_one),
				getmActivity().getString(R.string.ga_allinone_fragment),
				getmActivity().getString(R.string.ga_allinone_fragment), null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		setHasOptionsMenu(true);
		// init runs only after inflation because it looks up its views in rootView.
		rootView = inflater.inflate(R.layout.fragment_all_in_one, container,
				false);
		init();
		Log.d("DEBUG", "onCreateView");
		Log.d("TAG", "onCreateView");
		return rootView;
	}

	private void init()
	{
		// Runs before the adapter is created so the list already holds the options when it is
		// first shown.
		createOptionList();
		mAppPreferences = new AppPreferences(getmActivity());
		etPhoneNumber = (EditText) rootView.findViewById(R.id.etPhoneNumber);
		InputFilter[] filterArray = new InputFilter[1];
		// Caps the field at 10 characters; longer typed or pasted text is cut to 10 by the filter.
		filterArray[0] = new InputFilter.LengthFilter(10);
		etPhoneNumber.setFilters(filterArray);
		lvperatorList = (ListView) rootView.findViewById(R.id.lvAllInOne);
		listAdapter = new AllInOneListAdapter(getmActivity(), productList,
				false);
		lvperatorList.setAdapter(listAdapter);
		lvperatorList
				.setOnItemClickListener(new AdapterView.OnItemClickListener()
				{
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int position, long arg3)
					{
						subOnItemClickListenerMethod(arg0, arg1, position, arg3);
					}
				});
	}

	private void subOnItemClickListenerMethod(AdapterView<?> arg0, View arg1,
			int position, long arg3)
	{
		// The keyboard is hidden on every tap, even when the tapped text matches no option and
		// nothing else happens.
		UtilityManager.hideSoftKeyboard(getmActivity(), arg1);
		// Dispatch compares the tapped item's text with the localized labels. Each branch follows
		// the same order: validate, build the request, show the dialog, then call getReport, so
		// the dialog is already up even if the listener fires at once.
		if (arg0.getItemAtPosition(position).toString()
				.equals(getmActivity().getString(R.string.lbl_pinless)))
		{
			if (validateInput())
			{
				// The fourth argument "1" is the same section value createOptionList checks for
				// before showing this option.
				getReportForPinless = new GetReportForAllInOne(getmActivity(),
						0, "06", "1", mAppPreferences.getResellerAccountID(),
						etPhoneNumber.getText().toString());
				GetReportForAllInOneListener listener = new GetReportForAllInOneListener()
				{
					@Override
					public void onReportListener(
							List<DstGetReportDetailForAllInOne> data,
							String message, int statusCode)
					{
						MyApplication.dismissProgressDialog();
						onReportForPinlessListenerImplemtation(data,
								statusCode, message);
						Log.i("", message);
					}
				};
				MyApplication.showProgressDialog(getmActivity());
				getReportForPinless.getReport(listener);
			}
		}
		else if (arg0.getItemAtPosition(position)
				.toString()
				.equals(getmActivity().getString(
						R.string.lbl_international_topup)))
		{
			if (validateInput())
			{
				// International top-up and US wireless recharge both pass "2" and use the
				// seven-argument constructor; they differ only in the last argument, 0 here and 1
				// for US wireless recharge.
				getReportForIntTopup = new GetReportForAllInOne(getmActivity(),
						0, "06", "2", mAppPreferences.getResellerAccountID(),
						etPhoneNumber.getText().toString(), 0);
				GetReportForAllInOneListener listener = new GetReportForAllInOneListener()
				{
					@Override
					public void onReportListener(
							List<DstGetReportDetailForAllInOne> data,
							String message, int statusCode)
					{
						MyApplication.dismissProgressDialog();
						onReportForIntTopUpListenerImplemtation(data,
								statusCode, message);
						Log.i("", message);
					}
				};
				MyApplication.showProgressDialog(getmActivity());
				getReportForIntTopup.getReport(listener);
			}
		}
		else if (arg0.getItemAtPosition(position)
				.toString()
				.equals(getmActivity().getString(
						R.string.lbl_us_wireless_recharge)))
		{
			if (validateInput())
			{
				getReportForUsWirelessRec = new GetReportForAllInOne(
						getmActivity(), 0, "06", "2",
						mAppPreferences.getResellerAccountID(), etPhoneNumber
								.getText().toString(), 1);
				GetReportForAllInOneListener listener = new GetReportForAllInOneListener()
				{
					@Override
					public void onReportListener(
							List<DstGetReportDetailForAllInOne> data,
							String message, int statusCode)
					{
						MyApplication.dismissProgressDialog();
						// Unlike the pinless and international branches, the status code and
						// message are not passed on; only the returned rows choose the next
						// screen.
						onReportForUsWirelessRecListenerImplemtation(data);
						Log.i("", message);
					}
				};
				MyApplication.showProgressDialog(getmActivity());
				getReportForUsWirelessRec.getReport(listener);
			}
		}
		else if (arg0.getItemAtPosition(position).toString()
				.equals(getmActivity().getString(R.string.lbl_wireless_pin)))
		{
			if (validateInput())
			{
				// "32" is the value createOptionList looks for among voucher sections before
				// showing this option.
				getReportForWirelessPin = new GetReportForAllInOne(
						getmActivity(), 0, "06", "32",
						mAppPreferences.getResellerAccountID(), etPhoneNumber
								.getText().toString());
				GetReportForAllInOneListener listener = new GetReportForAllInOneListener()
				{
					@Override
					public void onReportListener(
							List<DstGetReportDetailForAllInOne> data,
							String message, int statusCode)
					{
						MyApplication.dismissProgressDialog();
						onReportForWirelessPinListenerImplemtation(data);
						Log.i("", message);
					}
				};
				MyApplication.showProgressDialog(getmActivity());
				getReportForWirelessPin.getReport(listener);
			}
		}
	}

	/**
	 * When rows come back they go to PinlessAllInOneActivity with the number. The cast to
	 * ArrayList selects putExtra's Serializable overload, which List alone does not match. A null
	 * or empty result falls through to the product-count routing in gotoNextScreen.
	 */
	private void onReportForPinlessListenerImplemtation(
			List<DstGetReportDetailForAllInOne> data, int statusCode,
			String message)
	{
		if (data != null && data.size() > 0)
			getmActivity().startActivityForResult(
					new Intent(getmActivity(), PinlessAllInOneActivity.class)
							.putExtra("searchedNumber",
									etPhoneNumber.getText().toString())
							.putExtra(
									"data",
									(ArrayList<DstGetReportDetailForAllInOne>) data),
					888);
		else
			gotoNextScreen(true);
	}

	/**
	 * Routes by the number of top-up products other than free-dollar ones. A count of 1 opens
	 * quick recharge, and a count of 3 opens product selection. A count of 0 opens the free-dollar
	 * screen only if the free-dollar list is non-null and non-empty; otherwise a no-products
	 * message is shown.
	 */
	private void gotoNextScreen(boolean AllInOneFlow)
	{
		int noOfTopupPro = dh.getTopUpProCountExceptFreeDollar("1", "2");
		List<Products> freeDollarProductList = dh.getFreeDollarTopUpPro("2");
		if (noOfTopupPro == 1)
			moveToNewScreenForQuickRecharge(AllInOneFlow);
		else if (noOfTopupPro > 1)
			moveToProductSelectionScreen(AllInOneFlow);
		else if (noOfTopupPro == 0 && freeDollarProductList != null
				&& freeDollarProductList.size() > 0)
			moveToNewScreenForFreeDollar();
		else
			MyApplication.showMsg(
					getmActivity().getString(R.string.msg_no_pro_available),
					getmActivity());
	}

	/**
	 * Opens the product list with free-dollar products shown and passes the AllInOne flag through
	 * unchanged.
	 */
	private void moveToProductSelectionScreen(boolean AllInOne)
	{
		getmActivity()
				.startActivityForResult(
						new Intent(getmActivity(),
								PinlessProductSelectionActivity.class)
								.putExtra(
										"showFreeDollar",
										true)
								.putExtra(
										"searchedNumber",
										etPhoneNumber.getText().toString())
								.putExtra("AllInOne", AllInOne)
								.putExtra(
										"modulename",
										getmActivity()
												.getString(
														R.string.title_activity_pinless_all_in_one)),
						888);
	}

	private void moveToNewScreenForQuickRecharge(boolean AllInOne)
	{
		String productJson;
		List<Products> productList = new ArrayList<Products>();
		// Runs two queries and feeds the first result into the second. The first product of the
		// second list becomes the recharge product.
		List<Products> productListWithoutFreedollar = dh
				.getTopupProductsExceptFreeDollar("1", "1", null, "2");
		List<Products> prodList = dh.getTopupProductsExceptFreeDollar("1", "0",
				productListWithoutFreedollar, "2");
		if (prodList != null && prodList.size() > 0)
			productJson = UtilityManager.getJsonForProduct(prodList.get(0));
		else
		{
			// With no product to send, the user gets a message and no screen opens.
			MyApplication.showMsg(getmActivity().getString(
					R.string.msg_no_pro_available), getmActivity());
			return;
		}

		getmActivity()
				.startActivityForResult(
						new Intent(getmActivity(),
								AllInOnePinlessQuickRechargeActivity.class)
								.putExtra("modulename",
										getmActivity()
												.getString(
														R.string.title_activity_pinless_all_in_one))
								.putExtra(
										"showFreeDollar",
										true)
								.putExtra(
										"searchedNumber",
										etPhoneNumber.getText().toString())
								.putExtra("AllInOne", AllInOne)
								.putExtra("productJson",
										productJson),
						888);
	}

	/**
	 * Opens the same quick-recharge screen with an empty product JSON and AllInOne set to false.
	 * It is reached only when there are no regular top-up products but free-dollar ones exist.
	 */
	private void moveToNewScreenForFreeDollar()
	{
		getmActivity()
				.startActivityForResult(
						new Intent(getmActivity(),
								AllInOnePinlessQuickRechargeActivity.class)
								.putExtra("modulename",
										getmActivity()
												.getString(
														R.string.title_activity_pinless_all_in_one))
								.putExtra(
										"showFreeDollar",
										true)
								.putExtra(
										"searchedNumber",
										etPhoneNumber.getText().toString())
								.putExtra("AllInOne", false)
								.putExtra("productJson",
										""),
						888);
	}

	/**
	 * Rows present open the international all-in-one screen with them. Otherwise the international
	 * product selection opens with AllInOne true and its module title.
	 */
	private void onReportForIntTopUpListenerImplemtation(
			List<DstGetReportDetailForAllInOne> data, int statusCode,
			String message)
	{
		if (data != null && data.size() > 0)
			getmActivity().startActivityForResult(
					new Intent(getmActivity(),
							InternationalTopUpAllInOneActivity.class).putExtra(
							"searchedNumber", etPhoneNumber.getText()
									.toString()).putExtra(
							"data",
							(ArrayList<DstGetReportDetailForAllInOne>) data),
					888);
		else
			getmActivity().startActivityForResult(
					new Intent(getmActivity(),
							IntTopupProductSelectionActivity.class).putExtra(
							"searchedNumber",
							etPhoneNumber.getText().toString()).putExtra(
							"AllInOne", true).putExtra(
							"modulename",
							getmActivity().getString(
									R.string.title_activity_int_topup_all_in_one)),
					888);
	}

	/**
	 * Same choice as the international flow, but with the US wireless recharge screens and module
	 * title.
	 */
	private void onReportForUsWirelessRecListenerImplemtation(
			List<DstGetReportDetailForAllInOne> data)
	{
		if (data != null && data.size() > 0)
			getmActivity().startActivityForResult(
					new Intent(getmActivity(),
							USWirelessRechargeAllInOneActivity.class)
							.putExtra("searchedNumber",
									etPhoneNumber.getText().toString())
							.putExtra(
									"data",
									(ArrayList<DstGetReportDetailForAllInOne>) data),
					888);
		else
			getmActivity().startActivityForResult(
					new Intent(getmActivity(),
							UsWirelessRecProductSelectionActivity.class)
							.putExtra("searchedNumber",
									etPhoneNumber.getText().toString())
							.putExtra("AllInOne", true)
							.putExtra(
									"modulename",
									getmActivity()
											.getString(
													R.string.title_activity_us_wireless_all_in_one)),
					888);
	}

	/**
	 * Both branches use request code 777 instead of the 888 used by the other flows here, so the
	 * host activity receives these results under a separate code.
	 */
	private void onReportForWirelessPinListenerImplemtation(
			List<DstGetReportDetailForAllInOne> data)
	{
		if (data != null && data.size() > 0)
			getmActivity().startActivityForResult(
					new Intent(getmActivity(),
							USWirelessPinAllInOneActivity.class).putExtra(
							"searchedNumber", etPhoneNumber.getText()
									.toString()).putExtra(
							"data",
							(ArrayList<DstGetReportDetailForAllInOne>) data),
					777);
		else
			getmActivity().startActivityForResult(
					new Intent(getmActivity(),
							USWirelessPINProductSelectionActivity.class)
							.putExtra("searchedNumber",
									etPhoneNumber.getText().toString())
							.putExtra("AllInOne", true), 777);
	}

	/**
	 * Clears first so repeated calls do not duplicate entries. Options are added in a fixed order.
	 * For example, top-up section values "1" and "2" with both country checks true, and no "32"
	 * among voucher sections, give pinless, international top-up and US wireless recharge.
	 */
	private void createOptionList()
	{
		productList.clear();
		Map<String, String> sectionListForTopupPro = dh
				.getSectionsForProduct(false, getmActivity().getResources()
						.getString(R.string.tbl_TopUpProducts));

		Map<String, String> sectionListForVoucherPro = dh
				.getSectionsForProduct(false, getmActivity().getResources()
						.getString(R.string.tbl_VoucherProducts));
		if (sectionListForTopupPro.containsValue("1"))
			productList.add(getmActivity().getString(R.string.lbl_pinless));
		// Both "2"-based options are decided separately, so either, both or neither may appear
		// depending on the two country checks.
		if (sectionListForTopupPro.containsValue("2")
				&& dh.checkForCountryNOTinTopup(getmActivity().getResources()
						.getString(R.string.tbl_TopUpProducts)))
			productList.add(getmActivity().getString(
					R.string.lbl_international_topup));
		if (sectionListForTopupPro.containsValue("2")
				&& dh.checkForCountryinTopup(getmActivity().getResources()
						.getString(R.string.tbl_TopUpProducts)))
			productList.add(getmActivity().getString(
					R.string.lbl_us_wireless_recharge));
		if (sectionListForVoucherPro.containsValue("32"))
			productList.add(getmActivity().getString(R.string.lbl_wireless_pin));
	}

	private boolean validateInput()
	{
		// Only emptiness is checked, so with the length filter any text of 1 to 10 characters
		// passes.
		if (etPhoneNumber.getText().toString().length() == 0)
		{
			MyApplication.showMsg(
					getmActivity().getString(R.string.msg_enter_phone_number),
					getmActivity());
			return false;
		}
		else
			return true;
	}
}
