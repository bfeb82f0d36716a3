/*
 * Sends the app's reseller-side requests through AsyncTaskForNetworkManager and passes each parsed
 * reply to a ResponseListener. Most public methods take three steps: build a ParseListener that
 * turns the raw reply string into one response entity through ParseManager, create a task subclass
 * whose onPostExecute casts the task result to that entity and calls the listener, then execute
 * the task. A request reaches the task in one of three forms: no body at all, a list of name-value
 * form pairs built here, or a CommanRequestEntity the caller prepared. Parse and cast failures are
 * logged and replaced by a default-constructed entity of the expected type, so callers get an
 * empty entity rather than an exception. The one shared instance keeps no request state, and
 * getDynamicFieldInfoForSalesAgent alone parses in place and returns its result.
 */
package com.raltetra.qa.managers.reseller;

import android.content.Context;
import android.util.Log;

import com.raltetra.qa.activities.ParseManager;
import com.raltetra.qa.activities.ResBalTransferResponseEntity;
import com.raltetra.qa.asynctask.AsyncTaskForNetworkManager;
import com.raltetra.qa.entities.AllInOneReorderResponseEntity;
import com.raltetra.qa.entities.AutoRechargeProfileResponseEntity;
import com.raltetra.qa.entities.BalanceSummaryResponseEntity;
import com.raltetra.qa.entities.BaseResponseEntity;
import com.raltetra.qa.entities.CNRBaseResponseEntity;
import com.raltetra.qa.entities.CategoryListResponseEntity;
import com.raltetra.qa.entities.CheckAgreementResponseEntity;
import com.raltetra.qa.entities.ComissionReportResponseEntity;
import com.raltetra.qa.entities.CommanRequestEntity;
import com.raltetra.qa.entities.CountryListResponseEntity;
import com.raltetra.qa.entities.CreationNewSalesResponseEntity;
import com.raltetra.qa.entities.DeleteSalesAgentResponseEntity;
import com.raltetra.qa.entities.DenominationAutoRechargeResponseEntity;
import com.raltetra.qa.entities.DynamicFieldInfoNewSalesAgentResponseEntity;
import com.raltetra.qa.entities.EmailNotifyStatusResponseEntity;
import com.raltetra.qa.entities.GetBalanceResponseEntity;
import com.raltetra.qa.entities.IDProofInfoResponseEntity;
import com.raltetra.qa.entities.InitiateRequestResponseEntity;
import com.raltetra.qa.entities.InsertAgreementResponseEntity;
import com.raltetra.qa.entities.LoginResponseEntity;
import com.raltetra.qa.entities.MakePaymentDataResponseEntity;
import com.raltetra.qa.entities.MyAccountInfoResponseEntity;
import com.raltetra.qa.entities.PrintReportResponseEntity;
import com.raltetra.qa.entities.ProfileInfoResponseEntity;
import com.raltetra.qa.entities.ProfileListData;
import com.raltetra.qa.entities.ProfileParamsDataResponseEntity;
import com.raltetra.qa.entities.ReportRefundResponseEntity;
import com.raltetra.qa.entities.ResellerAccExtraInfoEntityResponse;
import com.raltetra.qa.entities.ResellerExtraInfoEntityResponse;
import com.raltetra.qa.entities.SearchResellerResponseEntity;
import com.raltetra.qa.entities.SearchSalesAgentResponseEntity;
import com.raltetra.qa.entities.ServicesInfoResponseEntity;
import com.raltetra.qa.entities.SessionResponseEntity;
import com.raltetra.qa.entities.StateListResponseEntity;
import com.raltetra.qa.entities.TerminalNumberRequestEntity;
import com.raltetra.qa.entities.TerminalNumberResponseEntity;
import com.raltetra.qa.entities.TransactionMenuResponseEntity;
import com.raltetra.qa.entities.TreeCatResponseEntity;
import com.raltetra.qa.entities.WeeklyStatmentResponseEntity;
import com.raltetra.qa.interfaces.ParseListener;
import com.raltetra.qa.interfaces.ResponseListener;
import com.raltetra.qa.managers.network.RequestType;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every method works only from its arguments and the objects it creates during the call, so calls
 * from different screens share nothing through this class and can overlap freely.
 */
public class ResellerManager {

	/**
	 * The private constructor leaves INSTANCE as the only object of this class that can exist.
	 */
	private ResellerManager() {
	}

	/**
	 * Created eagerly when the class loads, so getInstance needs no locking and cannot return
	 * null.
	 */
	private static final ResellerManager INSTANCE = new ResellerManager();

	/**
	 * Each call returns the same object; callers do not need init before they use it, because init
	 * only writes a log line.
	 */
	public static ResellerManager getInstance() {
		return INSTANCE;
	}

	public void init() {
	
		// No state is set up here, so calling init more than once, or never, changes nothing but
		// the debug log.
		Log.d("DEBUG", "INIT RESELLER MANAGER");
	}
     //test connection
	public void checkTestConnection(Context activity, String urlAPI, final ResponseListener listener) {
		// The parse callback is built first because the task constructor below takes it; this
		// request sends no form pairs or entity, only the URL and the integer 3.
		ParseListener parseListener = new ParseListener() {
         //parse the response json string into the entity
			@Override
			public Object onParse(String result) {

				BaseResponseEntity response = null;
				try {

					// Any Exception thrown while parsing ends in a default BaseResponseEntity, and
					// that includes a ClassCastException when the parser returns some other type,
					// so no Exception leaves this callback.
					response = (BaseResponseEntity) ParseManager.parse(RequestType.MAKE_TEST_CONNECTION, result);

				
				} catch (JSONException exception) {
					response = new BaseResponseEntity();
					Log.e("EXCEPTION", exception.toString(), exception);
				} catch (Exception exception) {
					response = new BaseResponseEntity();
					Log.e("EXCEPTION", exception.toString(), exception);
				}
				return response;
			}
		};

		// call async task here
		AsyncTaskForNetworkManager task = new AsyncTaskForNetworkManager(activity, urlAPI, 3, parseListener) {
		
			// Runs when the task finishes, with the object the task produced as result; the cast
			// below expects the entity that onParse built.
			@Override
			protected void onPostExecute(Object result) {
				// The superclass hook runs before the listener, so its completion work always
				// comes first; moving this call below the listener would reverse that order.
				super.onPostExecute(result);
				
				//handling return entity
				BaseResponseEntity response = null;
				try {
					// A null result passes this cast and reaches the listener as null. Only a
					// result of another type throws here and takes the fallback path.
					response = (BaseResponseEntity) result;

					listener.onResponse(response);
				} catch (Exception exception) {
					Log.e("EXCEPTION", exception.toString(), exception);
					// The catch also covers exceptions thrown inside listener.onResponse, so a
					// listener that throws is called a second time, now with an empty entity.
					listener.onResponse(new BaseResponseEntity());
				}
			}
		};
		// The method is void, so the outcome reaches the caller only through the listener and
		// never through a return value.
		task.execute();

	}
    //terminal number
	public void getTerminalNumber(Context activity, String urlAPI, final ResponseListener listener, String kycId, String phone, String emailAdd, String clientInfo) {

		// making client side setter here
		TerminalNumberRequestEntity terminalNumberRequestEntity = new TerminalNumberRequestEntity();

		// The entity only carries values here: the four arguments are stored through setters and
		// the form pairs below read them back through getters, not from the arguments directly.
		terminalNumberRequestEntity.setEmailAddress(emailAdd);
		terminalNumberRequestEntity.setPhoneNumber(phone);
		terminalNumberRequestEntity.setKycId(kycId);
		terminalNumberRequestEntity.setClientInfo(clientInfo);

		// The capacity of 7 equals the seven pairs added below, so the list never has to grow.
		List<NameValuePair> result = new ArrayList<NameValuePair>(7);

	

		// AccessType, TerminalType and function are fixed strings on every call; only the four
		// middle pairs change. With clientInfo "dev", kycId "K1", phone "555" and email "e1" the
		// list is AccessType=0, TerminalType=001, TerminalInfo=dev, KYCInfo=K1, Phone=555,
		// EmailAddress=e1, function=GetTerminalNumber, in that order.
		result.add(new BasicNameValuePair("AccessType", "0"));
		result.add(new BasicNameValuePair("TerminalType", "001"));
		result.add(new BasicNameValuePair("TerminalInfo", terminalNumberRequestEntity.getClientInfo()));
		result.add(new BasicNameValuePair("KYCInfo", terminalNumberRequestEntity.getKycId()));
		result.add(new BasicNameValuePair("Phone", terminalNumberRequestEntity.getPhoneNumber()));
		result.add(new BasicNameValuePair("EmailAddress", terminalNumberRequestEntity.getEmailAddress()));
		// The operation name travels as an ordinary form pair here, whereas the entity-based
		// methods below pass a CommanRequestEntity instead.
		result.add(new BasicNameValuePair("function", "GetTerminalNumber"));

        //parsing the json
		ParseListener parseListener = new ParseListener() {
			@Override
			public Object onParse(String result) {

				TerminalNumberResponseEntity response = null;
				try {

					// The same RequestType and entity class are used by getTerminalNumberByHSM, so
					// both terminal-number paths give the listener the same kind of object.
					response = (TerminalNumberResponseEntity) ParseManager.parse(RequestType.GET_TERMINAL_NUMBER, result);

				} catch (JSONException exception) {
					response = new TerminalNumberResponseEntity();
					Log.e("EXCEPTION", exception.toString(), exception);
				} catch (Exception exception) {
					response = new TerminalNumberResponseEntity();
					Log.e("EXCEPTION", exception.toString(), exception);
				}
				return response;
			}
		};

		// call async task here
		AsyncTaskForNetworkManager task = new AsyncTaskForNetworkManager(activity, result, urlAPI, 0, parseListener) {

			// This is the only task in the class built with a form-pair list and the integer 0.
			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				TerminalNumberResponseEntity response = null;
				try {
					response = (TerminalNumberResponseEntity) result;

					listener.onResponse(response);
				} catch (Exception exception) {
					Log.e("EXCEPTION", exception.toString(), exception);
					// When the result is not a TerminalNumberResponseEntity, or the listener
					// throws, the listener gets a fresh empty entity instead.
					listener.onResponse(new TerminalNumberResponseEntity());
				}
			}
		};
		// Each call creates and runs its own task, so repeated calls send separate requests that
		// may finish in any order.
		task.execute();

	}
      //making Session Id
	public void getSessionId(Context activity, String urlAPI, final ResponseListener listener, String sMethodName, long mlRequestedUniqueId, String sEncryption, String sTerminalNumber) {

		// making client side setter here

		CommanRequestEntity commanRequestEntity = new CommanRequestEntity();
		// The JSON body carries only MethodName, RequestUniqueID and SessionID; the encryption key
		// and terminal number are stored on the entity but not copied into this object.
		JSONObject jsonObject = new JSONObject();

		try {
			commanRequestEntity.setEncryptionKey(sEncryption);
			commanRequestEntity.setTerminalNumber(sTerminalNumber);
			commanRequestEntity.setMethodName(sMethodName);
			commanRequestEntity.setRequestUniqueId(mlRequestedUniqueId);
			jsonObject.put("MethodName", commanRequestEntity.getMethodName());
			// RequestUniqueID is a long taken straight from mlRequestedUniqueId, so the caller
			// decides how ids stay distinct between requests.
			jsonObject.put("RequestUniqueID", commanRequestEntity.getRequestUniqueId());
			// No session id is set on this new entity anywhere in this method, so the SessionID
			// field gets whatever value the entity's getter holds by default.
			jsonObject.put("SessionID", commanRequestEntity.getSessionId());

			// The JSON is attached last so the entity is complete before it goes to the task.
			commanRequestEntity.setJsonObject(jsonObject);

		} catch (JSONException exception) {
			// If a put fails, the whole entity is replaced by an empty one, so the request then
			// goes out without the key, terminal number, method name or unique id set above.
			commanRequestEntity = new CommanRequestEntity();
			Log.e("EXCEPTION", exception.toString(), exception);

		}

	
		// The reply goes into a SessionResponseEntity through the GENERATE_SESSION_ID parser; its
		// JSON and other failures are handled the same way, both ending in an empty entity.
		ParseListener parseListener = new ParseListener() {
			@Override
			public Object onParse(String result) {

				SessionResponseEntity response = null;
				try {

					response = (SessionResponseEntity) ParseManager.parse(RequestType.GENERATE_SESSION_ID, result);

				} catch (JSONException exception) {
					response = new SessionResponseEntity();
					Log.e("EXCEPTION", exception.toString(), exception);
				} catch (Exception exception) {
					response = new SessionResponseEntity();
					Log.e("EXCEPTION", exception.toString(), exception);
				}
				return response;
			}
		};

		// call async task here
		AsyncTaskForNetworkManager task = new AsyncTaskForNetworkManager(activity, commanRequestEntity, urlAPI, 2, false, parseListener) {

			// The listener gets the parsed SessionResponseEntity, or an empty one when the result
			// is of another type or the listener throws.
			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				SessionResponseEntity response = null;
				try {
					response = (SessionResponseEntity) result;

					listener.onResponse(response);
				} catch (Exception exception) {
					Log.e("EXCEPTION", exception.toString(), exception);
					listener.onResponse(new SessionResponseEntity());
				}
			}
		};
		// The task is given this method's own entity, which no caller holds, so it cannot be
		// changed while the request runs.
		task.execute();

	}

    //get transaction menu
	public void getTransactionMenu(Context activity, String urlAPI, final ResponseListener listener, CommanRequestEntity commanRequestEntity) {

		// From here on most methods send a CommanRequestEntity built by the caller, unchanged,
		// with the integer 2 and false; they differ only in RequestType, parser method and entity
		// class. Here the reply is parsed with GET_TRANSACTION_MENU.
		ParseListener parseListener = new ParseListener() {
			@Override
			public Object onParse(String result) {

				TransactionMenuResponseEntity response = null;
				try {

					// A JSON error and any other Exception both give an empty
					// TransactionMenuResponseEntity, so the listener cannot tell a bad reply from
					// an empty one by type alone.
					response = (TransactionMenuResponseEntity) ParseManager.parse(RequestType.GET_TRANSACTION_MENU, result);

				} catch (JSONException exception) {
					response = new TransactionMenuResponseEntity();
					Log.e("EXCEPTION", exception.toString(), exception);
				} catch (Exception exception) {
					response = new TransactionMenuResponseEntity();
					Log.e("EXCEPTION", exception.toString(), exception);
				}
				return response;
			}
		};

		// call async task here
		AsyncTaskForNetworkManager task = new AsyncTaskForNetworkManager(activity, commanRequestEntity, urlAPI, 2, false, parseListener) {

			// The caller's entity is handed over by reference, so changing it after this call and
			// before the task reads it would change what is sent.
			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				TransactionMenuResponseEntity response = null;
				try {
					response = (TransactionMenuResponseEntity) result;

					listener.onResponse(response);
				} catch (Exception exception) {
					Log.e("EXCEPTION", exception.toString(), exception);
					// The fallback entity is the same class onParse returns, so the listener can
					// always cast to TransactionMenuResponseEntity when the value is not null.
					listener.onResponse(new TransactionMenuResponseEntity());
				}
			}
		};
		task.execute();

	}
    //get my account info
	public void getMyAccountInfo(Context activity, String urlAPI, final ResponseListener listener, CommanRequestEntity commanRequestEntity, final JSONObject jsonResExtraAccInfo, final JSONObject jsonResExtraInfo) {

		// The two extra JSON objects are captured by the parse callback and used only when the
		// reply arrives, after this method has returned; they are not sent with the request.
		ParseListener parseListener = new ParseListener() {
			@Override
			public Object onParse(String result) {

				MyAccountInfoResponseEntity response = null;
				try {

					// parseMyAccInfo gets the raw reply together with both extra objects, so all
					// three sources feed the one MyAccountInfoResponseEntity.
					response = (MyAccountInfoResponseEntity) ParseManager.parseMyAccInfo(RequestType.GET_MY_ACCOUNT_INFO, result, jsonResExtraAccInfo, jsonResExtraInfo);

				} catch (JSONException exception) {
					response = new MyAccountInfoResponseEntity();
					Log.e("EXCEPTION", exception.toString(), exception);
				} catch (Exception exception) {
					response = new MyAccountInfoResponseEntity();
					Log.e("EXCEPTION", exception.toString(), exception);
				}
				return response;
			}
		};

		// call async task here
		AsyncTaskForNetworkManager task = new AsyncTaskForNetworkManager(activity, commanRequestEntity, urlAPI, 2, false, parseListener) {

			// Delivery matches the other entity-based methods: a successful cast goes to the
			// listener, and any Exception gives an empty MyAccountInfoResponseEntity.
			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				MyAccountInfoResponseEntity response = null;
				try {
					response = (MyAccountInfoResponseEntity) result;

					listener.onResponse(response);
				} catch (Exception exception) {
					Log.e("EXCEPTION", exception.toString(), exception);
					listener.onResponse(new MyAccountInfoResponseEntity());
				}
			}
		};
		task.execute();

	}
     // GET BAL SUMMARY
	public void getBalSummaryInfo(Context activity, String urlAPI, final ResponseListener listener, CommanRequestEntity commanRequestEntity) {

		// The balance summary uses its own parser method, parseBalSummaryInfo, instead of the
		// general ParseManager.parse.
		ParseListener parseListener = new ParseListener() {
			@Override
			public Object onParse(String result) {

				BalanceSummaryResponseEntity response = null;
				try {

					// A ClassCastException from this cast falls into the general Exception branch
					// and ends in an empty BalanceSummaryResponseEntity.
					response = (BalanceSummaryResponseEntity) ParseManager.parseBalSummaryInfo(RequestType.GET_BAL_SUMMARY_INFO, result);

				} catch (JSONException exception) {
					response = new BalanceSummaryResponseEntity();
					Log.e("EXCEPTION", exception.toString(), exception);
				} catch (Exception exception) {
					response = new BalanceSummaryResponseEntity();
					Log.e("EXCEPTION", exception.toString(), exception);
				}
				return response;
			}
		};

		// call async task here
		AsyncTaskForNetworkManager task = new AsyncTaskForNetworkManager(activity, commanRequestEntity, urlAPI, 2, false, parseListener) {

			// A null task result is passed to the listener as null, because only a result of the
			// wrong class makes the cast throw.
			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				BalanceSummaryResponseEntity response = null;
				try {
					response = (BalanceSummaryResponseEntity) result;

					listener.onResponse(response);
				} catch (Exception exception) {
					Log.e("EXCEPTION", exception.toString(), exception);
					listener.onResponse(new BalanceSummaryResponseEntity());
				}
			}
		};
		task.execute();

	}
     // GET STATE LIST
	public void getStateList(Context activity, String urlAPI, final ResponseListener listener, CommanRequestEntity commanRequestEntity) {

		// State names come through the dedicated parseStateName method with GET_STATE_LIST; the
		// request is the caller's entity sent with the integer 2 and false.
		ParseListener parseListener = new ParseListener() {
			@Override
			public Object onParse(String result) {

				StateListResponseEntity response = null;
				try {

					// Parse failures of any Exception type are logged and give an empty
					// StateListResponseEntity.
					response = (StateListResponseEntity) ParseManager.parseStateName(RequestType.GET_STATE_LIST, result);

				} catch (JSONException exception) {
					response = new StateListResponseEntity();
					Log.e("EXCEPTION", exception.toString(), exception);
				} catch (Exception exception) {
					response = new StateListResponseEntity();
					Log.e("EXCEPTION", exception.toString(), exception);
				}
				return response;
			}
		};

		// call async task here
		AsyncTaskForNetworkManager task = new AsyncTaskForNetworkManager(activity, commanRequestEntity, urlAPI, 2, false, parseListener) {

			// The listener runs once with the parsed list, or twice if it throws on the first
			// call, the second time with an empty entity.
			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				StateListResponseEntity response = null;
				try {
					response = (StateListResponseEntity) result;

					listener.onResponse(response);
				} catch (Exception exception) {
					Log.e("EXCEPTION", exception.toString(), exception);
					listener.onResponse(new StateListResponseEntity());
				}
			}
		};
		task.execute();

	}
     // GET ID PROOF TYPE INFO
	public void getIDProofInfo(Context activity, String urlAPI, final ResponseListener listener, CommanRequestEntity commanRequestEntity) {

		// ID proof types are read by parseIDproofTypeInfo with GET_ID_PROOFTYPE into an
		// IDProofInfoResponseEntity.
		ParseListener parseListener = new ParseListener() {
			@Override
			public Object onParse(String result) {

				IDProofInfoResponseEntity response = null;
				try {

					// Both catch branches give the same empty entity; only the log output shows
					// which kind of exception happened.
					response = (IDProofInfoResponseEntity) ParseManager.parseIDproofTypeInfo(RequestType.GET_ID_PROOFTYPE, result);

				} catch (JSONException exception) {
					response = new IDProofInfoResponseEntity();
					Log.e("EXCEPTION", exception.toString(), exception);
				} catch (Exception exception) {
					response = new IDProofInfoResponseEntity();
					Log.e("EXCEPTION", exception.toString(), exception);
				}
				return response;
			}
		};

		// call async task here
		AsyncTaskForNetworkManager task = new AsyncTaskForNetworkManager(activity, commanRequestEntity, urlAPI, 2, false, parseListener) {

			// The cast expects the entity from onParse above; a different type is logged and
			// replaced with an empty IDProofInfoResponseEntity.
			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				IDProofInfoResponseEntity response = null;
				try {
					response = (IDProofInfoResponseEntity) result;

					listener.onResponse(response);
				} catch (Exception exception) {
					Log.e("EXCEPTION", exception.toString(), exception);
					listener.onResponse(new IDProofInfoResponseEntity());
				}
			}
		};
		task.execute();

	}
    //GET SERVICES INFO
	public void getServicesInfo(Context activity, String urlAPI, final ResponseListener listener, CommanRequestEntity commanRequestEntity) {

		// Service info goes through parseServicesInfo with GET_SERVICES_INFO; the request itself
		// is the caller's entity, unchanged.
		ParseListener parseListener = new ParseListener() {
			@Override
			public Object onParse(String result) {

				ServicesInfoResponseEntity response = null;
				try {

					// Any Exception in parsing gives an empty ServicesInfoResponseEntity.
					response = (ServicesInfoResponseEntity) ParseManager.parseServicesInfo(RequestType.GET_SERVICES_INFO, result);

				} catch (JSONException exception) {
					response = new ServicesInfoResponseEntity();
					Log.e("EXCEPTION", exception.toString(), exception);
				} catch (Exception exception) {
					response = new ServicesInfoResponseEntity();
					Log.e("EXCEPTION", exception.toString(), exception);
				}
				return response;
			}
		};

		// call async task here
		AsyncTaskForNetworkManager task = new AsyncTaskForNetworkManager(activity, commanRequestEntity, urlAPI, 2, false, parseListener) {

			// As elsewhere, an exception thrown by the listener makes it get a second call with an
			// empty entity.
			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				ServicesInfoResponseEntity response = null;
				try {
					response = (ServicesInfoResponseEntity) result;

					listener.onResponse(response);
				} catch (Exception exception) {
					Log.e("EXCEPTION", exception.toString(), exception);
					listener.onResponse(new ServicesInfoResponseEntity());
				}
			}
		};
		task.execute();

	}
    //GET CATEGORY LIST INFO
	public void getCategoryList(Context activity, String urlAPI, final ResponseListener listener, CommanRequestEntity commanRequestEntity) {

		// Categories are parsed by parseCategoryList with GET_CATEGORY_LIST into a
		// CategoryListResponseEntity.
		ParseListener parseListener = new ParseListener() {
			@Override
			public Object onParse(String result) {

				CategoryListResponseEntity response = null;
				try {

					// Parse or cast failures within onParse give an empty
					// CategoryListResponseEntity and never reach the task.
					response = (CategoryListResponseEntity) ParseManager.parseCategoryList(RequestType.GET_CATEGORY_LIST, result);

				} catch (JSONException exception) {
					response = new CategoryListResponseEntity();
					Log.e("EXCEPTION", exception.toString(), exception);
				} catch (Exception exception) {
					response = new CategoryListResponseEntity();
					Log.e("EXCEPTION", exception.toString(), exception);
				}
				return response;
			}
		};

		// call async task here
		AsyncTaskForNetworkManager task = new AsyncTaskForNetworkManager(activity, commanRequestEntity, urlAPI, 2,  false, parseListener) {

			// The task arguments are the same as for the other list lookups: the caller's entity,
			// the integer 2 and false.
			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				CategoryListResponseEntity response = null;
				try {
					response = (CategoryListResponseEntity) result;

					listener.onResponse(response);
				} catch (Exception exception) {
					Log.e("EXCEPTION", exception.toString(), exception);
					listener.onResponse(new CategoryListResponseEntity());
				}
			}
		};
		task.execute();

	}
	//GET COUNTRY LIST INFO
	public void getCountryList(Context activity, String urlAPI, final ResponseListener listener, CommanRequestEntity commanRequestEntity) {

		// Countries are parsed by parseCountryList with GET_COUNTRY_LIST; the structure is the
		// same as getCategoryList, differing only in parser method and entity class.
		ParseListener parseListener = new ParseListener() {
			@Override
			public Object onParse(String result) {

				CountryListResponseEntity response = null;
				try {

					// Any Exception here gives an empty CountryListResponseEntity.
					response = (CountryListResponseEntity) ParseManager.parseCountryList(RequestType.GET_COUNTRY_LIST, result);

				} catch (JSONException exception) {
					response = new CountryListResponseEntity();
					Log.e("EXCEPTION", exception.toString(), exception);
				} catch (Exception exception) {
					response = new CountryListResponseEntity();
					Log.e("EXCEPTION", exception.toString(), exception);
				}
				return response;
			}
		};

		// call async task here
		AsyncTaskForNetworkManager task = new AsyncTaskForNetworkManager(activity, commanRequestEntity, urlAPI, 2,  false, parseListener) {

			// A result of the wrong type, or a throwing listener, leads to a call with a fresh
			// CountryListResponseEntity.
			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				CountryListResponseEntity response = null;
				try {
					response = (CountryListResponseEntity) result;

					listener.onResponse(response);
				} catch (Exception exception) {
					Log.e("EXCEPTION", exception.toString(), exception);
					listener.onResponse(new CountryListResponseEntity());
				}
			}
		};
		task.execute();

	}
     //GET TREE CATEGORY LIST INFO
	public void getTreeCategoryList(Context activity, String urlAPI, final ResponseListener listener, CommanRequestEntity commanRequestEntity) {

		// The category tree has its own parser method, parseTreeCategoryList, with
		// GET_TREE_CATEGORY, separate from the flat getCategoryList.
		ParseListener parseListener = new ParseListener() {
			@Override
			public Object onParse(String result) {

				TreeCatResponseEntity response = null;
				try {

					// Failures give an empty TreeCatResponseEntity, and the exception goes to the
					// log.
					response = (TreeCatResponseEntity) ParseManager.parseTreeCategoryList(RequestType.GET_TREE_CATEGORY, result);

				} catch (JSONException exception) {
					response = new TreeCatResponseEntity();
					Log.e("EXCEPTION", exception.toString(), exception);
				} catch (Exception exception) {
					response = new TreeCatResponseEntity();
					Log.e("EXCEPTION", exception.toString(), exception);
				}
				return response;
			}
		};

		// call async task here
		AsyncTaskForNetworkManager task = new AsyncTaskForNetworkManager(activity, commanRequestEntity, urlAPI, 2, false, parseListener) {

			// Delivery is the same as for the other entity-based lookups.
			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				TreeCatResponseEntity response = null;
				try {
					response = (TreeCatResponseEntity) result;

					listener.onResponse(response);
				} catch (Exception exception) {
					Log.e("EXCEPTION", exception.toString(), exception);
					listener.onResponse(new TreeCatResponseEntity());
				}
			}
		};
		task.execute();

	}
    //LOGIN
	public void getLogintask(final Context activity, String urlAPI, final ResponseListener listener, String type, String name, String pwd) {
		
		// The credentials go into a JSON object that is sent as the single data form pair; the
		// form-based methods from here to getForgotPasswordtask all build their request this way.
		JSONObject object=new JSONObject();
		try {
			
	object.put("username",name);
	object.put("password",pwd);
		} catch (JSONException e) {
			// If a put fails, the part-filled object is dropped and an empty one is used, so the
			// data pair becomes the text {} rather than a partial object.
			object=new JSONObject();
			Log.e("EXCEPTION", e.toString(), e);
			
		}
		
		// Three pairs go in this order: the caller's type, the JSON text as data, and a fixed
		// access value of 1024.
		List<NameValuePair> nameValuePairsLoging = new ArrayList<NameValuePair>();
		nameValuePairsLoging.add(new BasicNameValuePair("type", type));
		nameValuePairsLoging.add(new BasicNameValuePair("data", object.toString()));
		nameValuePairsLoging.add(new BasicNameValuePair("access", "1024"));
		// Only the type and URL are logged here, not the data pair.
		Log.d("nameValuePairLOGIN", type+"--->"+urlAPI);

		ParseListener parseListener = new ParseListener() {
			@Override
			public Object onParse(String result) {

				LoginResponseEntity response = null;
				try {

					// The reply is parsed with GETLOGIN into a LoginResponseEntity; any failure
					// gives an empty entity instead.
					response = (LoginResponseEntity) ParseManager.parse(RequestType.GETLOGIN, result);

				} catch (JSONException exception) {
					response = new LoginResponseEntity();
					Log.e("EXCEPTION", exception.toString(), exception);
				} catch (Exception exception) {
					response = new LoginResponseEntity();
					Log.e("EXCEPTION", exception.toString(), exception);
				}
				return response;
			}
		};

		// call async task here
		AsyncTaskForNetworkManager task = new AsyncTaskForNetworkManager(activity, nameValuePairsLoging, urlAPI, 6, parseListener) {

			// This task is built with the form-pair list and the integer 6, as are the other
			// methods that build type and data pairs.
			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				LoginResponseEntity response = null;
				try {
					response = (LoginResponseEntity) result;

					listener.onResponse(response);
				} catch (Exception exception) {
					Log.e("EXCEPTION", exception.toString(), exception);
					// A listener that throws while handling the login reply is called again with
					// an empty LoginResponseEntity.
					listener.onResponse(new LoginResponseEntity());
				}
			}
		};
		task.execute();

	}

	
	/*check agreement*/
	public void checkAgreementTask(final Context activity, String urlAPI, final ResponseListener listener, String type, String terminalno, String encrptn) {
	    // The JSON holds only TerminalNumber and EncryptionKey, taken from terminalno and encrptn.
	    JSONObject object=new JSONObject();
	    
	    try {
	           object.put("TerminalNumber",terminalno);
	object.put("EncryptionKey",encrptn);
	     } catch (JSONException e) {
	       // A failed put leaves an empty object, so the data pair is {} and the request still
	       // goes out.
	       object=new JSONObject();
	       Log.e("EXCEPTION", e.toString(), e);
	       
	     }
	    
	    
		// The pairs and their order match the login request: type, data and the fixed access value
		// 1024.
		List<NameValuePair> nameValuePairsLoging = new ArrayList<NameValuePair>();
	
		nameValuePairsLoging.add(new BasicNameValuePair("type", type));
		nameValuePairsLoging.add(new BasicNameValuePair("data", object.toString()));
		nameValuePairsLoging.add(new BasicNameValuePair("access", "1024"));
		Log.d("nameValuePairLOGIN", type+"--->"+urlAPI);

		ParseListener parseListener = new ParseListener() {
			@Override
			public Object onParse(String result) {

				CheckAgreementResponseEntity response = null;
				try {

					// The reply goes through the CHECKAGREEMENT parser into a
					// CheckAgreementResponseEntity.
					response = (CheckAgreementResponseEntity) ParseManager.parse(RequestType.CHECKAGREEMENT, result);

				} catch (JSONException exception) {
					response = new CheckAgreementResponseEntity();
					Log.e("EXCEPTION", exception.toString(), exception);
				} catch (Exception exception) {
					response = new CheckAgreementResponseEntity();
					Log.e("EXCEPTION", exception.toString(), exception);
				}
				return response;
			}
		};

		// call async task here
		AsyncTaskForNetworkManager task = new AsyncTaskForNetworkManager(activity, nameValuePairsLoging, urlAPI, 6, parseListener) {

			// Same delivery as login: cast the result, call the listener, or send an empty entity
			// on failure.
			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				CheckAgreementResponseEntity response = null;
				try {
					response = (CheckAgreementResponseEntity) result;

					listener.onResponse(response);
				} catch (Exception exception) {
					Log.e("EXCEPTION", exception.toString(), exception);
					listener.onResponse(new CheckAgreementResponseEntity());
				}
			}
		};
		task.execute();

	}

	
	/*insert agreement*/
	public void insertAgreementTask(final Context activity, String urlAPI, final ResponseListener listener, String type, String terminalno, String encrptn) {
	    // The request is built exactly as in checkAgreementTask; only the RequestType and entity
	    // class used for the reply differ.
	    JSONObject object=new JSONObject();
	    
	    try {
	           object.put("TerminalNumber",terminalno);
	object.put("EncryptionKey",encrptn);
	     } catch (JSONException e) {
	       // Any JSON error gives an empty data object and does not stop the request.
	       object=new JSONObject();
	       Log.e("EXCEPTION", e.toString(), e);
	       
	     }
	    
	    
		List<NameValuePair> nameValuePairsLoging = new ArrayList<NameValuePair>();
		nameValuePairsLoging.add(new BasicNameValuePair("type", type));
		nameValuePairsLoging.add(new BasicNameValuePair("data", object.toString()));
		nameValuePairsLoging.add(new BasicNameValuePair("access", "1024"));
		// The same three pairs as checkAgreementTask are sent, with the access value of 1024.
		Log.d("nameValuePair", type+"--->"+urlAPI);

		ParseListener parseListener = new ParseListener() {
			@Override
			public Object onParse(String result) {

				InsertAgreementResponseEntity response = null;
				try {

					// The reply is parsed with INSERTAGREEMENT into an
					// InsertAgreementResponseEntity.
					response = (InsertAgreementResponseEntity) ParseManager.parse(RequestType.INSERTAGREEMENT, result);

				} catch (JSONException exception) {
					response = new InsertAgreementResponseEntity();
					Log.e("EXCEPTION", exception.toString(), exception);
				} catch (Exception exception) {
					response = new InsertAgreementResponseEntity();
					Log.e("EXCEPTION", exception.toString(), exception);
				}
				return response;
			}
		};

		// call async task here
		AsyncTaskForNetworkManager task = new AsyncTaskForNetworkManager(activity, nameValuePairsLoging, urlAPI, 6, parseListener) {

			// A result of another class is logged and replaced by an empty
			// InsertAgreementResponseEntity before the listener is called.
			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				InsertAgreementResponseEntity response = null;
				try {
					response = (InsertAgreementResponseEntity) result;

					listener.onResponse(response);
				} catch (Exception exception) {
					Log.e("EXCEPTION", exception.toString(), exception);
					listener.onResponse(new InsertAgreementResponseEntity());
				}
			}
		};
		task.execute();

	}
/*Denomination auto recharge*/
	public void getDenominationAutoRecharge(Context activity, String urlAPI, final ResponseListener listener, String type, String encrypt, String trmnlno) {

	    // The JSON holds TerminalNumber and EncryptionKey; note that the parameter order is
	    // encrypt before trmnlno, the reverse of the agreement methods.
	    JSONObject object=new JSONObject();
	    
        try {
               object.put("TerminalNumber",trmnlno);
    object.put("EncryptionKey",encrypt);
         } catch (JSONException e) {
           // A failed put gives an empty object, so data is sent as {}.
           object=new JSONObject();
           Log.e("EXCEPTION", e.toString(), e);
           
         }
        
		// Only type and data are sent; the four auto-recharge methods add no access pair, unlike
		// the login, agreement and password methods.
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("type", type));
		nameValuePairs.add(new BasicNameValuePair("data", object.toString()));
		Log.d("nameValuePair", type+"--->"+urlAPI);

		ParseListener parseListener = new ParseListener() {
			@Override
			public Object onParse(String result) {

				DenominationAutoRechargeResponseEntity response = null;
				try {

					// Parsing uses GET_DENOMINATION_AUTORECHARGE and gives a
					// DenominationAutoRechargeResponseEntity, or an empty one on any Exception.
					response = (DenominationAutoRechargeResponseEntity) ParseManager.parse(RequestType.GET_DENOMINATION_AUTORECHARGE, result);

				} catch (JSONException exception) {
					response = new DenominationAutoRechargeResponseEntity();
					Log.e("EXCEPTION", exception.toString(), exception);
				} catch (Exception exception) {
					response = new DenominationAutoRechargeResponseEntity();
					Log.e("EXCEPTION", exception.toString(), exception);
				}
				return response;
			}
		};

		// call async task here
		AsyncTaskForNetworkManager task = new AsyncTaskForNetworkManager(activity, nameValuePairs, urlAPI, 6, parseListener) {

			// The listener always gets an object of DenominationAutoRechargeResponseEntity or
			// null, never another type.
			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				DenominationAutoRechargeResponseEntity response = null;
				try {
					response = (DenominationAutoRechargeResponseEntity) result;

					listener.onResponse(response);
				} catch (Exception exception) {
					Log.e("EXCEPTION", exception.toString(), exception);
					listener.onResponse(new DenominationAutoRechargeResponseEntity());
				}
			}
		};
		task.execute();

	}
/*GEt auto recharge profile*/
	public void getAutoRechargeProfile(Context activity, String urlAPI, final ResponseListener listener, String type, String encrypt, String trmnlno, String resid, String paygtwy) {

	    // Besides the terminal number and key, the JSON names the reseller account and payment
	    // gateway, so the profile lookup is tied to that account and gateway.
	    JSONObject object=new JSONObject();
	    
        try {
               object.put("TerminalNumber",trmnlno);
               object.put("EncryptionKey",encrypt);
    object.put("ResellerAccountID",resid);
    object.put("PaymentGateway",paygtwy);
         } catch (JSONException e) {
           // On a JSON error all four values are lost and the data pair is just {}.
           object=new JSONObject();
           Log.e("EXCEPTION", e.toString(), e);
           
         }        
        
        
        
		// As with the denomination request, this list holds only type and data, with no access
		// pair.
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		
	
		nameValuePairs.add(new BasicNameValuePair("type", type));
		nameValuePairs.add(new BasicNameValuePair("data", object.toString()));
		Log.d("nameValuePair", type+"--->"+urlAPI);

		ParseListener parseListener = new ParseListener() {
			@Override
			public Object onParse(String result) {

				AutoRechargeProfileResponseEntity response = null;
				try {

					// The reply is parsed with GET_AUTORECHARGE_PROFILE; failures give an empty
					// AutoRechargeProfileResponseEntity.
					response = (AutoRechargeProfileResponseEntity) ParseManager.parse(RequestType.GET_AUTORECHARGE_PROFILE, result);

				} catch (JSONException exception) {
					response = new AutoRechargeProfileResponseEntity();
					Log.e("EXCEPTION", exception.toString(), exception);
				} catch (Exception exception) {
					response = new AutoRechargeProfileResponseEntity();
					Log.e("EXCEPTION", exception.toString(), exception);
				}
				return response;
			}
		};

		// call async task here
		AsyncTaskForNetworkManager task = new AsyncTaskForNetworkManager(activity, nameValuePairs, urlAPI, 6, parseListener) {

			// The task receives the two-pair list and the integer 6.
			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				AutoRechargeProfileResponseEntity response = null;
				try {
					response = (AutoRechargeProfileResponseEntity) result;

					listener.onResponse(response);
				} catch (Exception exception) {
					Log.e("EXCEPTION", exception.toString(), exception);
					listener.onResponse(new AutoRechargeProfileResponseEntity());
				}
			}
		};
		task.execute();

	}
	
	/*save auto recharge profile*/
	
		public void saveAutoRechargeProfile(Context activity, String urlAPI, final ResponseListener listener, String type, String encrypt, String trmnlno, String resid, String paygtwy, String profileid, String profilename, String capbal, String rchargeamt, String status) {

		    // All nine values go in as strings, including CapBalance and RechargeAmount, so any
		    // number format is up to the caller; for example capbal "50" and rchargeamt "20" are
		    // sent as the JSON strings "50" and "20".
		    JSONObject object=new JSONObject();
	    
        try {
               object.put("TerminalNumber",trmnlno);
    object.put("EncryptionKey",encrypt);
    object.put("ResellerAccountID",resid);
    object.put("PaymentGateway",paygtwy);
    object.put("ProfileID",profileid);
    object.put("ProfileName",profilename);
    object.put("CapBalance",capbal);
    object.put("RechargeAmount",rchargeamt);
    object.put("Status",status);
         } catch (JSONException e) {
           // One failed put discards every field set so far, and the whole profile goes out as {}.
           object=new JSONObject();
           Log.e("EXCEPTION", e.toString(), e);
           
         }
        
		// The pairs are type and data only, with no access value.
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		
		
		nameValuePairs.add(new BasicNameValuePair("type", type));
		nameValuePairs.add(new BasicNameValuePair("data", object.toString()));
		Log.d("nameValuePair", type+"--->"+urlAPI);

		ParseListener parseListener = new ParseListener() {
			@Override
			public Object onParse(String result) {

				CNRBaseResponseEntity response = null;
				try {

					// The save reply goes into a CNRBaseResponseEntity through
					// SAVE_AUTORECHARGE_PROFILE.
					response = (CNRBaseResponseEntity) ParseManager.parse(RequestType.SAVE_AUTORECHARGE_PROFILE, result);

				} catch (JSONException exception) {
					response = new CNRBaseResponseEntity();
					Log.e("EXCEPTION", exception.toString(), exception);
				} catch (Exception exception) {
					response = new CNRBaseResponseEntity();
					Log.e("EXCEPTION", exception.toString(), exception);
				}
				return response;
			}
		};

		// call async task here
		AsyncTaskForNetworkManager task = new AsyncTaskForNetworkManager(activity, nameValuePairs, urlAPI, 6, parseListener) {

			// An empty CNRBaseResponseEntity replaces a result of the wrong type or follows a
			// listener that throws.
			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				CNRBaseResponseEntity response = null;
				try {
					response = (CNRBaseResponseEntity) result;

					listener.onResponse(response);
				} catch (Exception exception) {
					Log.e("EXCEPTION", exception.toString(), exception);
					listener.onResponse(new CNRBaseResponseEntity());
				}
			}
		};
		task.execute();

	}
	/*delete auto recharge profile*/
		public void deleteAutoRechargeProfile(Context activity, String urlAPI, final ResponseListener listener, String type, String encrypt, String trmnlno, String resid, String paygtwy, String profileid,  String status) {

		    // This sends the same identifying fields as saveAutoRechargeProfile plus Status, but
		    // no name, cap balance or recharge amount.
		    JSONObject object=new JSONObject();
	    
        try {
               object.put("TerminalNumber",trmnlno);
    object.put("EncryptionKey",encrypt);
    object.put("ResellerAccountID",resid);
    object.put("PaymentGateway",paygtwy);
    object.put("ProfileID",profileid);
    object.put("Status",status);
         } catch (JSONException e) {
           // A JSON error replaces the object with an empty one, so the request is still sent,
           // with data {}.
           object=new JSONObject();
           Log.e("EXCEPTION", e.toString(), e);
           
         }
        
		// Only type and data pairs are sent.
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		
		
		nameValuePairs.add(new BasicNameValuePair("type", type));
		nameValuePairs.add(new BasicNameValuePair("data", object.toString()));
		Log.d("nameValuePair", type+"--->"+urlAPI);

		ParseListener parseListener = new ParseListener() {
			@Override
			public Object onParse(String result) {

				CNRBaseResponseEntity response = null;
				try {

					// Parsing uses DELETE_AUTORECHARGE_PROFILE and, like the save method, returns
					// a CNRBaseResponseEntity.
					response = (CNRBaseResponseEntity) ParseManager.parse(RequestType.DELETE_AUTORECHARGE_PROFILE, result);

				} catch (JSONException exception) {
					response = new CNRBaseResponseEntity();
					Log.e("EXCEPTION", exception.toString(), exception);
				} catch (Exception exception) {
					response = new CNRBaseResponseEntity();
					Log.e("EXCEPTION", exception.toString(), exception);
				}
				return response;
			}
		};

		// call async task here
		AsyncTaskForNetworkManager task = new AsyncTaskForNetworkManager(activity, nameValuePairs, urlAPI, 6, parseListener) {

			// Delivery matches saveAutoRechargeProfile, so a listener can treat save and delete
			// replies as the same type.
			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				CNRBaseResponseEntity response = null;
				try {
					response = (CNRBaseResponseEntity) result;

					listener.onResponse(response);
				} catch (Exception exception) {
					Log.e("EXCEPTION", exception.toString(), exception);
					listener.onResponse(new CNRBaseResponseEntity());
				}
			}
		};
		task.execute();

	}

	
	/*change password task*/
	public void getChangePasswordtask(final Context activity, String urlAPI, final ResponseListener listener, String type, String username, String oldpwd, String newPwd) {

	    // The JSON holds username, old_password and new_password; both passwords go inside the one
	    // data pair.
	    JSONObject object=new JSONObject();
	    
        try {
               object.put("username",username);
    object.put("old_password",oldpwd);
    object.put("new_password",newPwd);
         } catch (JSONException e) {
           // On a JSON error the data pair becomes {}, so the request carries no credentials at
           // all.
           object=new JSONObject();
           Log.e("EXCEPTION", e.toString(), e);
           
         }
	    
	    
	    
		// The pairs are type, data and access 1024, in the same order as login.
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		nameValuePairs.add(new BasicNameValuePair("type", type));
		nameValuePairs.add(new BasicNameValuePair("data", object.toString()));
		nameValuePairs.add(new BasicNameValuePair("access", "1024"));
		Log.d("nameValuePairPassword", type+"--->"+urlAPI);
		ParseListener parseListener = new ParseListener() {
			@Override
			public Object onParse(String result) {

				CNRBaseResponseEntity response = null;
				try {

					// The reply is parsed with GETCHANGEPASSWORD into a CNRBaseResponseEntity.
					response = (CNRBaseResponseEntity) ParseManager.parse(RequestType.GETCHANGEPASSWORD, result);

				} catch (JSONException exception) {
					response = new CNRBaseResponseEntity();
					Log.e("EXCEPTION", exception.toString(), exception);
				} catch (Exception exception) {
					response = new CNRBaseResponseEntity();
					Log.e("EXCEPTION", exception.toString(), exception);
				}
				return response;
			}
		};

		// call async task here
		AsyncTaskForNetworkManager task = new AsyncTaskForNetworkManager(activity, nameValuePairs, urlAPI, 6, parseListener) {

			// Any Exception, including one thrown by the listener, leads to a call with an empty
			// CNRBaseResponseEntity.
			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				CNRBaseResponseEntity response = null;
				try {
					response = (CNRBaseResponseEntity) result;

					listener.onResponse(response);
				} catch (Exception exception) {
					Log.e("EXCEPTION", exception.toString(), exception);
					listener.onResponse(new CNRBaseResponseEntity());
				}
			}
		};
		task.execute();

	}
	
	
	/*forget password task*/
	public void getForgotPasswordtask(final Context activity, String urlAPI, final ResponseListener listener, String type, String username) {

	
	    // Only the username goes into the JSON; nothing else identifies the account in this
	    // request.
	    JSONObject object=new JSONObject();
	    
        try {
               object.put("username",username);
    
         } catch (JSONException e) {
           // If the put fails the data pair is {}.
           object=new JSONObject();
           Log.e("EXCEPTION", e.toString(), e);
           
         }
	    
	    
	    
		// The same three pairs as the change-password request are sent, access 1024 included.
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		
		nameValuePairs.add(new BasicNameValuePair("type", type));
		nameValuePairs.add(new BasicNameValuePair("data", object.toString()));
		nameValuePairs.add(new BasicNameValuePair("access", "1024"));
		// This log line prints the whole pair list rather than just the type, so the data pair's
		// content appears in the debug log.
		Log.d("nameValuePairFGTpWD", nameValuePairs.toString()+"--->"+urlAPI);
		ParseListener parseListener = new ParseListener() {
			@Override
			public Object onParse(String result) {

				CNRBaseResponseEntity response = null;
				try {

					// This reply goes through the same GETCHANGEPASSWORD RequestType as
					// getChangePasswordtask, so both replies take one parser path into a
					// CNRBaseResponseEntity.
					response = (CNRBaseResponseEntity) ParseManager.parse(RequestType.GETCHANGEPASSWORD, result);

				} catch (JSONException exception) {
					response = new CNRBaseResponseEntity();
					Log.e("EXCEPTION", exception.toString(), exception);
				} catch (Exception exception) {
					response = new CNRBaseResponseEntity();
					Log.e("EXCEPTION", exception.toString(), exception);
				}
				return response;
			}
		};

		// call async task here
		AsyncTaskForNetworkManager task = new AsyncTaskForNetworkManager(activity, nameValuePairs, urlAPI, 6, parseListener) {

			// The listener gets the parsed CNRBaseResponseEntity or an empty one.
			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				CNRBaseResponseEntity response = null;
				try {
					response = (CNRBaseResponseEntity) result;

					listener.onResponse(response);
				} catch (Exception exception) {
					Log.e("EXCEPTION", exception.toString(), exception);
					listener.onResponse(new CNRBaseResponseEntity());
				}
			}
		};
		task.execute();

	}
	
	
	
    //get Reseller account ExtraInfo
	public void getResellerAccExtraInfo(Context activity, String urlAPI, final ResponseListener listener, CommanRequestEntity commanRequestEntity) {

		// The reseller account extra info is parsed with GET_RESELLER_ACC_EXTRA_INFO from the
		// caller's entity request.
		ParseListener parseListener = new ParseListener() {
			@Override
			public Object onParse(String result) {

				ResellerAccExtraInfoEntityResponse response = null;
				try {

					// Failures give an empty ResellerAccExtraInfoEntityResponse.
					response = (ResellerAccExtraInfoEntityResponse) ParseManager.parse(RequestType.GET_RESELLER_ACC_EXTRA_INFO, result);

				} catch (JSONException exception) {
					response = new ResellerAccExtraInfoEntityResponse();
					Log.e("EXCEPTION", exception.toString(), exception);
				} catch (Exception exception) {
					response = new ResellerAccExtraInfoEntityResponse();
					Log.e("EXCEPTION", exception.toString(), exception);
				}
				return response;
			}
		};

		// call async task here
		AsyncTaskForNetworkManager task = new AsyncTaskForNetworkManager(activity, commanRequestEntity, urlAPI, 2, false, parseListener) {

			// The cast and fallback follow the same rules as every other entity-based method.
			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				ResellerAccExtraInfoEntityResponse response = null;
				try {
					response = (ResellerAccExtraInfoEntityResponse) result;

					listener.onResponse(response);
				} catch (Exception exception) {
					Log.e("EXCEPTION", exception.toString(), exception);
					listener.onResponse(new ResellerAccExtraInfoEntityResponse());
				}
			}
		};
		task.execute();

	}
	//get Reseller ExtraInfo
		public void getResellerExtraInfo(Context activity, String urlAPI, final ResponseListener listener, CommanRequestEntity commanRequestEntity) {

			// This uses GET_RESELLER_EXTRA_INFO, separate from getResellerAccExtraInfo, and
			// returns a ResellerExtraInfoEntityResponse.
			ParseListener parseListener = new ParseListener() {
				@Override
				public Object onParse(String result) {

					ResellerExtraInfoEntityResponse response = null;
					try {

						// Any Exception in parsing gives an empty entity of this class.
						response = (ResellerExtraInfoEntityResponse) ParseManager.parse(RequestType.GET_RESELLER_EXTRA_INFO, result);

					} catch (JSONException exception) {
						response = new ResellerExtraInfoEntityResponse();
						Log.e("EXCEPTION", exception.toString(), exception);
					} catch (Exception exception) {
						response = new ResellerExtraInfoEntityResponse();
						Log.e("EXCEPTION", exception.toString(), exception);
					}
					return response;
				}
			};

			// call async task here
			AsyncTaskForNetworkManager task = new AsyncTaskForNetworkManager(activity, commanRequestEntity, urlAPI, 2, false, parseListener) {

				// Delivery is unchanged from the other lookups; a throwing listener is called a
				// second time with an empty entity.
				@Override
				protected void onPostExecute(Object result) {
					super.onPostExecute(result);
					ResellerExtraInfoEntityResponse response = null;
					try {
						response = (ResellerExtraInfoEntityResponse) result;

						listener.onResponse(response);
					} catch (Exception exception) {
						Log.e("EXCEPTION", exception.toString(), exception);
						listener.onResponse(new ResellerExtraInfoEntityResponse());
					}
				}
			};
			task.execute();

		}
     //get Balance INFO
	public void getBalanceInfo(Context activity, String urlAPI, final ResponseListener listener, CommanRequestEntity commanRequestEntity) {

		// The balance is parsed with GET_BALANCE into a GetBalanceResponseEntity, separate from
		// the summary that getBalSummaryInfo fetches.
		ParseListener parseListener = new ParseListener() {
			@Override
			public Object onParse(String result) {

				GetBalanceResponseEntity response = null;
				try {

					// A ClassCastException from an unexpected parser result ends in an empty
					// entity, like a JSON error.
					response = (GetBalanceResponseEntity) ParseManager.parse(RequestType.GET_BALANCE, result);

				} catch (JSONException exception) {
					response = new GetBalanceResponseEntity();
					Log.e("EXCEPTION", exception.toString(), exception);
				} catch (Exception exception) {
					response = new GetBalanceResponseEntity();
					Log.e("EXCEPTION", exception.toString(), exception);
				}
				return response;
			}
		};

		// call async task here
		AsyncTaskForNetworkManager task = new AsyncTaskForNetworkManager(activity, commanRequestEntity, urlAPI, 2, false, parseListener) {

			// The listener receives the balance entity, null if the task result was null, or an
			// empty entity on failure.
			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				GetBalanceResponseEntity response = null;
				try {
					response = (GetBalanceResponseEntity) result;

					listener.onResponse(response);
				} catch (Exception exception) {
					Log.e("EXCEPTION", exception.toString(), exception);
					listener.onResponse(new GetBalanceResponseEntity());
				}
			}
		};
		task.execute();

	}
    //get PRINT REPORT
	public void getPrintReport(Context activity, String urlAPI, final ResponseListener listener, CommanRequestEntity commanRequestEntity) {

		// The print report reply is parsed with the RequestType DST_GET_REPORT_TOPUP, given here
		// as it stands, into a PrintReportResponseEntity.
		ParseListener parseListener = new ParseListener() {
			@Override
			public Object onParse(String result) {

				PrintReportResponseEntity response = null;
				try {

					// Both catch branches give an empty PrintReportResponseEntity.
					response = (PrintReportResponseEntity) ParseManager.parse(RequestType.DST_GET_REPORT_TOPUP, result);

				} catch (JSONException exception) {
					response = new PrintReportResponseEntity();
					Log.e("EXCEPTION", exception.toString(), exception);
				} catch (Exception exception) {
					response = new PrintReportResponseEntity();
					Log.e("EXCEPTION", exception.toString(), exception);
				}
				return response;
			}
		};

		// call async task here
		AsyncTaskForNetworkManager task = new AsyncTaskForNetworkManager(activity, commanRequestEntity, urlAPI, 2, false, parseListener) {

			// The task gets the caller's entity, the integer 2 and false.
			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				PrintReportResponseEntity response = null;
				try {
					response = (PrintReportResponseEntity) result;

					listener.onResponse(response);
				} catch (Exception exception) {
					Log.e("EXCEPTION", exception.toString(), exception);
					listener.onResponse(new PrintReportResponseEntity());
				}
			}
		};
		task.execute();

	}

    //get ALL IN ONE REPORT
	public void getAllInOneReport(Context activity, String urlAPI, final ResponseListener listener, CommanRequestEntity commanRequestEntity) {

		// The all-in-one report is parsed with DST_GET_REPORT_PINLESS into an
		// AllInOneReorderResponseEntity.
		ParseListener parseListener = new ParseListener() {
			@Override
			public Object onParse(String result) {

				AllInOneReorderResponseEntity response = null;
				try {

					// Parse failures give an empty AllInOneReorderResponseEntity.
					response = (AllInOneReorderResponseEntity) ParseManager.parse(RequestType.DST_GET_REPORT_PINLESS, result);

				} catch (JSONException exception) {
					response = new AllInOneReorderResponseEntity();
					Log.e("EXCEPTION", exception.toString(), exception);
				} catch (Exception exception) {
					response = new AllInOneReorderResponseEntity();
					Log.e("EXCEPTION", exception.toString(), exception);
				}
				return response;
			}
		};

		// call async task here
		AsyncTaskForNetworkManager task = new AsyncTaskForNetworkManager(activity, commanRequestEntity, urlAPI, 2, false, parseListener) {

			// A result of the wrong type leads to a listener call with an empty entity of this
			// class.
			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				AllInOneReorderResponseEntity response = null;
				try {
					response = (AllInOneReorderResponseEntity) result;

					listener.onResponse(response);
				} catch (Exception exception) {
					Log.e("EXCEPTION", exception.toString(), exception);
					listener.onResponse(new AllInOneReorderResponseEntity());
				}
			}
		};
		task.execute();

	}

     // get email and sms notification status
	public void getNotifyStatus(Context activity, String urlAPI, final ResponseListener listener, CommanRequestEntity commanRequestEntity) {

		// The current SMS and email notification state is read through DST_GET_SMS_EMAIL_STATUS;
		// sendNotifyStatus is the matching update.
		ParseListener parseListener = new ParseListener() {
			@Override
			public Object onParse(String result) {

				EmailNotifyStatusResponseEntity response = null;
				try {

					// Failures give an empty EmailNotifyStatusResponseEntity.
					response = (EmailNotifyStatusResponseEntity) ParseManager.parse(RequestType.DST_GET_SMS_EMAIL_STATUS, result);

				} catch (JSONException exception) {
					response = new EmailNotifyStatusResponseEntity();
					Log.e("EXCEPTION", exception.toString(), exception);
				} catch (Exception exception) {
					response = new EmailNotifyStatusResponseEntity();
					Log.e("EXCEPTION", exception.toString(), exception);
				}
				return response;
			}
		};

		// call async task here
		AsyncTaskForNetworkManager task = new AsyncTaskForNetworkManager(activity, commanRequestEntity, urlAPI, 2, false, parseListener) {

			// Delivery follows the shared pattern.
			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				EmailNotifyStatusResponseEntity response = null;
				try {
					response = (EmailNotifyStatusResponseEntity) result;

					listener.onResponse(response);
				} catch (Exception exception) {
					Log.e("EXCEPTION", exception.toString(), exception);
					listener.onResponse(new EmailNotifyStatusResponseEntity());
				}
			}
		};
		task.execute();

	}

    // update sms and email notification status
	public void sendNotifyStatus(Context activity, String urlAPI, final ResponseListener listener, CommanRequestEntity commanRequestEntity) {

		// The update reply is parsed into a plain BaseResponseEntity with
		// DST_SEND_SMS_EMAIL_STATUS; the new status values travel inside the caller's entity.
		ParseListener parseListener = new ParseListener() {
			@Override
			public Object onParse(String result) {

				BaseResponseEntity response = null;
				try {

					// Parse failures give an empty BaseResponseEntity.
					response = (BaseResponseEntity) ParseManager.parse(RequestType.DST_SEND_SMS_EMAIL_STATUS, result);

				} catch (JSONException exception) {
					response = new BaseResponseEntity();
					Log.e("EXCEPTION", exception.toString(), exception);
				} catch (Exception exception) {
					response = new BaseResponseEntity();
					Log.e("EXCEPTION", exception.toString(), exception);
				}
				return response;
			}
		};

		// call async task here
		AsyncTaskForNetworkManager task = new AsyncTaskForNetworkManager(activity, commanRequestEntity, urlAPI, 2, false, parseListener) {

			// A listener that throws gets one more call with an empty BaseResponseEntity.
			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				BaseResponseEntity response = null;
				try {
					response = (BaseResponseEntity) result;

					listener.onResponse(response);
				} catch (Exception exception) {
					Log.e("EXCEPTION", exception.toString(), exception);
					listener.onResponse(new BaseResponseEntity());
				}
			}
		};
		task.execute();

	}

    //get refund REPORT
	public void getRefundReport(Context activity, String urlAPI, final ResponseListener listener, CommanRequestEntity commanRequestEntity) {

		// The refund report is parsed with GET_REFUND_REPORT into a ReportRefundResponseEntity.
		ParseListener parseListener = new ParseListener() {
			@Override
			public Object onParse(String result) {

				ReportRefundResponseEntity response = null;
				try {

					// Any Exception in parsing gives an empty ReportRefundResponseEntity.
					response = (ReportRefundResponseEntity) ParseManager.parse(RequestType.GET_REFUND_REPORT, result);

				} catch (JSONException exception) {
					response = new ReportRefundResponseEntity();
					Log.e("EXCEPTION", exception.toString(), exception);
				} catch (Exception exception) {
					response = new ReportRefundResponseEntity();
					Log.e("EXCEPTION", exception.toString(), exception);
				}
				return response;
			}
		};

		// call async task here
		AsyncTaskForNetworkManager task = new AsyncTaskForNetworkManager(activity, commanRequestEntity, urlAPI, 2, false, parseListener) {

			// The cast and fallback follow the shared pattern.
			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				ReportRefundResponseEntity response = null;
				try {
					response = (ReportRefundResponseEntity) result;

					listener.onResponse(response);
				} catch (Exception exception) {
					Log.e("EXCEPTION", exception.toString(), exception);
					listener.onResponse(new ReportRefundResponseEntity());
				}
			}
		};
		task.execute();

	}

    //INITIATE  REQUESt
	public void getInitiateRequest(Context activity, String urlAPI, final ResponseListener listener, CommanRequestEntity commanRequestEntity) {

		// The reply goes through DST_INITIATE_REQUEST into an InitiateRequestResponseEntity; the
		// request is sent from the caller's entity.
		ParseListener parseListener = new ParseListener() {
			@Override
			public Object onParse(String result) {

				InitiateRequestResponseEntity response = null;
				try {

					// Parse failures give an empty InitiateRequestResponseEntity.
					response = (InitiateRequestResponseEntity) ParseManager.parse(RequestType.DST_INITIATE_REQUEST, result);

				} catch (JSONException exception) {
					response = new InitiateRequestResponseEntity();
					Log.e("EXCEPTION", exception.toString(), exception);
				} catch (Exception exception) {
					response = new InitiateRequestResponseEntity();
					Log.e("EXCEPTION", exception.toString(), exception);
				}
				return response;
			}
		};

		// call async task here
		AsyncTaskForNetworkManager task = new AsyncTaskForNetworkManager(activity, commanRequestEntity, urlAPI, 2, false, parseListener) {

			// Delivery matches the other entity-based methods.
			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				InitiateRequestResponseEntity response = null;
				try {
					response = (InitiateRequestResponseEntity) result;

					listener.onResponse(response);
				} catch (Exception exception) {
					Log.e("EXCEPTION", exception.toString(), exception);
					listener.onResponse(new InitiateRequestResponseEntity());
				}
			}
		};
		task.execute();

	}

	//COMMISION REPORT
	public void getCommissionReport(Context activity, String urlAPI, final ResponseListener listener, CommanRequestEntity commanRequestEntity) {

		// The commission report is parsed with DST_COMMISSION_REPORT into a
		// ComissionReportResponseEntity.
		ParseListener parseListener = new ParseListener() {
			@Override
			public Object onParse(String result) {

				ComissionReportResponseEntity response = null;
				try {

					// Any Exception here gives an empty ComissionReportResponseEntity.
					response = (ComissionReportResponseEntity) ParseManager.parse(RequestType.DST_COMMISSION_REPORT, result);

				} catch (JSONException exception) {
					response = new ComissionReportResponseEntity();
					Log.e("EXCEPTION", exception.toString(), exception);
				} catch (Exception exception) {
					response = new ComissionReportResponseEntity();
					Log.e("EXCEPTION", exception.toString(), exception);
				}
				return response;
			}
		};

		// call async task here
		AsyncTaskForNetworkManager task = new AsyncTaskForNetworkManager(activity, commanRequestEntity, urlAPI, 2, false, parseListener) {

			// A result of the wrong class is logged and an empty entity is sent instead.
			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				ComissionReportResponseEntity response = null;
				try {
					response = (ComissionReportResponseEntity) result;

					listener.onResponse(response);
				} catch (Exception exception) {
					Log.e("EXCEPTION", exception.toString(), exception);
					listener.onResponse(new ComissionReportResponseEntity());
				}
			}
		};
		task.execute();

	}

	//TERMINAL NUMBER BY HSM
	public void getTerminalNumberByHSM(Context activity, final ResponseListener listener, String urlAPI) {
		// Here the listener comes before urlAPI in the parameter list, and the task constructor
		// takes the URL, then the parse callback, then the integer 4, an order used nowhere else
		// in this class.
		ParseListener parseListener = new ParseListener() {

			@Override
			public Object onParse(String result) {
				TerminalNumberResponseEntity response = null;
				try {
					// The parsing is the same as in getTerminalNumber: GET_TERMINAL_NUMBER into a
					// TerminalNumberResponseEntity.
					response = (TerminalNumberResponseEntity) ParseManager.parse(RequestType.GET_TERMINAL_NUMBER, result);
				} catch (JSONException exception) {
					response = new TerminalNumberResponseEntity();
					Log.e("EXCEPTION", exception.toString(), exception);
				} catch (Exception exception) {
					response = new TerminalNumberResponseEntity();
					Log.e("EXCEPTION", exception.toString(), exception);
				}
				return response;
			}
		};

		// call async task here
		AsyncTaskForNetworkManager task = new AsyncTaskForNetworkManager(activity, urlAPI, parseListener, 4) {
			// No form pairs or entity are sent; the task has only the URL to work with.
			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);

				TerminalNumberResponseEntity response = null;
				try {
					response = (TerminalNumberResponseEntity) result;
					listener.onResponse(response);
				} catch (Exception exception) {
					Log.e("EXCEPTION", exception.toString(), exception);
					// A failed cast or a throwing listener leads to a call with an empty
					// TerminalNumberResponseEntity.
					listener.onResponse(new TerminalNumberResponseEntity());
				}
			}
		};
		task.execute();
	}
    
	//creation of new sales AGENT
	public void getCreationNewSalesAgent(Context activity, String urlAPI, final ResponseListener listener, CommanRequestEntity commanRequestEntity) {
	    
	    
		// The new sales agent reply is parsed with CREATE_SUB_ACCOUNT into a
		// CreationNewSalesResponseEntity; the agent's details travel inside the caller's entity.
		ParseListener parseListener = new ParseListener() {
			@Override
			public Object onParse(String result) {

				CreationNewSalesResponseEntity response = null;
				try {

					// Failures give an empty CreationNewSalesResponseEntity.
					response = (CreationNewSalesResponseEntity) ParseManager.parse(RequestType.CREATE_SUB_ACCOUNT, result);

				} catch (JSONException exception) {
					response = new CreationNewSalesResponseEntity();
					
					Log.e("EXCEPTION", exception.toString(), exception);
				} catch (Exception exception) {
					response = new CreationNewSalesResponseEntity();
					Log.e("EXCEPTION", exception.toString(), exception);
				}
				return response;
			}
		};

		// call async task here
		AsyncTaskForNetworkManager task = new AsyncTaskForNetworkManager(activity, commanRequestEntity, urlAPI, 2,  false, parseListener) {

			// The task is built with the caller's entity, the integer 2 and false.
			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				CreationNewSalesResponseEntity response = null;
				try {
					response = (CreationNewSalesResponseEntity) result;

					listener.onResponse(response);
				} catch (Exception exception) {
					Log.e("EXCEPTION", exception.toString(), exception);
					listener.onResponse(new CreationNewSalesResponseEntity());
				}
			}
		};
		task.execute();

	}


	//update sales AGENT
		public void getUpdateSalesAgent(Context activity, String urlAPI, final ResponseListener listener, CommanRequestEntity commanRequestEntity) {
		    
		    
			// A sales agent update is parsed with UPDATE_SALES_ASSISTANT into a plain
			// BaseResponseEntity.
			ParseListener parseListener = new ParseListener() {
				@Override
				public Object onParse(String result) {

					BaseResponseEntity response = null;
					try {

						// Any Exception in parsing gives an empty BaseResponseEntity.
						response = (BaseResponseEntity) ParseManager.parse(RequestType.UPDATE_SALES_ASSISTANT, result);

					} catch (JSONException exception) {
						response = new BaseResponseEntity();
						
						Log.e("EXCEPTION", exception.toString(), exception);
					} catch (Exception exception) {
						response = new BaseResponseEntity();
						Log.e("EXCEPTION", exception.toString(), exception);
					}
					return response;
				}
			};

			// call async task here
			AsyncTaskForNetworkManager task = new AsyncTaskForNetworkManager(activity, commanRequestEntity, urlAPI, 2,  false, parseListener) {

				// Delivery follows the shared pattern.
				@Override
				protected void onPostExecute(Object result) {
					super.onPostExecute(result);
					BaseResponseEntity response = null;
					try {
						response = (BaseResponseEntity) result;

						listener.onResponse(response);
					} catch (Exception exception) {
						Log.e("EXCEPTION", exception.toString(), exception);
						listener.onResponse(new BaseResponseEntity());
					}
				}
			};
			task.execute();

		}
		
		//update reseller
				public void getUpdateReseller(Context activity, String urlAPI, final ResponseListener listener, CommanRequestEntity commanRequestEntity) {
				    
				    
					// Reseller updates use UPDATE_RESELLER and reply with a plain
					// BaseResponseEntity, the same class as the sales agent update.
					ParseListener parseListener = new ParseListener() {
						@Override
						public Object onParse(String result) {

							BaseResponseEntity response = null;
							try {

								// Parse failures give an empty BaseResponseEntity.
								response = (BaseResponseEntity) ParseManager.parse(RequestType.UPDATE_RESELLER, result);

							} catch (JSONException exception) {
								response = new BaseResponseEntity();
								
								Log.e("EXCEPTION", exception.toString(), exception);
							} catch (Exception exception) {
								response = new BaseResponseEntity();
								Log.e("EXCEPTION", exception.toString(), exception);
							}
							return response;
						}
					};

					// call async task here
					AsyncTaskForNetworkManager task = new AsyncTaskForNetworkManager(activity, commanRequestEntity, urlAPI, 2,  false, parseListener) {

						// A listener that throws gets one more call with an empty entity.
						@Override
						protected void onPostExecute(Object result) {
							super.onPostExecute(result);
							BaseResponseEntity response = null;
							try {
								response = (BaseResponseEntity) result;

								listener.onResponse(response);
							} catch (Exception exception) {
								Log.e("EXCEPTION", exception.toString(), exception);
								listener.onResponse(new BaseResponseEntity());
							}
						}
					};
					task.execute();

				}
				
				
				//balance transfer
				public void getBalanceTransfer(Context activity, String urlAPI, final ResponseListener listener, CommanRequestEntity commanRequestEntity) {
				    
				    
					// A balance transfer reply goes through BALANCE_ADD_TRANSFER into a
					// ResBalTransferResponseEntity, the class getBalanceReturn also uses.
					ParseListener parseListener = new ParseListener() {
						@Override
						public Object onParse(String result) {

							ResBalTransferResponseEntity response = null;
							try {

								// Parse failures give an empty ResBalTransferResponseEntity.
								response = (ResBalTransferResponseEntity) ParseManager.parse(RequestType.BALANCE_ADD_TRANSFER, result);

							} catch (JSONException exception) {
								response = new ResBalTransferResponseEntity();
								
								Log.e("EXCEPTION", exception.toString(), exception);
							} catch (Exception exception) {
								response = new ResBalTransferResponseEntity();
								Log.e("EXCEPTION", exception.toString(), exception);
							}
							return response;
						}
					};

					// call async task here
					AsyncTaskForNetworkManager task = new AsyncTaskForNetworkManager(activity, commanRequestEntity, urlAPI, 2,  false, parseListener) {

						// The cast and fallback follow the shared pattern.
						@Override
						protected void onPostExecute(Object result) {
							super.onPostExecute(result);
							ResBalTransferResponseEntity response = null;
							try {
								response = (ResBalTransferResponseEntity) result;

								listener.onResponse(response);
							} catch (Exception exception) {
								Log.e("EXCEPTION", exception.toString(), exception);
								listener.onResponse(new ResBalTransferResponseEntity());
							}
						}
					};
					task.execute();

				}


				//GET  WEEKLY STATEMENT
				public void getWeeklyStatement(Context activity, String urlAPI, final ResponseListener listener, CommanRequestEntity commanRequestEntity) {

					// The weekly statement is parsed with GET_WEEKLY_REPORT into a
					// WeeklyStatmentResponseEntity.
					ParseListener parseListener = new ParseListener() {
						@Override
						public Object onParse(String result) {

							WeeklyStatmentResponseEntity response = null;
							try {

								// Any Exception gives an empty WeeklyStatmentResponseEntity.
								response = (WeeklyStatmentResponseEntity) ParseManager.parse(RequestType.GET_WEEKLY_REPORT, result);

							} catch (JSONException exception) {
								response = new WeeklyStatmentResponseEntity();
								Log.e("EXCEPTION", exception.toString(), exception);
							} catch (Exception exception) {
								response = new WeeklyStatmentResponseEntity();
								Log.e("EXCEPTION", exception.toString(), exception);
							}
							return response;
						}
					};

					// call async task here
					AsyncTaskForNetworkManager task = new AsyncTaskForNetworkManager(activity, commanRequestEntity, urlAPI, 2, false, parseListener) {

						// Delivery matches the other entity-based methods.
						@Override
						protected void onPostExecute(Object result) {
							super.onPostExecute(result);
							WeeklyStatmentResponseEntity response = null;
							try {
								response = (WeeklyStatmentResponseEntity) result;

								listener.onResponse(response);
							} catch (Exception exception) {
								Log.e("EXCEPTION", exception.toString(), exception);
								listener.onResponse(new WeeklyStatmentResponseEntity());
							}
						}
					};
					task.execute();

				}

				//get PROFILE LIST
				public void getProfileList(Context activity, String urlAPI, final ResponseListener listener, CommanRequestEntity commanRequestEntity) {

					// The profile list is read with GET_PROFILE_LIST. This and the profile,
					// payment and card methods down to cardRefundWithProfile build their task with
					// the integer 5 instead of 2.
					ParseListener parseListener = new ParseListener() {
						@Override
						public Object onParse(String result) {

							ProfileListData response = null;
							try {

								// The parsed object is a ProfileListData, and a failure gives an
								// empty ProfileListData.
								response = (ProfileListData) ParseManager.parse(RequestType.GET_PROFILE_LIST, result);

							} catch (JSONException exception) {
								response = new ProfileListData();
								Log.e("EXCEPTION", exception.toString(), exception);
							} catch (Exception exception) {
								response = new ProfileListData();
								Log.e("EXCEPTION", exception.toString(), exception);
							}
							return response;
						}
					};

					// call async task here
					AsyncTaskForNetworkManager task = new AsyncTaskForNetworkManager(activity, commanRequestEntity, urlAPI, 5, false, parseListener) {

						// Apart from the integer 5, the task is built the same way as for the
						// other entity-based methods.
						@Override
						protected void onPostExecute(Object result) {
							super.onPostExecute(result);
							ProfileListData response = null;
							try {
								response = (ProfileListData) result;

								listener.onResponse(response);
							} catch (Exception exception) {
								Log.e("EXCEPTION", exception.toString(), exception);
								listener.onResponse(new ProfileListData());
							}
						}
					};
					task.execute();

				}

				//get Profile param

				public void getProfileParam(Context activity, String urlAPI, final ResponseListener listener, CommanRequestEntity commanRequestEntity) {

					// Profile parameters are parsed with GET_PROFILE_PARAM into a
					// ProfileParamsDataResponseEntity, with the task built using 5.
					ParseListener parseListener = new ParseListener() {
						@Override
						public Object onParse(String result) {

							ProfileParamsDataResponseEntity response = null;
							try {

								// Failures give an empty ProfileParamsDataResponseEntity.
								response = (ProfileParamsDataResponseEntity) ParseManager.parse(RequestType.GET_PROFILE_PARAM, result);

							} catch (JSONException exception) {
								response = new ProfileParamsDataResponseEntity();
								Log.e("EXCEPTION", exception.toString(), exception);
							} catch (Exception exception) {
								response = new ProfileParamsDataResponseEntity();
								Log.e("EXCEPTION", exception.toString(), exception);
							}
							return response;
						}
					};

					// call async task here
					AsyncTaskForNetworkManager task = new AsyncTaskForNetworkManager(activity, commanRequestEntity, urlAPI, 5, false, parseListener) {

						// Delivery follows the shared pattern.
						@Override
						protected void onPostExecute(Object result) {
							super.onPostExecute(result);
							ProfileParamsDataResponseEntity response = null;
							try {
								response = (ProfileParamsDataResponseEntity) result;

								listener.onResponse(response);
							} catch (Exception exception) {
								Log.e("EXCEPTION", exception.toString(), exception);
								listener.onResponse(new ProfileParamsDataResponseEntity());
							}
						}
					};
					task.execute();

				}

				//get Profile info

		public void getProfileInfo(Context activity, String urlAPI, final ResponseListener listener, CommanRequestEntity commanRequestEntity) {

					// Profile details are parsed with GET_PROFILE_INFO into a
					// ProfileInfoResponseEntity.
					ParseListener parseListener = new ParseListener() {
						@Override
						public Object onParse(String result) {

							ProfileInfoResponseEntity response = null;
							try {

								// Any Exception gives an empty ProfileInfoResponseEntity.
								response = (ProfileInfoResponseEntity) ParseManager.parse(RequestType.GET_PROFILE_INFO, result);

							} catch (JSONException exception) {
								response = new ProfileInfoResponseEntity();
								Log.e("EXCEPTION", exception.toString(), exception);
							} catch (Exception exception) {
								response = new ProfileInfoResponseEntity();
								Log.e("EXCEPTION", exception.toString(), exception);
							}
							return response;
						}
					};

					// call async task here
					AsyncTaskForNetworkManager task = new AsyncTaskForNetworkManager(activity, commanRequestEntity, urlAPI, 5, false, parseListener) {

						// The task uses the integer 5, like the other profile methods.
						@Override
						protected void onPostExecute(Object result) {
							super.onPostExecute(result);
							ProfileInfoResponseEntity response = null;
							try {
								response = (ProfileInfoResponseEntity) result;

								listener.onResponse(response);
							} catch (Exception exception) {
								Log.e("EXCEPTION", exception.toString(), exception);
								listener.onResponse(new ProfileInfoResponseEntity());
							}
						}
					};
					task.execute();

				}
	
				//make payment
				public void makePayment(Context activity, String urlAPI, final ResponseListener listener, CommanRequestEntity commanRequestEntity) {

					// A payment reply is parsed with MAKE_PAYMENT into a
					// MakePaymentDataResponseEntity, the class cardAuthCapture also uses.
					ParseListener parseListener = new ParseListener() {
						@Override
						public Object onParse(String result) {

							MakePaymentDataResponseEntity response = null;
							try {

								// Failures give an empty MakePaymentDataResponseEntity.
								response = (MakePaymentDataResponseEntity) ParseManager.parse(RequestType.MAKE_PAYMENT, result);

							} catch (JSONException exception) {
								response = new MakePaymentDataResponseEntity();
								Log.e("EXCEPTION", exception.toString(), exception);
							} catch (Exception exception) {
								response = new MakePaymentDataResponseEntity();
								Log.e("EXCEPTION", exception.toString(), exception);
							}
							return response;
						}
					};

					// call async task here
					AsyncTaskForNetworkManager task = new AsyncTaskForNetworkManager(activity, commanRequestEntity, urlAPI, 5, false, parseListener) {

						// The cast and fallback follow the shared pattern, with the task built
						// using 5.
						@Override
						protected void onPostExecute(Object result) {
							super.onPostExecute(result);
							MakePaymentDataResponseEntity response = null;
							try {
								response = (MakePaymentDataResponseEntity) result;

								listener.onResponse(response);
							} catch (Exception exception) {
								Log.e("EXCEPTION", exception.toString(), exception);
								listener.onResponse(new MakePaymentDataResponseEntity());
							}
						}
					};
					task.execute();

				}

		//Card authorisation capture
				
				public void cardAuthCapture(Context activity, String urlAPI, final ResponseListener listener, CommanRequestEntity commanRequestEntity) {

					// Card authorisation and capture replies are parsed with CARD_AUTH_CAPTURE
					// into the same MakePaymentDataResponseEntity as makePayment.
					ParseListener parseListener = new ParseListener() {
						@Override
						public Object onParse(String result) {

							MakePaymentDataResponseEntity response = null;
							try {

								// Parse failures give an empty MakePaymentDataResponseEntity.
								response = (MakePaymentDataResponseEntity) ParseManager.parse(RequestType.CARD_AUTH_CAPTURE, result);

							} catch (JSONException exception) {
								response = new MakePaymentDataResponseEntity();
								Log.e("EXCEPTION", exception.toString(), exception);
							} catch (Exception exception) {
								response = new MakePaymentDataResponseEntity();
								Log.e("EXCEPTION", exception.toString(), exception);
							}
							return response;
						}
					};

					// call async task here
					AsyncTaskForNetworkManager task = new AsyncTaskForNetworkManager(activity, commanRequestEntity, urlAPI, 5, false, parseListener) {

						// A result of the wrong class or a throwing listener leads to a call with
						// an empty entity.
						@Override
						protected void onPostExecute(Object result) {
							super.onPostExecute(result);
							MakePaymentDataResponseEntity response = null;
							try {
								response = (MakePaymentDataResponseEntity) result;

								listener.onResponse(response);
							} catch (Exception exception) {
								Log.e("EXCEPTION", exception.toString(), exception);
								listener.onResponse(new MakePaymentDataResponseEntity());
							}
						}
					};
					task.execute();

				}

				//Create Profile
				public void createProfile(Context activity, String urlAPI, final ResponseListener listener, CommanRequestEntity commanRequestEntity) {

					// Profile creation replies are parsed with CREATE_PROFILE into a
					// CNRBaseResponseEntity.
					ParseListener parseListener = new ParseListener() {
						@Override
						public Object onParse(String result) {

							CNRBaseResponseEntity response = null;
							try {

								// Any Exception gives an empty CNRBaseResponseEntity.
								response = (CNRBaseResponseEntity) ParseManager.parse(RequestType.CREATE_PROFILE, result);

							} catch (JSONException exception) {
								response = new CNRBaseResponseEntity();
								Log.e("EXCEPTION", exception.toString(), exception);
							} catch (Exception exception) {
								response = new CNRBaseResponseEntity();
								Log.e("EXCEPTION", exception.toString(), exception);
							}
							return response;
						}
					};

					// call async task here
					AsyncTaskForNetworkManager task = new AsyncTaskForNetworkManager(activity, commanRequestEntity, urlAPI, 5, false, parseListener) {

						// The task uses the integer 5.
						@Override
						protected void onPostExecute(Object result) {
							super.onPostExecute(result);
							CNRBaseResponseEntity response = null;
							try {
								response = (CNRBaseResponseEntity) result;

								listener.onResponse(response);
							} catch (Exception exception) {
								Log.e("EXCEPTION", exception.toString(), exception);
								listener.onResponse(new CNRBaseResponseEntity());
							}
						}
					};
					task.execute();

				}

				//card void
				public void cardVoid(Context activity, String urlAPI, final ResponseListener listener, CommanRequestEntity commanRequestEntity) {

					// A card void reply goes through CARD_VOID into a CNRBaseResponseEntity, the
					// same class as createProfile.
					ParseListener parseListener = new ParseListener() {
						@Override
						public Object onParse(String result) {

							CNRBaseResponseEntity response = null;
							try {

								// Failures give an empty CNRBaseResponseEntity.
								response = (CNRBaseResponseEntity) ParseManager.parse(RequestType.CARD_VOID, result);

							} catch (JSONException exception) {
								response = new CNRBaseResponseEntity();
								Log.e("EXCEPTION", exception.toString(), exception);
							} catch (Exception exception) {
								response = new CNRBaseResponseEntity();
								Log.e("EXCEPTION", exception.toString(), exception);
							}
							return response;
						}
					};

					// call async task here
					AsyncTaskForNetworkManager task = new AsyncTaskForNetworkManager(activity, commanRequestEntity, urlAPI, 5, false, parseListener) {

						// Delivery follows the shared pattern.
						@Override
						protected void onPostExecute(Object result) {
							super.onPostExecute(result);
							CNRBaseResponseEntity response = null;
							try {
								response = (CNRBaseResponseEntity) result;

								listener.onResponse(response);
							} catch (Exception exception) {
								Log.e("EXCEPTION", exception.toString(), exception);
								listener.onResponse(new CNRBaseResponseEntity());
							}
						}
					};
					task.execute();

				}
				//delete profile
				public void deleteProfile(Context activity, String urlAPI, final ResponseListener listener, CommanRequestEntity commanRequestEntity) {

					// Profile deletion replies are parsed with DELETE_PROFILE into a plain
					// BaseResponseEntity, not the CNRBaseResponseEntity that createProfile uses.
					ParseListener parseListener = new ParseListener() {
						@Override
						public Object onParse(String result) {

							BaseResponseEntity response = null;
							try {

								// Parse failures give an empty BaseResponseEntity.
								response = (BaseResponseEntity) ParseManager.parse(RequestType.DELETE_PROFILE, result);

							} catch (JSONException exception) {
								response = new BaseResponseEntity();
								Log.e("EXCEPTION", exception.toString(), exception);
							} catch (Exception exception) {
								response = new BaseResponseEntity();
								Log.e("EXCEPTION", exception.toString(), exception);
							}
							return response;
						}
					};

					// call async task here
					AsyncTaskForNetworkManager task = new AsyncTaskForNetworkManager(activity, commanRequestEntity, urlAPI, 5, false, parseListener) {

						// The task is built with the caller's entity, 5 and false.
						@Override
						protected void onPostExecute(Object result) {
							super.onPostExecute(result);
							BaseResponseEntity response = null;
							try {
								response = (BaseResponseEntity) result;

								listener.onResponse(response);
							} catch (Exception exception) {
								Log.e("EXCEPTION", exception.toString(), exception);
								listener.onResponse(new BaseResponseEntity());
							}
						}
					};
					task.execute();

				}
				//card refund with profile
				public void cardRefundWithProfile(Context activity, String urlAPI, final ResponseListener listener, CommanRequestEntity commanRequestEntity) {

					// A card refund made with a stored profile is parsed with
					// CARD_REFUND_WITH_PROFILE into a BaseResponseEntity; this is the last method
					// here whose task uses 5.
					ParseListener parseListener = new ParseListener() {
						@Override
						public Object onParse(String result) {

							BaseResponseEntity response = null;
							try {

								// Any Exception gives an empty BaseResponseEntity.
								response = (BaseResponseEntity) ParseManager.parse(RequestType.CARD_REFUND_WITH_PROFILE, result);

							} catch (JSONException exception) {
								response = new BaseResponseEntity();
								Log.e("EXCEPTION", exception.toString(), exception);
							} catch (Exception exception) {
								response = new BaseResponseEntity();
								Log.e("EXCEPTION", exception.toString(), exception);
							}
							return response;
						}
					};

					// call async task here
					AsyncTaskForNetworkManager task = new AsyncTaskForNetworkManager(activity, commanRequestEntity, urlAPI, 5, false, parseListener) {

						// Delivery follows the shared pattern.
						@Override
						protected void onPostExecute(Object result) {
							super.onPostExecute(result);
							BaseResponseEntity response = null;
							try {
								response = (BaseResponseEntity) result;

								listener.onResponse(response);
							} catch (Exception exception) {
								Log.e("EXCEPTION", exception.toString(), exception);
								listener.onResponse(new BaseResponseEntity());
							}
						}
					};
					task.execute();

				}
				//make payment mobifin
				public void makePaymentMobifin(Context activity, String urlAPI, final ResponseListener listener, CommanRequestEntity commanRequestEntity) {

					// Although it is a payment call, this one builds its task with 2 rather than
					// the 5 used by makePayment, and its reply is parsed with MAKE_PAYMENT_MOBIFIN
					// into a plain BaseResponseEntity.
					ParseListener parseListener = new ParseListener() {
						@Override
						public Object onParse(String result) {

							BaseResponseEntity response = null;
							try {

								// Failures give an empty BaseResponseEntity.
								response = (BaseResponseEntity) ParseManager.parse(RequestType.MAKE_PAYMENT_MOBIFIN, result);

							} catch (JSONException exception) {
								response = new BaseResponseEntity();
								Log.e("EXCEPTION", exception.toString(), exception);
							} catch (Exception exception) {
								response = new BaseResponseEntity();
								Log.e("EXCEPTION", exception.toString(), exception);
							}
							return response;
						}
					};

					// call async task here
					AsyncTaskForNetworkManager task = new AsyncTaskForNetworkManager(activity, commanRequestEntity, urlAPI, 2, false, parseListener) {

						// A listener that throws gets a second call with an empty entity.
						@Override
						protected void onPostExecute(Object result) {
							super.onPostExecute(result);
							BaseResponseEntity response = null;
							try {
								response = (BaseResponseEntity) result;

								listener.onResponse(response);
							} catch (Exception exception) {
								Log.e("EXCEPTION", exception.toString(), exception);
								listener.onResponse(new BaseResponseEntity());
							}
						}
					};
					task.execute();

				}
				//get balance return
				public void getBalanceReturn(Context activity, String urlAPI, final ResponseListener listener, CommanRequestEntity commanRequestEntity) {

					// The returned balance is parsed with RETURN_BALANCE_ASS into the same
					// ResBalTransferResponseEntity as getBalanceTransfer.
					ParseListener parseListener = new ParseListener() {
						@Override
						public Object onParse(String result) {

							ResBalTransferResponseEntity response = null;
							try {

								// Any Exception gives an empty ResBalTransferResponseEntity.
								response = (ResBalTransferResponseEntity) ParseManager.parse(RequestType.RETURN_BALANCE_ASS, result);

							} catch (JSONException exception) {
								response = new ResBalTransferResponseEntity();
								Log.e("EXCEPTION", exception.toString(), exception);
							} catch (Exception exception) {
								response = new ResBalTransferResponseEntity();
								Log.e("EXCEPTION", exception.toString(), exception);
							}
							return response;
						}
					};

					// call async task here
					AsyncTaskForNetworkManager task = new AsyncTaskForNetworkManager(activity, commanRequestEntity, urlAPI, 2, false, parseListener) {

						// The task uses the caller's entity, 2 and false.
						@Override
						protected void onPostExecute(Object result) {
							super.onPostExecute(result);
							ResBalTransferResponseEntity response = null;
							try {
								response = (ResBalTransferResponseEntity) result;

								listener.onResponse(response);
							} catch (Exception exception) {
								Log.e("EXCEPTION", exception.toString(), exception);
								listener.onResponse(new ResBalTransferResponseEntity());
							}
						}
					};
					task.execute();

				}
				//delete assistant
				public void deleteAssistant(Context activity, String urlAPI, final ResponseListener listener, CommanRequestEntity commanRequestEntity) {

					// Assistant deletion replies are parsed with DELETE_SALES_AGENT into a
					// DeleteSalesAgentResponseEntity.
					ParseListener parseListener = new ParseListener() {
						@Override
						public Object onParse(String result) {

							DeleteSalesAgentResponseEntity response = null;
							try {

								// Failures give an empty DeleteSalesAgentResponseEntity.
								response = (DeleteSalesAgentResponseEntity) ParseManager.parse(RequestType.DELETE_SALES_AGENT, result);

							} catch (JSONException exception) {
								response = new DeleteSalesAgentResponseEntity();
								Log.e("EXCEPTION", exception.toString(), exception);
							} catch (Exception exception) {
								response = new DeleteSalesAgentResponseEntity();
								Log.e("EXCEPTION", exception.toString(), exception);
							}
							return response;
						}
					};

					// call async task here
					AsyncTaskForNetworkManager task = new AsyncTaskForNetworkManager(activity, commanRequestEntity, urlAPI, 2, false, parseListener) {

						// Delivery follows the shared pattern.
						@Override
						protected void onPostExecute(Object result) {
							super.onPostExecute(result);
							DeleteSalesAgentResponseEntity response = null;
							try {
								response = (DeleteSalesAgentResponseEntity) result;

								listener.onResponse(response);
							} catch (Exception exception) {
								Log.e("EXCEPTION", exception.toString(), exception);
								listener.onResponse(new DeleteSalesAgentResponseEntity());
							}
						}
					};
					task.execute();

				}

				//search sales agents
				public void getSearchSalesAgent(Context activity, String urlAPI, final ResponseListener listener, CommanRequestEntity commanRequestEntity,final JSONObject jsonResExtraInfo) {

					// The extra JSON object is captured by the callback and handed to
					// parseManageSalesAssisatant with the reply, so it is read when the reply
					// arrives, not at call time.
					ParseListener parseListener = new ParseListener() {
						@Override
						public Object onParse(String result) {

							SearchSalesAgentResponseEntity response = null;
							try {

								// A single catch for Exception covers JSON errors too, with the
								// same result as the two-branch methods: an empty
								// SearchSalesAgentResponseEntity.
								response = (SearchSalesAgentResponseEntity) ParseManager.parseManageSalesAssisatant(RequestType.MANAGE_SALES_AGENT, result,jsonResExtraInfo);

							} catch (Exception e) {
								response = new SearchSalesAgentResponseEntity();
								Log.e("EXCEPTION", e.toString(), e);
							}
							return response;
						}
					};

					// call async task here
					AsyncTaskForNetworkManager task = new AsyncTaskForNetworkManager(activity, commanRequestEntity, urlAPI, 2, false, parseListener) {

						// The cast and fallback follow the shared pattern.
						@Override
						protected void onPostExecute(Object result) {
							super.onPostExecute(result);
							SearchSalesAgentResponseEntity response = null;
							try {
								response = (SearchSalesAgentResponseEntity) result;

								listener.onResponse(response);
							} catch (Exception exception) {
								Log.e("EXCEPTION", exception.toString(), exception);
								listener.onResponse(new SearchSalesAgentResponseEntity());
							}
						}
					};
					task.execute();

				}
				//search resellers
				public void getSearchReseller(Context activity, String urlAPI, final ResponseListener listener, CommanRequestEntity commanRequestEntity,final JSONObject jsonResExtraInfo) {

					// This mirrors getSearchSalesAgent but uses parseManageReseller with
					// MANAGE_RESELLER, again passing the captured extra JSON object along with the
					// reply.
					ParseListener parseListener = new ParseListener() {
						@Override
						public Object onParse(String result) {

							SearchResellerResponseEntity response = null;
							try {

								// Any Exception, JSON errors included, gives an empty
								// SearchResellerResponseEntity.
								response = (SearchResellerResponseEntity) ParseManager.parseManageReseller(RequestType.MANAGE_RESELLER, result,jsonResExtraInfo);

							} catch (Exception e) {
								response = new SearchResellerResponseEntity();
								Log.e("EXCEPTION", e.toString(), e);
							}
							return response;
						}
					};

					// call async task here
					AsyncTaskForNetworkManager task = new AsyncTaskForNetworkManager(activity, commanRequestEntity, urlAPI, 2, false, parseListener) {

						// A result of the wrong class leads to a listener call with an empty
						// SearchResellerResponseEntity.
						@Override
						protected void onPostExecute(Object result) {
							super.onPostExecute(result);
							SearchResellerResponseEntity response = null;
							try {
								response = (SearchResellerResponseEntity) result;

								listener.onResponse(response);
							} catch (Exception exception) {
								Log.e("EXCEPTION", exception.toString(), exception);
								listener.onResponse(new SearchResellerResponseEntity());
							}
						}
					};
					task.execute();

				}
				
			//parse the dynamic field info for a new sales agent
			public DynamicFieldInfoNewSalesAgentResponseEntity getDynamicFieldInfoForSalesAgent(String urlAPI) {
					// Runs on the caller's thread with no task or listener: the string argument is
					// passed straight to the parser as the text to parse, and the entity is
					// returned.
					DynamicFieldInfoNewSalesAgentResponseEntity response = null;
					try {

						// Only JSONException is caught here, so any other exception from the
						// parser, such as a ClassCastException, reaches the caller rather than
						// being replaced by an empty entity.
						response = (DynamicFieldInfoNewSalesAgentResponseEntity) ParseManager.parse(RequestType.GET_DYNAMIC_RESELLERACCOUNT_INFO, urlAPI);

					} catch (JSONException exception) {
						response = new DynamicFieldInfoNewSalesAgentResponseEntity();
						Log.e("EXCEPTION", exception.toString(), exception);
					} 
					
					// Returns the parsed entity, or an empty one after a JSON error.
					return response;
				}

}
