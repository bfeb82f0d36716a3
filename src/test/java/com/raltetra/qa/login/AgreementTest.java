/*
 * Logs in against a backend reset so that the agreement counts as unsigned, then walks the
 * agreement screens. The test checks that "remind later" only moves between the account screen and
 * the agreement screen, and that accepting starts ButtonPayActivity.
 */
package com.raltetra.qa.login;

import static com.raltetra.qa.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.ListView;
import android.widget.TextView;

import com.raltetra.qa.AppTestRunner;
import com.raltetra.qa.R;
import com.raltetra.qa.TestSupport;
import com.raltetra.qa.activities.AgreementMyAccountActivity;
import com.raltetra.qa.activities.AgreementSignActivity;
import com.raltetra.qa.activities.ButtonPayActivity;
import com.raltetra.qa.activities.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The agreement check's "not signed" answer: the agreement screen holds the user until it is accepted. */
@RunWith(AppTestRunner.class)
public class AgreementTest {

	@Test
	public void anUnsignedAgreementShowsTheAccountAndOnlyAcceptingItLeadsHome() throws Exception {
		// The flag makes the agreement check after login answer "not signed".
		TestSupport.resetBackend("AgreementSigned=false");
		LoginActivity login = TestSupport.startToLogin();
		TestSupport.submitLogin(login, TestSupport.USER, TestSupport.PASSWORD);
		AgreementSignActivity sign = TestSupport.waitForStarted(login, AgreementSignActivity.class);
		ListView details = (ListView) sign.findViewById(R.id.list_subscriberInfo);
		waitUntil("the account details", () -> details.getAdapter() != null);
		// The account details load asynchronously; once the adapter is set, it must hold 11 rows.
		assertEquals(11, details.getAdapter().getCount());

		sign.findViewById(R.id.btnRemindLater).performClick();
		AgreementMyAccountActivity account = TestSupport.waitForStarted(sign, AgreementMyAccountActivity.class);
		TextView accountName = (TextView) account.findViewById(R.id.tvAccountName);
		waitUntil("the account", () -> "Demo Distribution LLC".equals(accountName.getText().toString()));
		account.findViewById(R.id.btnRemindLater).performClick();
		// Remind later on the account screen starts the agreement screen again instead of going
		// on.
		assertNotNull(TestSupport.lastStarted(account, AgreementSignActivity.class));

		sign.findViewById(R.id.btnIAccept).performClick();
		// Only accepting leads past the agreement, to ButtonPayActivity.
		TestSupport.waitForStarted(sign, ButtonPayActivity.class);
	}
}
