/*
 * Calls the request managers directly from a bare Activity against the reset backend: a connection
 * test, an HSM key request followed by a session request under that key, and a session request
 * under a key the server does not hold. Replies that arrive through a callback are caught in an
 * AtomicReference and polled for; sendRequest returns its reply as a string, which is parsed as
 * JSON.
 */
package com.raltetra.qa.managers;

import static com.raltetra.qa.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.raltetra.qa.TestSupport;
import com.raltetra.qa.activities.MyApplication;
import com.raltetra.qa.entities.BaseResponseEntity;
import com.raltetra.qa.entities.EncryptionKeyResponseEntity;
import com.raltetra.qa.managers.hsm.HsmManager;
import com.raltetra.qa.managers.network.NetworkManager;
import com.raltetra.qa.managers.reseller.ResellerManager;

import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.raltetra.qa.AppTestRunner;

/** The app's request layer against the stand-in backend. */
@RunWith(AppTestRunner.class)
public class ServerConnectionTest {

	/**
	 * The terminal number sent in every request of this class; the HSM key is issued for it.
	 */
	private static final String TERMINAL = "20245001";
	private Activity activity;

	@Before
	public void setUp() throws Exception {
		TestSupport.resetBackend();
		// A plain Activity serves as the context the managers need; no app screen is involved.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void testConnectionReportsHttp200() throws Exception {
		// The callback may run off the test thread, so the reply is held in an AtomicReference
		// that the wait polls until it is set.
		AtomicReference<Object> reply = new AtomicReference<>();
		ResellerManager.getInstance().checkTestConnection(activity, "https://server.example", reply::set);
		waitUntil("the test connection", () -> reply.get() != null);
		// The connection check reports the HTTP status in the response code field, here HTTP200.
		assertEquals("HTTP200", ((BaseResponseEntity) reply.get()).getResponseCode());
	}

	@Test
	public void terminalKeyFromTheHsmEncryptsARequestThatComesBackDecrypted() throws Exception {
		AtomicReference<Object> reply = new AtomicReference<>();
		HsmManager.getInstance().getEncryptionKey(activity, "https://hsm.example/hsmrest/hsmrest", reply::set,
				TERMINAL, "1");
		waitUntil("the encryption key", () -> reply.get() != null);
		String key = ((EncryptionKeyResponseEntity) reply.get()).getEncryptionKey();
		assertNotNull(key);

		// The key from the HSM reply encrypts the session request, and the returned string is
		// already the decrypted JSON, so its fields read directly.
		String session = NetworkManager.getInstance().sendRequest(activity,
				"https://reseller.example/distributormobilerest/distributormobilerest",
				MyApplication.getCommanRequestEntity(key, TERMINAL, "DstGenerateSessionID", 1L, ""), false);
		JSONObject decrypted = new JSONObject(session);
		assertEquals("000", decrypted.getString("ResponseCode"));
		// Any non-empty session id is accepted; its value is not checked.
		assertTrue(decrypted.getString("SessionID").length() > 0);
	}

	@Test
	public void aRequestUnderTheWrongKeyIsRefusedAsUnauthorized() throws Exception {
		// A fixed key the server does not hold for this terminal.
		String wrongKey = "QUJDREVGR0hJSktMTU5PUA==";
		String reply = NetworkManager.getInstance().sendRequest(activity,
				"https://reseller.example/distributormobilerest/distributormobilerest",
				MyApplication.getCommanRequestEntity(wrongKey, TERMINAL, "DstGenerateSessionID", 2L, ""), false);
		// The refusal comes back as a JSON body whose response code is HTTP401, not as an
		// exception.
		assertEquals("HTTP401", new JSONObject(reply).getString("ResponseCode"));
	}
}
