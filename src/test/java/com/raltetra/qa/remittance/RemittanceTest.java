/*
 * Runs remittance through the app screens from a logged-in home screen: each test sends a
 * transfer, uses its ten-digit token to open the pay-out, asks the server for a one-time code,
 * reads that code from the backend's message log and pays out. Screens started for result are
 * driven by hand: each one's result is handed back to the screen that started it, innermost first,
 * before the next screen is waited for. The helpers split the flow into steps so a test can stop
 * at any of them, for instance to feed a wrong code or a used token.
 */
package com.raltetra.qa.remittance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.raltetra.qa.AppTestRunner;
import com.raltetra.qa.HomeSteps;
import com.raltetra.qa.LoggedInToHome;
import com.raltetra.qa.R;
import com.raltetra.qa.TestSupport;
import com.raltetra.qa.activities.IRRemitINConfirm;
import com.raltetra.qa.activities.IRRemitINSummaryScreen;
import com.raltetra.qa.activities.IRRemitIOUTSummaryScreen;
import com.raltetra.qa.activities.IRRemitInActivity;
import com.raltetra.qa.activities.IRRemitOutActivity;
import com.raltetra.qa.activities.IRRemitOutDetailConfirmationScreen;
import com.raltetra.qa.utils.AppPreferences;
import com.raltetra.qa.utils.GetBTPairedDevices;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * International remittance from the home screen's remittance tab: a transfer to Mexico sent
 * (exchange details, receiver's fields, confirm, summary with the token), then paid out with that
 * token (its details, a one-time code sent to the receiver, the pay-out, summary). data.json: REM-MX-IN
 * at 18.70 MXN per USD with a 5.00 fee, paid out at 18.50.
 */
@RunWith(AppTestRunner.class)
public class RemittanceTest extends LoggedInToHome {

	@Before
	public void toRemittanceTab() throws Exception {
		// The print flag is set before any sale, since receipt relies on Print starting the
		// printer screen.
		new AppPreferences(home).setPrintFlag(true);
		HomeSteps.openTab(home, "International Remittance");
	}

	@Test
	public void aTransferSentIsPaidOutWithItsToken() throws Exception {
		IRRemitINSummaryScreen sent = send("25");
		assertEquals("USD 25.00", text(sent, R.id.txtAmt));
		// The total is the 25.00 sent plus the 5.00 fee shown on the confirm screen.
		assertEquals("USD 30.00", text(sent, R.id.txtTotalAmt));
		String token = text(sent, R.id.txtConfirmationCode);
		// The token must be ten digits; it is also the failure message, so a failure shows it.
		assertTrue(token, token.matches("[0-9]{10}"));
		String sentReceipt = receipt(sent);
		assertTrue(sentReceipt, sentReceipt.contains("Amount : USD 25.00\n") && sentReceipt.contains("Convenience Fee : USD 5.0\n")
				&& sentReceipt.contains("Confirmation Code : " + token + "\n"));

		IRRemitOutDetailConfirmationScreen details = details(token);
		assertEquals("25.00", text(details, R.id.txtRemitInAmt));
		// The receiver's amount is the sent amount at the send rate: 25.00 × 18.70 = 467.50.
		assertEquals("MXN 467.50", text(details, R.id.txtoutAmt));
		details.findViewById(R.id.btnGenerateOtp).performClick();
		IRRemitOutActivity payOut = payOut(details);
		// The code is read only after the OTP button was tapped, so the log holds a message for
		// this token.
		IRRemitIOUTSummaryScreen paid = paidOut(payOut, lastCode(token));
		assertEquals("000", text(paid, R.id.txtresCode));
		assertEquals("MXN 467.50", text(paid, R.id.txtAmt));
		assertTrue(text(paid, R.id.txtService).startsWith("Remittance - Remit Out"));
		// recorded as the retailer's pay-out: its USD value at the out-rate, 467.50 / 18.50
		String paidReceipt = receipt(paid);
		assertTrue(paidReceipt, paidReceipt.contains("Amount : USD 25.27\n") && paidReceipt.contains("Transaction Status : Success\n"));
	}

	@Test
	public void aPaidOutTokenAndAnUnknownTokenAreRefusedByTheServer() throws Exception {
		String token = text(send("25"), R.id.txtConfirmationCode);
		IRRemitOutDetailConfirmationScreen details = details(token);
		details.findViewById(R.id.btnGenerateOtp).performClick();
		paidOut(payOut(details), lastCode(token));

		// The token was paid out just above, so entering it again must be refused.
		enterToken(token);
		TestSupport.waitUntil("the refusal", () -> "This remittance has already been paid out".equals(ShadowToast.getTextOfLatestToast()));
		enterToken("1234567890");
		TestSupport.waitUntil("the refusal", () -> "Invalid remittance token".equals(ShadowToast.getTextOfLatestToast()));
		// Neither refused token may lead to the detail screen.
		assertFalse(HomeSteps.hasStarted(home, IRRemitOutDetailConfirmationScreen.class));
	}

	@Test
	public void aWrongOneTimeCodeIsRefusedAndTheTransferStaysPayable() throws Exception {
		String token = text(send("40"), R.id.txtConfirmationCode);
		IRRemitOutDetailConfirmationScreen details = details(token);
		details.findViewById(R.id.btnGenerateOtp).performClick();
		IRRemitOutActivity payOut = payOut(details);
		String code = lastCode(token);
		// Any code other than the real one is wrong; 111111 is used when the real code happens to
		// be 000000, so the wrong code never matches by chance.
		fillPayOut(payOut, code.equals("000000") ? "111111" : "000000");
		TestSupport.waitUntil("the refusal", () -> "Invalid OTP".equals(ShadowToast.getTextOfLatestToast()));
		// The refused code leaves the pay-out screen open, and the same screen is then reused with
		// the right code.
		assertFalse(payOut.isFinishing());

		// 40.00 × 18.70 = 748.00, the receiver's amount for this transfer.
		assertEquals("MXN 748.00", text(paidOut(payOut, code), R.id.txtAmt));
	}

	@Test
	public void aTransferWhoseAmountWasFirstRefusedEndsOnItsSummary() throws Exception {
		// 5000 is refused by the entry screen, being above 1000.00, before 25 is sent.
		assertEquals("USD 25.00", text(send("5000", "25"), R.id.txtAmt));
	}

	private IRRemitINSummaryScreen send(String amount) throws Exception {
		// null means no refused amount is tried first.
		return send(null, amount);
	}

	/**
	 * Remit in to Mexico: the exchange rate shown, the receiver's fields and amount (after one
	 * refused by the entry screen, if given), confirm with its fee, the summary.
	 */
	private IRRemitINSummaryScreen send(String refused, String amount) throws Exception {
		// The product row is found by its text in the remittance operator list, and Remit In is
		// then picked from the menu it opens.
		HomeSteps.tapProduct(home.findViewById(R.id.lvIROperatorList), "Send money to Mexico");
		HomeSteps.pickItem("Remit In");
		IRRemitInActivity entry = HomeSteps.startedForResult(home, IRRemitInActivity.class);
		assertEquals("USD 18.70", text(entry, R.id.tvInExchangeRateValue));
		// The receiver's fields are built at run time, so they are found by tag inside
		// dynamicLinear rather than by id.
		View fields = entry.findViewById(R.id.dynamicLinear);
		((EditText) fields.findViewWithTag("ReceiverName")).setText("Lucia Ramos");
		((EditText) fields.findViewWithTag("ReceiverPhone")).setText("5215550123");
		if (refused != null) {
			((EditText) entry.findViewById(R.id.etAmount)).setText(refused);
			entry.findViewById(R.id.btnReqPayment).performClick();
			// The refused amount keeps the entry screen open with its error, and the same amount
			// field is overwritten below.
			assertEquals("Please enter an amount between 10.00 - 1000.00", TestSupport.errors(entry));
		}
		((EditText) entry.findViewById(R.id.etAmount)).setText(amount);
		entry.findViewById(R.id.btnReqPayment).performClick();
		IRRemitINConfirm confirm = HomeSteps.startedForResult(entry, IRRemitINConfirm.class);
		assertEquals("USD 5.0", text(confirm, R.id.txtConvienceFee));
		((EditText) confirm.findViewById(R.id.edtTransPIN)).setText(HomeSteps.PIN);
		confirm.findViewById(R.id.btnReqPayment).performClick();
		// Results go back innermost first: confirm to the entry screen, then the entry screen to
		// home, which then starts the summary.
		HomeSteps.returnResult(confirm, entry);
		HomeSteps.returnResult(entry, home);
		return TestSupport.waitForStarted(home, IRRemitINSummaryScreen.class);
	}

	/** Remit out: the token typed into the token dialog of the pay-out product. */
	private void enterToken(String token) {
		HomeSteps.tapProduct(home.findViewById(R.id.lvIROperatorList), "Pay out money from Mexico");
		HomeSteps.pickItem("Remit Out");
		// The token dialog is taken as the latest dialog shown after the Remit Out pick.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.etToken)).setText(token);
		dialog.findViewById(R.id.btn_ok).performClick();
	}

	private IRRemitOutDetailConfirmationScreen details(String token) throws Exception {
		enterToken(token);
		// Only a token the server accepts opens the detail screen, so refused tokens go through
		// enterToken directly.
		return HomeSteps.startedForResult(home, IRRemitOutDetailConfirmationScreen.class);
	}

	/** Once the code is sent, the detail screen hands the transfer back and the home screen opens the pay-out. */
	private IRRemitOutActivity payOut(IRRemitOutDetailConfirmationScreen details) throws Exception {
		HomeSteps.returnResult(details, home);
		return HomeSteps.startedForResult(home, IRRemitOutActivity.class);
	}

	private static void fillPayOut(IRRemitOutActivity payOut, String code) {
		((EditText) payOut.findViewById(R.id.etOTP)).setText(code);
		((EditText) payOut.findViewById(R.id.dynamicLinear).findViewWithTag("ReceiverIDNumber")).setText("MX-778812");
		((EditText) payOut.findViewById(R.id.etSecurePin)).setText(HomeSteps.PIN);
		payOut.findViewById(R.id.btn_ok).performClick();
	}

	private IRRemitIOUTSummaryScreen paidOut(IRRemitOutActivity payOut, String code) throws Exception {
		fillPayOut(payOut, code);
		// The pay-out screen's result goes to home, which starts the summary.
		HomeSteps.returnResult(payOut, home);
		return TestSupport.waitForStarted(home, IRRemitIOUTSummaryScreen.class);
	}

	/** The one-time code of the token in the last text the stand-in sent to a receiver (GET /backend/sms). */
	private static String lastCode(String token) throws Exception {
		try (InputStream in = new URL("http://localhost/backend/sms").openStream()) {
			// Every message naming this token is matched and the last kept, so after several code
			// requests for one transfer the newest code wins.
			Matcher code = Pattern.compile("remittance " + token + " is ([0-9]{6})").matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			String last = null;
			while (code.find()) {
				last = code.group(1);
			}
			// Fails, naming the token, when no message carries a code for it.
			assertTrue("a code sent for " + token, last != null);
			return last;
		}
	}

	/** Taps Print: the server's report of the sale becomes the receipt handed to the printer screen. */
	private static String receipt(Activity summary) throws Exception {
		summary.findViewById(R.id.btnPrint).performClick();
		// The receipt text is the message extra of the intent that starts GetBTPairedDevices.
		return TestSupport.waitForStarted(summary, GetBTPairedDevices.class).getIntent().getStringExtra("message");
	}

	private static String text(Activity screen, int id) {
		// Reads a TextView's text; the id must name a TextView on that screen.
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
