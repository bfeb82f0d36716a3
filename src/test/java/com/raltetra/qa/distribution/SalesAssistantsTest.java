/*
 * Drives the sales assistant screens as a logged-in user: creating assistants, searching for them
 * by phone, and working with one assistant through its tabs or through ResellerInfoActivity.
 * Whether an assistant has a separate wallet decides which screen a list click opens, so create
 * takes that choice and open is generic over the activity class. Credits and debits go through
 * addBalance, which selects the transaction type by its label text before
 * DistributionSteps.transfer fills in the amount. Each result is checked on both sides: the
 * distributor through TestSupport.balance, and the assistant through the balance column of a new
 * search. Like the reseller tests, each step waits on a toast, a finishing screen or a started
 * activity.
 */
package com.raltetra.qa.distribution;

import static com.raltetra.qa.HomeSteps.openFromDrawer;
import static com.raltetra.qa.HomeSteps.rowOf;
import static com.raltetra.qa.HomeSteps.rows;
import static com.raltetra.qa.TestSupport.balance;
import static com.raltetra.qa.distribution.DistributionSteps.dialogWith;
import static com.raltetra.qa.distribution.DistributionSteps.errors;
import static com.raltetra.qa.distribution.DistributionSteps.pickServices;
import static com.raltetra.qa.distribution.DistributionSteps.replyWithoutServices;
import static com.raltetra.qa.distribution.DistributionSteps.rotated;
import static com.raltetra.qa.distribution.DistributionSteps.text;
import static com.raltetra.qa.distribution.DistributionSteps.transfer;
import static com.raltetra.qa.distribution.DistributionSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;

import androidx.viewpager.widget.ViewPager;

import com.raltetra.qa.AppTestRunner;
import com.raltetra.qa.HomeSteps;
import com.raltetra.qa.LoggedInToHome;
import com.raltetra.qa.R;
import com.raltetra.qa.TestSupport;
import com.raltetra.qa.activities.ManageSalesAgent;
import com.raltetra.qa.activities.NewSalesAgentActivity;
import com.raltetra.qa.activities.ResellerInfoActivity;
import com.raltetra.qa.activities.ResellerInfoEditActivity;
import com.raltetra.qa.activities.SalesAgentListActivity;
import com.raltetra.qa.activities.TabAssistant;
import com.raltetra.qa.entities.SearchSalesAgentEntity;
import com.raltetra.qa.managers.reseller.ResellerParseManager;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

/**
 * Sales assistants from the home screen's drawer: a new assistant in NewSalesAgentActivity's steps,
 * the search in ManageSalesAgent and its list, and one assistant's tabs (TabAssistant: details with
 * edit and delete, add balance) or, without a separate wallet, ResellerInfoActivity.
 */
@RunWith(AppTestRunner.class)
public class SalesAssistantsTest extends LoggedInToHome {

	/**
	 * Creates one assistant with a separate wallet and one without, then finds both and opens the
	 * first in its tabs.
	 */
	@Test
	public void twoAssistantsCreatedFromTheDrawerAreFoundBySearch() throws Exception {
		create("Nina", "Park", "2125550177", true);
		create("Omar", "Reed", "2125550178", false);

		// The prefix "2125550" matches all four numbers; the existing assistants come first, then
		// the new ones in creation order.
		SalesAgentListActivity list = search("2125550");
		Map<String, String> found = rows(list(list), R.id.tv_AccountName, R.id.tv_balance);
		assertEquals(Arrays.asList("Tom Baker", "Amy Lee", "Nina Park", "Omar Reed"), Arrays.asList(found.keySet().toArray()));
		assertEquals("USD 0.00", found.get("Nina Park"));

		// with a separate wallet the assistant opens in its tabs, with what was entered
		TabAssistant nina = open(list, "Nina Park", TabAssistant.class);
		// The info list is read from the activity without switching pages, because the details
		// page is the one showing after open.
		Map<String, String> info = rows((ListView) nina.findViewById(R.id.lv_reseller_assistant_info), R.id.txtname, R.id.txtvalue);
		assertEquals("nina.park@demo.example", info.get("Email"));
		assertEquals("Pinless Topup", info.get("Services"));
		assertEquals("yes", info.get("Separate Wallet"));
		// The nickname was built from the phone's last two digits: 2125550177 gives "Counter 77".
		assertEquals("Counter 77", info.get("Nickname"));
	}

	@Test
	public void aCreditMovesTheAmountFromTheDistributorToTheAssistant() throws Exception {
		// Credits 19.99 to Tom Baker and checks the distributor's balance and the assistant's
		// listed balance.
		TabAssistant tom = open(search("2125550133"), "Tom Baker", TabAssistant.class);

		Dialog summary = addBalance(tom, R.string.lbl_credit, "19.99");   // 1999 cents, not 1998

		assertEquals("19.99 USD credited successfully", text(summary, R.id.tvSummaryText));
		// The distributor gives up the 1999 credited: 250000 - 1999 = 248001.
		assertEquals(250000 - 1999, balance(tom));
		// Tom's listed balance rises from 20.00 to 39.99.
		assertEquals("USD 39.99", rows(list(search("2125550133")), R.id.tv_AccountName, R.id.tv_balance).get("Tom Baker"));
	}

	@Test
	public void afterARotationTheTabsStillShowTheAssistantAndCredit() throws Exception {
		TabAssistant tom = rotated(open(search("2125550133"), "Tom Baker", TabAssistant.class));

		// After the rotation, page 0 is selected again before the info list is read.
		pager(tom).setCurrentItem(0);
		TestSupport.idleFor(100);
		assertEquals("tom.baker@demo.example", rows((ListView) tom.findViewById(R.id.lv_reseller_assistant_info), R.id.txtname, R.id.txtvalue).get("Email"));
		Dialog summary = addBalance(tom, R.string.lbl_credit, "19.99");
		assertEquals("19.99 USD credited successfully", text(summary, R.id.tvSummaryText));
		assertEquals(250000 - 1999, balance(tom));
	}

	/**
	 * Debits 5 from Tom Baker, then tries a debit larger than what he has left.
	 */
	@Test
	public void aDebitBringsBalanceBackAndMoreThanTheAssistantHoldsIsRefused() throws Exception {
		TabAssistant tom = open(search("2125550133"), "Tom Baker", TabAssistant.class);

		Dialog summary = addBalance(tom, R.string.lbl_debit, "5");
		// "5" is shown as "5.00", and the debit returns 500 to the distributor.
		assertEquals("5.00 USD debited successfully", text(summary, R.id.tvSummaryText));
		summary.findViewById(R.id.btn_Ok_Summary).performClick();
		assertEquals(250000 + 500, balance(tom));

		// 100 is more than the 15.00 left after the debit (20.00 - 5.00), so the server refuses
		// it.
		addBalance(tom, R.string.lbl_debit, "100");
		// String.valueOf turns a missing toast into "null", so the wait does not throw before the
		// reply arrives.
		TestSupport.waitUntil("the refusal", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Insufficient balance"));
		assertEquals(250000 + 500, balance(tom));
		assertEquals("USD 15.00", rows(list(search("2125550133")), R.id.tv_AccountName, R.id.tv_balance).get("Tom Baker"));
	}

	@Test
	public void aSearchReplyWithoutServicesStillListsItsAssistant() throws Exception {
		// These keys are one assistant's fields, including SeperateWallet as spelled here, with no
		// services field among them.
		String reply = replyWithoutServices("AccountName", "Balance", "ResellerID", "ResellerAccountID", "ResellerLevel", "IDProofType",
				"IDNumber", "ResellerCategory", "BillingTemplate", "SaleExecutive", "MatrixProfile", "FName", "LName", "Phone", "Email",
				"AreaZipCode", "Address1", "Address2", "City", "SeperateWallet", "Country", "State", "MaxLevel", "TreeNodeLevel",
				"TreeLevel", "TreeNodeName", "status", "TreeManager", "ResellerAccountInfo");

		List<SearchSalesAgentEntity> found = ResellerParseManager.parseSearchSalesAgentInfo(reply, null)
				.getResellerInfoEntity().getmLSalesAgentEntities();
		assertEquals(1, found.size());
		// With no services in the reply, the services string is empty rather than null.
		assertEquals("", found.get(0).getServiceString());
	}

	@Test
	public void anEditIsStoredAndShownOnTheDetailsTab() throws Exception {
		TabAssistant tom = open(search("2125550133"), "Tom Baker", TabAssistant.class);
		pager(tom).setCurrentItem(0);
		// Edit sits on the details fragment, index 0 of the fragment list.
		tom.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.btnEdit).performClick();
		ResellerInfoEditActivity edit = HomeSteps.startedForResult(tom, ResellerInfoEditActivity.class);

		type(edit, R.id.etLastName, "Baxter");
		edit.findViewById(R.id.btnNext_GeneralInfo).performClick();
		// From general info the form goes to the tree-manager step, which shows the tagged fields
		// of the assistant-info step.
		edit.findViewById(R.id.btnNext_treeManagerInfo).performClick();
		EditText nickname = (EditText) edit.findViewById(R.id.ll_reseller_assistant_info).findViewWithTag("Nickname");
		// The field opens pre-filled with Tom's stored nickname.
		assertEquals("Front desk", nickname.getText().toString());
		nickname.setText("Back office");
		edit.findViewById(R.id.btnNext_resAccInfo).performClick();
		// Delivers the edit screen's result to the tabs screen, which shows the toast and redraws
		// its info list.
		HomeSteps.returnResult(edit, tom);

		assertEquals(home.getString(R.string.msg_asssiatant_update_succ), ShadowToast.getTextOfLatestToast());
		ListView info = (ListView) tom.findViewById(R.id.lv_reseller_assistant_info);
		// The owner name joins first and last name, so the new last name gives "Tom Baxter".
		assertEquals("Tom Baxter", rows(info, R.id.txtname, R.id.txtvalue).get("Owner Name"));
		assertEquals("Back office", rows(info, R.id.txtname, R.id.txtvalue).get("Nickname"));
		// A new search proves the new name was stored on the server.
		assertTrue(rows(list(search("2125550133")), R.id.tv_AccountName, R.id.tv_balance).containsKey("Tom Baxter"));
	}

	@Test
	public void aDeleteRemovesTheAssistantFromTheList() throws Exception {
		SalesAgentListActivity list = search("2125550");
		// without a separate wallet the assistant opens in ResellerInfoActivity
		list(list).performItemClick(null, rowOf(list(list), R.id.tv_AccountName, "Amy Lee"), 0);
		// Amy Lee has no separate wallet, so the click starts ResellerInfoActivity for a result
		// instead of the tabs.
		ResellerInfoActivity amy = HomeSteps.startedForResult(list, ResellerInfoActivity.class);

		amy.findViewById(R.id.btnDelete).performClick();
		// dialogWith returns the open dialog that holds the confirmation's OK button.
		Dialog confirm = dialogWith(R.id.btn_Ok_confirmation);
		// The confirmation text is the message resource with "?" added.
		assertEquals(home.getString(R.string.msg_confirm_del_asst) + "?", text(confirm, R.id.tvConfirmationText));
		confirm.findViewById(R.id.btn_Ok_confirmation).performClick();
		// The deletion reaches the list through the returned result, which must drop Amy's row
		// without a new search.
		HomeSteps.returnResult(amy, list);

		assertEquals(Arrays.asList("Tom Baker"), Arrays.asList(rows(list(list), R.id.tv_AccountName, R.id.tv_balance).keySet().toArray()));
		// A new search does not find her either; rowOf gives -1 for a missing name.
		assertEquals(-1, rowOf(list(search("2125550")), R.id.tv_AccountName, "Amy Lee"));
	}

	@Test
	public void theScreensRefuseMissingEntriesAndSendNothing() throws Exception {
		// The first name is left empty on purpose so that only that refusal appears.
		NewSalesAgentActivity screen = openFromDrawer(home, R.string.lbl_sales_assistant, R.string.lbl_new_sales_assist,
				NewSalesAgentActivity.class);
		type(screen, R.id.etIdNumber, "X1234567");
		type(screen, R.id.etLastName, "Park");
		type(screen, R.id.etPhone1, "2125550177");
		type(screen, R.id.etEmail, "nina.park@demo.example");
		screen.findViewById(R.id.btnNext_GeneralInfo).performClick();
		assertEquals(Arrays.asList(home.getString(R.string.msg_enter_fname)), errors(screen));
		assertTrue(screen.findViewById(R.id.ll_generalInfo).isShown());

		screen.onBackPressed();   // closes the error panel
		type(screen, R.id.etFirstName, "Nina");
		screen.findViewById(R.id.btnNext_GeneralInfo).performClick();
		// Next on the tree-manager step with no service picked must be refused.
		screen.findViewById(R.id.btnNext_treeManagerInfo).performClick();   // no service picked
		assertEquals(Arrays.asList(home.getString(R.string.msg_select_one_service)), errors(screen));
		// The account step must not be shown, so nothing has been sent.
		assertFalse(screen.findViewById(R.id.ll_resAccInfo).isShown());

		// the search wants a phone number or an e-mail address
		ManageSalesAgent manage = openFromDrawer(home, R.string.lbl_sales_assistant, R.string.lbl_manage_sales_assist,
				ManageSalesAgent.class);
		// Searching with the field empty is refused before any request.
		manage.findViewById(R.id.btnSearchAgent).performClick();
		assertEquals(Arrays.asList(home.getString(R.string.msg_enter_phone_or_email)), errors(manage));

		type(manage, R.id.etSearchAgent, "2125550177");
		manage.findViewById(R.id.btnSearchAgent).performClick();
		// No assistant with this number exists in this test, so the server's reply is the
		// no-record toast.
		TestSupport.waitUntil("the search", () -> home.getString(R.string.msg_no_record).equals(ShadowToast.getTextOfLatestToast()));
		// No list screen is started for a search that found nothing.
		assertTrue(TestSupport.lastStarted(manage, SalesAgentListActivity.class) == null);
	}

	/** A new assistant through the steps of NewSalesAgentActivity, opened from the drawer. */
	private void create(String first, String last, String phone, boolean separateWallet) throws Exception {
		NewSalesAgentActivity screen = openFromDrawer(home, R.string.lbl_sales_assistant, R.string.lbl_new_sales_assist,
				NewSalesAgentActivity.class);
		type(screen, R.id.etIdNumber, "X" + phone.substring(3));
		type(screen, R.id.etFirstName, first);
		type(screen, R.id.etLastName, last);
		type(screen, R.id.etPhone1, phone);
		type(screen, R.id.etEmail, first.toLowerCase() + "." + last.toLowerCase() + "@demo.example");
		screen.findViewById(R.id.btnNext_GeneralInfo).performClick();
		pickServices(screen, "Pinless Topup");
		((RadioButton) screen.findViewById(separateWallet ? R.id.rbWalletYes : R.id.rbWalletNo)).performClick();
		screen.findViewById(R.id.btnNext_treeManagerInfo).performClick();
		((EditText) screen.findViewById(R.id.ll_reseller_assistant_info).findViewWithTag("Nickname")).setText("Counter " + phone.substring(8));
		screen.findViewById(R.id.btnNext_resAccInfo).performClick();
		TestSupport.waitUntil("the new assistant", screen::isFinishing);
		assertEquals(home.getString(R.string.msg_sales_assistant_creat_succ), ShadowToast.getTextOfLatestToast());
	}

	/** The drawer's assistant search by phone, and the list it opens. */
	private SalesAgentListActivity search(String phone) throws Exception {
		ManageSalesAgent manage = openFromDrawer(home, R.string.lbl_sales_assistant, R.string.lbl_manage_sales_assist,
				ManageSalesAgent.class);
		type(manage, R.id.etSearchAgent, phone);
		manage.findViewById(R.id.btnSearchAgent).performClick();
		return TestSupport.waitForStarted(manage, SalesAgentListActivity.class);
	}

	private static ListView list(SalesAgentListActivity list) {
		return (ListView) list.findViewById(R.id.list_Agent);
	}

	/**
	 * Opens an assistant by account name in whichever screen the caller expects, then waits 100 ms
	 * for its views to settle.
	 */
	private static <T extends Activity> T open(SalesAgentListActivity list, String name, Class<T> screen) throws Exception {
		list(list).performItemClick(null, rowOf(list(list), R.id.tv_AccountName, name), 0);
		T opened = TestSupport.waitForStarted(list, screen);
		TestSupport.idleFor(100);
		return opened;
	}

	private static ViewPager pager(TabAssistant tab) {
		return (ViewPager) tab.findViewById(R.id.viewpager);
	}

	/**
	 * The add balance tab: transaction type, amount and PIN, OK and the confirmation's OK; returns
	 * the summary dialog once the transfer is answered (or the confirmation when it is refused).
	 */
	private static Dialog addBalance(TabAssistant tab, int type, String amount) throws Exception {
		// Page 1 is the add balance tab; the wait lets its fragment appear before the fragment
		// list is read.
		pager(tab).setCurrentItem(1);
		TestSupport.idleFor(100);
		View page = tab.getSupportFragmentManager().getFragments().get(1).getView();
		Spinner types = (Spinner) page.findViewById(R.id.spTransType);
		// Selects the entry whose text equals the resource label; if no entry matches, the current
		// selection stays as it is.
		for (int i = 0; i < types.getCount(); i++) {
			if (tab.getString(type).equals(types.getItemAtPosition(i))) {
				types.setSelection(i);
			}
		}
		return transfer(page, amount);
	}
}
