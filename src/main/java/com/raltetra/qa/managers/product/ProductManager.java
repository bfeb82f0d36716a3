/*
 * Sends product, payment and remittance requests to the server and turns the JSON replies into
 * typed response entities, with one shared instance. Most public methods follow one asynchronous
 * pattern: a ParseListener maps the raw reply to an entity type through ParseManager, and an
 * AsyncTaskForNetworkManager subclass runs the request and hands that entity to the caller's
 * ResponseListener in onPostExecute. The getDynamicFieldInfo and getDynamicNotificationInfo
 * methods do no networking and only parse a string the caller already holds. getSessionId is the
 * one blocking call: it builds its own request, waits five seconds, sends it through
 * NetworkManager and returns the parsed session entity directly.
 */
package com.raltetra.qa.managers.product;

import android.content.Context;
import android.util.Log;

import com.raltetra.qa.activities.ParseManager;
import com.raltetra.qa.asynctask.AsyncTaskForNetworkManager;
import com.raltetra.qa.entities.BaseResponseEntity;
import com.raltetra.qa.entities.BillpayProductResponseEntity;
import com.raltetra.qa.entities.CommanRequestEntity;
import com.raltetra.qa.entities.DetailedReportResponseEntity;
import com.raltetra.qa.entities.DynamicFieldInfoBillpayResponseEntity;
import com.raltetra.qa.entities.DynamicFieldInfoIRResponseEntity;
import com.raltetra.qa.entities.DynamicFieldInfoTopupResponseEntity;
import com.raltetra.qa.entities.DynamicFieldInfoVoucherResponseEntity;
import com.raltetra.qa.entities.DynamicFieldInfoWalletResponseEntity;
import com.raltetra.qa.entities.DynamicNotificationInfoResponseEntity;
import com.raltetra.qa.entities.IRProductResponseEntity;
import com.raltetra.qa.entities.IntlRemittanceStatus;
import com.raltetra.qa.entities.MakeBillpayResponseEntity;
import com.raltetra.qa.entities.MakeIRRemitInResponseEntity;
import com.raltetra.qa.entities.MakeIRRemitOutResponseEntity;
import com.raltetra.qa.entities.MakeTopupResponseEntity;
import com.raltetra.qa.entities.MakeVoucherResponseEntity;
import com.raltetra.qa.entities.MakeWalletResponseEntity;
import com.raltetra.qa.entities.ProductResponseEntity;
import com.raltetra.qa.entities.RemittanceExchageDetails;
import com.raltetra.qa.entities.SessionResponseEntity;
import com.raltetra.qa.entities.VoucherProductResponseEntity;
import com.raltetra.qa.entities.WalletProductResponseEntity;
import com.raltetra.qa.interfaces.ParseListener;
import com.raltetra.qa.interfaces.ResponseListener;
import com.raltetra.qa.managers.network.NetworkManager;
import com.raltetra.qa.managers.network.RequestType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no per-request state, so concurrent calls on the single instance do not share anything but
 * the NetworkManager reference.
 */
public class ProductManager {

    /**
     * Created eagerly when the class loads, so getInstance needs no null check or locking and
     * every caller gets this same object.
     */
    private static final ProductManager INSTANCE = new ProductManager();
    /**
     * Taken from NetworkManager's own singleton when the instance is built; only getSessionId uses
     * it, while the asynchronous methods reach the network through AsyncTaskForNetworkManager
     * instead.
     */
    private NetworkManager networkManager = NetworkManager.getInstance();


    /**
     * Returns the one eagerly built instance; repeated calls return the same reference.
     */
    public static ProductManager getInstance() {
        return INSTANCE;
    }

    /**
     * Private so that INSTANCE stays the only object of this class.
     */
    private ProductManager() {
    }

    /**
     * Only writes a debug log line; it sets no field, so the other methods work the same whether
     * or not it was called first.
     */
    public void init() {
        Log.d("DEBUG", "PRODUCT INIT");
    }

    /**
     * Starts the topup-details request and returns at once; the result arrives later through
     * listener.onResponse as a ProductResponseEntity. Parse failures and wrong result types are
     * turned into an empty ProductResponseEntity, so the listener gets an object rather than an
     * exception and has to inspect its fields to tell a failure apart.
     */
    public void getTopupDetails(Context context, String url, final ResponseListener listener, CommanRequestEntity requestEntity) {

        // Pairs the raw reply with RequestType.GET_TOPUP_DETAILS so ParseManager builds the
        // matching entity; this listener is handed to the task, which decides when to call it.
        ParseListener parseListener = new ParseListener() {

            @Override
            public Object onParse(String response) {
                ProductResponseEntity responseEntity;
                // JSONException and the general Exception branch do the same thing; the general
                // branch also catches a ClassCastException when ParseManager returns a different
                // entity type.
                try {
                    responseEntity = (ProductResponseEntity) ParseManager.parse(RequestType.GET_TOPUP_DETAILS, response);
                } catch (JSONException e) {
                    // A freshly constructed entity stands for a failed parse, so callers see an
                    // object with default field values instead of null.
                    responseEntity = new ProductResponseEntity();
                    Log.e("EXCEPTION", e.toString(), e);
                } catch (Exception e) {
                    responseEntity = new ProductResponseEntity();
                    Log.e("EXCEPTION", e.toString(), e);
                }
                return responseEntity;
            }
        };
        // Passes the request entity, url and parse listener to the task; the literal arguments 2
        // and true recur unchanged in every asynchronous call of this class, so changing them here
        // alone would make this request behave differently from the others.
        AsyncTaskForNetworkManager httpPost = new AsyncTaskForNetworkManager(context, requestEntity, url,
                2, true, parseListener) {
            @Override
            protected void onPostExecute(Object responseObject) {
                // Runs the base class post-processing first, before the caller's listener sees the
                // result.
                super.onPostExecute(responseObject);
                try {
                    // A null responseObject passes this cast, so a null from the task reaches the
                    // listener as null and not as an empty entity.
                    ProductResponseEntity responseEntity = (ProductResponseEntity) responseObject;
                    // onResponse sits inside the try, so if the listener itself throws, the catch
                    // below calls it a second time with an empty entity; listeners can therefore
                    // be invoked twice for one request.
                    listener.onResponse(responseEntity);
                } catch (Exception e) {
                    Log.e("EXCEPTION", e.toString(), e);
                    // Reached when responseObject is some other type, for example if the parse
                    // listener's result was replaced in the base task, or when the first
                    // onResponse call threw.
                    listener.onResponse(new ProductResponseEntity());
                }
            }

        };
        // execute only schedules the work; code after a call to getTopupDetails runs before the
        // listener fires.
        httpPost.execute();
    }

    /**
     * Same flow as getTopupDetails but for bill payment products, keyed by
     * RequestType.GET_BILLPAY_DETAILS and producing BillpayProductResponseEntity.
     */
    public void getBillpayDetails(Context context, String url, final ResponseListener listener, CommanRequestEntity requestEntity) {

        ParseListener parseListener = new ParseListener() {

            @Override
            public Object onParse(String response) {
                BillpayProductResponseEntity responseEntity;
                try {
                    // The cast here and the cast in onPostExecute must name the same type as the
                    // RequestType chosen; a mismatch falls through to the empty-entity path
                    // without any error reaching the caller.
                    responseEntity = (BillpayProductResponseEntity) ParseManager.parse(RequestType.GET_BILLPAY_DETAILS, response);
                } catch (JSONException e) {
                    responseEntity = new BillpayProductResponseEntity();
                    Log.e("EXCEPTION", e.toString(), e);
                } catch (Exception e) {
                    responseEntity = new BillpayProductResponseEntity();
                    Log.e("EXCEPTION", e.toString(), e);
                }
                return responseEntity;
            }
        };
        AsyncTaskForNetworkManager httpPost = new AsyncTaskForNetworkManager(context, requestEntity, url,
                2, true, parseListener) {
            @Override
            protected void onPostExecute(Object responseObject) {
                super.onPostExecute(responseObject);
                try {
                    BillpayProductResponseEntity responseEntity = (BillpayProductResponseEntity) responseObject;
                    listener.onResponse(responseEntity);
                } catch (Exception e) {
                    Log.e("EXCEPTION", e.toString(), e);
                    listener.onResponse(new BillpayProductResponseEntity());
                }
            }

        };
        httpPost.execute();
    }

    /**
     * Voucher product variant of the same request-parse-callback flow, using
     * RequestType.GET_VOUCHER_DETAILS and VoucherProductResponseEntity.
     */
    public void getVoucherDetails(Context context, String url, final ResponseListener listener, CommanRequestEntity requestEntity) {

        ParseListener parseListener = new ParseListener() {

            @Override
            public Object onParse(String response) {
                VoucherProductResponseEntity responseEntity;
                try {
                    responseEntity = (VoucherProductResponseEntity) ParseManager.parse(RequestType.GET_VOUCHER_DETAILS, response);
                } catch (JSONException e) {
                    responseEntity = new VoucherProductResponseEntity();
                    Log.e("EXCEPTION", e.toString(), e);
                } catch (Exception e) {
                    responseEntity = new VoucherProductResponseEntity();
                    Log.e("EXCEPTION", e.toString(), e);
                }
                return responseEntity;
            }
        };
        AsyncTaskForNetworkManager httpPost = new AsyncTaskForNetworkManager(context, requestEntity, url,
                2, true, parseListener) {
            @Override
            protected void onPostExecute(Object responseObject) {
                super.onPostExecute(responseObject);
                try {
                    VoucherProductResponseEntity responseEntity = (VoucherProductResponseEntity) responseObject;
                    listener.onResponse(responseEntity);
                } catch (Exception e) {
                    Log.e("EXCEPTION", e.toString(), e);
                    // Same double-delivery rule as the other methods: a throwing listener is
                    // called again with an empty VoucherProductResponseEntity.
                    listener.onResponse(new VoucherProductResponseEntity());
                }
            }

        };
        httpPost.execute();
    }

    /**
     * Wallet product variant, keyed by RequestType.GET_WALLET_DETAILS and delivering
     * WalletProductResponseEntity.
     */
    public void getWalletDetails(Context context, String url, final ResponseListener listener, CommanRequestEntity requestEntity) {

        ParseListener parseListener = new ParseListener() {

            @Override
            public Object onParse(String response) {
                WalletProductResponseEntity responseEntity;
                try {
                    responseEntity = (WalletProductResponseEntity) ParseManager.parse(RequestType.GET_WALLET_DETAILS, response);
                } catch (JSONException e) {
                    responseEntity = new WalletProductResponseEntity();
                    Log.e("EXCEPTION", e.toString(), e);
                } catch (Exception e) {
                    responseEntity = new WalletProductResponseEntity();
                    Log.e("EXCEPTION", e.toString(), e);
                }
                return responseEntity;
            }
        };
        AsyncTaskForNetworkManager httpPost = new AsyncTaskForNetworkManager(context, requestEntity, url,
                2, true, parseListener) {
            @Override
            protected void onPostExecute(Object responseObject) {
                super.onPostExecute(responseObject);
                try {
                    WalletProductResponseEntity responseEntity = (WalletProductResponseEntity) responseObject;
                    listener.onResponse(responseEntity);
                } catch (Exception e) {
                    Log.e("EXCEPTION", e.toString(), e);
                    listener.onResponse(new WalletProductResponseEntity());
                }
            }

        };
        httpPost.execute();
    }

    /**
     * Product details for the IR flow, keyed by RequestType.GET_IR_DETAILS and delivering
     * IRProductResponseEntity; the empty-entity fallbacks match the other detail calls.
     */
    public void getIRDetails(Context context, String url, final ResponseListener listener, CommanRequestEntity requestEntity) {

        ParseListener parseListener = new ParseListener() {

            @Override
            public Object onParse(String response) {
                IRProductResponseEntity responseEntity;
                try {
                    responseEntity = (IRProductResponseEntity) ParseManager.parse(RequestType.GET_IR_DETAILS, response);
                } catch (JSONException e) {
                    responseEntity = new IRProductResponseEntity();
                    Log.e("EXCEPTION", e.toString(), e);
                } catch (Exception e) {
                    responseEntity = new IRProductResponseEntity();
                    Log.e("EXCEPTION", e.toString(), e);
                }
                return responseEntity;
            }
        };
        AsyncTaskForNetworkManager httpPost = new AsyncTaskForNetworkManager(context, requestEntity, url,
                2, true, parseListener) {
            @Override
            protected void onPostExecute(Object responseObject) {
                super.onPostExecute(responseObject);
                try {
                    IRProductResponseEntity responseEntity = (IRProductResponseEntity) responseObject;
                    listener.onResponse(responseEntity);
                } catch (Exception e) {
                    Log.e("EXCEPTION", e.toString(), e);
                    listener.onResponse(new IRProductResponseEntity());
                }
            }

        };
        httpPost.execute();
    }

    /**
     * Submits a topup transaction rather than fetching details; the reply is parsed as
     * RequestType.MAKE_TOPUP into MakeTopupResponseEntity. A parse failure still delivers an
     * entity, so the caller decides from its fields whether the transaction went through.
     */
    public void makeTopup(Context context, String url, final ResponseListener listener, CommanRequestEntity requestEntity) {

        ParseListener parseListener = new ParseListener() {

            @Override
            public Object onParse(String response) {
                MakeTopupResponseEntity responseEntity;
                try {
                    responseEntity = (MakeTopupResponseEntity) ParseManager.parse(RequestType.MAKE_TOPUP, response);
                } catch (JSONException e) {
                    responseEntity = new MakeTopupResponseEntity();
                    Log.e("EXCEPTION", e.toString(), e);
                } catch (Exception e) {
                    responseEntity = new MakeTopupResponseEntity();
                    Log.e("EXCEPTION", e.toString(), e);
                }
                return responseEntity;
            }
        };
        AsyncTaskForNetworkManager httpPost = new AsyncTaskForNetworkManager(context, requestEntity, url,
                2, true, parseListener) {
            @Override
            protected void onPostExecute(Object responseObject) {
                super.onPostExecute(responseObject);
                try {
                    MakeTopupResponseEntity responseEntity = (MakeTopupResponseEntity) responseObject;
                    listener.onResponse(responseEntity);
                } catch (Exception e) {
                    Log.e("EXCEPTION", e.toString(), e);
                    // An empty MakeTopupResponseEntity here means only that no usable typed reply
                    // came back; this method does not report whether the server acted on the
                    // request.
                    listener.onResponse(new MakeTopupResponseEntity());
                }
            }

        };
        httpPost.execute();
    }

    /**
     * Bill payment transaction, parsed as RequestType.MAKE_BILLPAY into MakeBillpayResponseEntity
     * with the same fallback rules as makeTopup.
     */
    public void makeBillpay(Context context, String url, final ResponseListener listener, CommanRequestEntity requestEntity) {

        ParseListener parseListener = new ParseListener() {

            @Override
            public Object onParse(String response) {
                MakeBillpayResponseEntity responseEntity;
                try {
                    responseEntity = (MakeBillpayResponseEntity) ParseManager.parse(RequestType.MAKE_BILLPAY, response);
                } catch (JSONException e) {
                    responseEntity = new MakeBillpayResponseEntity();
                    Log.e("EXCEPTION", e.toString(), e);
                } catch (Exception e) {
                    responseEntity = new MakeBillpayResponseEntity();
                    Log.e("EXCEPTION", e.toString(), e);
                }
                return responseEntity;
            }
        };
        AsyncTaskForNetworkManager httpPost = new AsyncTaskForNetworkManager(context, requestEntity, url,
                2, true, parseListener) {
            @Override
            protected void onPostExecute(Object responseObject) {
                super.onPostExecute(responseObject);
                try {
                    MakeBillpayResponseEntity responseEntity = (MakeBillpayResponseEntity) responseObject;
                    listener.onResponse(responseEntity);
                } catch (Exception e) {
                    Log.e("EXCEPTION", e.toString(), e);
                    listener.onResponse(new MakeBillpayResponseEntity());
                }
            }

        };
        httpPost.execute();
    }

    /**
     * Voucher purchase transaction, parsed as RequestType.MAKE_VOUCHER into
     * MakeVoucherResponseEntity.
     */
    public void makeVoucher(Context context, String url, final ResponseListener listener, CommanRequestEntity requestEntity) {

        ParseListener parseListener = new ParseListener() {

            @Override
            public Object onParse(String response) {
                MakeVoucherResponseEntity responseEntity;
                try {
                    responseEntity = (MakeVoucherResponseEntity) ParseManager.parse(RequestType.MAKE_VOUCHER, response);
                } catch (JSONException e) {
                    responseEntity = new MakeVoucherResponseEntity();
                    Log.e("EXCEPTION", e.toString(), e);
                } catch (Exception e) {
                    responseEntity = new MakeVoucherResponseEntity();
                    Log.e("EXCEPTION", e.toString(), e);
                }
                return responseEntity;
            }
        };
        AsyncTaskForNetworkManager httpPost = new AsyncTaskForNetworkManager(context, requestEntity, url,
                2, true, parseListener) {
            @Override
            protected void onPostExecute(Object responseObject) {
                super.onPostExecute(responseObject);
                try {
                    MakeVoucherResponseEntity responseEntity = (MakeVoucherResponseEntity) responseObject;
                    listener.onResponse(responseEntity);
                } catch (Exception e) {
                    Log.e("EXCEPTION", e.toString(), e);
                    listener.onResponse(new MakeVoucherResponseEntity());
                }
            }

        };
        httpPost.execute();
    }

    /**
     * Wallet transaction, parsed as RequestType.MAKE_WALLET into MakeWalletResponseEntity.
     */
    public void makeWallet(Context context, String url, final ResponseListener listener, CommanRequestEntity requestEntity) {

        ParseListener parseListener = new ParseListener() {

            @Override
            public Object onParse(String response) {
                MakeWalletResponseEntity responseEntity;
                try {
                    responseEntity = (MakeWalletResponseEntity) ParseManager.parse(RequestType.MAKE_WALLET, response);
                } catch (JSONException e) {
                    responseEntity = new MakeWalletResponseEntity();
                    Log.e("EXCEPTION", e.toString(), e);
                } catch (Exception e) {
                    responseEntity = new MakeWalletResponseEntity();
                    Log.e("EXCEPTION", e.toString(), e);
                }
                return responseEntity;
            }
        };
        AsyncTaskForNetworkManager httpPost = new AsyncTaskForNetworkManager(context, requestEntity, url,
                2, true, parseListener) {
            @Override
            protected void onPostExecute(Object responseObject) {
                super.onPostExecute(responseObject);
                try {
                    MakeWalletResponseEntity responseEntity = (MakeWalletResponseEntity) responseObject;
                    listener.onResponse(responseEntity);
                } catch (Exception e) {
                    Log.e("EXCEPTION", e.toString(), e);
                    listener.onResponse(new MakeWalletResponseEntity());
                }
            }

        };
        httpPost.execute();
    }

    /**
     * Remittance cash-in call; the method name says RemitIn while the parser key is
     * RequestType.REMITTANCE_CASH_IN, and the result type is MakeIRRemitInResponseEntity.
     */
    public void makeRemitIn(Context context, String url, final ResponseListener listener, CommanRequestEntity requestEntity) {

        ParseListener parseListener = new ParseListener() {

            @Override
            public Object onParse(String response) {
                MakeIRRemitInResponseEntity responseEntity;
                try {
                    responseEntity = (MakeIRRemitInResponseEntity) ParseManager.parse(RequestType.REMITTANCE_CASH_IN, response);
                } catch (JSONException e) {
                    responseEntity = new MakeIRRemitInResponseEntity();
                    Log.e("EXCEPTION", e.toString(), e);
                } catch (Exception e) {
                    responseEntity = new MakeIRRemitInResponseEntity();
                    Log.e("EXCEPTION", e.toString(), e);
                }
                return responseEntity;
            }
        };
        AsyncTaskForNetworkManager httpPost = new AsyncTaskForNetworkManager(context, requestEntity, url,
                2, true, parseListener) {
            @Override
            protected void onPostExecute(Object responseObject) {
                super.onPostExecute(responseObject);
                try {
                    MakeIRRemitInResponseEntity responseEntity = (MakeIRRemitInResponseEntity) responseObject;
                    listener.onResponse(responseEntity);
                } catch (Exception e) {
                    Log.e("EXCEPTION", e.toString(), e);
                    listener.onResponse(new MakeIRRemitInResponseEntity());
                }
            }

        };
        httpPost.execute();
    }

    /**
     * Remittance cash-out counterpart of makeRemitIn, keyed by RequestType.REMITTANCE_CASH_OUT and
     * delivering MakeIRRemitOutResponseEntity.
     */
    public void makeRemitOut(Context context, String url, final ResponseListener listener, CommanRequestEntity requestEntity) {

        ParseListener parseListener = new ParseListener() {

            @Override
            public Object onParse(String response) {
                MakeIRRemitOutResponseEntity responseEntity;
                try {
                    responseEntity = (MakeIRRemitOutResponseEntity) ParseManager.parse(RequestType.REMITTANCE_CASH_OUT, response);
                } catch (JSONException e) {
                    responseEntity = new MakeIRRemitOutResponseEntity();
                    Log.e("EXCEPTION", e.toString(), e);
                } catch (Exception e) {
                    responseEntity = new MakeIRRemitOutResponseEntity();
                    Log.e("EXCEPTION", e.toString(), e);
                }
                return responseEntity;
            }
        };
        AsyncTaskForNetworkManager httpPost = new AsyncTaskForNetworkManager(context, requestEntity, url,
                2, true, parseListener) {
            @Override
            protected void onPostExecute(Object responseObject) {
                super.onPostExecute(responseObject);
                try {
                    MakeIRRemitOutResponseEntity responseEntity = (MakeIRRemitOutResponseEntity) responseObject;
                    listener.onResponse(responseEntity);
                } catch (Exception e) {
                    Log.e("EXCEPTION", e.toString(), e);
                    listener.onResponse(new MakeIRRemitOutResponseEntity());
                }
            }

        };
        httpPost.execute();
    }

    /**
     * Parses a notification payload the caller already has, on the calling thread, with no network
     * call. Only JSONException is caught, so a ClassCastException or any other runtime exception
     * from ParseManager reaches the caller instead of becoming an empty entity.
     */
    public DynamicNotificationInfoResponseEntity getDynamicNotificationInfo(String response) {
        DynamicNotificationInfoResponseEntity responseEntity;
        try {
            // The RequestType constant is spelled GET_NOTIFIVATION_INFO and must be used as it
            // stands, since that is the key ParseManager receives.
            responseEntity = (DynamicNotificationInfoResponseEntity) ParseManager.parse(RequestType.GET_NOTIFIVATION_INFO, response);
        } catch (JSONException e) {
            responseEntity = new DynamicNotificationInfoResponseEntity();
            Log.e("EXCEPTION", e.toString(), e);
        }
        return responseEntity;
    }

    /**
     * Synchronous parse of topup field metadata; as with getDynamicNotificationInfo, malformed
     * JSON gives an empty entity but other exceptions propagate.
     */
    public DynamicFieldInfoTopupResponseEntity getDynamicFieldInfoForTopup(String response) {
        DynamicFieldInfoTopupResponseEntity responseEntity;
        try {
            responseEntity = (DynamicFieldInfoTopupResponseEntity) ParseManager.parse(RequestType.GET_FIELD_TOPUP_INFO, response);
        } catch (JSONException e) {
            responseEntity = new DynamicFieldInfoTopupResponseEntity();
            Log.e("EXCEPTION", e.toString(), e);
        }
        return responseEntity;
    }

    /**
     * Voucher counterpart of getDynamicFieldInfoForTopup, keyed by
     * RequestType.GET_FIELD_VOUCHER_INFO.
     */
    public DynamicFieldInfoVoucherResponseEntity getDynamicFieldInfoForVoucher(String response) {
        DynamicFieldInfoVoucherResponseEntity responseEntity;
        try {
            responseEntity = (DynamicFieldInfoVoucherResponseEntity) ParseManager.parse(RequestType.GET_FIELD_VOUCHER_INFO, response);
        } catch (JSONException e) {
            responseEntity = new DynamicFieldInfoVoucherResponseEntity();
            Log.e("EXCEPTION", e.toString(), e);
        }
        return responseEntity;
    }

    /**
     * Bill payment counterpart, keyed by RequestType.GET_FIELD_BILLPAY_INFO; an empty input string
     * would normally fail as JSON and return the empty entity.
     */
    public DynamicFieldInfoBillpayResponseEntity getDynamicFieldInfoForBillpay(String response) {
        DynamicFieldInfoBillpayResponseEntity responseEntity;
        try {
            responseEntity = (DynamicFieldInfoBillpayResponseEntity) ParseManager.parse(RequestType.GET_FIELD_BILLPAY_INFO, response);
        } catch (JSONException e) {
            responseEntity = new DynamicFieldInfoBillpayResponseEntity();
            Log.e("EXCEPTION", e.toString(), e);
        }
        return responseEntity;
    }

    /**
     * Wallet counterpart, keyed by RequestType.GET_FIELD_WALLET_INFO.
     */
    public DynamicFieldInfoWalletResponseEntity getDynamicFieldInfoForWallet(String response) {
        DynamicFieldInfoWalletResponseEntity responseEntity;
        try {
            responseEntity = (DynamicFieldInfoWalletResponseEntity) ParseManager.parse(RequestType.GET_FIELD_WALLET_INFO, response);
        } catch (JSONException e) {
            responseEntity = new DynamicFieldInfoWalletResponseEntity();
            Log.e("EXCEPTION", e.toString(), e);
        }
        return responseEntity;
    }

    /**
     * IR counterpart, keyed by RequestType.GET_FIELD_IR_INFO; the same JSONException-only catch
     * applies.
     */
    public DynamicFieldInfoIRResponseEntity getDynamicFieldInfoForIR(String response) {
        DynamicFieldInfoIRResponseEntity responseEntity;
        try {
            responseEntity = (DynamicFieldInfoIRResponseEntity) ParseManager.parse(RequestType.GET_FIELD_IR_INFO, response);
        } catch (JSONException e) {
            responseEntity = new DynamicFieldInfoIRResponseEntity();
            Log.e("EXCEPTION", e.toString(), e);
        }
        return responseEntity;
    }

    /**
     * Fetches remittance exchange details asynchronously, delivering a RemittanceExchageDetails
     * entity (class name used as declared) through the listener with the usual empty-entity
     * fallbacks.
     */
    public void getRemittanceExchageDetails(Context context, String url, final ResponseListener listener, CommanRequestEntity requestEntity) {

        ParseListener parseListener = new ParseListener() {

            @Override
            public Object onParse(String response) {
                RemittanceExchageDetails responseEntity;
                try {
                    responseEntity = (RemittanceExchageDetails) ParseManager.parse(RequestType.GET_REMITTANCE_EXCHANGE_DETAILS, response);
                } catch (JSONException e) {
                    responseEntity = new RemittanceExchageDetails();
                    Log.e("EXCEPTION", e.toString(), e);
                } catch (Exception e) {
                    responseEntity = new RemittanceExchageDetails();
                    Log.e("EXCEPTION", e.toString(), e);
                }
                return responseEntity;
            }
        };
        AsyncTaskForNetworkManager httpPost = new AsyncTaskForNetworkManager(context, requestEntity, url,
                2, true, parseListener) {
            @Override
            protected void onPostExecute(Object responseObject) {
                super.onPostExecute(responseObject);
                try {
                    RemittanceExchageDetails responseEntity = (RemittanceExchageDetails) responseObject;
                    listener.onResponse(responseEntity);
                } catch (Exception e) {
                    Log.e("EXCEPTION", e.toString(), e);
                    listener.onResponse(new RemittanceExchageDetails());
                }
            }

        };
        httpPost.execute();
    }

    /**
     * Fetches remittance-out details keyed by RequestType.GET_REMITTANCE_OUT_DETAILS, but the
     * entity type is IntlRemittanceStatus, so listeners must cast to that type and not to a
     * details class.
     */
    public void getRemittanceOutDetails(Context context, String url, final ResponseListener listener, CommanRequestEntity requestEntity) {

        ParseListener parseListener = new ParseListener() {

            @Override
            public Object onParse(String response) {
                IntlRemittanceStatus responseEntity;
                try {
                    responseEntity = (IntlRemittanceStatus) ParseManager.parse(RequestType.GET_REMITTANCE_OUT_DETAILS, response);
                } catch (JSONException e) {
                    responseEntity = new IntlRemittanceStatus();
                    Log.e("EXCEPTION", e.toString(), e);
                } catch (Exception e) {
                    responseEntity = new IntlRemittanceStatus();
                    Log.e("EXCEPTION", e.toString(), e);
                }
                return responseEntity;
            }
        };
        AsyncTaskForNetworkManager httpPost = new AsyncTaskForNetworkManager(context, requestEntity, url,
                2, true, parseListener) {
            @Override
            protected void onPostExecute(Object responseObject) {
                super.onPostExecute(responseObject);
                try {
                    IntlRemittanceStatus responseEntity = (IntlRemittanceStatus) responseObject;
                    listener.onResponse(responseEntity);
                } catch (Exception e) {
                    Log.e("EXCEPTION", e.toString(), e);
                    listener.onResponse(new IntlRemittanceStatus());
                }
            }

        };
        httpPost.execute();
    }

    /**
     * Requests remittance OTP generation; the reply carries no specific entity type and is parsed
     * into the plain BaseResponseEntity, which is also what the listener receives on failure.
     */
    public void getRemittanceGeneratOTP(Context context, String url, final ResponseListener listener, CommanRequestEntity requestEntity) {

        ParseListener parseListener = new ParseListener() {

            @Override
            public Object onParse(String response) {
                BaseResponseEntity responseEntity;
                try {
                    responseEntity = (BaseResponseEntity) ParseManager.parse(RequestType.GET_REMITTANCE_GENERAT_OTP, response);
                } catch (JSONException e) {
                    responseEntity = new BaseResponseEntity();
                    Log.e("EXCEPTION", e.toString(), e);
                } catch (Exception e) {
                    responseEntity = new BaseResponseEntity();
                    Log.e("EXCEPTION", e.toString(), e);
                }
                return responseEntity;
            }
        };
        AsyncTaskForNetworkManager httpPost = new AsyncTaskForNetworkManager(context, requestEntity, url,
                2, true, parseListener) {
            @Override
            protected void onPostExecute(Object responseObject) {
                super.onPostExecute(responseObject);
                try {
                    BaseResponseEntity responseEntity = (BaseResponseEntity) responseObject;
                    listener.onResponse(responseEntity);
                } catch (Exception e) {
                    Log.e("EXCEPTION", e.toString(), e);
                    listener.onResponse(new BaseResponseEntity());
                }
            }

        };
        httpPost.execute();
    }

    /**
     * Fetches a detailed print report; unlike the other asynchronous methods it takes moduleId,
     * which is declared final so the anonymous parse listener can capture it.
     */
    public void getDetailedPrintReport(Context context, String url, final ResponseListener listener, CommanRequestEntity requestEntity, final String moduleId) {

        ParseListener parseListener = new ParseListener() {

            @Override
            public Object onParse(String response) {
                DetailedReportResponseEntity responseEntity;
                try {
                    // Uses parseDetailedReport instead of parse so the module id can steer how the
                    // report reply is read.
                    responseEntity = (DetailedReportResponseEntity) ParseManager.parseDetailedReport(RequestType.GET_DETAILED_REPORT, response, moduleId);
                } catch (JSONException e) {
                    responseEntity = new DetailedReportResponseEntity();
                    Log.e("EXCEPTION", e.toString(), e);
                } catch (Exception e) {
                    responseEntity = new DetailedReportResponseEntity();
                    Log.e("EXCEPTION", e.toString(), e);
                }
                return responseEntity;
            }
        };
        AsyncTaskForNetworkManager httpPost = new AsyncTaskForNetworkManager(context, requestEntity, url,
                2, true, parseListener) {
            @Override
            protected void onPostExecute(Object responseObject) {
                super.onPostExecute(responseObject);
                try {
                    DetailedReportResponseEntity responseEntity = (DetailedReportResponseEntity) responseObject;
                    listener.onResponse(responseEntity);
                } catch (Exception e) {
                    Log.e("EXCEPTION", e.toString(), e);
                    listener.onResponse(new DetailedReportResponseEntity());
                }
            }

        };
        httpPost.execute();
    }

    /**
     * Blocking, unlike the other network methods: it sleeps five seconds, sends the request on the
     * calling thread and returns the parsed entity. Any exception, including an interrupted sleep,
     * a send failure or a bad reply, is logged and leaves the default SessionResponseEntity built
     * at the start as the return value.
     */
    public SessionResponseEntity getSessionId(Context context, String url, String method, long requestId, String encryptedKey, String terminalId) {
        // Built locally rather than passed in, so callers supply only the raw fields and this
        // method owns the request entity.
        final CommanRequestEntity requestEntity = new CommanRequestEntity();
        // Pre-filled with a default entity so that every failure path has something to return; it
        // is replaced only when parsing succeeds.
        SessionResponseEntity responseEntity = new SessionResponseEntity();
        final JSONObject bodyJsonObject = new JSONObject();
        try {
            // Setters run before the JSON body is built because the body reads its values back
            // through the getters.
            requestEntity.setEncryptionKey(encryptedKey);
            requestEntity.setTerminalNumber(terminalId);
            requestEntity.setMethodName(method);
            requestEntity.setRequestUniqueId(requestId);
            bodyJsonObject.put("MethodName", requestEntity.getMethodName());
            bodyJsonObject.put("RequestUniqueID", requestEntity.getRequestUniqueId());
            // SessionID comes from the fresh request entity, which this method never sets, so it
            // carries whatever a new CommanRequestEntity returns.
            bodyJsonObject.put("SessionID", requestEntity.getSessionId());
            // The body must be attached before sendRequest, since the request entity is the only
            // thing sent.
            requestEntity.setJsonObject(bodyJsonObject);
            // Pauses the calling thread for 5 * 1000 = 5000 ms before sending; an interrupt here
            // throws InterruptedException, skips the request and returns the default entity.
            Thread.sleep(5*1000);
            // The final argument is false here, whereas the asynchronous methods pass true to
            // their task.
            String response = networkManager.sendRequest(context, url, requestEntity, false);
            // A reply that parses to another type raises ClassCastException, which the general
            // catch turns into the default-entity return.
            responseEntity = (SessionResponseEntity) ParseManager.parse(RequestType.GENERATE_SESSION_ID, response);
        } catch (JSONException e) {
            Log.e("EXCEPTION", e.toString(), e);
        } catch (Exception e) {
            Log.e("EXCEPTION", e.toString(), e);
        }
        // Returns either the parsed session entity or the default one; the caller tells them apart
        // only by its fields.
        return responseEntity;
    }
}
