/*
 * Each test starts at the home screen with the backend back at its seed data (LoggedInToHome),
 * opens an account or settings screen from the drawer through HomeSteps, acts on its views,
 * dialogs or menu, and checks the toasts, rows, started intents or printed bytes that follow. Work
 * that waits on a request is awaited with TestSupport.waitUntil, which runs the main looper; local
 * checks are asserted straight after the click. The Bluetooth adapter, storage stats and toasts
 * are Robolectric shadows set inside each test. Printed output is read back from the printer
 * screen's socket by drain.
 */
package com.raltetra.qa.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.raltetra.qa.AppTestRunner;
import com.raltetra.qa.HomeSteps;
import com.raltetra.qa.LoggedInToHome;
import com.raltetra.qa.R;
import com.raltetra.qa.TestSupport;
import com.raltetra.qa.activities.ButtonPayActivity;
import com.raltetra.qa.activities.LoginActivity;
import com.raltetra.qa.activities.MyAccountActivity;
import com.raltetra.qa.activities.SettingsActivity;
import com.raltetra.qa.activities.TopUpConfirm;
import com.raltetra.qa.activities.TopupActivity;
import com.raltetra.qa.dialogs.DownloadSuccessfulDialogForUpdateApp;
import com.raltetra.qa.topup.RechargeSteps;
import com.raltetra.qa.utils.GetBTPairedDevices;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/**
 * My account, settings, receipt printing and the app update, opened from the home screen's drawer
 * after logging in. Robolectric's Bluetooth shadows stand for the printer.
 */
@RunWith(AppTestRunner.class)
public class AccountSettingsTest extends LoggedInToHome {

	@Test
	public void theAccountDetailsArePrintedOnAPairedPrinter() throws Exception {
		// Paired before the drawer opens, so the printer list started later finds exactly this one
		// bonded device.
		pairPrinter("Counter Printer", "00:11:22:33:44:55");
		MyAccountActivity account = HomeSteps.openFromDrawer(home, R.string.lbl_myAcc, R.string.lbl_my_acc_info, MyAccountActivity.class);
		ListView details = (ListView) account.findViewById(R.id.list_subscriberInfo);
		// The details list gets its adapter only once the account request has answered; before
		// that, rows() would have nothing to read.
		TestSupport.waitUntil("the account details", () -> details.getAdapter() != null);
		// Rows are keyed by the header view's text, with the item view's text as the value.
		Map<String, String> rows = HomeSteps.rows(details, R.id.tv_myacc_header, R.id.tv_myacc_item);
		assertEquals("Demo Distribution LLC", rows.get("Account Name"));
		assertEquals("Dana", rows.get("First Name"));
		assertEquals("Miller", rows.get("Last Name"));
		assertEquals("dana.miller@demo.example", rows.get("Email"));
		assertEquals("2125550100", rows.get("Phone"));
		assertEquals("P4455667", rows.get("ID Number"));

		// The print menu item starts GetBTPairedDevices; waitForStarted drops other intents
		// started on the way.
		shadowOf(account).clickMenuItem(R.id.myacc_print);
		GetBTPairedDevices printers = TestSupport.waitForStarted(account, GetBTPairedDevices.class);
		ListView list = (ListView) printers.findViewById(R.id.lv_btDevices);
		assertEquals(1, list.getAdapter().getCount());
		View printer = list.getAdapter().getView(0, null, list);
		assertEquals("Counter Printer", ((TextView) printer.findViewById(R.id.tv_device_name)).getText().toString());
		// Clicking the bound row view is what makes the screen connect to the printer and write
		// the slip.
		printer.performClick();
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// drain always returns true, so the wait ends only once the screen is finishing, moving
		// the bytes written so far on each round.
		TestSupport.waitUntil("the slip to be printed", () -> drain(printers, printed) && printers.isFinishing());
		// Picks up any bytes written after the last round of the wait.
		drain(printers, printed);
		String slip = printed.toString();
		assertTrue(slip, slip.contains("Account Name : Demo Distribution LLC"));
		assertTrue(slip, slip.contains("Email : dana.miller@demo.example"));
		assertTrue(slip, slip.contains("Balance : 2500.00"));
	}

	@Test
	public void aChangedPasswordLogsInAndTheOldOneNoLonger() throws Exception {
		// Settings has no child item, so null taps the group itself.
		SettingsActivity settings = HomeSteps.openFromDrawer(home, R.string.lbl_settings, null, SettingsActivity.class);
		settings.findViewById(R.id.ll_change_pwd).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A wrong current password is refused with a toast checked right after the click, with no
		// wait for a request.
		type(dialog, R.id.etCurrentPwd, "Wrong#2024");
		dialog.findViewById(R.id.btn_ok).performClick();
		assertEquals(settings.getString(R.string.msg_invalid_password), ShadowToast.getTextOfLatestToast());
		// The right password moves the same dialog on to its new-password fields, so the one
		// dialog object is used throughout.
		type(dialog, R.id.etCurrentPwd, TestSupport.PASSWORD);
		dialog.findViewById(R.id.btn_ok).performClick();
		type(dialog, R.id.etNewPwd, "Harbor2031");
		type(dialog, R.id.etConfirmPwd, "Harbor2032");
		dialog.findViewById(R.id.btn_ok).performClick();
		assertEquals(settings.getString(R.string.msg_password_not_match), ShadowToast.getTextOfLatestToast());
		// the server's own rule
		type(dialog, R.id.etNewPwd, "harbor");
		type(dialog, R.id.etConfirmPwd, "harbor");
		dialog.findViewById(R.id.btn_ok).performClick();
		// This refusal comes back from the server, so it is awaited; the dialog stays open for
		// another try.
		TestSupport.waitUntil("the refusal", () -> ShadowToast.getTextOfLatestToast().startsWith("The new password needs"));
		assertTrue(dialog.isShowing());

		type(dialog, R.id.etNewPwd, "Harbor2031");
		type(dialog, R.id.etConfirmPwd, "Harbor2031");
		dialog.findViewById(R.id.btn_ok).performClick();
		// The dialog closes only after the server has accepted the change.
		TestSupport.waitUntil("the password change", () -> !dialog.isShowing());
		assertEquals(settings.getString(R.string.lbl_password_changed_successfully), ShadowToast.getTextOfLatestToast());

		// A fresh launcher run, so the login goes to the backend again with the old and then the
		// new password.
		LoginActivity login = TestSupport.startToLogin();
		TestSupport.submitLogin(login, TestSupport.USER, TestSupport.PASSWORD);
		TestSupport.waitUntil("the refusal", () -> "Invalid user name or password".equals(ShadowToast.getTextOfLatestToast()));
		TestSupport.submitLogin(login, TestSupport.USER, "Harbor2031");
		TestSupport.waitForStarted(login, ButtonPayActivity.class);
	}

	@Test
	public void theTransactionPinChangesOnlyWithTheCurrentOneAndFourMatchingDigits() throws Exception {
		SettingsActivity settings = HomeSteps.openFromDrawer(home, R.string.lbl_settings, null, SettingsActivity.class);
		settings.findViewById(R.id.ll_change_pin).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A wrong current PIN is refused locally, asserted with no wait.
		type(dialog, R.id.etCurrentPin, "9999");
		dialog.findViewById(R.id.btn_ok).performClick();
		assertEquals(settings.getString(R.string.msg_invalid_pin), ShadowToast.getTextOfLatestToast());
		// The current PIN is the login password, which the app kept as the PIN at login.
		type(dialog, R.id.etCurrentPin, HomeSteps.PIN);
		dialog.findViewById(R.id.btn_ok).performClick();
		// Three digits are refused for length before they are compared with the confirmation.
		type(dialog, R.id.etNewPin, "432");
		type(dialog, R.id.etConfirmPin, "432");
		dialog.findViewById(R.id.btn_ok).performClick();
		assertEquals(settings.getString(R.string.msg_plz_enter_transaction_pin_max4), ShadowToast.getTextOfLatestToast());
		type(dialog, R.id.etNewPin, "4321");
		type(dialog, R.id.etConfirmPin, "4312");
		dialog.findViewById(R.id.btn_ok).performClick();
		assertEquals(settings.getString(R.string.msg_pin_not_match), ShadowToast.getTextOfLatestToast());
		// Only the confirmation is retyped; the new-PIN field still holds 4321.
		type(dialog, R.id.etConfirmPin, "4321");
		dialog.findViewById(R.id.btn_ok).performClick();
		assertEquals(settings.getString(R.string.lbl_trasaction_pin_changed_successfully), ShadowToast.getTextOfLatestToast());
		// The change is checked straight after the click, so success does not wait on a request.
		assertFalse(dialog.isShowing());

		// now the new PIN is the current one, and the old one no longer
		settings.findViewById(R.id.ll_change_pin).performClick();
		Dialog again = ShadowDialog.getLatestDialog();
		// A new dialog, so the old PIN is checked against the stored one again and refused.
		type(again, R.id.etCurrentPin, HomeSteps.PIN);
		again.findViewById(R.id.btn_ok).performClick();
		assertEquals(settings.getString(R.string.msg_invalid_pin), ShadowToast.getTextOfLatestToast());
		type(again, R.id.etCurrentPin, "4321");
		again.findViewById(R.id.btn_ok).performClick();
		// The new PIN is accepted, shown by the dialog moving on to its new-PIN section.
		assertTrue(again.findViewById(R.id.layout_newPin).isShown());
	}

	@Test
	public void theSmsNotificationChoiceIsStoredAndOfferedAgainForTheNumber() throws Exception {
		// The product used by confirmTopup sits on the Pinless tab, so that tab is opened before
		// the first call.
		HomeSteps.openTab(home, home.getString(R.string.lbl_pinless));
		// the seed has SMS notification on for this number
		TopUpConfirm confirm = confirmTopup("2125550199", "12");
		CheckBox sms = (CheckBox) confirm.findViewById(R.id.rbOptForSMS);
		assertTrue(sms.isShown());
		assertTrue(sms.isChecked());
		sms.setChecked(false);
		// Paying sends the unchecked choice with the top-up, which is what the next confirm for
		// this number reflects.
		RechargeSteps.pay(confirm);

		confirm = confirmTopup("2125550199", "15");
		sms = (CheckBox) confirm.findViewById(R.id.rbOptForSMS);
		assertFalse(sms.isChecked());
		sms.setChecked(true);
		RechargeSteps.pay(confirm);

		// Turned back on for this number, while another number starts unchecked, so the choice is
		// kept per number.
		assertTrue(((CheckBox) confirmTopup("2125550199", "5").findViewById(R.id.rbOptForSMS)).isChecked());
		assertFalse(((CheckBox) confirmTopup("2125550177", "5").findViewById(R.id.rbOptForSMS)).isChecked());
	}

	@Test
	public void theNewerBuildIsDownloadedOnceThereIsRoomForIt() throws Exception {
		// The download is expected in external storage under this file name.
		File folder = Environment.getExternalStorageDirectory();
		File apk = new File(folder, "app-release.apk");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// 100 blocks with 0 free and 0 available leaves no room, so the update must be refused
		// before writing anything.
		ShadowStatFs.registerStats(folder, 100, 0, 0);
		SettingsActivity settings = HomeSteps.openFromDrawer(home, R.string.lbl_settings, null, SettingsActivity.class);
		settings.findViewById(R.id.ll_update_app).performClick();
		// The refusal is a toast, and the apk file is never created.
		TestSupport.waitUntil("the refusal", () -> settings.getString(R.string.msg_error_insufficient_storage)
				.equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(apk.exists());

		// 50 free and 50 available blocks give the download room.
		ShadowStatFs.registerStats(folder, 100, 50, 50);
		settings.findViewById(R.id.ll_update_app).performClick();
		// The download runs in the background; its success dialog appears once it has finished.
		TestSupport.waitUntil("the download", () -> ShadowDialog.getLatestDialog() instanceof DownloadSuccessfulDialogForUpdateApp);
		assertEquals(4096, apk.length()); // the build 21 the server offers (this is build 18)
		Dialog done = ShadowDialog.getLatestDialog();
		// OK on the success dialog starts the installer intent for the downloaded file.
		done.findViewById(R.id.btn_ok).performClick();
		Intent install = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk.getPath(), install.getData().getPath());
	}

	@Test
	public void thePrinterListAsksToTurnBluetoothOnAndTellsWhenNothingIsPaired() throws Exception {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// A disabled adapter makes the printer screen first ask to turn Bluetooth on.
		shadowOf(adapter).setEnabled(false);
		MyAccountActivity account = HomeSteps.openFromDrawer(home, R.string.lbl_myAcc, R.string.lbl_my_acc_info, MyAccountActivity.class);
		TestSupport.waitUntil("the account details", () -> ((ListView) account.findViewById(R.id.list_subscriberInfo)).getAdapter() != null);

		shadowOf(account).clickMenuItem(R.id.myacc_print);
		GetBTPairedDevices declined = TestSupport.waitForStarted(account, GetBTPairedDevices.class);
		// The first intent the printer screen starts is the enable request, whose result is
		// delivered by hand below.
		Intent enable = shadowOf(declined).getNextStartedActivity();
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.getAction());
		// Declining to enable Bluetooth finishes the printer screen.
		shadowOf(declined).receiveResult(enable, Activity.RESULT_CANCELED, null);
		assertTrue(declined.isFinishing());

		shadowOf(account).clickMenuItem(R.id.myacc_print);
		GetBTPairedDevices printers = TestSupport.waitForStarted(account, GetBTPairedDevices.class);
		enable = shadowOf(printers).getNextStartedActivity();
		// Enabled before the OK result arrives, so the screen reads the bonded devices of an
		// enabled adapter; none are paired in this test.
		shadowOf(adapter).setEnabled(true);
		shadowOf(printers).receiveResult(enable, Activity.RESULT_OK, null);
		assertEquals(0, ((ListView) printers.findViewById(R.id.lv_btDevices)).getAdapter().getCount());
		// With no devices, the empty view shows the no-device text.
		assertEquals(printers.getString(R.string.lbl_bth_no_device),
				((TextView) printers.findViewById(R.id.tv_emptyView)).getText().toString());
	}

	/** A top-up of the AT&T flexible product from the Pinless tab, up to its confirm screen. */
	private TopUpConfirm confirmTopup(String number, String amount) throws Exception {
		// Finds the product row by its shown text on the tab already open.
		TopupActivity topup = RechargeSteps.openPinlessProduct(home, "AT&T Pinless");
		RechargeSteps.number(topup).setText(number);
		((EditText) topup.findViewById(R.id.etAmount)).setText(amount);
		// next moves on to the confirm screen and returns it set up.
		return RechargeSteps.next(topup);
	}

	/** A paired printer on an enabled adapter (Robolectric's Bluetooth shadows). */
	private static void pairPrinter(String name, String address) {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		// getRemoteDevice gives the device for this address, whose shadow takes the name and bond
		// state.
		BluetoothDevice printer = adapter.getRemoteDevice(address);
		shadowOf(printer).setName(name);
		shadowOf(printer).setBondState(BluetoothDevice.BOND_BONDED);
		// Replaces the adapter's bonded set with this single printer.
		shadowOf(adapter).setBondedDevices(Collections.singleton(printer));
	}

	/** Moves what the screen has written to its printer socket so far into printed; true. */
	private static boolean drain(GetBTPairedDevices printers, ByteArrayOutputStream printed) throws Exception {
		// The printer screen keeps its socket in a private field, read here by reflection; it is
		// null until the screen connects, and then nothing is drained.
		Field field = GetBTPairedDevices.class.getDeclaredField("mBTsocket");
		field.setAccessible(true);
		BluetoothSocket socket = (BluetoothSocket) field.get(printers);
		if (socket != null) {
			// The shadow socket's output sink yields whatever the app has written to the socket's
			// output stream.
			InputStream sink = shadowOf(socket).getOutputStreamSink();
			// Reads only bytes already available, so draining never blocks waiting for more.
			while (sink.available() > 0) {
				printed.write(sink.read());
			}
		}
		// Always true, so it can lead a waitUntil condition without ending the wait itself.
		return true;
	}

	/**
	 * Sets the dialog field's text as typing would, without firing the OK button.
	 */
	private static void type(Dialog dialog, int field, String text) {
		((EditText) dialog.findViewById(field)).setText(text);
	}
}
