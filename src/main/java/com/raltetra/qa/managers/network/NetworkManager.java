/*
 * Singleton client that posts form-encoded requests to backend servers over plain HTTP or, when
 * AppPreferences enables it, over HTTPS that trusts only one certificate bundled in the app's
 * assets, plus a raw socket exchange of RSA keys. The HTTP paths share one pattern: build the
 * Client and version headers, AES-encrypt the payload with a key from the caller, write name=value
 * pairs built by getQuery, then let checkResponse map the status and, on 200, pass the stream to a
 * flag-selected handler that decrypts the reply. Most failures come back as a JSON string with
 * ResponseCode and ResponseDescription, such as 999, 777, 888 or 666, rather than as exceptions.
 * The socket path frames each message as a four-byte length followed by the bytes, and runs a
 * fixed order of reads and writes that the server must match.
 */
package com.raltetra.qa.managers.network;

import android.content.Context;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.raltetra.qa.R;
import com.raltetra.qa.activities.MyApplication;
import com.raltetra.qa.entities.CommanRequestEntity;
import com.raltetra.qa.utils.AESEncoder;
import com.raltetra.qa.utils.AppPreferences;
import com.raltetra.qa.utils.BlockCipherConverter;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAPublicKeySpec;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only one instance exists, reached through getInstance; its one mutable field, appPreferences, is
 * replaced by each call that reads the HTTPS setting, so concurrent callers share it.
 */
public class NetworkManager {

	private static final NetworkManager INSTANCE = new NetworkManager();
	/**
	 * Passed to checkResponse to pick the 200 handler: HSMFLAG decrypts only the EncryptionKey
	 * field, COMMANFLAG decrypts the Data field and returns it in place of the envelope.
	 */
	private static final int HSMFLAG = 1;
	private static final int COMMANFLAG = 2;
	private static final String ERROR = "Error";
	private AppPreferences appPreferences = null;
	/**
	 * Asset name of the X.509 certificate that the HTTPS paths load as their only trusted
	 * certificate.
	 */
	private String SSLCERTIFICATENAME = "callnroam.crt";
	/**
	 * Private so that callers go through the shared INSTANCE.
	 */
	private NetworkManager() {
	}

	public static NetworkManager getInstance() {
		return INSTANCE;
	}

	/**
	 * Probes APIPATH with a body-less POST carrying only the Client and version headers and
	 * reports the status as a JSON string; any exception, such as a refused connection or timeout,
	 * yields ResponseCode HTTP000 with the exception text.
	 */
	public String makeTestConnection(Context mCtx, String APIPATH) {
		HttpClient httpclient = null;
		String responeseString = "";
		try {
            // Connect timeout 15 s and socket read timeout 18 s, both in milliseconds.
            BasicHttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters,
					15000);
			HttpConnectionParams.setSoTimeout(httpParameters,
					18000);
			Log.d("DEBUG", "url-->is" + APIPATH);
			httpclient = new DefaultHttpClient(httpParameters);
			
			
			HttpPost httppost = new HttpPost(APIPATH);
			Display display = ((WindowManager) mCtx
					.getSystemService(Context.WINDOW_SERVICE))
					.getDefaultDisplay();
			// Same layout as getClientInfo builds; the double comma leaves the second field empty,
			// e.g. "Android,,<model>,<id>,1080x1920,<manufacturer>,...".
			String mClientInfo = "Android," + ","
					+ android.os.Build.MODEL + "," + android.os.Build.ID + ","
					+ display.getWidth() + "x" + display.getHeight() + ","
					+ android.os.Build.MANUFACTURER + ","
					+ android.os.Build.BOARD + "," + android.os.Build.DISPLAY
					+ "," + android.os.Build.FINGERPRINT;
			String appVersioName = "USD/2017/JAN/16/+5:30/ExampleApp/Agent/Android/login/1";
			httppost.addHeader("Client", mClientInfo);
			httppost.addHeader("Application_Version_Tracker", appVersioName);
			Log.d("DEBUG", "-------Header Parameter-------");
			Log.d("DEBUG", "Client:" + mClientInfo);
			Log.d("DEBUG", "Application_Version_Tracker: " + appVersioName);

			HttpResponse response = httpclient.execute(httppost);
			// Only the status code is used and the body is never read; responeseString is still ""
			// here, so codes other than 200, 400, 401, 408 and 500 return an empty string.
			responeseString = checkTestResponseResult(response
					.getStatusLine().getStatusCode(), responeseString);

			
		} catch (Exception e) {
			JSONObject responseJsonObject = new JSONObject();
			try {
				responseJsonObject.put("ResponseCode",
						"HTTP000");
				responseJsonObject.put("ResponseDescription",
						e.toString());
				Log.d("DEBUG", "Error :" + responseJsonObject.toString());
				responeseString = responseJsonObject.toString();
				Log.e("EXCEPTION", e.toString(), e);
			} catch (JSONException ex) {
				Log.e("EXCEPTION", ex.toString(), ex);
			}catch (Exception ex) {
				Log.e("EXCEPTION", ex.toString(), ex);
			}
		}finally {
			// Runs on success and failure alike, releasing the client's connections.
			httpclient.getConnectionManager().shutdown();
		}

		return responeseString;

	}
	
	/**
	 * Maps a status to a JSON string, e.g. 401 becomes
	 * {"ResponseCode":"HTTP401","ResponseDescription":"Connection Unauthorized"}; unmatched codes
	 * return operationResponse unchanged.
	 */
	private String checkTestResponseResult(int responseCode, String operationResponse) {
		
		try {
			if (responseCode == 200) {
				JSONObject responseJsonObject = new JSONObject();
				responseJsonObject.put("ResponseCode",
						"HTTP200");
				responseJsonObject.put("ResponseDescription",
						"Active Network");
				Log.d("DEBUG", "Error 200:" + responseJsonObject.toString());
				operationResponse = responseJsonObject.toString();

			} else if (responseCode == 401) {
				JSONObject responseJsonObject = new JSONObject();
				responseJsonObject.put("ResponseCode",
						"HTTP401");
				responseJsonObject.put("ResponseDescription",
						"Connection Unauthorized");
				Log.d("DEBUG", "Error 401:" + responseJsonObject.toString());
				operationResponse = responseJsonObject.toString();

			} else if (responseCode == 400) {
				JSONObject responseJsonObject = new JSONObject();
				responseJsonObject.put("ResponseCode",
						"HTTP400");
				responseJsonObject.put("ResponseDescription",
						"Http Bad Request");
				Log.d("DEBUG", "Error 400:" + responseJsonObject.toString());
				operationResponse = responseJsonObject.toString();

			} else if (responseCode == 500) {
				JSONObject responseJsonObject = new JSONObject();
				responseJsonObject.put("ResponseCode",
						"HTTP500");
				responseJsonObject.put("ResponseDescription",
						"Http Internal Error occurred");
				Log.d("DEBUG", "Error 500:" + responseJsonObject.toString());
				operationResponse = responseJsonObject.toString();

			} else if (responseCode == 408) {
				JSONObject responseJsonObject = new JSONObject();
				responseJsonObject.put("ResponseCode",
						"HTTP408");
				responseJsonObject.put("ResponseDescription",
						"Http Request Timeout");
				Log.d("DEBUG", "Error 408:" + responseJsonObject.toString());
				operationResponse = responseJsonObject.toString();

			}

		} catch (JSONException e) {
			Log.e("EXCEPTION", e.toString(), e);
		}catch (Exception e) {
			Log.e("EXCEPTION", e.toString(), e);
		}
		return operationResponse;

	}
	
	/**
	 * Returns "" if reading the display throws, so the Client header can be empty.
	 */
	private String getClientInfo(Context mCtx){
		String mClientInfo = "";
		try{
			
			Display display = ((WindowManager) mCtx
					.getSystemService(Context.WINDOW_SERVICE))
					.getDefaultDisplay();
			 mClientInfo = "Android," + ","
					+ android.os.Build.MODEL + "," + android.os.Build.ID + ","
					+ display.getWidth() + "x" + display.getHeight() + ","
					+ android.os.Build.MANUFACTURER + ","
					+ android.os.Build.BOARD + "," + android.os.Build.DISPLAY
					+ "," + android.os.Build.FINGERPRINT;
		 
		}catch (Exception e) {
			Log.e("EXCEPTION", e.toString(), e);
		}
		return mClientInfo;
	}

	/**
	 * Posts mDataVariables form-encoded and returns the raw body with no decryption.
	 * BasicResponseHandler throws for statuses of 300 and above, so those, like any other failure,
	 * come back as a 999 JSON carrying the exception text.
	 */
	public String createHttpConnNew(Context mCtx, List<NameValuePair> mDataVariables, String APIPATH) {
		DefaultHttpClient httpclient = null;
		String response = "";
		try {
            BasicHttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters,
					15000);
			HttpConnectionParams.setSoTimeout(httpParameters,
					18000);

			httpclient = new DefaultHttpClient(httpParameters);
			
			HttpPost httppost = new HttpPost(APIPATH);
			
			httppost.addHeader("Client", getClientInfo(mCtx));

			String appVersioName = "USD/2017/JAN/16/+5:30/ExampleApp/Agent/Android/login/1";

			httppost.addHeader("Application_Version_Tracker", appVersioName);
			

			// add the variables
			httppost.setEntity(new UrlEncodedFormEntity(mDataVariables));
			ResponseHandler<String> responseHandlers = new BasicResponseHandler();
			response = httpclient.execute(httppost, responseHandlers);
			System.out.println("Result is " + response.toString());
		} catch (UnsupportedEncodingException e) {
			Log.e("EXCEPTION", e.toString(), e);
			response = httpResponseCodeForTerminalKeyFlag(
					"999", e.toString());
		} catch (Exception e) {
			Log.e("EXCEPTION", e.toString(), e);
			response = httpResponseCodeForTerminalKeyFlag(
					"999", e.toString());
		} finally {
			httpclient.getConnectionManager().shutdown();
		}

		return response;
	}

	/**
	 * String form of an error reply that repeats the message under ResponseDescription and
	 * ResponseDesc, e.g. ("999","x") gives both descriptions as "x"; returns "" only if building
	 * the JSON throws.
	 */
	public static String httpResponseCodeForTerminalKeyFlag(
			String responseCode, String responseMessage) {
		try {
			JSONObject responseJsonObject = new JSONObject();
			responseJsonObject.put("ResponseCode", responseCode);
			responseJsonObject.put("ResponseDescription", responseMessage);
			responseJsonObject.put("ResponseDesc", responseMessage);
			Log.d("DEBUG", "Error :" + responseJsonObject.toString());
			return responseJsonObject.toString();
		} catch (JSONException e) {
			Log.e("EXCEPTION", e.getMessage(), e);
		}catch (Exception e) {
			Log.e("EXCEPTION", e.getMessage(), e);
		}
		return "";

	}

	/****
	 * DESC: Used for HSM Server Connection
	 ***/
	public String makeHttpConnectionWithHSMServer(Context mCtx,
			String serverURI, String terminalNumber, String uuid) {
		// Asks the HSM server for an encryption key; the terminal number is both the source of the
		// AES key and the encrypted payload, and the reply's EncryptionKey comes back decrypted
		// with that same key.
		Log.d("DEBUG", "terminalRequestId ===>\n" + uuid);
		Log.d("DEBUG", "TerminalNumber===>\n" + terminalNumber);
		StringBuilder stringBuilder = new StringBuilder(terminalNumber);
		// Right-pads with '0' to 16 characters to form the AES key string, e.g. "1234567890" (10
		// chars) gains 6 zeros and becomes "1234567890000000"; numbers of 16 or more characters
		// are used unchanged.
		if (terminalNumber.length() < 16) {

			int len = terminalNumber.length();

			for (int i = 0; i < (16 - len); i++) {
				stringBuilder.append("0");
			}

		}
		String mClientInfo = getClientInfo(mCtx);
		AESEncoder aesEncoder = new AESEncoder(stringBuilder.toString(), mCtx);
		String encryptedData = null;
		JSONObject dataJsonObject = new JSONObject();
		try {
			// Encrypts the unpadded terminal number; the padded form serves only as the key.
			encryptedData = aesEncoder.encrypt(terminalNumber);
		} catch (Exception e) {
			Log.e("EXCEPTION", e.toString(), e);
			// On failure encryptedData stays null, so the else branch returns this 999 JSON with
			// no network call.
			dataJsonObject = httpResponseCode("999",
					e.toString());
		}

		String cntentEntityFormat = null;
		if (encryptedData != null) {

			Log.d("DEBUG",
					"AES Encrypted Base64 string getCategoryID : "
							+ encryptedData);
			URL url;
			HttpURLConnection urlConnection = null;
			// Three form fields in order: the request id in clear, the encrypted terminal number,
			// and a fixed function name.
			List<NameValuePair> dataVariables = new ArrayList<NameValuePair>(3);
			dataVariables
					.add(new BasicNameValuePair("TerminalRequestID", uuid));
			dataVariables
					.add(new BasicNameValuePair("TerminalNumber", encryptedData));
			dataVariables.add(new BasicNameValuePair("function",
					"HsmGetEncryptionKey"));

			try {
                url = new URL(serverURI);
                urlConnection = (HttpURLConnection) url.openConnection();

				urlConnection.setDoOutput(true);
				urlConnection.setRequestMethod("POST");
				urlConnection.setRequestProperty("Accept_Language",
							"en-US");
				
				urlConnection.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded");
				urlConnection.setRequestProperty("Client",
						mClientInfo);
				
				urlConnection.setRequestProperty(
						"Application_Version_Tracker",
						"USD/2017/JAN/16/+5:30/ExampleApp/Agent/Android/login/1");
				// Only a connect timeout is set on this connection; no read timeout is configured.
				urlConnection.setConnectTimeout(15000);
				urlConnection.connect();

				OutputStream outPutStream = urlConnection.getOutputStream();

				// getBytes uses the platform default charset, and values go out without
				// percent-encoding (see getQuery).
				outPutStream.write(getQuery(dataVariables).getBytes());
				outPutStream.close();

			}catch (MalformedURLException e) {
				Log.e("EXCEPTION", e.toString(), e);
				// Connection or write failures return a 999 JSON at once; checkResponse runs only
				// after the body has been written.
				return httpResponseCode("999", e.toString()).toString();
			} catch (IOException e) {
				Log.e("EXCEPTION", e.toString(), e);
				return httpResponseCode("999", e.toString()).toString();
			}
			// For codes checkResponse does not map, the "" passed as operationResponse comes back
			// as the result.
			cntentEntityFormat = checkResponse(urlConnection, null, null, "", aesEncoder,
					"", NetworkManager.HSMFLAG);
		} else {
			return dataJsonObject.toString();
		}
		return cntentEntityFormat;
	}

	/**
	 * Joins pairs as name=value separated by '&', e.g. [(TerminalNumber,12),(Data,ab)] gives
	 * "TerminalNumber=12&Data=ab"; names and values are appended raw, and an empty list gives "".
	 */
	private String getQuery(List<NameValuePair> params)
			throws UnsupportedEncodingException {
		StringBuilder result = new StringBuilder();
		boolean first = true;

		for (NameValuePair pair : params) {
			if (first) {
				first = false;
			} else {
				result.append("&");
			}
			result.append(pair.getName());
			result.append("=");
			result.append(pair.getValue());

		}
		return result.toString();
	}

	/**
	 * Parses the whole body as JSON and, if it has EncryptionKey, replaces that field with its
	 * AES-decrypted text while other fields pass through; any failure replaces the whole result
	 * with a 999 JSON.
	 */
	private String onSuccessResponseForHSMServer(HttpURLConnection connection,
			InputStream inputIs, StringBuilder bufferedReader,
			String operationResponse, AESEncoder aesEncoder) {

		JSONObject responseJsonObject = null;
		try {
			inputIs = connection.getInputStream();
			bufferedReader =  new StringBuilder();
			int character;
			// Each byte becomes one char, so the body is treated as single-byte text.
			while ((character = inputIs.read()) != -1)
				bufferedReader.append((char) character);
			String result = null;
			result = bufferedReader.toString();
			Log.d("DEBUG", "Result:" + result);
			responseJsonObject = new JSONObject(result);
			byte[] decrpytedBytes = null;

			if (responseJsonObject.has("EncryptionKey")) {
				decrpytedBytes = aesEncoder.decrypt(responseJsonObject
						.getString("EncryptionKey"));
			}
			// Tests the same field as the check above, so decrpytedBytes is set whenever it is
			// used here.
			if (responseJsonObject.has("EncryptionKey")) {
				responseJsonObject.put("EncryptionKey", new String(
						decrpytedBytes));
			}
		} catch (IOException e) {
			Log.e("EXCEPTION", e.toString(), e);
			responseJsonObject = httpResponseCode(
					"999", e.toString());
		} catch (JSONException e) {
			Log.e("EXCEPTION", e.toString(), e);
			responseJsonObject = httpResponseCode(
					"999", e.toString());
		}catch (Exception e) {
			Log.e("EXCEPTION", e.toString(), e);
			responseJsonObject = httpResponseCode(
					"999", e.toString());
		}
		operationResponse = responseJsonObject.toString();
		return operationResponse;

	}

	/****
	 * DESC: Used for Commun Server Connection
	 ***/
	public String sendRequest(Context mCtx, String api_url, Object mEntity,
			boolean mTransactionKeyFlag) {
		// Callers must pass a CommanRequestEntity, since any other object leaves mRequestEntity
		// null before its getters are called.
		CommanRequestEntity mRequestEntity = null;
		if (mEntity instanceof CommanRequestEntity) {
			mRequestEntity = (CommanRequestEntity) mEntity;
		}
		String responseString = makeHttpConnection(mCtx, api_url,
				mRequestEntity.getJsonObject(),
				mRequestEntity.getEncryptionKey(),
				mRequestEntity.getTerminalNumber(), mTransactionKeyFlag);
		return responseString;
	}
	/****
	 * DESC: Used for Commun Server Connection
	 ***/
	private String makeHttpConnection(Context mCtx, String api_url,
			JSONObject jsonData, String encryptionKey, String terminalNumber,
			boolean mTransactionKeyFlag) {

		// Encrypts jsonData with encryptionKey, posts it with the terminal number, and on 200
		// returns the decrypted Data field as a JSON string.
		String mClientInfo = getClientInfo(mCtx);
		
		// Replaces the shared field on each call; it is read below to choose between HTTP and
		// HTTPS.
		appPreferences = new AppPreferences(mCtx);
		
		AESEncoder aesEncoder = new AESEncoder(encryptionKey, mCtx);
		Log.d("DEBUG", "TerminalNumber===>\n" + terminalNumber);
		Log.d("DEBUG", "JSONObject===>\n" + jsonData.toString());
		String mdata = null;
		JSONObject dataJsonObject = new JSONObject();
		try {
			mdata = aesEncoder.encrypt(jsonData.toString());
		} catch (Exception e) {
			Log.e("EXCEPTION", e.toString(), e);
			dataJsonObject = httpResponseCode("999",
					e.toString());
		}

		String responseEntityFormat = null;
		// mdata is null only when encryption threw; then the 999 JSON built above is returned and
		// nothing is sent.
		if (mdata != null) {

			Log.d("DEBUG", "AES Encrypted Base64 string getCategoryID : "
					+ mdata);
			
			URL url;
			HttpURLConnection urlConnection = null;

			List<NameValuePair> dataVariables = new ArrayList<NameValuePair>();
			// The terminal number goes out in clear here, unlike in the HSM request.
			dataVariables.add(new BasicNameValuePair("TerminalNumber",
					terminalNumber));

			try {

				// When the flag is set, a TransactionKey field with a fixed value sits between
				// TerminalNumber and Data.
				if (mTransactionKeyFlag) {
					
					dataVariables.add(new BasicNameValuePair("TransactionKey",
							"1111111111"));
				}

				dataVariables.add(new BasicNameValuePair("Data", mdata));

				try {
					// true selects HTTPS with the bundled certificate as the only trust anchor;
					// false opens a plain HttpURLConnection on the same URL.
					boolean httpMode = appPreferences.getHTTPS();

					if (httpMode) {
						SSLContext sslContext = null;
						// Delegates to the platform's default verifier, so the host name must
						// still match the certificate.
						HostnameVerifier hostnameVerifier = new HostnameVerifier() {
							public boolean verify(String hostname,
									SSLSession sslSession) {

								HostnameVerifier hv = HttpsURLConnection
										.getDefaultHostnameVerifier();
								return hv.verify(hostname,
										sslSession);

							}
						};
						TrustManagerFactory tmf = null;
						KeyStore keyStore = null;
						// Create a CertificateFactory to parse the certificate.
						CertificateFactory cf = CertificateFactory
								.getInstance("X.509");

						// A missing asset throws IOException, which the generic catch below maps
						// to code 666.
						InputStream SSLCertificate = new BufferedInputStream(
								mCtx.getAssets().open(SSLCERTIFICATENAME));

						Certificate ca;
						try {

							ca = cf
									.generateCertificate(SSLCertificate);

							System.out.println("ca="
									+ ((X509Certificate) ca).getSubjectDN());
							PublicKey publicKey = ca.getPublicKey();
							System.out.println("public key=" + publicKey);

						} finally {
							// Closed in finally so the asset stream is released even when parsing
							// fails.
							SSLCertificate.close();
						}

						keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
						// load(null, null) initialises an empty key store, which
						// setCertificateEntry requires.
						keyStore.load(null, null);
						keyStore.setCertificateEntry("ca", ca);

						// Create a TrustManager that trusts the CAs in our KeyStore
						String tmfAlgorithm = TrustManagerFactory
								.getDefaultAlgorithm();
						tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
						tmf.init(keyStore);

						// Only trust managers are supplied, so no client certificate is offered
						// during the handshake.
						sslContext = SSLContext.getInstance("TLSv1.2");
						sslContext.init(null, tmf.getTrustManagers(), null);

						url = new URL(api_url);
						// The cast needs an https URL; an http URL with HTTPS enabled throws
						// ClassCastException, which maps to 666.
						urlConnection = (HttpsURLConnection) url.openConnection();
						((HttpsURLConnection) urlConnection)
								.setHostnameVerifier(hostnameVerifier);
						((HttpsURLConnection) urlConnection)
								.setSSLSocketFactory(sslContext.getSocketFactory());

					} else {
						url = new URL(api_url);
						urlConnection = (HttpURLConnection) url.openConnection();
					}

					urlConnection.setDoOutput(true);
					urlConnection.setRequestMethod("POST");
					urlConnection.setRequestProperty("Accept_Language",
							"en-US");
					
					urlConnection.setRequestProperty("Content-Type",
							"application/x-www-form-urlencoded");

					urlConnection.setRequestProperty("Client",
							mClientInfo);
					
					urlConnection.setRequestProperty(
							"Application_Version_Tracker",
							"USD/2017/JAN/16/+5:30/ExampleApp/Agent/Android/login/1");
					// The secure connection uses shorter timeouts than the plain one
					if (httpMode) {
						urlConnection.setConnectTimeout(15000);
						urlConnection.setReadTimeout(60000);
					} else {
						urlConnection.setConnectTimeout(150000);
					}
					urlConnection.connect();

					OutputStream outPutStream = urlConnection.getOutputStream();

					outPutStream.write(getQuery(dataVariables).getBytes());
					outPutStream.close();
					// getResponseCode sends the request and reads the status line; checkResponse
					// reads the same cached status again.
					Log.d("DEBUG",
							"Response code : " + urlConnection.getResponseCode());
					

					return checkResponse(urlConnection, null, null, "", aesEncoder,
							"", NetworkManager.COMMANFLAG);

				} catch (SocketTimeoutException e) {
					// Error codes: 777 for a socket timeout, 888 for the Apache connect timeout,
					// 999 for a TLS handshake failure and 666 for anything else, each with a
					// localized message from resources.
					return httpResponseCode("777",
							mCtx.getString(R.string.global_msg_request_timeout)).toString();

				} catch (ConnectTimeoutException e) {
					return httpResponseCode("888",
							mCtx.getString(R.string.global_msg_conn_timeout)).toString();

				} catch (SSLHandshakeException e) {
					return httpResponseCode("999",
							mCtx.getString(R.string.msg_something_weird_happen_please_try_again)).toString();

				} catch (Exception e) {
					return httpResponseCode("666",
							mCtx.getString(R.string.msg_something_weird_happen_please_try_again)).toString();
				}
			} catch (Exception e) {
				Log.e("EXCEPTION", e.toString(), e);
				// Reached only for failures before the inner try, and returns "" rather than a
				// JSON error.
				responseEntityFormat = "";
			}
		} else {
			return dataJsonObject.toString();

		}
		return responseEntityFormat;
	}

	/****
	 * DESC: Used for Commun Server Connection
	 ***/
	public String sendRequestForIntegration(Context mCtx, String api_url,
			Object mEntity) {

		// Same unwrapping and precondition as sendRequest, also passing the web payment login and
		// password.
		CommanRequestEntity mRequestEntity = null;
		if (mEntity instanceof CommanRequestEntity) {
			mRequestEntity = (CommanRequestEntity) mEntity;
		}
		String responseString = makeHttpConnectionForIntegration(mCtx, api_url,
				mRequestEntity.getJsonObject(),
				mRequestEntity.getEncryptionKey(),
				mRequestEntity.getTerminalNumber(),
                mRequestEntity.getWebpaymentAccountLogin(),
                mRequestEntity.getWebpaymentPassword()
		);
		return responseString;
	}

	private String makeHttpConnectionForIntegration(Context mCtx,
													String api_url, JSONObject paymentJsonData, String encryptionKey,
													String terminalNumber, String webPaymentAccountLogin, String webPaymentPassword) {

		String mClientInfo = getClientInfo(mCtx);

		// The AES key here is the web payment password, not encryptionKey.
		AESEncoder aesEncoder = new AESEncoder(webPaymentPassword, mCtx);

		appPreferences = new AppPreferences(mCtx);

		Log.d("DEBUG", "TerminalNumber===>\n" + terminalNumber);
		// Logs only the number of keys in the payment JSON, not its content.
		Log.d("DEBUG", "JSONObject===>\n" + paymentJsonData.length());
		String mdata = null;
		JSONObject dataJsonObject = new JSONObject();
		try {
			mdata = aesEncoder.encrypt(paymentJsonData.toString());
		} 
		
		catch (Exception e) {
			Log.e("EXCEPTION", e.toString(), e);
			dataJsonObject = httpResponseCode("999",
					e.toString());
		}

		if (mdata != null) {

			Log.d("DEBUG", "AES Encrypted Base64 string getCategoryID : "
					+ mdata);

			
			URL url;
			
			HttpURLConnection urlConnection = null;

			List<NameValuePair> dataVariables = new ArrayList<NameValuePair>(2);
			// Two fields only: AccountLogin in clear and the encrypted Data; terminalNumber is
			// logged but not sent.
			dataVariables.add(new BasicNameValuePair("AccountLogin", webPaymentAccountLogin));
			dataVariables.add(new BasicNameValuePair("Data", mdata));
			
			Log.d("DEBUG", "NameValuePair : "
					+ dataVariables.toString());
			
			try {
				boolean httpMode = appPreferences.getHTTPS();
				
				// Same HTTPS setup as makeHttpConnection: one bundled certificate in a fresh key
				// store, TLSv1.2 and the default host name check.
				if (httpMode) {
					SSLContext sslContext = null;
					HostnameVerifier hostnameVerifier = new HostnameVerifier() {
						public boolean verify(String hostname,
								SSLSession sslSession) {

							HostnameVerifier hv = HttpsURLConnection
									.getDefaultHostnameVerifier();
							return hv.verify(hostname,
									sslSession);

						}
					};
					TrustManagerFactory tmf = null;
					KeyStore keyStore = null;
					// Create a CertificateFactory to parse the certificate.
					CertificateFactory cf = CertificateFactory
							.getInstance("X.509");

					InputStream SSLCertificate = new BufferedInputStream(
							mCtx.getAssets().open(SSLCERTIFICATENAME));

					Certificate ca;
					try {

						ca = cf
								.generateCertificate(SSLCertificate);

						System.out.println("ca="
								+ ((X509Certificate) ca).getSubjectDN());

					} finally {
						SSLCertificate.close();
					}

					keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
					keyStore.load(null, null);
					keyStore.setCertificateEntry("ca", ca);

					// Create a TrustManager that trusts the CAs in our KeyStore
					String tmfAlgorithm = TrustManagerFactory
							.getDefaultAlgorithm();
					tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
					tmf.init(keyStore);

					sslContext = SSLContext.getInstance("TLSv1.2");
					sslContext.init(null, tmf.getTrustManagers(), null);

					url = new URL(api_url);
					urlConnection = (HttpsURLConnection) url.openConnection();
					((HttpsURLConnection) urlConnection)
							.setHostnameVerifier(hostnameVerifier);
					((HttpsURLConnection) urlConnection)
							.setSSLSocketFactory(sslContext.getSocketFactory());

				} else {
					url = new URL(api_url);
					urlConnection = (HttpURLConnection) url.openConnection();
				}

				urlConnection.setDoOutput(true);
				urlConnection.setRequestMethod("POST");
				urlConnection.setRequestProperty("Accept_Language",
						"en-US");
				
				urlConnection.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded");
				
				urlConnection.setRequestProperty("Client",
						 mClientInfo);
				urlConnection.setRequestProperty(
						"Application_Version_Tracker",
						"USD/2017/JAN/16/+5:30/ExampleApp/Agent/Android/login/1");
				// The secure connection uses shorter timeouts than the plain one
				if (httpMode) {
					urlConnection.setConnectTimeout(15000);
					urlConnection.setReadTimeout(60000);
				} else {
					urlConnection.setConnectTimeout(150000);
				}
				urlConnection.connect();

				OutputStream outPutStream = urlConnection.getOutputStream();

				outPutStream.write(getQuery(dataVariables).getBytes());
				outPutStream.close();
				Log.d("DEBUG",
						"Response code : " + urlConnection.getResponseCode());
				
				// COMMANFLAG makes a 200 reply decrypt its Data field with the password-keyed
				// encoder.
				return checkResponse(urlConnection, null, null, "", aesEncoder,
						"", NetworkManager.COMMANFLAG);

			} catch (SocketTimeoutException e) {
				// Same error mapping as makeHttpConnection; every path in this branch returns.
				return httpResponseCode("777",
						mCtx.getString(R.string.global_msg_request_timeout)).toString();

			} catch (ConnectTimeoutException e) {
				return httpResponseCode("888",
						mCtx.getString(R.string.global_msg_conn_timeout)).toString();

			} catch (SSLHandshakeException e) {
				return httpResponseCode("999",
						mCtx.getString(R.string.msg_something_weird_happen_please_try_again)).toString();

			} catch (Exception e) {
				return httpResponseCode("666",
						mCtx.getString(R.string.msg_something_weird_happen_please_try_again)).toString();

			}
		} else {
			return dataJsonObject.toString();

		}

		
	}

	/**
	 * Reads the body, AES-decrypts its Data field and returns the inner JSON in place of the
	 * envelope, e.g. {"Data":"<cipher>"} becomes the decrypted object; parsing or decryption
	 * failures return a 999 JSON.
	 */
	private String onSuccessResponseForMakeHttpConnection(
			HttpURLConnection connection, InputStream inputIs,
			StringBuilder bufferedReader, String operationResponse,
			AESEncoder aesEncoder) {

		JSONObject responseJsonObject = null;
		try {

			inputIs = connection.getInputStream();
			bufferedReader =  new StringBuilder();
			int character;
			while ((character = inputIs.read()) != -1)
				bufferedReader.append((char) character);
			String result = null;
			result = bufferedReader.toString();
			Log.d("DEBUG", "Result:" + result);
			responseJsonObject = new JSONObject(result);
			byte[] decrpytedBytes = null;
			JSONObject descryptedJSONObject = null;

			if (responseJsonObject.has("Data")) {
				decrpytedBytes = aesEncoder.decrypt(responseJsonObject
						.getString("Data"));
			}
			// If Data is absent decrpytedBytes stays null and the result is an empty object, "{}".
			if (decrpytedBytes != null) {
				descryptedJSONObject = new JSONObject(new String(decrpytedBytes));
			} else {
				descryptedJSONObject = new JSONObject();
			}
			Log.d("DEBUG", "Descrypted:" + descryptedJSONObject.toString());
			responseJsonObject = descryptedJSONObject;
		} catch (IOException e) {
			Log.e("EXCEPTION", e.toString(), e);
			responseJsonObject = httpResponseCode(
					"999", e.toString());
		} catch (JSONException e) {
			Log.e("EXCEPTION", e.toString(), e);
			responseJsonObject = httpResponseCode(
					"999", e.toString());
		}catch (Exception e) {
			Log.e("EXCEPTION", e.toString(), e);
			responseJsonObject = httpResponseCode(
					"999", e.toString());
		} finally {
			// Closes the stream and disconnects on every outcome, so the connection is finished
			// after this handler.
			if (inputIs != null) {
				try {
					inputIs.close();
				} catch (IOException e) {
					Log.e("EXCEPTION", e.toString(), e);
				}
			}
			connection.disconnect();
		}

		operationResponse = responseJsonObject.toString();

		return operationResponse;
	}

	/**
	 * JSONObject form of an error reply with ResponseCode and ResponseDescription only; callers
	 * call toString on it.
	 */
	public static JSONObject httpResponseCode(String responseCode,
			String responseMessage) {
		JSONObject responseJsonObject = null;
		try {
			responseJsonObject = new JSONObject();
			responseJsonObject.put("ResponseCode", responseCode);
			responseJsonObject.put("ResponseDescription", responseMessage);
			Log.d("DEBUG", ERROR + " :" + responseJsonObject.toString());
		} catch (JSONException e) {
			Log.e("EXCEPTION", e.getMessage(), e);
		}catch (Exception e) {
			Log.e("EXCEPTION", e.getMessage(), e);
		}
		return responseJsonObject;
	}

	/**
	 * 200 goes to the handler chosen by flag, 400, 401, 408 and 500 become fixed HTTPxxx JSON
	 * strings, and any other code, or an IOException or JSONException, returns operationResponse
	 * unchanged. Every call site passes null for inputIs and bufferedReader; the handlers create
	 * their own.
	 */
	private String checkResponse(HttpURLConnection connection,
			InputStream inputIs, StringBuilder bufferedReader,
			String operationResponse, AESEncoder aesEncoder, String result,
			int flag) {
		
		try {
			if (connection.getResponseCode() == 200) {
				// The handler receives result, not operationResponse; both are "" at every call
				// site.
				if (flag == NetworkManager.HSMFLAG) {
					operationResponse = onSuccessResponseForHSMServer(
							connection, inputIs, bufferedReader, result,
							aesEncoder);
				} else if (flag == NetworkManager.COMMANFLAG) {
					operationResponse = onSuccessResponseForMakeHttpConnection(
							connection, inputIs, bufferedReader, result,
							aesEncoder);
				}

			} else if (connection.getResponseCode() == 401) {
				JSONObject responseJsonObject = new JSONObject();
				responseJsonObject.put("ResponseCode",
						"HTTP401");
				responseJsonObject.put("ResponseDescription",
						"Connection Unauthorized");
				Log.d("DEBUG",
						ERROR + " 401:" + responseJsonObject.toString());
				operationResponse = responseJsonObject.toString();

			} else if (connection.getResponseCode() == 400) {
				JSONObject responseJsonObject = new JSONObject();
				responseJsonObject.put("ResponseCode",
						"HTTP400");
				responseJsonObject.put("ResponseDescription",
						"Http Bad Request");
				Log.d("DEBUG",
						ERROR + " 400:" + responseJsonObject.toString());
				operationResponse = responseJsonObject.toString();

			} else if (connection.getResponseCode() == 500) {
				JSONObject responseJsonObject = new JSONObject();
				responseJsonObject.put("ResponseCode",
						"HTTP500");
				responseJsonObject.put("ResponseDescription",
						"Http Internal Error occurred");
				Log.d("DEBUG",
						ERROR + " 500:" + responseJsonObject.toString());
				operationResponse = responseJsonObject.toString();

			} else if (connection.getResponseCode() == 408) {
				JSONObject responseJsonObject = new JSONObject();
				responseJsonObject.put("ResponseCode",
						"HTTP408");
				responseJsonObject.put("ResponseDescription",
						"Http Request Timeout");
				Log.d("DEBUG",
						ERROR + " 408:" + responseJsonObject.toString());
				operationResponse = responseJsonObject.toString();

			}

		} catch (IOException e) {
			Log.e("EXCEPTION", e.toString(), e);
		}catch (JSONException e) {
			Log.e("EXCEPTION", e.toString(), e);
		}
		return operationResponse;

	}

	/***
	 * Opens a socket connection to the key exchange server that config.txt names (AppPreferences).
	 ***/
	public Socket createSocketConn() {

		// Returns null if the lookup or connect fails, with the exception only logged; no connect
		// timeout is set.
		Socket ss = null;
		try {
			AppPreferences preferences = new AppPreferences(MyApplication.getAppContext());
			ss = new Socket(preferences.getSocketHost(), preferences.getSocketPort());
		} catch (Exception e) {
			Log.e("EXCEPTION", e.toString(), e);
		}
		return ss;
	}

	/***
	 * Close socket connection.
	 ***/
	public void closeSocketConn(Socket SocketCon) throws IOException {
		// Throws NullPointerException for a null socket; the caller checks for null first.
		SocketCon.close();
	}

	/**
	 * Exchanges RSA public keys with the server, sends the request encrypted
	 * with the server key and returns the reply decrypted with the client key.
	 */
	public String sendSocketRequest(String input) {
		// transStatus starts as "000" but is overwritten by the server's first message.
		String operationResponse = "";
		String transStatus = "000";
		Socket ss = null;
		try {

			ss = createSocketConn();

			if (ss != null) {

				DataInputStream dis = new DataInputStream(ss.getInputStream());
				DataOutputStream dos = new DataOutputStream(
						ss.getOutputStream());

				// Each frame is a big-endian four-byte length followed by that many bytes; a zero
				// length gives "", which fails JSON parsing and yields a 999 reply, and a negative
				// length throws while allocating, also ending in 999.
				int len = dis.readInt();
				byte[] data = new byte[len];
				if (len > 0) {
					dis.readFully(data);
				}
				String serverResponse = new String(data);
				Log.d("Thread", "Response is >>>>" + serverResponse);
				JSONObject finalresponseJson = new JSONObject(serverResponse);

				// The server's first message must carry ResponseCode "000" plus its public key as
				// base64 exponentBytes and modulusBytes; any other code is returned to the caller
				// as sent.
				transStatus = finalresponseJson
						.optString("ResponseCode");
				if (transStatus.equals("000")) {

					// Step:1. Read server public key.
					PublicKey publickKey = getServerPublickKey(finalresponseJson);
					if (publickKey != null) {

						JSONObject clientPublicKeyJson = new JSONObject();
						// A fresh client key pair is made for each request; its public half fills
						// clientPublicKeyJson and its private half is kept only to decrypt the
						// final reply.
						PrivateKey privateKey = sendClientPublickey(dos, dis,
								clientPublicKeyJson);
						Log.d("Thread", clientPublicKeyJson.toString());

						if (privateKey != null) {

							// client key
							byte[] requestByte = clientPublicKeyJson.toString()
									.getBytes();

							// Sends the client public key, then waits for an acknowledgement frame
							// whose ResponseCode must be "000".
							dos.writeInt(requestByte.length);
							dos.write(requestByte);

							// server response
							byte[] serverKeyRecievedMessageByte = new byte[dis
									.readInt()];
							dis.readFully(serverKeyRecievedMessageByte);
							String serverKeyRecievedMessage = new String(
									serverKeyRecievedMessageByte);
							Log.d("DEBUG", "Server cipher text"
									+ serverKeyRecievedMessage);
							JSONObject serverKeyRecievedMessageJsonObject = new JSONObject(
									serverKeyRecievedMessage);

							if ("000"
									.equals(serverKeyRecievedMessageJsonObject
											.optString("ResponseCode"))) {

								// The cipher is built and dropped, so this only checks that the
								// server key can initialise RSA/ECB/PKCS1Padding; a failure lands
								// in the catch as a 999 reply.
								Cipher.getInstance("RSA/ECB/PKCS1Padding")
										.init(Cipher.ENCRYPT_MODE, publickKey);

								// A null result from encryptInformation makes the length read
								// below throw, ending in a 999 reply.
								byte[] encryptedMessage = encryptInformation(
										input.getBytes(),
										publickKey);

								dos.writeInt(encryptedMessage.length);
								dos.write(encryptedMessage);

								Log.d("DEBUG",
										"Now receiving a secret AES key. We will use this key for API Calling now onwards");

								byte[] aesMessageByte = new byte[dis.readInt()];
								dis.readFully(aesMessageByte);

								Log.d("DEBUG", "Response of Request ID "
										+ new String(aesMessageByte));

								// decryptInformation returns null on failure, which makes new
								// String throw and yields a 999 reply.
								byte[] decryptInfo = decryptInformation(
										aesMessageByte, privateKey);
								operationResponse = new String(decryptInfo);
								// Closed here and again in finally; closing an already closed
								// Socket has no effect.
								closeSocketConn(ss);

							} else {
								operationResponse = serverKeyRecievedMessageJsonObject
										.toString();
								closeSocketConn(ss);
								return operationResponse;

							}

						} else {
							// This branch and the server-key branch return without closing here;
							// the finally block closes the socket.
							operationResponse = (httpResponseCode(
									"999",
									"Client key generation failed")).toString();
							return operationResponse;
						}
					} else {
						operationResponse = (httpResponseCode(
								"999",
								"Server key generation failed")).toString();
						return operationResponse;
					}
				} else {
					operationResponse = finalresponseJson.toString();
					closeSocketConn(ss);
					return operationResponse;
				}
			} else {
				operationResponse = (httpResponseCode(
						"999",
						"Establish connection failed")).toString();
				return operationResponse;
			}

		} catch (Exception e) {
			Log.e("EXCEPTION", e.toString(), e);
			operationResponse = (httpResponseCode(
					"999", e.toString())).toString();
			return operationResponse;
		} finally {
			if (ss != null) {
				try {
					closeSocketConn(ss);
				} catch (IOException e) {
					Log.e("EXCEPTION", e.toString(), e);
				}
			}
		}

		// Reached only after the full exchange succeeds.
		return operationResponse;

	}

	/****** encryptInformation ********/
	public static byte[] encryptInformation(byte[] in, PublicKey publicKey) {
		// The listed checked exceptions are logged and give null, while unchecked ones propagate
		// to the caller.
		byte[] out = null;
		try {
			out = BlockCipherConverter.blockCipher(in, Cipher.ENCRYPT_MODE,
					null, publicKey, null);
		} catch (NoSuchAlgorithmException e1) {
			Log.e("EXCEPTION", e1.toString(), e1);
		} catch (NoSuchProviderException e1) {
			Log.e("EXCEPTION", e1.toString(), e1);
		} catch (NoSuchPaddingException e1) {
			Log.e("EXCEPTION", e1.toString(), e1);
		} catch (InvalidKeyException e1) {
			Log.e("EXCEPTION", e1.toString(), e1);
		} catch (IllegalBlockSizeException e1) {
			Log.e("EXCEPTION", e1.toString(), e1);
		} catch (BadPaddingException e1) {
			Log.e("EXCEPTION", e1.toString(), e1);
		} 
		return out;
	}

	/****** decryptInformation ********/
	public static byte[] decryptInformation(byte[] in, PrivateKey privateKey) {

		// Returns null on any exception, so callers must handle a null result.
		try {
			return BlockCipherConverter.blockCipher(in, Cipher.DECRYPT_MODE,
					null, null, privateKey);

		} catch (Exception e) {
			Log.e("EXCEPTION", e.toString(), e);
			return null;
		} 

	}

	/****** Generates a client RSA key pair and puts the public key into the given JSON ********/
	public PrivateKey sendClientPublickey(DataOutputStream dos,
			DataInputStream dis, JSONObject clientPublicKeyJson) {

		// A 1024-bit RSA pair; each key part is sent as base64 of BigInteger.toByteArray, which is
		// big-endian two's complement, e.g. an exponent of 65537 gives bytes 01 00 01 and "AQAB",
		// and Base64.DEFAULT also ends the string with a newline.
		KeyPairGenerator kpg = null;
		PrivateKey privateKey = null;

		try {
			kpg = KeyPairGenerator.getInstance("RSA");
			kpg.initialize(1024);
			KeyPair kp = kpg.genKeyPair();
			PublicKey publicKey = kp.getPublic();
			privateKey = kp.getPrivate();

			Log.d("DEBUG", "Sending client's public key. . . . .");
			Log.d("DEBUG", publicKey.toString());
			
			RSAPublicKey rsaPublicKey = (RSAPublicKey) publicKey;
			byte[] exponent = rsaPublicKey.getPublicExponent().toByteArray();
			byte[] modulus = rsaPublicKey.getModulus().toByteArray();

			Log.d("DEBUG", "exponent:" + rsaPublicKey.getPublicExponent());
			Log.d("DEBUG", "modulus:" + rsaPublicKey.getModulus());
			
			clientPublicKeyJson.put("exponentBytes", new String(
					Base64.encode(exponent, Base64.DEFAULT)));
			clientPublicKeyJson.put("modulusBytes", new String(
					Base64.encode(modulus, Base64.DEFAULT)));
			

		}catch (Exception e) {
			// Failures are only logged: privateKey is null if generation failed, but a later
			// failure returns the key with clientPublicKeyJson partly filled.
			Log.e("EXCEPTION", e.toString(), e);
		}
		return privateKey;
	}

	/****** Builds the server public key from the received JSON ********/
	public PublicKey getServerPublickKey(JSONObject serverPublicKeyJson) {

		// new BigInteger reads the decoded bytes as two's complement, so a modulus whose top bit
		// is set needs a leading zero byte to stay positive; missing or malformed fields make a
		// step throw and the method returns null.
		PublicKey publicKey = null;
		try {
			String exponentStr = serverPublicKeyJson.optString("exponentBytes");
			String modulusStr = serverPublicKeyJson.optString("modulusBytes");

			BigInteger expBigInt = new BigInteger(Base64.decode(exponentStr,
					Base64.DEFAULT));
			BigInteger modulusBigInt = new BigInteger(Base64.decode(modulusStr,
					Base64.DEFAULT));
			Log.d("DEBUG", "modulusBigInt = " + modulusBigInt);

			RSAPublicKeySpec spec = new RSAPublicKeySpec(modulusBigInt,
					expBigInt);
			KeyFactory fact = KeyFactory.getInstance("RSA");
			publicKey = fact.generatePublic(spec);

			Log.d("DEBUG", "-------Server Public Key-------" + publicKey);

		}catch (Exception e) {
			Log.e("EXCEPTION", e.toString(), e);
		}
		return publicKey;
	}

	

}
