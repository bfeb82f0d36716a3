/*
 * Drives the login screen through Robolectric against a backend reset with SetPassword=0 and
 * judges the server's answers by the latest toast and by which activity was started. setUp resets
 * the backend before starting the app to its login screen, and each test then acts on that
 * LoginActivity. TestSupport supplies the user, the password, the waits and the started-activity
 * lookups.
 */
package com.raltetra.qa.login;

import static com.raltetra.qa.TestSupport.idleFor;
import static com.raltetra.qa.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.EditText;

import com.raltetra.qa.AppTestRunner;
import com.raltetra.qa.R;
import com.raltetra.qa.TestSupport;
import com.raltetra.qa.activities.ButtonPayActivity;
import com.raltetra.qa.activities.ChangeLoginPassActivity;
import com.raltetra.qa.activities.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

/** Login answers: a wrong password, a forgotten one, and the first login's password change. */
@RunWith(AppTestRunner.class)
public class LoginTest {

	private LoginActivity login;

	@Before
	public void setUp() throws Exception {
		// The backend is reset before the activity starts so every test begins from the same
		// server state; this flag is what sets this class apart from the argument-free reset used
		// elsewhere.
		TestSupport.resetBackend("SetPassword=0");
		login = TestSupport.startToLogin();
	}

	@Test
	public void aWrongPasswordIsRefusedWithTheServersMessage() throws Exception {
		TestSupport.submitLogin(login, TestSupport.USER, "Wrong@2024");
		waitUntil("the refusal", () -> "Invalid user name or password".equals(ShadowToast.getTextOfLatestToast()));
		// A refused login must not move on to the password change screen, so no
		// ChangeLoginPassActivity start may be recorded.
		assertNull(TestSupport.lastStarted(login, ChangeLoginPassActivity.class));
	}

	@Test
	public void aForgottenPasswordIsResetForAKnownLoginIdOnly() throws Exception {
		login.findViewById(R.id.txtForgotPwd).performClick();
		// The dialog's root is fetched once, before either submission, so both visibility checks
		// read the same view.
		View dialog = login.findViewById(R.id.ll_dialog_parent);
		EditText loginId = (EditText) login.findViewById(R.id.etUserId);
		loginId.setText("nobody");
		login.findViewById(R.id.btn_ok).performClick();
		waitUntil("the server's answer", () -> "User name not found".equals(ShadowToast.getTextOfLatestToast()));
		// An unknown login id leaves the dialog open, which lets the same field and button be used
		// again below.
		assertEquals(View.VISIBLE, dialog.getVisibility());

		loginId.setText(TestSupport.USER);
		login.findViewById(R.id.btn_ok).performClick();
		String reset = login.getString(R.string.lbl_fogot_password_changed_successfully);
		waitUntil("the reset", () -> reset.equals(ShadowToast.getTextOfLatestToast()));
		// The idle gives the dialog's dismissal time to run after the success toast, before its
		// visibility is read.
		idleFor(400);
		assertEquals(View.GONE, dialog.getVisibility());
	}

	@Test
	public void theFirstLoginChangesThePasswordAndTheNewOneLogsIn() throws Exception {
		TestSupport.submitLogin(login, TestSupport.USER, TestSupport.PASSWORD);
		// With this backend state the right password does not lead straight home; the password
		// change screen is started first and waited for.
		ChangeLoginPassActivity change = TestSupport.waitForStarted(login, ChangeLoginPassActivity.class);
		((EditText) change.findViewById(R.id.etNewPwd)).setText("Fresh@2025");
		((EditText) change.findViewById(R.id.etConfirmPwd)).setText("Fresh@2025");
		change.findViewById(R.id.btn_ok).performClick();
		// Confirming the new password leads on to the home screen, ButtonPayActivity.
		TestSupport.waitForStarted(change, ButtonPayActivity.class);

		// A second login screen on the same backend must accept the changed password and must not
		// ask for another password change.
		LoginActivity again = TestSupport.startToLogin();
		TestSupport.submitLogin(again, TestSupport.USER, "Fresh@2025");
		TestSupport.waitForStarted(again, ButtonPayActivity.class);
		assertNull(TestSupport.lastStarted(again, ChangeLoginPassActivity.class));
	}
}
