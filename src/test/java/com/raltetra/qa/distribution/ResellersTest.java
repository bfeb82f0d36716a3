/*
 * Drives the reseller screens as a logged-in user, opening each screen from the home drawer and
 * waiting on a toast, a started activity or a spinner count before asserting anything. The helpers
 * build on each other: search fills a fresh ManageAgentActivity and returns the list it starts,
 * open clicks a row by account name and returns the tabs screen, and page selects a ViewPager page
 * and returns that fragment's view. The details, edit and addBalance helpers all go through page.
 * A new reseller is created by newReseller, generalInfo and contactInfo, then the reseller-info
 * and account steps, and the helper waits for the screen to finish. Balances are checked twice:
 * through TestSupport.balance and through the balance column of a new search.
 */
package com.raltetra.qa.distribution;

import static com.raltetra.qa.HomeSteps.openFromDrawer;
import static com.raltetra.qa.HomeSteps.rowOf;
import static com.raltetra.qa.HomeSteps.rows;
import static com.raltetra.qa.TestSupport.balance;
import static com.raltetra.qa.distribution.DistributionSteps.errors;
import static com.raltetra.qa.distribution.DistributionSteps.replyWithoutServices;
import static com.raltetra.qa.distribution.DistributionSteps.rotated;
import static com.raltetra.qa.distribution.DistributionSteps.text;
import static com.raltetra.qa.distribution.DistributionSteps.transfer;
import static com.raltetra.qa.distribution.DistributionSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.raltetra.qa.AppTestRunner;
import com.raltetra.qa.HomeSteps;
import com.raltetra.qa.LoggedInToHome;
import com.raltetra.qa.R;
import com.raltetra.qa.TestSupport;
import com.raltetra.qa.activities.ActivityNewReseller;
import com.raltetra.qa.activities.ManageAgentActivity;
import com.raltetra.qa.activities.MyApplication;
import com.raltetra.qa.activities.SearchResellerListActivity;
import com.raltetra.qa.activities.SettingsActivity;
import com.raltetra.qa.activities.TabResellerActvity;
import com.raltetra.qa.activities.UpdateResellerInfoEditActivity;
import com.raltetra.qa.entities.CategoryListEntity;
import com.raltetra.qa.entities.SearchResellerEntity;
import com.raltetra.qa.managers.reseller.ResellerParseManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

/**
 * Sub-resellers from the home screen's drawer: a new reseller in ActivityNewReseller's steps, the
 * search in ManageAgentActivity and its list, one reseller's tabs (TabResellerActvity: details with
 * edit, add balance, summary), and the lookup lists the settings screen updates
 * (UpdateResellerCategories).
 */
@RunWith(AppTestRunner.class)
public class ResellersTest extends LoggedInToHome {

	/**
	 * Creates two resellers, then checks that one search by phone lists them after the two
	 * existing ones, and that a search by shop name finds one and opens its details.
	 */
	@Test
	public void twoResellersCreatedFromTheDrawerAreFoundBySearch() throws Exception {
		// create asserts the creation toast itself, so a refused creation fails here and not later
		// at the search.
		create("Mint Market", "Rosa", "Diaz", "2125550188");
		// an accented name goes through the request encryption as it is typed
		create("Café Sol", "José", "Wu", "2125550189");

		// The assertion compares key order, so it passes only if rows keeps the list's order: the
		// two existing resellers first, then the new ones in creation order.
		Map<String, String> found = rows(list(search("21255501", "")), R.id.tv_AccountName, R.id.tv_balance);
		assertEquals(Arrays.asList("Luis Ortega", "Priya Shah", "Rosa Diaz", "José Wu"), Arrays.asList(found.keySet().toArray()));
		// A reseller just created holds nothing, shown as "USD 0.00".
		assertEquals("USD 0.00", found.get("José Wu"));

		// With the phone field empty and "Mint" as shop name, only Rosa Diaz's shop is listed.
		SearchResellerListActivity byShop = search("", "Mint");
		assertEquals(Arrays.asList("Rosa Diaz"), Arrays.asList(rows(list(byShop), R.id.tv_AccountName, R.id.tv_balance).keySet().toArray()));
		Map<String, String> info = details(open(byShop, "Rosa Diaz"));
		assertEquals("Mint Market", info.get("Account Name"));
		assertEquals("California", info.get("State"));
		assertEquals("rosa@demo.example", info.get("Email"));
	}

	@Test
	public void anEditIsStoredAndShownOnTheDetailsTab() throws Exception {
		// Edits Luis Ortega, changing text fields, a yes/no radio and a shop-type option, then
		// checks the values on the open tabs and again after a new search.
		TabResellerActvity luis = open(search("2125550111", ""), "Luis Ortega");
		UpdateResellerInfoEditActivity edit = edit(luis);
		// The stored record starts on "no", so finding "yes" after reopening proves the change was
		// stored.
		assertTrue(((RadioButton) edit.findViewById(R.id.radioNoButton)).isChecked());
		type(edit, R.id.etCity, "Jersey City");
		type(edit, R.id.etAdd2, "Unit 5");
		((RadioButton) edit.findViewById(R.id.radioYesButton)).performClick();
		shopType(edit, "3").performClick();   // the drop-down field, shown as radio buttons
		// Every step's Next is clicked in the order the screen shows them; the success toast is
		// only checked after the last one.
		for (int step : new int[] {R.id.btnNext_GeneralInfo, R.id.btnNext_ContactInfo, R.id.btnNext_resellerInfo,
				R.id.btnNext_resAccInfo, R.id.btnNext_treeManagerInfo}) {
			edit.findViewById(step).performClick();
		}
		// Hands the edit screen's result to the tabs screen, which shows the toast and the new
		// City value.
		HomeSteps.returnResult(edit, luis);

		assertEquals(home.getString(R.string.msg_reseller_update_succ), ShadowToast.getTextOfLatestToast());
		assertEquals("Jersey City", details(luis).get("City"));
		// found again with the stored values
		TabResellerActvity again = open(search("2125550111", ""), "Luis Ortega");
		assertEquals("Unit 5", details(again).get("Address 2"));
		UpdateResellerInfoEditActivity reopened = edit(again);
		assertTrue(((RadioButton) reopened.findViewById(R.id.radioYesButton)).isChecked());
		assertTrue(shopType(reopened, "3").isChecked());
	}

	/**
	 * Finds the group tagged "ShopType" inside ll_resellerinfo, then the option in it tagged with
	 * the key, for example "3".
	 */
	private static RadioButton shopType(UpdateResellerInfoEditActivity edit, String key) {
		return (RadioButton) edit.findViewById(R.id.ll_resellerinfo).findViewWithTag("ShopType").findViewWithTag(key);
	}

	@Test
	public void theCategoryUpdateReplacesTheStoredLookupLists() throws Exception {
		// The stale "Platinum" row must be gone afterwards, which shows that the update replaces
		// the stored list and does not add to it.
		MyApplication.getDatabaseManagerInstance().insertCategoryID("9", "Platinum");   // a stale list
		SettingsActivity settings = openFromDrawer(home, R.string.lbl_settings, null, SettingsActivity.class);

		settings.findViewById(R.id.ll_update_category).performClick();
		// Reads the database only after the success toast, because the update finishes
		// asynchronously.
		TestSupport.waitUntil("the update", () -> home.getString(R.string.msg_reseller_cat_added_success)
				.equals(ShadowToast.getTextOfLatestToast()));

		List<String> stored = new ArrayList<String>();
		for (CategoryListEntity category : MyApplication.getDatabaseManagerInstance().getCategoryList()) {
			stored.add(category.getResellerCategoryName());
		}
		// The order is checked as well as the names.
		assertEquals(Arrays.asList("Gold", "Silver", "Bronze"), stored);
		ActivityNewReseller screen = openFromDrawer(home, R.string.lbl_nav_reseller, R.string.lbl_new_reseller,
				ActivityNewReseller.class);
		Spinner categories = (Spinner) screen.findViewById(R.id.sp_catID);
		// Four entries are the three stored categories plus one more entry ahead of them, so
		// "Bronze", stored third, sits at position 3.
		assertEquals(4, categories.getCount());
		assertEquals("Bronze", categories.getItemAtPosition(3));
	}

	@Test
	public void aTransferMovesTheAmountAsBothBalancesShow() throws Exception {
		// found is kept so that the back step at the end can return a result to this list.
		SearchResellerListActivity found = search("2125550111", "");
		TabResellerActvity luis = open(found, "Luis Ortega");

		Dialog summary = addBalance(luis, "19.99");   // 1999 cents, not 1998
		assertEquals("19.99 USD transferred successfully to 2125550111 number", text(summary, R.id.tvSummaryText));
		summary.findViewById(R.id.btn_Ok_Summary).performClick();
		// The distributor side drops by exactly 1999: 250000 - 1999 = 248001.
		assertEquals(250000 - 1999, balance(luis));
		// A new search shows the reseller's side: 169.99 is 150.00 before the transfer plus 19.99.
		assertEquals("USD 169.99", rows(list(search("2125550111", "")), R.id.tv_AccountName, R.id.tv_balance).get("Luis Ortega"));

		// more than the distributor holds is refused by the server, and nothing moves
		addBalance(luis, "5000");
		// String.valueOf turns a missing toast into "null", so startsWith does not throw while the
		// reply is still pending.
		TestSupport.waitUntil("the refusal", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Insufficient balance"));
		// Both balances are unchanged after the refusal, on the distributor side and in the list.
		assertEquals(250000 - 1999, balance(luis));
		assertEquals("USD 169.99", rows(list(search("2125550111", "")), R.id.tv_AccountName, R.id.tv_balance).get("Luis Ortega"));
		// back on the list the tabs were opened from
		luis.onBackPressed();
		// Back press, then the tabs' result is delivered to the list, which must redraw its row
		// with the new balance.
		HomeSteps.returnResult(luis, found);
		// The first row is Luis Ortega, the only reseller the search by his number listed.
		assertEquals("USD 169.99", ((TextView) list(found).getChildAt(0).findViewById(R.id.tv_balance)).getText().toString());
	}

	@Test
	public void afterARotationTheTabsStillShowTheResellerAndTransfer() throws Exception {
		// rotated returns the recreated activity, so every later lookup uses the new instance.
		TabResellerActvity luis = rotated(open(search("2125550111", ""), "Luis Ortega"));

		// The details still belong to Luis, whose account name is "Corner Store".
		assertEquals("Corner Store", details(luis).get("Account Name"));
		Dialog summary = addBalance(luis, "19.99");
		assertEquals("19.99 USD transferred successfully to 2125550111 number", text(summary, R.id.tvSummaryText));
		assertEquals(250000 - 1999, balance(luis));
	}

	@Test
	public void aSearchReplyWithoutServicesStillListsItsReseller() throws Exception {
		// These keys are the fields of one reseller in the reply, and none of them is a services
		// field; parsing must still produce the reseller.
		String reply = replyWithoutServices("AccountName", "Balance", "ResellerID", "ResellerAccountID", "ResellerLevel", "IDProofType",
				"IDNumber", "ResellerCategory", "BillingTemplate", "SaleExecutive", "MatrixProfile", "FName", "LName", "Phone", "Email",
				"AreaZipCode", "Address1", "Address2", "City", "Country", "State", "MaxLevel", "ResellerWebPayment", "TreeNodeLevel",
				"TreeLevel", "TreeNodeName", "status", "TreeManager", "ResellerAccountInfo", "ResellerInfo");

		List<SearchResellerEntity> found = ResellerParseManager.parseSearchResellerInfo(reply, null)
				.getResellerInfoEntity().getmSearchResellerEntities();
		assertEquals(1, found.size());
		// With no services in the reply, the services string is empty rather than null.
		assertEquals("", found.get(0).getAllowServicesString());
	}

	@Test
	public void theNewResellerStepsRefuseMissingEntries() throws Exception {
		// Checks two steps of the new-reseller form: an empty shop name on the first step, then
		// the unselected "Select" entry for ID proof on the second.
		ActivityNewReseller screen = newReseller();
		generalInfo(screen, "");
		screen.findViewById(R.id.btnNext_GeneralInfo).performClick();
		assertEquals(Arrays.asList(home.getString(R.string.msg_enter_reseller)), errors(screen));
		// The step stays on general info after the refusal.
		assertTrue(screen.findViewById(R.id.ll_generalInfo).isShown());

		screen.onBackPressed();   // closes the error panel
		type(screen, R.id.etResName, "Mint Market");
		screen.findViewById(R.id.btnNext_GeneralInfo).performClick();
		contactInfo(screen, "Rosa", "Diaz", "2125550188");
		((Spinner) screen.findViewById(R.id.sp_idProof)).setSelection(0);   // "Select"
		screen.findViewById(R.id.btnNext_ContactInfo).performClick();
		assertEquals(Arrays.asList(home.getString(R.string.msg_select_idprooftype)), errors(screen));
		// The contact step stays shown after the refusal.
		assertTrue(screen.findViewById(R.id.ll_primaryInfo).isShown());
	}

	/**
	 * Opens the new-reseller screen, then waits until the state spinner holds more than one entry,
	 * meaning the server's states have arrived and generalInfo's index 3 exists.
	 */
	private ActivityNewReseller newReseller() throws Exception {
		ActivityNewReseller screen = openFromDrawer(home, R.string.lbl_nav_reseller, R.string.lbl_new_reseller,
				ActivityNewReseller.class);
		// the states of the preselected country come from the server
		TestSupport.waitUntil("the states", () -> ((Spinner) screen.findViewById(R.id.sp_stateID)).getCount() > 1);
		return screen;
	}

	/**
	 * Fixed choices: category index 1, state index 3 and a Buffalo address; the shop name is
	 * passed in so a test can leave it empty.
	 */
	private static void generalInfo(ActivityNewReseller screen, String shop) {
		type(screen, R.id.etResName, shop);
		((Spinner) screen.findViewById(R.id.sp_catID)).setSelection(1);
		type(screen, R.id.etAdd1, "9 Elm Street");
		((Spinner) screen.findViewById(R.id.sp_stateID)).setSelection(3);
		type(screen, R.id.etCity, "Buffalo");
		type(screen, R.id.etZipCode, "14201");
	}

	private static void contactInfo(ActivityNewReseller screen, String first, String last, String phone) {
		((Spinner) screen.findViewById(R.id.sp_idProof)).setSelection(1);
		type(screen, R.id.etIdNumber, "P" + phone.substring(3));
		type(screen, R.id.etFirstName, first);
		type(screen, R.id.etLastName, last);
		type(screen, R.id.etEmail, first.toLowerCase() + "@demo.example");
		type(screen, R.id.etPhone1, phone);
	}

	/** A new reseller through the steps of ActivityNewReseller, opened from the drawer. */
	private void create(String shop, String first, String last, String phone) throws Exception {
		ActivityNewReseller screen = newReseller();
		generalInfo(screen, shop);
		screen.findViewById(R.id.btnNext_GeneralInfo).performClick();
		contactInfo(screen, first, last, phone);
		screen.findViewById(R.id.btnNext_ContactInfo).performClick();
		((EditText) screen.findViewById(R.id.ll_resellerinfo).findViewWithTag("ShopName")).setText(shop);
		screen.findViewById(R.id.btnNext_resellerInfo).performClick();
		screen.findViewById(R.id.btnNext_resAccInfo).performClick();
		// The screen finishes only after the server accepts the reseller; the toast is then
		// checked.
		TestSupport.waitUntil("the new reseller", screen::isFinishing);
		assertEquals(home.getString(R.string.msg_reseller_creat_succ), ShadowToast.getTextOfLatestToast());
	}

	/** The drawer's reseller search by phone and shop name, and the list it opens. */
	private SearchResellerListActivity search(String phone, String shop) throws Exception {
		ManageAgentActivity manage = openFromDrawer(home, R.string.lbl_nav_reseller, R.string.lbl_manage_reseller,
				ManageAgentActivity.class);
		type(manage, R.id.etSearchAgent, phone);
		type(manage, R.id.etShopName, shop);
		manage.findViewById(R.id.btnSearchAgent).performClick();
		return TestSupport.waitForStarted(manage, SearchResellerListActivity.class);
	}

	private static ListView list(SearchResellerListActivity list) {
		return (ListView) list.findViewById(R.id.list_Agent);
	}

	/**
	 * Clicks the row whose account name matches, passing a null view, then waits 100 ms so the
	 * tabs' fragments exist before callers use them.
	 */
	private static TabResellerActvity open(SearchResellerListActivity list, String name) throws Exception {
		list(list).performItemClick(null, rowOf(list(list), R.id.tv_AccountName, name), 0);
		TabResellerActvity opened = TestSupport.waitForStarted(list, TabResellerActvity.class);
		TestSupport.idleFor(100);
		return opened;
	}

	/**
	 * Waits 100 ms, then reads page 0's name/value list into a map, for example "City" to "Jersey
	 * City".
	 */
	private static Map<String, String> details(TabResellerActvity tab) {
		TestSupport.idleFor(100);
		return rows((ListView) page(tab, 0).findViewById(R.id.lv_reseller_assistant_info), R.id.txtname, R.id.txtvalue);
	}

	/**
	 * Selects the page and waits for it to settle, then uses the fragment list index as the page
	 * position.
	 */
	private static View page(TabResellerActvity tab, int position) {
		((ViewPager) tab.findViewById(R.id.viewpager)).setCurrentItem(position);
		TestSupport.idleFor(100);
		return tab.getSupportFragmentManager().getFragments().get(position).getView();
	}

	/** The details tab's edit, once the edit screen has the states of the reseller's country. */
	private static UpdateResellerInfoEditActivity edit(TabResellerActvity tab) throws Exception {
		page(tab, 0).findViewById(R.id.btnEdit).performClick();
		UpdateResellerInfoEditActivity edit = HomeSteps.startedForResult(tab, UpdateResellerInfoEditActivity.class);
		TestSupport.waitUntil("the states", () -> ((Spinner) edit.findViewById(R.id.sp_stateID)).getCount() > 1);
		return edit;
	}

	/** The add balance tab: amount and PIN, OK and the confirmation's OK, until the transfer is answered. */
	private static Dialog addBalance(TabResellerActvity tab, String amount) throws Exception {
		// Page 1 is the add balance tab; transfer fills it and returns the summary dialog.
		return transfer(page(tab, 1), amount);
	}
}
