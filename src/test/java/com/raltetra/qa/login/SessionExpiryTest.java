/*
 * Forces a session expiry under the agreement screen and checks both answers to the password
 * dialog that the app then shows. The setup logs in, captures the intent of the next started
 * activity instead of letting it run, and resets the backend so the login's session is gone. Only
 * then does it build AgreementSignActivity from that intent, so the screen's first request meets
 * the expired session. Both tests share the screen and the dialog that the setup stores in the
 * fields.
 */
package com.raltetra.qa.login;

import static com.raltetra.qa.TestSupport.waitUntil;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.raltetra.qa.AppTestRunner;
import com.raltetra.qa.R;
import com.raltetra.qa.TestSupport;
import com.raltetra.qa.activities.AgreementSignActivity;
import com.raltetra.qa.activities.LoginActivity;
import com.raltetra.qa.dialogs.SessionDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** A session the server no longer knows (code 544) is renewed through SessionDialog with the login password. */
@RunWith(AppTestRunner.class)
public class SessionExpiryTest {

	private AgreementSignActivity screen;
	private Dialog dialog;

	/** Logs in up to the agreement screen; the server forgets its sessions before that screen asks for the account. */
	@Before
	public void expireTheSessionUnderTheAgreementScreen() throws Exception {
		// AgreementSigned=false sends the login on to the agreement screen, which the wait below
		// depends on.
		TestSupport.resetBackend("AgreementSigned=false");
		LoginActivity login = TestSupport.startToLogin();
		TestSupport.submitLogin(login, TestSupport.USER, TestSupport.PASSWORD);
		// A one-element array lets the lambda store the intent it finds, since a captured local
		// must be effectively final.
		Intent[] next = new Intent[1];
		waitUntil("the agreement screen", () -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
		// This second reset, made after login and before the screen is built, is what drops the
		// session; the same flag keeps the agreement unsigned.
		TestSupport.resetBackend("AgreementSigned=false");
		screen = Robolectric.buildActivity(AgreementSignActivity.class, next[0]).setup().get();
		// The dialog is matched by type, so the wait ends on the first SessionDialog shown after
		// the screen's request.
		waitUntil("the session dialog", () -> ShadowDialog.getLatestDialog() instanceof SessionDialog);
		dialog = ShadowDialog.getLatestDialog();
	}

	@Test
	public void theLoginPasswordRenewsTheSessionAndTheRequestGoesThrough() throws Exception {
		((EditText) dialog.findViewById(R.id.etPwd)).setText(TestSupport.PASSWORD);
		dialog.findViewById(R.id.btn_ok).performClick();
		// Once the session is renewed the request goes through and its result fills this list; an
		// adapter being set is taken as the sign it arrived.
		ListView details = (ListView) screen.findViewById(R.id.list_subscriberInfo);
		waitUntil("the account details", () -> details.getAdapter() != null);
	}

	@Test
	public void aWrongPasswordLogsOut() throws Exception {
		((EditText) dialog.findViewById(R.id.etPwd)).setText("Wrong@2024");
		dialog.findViewById(R.id.btn_ok).performClick();
		// The checks follow the click with no wait: a wrong password starts the login screen and
		// finishes this one at once.
		assertNotNull(TestSupport.lastStarted(screen, LoginActivity.class));
		assertTrue(screen.isFinishing());
	}
}
