package com.raltetra.qa.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.raltetra.qa.interfaces.ParseListener;
import com.raltetra.qa.managers.network.NetworkManager;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Runs one NetworkManager call and the parse of its reply off the main thread. The int flag given
 * to the constructor picks the call:
 * <ul>
 * <li>0 and 6: form pairs posted with createHttpConnNew (terminal number, MDM, login and the
 * other ".../rest/" calls)</li>
 * <li>1: HSM encryption key request (makeHttpConnectionWithHSMServer)</li>
 * <li>2: request entity for the common server (sendRequest), with the transaction key flag</li>
 * <li>3: test connection (makeTestConnection)</li>
 * <li>4: key exchange server (sendSocketRequest); the "url" argument is the request text</li>
 * <li>5: request entity for the payment integration server (sendRequestForIntegration)</li>
 * </ul>
 * The parsed object is returned from doInBackground, so it reaches onPostExecute on the main
 * thread; callers override onPostExecute to hand it to their listener. A call that throws, or an
 * unknown flag, is parsed as an empty reply, which the parsers turn into an empty entity.
 */
public class AsyncTaskForNetworkManager extends AsyncTask<Void, Void, Object> {

	private static final int FLAG_NAME_VALUE_PAIRS = 0;
	private static final int FLAG_HSM = 1;
	private static final int FLAG_COMMAN = 2;
	private static final int FLAG_TEST_CONNECTION = 3;
	private static final int FLAG_SOCKET = 4;
	private static final int FLAG_INTEGRATION = 5;
	private static final int FLAG_NAME_VALUE_PAIRS_REST = 6;

	private final Context context;
	private final String url;
	private final int flag;
	private final ParseListener parseListener;
	private Object requestEntity;
	private boolean transactionKeyFlag;
	private List<NameValuePair> nameValuePairs;
	private String terminalRequestId;
	private String terminalNumber;

	/**
	 * Flags 2 and 5: sends a request entity (a CommanRequestEntity).
	 */
	public AsyncTaskForNetworkManager(Context context, Object requestEntity, String url, int flag,
			boolean transactionKeyFlag, ParseListener parseListener) {
		this.context = context;
		this.requestEntity = requestEntity;
		this.url = url;
		this.flag = flag;
		this.transactionKeyFlag = transactionKeyFlag;
		this.parseListener = parseListener;
	}

	/**
	 * Flags 0 and 6: posts the given form pairs.
	 */
	public AsyncTaskForNetworkManager(Context context, List<NameValuePair> nameValuePairs, String url, int flag,
			ParseListener parseListener) {
		this.context = context;
		this.nameValuePairs = nameValuePairs;
		this.url = url;
		this.flag = flag;
		this.parseListener = parseListener;
	}

	/**
	 * Flag 3: no request body.
	 */
	public AsyncTaskForNetworkManager(Context context, String url, int flag, ParseListener parseListener) {
		this.context = context;
		this.url = url;
		this.flag = flag;
		this.parseListener = parseListener;
	}

	/**
	 * Flag 4: url carries the request text for the key exchange server.
	 */
	public AsyncTaskForNetworkManager(Context context, String url, ParseListener parseListener, int flag) {
		this.context = context;
		this.url = url;
		this.flag = flag;
		this.parseListener = parseListener;
	}

	/**
	 * Flag 1: HSM request for the terminal's encryption key.
	 */
	public AsyncTaskForNetworkManager(Context context, String url, int flag, String terminalRequestId,
			String terminalNumber, ParseListener parseListener) {
		this.context = context;
		this.url = url;
		this.flag = flag;
		this.terminalRequestId = terminalRequestId;
		this.terminalNumber = terminalNumber;
		this.parseListener = parseListener;
	}

	@Override
	protected Object doInBackground(Void... params) {
		String response = "";
		try {
			response = callNetworkManager(NetworkManager.getInstance());
		} catch (Exception e) {
			Log.e("EXCEPTION", e.toString(), e);
			response = "";
		}
		return parseListener.onParse(response);
	}

	private String callNetworkManager(NetworkManager networkManager) {
		switch (flag) {
		case FLAG_NAME_VALUE_PAIRS:
		case FLAG_NAME_VALUE_PAIRS_REST:
			return networkManager.createHttpConnNew(context, nameValuePairs, url);
		case FLAG_HSM:
			return networkManager.makeHttpConnectionWithHSMServer(context, url, terminalNumber, terminalRequestId);
		case FLAG_COMMAN:
			return networkManager.sendRequest(context, url, requestEntity, transactionKeyFlag);
		case FLAG_TEST_CONNECTION:
			return networkManager.makeTestConnection(context, url);
		case FLAG_SOCKET:
			return networkManager.sendSocketRequest(url);
		case FLAG_INTEGRATION:
			return networkManager.sendRequestForIntegration(context, url, requestEntity);
		default:
			Log.e("EXCEPTION", "Unknown network flag " + flag);
			return "";
		}
	}
}
