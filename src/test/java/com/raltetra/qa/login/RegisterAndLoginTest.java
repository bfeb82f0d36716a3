/*
 * Registers a terminal from the login screen and logs in, in three variants: plain, with the HSM
 * preference set before registering, and with the HTTPS preference set before logging in. register
 * fills the registration form, waits for the terminal key dialog, fills that and waits for the
 * credentials toast. loginAndSellATopup logs in to the home screen and carries a Pinless top-up
 * through to its summary. Each test resets the backend and starts at the login screen, and the
 * preference flags are written through AppPreferences before the calls they are meant to change.
 */
package com.raltetra.qa.login;

import static com.raltetra.qa.TestSupport.idleFor;
import static com.raltetra.qa.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.Spinner;

import com.raltetra.qa.AppTestRunner;
import com.raltetra.qa.HomeSteps;
import com.raltetra.qa.R;
import com.raltetra.qa.TestSupport;
import com.raltetra.qa.activities.ButtonPayActivity;
import com.raltetra.qa.activities.LoginActivity;
import com.raltetra.qa.activities.MyApplication;
import com.raltetra.qa.activities.TopUpConfirm;
import com.raltetra.qa.activities.TopupActivity;
import com.raltetra.qa.activities.TopupSummaryScreen;
import com.raltetra.qa.managers.database.DatabaseManager;
import com.raltetra.qa.topup.RechargeSteps;
import com.raltetra.qa.utils.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

/**
 * A new terminal registers from the login screen, then its user logs in and the products are downloaded;
 * with HSM or HTTPS on, the calls go through that mode.
 */
@RunWith(AppTestRunner.class)
public class RegisterAndLoginTest {

	@Test
	public void aNewTerminalRegistersAndLogsInToTheHomeScreenWithItsProductsStored() throws Exception {
		TestSupport.resetBackend();
		LoginActivity login = TestSupport.startToLogin();
		// Registration runs first, on the same login screen that the login below then uses.
		register(login);

		TestSupport.submitLogin(login, TestSupport.USER, TestSupport.PASSWORD);
		ButtonPayActivity home = TestSupport.waitForStarted(login, ButtonPayActivity.class);
		// content_frame being shown is taken as the sign that the home screen has laid out its
		// content.
		assertTrue(home.findViewById(R.id.content_frame).isShown());
		DatabaseManager db = MyApplication.getDatabaseManagerInstance();
		// Each of these table names, read from string resources, must be reported by
		// checkTabelInfo once the login has downloaded the products.
		for (int table : new int[] { R.string.tbl_transaction_menu, R.string.tbl_TopUpProducts, R.string.tbl_VoucherProducts,
				R.string.tbl_BillPayProducts, R.string.tbl_WalletProducts, R.string.tbl_IRProducts }) {
			// The table name is the assertion message, so a failure names the table that was
			// missing.
			assertTrue(home.getString(table), db.checkTabelInfo(home.getString(table)));
		}
	}

	@Test
	public void withHsmOnTheTerminalRegistersOverTheKeyExchangeSocketAndSellsUnderTheHsmCipher() throws Exception {
		TestSupport.resetBackend();
		LoginActivity login = TestSupport.startToLogin();
		AppPreferences preferences = new AppPreferences(login);
		// The flag is set before register so the registration calls are made with HSM on.
		preferences.setHSM(true);   // as config.txt with "HSM": { "Enabled": true } sets it
		register(login);
		// Under HSM, registration stores a terminal request id beginning with TRQ; the id itself
		// is the failure message.
		assertTrue(preferences.getTerminalRequestID(), preferences.getTerminalRequestID().startsWith("TRQ"));
		// The stored key must be exactly the value the backend sends for this terminal, unchanged
		// by the app.
		assertEquals("UmFsdGV0cmFUZXJtS2V5MQ==", preferences.getEncryptionKey());   // in clear from the socket

		loginAndSellATopup(login);
	}

	@Test
	public void withHttpsOnTheDistributorLogsInAndSellsOverThePinnedCertificate() throws Exception {
		TestSupport.resetBackend();
		LoginActivity login = TestSupport.startToLogin();
		// HTTPS is set before any request of this test, so both the login and the sale go out with
		// it on; no registration step runs here.
		new AppPreferences(login).setHTTPS(true);   // as config.txt with "HTTPS": { "Enabled": true } sets it
		loginAndSellATopup(login);
	}

	/** The data file's user logs in and sells a 10.00 T-Mobile Pinless top-up through to its summary. */
	private static void loginAndSellATopup(LoginActivity login) throws Exception {
		TestSupport.submitLogin(login, TestSupport.USER, TestSupport.PASSWORD);
		ButtonPayActivity home = TestSupport.waitForStarted(login, ButtonPayActivity.class);
		// The tab is looked up by its label string, so this resource must match the title the home
		// screen shows.
		HomeSteps.openTab(home, home.getString(R.string.lbl_pinless));
		TopupActivity topup = RechargeSteps.openPinlessProduct(home, "T-Mobile Pinless");
		RechargeSteps.number(topup).setText("2125550143");
		// The amount spinner is set by matching the item text 10.00, which the confirm screen is
		// then expected to show as USD 10.0.
		HomeSteps.pick((Spinner) topup.findViewById(R.id.spAmount), "10.00");
		// payAndSummary pays from the confirm screen, checking that it shows USD 10.0, and returns
		// the started summary screen.
		TopupSummaryScreen summary = RechargeSteps.payAndSummary(home, topup, TopUpConfirm.class, "USD 10.0", TopupSummaryScreen.class);
		// The summary line joins the product name, the amount as picked and the number entered.
		assertEquals("T-Mobile Pinless 10.00 to 2125550143", TestSupport.text(summary, R.id.txtInfo));
	}

	/** "Register this device" on the login screen, then the terminal key dialog, until the credentials are stored. */
	private static void register(LoginActivity login) throws Exception {
		login.findViewById(R.id.txtRegister).performClick();
		// The registration form is filled in place on the login screen, by view id, before its OK
		// is pressed.
		type(login, R.id.etKYCInfo, "Dana Miller, passport P4455667");
		type(login, R.id.etPhoneNumber, "2125550100");
		type(login, R.id.etEmail, "dana.miller@demo.example");
		login.findViewById(R.id.btn_ok).performClick();
		// The key dialog appears only after the server answers, so each check idles 100 ms until
		// the terminal id field can be found.
		waitUntil("the terminal key dialog", () -> {
			idleFor(100);
			return login.findViewById(R.id.etTerminalID) != null;
		});

		type(login, R.id.etTerminalID, TestSupport.TERMINAL);
		type(login, R.id.etPwd, TestSupport.PASSWORD);
		type(login, R.id.etConfPwd, TestSupport.PASSWORD);
		type(login, R.id.etPIN, "1234");
		type(login, R.id.etConfPIN, "1234");
		login.findViewById(R.id.btn_ok).performClick();
		// The success text is read from the app's resources so the wait compares against the same
		// string the app shows.
		String added = login.getString(R.string.lbl_credential_added_successfully);
		waitUntil("the credentials stored", () -> added.equals(ShadowToast.getTextOfLatestToast()));
		// After the toast, the terminal id typed into the dialog must be the one stored in the
		// preferences.
		assertEquals(TestSupport.TERMINAL, new AppPreferences(login).getTerminalNumber());
	}

	/**
	 * Casts the found view to EditText, so id must name a text field present in the current
	 * layout.
	 */
	private static void type(LoginActivity login, int id, String text) {
		((EditText) login.findViewById(id)).setText(text);
	}
}
