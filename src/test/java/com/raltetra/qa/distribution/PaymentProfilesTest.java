/*
 * Works the distributor's card and ACH payment profiles through their list screens. The ACH screen
 * is handled by the same helpers as a ProfilesListActivity. Each step waits for the panel that the
 * server's reply brings up: the list (lv_profiles), the create form (ll_create_profile) whose
 * fields carry the gateway's parameter names as tags, or the details (ll_profile_detail). A
 * payment is checked through its confirmation and result dialogs, the balance in cents, and the
 * screen finishing with RESULT_OK.
 */
package com.raltetra.qa.distribution;

import static com.raltetra.qa.HomeSteps.openFromDrawer;
import static com.raltetra.qa.HomeSteps.rows;
import static com.raltetra.qa.TestSupport.balance;
import static com.raltetra.qa.distribution.DistributionSteps.dialogWith;
import static com.raltetra.qa.distribution.DistributionSteps.errors;
import static com.raltetra.qa.distribution.DistributionSteps.text;
import static com.raltetra.qa.distribution.DistributionSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.raltetra.qa.AppTestRunner;
import com.raltetra.qa.LoggedInToHome;
import com.raltetra.qa.R;
import com.raltetra.qa.TestSupport;
import com.raltetra.qa.activities.ACHProfilesListActivity;
import com.raltetra.qa.activities.ProfilesListActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

/**
 * The distributor's web payment profiles from the drawer's Web Payment group: card profiles
 * (ProfilesListActivity) and ACH bank accounts (ACHProfilesListActivity) listed, created from the
 * fields the gateway sends, paid with (authorised, credited to the balance, captured) and deleted.
 */
@RunWith(AppTestRunner.class)
public class PaymentProfilesTest extends LoggedInToHome {

	@Test
	public void aProfileCreatedFromTheServersFieldsShowsInTheListAndPays() throws Exception {
		ProfilesListActivity screen = openFromDrawer(home, R.string.lbl_nav_web_payment, R.string.lbl_creditcard,
				ProfilesListActivity.class);
		// The seed data holds one card profile.
		assertEquals(Arrays.asList("Business Visa"), profiles(screen));

		screen.findViewById(R.id.btnCreateProfile).performClick();
		// The form's fields are built from the server's reply, so fill waits for the form to show.
		TestSupport.waitUntil("the profile fields", () -> screen.findViewById(R.id.ll_create_profile).isShown());
		type(screen, R.id.etProfileName, "Travel Card");
		fill(screen, "FirstName", "Dana", "LastName", "Miller", "Address", "12 Market Street", "City", "New York",
				"Zip", "10001", "CardNumber", "4111111111111111", "ExpiryDate", "11/30");
		screen.findViewById(R.id.btnSaveProfile).performClick();
		// The list reloads after the save, and the wait ends once it holds two entries.
		TestSupport.waitUntil("the list again", () -> profiles(screen).size() == 2);
		assertEquals(Arrays.asList("Business Visa", "Travel Card"), profiles(screen));

		Map<String, String> details = open(screen, "Travel Card");
		// The details show the card number masked, keeping only the last four digits.
		assertEquals("XXXX1111", details.get("CardNumber"));
		type(screen, R.id.etAmount, "25");
		screen.findViewById(R.id.btnPay).performClick();
		Dialog confirm = dialogWith(R.id.btn_yes);
		// The amount of 25 is shown with two decimals.
		assertEquals("Do you want to pay 25.00 USD with the profile Travel Card?", text(confirm, R.id.txtMsg));
		confirm.findViewById(R.id.btn_yes).performClick();

		Dialog answer = dialogWith(R.id.btn_Print);
		assertEquals(home.getString(R.string.lbl_payment_made_successfully), text(answer, R.id.dialog_header));
		assertTrue(text(answer, R.id.txtMsg).startsWith("Amount : USD 25.00\nReference : PAY"));
		// Before the capture, the 25.00 payment is credited as 2500 cents.
		assertEquals(250000 + 2500, balance(screen));
		answer.findViewById(R.id.btn_ok).performClick();
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
	}

	@Test
	public void aDeleteRemovesTheProfileFromTheList() throws Exception {
		ProfilesListActivity screen = openFromDrawer(home, R.string.lbl_nav_web_payment, R.string.lbl_creditcard,
				ProfilesListActivity.class);
		open(screen, "Business Visa");

		screen.findViewById(R.id.btnDeleteProfile).performClick();
		Dialog confirm = dialogWith(R.id.btn_yes);
		assertEquals("Do you want to delete the profile Business Visa?", text(confirm, R.id.txtMsg));
		confirm.findViewById(R.id.btn_yes).performClick();
		TestSupport.waitUntil("the delete", () -> home.getString(R.string.msg_profile_deleted).equals(ShadowToast.getTextOfLatestToast()));

		TestSupport.waitUntil("the list again", () -> screen.findViewById(R.id.ll_profile_list).isShown()
				&& screen.findViewById(R.id.tv_no_profiles).getVisibility() == View.VISIBLE);
		// The only profile is gone, so the list is empty and the empty message is shown.
		assertEquals(new ArrayList<String>(), profiles(screen));
	}

	@Test
	public void theAchScreenListsBankAccountsAndChecksTheGatewaysFieldRules() throws Exception {
		ACHProfilesListActivity screen = openFromDrawer(home, R.string.lbl_nav_web_payment, R.string.lbl_pay_via_ach,
				ACHProfilesListActivity.class);
		// The seed data holds one bank account.
		assertEquals(Arrays.asList("Business Checking"), profiles(screen));

		screen.findViewById(R.id.btnCreateProfile).performClick();
		TestSupport.waitUntil("the profile fields", () -> screen.findViewById(R.id.ll_create_profile).isShown());
		// No profile name is typed, and the routing number has 5 digits.
		fill(screen, "FirstName", "Dana", "LastName", "Miller", "AccountNumber", "123456789", "RoutingNumber", "02100");
		screen.findViewById(R.id.btnSaveProfile).performClick();

		// Both errors are listed in this order: the name first, then the routing number's
		// 9-character minimum.
		assertEquals(Arrays.asList(home.getString(R.string.msg_enter_profile_name),
				"Minimum 9 characters required in RoutingNumber"), errors(screen));
		// The refused form stays open.
		assertTrue(screen.findViewById(R.id.ll_create_profile).isShown());
	}

	/** The profile names the list shows. */
	private static List<String> profiles(ProfilesListActivity screen) throws Exception {
		ListView list = (ListView) screen.findViewById(R.id.lv_profiles);
		// The adapter is set only once the server answers.
		TestSupport.waitUntil("the profiles", () -> list.getAdapter() != null);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			// Names come from each item's string form.
			names.add(String.valueOf(list.getItemAtPosition(i)));
		}
		return names;
	}

	/** Taps the profile in the list; the details it shows, once shown. */
	private static Map<String, String> open(ProfilesListActivity screen, String name) throws Exception {
		ListView list = (ListView) screen.findViewById(R.id.lv_profiles);
		// performItemClick takes a null view here, and the position is the name's index in the
		// list.
		list.performItemClick(null, profiles(screen).indexOf(name), 0);
		TestSupport.waitUntil("the profile", () -> screen.findViewById(R.id.ll_profile_detail).isShown());
		// Each detail row pairs a field name (tvName) with its value (tvValue).
		return rows((ListView) screen.findViewById(R.id.lv_profile_info), R.id.tvName, R.id.tvValue);
	}

	/** Types the values into the profile fields the gateway's parameters made (field name, value, ...). */
	private static void fill(ProfilesListActivity screen, String... namesAndValues) {
		LinearLayout fields = (LinearLayout) screen.findViewById(R.id.ll_profile_fields);
		// Reads the arguments in pairs, and each name is used as the field's view tag.
		for (int i = 0; i < namesAndValues.length; i += 2) {
			((EditText) fields.findViewWithTag(namesAndValues[i])).setText(namesAndValues[i + 1]);
		}
	}
}
