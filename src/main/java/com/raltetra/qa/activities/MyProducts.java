/*
 * Syncs product catalogues and reseller data from remote services into the local database, then
 * finishes in a way chosen by the `from` mode string. The constructor first saves favourite
 * product IDs and clears tables as the mode requires. checkProducts, sometimes after fetching the
 * transaction menu, builds a queue of string keys for tables that are still empty. manageQueue
 * always fetches the queue head, and each response handler stores its data and calls
 * removeFromQueue, which drops that key and calls manageQueue again, so requests run one after
 * another. When the queue is empty, start-app mode opens ButtonPayActivity, while the update modes
 * broadcast the sync date and post a notification.
 */
package com.raltetra.qa.activities;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.raltetra.qa.R;
import com.raltetra.qa.controls.CustomToast;
import com.raltetra.qa.dialogs.ChangeTransactionPinAndPwd;
import com.raltetra.qa.dialogs.NotificationDialog;
import com.raltetra.qa.dialogs.SessionDialog;
import com.raltetra.qa.entities.BaseResponseEntity;
import com.raltetra.qa.entities.BillPayProduct;
import com.raltetra.qa.entities.BillpayProductResponseEntity;
import com.raltetra.qa.entities.CategoryListEntity;
import com.raltetra.qa.entities.CategoryListResponseEntity;
import com.raltetra.qa.entities.CommanRequestEntity;
import com.raltetra.qa.entities.CountryListEntity;
import com.raltetra.qa.entities.CountryListResponseEntity;
import com.raltetra.qa.entities.IDProofInfoResponseEntity;
import com.raltetra.qa.entities.IDProofTypeEntity;
import com.raltetra.qa.entities.IRProduct;
import com.raltetra.qa.entities.IRProductResponseEntity;
import com.raltetra.qa.entities.MyAccountInfoEntity;
import com.raltetra.qa.entities.MyAccountInfoResponseEntity;
import com.raltetra.qa.entities.ProductResponseEntity;
import com.raltetra.qa.entities.Products;
import com.raltetra.qa.entities.ResellerAccExtraInfoEntityResponse;
import com.raltetra.qa.entities.ResellerExtraInfoEntityResponse;
import com.raltetra.qa.entities.ServicesInfoEntity;
import com.raltetra.qa.entities.ServicesInfoResponseEntity;
import com.raltetra.qa.entities.SessionResponseEntity;
import com.raltetra.qa.entities.TransactionMenuInfo;
import com.raltetra.qa.entities.TransactionMenuResponseEntity;
import com.raltetra.qa.entities.TreeCatResponseEntity;
import com.raltetra.qa.entities.TreeCategoryEntity;
import com.raltetra.qa.entities.UpdateAppRequestEntity;
import com.raltetra.qa.entities.VoucherProductResponseEntity;
import com.raltetra.qa.entities.VoucherProducts;
import com.raltetra.qa.entities.WalletProduct;
import com.raltetra.qa.entities.WalletProductResponseEntity;
import com.raltetra.qa.interfaces.ResponseListener;
import com.raltetra.qa.managers.database.DatabaseManager;
import com.raltetra.qa.managers.mdm.MDMManager;
import com.raltetra.qa.managers.product.ProductManager;
import com.raltetra.qa.managers.reseller.ResellerManager;
import com.raltetra.qa.utils.AppPreferences;
import com.raltetra.qa.utils.MyService;
import com.raltetra.qa.utils.UtilityManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Holds one sync run's state: the mode, the work queue, the favourites saved before tables are
 * cleared, and the account info that gates the reseller-data keys. An instance is built for one
 * run, and its queue and lists are filled during that run.
 */
public class MyProducts {
    /**
     * Each getX method stores its new listener in one of these fields, so the anonymous callback
     * can pass that same listener to its response handler. On codes "544" or "625" the handler
     * gives it to a SessionDialog.
     */
    private ResponseListener responseListenerForBillpayDetails;
    private ResponseListener responseListenerForCountry;
    private ResponseListener responseListenerForIDproof;
    private ResponseListener responseListenerForIRDetails;
    private ResponseListener responseListenerForMyAccountInfo;
    private ResponseListener responseListenerForResellerAccExtraInfo;
    private ResponseListener responseListenerForResellerExtraInfo;
    private ResponseListener responseListenerForServices;
    private ResponseListener responseListenerForTopupDetails;
    private ResponseListener responseListenerForTransactionMenu;
    private ResponseListener responseListenerForTreeCategory;
    private ResponseListener responseListenerForVoucherDetails;
    private ResponseListener responseListenerForWalletDetails;
    private ResponseListener responseListenerForcategoryID;
    String userId;

    /**
     * Singleton managers that send the requests and call back the ResponseListener they are given;
     * product catalogues use productManager, reseller data and the transaction menu use
     * resellerManager, and the app-update check uses mdmManager.
     */
    private ProductManager productManager = ProductManager.getInstance();
    private ResellerManager resellerManager = ResellerManager.getInstance();
    private MDMManager mdmManager = MDMManager.getInstance();

    /**
     * Shared database manager from MyApplication; every table check, insert, delete and favourite
     * lookup in this class goes through it.
     */
    private DatabaseManager dh = MyApplication.getDatabaseManagerInstance();
    /**
     * Ordered work keys for this run: "1", "4", "2", "8" and "16" for product kinds, the reseller
     * keys, "get_personal_info" and "update_app". The head is the item being fetched, and
     * createQueue fixes the order.
     */
    private List<String> queue = new ArrayList<String>();
    /**
     * Favourite product IDs per product table, read in the constructor before the tables are
     * cleared. In update-product mode the response handlers use them to set isFavourite on the new
     * rows; otherwise these lists stay empty.
     */
    private List<String> prodIDListOfTopupFav = new ArrayList<String>();
    private List<String> prodIDListOfBillPayFav = new ArrayList<String>();
    private List<String> prodIDListOfVoucherFav = new ArrayList<String>();
    private List<String> prodIDListOfRemittanceFav = new ArrayList<String>();
    private List<String> prodIDListOfWalletFav = new ArrayList<String>();
    /**
     * Mode string compared against "SettingsFromStartApp", "SettingsFromUpdateProduct" and
     * "SettingsFromUpdateMyProfile"; it decides which keys are queued and how an empty queue
     * finishes. It stays "" with the one-argument constructor, and then manageQueue does nothing
     * once the queue is empty.
     */
    private String from = "";
    /**
     * With update-product mode, true makes removeFromQueue return without advancing, so the run
     * ends after the first product response. individualProductManagement is then the only place
     * that reports the result.
     */
    private boolean isIndividualProductUpdate = false;
    /**
     * Product keys queued in this run, cleared in checkProducts outside profile mode and passed to
     * BellNotificationUpdate when ButtonPayActivity is started.
     */
    private List<String> isNotificationAvailableForProducts = new ArrayList<String>();
    /**
     * Transaction menu entries read from the database; createQueue queues a product key only when
     * this list contains it.
     */
    List<String> list = new ArrayList<String>();
    /**
     * Starts as a new entity and is replaced by the personal-info response.
     * manageQueueForProductOnly reads its account type to decide whether the five reseller-data
     * keys are fetched, so the result depends on whether "get_personal_info" ran earlier in the
     * queue.
     */
    MyAccountInfoEntity myAccInfoEntity = new MyAccountInfoEntity();
    long diffDays;
    /**
     * The constructor sets both names to the same AppPreferences object, so reads and writes
     * through either one act on the same preferences.
     */
    private AppPreferences appPreference,preference;
    String dbdate;
    private ChangeTransactionPinAndPwd mTransactionPinAndPwd;

    //for notification Dialog
    private NotificationDialog mNotificationDialog;

    /**
     * Each holds the last list a product response returned, replaced in the matching Nested
     * handler before favourites are applied and rows inserted.
     */
    private List<Products> productList;
    private List<BillPayProduct> billpayProductList;
    private List<VoucherProducts> voucherProductList;
    private List<WalletProduct> walletProductList;
    private List<IRProduct> irProductList;
    private Context mContext;

    /**
     * Sets only mContext; every other field keeps its declared initial value, so appPreference,
     * preference, the dialogs and the product lists are null. sendResult and sendResultForService
     * rely on mContext alone.
     */
    public MyProducts(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Prepares the database for the run according to the mode; tableName is only read when
     * isIndividualProductUpdate is true. The queue is not built here; checkProducts must be called
     * next.
     */
    public MyProducts(Context mContext, AppPreferences appPreference, String from,
                      String tableName, boolean isIndividualProductUpdate) {
        this.mContext = mContext;

        // Both dialogs receive this instance as a constructor argument.
        mTransactionPinAndPwd = new ChangeTransactionPinAndPwd(mContext, 0, this);
        mNotificationDialog = new NotificationDialog(mContext, "", 1, this);

        productList = new ArrayList<Products>();
        billpayProductList = new ArrayList<BillPayProduct>();
        voucherProductList = new ArrayList<VoucherProducts>();
        walletProductList = new ArrayList<WalletProduct>();
        irProductList = new ArrayList<IRProduct>();

        this.appPreference = appPreference;
        this.preference = appPreference;
        this.from = from;
        this.isIndividualProductUpdate = isIndividualProductUpdate;

        // Reads the stored notify date and computes the day difference between UtilityManager's
        // notify date and that stored value.
        dbdate = dh.getDbnotifydate();
        diffDays = UtilityManager.getDifferencebtnDate(UtilityManager.getNotifyDate(), dbdate);

        // The individual branch is checked first, so it wins over any mode. Favourites for that
        // one table are read before deleteTable, because once the rows are gone their IDs cannot
        // be recovered for the new download.
        if (isIndividualProductUpdate) {
            getFavIDListForTableName(tableName);

           dh.deleteTable(tableName);

        } else if (!isIndividualProductUpdate && this.from.equals("SettingsFromUpdateProduct")) {
            getFavIDOfAllProduct();

            dh.updateDB();
        }
        else if(this.from.equals("SettingsFromUpdateMyProfile")){
            dh.removeResellerInfo();
            dh.deleteTable(mContext.getResources().getString(R.string.tbl_reseller_personal_info));
        }
    }

    /**
     * Matches tableName against the five product-table resource names and fills only the matching
     * favourite list. A name that matches none leaves every list empty, so all downloaded items
     * get isFavourite "0".
     */
    private void getFavIDListForTableName(String tableName) {
        if (tableName.equals(mContext.getResources().getString(R.string.tbl_TopUpProducts)))
            prodIDListOfTopupFav = dh.getFavIdsForTable(tableName);
        else if (tableName.equals(mContext.getResources().getString(R.string.tbl_BillPayProducts)))
            prodIDListOfBillPayFav = dh.getFavIdsForTable(tableName);
        else if (tableName.equals(mContext.getResources().getString(R.string.tbl_VoucherProducts)))
            prodIDListOfVoucherFav = dh.getFavIdsForTable(tableName);
        else if (tableName.equals(mContext.getResources().getString(R.string.tbl_WalletProducts)))
            prodIDListOfWalletFav = dh.getFavIdsForTable(tableName);
        else if (tableName.equals(mContext.getResources().getString(R.string.tbl_IRProducts)))
            prodIDListOfRemittanceFav = dh.getFavIdsForTable(tableName);
    }

    /**
     * Bulk version for a full update. If any lookup throws, the lists after it keep their earlier
     * values, and the error is only logged, so the constructor goes on to updateDB.
     */
    private void getFavIDOfAllProduct() {
        try {
            prodIDListOfTopupFav = dh.getProdIDOfFavProduct(mContext.getResources().getString(R.string.tbl_TopUpProducts));

            prodIDListOfBillPayFav = dh.getProdIDOfFavProduct(mContext.getResources().getString(R.string.tbl_BillPayProducts));

            prodIDListOfVoucherFav = dh.getProdIDOfFavProduct(mContext.getResources().getString(R.string.tbl_VoucherProducts));

            prodIDListOfWalletFav = dh.getProdIDOfFavProduct(mContext.getResources().getString(R.string.tbl_WalletProducts));

            prodIDListOfRemittanceFav = dh.getProdIDOfFavProduct(mContext.getResources().getString(R.string.tbl_IRProducts));
        } catch (Exception e) {
            Log.e("EXCEPTION", e.toString(), e);
        }
    }

    /**
     * Entry point after construction. Profile mode builds the queue from whatever menu rows exist;
     * with no rows the list stays empty, and product keys are skipped in that mode anyway. Other
     * modes fetch the menu from the server when its table is empty, and
     * onTransactionMenuResponseEntityResponse then builds the queue.
     */
    public void checkProducts() {
        try {
            if( dh.checkTabelInfo(mContext.getResources().getString(R.string.tbl_transaction_menu))) {
                list = dh.getTransMenuInfo();
            }

            if(from.equals("SettingsFromUpdateMyProfile")) {
                createQueue(list);
            }
            else{
                // Cleared so startButtonPayActivity reports only the product keys queued in this
                // run.
                isNotificationAvailableForProducts.clear();
                if (!dh.checkTabelInfo(mContext.getResources().getString(R.string.tbl_transaction_menu))) {

                    getTransactionMenu();
                } else {
                    createQueue(list);
                }
            }

        } catch (Exception e){
                // Any exception dismisses the progress dialog and leaves the queue unbuilt, so the
                // run stops here.
                MyApplication.dismissProgressDialog(); Log.e("EXCEPTION", e.toString(), e);
        }
    }

    /**************Update App Block***************/
    private void getUpdateApp(){
        try {
            // Created locally rather than stored in a field, because the update response has no
            // session-retry or SessionDialog path that needs the listener again.
            ResponseListener responseListenerForUpdateApp = new ResponseListener() {
                @Override
                public void onResponse(Object responseObject) {
                    MyApplication.dismissProgressDialog();
                    checkUpdateAppResponse(responseObject);
                }
            };

            // Name, phone, email, country and state sent with the update check are copied from the
            // stored personal-info row.
            MyAccountInfoEntity mListMyAccountInfoEntity = dh.getResellerPersonalInfo();

            UpdateAppRequestEntity updateeAppRequestEntity = new UpdateAppRequestEntity();

            updateeAppRequestEntity.setAppCode("YOUR_APP_CODE");
            // Both the version name and the build code from UtilityManager are sent, along with
            // the terminal number and device info.
            updateeAppRequestEntity.setCurrentVersion(UtilityManager.getAppCurrentVersion(mContext));
            updateeAppRequestEntity.setBuild(UtilityManager.getAppCurrentVersionCode(mContext));
            updateeAppRequestEntity.setTerminalNumber(appPreference.getTerminalNumber());
            updateeAppRequestEntity.setfName(mListMyAccountInfoEntity.getfName());
            updateeAppRequestEntity.setlName(mListMyAccountInfoEntity.getlName());
            updateeAppRequestEntity.setPhone(mListMyAccountInfoEntity.getPhone1());
            updateeAppRequestEntity.setEmail(mListMyAccountInfoEntity.getEmail());
            updateeAppRequestEntity.setCountryID(mListMyAccountInfoEntity.getCountry());
            updateeAppRequestEntity.setCountryStateID(mListMyAccountInfoEntity.getState());

            updateeAppRequestEntity.setDeviceInfo(UtilityManager.mRetrieveDeviceInfo(mContext));
            updateeAppRequestEntity.setGroupID("1");
            updateeAppRequestEntity.setAssignDevices("[\"2\"]");

            mdmManager.getUpdateApp(mContext, "https://mdm.example/api/commonapi/", responseListenerForUpdateApp, updateeAppRequestEntity);
        } catch (Exception e) {
            MyApplication.dismissProgressDialog();
             Log.e("EXCEPTION", e.toString(), e);
        }
    }

    /**
     * Every handled code ends in removeFromQueue("update_app"), so the queue always moves on. ""
     * shows a no-internet message, "000" sets the update flag, and any other code posts a system
     * notification holding the response description.
     */
    private void checkUpdateAppResponse(Object responseObject) {
        try {
            BaseResponseEntity entity = ((BaseResponseEntity) responseObject);

            if ("".equals(entity.getResponseCode())) {
                MyApplication.showMsg(mContext.getString(R.string.msg_no_internet_conn), mContext);
                removeFromQueue("update_app");
            }else if (entity.getResponseCode().equals("000")) {
                Log.d("DEBUG", "UPDATE_APP_RESPONSE : " + entity.getResponseDescription());
                onUpdateAppResponse();
            } else {
                // The notification is built through its public fields with ticker text, icon, time
                // and a content intent that wraps an empty Intent, then posted under id 1.
                NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
                Notification notification = new Notification();
                PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, new Intent(), 0);
                String value = entity.getResponseDescription();
                notification.icon = R.drawable.actionbar_icon;
                notification.contentIntent = contentIntent;
                notification.tickerText = value;
                notification.when = System.currentTimeMillis();
                notificationManager.notify(1, notification);

                removeFromQueue("update_app");
            }
        } catch (Exception e) {
            MyApplication.dismissProgressDialog();
             Log.e("EXCEPTION", e.toString(), e);
        }
    }

    /**
     * Once this flag is true, getAppUpdationFlag returns true, so createQueueAcceptProduct stops
     * queuing "update_app" on later runs.
     */
    private void onUpdateAppResponse() {
        appPreference.setAppupdationFlag(true);
        removeFromQueue("update_app");
    }
    /**************Update App Block Done***************/


    private void addBillPayProductsToDB(List<BillPayProduct> listBillPayProucts) {
        // One insertForBillPay call per item, in list order.
        for (BillPayProduct mListbillPayProducts : listBillPayProucts) {
            dh.insertForBillPay(mListbillPayProducts);

        }
    }

    private void addProductsToDB(List<Products> listOfProduct) {
        for (Products mListProduct : listOfProduct) {
            // a product listed for several countries is stored once per country
            if(mListProduct.getCountry().contains(",")){
                // Example: a country value of "A,B" splits into "A" and "B". The same object is
                // set to "A" and inserted, then set to "B" and inserted, so it ends holding "B".
                String[] split = mListProduct.getCountry().split(",");
                for(int i=0;i<split.length;i++)
                {
                    mListProduct.setCountry(split[i]);
                    dh.insertForTopUp(mListProduct);
                }
            }
            else
                dh.insertForTopUp(mListProduct);
        }
    }

    private void addWalletProductsToDB(List<WalletProduct> listWalletProducts) {
        // One insertForWallet call per item; the caller only passes non-empty lists.
        for (WalletProduct mListWalletProduct : listWalletProducts) {
            dh.insertForWallet(mListWalletProduct);
        }
    }

    private void addIRProductsToDB(List<IRProduct> listIRProucts) {
        // One insertForIR call per item, in the order the service returned them.
        for (IRProduct mListIRProduct : listIRProucts) {
            dh.insertForIR(mListIRProduct);
        }
    }

    private void addVoucherProductsToDB(List<VoucherProducts> listVoucherProducts) {
        // One insertForVoucherSell call per item.
        for (VoucherProducts mListVoucherProducts : listVoucherProducts) {
            dh.insertForVoucherSell(mListVoucherProducts);
        }
    }

    /**********Functionality to Get transaction menu Details**************/
    private void getTransactionMenu() {

        // Requests the transaction menu with command "DstTransactionMenu". The Calendar is set to
        // the current time only to supply a millisecond timestamp to getCommanRequestEntity,
        // together with the key, terminal number and session ID from preferences.
        try {
            Log.d("DEBUG", "$$$$ Transaction Menu .....");

            responseListenerForTransactionMenu = new ResponseListener() {
                @Override
                public void onResponse(Object responseObject) {
                    onTransactionMenuResponse(responseObject, responseListenerForTransactionMenu);
                }
            };

            Calendar calendar = Calendar.getInstance();
            Date date = new Date();
            calendar.setTime(date);

            CommanRequestEntity requestEntity = MyApplication.getCommanRequestEntity(preference.getEncryptionKey(), preference.getTerminalNumber(), "DstTransactionMenu", calendar.getTimeInMillis(), preference.getSessionId());
            resellerManager.getTransactionMenu(mContext, "https://reseller.example/distributormobilerest/distributormobilerest", responseListenerForTransactionMenu, requestEntity);
        } catch (Exception e) {
            MyApplication.dismissProgressDialog();
             Log.e("EXCEPTION", e.toString(), e);
        }
    }

    /**
     * Dispatches on the runtime type of the response. A type that is neither entity is ignored,
     * which leaves the progress dialog and the run untouched.
     */
    private void onTransactionMenuResponse(Object responseObject, ResponseListener responseListener) {
        try {
            if (responseObject instanceof TransactionMenuResponseEntity) {
                onTransactionMenuResponseEntityResponse(responseObject, responseListener);
            } else if (responseObject instanceof SessionResponseEntity) {
                onSessionResponseEntityResponseForTransactionMenu(responseObject);
            }
        } catch (Exception e) {
            MyApplication.dismissProgressDialog();
             Log.e("EXCEPTION", e.toString(), e);
        }
    }

    /**
     * On "000" the new session ID is saved and the same request is sent again. Other codes only
     * show a message, so no queue is built from this path.
     */
    private void onSessionResponseEntityResponseForTransactionMenu(Object responseObject) {
        try {
            SessionResponseEntity sessionResponseEntity = (SessionResponseEntity) responseObject;
            if ("".equals(sessionResponseEntity.getResponseCode())) {
                MyApplication.showMsg(mContext.getString(R.string.msg_no_internet_conn), mContext);
            } else if (sessionResponseEntity.getResponseCode().equals("000")) {
                preference.setSessionId(sessionResponseEntity.getSessionId());
                getTransactionMenu();
            } else {
                MyApplication.showMsg(sessionResponseEntity.getResponseDescription(), mContext);
            }
        } catch (Exception e) {
            MyApplication.dismissProgressDialog();
             Log.e("EXCEPTION", e.toString(), e);
        }
    }

    /**
     * Each menu entry is inserted, then the whole menu is read back from the database so
     * createQueue sees the stored rows rather than the response list.
     */
    private void onTransactionMenuResponseEntityResponse(Object responseObject, ResponseListener responseListener) {
        try {
            TransactionMenuResponseEntity responseEntity = (TransactionMenuResponseEntity) responseObject;
            if ("".equals(responseEntity.getResponseCode())) {
                MyApplication.showMsg(mContext.getString(R.string.msg_no_internet_conn), mContext);
            } else if (responseEntity.getResponseCode().equals("000")) {
                Log.d("DEBUG", "***GetTransactionMenu***");
                for (int i = 0; i < responseEntity.getTransactionMenuInfos().size(); i++)
                    dh.insertTranMenuData(responseEntity.getTransactionMenuInfos().get(i));

                list = dh.getTransMenuInfo();
                createQueue(list);
            } else if (responseEntity.getResponseCode().equals("544")
                    || responseEntity.getResponseCode().equals("625")) {
                MyApplication.dismissProgressDialog();
                SessionDialog mSessionDialog = new SessionDialog(mContext, responseListener);
                mSessionDialog.show();
            } else {
                MyApplication.showMsg(responseEntity.getResponseDescription(), mContext);
            }
        } catch (Exception e) {
            MyApplication.dismissProgressDialog();
             Log.e("EXCEPTION", e.toString(), e);
        }
    }
    /**********Functionality to Get transaction menu Details Done **************/

    private void manageQueue() {
        if (!queue.isEmpty())
            manageQueueForProductOnly(queue.get(0));
        else {
            // Start-app mode ends by opening ButtonPayActivity through
            // checkPasswordChangeAndStartButtonPayActivity.
            if (from.equals("SettingsFromStartApp")) {
                MyApplication.dismissProgressDialog();
                checkPasswordChangeAndStartButtonPayActivity();
            } else if (from.equals("SettingsFromUpdateProduct")) {
                MyApplication.dismissProgressDialog();
                Calendar calendar = Calendar.getInstance();
                Date date = new Date();
                calendar.setTime(date);
                sendResultForService("-102", UtilityManager.getDateForSettings(calendar.getTimeInMillis()), "com.raltetra.qamvc.SERVICE_CALL");
                sendNotification(mContext.getResources().getString(R.string.lbl_mobifin_pro), mContext.getResources().getString(R.string.lbl_pro_updated), mContext.getResources().getString(R.string.lbl_pro_updated_succ), Integer.parseInt("-102"));
                rowServiceManagement("-102");
            } else if (from.equals("SettingsFromUpdateMyProfile")) {
                MyApplication.dismissProgressDialog();
                Calendar calendar = Calendar.getInstance();
                Date date = new Date();
                calendar.setTime(date);
                sendResultForService("-103", UtilityManager.getDateForSettings(calendar.getTimeInMillis()), "com.raltetra.qamvc.SERVICE_CALL");
                sendNotification(mContext.getResources().getString(R.string.lbl_user_profile), mContext.getResources().getString(R.string.lbl_profile_updated), mContext.getResources().getString(R.string.lbl_profile_updated_succ), Integer.parseInt("-103"));
                rowServiceManagement("-103");
            }
        }
    }

    private void manageQueueForProductOnly(String productid) {
        // Starts the fetch for one queue key. The keys "1", "4", "2", "8" and "16" map to topup,
        // voucher, bill pay, wallet and IR. The five reseller-data keys from "id_proof" onward are
        // fetched only when myAccInfoEntity has a non-blank account type equal to "P", ignoring
        // case. If that check fails, those keys go to manageUpdateAppQueue, like any key matched
        // by no branch, which runs "update_app" and drops the others.
        if (productid.equals("1")) {
            getTopupDetails();
        } else if (productid.equals("4")) {
            getVoucherDetails();
        } else if (productid.equals("2")) {
            getBillpayDetails();
        } else if (productid.equals("8")) {
            getWalletDetails();
        } else if (productid.equals("16")) {
            getIRDetails();
        } else if (productid.equals("reseller_acc_info")) {
            getResellerAccExtraInfo();
        } else if (productid.equals("reseller_info")) {
            getResellerExtraInfo();
        } else if (productid.equals("get_personal_info")) {
            getMyAccountInfo();
        } else if (productid.equals("id_proof") &&
                    myAccInfoEntity.getAccountType()!=null &&
                    myAccInfoEntity.getAccountType().trim().length() > 0 &&
                    myAccInfoEntity.getAccountType().equalsIgnoreCase("P")) {
            getIDProofInfo();
        } else if (productid.equals("allow_services") &&
                    myAccInfoEntity.getAccountType()!=null &&
                    myAccInfoEntity.getAccountType().trim().length() > 0 &&
                    myAccInfoEntity.getAccountType().equalsIgnoreCase("P")) {
            getServicesInfo();
        }else if (productid.equals("category") &&
                    myAccInfoEntity.getAccountType()!=null &&
                    myAccInfoEntity.getAccountType().trim().length() > 0 &&
                    myAccInfoEntity.getAccountType().equalsIgnoreCase("P")) {
            getCategoryID();
        }
        else if (productid.equals("country") &&
                    myAccInfoEntity.getAccountType()!=null &&
                    myAccInfoEntity.getAccountType().trim().length() > 0 &&
                    myAccInfoEntity.getAccountType().equalsIgnoreCase("P")) {
            getCountryList();
        }
        else if (productid.equals("treecategory") &&
                    myAccInfoEntity.getAccountType()!=null &&
                    myAccInfoEntity.getAccountType().trim().length() > 0 &&
                    myAccInfoEntity.getAccountType().equalsIgnoreCase("P")) {
            getTreeCategoryList();
        }
        else
            manageUpdateAppQueue(productid);
    }

    /**
     * Shows a login toast, runs BellNotificationUpdate with the keys queued in this run, starts
     * ButtonPayActivity, then sets RESULT_OK and finishes the caller. The casts require mContext
     * to be an Activity; otherwise they throw ClassCastException after the new activity has been
     * started.
     */
    public void startButtonPayActivity() {
        CustomToast.makeToast(mContext, 1, mContext.getResources().getString(R.string.lbl_login_successful));
        Intent intent = new Intent(mContext, ButtonPayActivity.class);
        BellNotificationUpdate bellNotificationUpdate = new BellNotificationUpdate(preference, mContext, isNotificationAvailableForProducts);
        bellNotificationUpdate.checkProducts();
        mContext.startActivity(intent);
        ((Activity) mContext).setResult(Activity.RESULT_OK);
        ((Activity) mContext).finish();
    }

    /**
     * Only delegates; start-app mode reaches ButtonPayActivity through this call.
     */
    private void checkPasswordChangeAndStartButtonPayActivity() {
            startButtonPayActivity();
    }

    private void manageUpdateAppQueue(String productid) {
        // Any key other than "update_app" is dropped from the queue, so the run goes on.
        if (productid.equals("update_app"))
            getUpdateApp();
        else
            removeFromQueue(productid);
    }

    /**
     * Rebuilds the queue in this fixed order: "1", "4", "2", then wallet and IR, then the reseller
     * and update keys. That order is the fetch order. Example in update-product mode: menu
     * ["1","2"], empty topup table, billpay table with rows, update flag false and updates
     * enabled. The queue is then ["1","update_app"].
     */
    private void createQueue(List<String> list) {
        this.queue.clear();

        // Product keys use status 0, so each one needs a menu entry and an empty table, and
        // profile mode never queues them.
        if (checkAddOrNotQueue(list, "1", R.string.tbl_TopUpProducts, 0)) {
            if (!from.equals("SettingsFromUpdateMyProfile")) {
                this.queue.add("1");
                isNotificationAvailableForProducts.add("1");
            }
        }

        if (checkAddOrNotQueue(list, "4", R.string.tbl_VoucherProducts, 0)) {
            if (!from.equals("SettingsFromUpdateMyProfile")) {
                this.queue.add("4");
                isNotificationAvailableForProducts.add("4");
            }
        }

        if (checkAddOrNotQueue(list, "2", R.string.tbl_BillPayProducts, 0)) {
            if (!from.equals("SettingsFromUpdateMyProfile")) {
                this.queue.add("2");
                isNotificationAvailableForProducts.add("2");
            }
        }

        createQueueForWalletAndIR(list);

        createQueueAcceptProduct(list);

        // Starts the first request, or finishes at once if nothing was queued.
        manageQueue();
    }

    /**
     * Wallet "8" and IR "16" follow the same rule as the other product keys: menu entry, empty
     * table, not profile mode.
     */
    private void createQueueForWalletAndIR(List<String> list) {
        if (checkAddOrNotQueue(list, "8", R.string.tbl_WalletProducts, 0)) {
            if (!from.equals("SettingsFromUpdateMyProfile")) {
                this.queue.add("8");
                isNotificationAvailableForProducts.add("8");
            }
        }

        if (checkAddOrNotQueue(list, "16", R.string.tbl_IRProducts, 0)) {
            if (!from.equals("SettingsFromUpdateMyProfile")) {
                this.queue.add("16");
                isNotificationAvailableForProducts.add("16");
            }
        }
    }

    /**
     * Reseller keys use status 1, so only an empty table matters and the menu list is ignored;
     * update-product mode skips them. "update_app" is added last, and only when the update flag is
     * false, app updates are enabled and the mode is not profile.
     */
    private void createQueueAcceptProduct(List<String> list) {
        if (checkAddOrNotQueue(list, "reseller_acc_info", R.string.tbl_reseller_acc_info, 1)) {
            if (!from.equals("SettingsFromUpdateProduct")) {
                this.queue.add("reseller_acc_info");
            }
        }

        if (checkAddOrNotQueue(list, "reseller_info", R.string.tbl_reseller_info, 1)) {
            if (!from.equals("SettingsFromUpdateProduct")) {
                this.queue.add("reseller_info");
            }
        }

        createQueueForPersonalInfo();

        createQueueforResellerData(list);

        if (!getAppUpdationFlag()) {
            if (appPreference.getAppUpdateEnableState()) {
                if (!from.equals("SettingsFromUpdateMyProfile")) {
                    queue.add("update_app");
                }
            }
        }
    }

    /**
     * The five reseller-data keys are queued whenever their tables are empty and the mode is not
     * update-product. Whether each one is actually fetched is decided later from the account type
     * in manageQueueForProductOnly.
     */
    private void createQueueforResellerData(List<String> list){
        if (checkAddOrNotQueue(list, "id_proof", R.string.tbl_reseller_id_proof, 1)) {
            if (!from.equals("SettingsFromUpdateProduct")) {
                this.queue.add("id_proof");
            }
        }
        if (checkAddOrNotQueue(list, "allow_services", R.string.tbl_reseller_service_info, 1)) {
            if (!from.equals("SettingsFromUpdateProduct")) {
                this.queue.add("allow_services");
            }
        }
        if (checkAddOrNotQueue(list, "category", R.string.tbl_reseller_category_id, 1)) {
            if (!from.equals("SettingsFromUpdateProduct")) {
                this.queue.add("category");
            }
        }
        if (checkAddOrNotQueue(list, "country", R.string.tbl_reseller_country_list, 1)) {
            if (!from.equals("SettingsFromUpdateProduct")) {
                this.queue.add("country");
            }
        }
        if (checkAddOrNotQueue(list, "treecategory", R.string.tbl_reseller_tree_category, 1)) {
            if (!from.equals("SettingsFromUpdateProduct")) {
                this.queue.add("treecategory");
            }
        }
    }

    /**
     * Profile mode always refetches personal info. Start-app mode does so only when the stored
     * account name is empty, and update-product mode never does.
     */
    private void createQueueForPersonalInfo(){
        if (from.equals("SettingsFromUpdateMyProfile")) {
            queue.add("get_personal_info");
        }
        else if (!getAccountHolderName() && from.equals("SettingsFromStartApp")) {
            queue.add("get_personal_info");
        }
    }

    /**
     * Returns true when the stored personal-info row has an account name of length above zero.
     */
    private boolean getAccountHolderName() {
        boolean success = false;
        MyAccountInfoEntity mListMyAccountInfoEntity = dh.getResellerPersonalInfo();
        String holderName = mListMyAccountInfoEntity.getAccountName();

        if (holderName.length() > 0)
            success = true;
        else
            success = false;

        return success;
    }

    // status 0: product must be in the menu list and its table empty; otherwise only the table must be empty
    private boolean checkAddOrNotQueue(List<String> listOfProductID, String productID, int tableID, int status) {
        boolean success = true;
        // Example: with status 0, a list of ["1"] and productID "4", the result is false whatever
        // the table holds. With status 1 the list is never read.
        if (status == 0) {
            if (listOfProductID.contains(productID) && !dh.checkTabelInfo(mContext.getResources().getString(tableID)))
                success = true;
            else
                success = false;
        } else
            success = !(dh.checkTabelInfo(mContext.getResources().getString(tableID)));

        return success;
    }


    /**********Functionality to Get Topup Details**************/
    public synchronized void getTopupDetails() {
        try {
            Log.d("DEBUG", "$$$$ Topup Details .....");
            responseListenerForTopupDetails = new ResponseListener() {
                @Override
                public void onResponse(Object responseObject) {
                    onTopupDetailResponse(responseObject, responseListenerForTopupDetails);
                }
            };

            Calendar calendar = Calendar.getInstance();
            Date date = new Date();
            calendar.setTime(date);

            CommanRequestEntity requestEntity = MyApplication.getCommanRequestEntity(preference.getEncryptionKey(), preference.getTerminalNumber(), "TopupProductDetails", calendar.getTimeInMillis(), preference.getSessionId());
            productManager.getTopupDetails(mContext, "https://product.example/productrest/productrest", responseListenerForTopupDetails, requestEntity);
        } catch (Exception e) {
            MyApplication.dismissProgressDialog();
             Log.e("EXCEPTION", e.toString(), e);
        }
    }

    /**
     * Routes product payloads to onProductResponseEntityResponse and session payloads to the topup
     * session handler; any other type is dropped.
     */
    private void onTopupDetailResponse(Object responseObject, ResponseListener responseListener) {
        try {
            if (responseObject instanceof ProductResponseEntity) {
                onProductResponseEntityResponse(responseObject, responseListener);
            } else if (responseObject instanceof SessionResponseEntity) {
                onSessionResponseEntityResponseForTopup(responseObject);
            }
        } catch (Exception e) {
            MyApplication.dismissProgressDialog();
             Log.e("EXCEPTION", e.toString(), e);
        }
    }

    /**
     * A "000" session response stores the new session ID and calls getTopupDetails again with the
     * same command.
     */
    private void onSessionResponseEntityResponseForTopup(Object responseObject) {
        try {
            SessionResponseEntity sessionResponseEntity = (SessionResponseEntity) responseObject;
            if ("".equals(sessionResponseEntity.getResponseCode())) {
                MyApplication.showMsg(mContext.getString(R.string.msg_no_internet_conn), mContext);
            } else if (sessionResponseEntity.getResponseCode().equals("000")) {
                preference.setSessionId(sessionResponseEntity.getSessionId());
                getTopupDetails();
            } else {
                MyApplication.showMsg(sessionResponseEntity.getResponseDescription(), mContext);
            }
        } catch (Exception e) {
            MyApplication.dismissProgressDialog();
             Log.e("EXCEPTION", e.toString(), e);
        }
    }

    /**
     * "" and unhandled codes report a failed topup update (status 0) and then advance the queue,
     * so one failing product does not stop the run. "544" and "625" wait on a SessionDialog
     * instead.
     */
    private void onProductResponseEntityResponse(Object responseObject, ResponseListener responseListener) {
        try {
            ProductResponseEntity productResponseEntity = (ProductResponseEntity) responseObject;
            if ("".equals(productResponseEntity.getResponseCode())) {
                MyApplication.showMsg(mContext.getString(R.string.msg_no_internet_conn), mContext);
                individualProductManagement("Topup", "1", 0);
                removeFromQueue("1");
            } else if (productResponseEntity.getResponseCode().equals("000")) {
                onProductResponseEntityResponseNested(productResponseEntity);
            } else if (productResponseEntity.getResponseCode().equals("544")||productResponseEntity.getResponseCode().equals("625")) {
                MyApplication.dismissProgressDialog();
                SessionDialog mSessionDialog = new SessionDialog(mContext, responseListener);
                mSessionDialog.show();
            } else {
                MyApplication.showMsg(productResponseEntity.getResponseDescription(), mContext);
                individualProductManagement("Topup", "1", 0);
                removeFromQueue("1");
            }
        } catch (Exception e) {
            MyApplication.dismissProgressDialog();
             Log.e("EXCEPTION", e.toString(), e);
        }
    }

    /**
     * Favourites are applied only in update-product mode; in other modes isFavourite is stored as
     * the service sent it. Example: favourites ["10"] and products 10 and 11 give "1" and "0", and
     * an empty favourites list gives "0" to all. A null or empty product list skips storage and
     * reporting but still removes "1".
     */
    private void onProductResponseEntityResponseNested(ProductResponseEntity productResponseEntity) {
        Log.d("DEBUG", "***TopupDetails***");
        productList = productResponseEntity.getProducts();
        if (productList != null && !productList.isEmpty()) {
            if (from.equals("SettingsFromUpdateProduct")) {
                for (int i = 0; i < productList.size(); i++) {
                    if(!prodIDListOfTopupFav.isEmpty()) {
                        if (prodIDListOfTopupFav.contains(productList.get(i).getProductID().toString())) {
                            productList.get(i).setIsFavourite("1");
                        } else {
                            productList.get(i).setIsFavourite("0");
                        }
                    }
                    else{
                        productList.get(i).setIsFavourite("0");
                    }
                }
            }
            addProductsToDB(productList);
            individualProductManagement("Topup", "1", 1);
        }
        removeFromQueue("1");
    }

    /**
     * Acts only in update-product mode. It always sends the local refresh broadcast for the
     * product screen. For an individual update it also sends the settings broadcast with the
     * current date, posts a success (status 1) or failure (status 0) notification, and updates the
     * settings queue.
     */
    private void individualProductManagement(String productName, String productID, int status) {
        try {
            if (from.equals("SettingsFromUpdateProduct")) {
                refreshDataForProducts(productName);
                if (isIndividualProductUpdate) {
                    Calendar calendar = Calendar.getInstance();
                    Date date = new Date();
                    calendar.setTime(date);
                    sendResultForService(productID, UtilityManager.getDateForSettings(calendar.getTimeInMillis()), "com.raltetra.qamvc.SERVICE_CALL");
                    setNotification(productID, status);
                    rowServiceManagement(productID);
                }
            }
        } catch (Exception e) {
            MyApplication.dismissProgressDialog();
             Log.e("EXCEPTION", e.toString(), e);
        }
    }

    /**
     * Both extras are added only when both values are non-null. The same intent goes out as a
     * local broadcast and as a system-wide broadcast, so receivers registered either way get it.
     */
    public void sendResultForService(String productID, String lastSyncDate, String broadcastAction) {
        Intent intent = new Intent(broadcastAction);
        if (productID != null && lastSyncDate != null) {
            intent.putExtra("productIdForServiceCallResponse", productID);
            intent.putExtra("lastSyncDateForServiceCallResponse", lastSyncDate);
        }
        Log.d("TAG", "sendResultForService");

        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        mContext.sendBroadcast(intent);
    }

    /**
     * Passes the title, content title, long text and id to UtilityManager.setNotification.
     */
    private void sendNotification(String title, String contentTitle, String longText, int notificationID) {
        UtilityManager.setNotification(mContext, title, contentTitle, longText, notificationID);
    }

    /**
     * Chooses the label strings by product key and status: 1 uses the updated labels, any other
     * status the not-updated labels. The notification id is the numeric key (1, 2, 4, 8 or 16).
     */
    private void setNotification(String productID, int status) {
        if (productID.equals("1")) {
            if (status == 1)
                sendNotification(mContext.getResources().getString(R.string.lbl_topuppro), mContext.getResources().getString(R.string.lbl_topuppro_updated), mContext.getResources().getString(R.string.lbl_topuppro_updated_succ), Integer.parseInt("1"));
            else
                sendNotification(mContext.getResources().getString(R.string.lbl_topuppro), mContext.getResources().getString(R.string.lbl_topuppro_not_updated), mContext.getResources().getString(R.string.lbl_topuppro_not_updated_succ), Integer.parseInt("1"));
        } else if (productID.equals("2")) {
            if (status == 1)
                sendNotification(mContext.getResources().getString(R.string.lbl_billpay_pro), mContext.getResources().getString(R.string.lbl_billpaypro_updated), mContext.getResources().getString(R.string.lbl_billpaypo_updated_succ), Integer.parseInt("2"));
            else
                sendNotification(mContext.getResources().getString(R.string.lbl_billpay_pro), mContext.getResources().getString(R.string.lbl_billpaypro_not_updated), mContext.getResources().getString(R.string.lbl_billpaypro_not_updated_succ), Integer.parseInt("2"));
        } else if (productID.equals("4")) {
            if (status == 1)
                sendNotification(mContext.getResources().getString(R.string.lbl_voucher_pro), mContext.getResources().getString(R.string.lbl_voucherpro_updated), mContext.getResources().getString(R.string.lbl_voucherpro_updated_succ), Integer.parseInt("4"));
            else
                sendNotification(mContext.getResources().getString(R.string.lbl_voucher_pro), mContext.getResources().getString(R.string.lbl_voucherpro_not_updated), mContext.getResources().getString(R.string.lbl_voucherpro_not_updated_succ), Integer.parseInt("4"));
        } else {
            manageWalletAndIRForNotification(productID, status);
        }
    }

    /**
     * Handles "8" and "16"; any other key posts no notification.
     */
    private void manageWalletAndIRForNotification(String productID, int status) {
        if (productID.equals("8")) {
            if (status == 1)
                sendNotification(mContext.getResources().getString(R.string.lbl_wallet_pro), mContext.getResources().getString(R.string.lbl_walletpro_updated), mContext.getResources().getString(R.string.lbl_walletpro_updated_succ), Integer.parseInt("8"));
            else
                sendNotification(mContext.getResources().getString(R.string.lbl_wallet_pro), mContext.getResources().getString(R.string.lbl_walletpro_not_updated), mContext.getResources().getString(R.string.lbl_walletpro_not_updated_succ), Integer.parseInt("8"));
        } else if (productID.equals("16")) {
            if (status == 1)
                sendNotification(mContext.getResources().getString(R.string.lbl_remittance_pro), mContext.getResources().getString(R.string.lbl_remitpro_updated), mContext.getResources().getString(R.string.lbl_remitpro_update_succ), Integer.parseInt("16"));
            else
                sendNotification(mContext.getResources().getString(R.string.lbl_remittance_pro), mContext.getResources().getString(R.string.lbl_remitpro_not_updated), mContext.getResources().getString(R.string.lbl_remitpro_not_updated_succ), Integer.parseInt("16"));
        }
    }

    /**
     * Maps the product name to its local broadcast action, each with a "from" extra of
     * "postOperationForService"; a name matching none sends nothing.
     */
    private void refreshDataForProducts(String productname) {
        Log.d("TAG", "refreshDataForProducts : " + productname);
        if (productname.equals("Topup"))
            sendResult("postOperationForService", "com.raltetra.qamvc.TOPUP_ACTION");
        else if (productname.equals("BillPay"))
            sendResult("postOperationForService", "com.raltetra.qamvc.BILLPAY_ACTION");
        else if (productname.equals("Voucher"))
            sendResult("postOperationForService", "com.raltetra.qamvc.VOUCHER_ACTION");
        else if (productname.equals("Wallet"))
            sendResult("postOperationForService", "com.raltetra.qamvc.WALLET_ACTION");
        else if (productname.equals("IR"))
            sendResult("postOperationForService", "com.raltetra.qamvc.IR_ACTION");
    }

    /**
     * The parameter named from shadows the field, so the extra carries the argument, not the run's
     * mode. The intent is sent as a local broadcast only.
     */
    public void sendResult(String from, String action) {
        Intent intent = new Intent(action);

        if (from != null) {
            intent.putExtra("from", from);
        }
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    /**
     * Removes this key's row from the settings queue, then starts MyService if any row is left and
     * stops it otherwise. Example: with rows "1" and "2", finishing "1" leaves "2", so the service
     * is started.
     */
    private void rowServiceManagement(String productID) {
        dh.deleteSettingQueue(productID);
        String tagName = dh.getSettingQueue();

        if (!("".equals(tagName))) {
            mContext.startService(new Intent(mContext, MyService.class));
        } else {
            mContext.stopService(new Intent(mContext, MyService.class));
        }
    }
    /**********Functionality to Get Topup Details Done**************/

    private void removeFromQueue(String productID) {
        if (from.equals("SettingsFromUpdateProduct") && isIndividualProductUpdate)
            return;

        queue.remove(productID);
        manageQueue();
    }

    /**********Functionality to Get Billpay Details**************/
    public void getBillpayDetails() {
        try {
            Log.d("DEBUG", "$$$$ Billpay Details .....");
            responseListenerForBillpayDetails = new ResponseListener() {
                @Override
                public void onResponse(Object responseObject) {
                    onBillpayDetailResponse(responseObject, responseListenerForBillpayDetails);
                }
            };

            Calendar calendar = Calendar.getInstance();
            Date date = new Date();
            calendar.setTime(date);

            CommanRequestEntity requestEntity = MyApplication.getCommanRequestEntity(preference.getEncryptionKey(), preference.getTerminalNumber(), "BillpayProductDetails", calendar.getTimeInMillis(), preference.getSessionId());
            productManager.getBillpayDetails(mContext, "https://product.example/productrest/productrest", responseListenerForBillpayDetails, requestEntity);
        } catch (Exception e) {
            MyApplication.dismissProgressDialog();
             Log.e("EXCEPTION", e.toString(), e);
        }
    }

    /**
     * Routes billpay payloads and session payloads to their handlers; other types are ignored.
     */
    private void onBillpayDetailResponse(Object responseObject, ResponseListener responseListener) {
        try {
            if (responseObject instanceof BillpayProductResponseEntity) {
                onBillpayProductResponseEntityResponse(responseObject, responseListener);
            } else if (responseObject instanceof SessionResponseEntity) {
                onSessionResponseEntityResponseForBillpay(responseObject);
            }
        } catch (Exception e) {
            MyApplication.dismissProgressDialog();
             Log.e("EXCEPTION", e.toString(), e);
        }
    }

    /**
     * After a "000" session refresh the billpay request is sent again with the new session ID;
     * other codes only show a message.
     */
    private void onSessionResponseEntityResponseForBillpay(Object responseObject) {
        try {
            SessionResponseEntity sessionResponseEntity = (SessionResponseEntity) responseObject;
            if ("".equals(sessionResponseEntity.getResponseCode())) {
                MyApplication.showMsg(mContext.getString(R.string.msg_no_internet_conn), mContext);
            } else if (sessionResponseEntity.getResponseCode().equals("000")) {
                preference.setSessionId(sessionResponseEntity.getSessionId());
                getBillpayDetails();
            } else {
                MyApplication.showMsg(sessionResponseEntity.getResponseDescription(), mContext);
            }
        } catch (Exception e) {
            MyApplication.dismissProgressDialog();
             Log.e("EXCEPTION", e.toString(), e);
        }
    }

    /**
     * Failure codes report billpay key "2" with status 0 and move the queue on. "544" and "625"
     * hand the stored listener to a SessionDialog.
     */
    private void onBillpayProductResponseEntityResponse(Object responseObject, ResponseListener responseListener) {
        try {
            BillpayProductResponseEntity billpayProductResponseEntity = (BillpayProductResponseEntity) responseObject;
            if ("".equals(billpayProductResponseEntity.getResponseCode())) {
                MyApplication.showMsg(mContext.getString(R.string.msg_no_internet_conn), mContext);
                individualProductManagement("BillPay", "2", 0);
                removeFromQueue("2");
            } else if (billpayProductResponseEntity.getResponseCode().equals("000")) {
                onBillpayProductResponseEntityResponseNested(billpayProductResponseEntity);
            } else if (billpayProductResponseEntity.getResponseCode().equals("544")||billpayProductResponseEntity.getResponseCode().equals("625")) {
                MyApplication.dismissProgressDialog();
                SessionDialog mSessionDialog = new SessionDialog(mContext, responseListener);
                mSessionDialog.show();
            } else {
                MyApplication.showMsg(billpayProductResponseEntity.getResponseDescription(), mContext);
                individualProductManagement("BillPay", "2", 0);
                removeFromQueue("2");
            }
        } catch (Exception e) {
            MyApplication.dismissProgressDialog();
             Log.e("EXCEPTION", e.toString(), e);
        }
    }

    /**
     * Restores favourites by product ID in update-product mode, stores the list, and reports
     * success for "2" only when the list is non-empty. Key "2" is removed in every case that
     * reaches here.
     */
    private void onBillpayProductResponseEntityResponseNested(BillpayProductResponseEntity billpayProductResponseEntity) {
        Log.d("DEBUG", "***BillpayMenu***");
        billpayProductList = billpayProductResponseEntity.getBillPayProducts();
        if (billpayProductList != null && !billpayProductList.isEmpty()) {
            if (from.equals("SettingsFromUpdateProduct")) {
                for (int i = 0; i < billpayProductList.size(); i++) {
                    if(!prodIDListOfBillPayFav.isEmpty())
                    {
                        if (prodIDListOfBillPayFav.contains(billpayProductList.get(i).getProductID().toString())) {
                            billpayProductList.get(i).setIsFavourite("1");
                        } else {
                            billpayProductList.get(i).setIsFavourite("0");
                        }
                    }
                    else{
                        billpayProductList.get(i).setIsFavourite("0");
                    }
                }
            }
            addBillPayProductsToDB(billpayProductList);
            individualProductManagement("BillPay", "2", 1);
        }
        removeFromQueue("2");
    }
    /**********Functionality to Get Billpay Details Done**************/

    /**********Functionality to Get Wallet Details**************/
    public void getWalletDetails() {
        // Same request pattern with command "WalletProductDetails".
        try {
            Log.d("DEBUG", "$$$$ Wallet Details .....");
            responseListenerForWalletDetails = new ResponseListener() {
                @Override
                public void onResponse(Object responseObject) {
                    onWalletDetailResponse(responseObject, responseListenerForWalletDetails);
                }
            };

            Calendar calendar = Calendar.getInstance();
            Date date = new Date();
            calendar.setTime(date);

            CommanRequestEntity requestEntity = MyApplication.getCommanRequestEntity(preference.getEncryptionKey(), preference.getTerminalNumber(), "WalletProductDetails", calendar.getTimeInMillis(), preference.getSessionId());
            productManager.getWalletDetails(mContext, "https://product.example/productrest/productrest", responseListenerForWalletDetails, requestEntity);
        } catch (Exception e) {
            MyApplication.dismissProgressDialog();
             Log.e("EXCEPTION", e.toString(), e);
        }
    }

    /**
     * Routes wallet payloads and session payloads; other types are dropped.
     */
    private void onWalletDetailResponse(Object responseObject, ResponseListener responseListener) {
        try {
            if (responseObject instanceof WalletProductResponseEntity) {
                onWalletProductResponseEntityResponse(responseObject, responseListener);
            } else if (responseObject instanceof SessionResponseEntity) {
                onSessionResponseEntityResponseForWallet(responseObject);
            }
        } catch (Exception e) {
            MyApplication.dismissProgressDialog();
             Log.e("EXCEPTION", e.toString(), e);
        }
    }

    /**
     * On "000" the new session ID is saved and the wallet request is resent.
     */
    private void onSessionResponseEntityResponseForWallet(Object responseObject) {
        try {
            SessionResponseEntity sessionResponseEntity = (SessionResponseEntity) responseObject;
            if ("".equals(sessionResponseEntity.getResponseCode())) {
                MyApplication.showMsg(mContext.getString(R.string.msg_no_internet_conn), mContext);
            } else if (sessionResponseEntity.getResponseCode().equals("000")) {
                preference.setSessionId(sessionResponseEntity.getSessionId());
                getWalletDetails();
            } else {
                MyApplication.showMsg(sessionResponseEntity.getResponseDescription(), mContext);
            }
        } catch (Exception e) {
            MyApplication.dismissProgressDialog();
             Log.e("EXCEPTION", e.toString(), e);
        }
    }

    /**
     * Failures report key "8" with status 0 and then advance the queue.
     */
    private void onWalletProductResponseEntityResponse(Object responseObject, ResponseListener responseListener) {
        try {
            WalletProductResponseEntity walletProductResponseEntity = (WalletProductResponseEntity) responseObject;
            if ("".equals(walletProductResponseEntity.getResponseCode())) {
                MyApplication.showMsg(mContext.getString(R.string.msg_no_internet_conn), mContext);
                individualProductManagement("Wallet", "8", 0);
                removeFromQueue("8");
            } else if (walletProductResponseEntity.getResponseCode().equals("000")) {
                onWalletProductResponseEntityResponseNested(walletProductResponseEntity);
            } else if (walletProductResponseEntity.getResponseCode().equals("544")||walletProductResponseEntity.getResponseCode().equals("625")) {
                MyApplication.dismissProgressDialog();
                SessionDialog mSessionDialog = new SessionDialog(mContext, responseListener);
                mSessionDialog.show();
            } else {
                MyApplication.showMsg(walletProductResponseEntity.getResponseDescription(), mContext);
                individualProductManagement("Wallet", "8", 0);
                removeFromQueue("8");
            }
        } catch (Exception e) {
            MyApplication.dismissProgressDialog();
             Log.e("EXCEPTION", e.toString(), e);
        }
    }

    /**
     * Same favourite rule as the other products, using prodIDListOfWalletFav, before the rows are
     * inserted and key "8" is reported.
     */
    private void onWalletProductResponseEntityResponseNested(WalletProductResponseEntity walletProductResponseEntity) {
        Log.d("DEBUG", "***WalletMenu***");
        walletProductList = walletProductResponseEntity.getWalletProducts();
        if (walletProductList != null && !walletProductList.isEmpty()) {
            if (from.equals("SettingsFromUpdateProduct")) {
                for (int i = 0; i < walletProductList.size(); i++) {
                    if(!prodIDListOfWalletFav.isEmpty()) {
                        if (prodIDListOfWalletFav.contains(walletProductList.get(i).getProductID().toString())) {
                            walletProductList.get(i).setIsFavourite("1");
                        } else {
                            walletProductList.get(i).setIsFavourite("0");
                        }
                    }
                    else{
                        walletProductList.get(i).setIsFavourite("0");
                    }
                }
            }
            addWalletProductsToDB(walletProductList);

            individualProductManagement("Wallet", "8", 1);
        }
        removeFromQueue("8");
    }
    /**********Functionality to Get Wallet Details Done**************/

    /**********Functionality to Get Voucher Details**************/
    public void getVoucherDetails() {
        // Same request pattern with command "VoucherProductDetails".
        try {
            Log.d("DEBUG", "$$$$ Voucher Details .....");
            responseListenerForVoucherDetails = new ResponseListener() {
                @Override
                public void onResponse(Object responseObject) {
                    onVoucherDetailResponse(responseObject, responseListenerForVoucherDetails);
                }
            };

            Calendar calendar = Calendar.getInstance();
            Date date = new Date();
            calendar.setTime(date);

            CommanRequestEntity requestEntity = MyApplication.getCommanRequestEntity(preference.getEncryptionKey(), preference.getTerminalNumber(), "VoucherProductDetails", calendar.getTimeInMillis(), preference.getSessionId());
            productManager.getVoucherDetails(mContext, "https://product.example/productrest/productrest", responseListenerForVoucherDetails, requestEntity);
        } catch (Exception e) {
            MyApplication.dismissProgressDialog();
             Log.e("EXCEPTION", e.toString(), e);
        }
    }

    /**
     * Routes voucher payloads and session payloads; other types are dropped.
     */
    private void onVoucherDetailResponse(Object responseObject, ResponseListener responseListener) {
        try {
            if (responseObject instanceof VoucherProductResponseEntity) {
                onVoucherProductResponseEntityResponse(responseObject, responseListener);
            } else if (responseObject instanceof SessionResponseEntity) {
                onSessionResponseEntityResponseForVoucher(responseObject);
            }
        } catch (Exception e) {
            MyApplication.dismissProgressDialog();
             Log.e("EXCEPTION", e.toString(), e);
        }
    }

    /**
     * A "000" session response saves the session ID and resends the voucher request.
     */
    private void onSessionResponseEntityResponseForVoucher(Object responseObject) {
        try {
            SessionResponseEntity sessionResponseEntity = (SessionResponseEntity) responseObject;
            if ("".equals(sessionResponseEntity.getResponseCode())) {
                MyApplication.showMsg(mContext.getString(R.string.msg_no_internet_conn), mContext);
            } else if (sessionResponseEntity.getResponseCode().equals("000")) {
                preference.setSessionId(sessionResponseEntity.getSessionId());
                getVoucherDetails();
            } else {
                MyApplication.showMsg(sessionResponseEntity.getResponseDescription(), mContext);
            }
        } catch (Exception e) {
            MyApplication.dismissProgressDialog();
             Log.e("EXCEPTION", e.toString(), e);
        }
    }

    /**
     * Failures report key "4" with status 0 and then advance the queue; "544" and "625" leave the
     * queue waiting.
     */
    private void onVoucherProductResponseEntityResponse(Object responseObject, ResponseListener responseListener) {
        try {
            VoucherProductResponseEntity voucherProductResponseEntity = (VoucherProductResponseEntity) responseObject;
            if ("".equals(voucherProductResponseEntity.getResponseCode())) {
                MyApplication.showMsg(mContext.getString(R.string.msg_no_internet_conn), mContext);
                individualProductManagement("Voucher", "4", 0);
                removeFromQueue("4");
            } else if (voucherProductResponseEntity.getResponseCode().equals("000")) {
                onVoucherProductResponseEntityResponseNested(voucherProductResponseEntity);
            } else if (voucherProductResponseEntity.getResponseCode().equals("544")||voucherProductResponseEntity.getResponseCode().equals("625")) {
                MyApplication.dismissProgressDialog();
                SessionDialog mSessionDialog = new SessionDialog(mContext, responseListener);
                mSessionDialog.show();
            } else {
                MyApplication.showMsg(voucherProductResponseEntity.getResponseDescription(), mContext);
                individualProductManagement("Voucher", "4", 0);
                removeFromQueue("4");
            }
        } catch (Exception e) {
            MyApplication.dismissProgressDialog();
             Log.e("EXCEPTION", e.toString(), e);
        }
    }

    /**
     * Voucher items use setisFavourite for the same favourite restore. The list is stored with
     * insertForVoucherSell and key "4" is removed even when the list is empty.
     */
    private void onVoucherProductResponseEntityResponseNested(VoucherProductResponseEntity voucherProductResponseEntity) {
        Log.d("DEBUG", "***VoucherMenu***");
        voucherProductList = voucherProductResponseEntity.getVoucherProducts();
        if (voucherProductList != null && !voucherProductList.isEmpty()) {
            if (from.equals("SettingsFromUpdateProduct")) {
                for (int i = 0; i < voucherProductList.size(); i++) {
                    if(!prodIDListOfVoucherFav.isEmpty()) {
                        if (prodIDListOfVoucherFav.contains(voucherProductList.get(i).getProductID().toString())) {
                            voucherProductList.get(i).setisFavourite("1");
                        } else {
                            voucherProductList.get(i).setisFavourite("0");
                        }
                    }
                    else{
                        voucherProductList.get(i).setisFavourite("0");
                    }
                }
            }
            addVoucherProductsToDB(voucherProductList);

            individualProductManagement("Voucher", "4", 1);
        }
        removeFromQueue("4");
    }
    /**********Functionality to Get Voucher Details Done**************/

    /**********Functionality to Get IR Details**************/
    public void getIRDetails() {
        // Same request pattern with command "RemittanceProductDetails"; the results go to the IR
        // table.
        try {
            Log.d("DEBUG", "$$$$ IR Details .....");
            responseListenerForIRDetails = new ResponseListener() {
                @Override
                public void onResponse(Object responseObject) {
                    onIRDetailResponse(responseObject, responseListenerForIRDetails);
                }
            };

            Calendar calendar = Calendar.getInstance();
            Date date = new Date();
            calendar.setTime(date);

            CommanRequestEntity requestEntity = MyApplication.getCommanRequestEntity(preference.getEncryptionKey(), preference.getTerminalNumber(), "RemittanceProductDetails", calendar.getTimeInMillis(), preference.getSessionId());
            productManager.getIRDetails(mContext, "https://product.example/productrest/productrest", responseListenerForIRDetails, requestEntity);
        } catch (Exception e) {
            MyApplication.dismissProgressDialog();
             Log.e("EXCEPTION", e.toString(), e);
        }
    }

    /**
     * Routes IR payloads and session payloads; other types are dropped.
     */
    private void onIRDetailResponse(Object responseObject, ResponseListener responseListener) {
        try {
            if (responseObject instanceof IRProductResponseEntity) {
                onIRProductResponseEntityResponse(responseObject, responseListener);
            } else if (responseObject instanceof SessionResponseEntity) {
                onSessionResponseEntityResponseForIR(responseObject);
            }
        } catch (Exception e) {
            MyApplication.dismissProgressDialog();
             Log.e("EXCEPTION", e.toString(), e);
        }
    }

    /**
     * On "000" the new session ID is saved and the IR request is resent.
     */
    private void onSessionResponseEntityResponseForIR(Object responseObject) {
        try {
            SessionResponseEntity sessionResponseEntity = (SessionResponseEntity) responseObject;
            if ("".equals(sessionResponseEntity.getResponseCode())) {
                MyApplication.showMsg(mContext.getString(R.string.msg_no_internet_conn), mContext);
            } else if (sessionResponseEntity.getResponseCode().equals("000")) {
                preference.setSessionId(sessionResponseEntity.getSessionId());
                getIRDetails();
            } else {
                MyApplication.showMsg(sessionResponseEntity.getResponseDescription(), mContext);
            }
        } catch (Exception e) {
            MyApplication.dismissProgressDialog();
             Log.e("EXCEPTION", e.toString(), e);
        }
    }

    /**
     * Failures report key "16" with status 0 and then advance the queue.
     */
    private void onIRProductResponseEntityResponse(Object responseObject, ResponseListener responseListener) {
        try {
            IRProductResponseEntity irProductResponseEntity = (IRProductResponseEntity) responseObject;
            if ("".equals(irProductResponseEntity.getResponseCode())) {
                MyApplication.showMsg(mContext.getString(R.string.msg_no_internet_conn), mContext);
                individualProductManagement("IR", "16", 0);
                removeFromQueue("16");
            } else if (irProductResponseEntity.getResponseCode().equals("000")) {
                onIRProductResponseEntityResponseNested(irProductResponseEntity);
            } else if (irProductResponseEntity.getResponseCode().equals("544")||irProductResponseEntity.getResponseCode().equals("625")) {
                MyApplication.dismissProgressDialog();
                SessionDialog mSessionDialog = new SessionDialog(mContext, responseListener);
                mSessionDialog.show();
            } else {
                MyApplication.showMsg(irProductResponseEntity.getResponseDescription(), mContext);
                individualProductManagement("IR", "16", 0);
                removeFromQueue("16");
            }
        } catch (Exception e) {
            MyApplication.dismissProgressDialog();
             Log.e("EXCEPTION", e.toString(), e);
        }
    }

    /**
     * Uses prodIDListOfRemittanceFav for favourites, stores the list, reports key "16" and removes
     * it.
     */
    private void onIRProductResponseEntityResponseNested(IRProductResponseEntity irProductResponseEntity) {
        Log.d("DEBUG", "***IRMenu***");
        irProductList = irProductResponseEntity.getIrProducts();
        if (irProductList != null && !irProductList.isEmpty()) {
            if (from.equals("SettingsFromUpdateProduct")) {
                for (int i = 0; i < irProductList.size(); i++) {
                    if(!prodIDListOfRemittanceFav.isEmpty()) {
                        if (prodIDListOfRemittanceFav.contains(irProductList.get(i).getProductID().toString())) {
                            irProductList.get(i).setIsFavourite("1");
                        } else {
                            irProductList.get(i).setIsFavourite("0");
                        }
                    }
                    else{
                        irProductList.get(i).setIsFavourite("0");
                    }
                }
            }
            addIRProductsToDB(irProductList);

            individualProductManagement("IR", "16", 1);
        }
        removeFromQueue("16");
    }
    /**********Functionality to Get IR Details Done**************/

    /**********Functionality to Get My Account Info**************/
    private void getMyAccountInfo() {
        // Fetches personal info with command "DstGetPersonalInfo"; the two extra arguments to
        // getMyAccountInfo are passed as null.
        try {
            Log.d("DEBUG", "$$$$ My MY Account Info .....");
            responseListenerForMyAccountInfo = new ResponseListener() {
                @Override
                public void onResponse(Object responseObject) {
                    onMyAccountInfoResponse(responseObject, responseListenerForMyAccountInfo);
                }
            };

            Calendar calendar = Calendar.getInstance();
            Date date = new Date();
            calendar.setTime(date);

            CommanRequestEntity requestEntity = MyApplication.getCommanRequestEntity(preference.getEncryptionKey(), preference.getTerminalNumber(), "DstGetPersonalInfo", calendar.getTimeInMillis(), preference.getSessionId());
            resellerManager.getMyAccountInfo(mContext, "https://reseller.example/distributormobilerest/distributormobilerest", responseListenerForMyAccountInfo, requestEntity, null, null);
        } catch (Exception e) {
            MyApplication.dismissProgressDialog();
             Log.e("EXCEPTION", e.toString(), e);
        }
    }

    /**
     * Handles both the account payload and the session refresh in one method. Failure codes still
     * remove "get_personal_info", so the queue continues with myAccInfoEntity unchanged.
     */
    private void onMyAccountInfoResponse(Object responseObject, ResponseListener responseListener) {
        try {
            if (responseObject instanceof MyAccountInfoResponseEntity) {
                MyAccountInfoResponseEntity myAccountInfoResponseEntity = (MyAccountInfoResponseEntity) responseObject;

                if ("".equals(myAccountInfoResponseEntity.getResponseCode())) {
                    MyApplication.showMsg(mContext.getString(R.string.msg_no_internet_conn), mContext);
                    removeFromQueue("get_personal_info");
                } else if (myAccountInfoResponseEntity.getResponseCode().equals("000")) {

                    // Each value is copied into preferences only when it is non-empty, so an empty
                    // value keeps the stored one. The web-payment flag is saved only together with
                    // a non-empty reseller web-payment value.
                    if (myAccountInfoResponseEntity.getMyAccountInfoEntity().getResellerID().length() > 0)
                        appPreference.setResellerID(myAccountInfoResponseEntity.getMyAccountInfoEntity().getResellerID());

                    if (myAccountInfoResponseEntity.getMyAccountInfoEntity().getResellerACCID().length() > 0)
                        appPreference.setResellerAccountID(myAccountInfoResponseEntity.getMyAccountInfoEntity().getResellerACCID());

                    if (myAccountInfoResponseEntity.getMyAccountInfoEntity().getIsResellerWebPayment().length() > 0) {
                        appPreference.setResellerWebPayment(myAccountInfoResponseEntity.getMyAccountInfoEntity().getIsResellerWebPayment());
                        appPreference.setWebPayment(myAccountInfoResponseEntity.getMyAccountInfoEntity().getIsWebPayment());
                    }

                    if (myAccountInfoResponseEntity.getMyAccountInfoEntity().getResellerLevel().length() > 0)
                        appPreference.setTreeNodeLevel(myAccountInfoResponseEntity.getMyAccountInfoEntity().getResellerLevel());

                    onMyAccountInfoResponseNested(myAccountInfoResponseEntity);
                } else if (myAccountInfoResponseEntity.getResponseCode().equals("544")||myAccountInfoResponseEntity.getResponseCode().equals("625")) {
                    MyApplication.dismissProgressDialog();
                    SessionDialog mSessionDialog = new SessionDialog(mContext, responseListener);
                    mSessionDialog.show();
                } else {
                    MyApplication.showMsg(myAccountInfoResponseEntity.getResponseDescription(), mContext);
                    removeFromQueue("get_personal_info");
                }
            } else if (responseObject instanceof SessionResponseEntity) {
                SessionResponseEntity sessionResponseEntity = (SessionResponseEntity) responseObject;
                if ("".equals(sessionResponseEntity.getResponseCode())) {
                    MyApplication.showMsg(mContext.getString(R.string.msg_no_internet_conn), mContext);
                } else if (sessionResponseEntity.getResponseCode().equals("000")) {
                    preference.setSessionId(sessionResponseEntity.getSessionId());
                    getMyAccountInfo();
                } else {
                    MyApplication.showMsg(sessionResponseEntity.getResponseDescription(), mContext);
                }
            }
        } catch (Exception e) {
            MyApplication.dismissProgressDialog();
             Log.e("EXCEPTION", e.toString(), e);
        }
    }

    /**
     * Inserts the row when the personal-info table is empty and updates it otherwise. It then
     * keeps the entity in myAccInfoEntity before advancing, so the reseller-data keys queued after
     * it see the new account type.
     */
    private void onMyAccountInfoResponseNested(MyAccountInfoResponseEntity myAccountInfoResponseEntity) {
        Log.d("DEBUG", "***GetMyAccountDetails***");
        if (!dh.checkTabelInfo(mContext.getResources().getString(R.string.tbl_reseller_personal_info))) {
            dh.insertResellerPersonalInfo(myAccountInfoResponseEntity.getMyAccountInfoEntity());
        } else {
            dh.updateResellerPersonalInfo(myAccountInfoResponseEntity.getMyAccountInfoEntity());
        }
        myAccInfoEntity = myAccountInfoResponseEntity.getMyAccountInfoEntity();

        removeFromQueue("get_personal_info");
    }

    /**
     * Empties the five reseller-data tables; the next createQueue would then queue all five keys
     * again, because their status-1 checks only look for an empty table.
     */
    private void deleteTablesForIdAndService() {
        dh.deleteTable(mContext.getResources().getString(R.string.tbl_reseller_id_proof));
        dh.deleteTable(mContext.getResources().getString(R.string.tbl_reseller_service_info));
        dh.deleteTable(mContext.getResources().getString(R.string.tbl_reseller_category_id));
        dh.deleteTable(mContext.getResources().getString(R.string.tbl_reseller_country_list));
        dh.deleteTable(mContext.getResources().getString(R.string.tbl_reseller_tree_category));
    }
    /**********Functionality to Get My Account Info Done**************/

    /**********Functionality to Get ID Proof Info**************/
    private void getIDProofInfo() {
        // Requests ID proof types with command "DstProofType"; it is reached only when the account
        // type is "P".
        try {
            Log.d("DEBUG", "$$$$ My get ID Proof Info  .....");
            responseListenerForIDproof = new ResponseListener() {
                @Override
                public void onResponse(Object responseObject) {
                    onIDProofInfoResponse(responseObject, responseListenerForIDproof);
                }
            };

            Calendar calendar = Calendar.getInstance();
            Date date = new Date();
            calendar.setTime(date);

            CommanRequestEntity requestEntity = MyApplication.getCommanRequestEntity(preference.getEncryptionKey(), preference.getTerminalNumber(), "DstProofType", calendar.getTimeInMillis(), preference.getSessionId());
            resellerManager.getIDProofInfo(mContext, "https://reseller.example/distributormobilerest/distributormobilerest", responseListenerForIDproof, requestEntity);
        }catch (Exception e) {
            MyApplication.dismissProgressDialog();
             Log.e("EXCEPTION", e.toString(), e);
        }
    }

    /**
     * On "000" each proof type's ID and name are inserted as a pair before "id_proof" is removed.
     * Other failures remove the key without inserting.
     */
    private void onIDProofInfoResponse(Object responseObject, ResponseListener responseListener) {
        try {
            if (responseObject instanceof IDProofInfoResponseEntity) {
                IDProofInfoResponseEntity mIDProofInfoResponseEntity= (IDProofInfoResponseEntity)responseObject;

                if ("".equals(mIDProofInfoResponseEntity.getResponseCode())) {
                    MyApplication.showMsg(mContext.getString(R.string.msg_no_internet_conn), mContext);
                    removeFromQueue("id_proof");
                } else if (mIDProofInfoResponseEntity.getResponseCode().equals("000")) {
                    for(int i=0;i<mIDProofInfoResponseEntity.getIDProofTypeEntity().getMlist().size();i++)
                    dh.insertIDproofInfo(mIDProofInfoResponseEntity.getIDProofTypeEntity().getMlist().get(i).getProofTypeID()
                            ,mIDProofInfoResponseEntity.getIDProofTypeEntity().getMlist().get(i).getProofTypeName());
                    removeFromQueue("id_proof");
                } else if (mIDProofInfoResponseEntity.getResponseCode().equals("544")||mIDProofInfoResponseEntity.getResponseCode().equals("625")) {
                    MyApplication.dismissProgressDialog();
                    SessionDialog mSessionDialog = new SessionDialog(mContext, responseListener);
                    mSessionDialog.show();
                } else {
                    MyApplication.showMsg(mIDProofInfoResponseEntity.getResponseDescription(), mContext);
                    removeFromQueue("id_proof");
                }
            } else if (responseObject instanceof SessionResponseEntity) {
                SessionResponseEntity sessionResponseEntity = (SessionResponseEntity) responseObject;
                if ("".equals(sessionResponseEntity.getResponseCode())) {
                    MyApplication.showMsg(mContext.getString(R.string.msg_no_internet_conn), mContext);
                } else if (sessionResponseEntity.getResponseCode().equals("000")) {
                    preference.setSessionId(sessionResponseEntity.getSessionId());
                    getIDProofInfo();
                } else {
                    MyApplication.showMsg(sessionResponseEntity.getResponseDescription(), mContext);
                }
            }
        } catch (Exception e) {
            MyApplication.dismissProgressDialog();
             Log.e("EXCEPTION", e.toString(), e);
        }
    }
    /**********Functionality to Get ID Proof Info Done**************/

    /**********Functionality to Get Services Info**************/
    private void getServicesInfo() {
        // Requests allowed services with command "DstAllowService".
        try {
            Log.d("DEBUG", "$$$$ My Account Info .....");
            responseListenerForServices = new ResponseListener() {
                @Override
                public void onResponse(Object responseObject) {
                    onServicesInfoResponse(responseObject, responseListenerForServices);
                }
            };

            Calendar calendar = Calendar.getInstance();
            Date date = new Date();
            calendar.setTime(date);

            CommanRequestEntity requestEntity = MyApplication.getCommanRequestEntity(preference.getEncryptionKey(), preference.getTerminalNumber(), "DstAllowService", calendar.getTimeInMillis(), preference.getSessionId());
            resellerManager.getServicesInfo(mContext, "https://reseller.example/distributormobilerest/distributormobilerest", responseListenerForServices, requestEntity);
        }catch (Exception e) {
            MyApplication.dismissProgressDialog();
             Log.e("EXCEPTION", e.toString(), e);
        }
    }

    /**
     * On "000" each service's ID and name are inserted, and then "allow_services" is removed.
     */
    private void onServicesInfoResponse(Object responseObject, ResponseListener responseListener) {
        try {
            if (responseObject instanceof ServicesInfoResponseEntity) {
                ServicesInfoResponseEntity mServicesInfoResponseEntity= (ServicesInfoResponseEntity)responseObject;

                if ("".equals(mServicesInfoResponseEntity.getResponseCode())) {
                    MyApplication.showMsg(mContext.getString(R.string.msg_no_internet_conn), mContext);
                    removeFromQueue("allow_services");
                } else if (mServicesInfoResponseEntity.getResponseCode().equals("000")) {
                    for(int i=0;i<mServicesInfoResponseEntity.getServicesInfoEntity().getMlist().size();i++)
                        dh.insertServicesInfo(mServicesInfoResponseEntity.getServicesInfoEntity().getMlist().get(i).getSystemServiceID()
                                ,mServicesInfoResponseEntity.getServicesInfoEntity().getMlist().get(i).getSystemServiceName());
                    removeFromQueue("allow_services");
                } else if (mServicesInfoResponseEntity.getResponseCode().equals("544")||mServicesInfoResponseEntity.getResponseCode().equals("625")) {
                    MyApplication.dismissProgressDialog();
                    SessionDialog mSessionDialog = new SessionDialog(mContext, responseListener);
                    mSessionDialog.show();
                } else {
                    MyApplication.showMsg(mServicesInfoResponseEntity.getResponseDescription(), mContext);
                    removeFromQueue("allow_services");
                }
            } else if (responseObject instanceof SessionResponseEntity) {
                SessionResponseEntity sessionResponseEntity = (SessionResponseEntity) responseObject;
                if ("".equals(sessionResponseEntity.getResponseCode())) {
                    MyApplication.showMsg(mContext.getString(R.string.msg_no_internet_conn), mContext);
                } else if (sessionResponseEntity.getResponseCode().equals("000")) {
                    preference.setSessionId(sessionResponseEntity.getSessionId());
                    getServicesInfo();
                } else {
                    MyApplication.showMsg(sessionResponseEntity.getResponseDescription(), mContext);
                }
            }
        } catch (Exception e) {
            MyApplication.dismissProgressDialog();
             Log.e("EXCEPTION", e.toString(), e);
        }
    }
    /**********Functionality to Get Services Info Done**************/

    /**********Functionality to Get Category Id**************/
    private void getCategoryID() {
        // Requests reseller categories with command "DstCategory".
        try {
            Log.d("DEBUG", "$$$$ Category ID List .....");
            responseListenerForcategoryID = new ResponseListener() {
                @Override
                public void onResponse(Object responseObject) {
                    onCategoryIDInfoResponse(responseObject, responseListenerForcategoryID);
                }
            };

            Calendar calendar = Calendar.getInstance();
            Date date = new Date();
            calendar.setTime(date);

            CommanRequestEntity requestEntity = MyApplication.getCommanRequestEntity(preference.getEncryptionKey(), preference.getTerminalNumber(), "DstCategory", calendar.getTimeInMillis(), preference.getSessionId());
            resellerManager.getCategoryList(mContext, "https://reseller.example/distributormobilerest/distributormobilerest", responseListenerForcategoryID, requestEntity);
        }catch (Exception e) {
            MyApplication.dismissProgressDialog();
             Log.e("EXCEPTION", e.toString(), e);
        }
    }

    /**
     * On "000" each category ID and name pair is inserted, and then "category" is removed.
     */
    private void onCategoryIDInfoResponse(Object responseObject, ResponseListener responseListener) {
        try {
            if (responseObject instanceof CategoryListResponseEntity) {
                CategoryListResponseEntity mCategoryListResponseEntity= (CategoryListResponseEntity)responseObject;

                if ("".equals(mCategoryListResponseEntity.getResponseCode())) {
                    MyApplication.showMsg(mContext.getString(R.string.msg_no_internet_conn), mContext);
                    removeFromQueue("category");
                } else if (mCategoryListResponseEntity.getResponseCode().equals("000")) {
                    for(int i=0;i<mCategoryListResponseEntity.getCategoryListEntity().getMListCategory().size();i++)
                        dh.insertCategoryID(mCategoryListResponseEntity.getCategoryListEntity().getMListCategory().get(i).getResellerCategoryID()
                                ,mCategoryListResponseEntity.getCategoryListEntity().getMListCategory().get(i).getResellerCategoryName());
                    removeFromQueue("category");
                } else if (mCategoryListResponseEntity.getResponseCode().equals("544")||mCategoryListResponseEntity.getResponseCode().equals("625")) {
                    MyApplication.dismissProgressDialog();
                    SessionDialog mSessionDialog = new SessionDialog(mContext, responseListener);
                    mSessionDialog.show();
                } else {
                    MyApplication.showMsg(mCategoryListResponseEntity.getResponseDescription(), mContext);
                    removeFromQueue("category");
                }
            } else if (responseObject instanceof SessionResponseEntity) {
                SessionResponseEntity sessionResponseEntity = (SessionResponseEntity) responseObject;
                if ("".equals(sessionResponseEntity.getResponseCode())) {
                    MyApplication.showMsg(mContext.getString(R.string.msg_no_internet_conn), mContext);
                } else if (sessionResponseEntity.getResponseCode().equals("000")) {
                    preference.setSessionId(sessionResponseEntity.getSessionId());
                    getCategoryID();
                } else {
                    MyApplication.showMsg(sessionResponseEntity.getResponseDescription(), mContext);
                }
            }
        } catch (Exception e) {
            MyApplication.dismissProgressDialog();
             Log.e("EXCEPTION", e.toString(), e);
        }
    }
    /**********Functionality to Get Category Id Done**************/

    /**********Functionality to Get Country List**************/
    private void getCountryList() {
        // Requests the country list with command "DstCountry".
        try {
            Log.d("DEBUG", "$$$$ Category ID List .....");
            responseListenerForCountry = new ResponseListener() {
                @Override
                public void onResponse(Object responseObject) {
                    onCountryInfoResponse(responseObject, responseListenerForCountry);
                }
            };

            Calendar calendar = Calendar.getInstance();
            Date date = new Date();
            calendar.setTime(date);

            CommanRequestEntity requestEntity = MyApplication.getCommanRequestEntity(preference.getEncryptionKey(), preference.getTerminalNumber(), "DstCountry", calendar.getTimeInMillis(), preference.getSessionId());
            resellerManager.getCountryList(mContext, "https://reseller.example/distributormobilerest/distributormobilerest", responseListenerForCountry, requestEntity);
        }catch (Exception e) {
            MyApplication.dismissProgressDialog();
             Log.e("EXCEPTION", e.toString(), e);
        }
    }

    /**
     * On "000" six fields are stored per country: ID, name, three-character code, dialing code,
     * and minimum and maximum national number length. Then "country" is removed.
     */
    private void onCountryInfoResponse(Object responseObject, ResponseListener responseListener) {
        try {
            if (responseObject instanceof CountryListResponseEntity) {
                CountryListResponseEntity mCountryListResponseEntity= (CountryListResponseEntity)responseObject;

                if ("".equals(mCountryListResponseEntity.getResponseCode())) {
                    MyApplication.showMsg(mContext.getString(R.string.msg_no_internet_conn), mContext);
                    removeFromQueue("country");
                } else if (mCountryListResponseEntity.getResponseCode().equals("000")) {
                    for(int i=0;i<mCountryListResponseEntity.getCountryListEntity().getmListCountry().size();i++)
                        dh.insertCountryList(mCountryListResponseEntity.getCountryListEntity().getmListCountry().get(i).getCountryID()
                                ,mCountryListResponseEntity.getCountryListEntity().getmListCountry().get(i).getCountryName()
                                ,mCountryListResponseEntity.getCountryListEntity().getmListCountry().get(i).getCountryCode3Char()
                                ,mCountryListResponseEntity.getCountryListEntity().getmListCountry().get(i).getDialingcode()
                                ,mCountryListResponseEntity.getCountryListEntity().getmListCountry().get(i).getMinNationalNoLength()
                                ,mCountryListResponseEntity.getCountryListEntity().getmListCountry().get(i).getMaxNationalNoLength());
                    removeFromQueue("country");
                } else if (mCountryListResponseEntity.getResponseCode().equals("544")||mCountryListResponseEntity.getResponseCode().equals("625")) {
                    MyApplication.dismissProgressDialog();
                    SessionDialog mSessionDialog = new SessionDialog(mContext, responseListener);
                    mSessionDialog.show();
                } else {
                    MyApplication.showMsg(mCountryListResponseEntity.getResponseDescription(), mContext);
                    removeFromQueue("country");
                }
            } else if (responseObject instanceof SessionResponseEntity) {
                SessionResponseEntity sessionResponseEntity = (SessionResponseEntity) responseObject;
                if ("".equals(sessionResponseEntity.getResponseCode())) {
                    MyApplication.showMsg(mContext.getString(R.string.msg_no_internet_conn), mContext);
                } else if (sessionResponseEntity.getResponseCode().equals("000")) {
                    preference.setSessionId(sessionResponseEntity.getSessionId());
                    getCountryList();
                } else {
                    MyApplication.showMsg(sessionResponseEntity.getResponseDescription(), mContext);
                }
            }
        } catch (Exception e) {
            MyApplication.dismissProgressDialog();
             Log.e("EXCEPTION", e.toString(), e);
        }
    }
    /**********Functionality to Get Country List Done**************/

    /**********Functionality to Get Tree Category**************/
    private void getTreeCategoryList() {
        // Requests tree categories with command "DstTreeCategory".
        try {
            Log.d("DEBUG", "$$$$ Category ID List .....");
            responseListenerForTreeCategory = new ResponseListener() {
                @Override
                public void onResponse(Object responseObject) {
                    onTreeCatListInfoResponse(responseObject, responseListenerForTreeCategory);
                }
            };

            Calendar calendar = Calendar.getInstance();
            Date date = new Date();
            calendar.setTime(date);

            CommanRequestEntity requestEntity = MyApplication.getCommanRequestEntity(preference.getEncryptionKey(), preference.getTerminalNumber(), "DstTreeCategory", calendar.getTimeInMillis(), preference.getSessionId());
            resellerManager.getTreeCategoryList(mContext, "https://reseller.example/distributormobilerest/distributormobilerest", responseListenerForTreeCategory, requestEntity);
        }catch (Exception e) {
            MyApplication.dismissProgressDialog();
             Log.e("EXCEPTION", e.toString(), e);
        }
    }

    /**
     * On "000" each tree category's level and name are inserted, and then "treecategory" is
     * removed.
     */
    private void onTreeCatListInfoResponse(Object responseObject, ResponseListener responseListener) {
        try {
            if (responseObject instanceof TreeCatResponseEntity) {
                TreeCatResponseEntity mTreeCatResponseEntity= (TreeCatResponseEntity)responseObject;

                if ("".equals(mTreeCatResponseEntity.getResponseCode())) {
                    MyApplication.showMsg(mContext.getString(R.string.msg_no_internet_conn), mContext);
                    removeFromQueue("treecategory");
                } else if (mTreeCatResponseEntity.getResponseCode().equals("000")) {
                    for(int i=0;i<mTreeCatResponseEntity.getTreeCatResponseEntity().getMListTreeCategory().size();i++)
                        dh.insertTreeCategory(mTreeCatResponseEntity.getTreeCatResponseEntity().getMListTreeCategory().get(i).getTreeCategoryLevel()
                        ,mTreeCatResponseEntity.getTreeCatResponseEntity().getMListTreeCategory().get(i).getTreeCategoryName());
                    removeFromQueue("treecategory");
                } else if (mTreeCatResponseEntity.getResponseCode().equals("544")||mTreeCatResponseEntity.getResponseCode().equals("625")) {
                    MyApplication.dismissProgressDialog();
                    SessionDialog mSessionDialog = new SessionDialog(mContext, responseListener);
                    mSessionDialog.show();
                } else {
                    MyApplication.showMsg(mTreeCatResponseEntity.getResponseDescription(), mContext);
                    removeFromQueue("treecategory");
                }
            } else if (responseObject instanceof SessionResponseEntity) {
                SessionResponseEntity sessionResponseEntity = (SessionResponseEntity) responseObject;
                if ("".equals(sessionResponseEntity.getResponseCode())) {
                    MyApplication.showMsg(mContext.getString(R.string.msg_no_internet_conn), mContext);
                } else if (sessionResponseEntity.getResponseCode().equals("000")) {
                    preference.setSessionId(sessionResponseEntity.getSessionId());
                    getTreeCategoryList();
                } else {
                    MyApplication.showMsg(sessionResponseEntity.getResponseDescription(), mContext);
                }
            }
        } catch (Exception e) {
            MyApplication.dismissProgressDialog();
             Log.e("EXCEPTION", e.toString(), e);
        }
    }
    /**********Functionality to Get Tree Category Details Done**************/

    /**********Functionality to Get Reseller Acc Extra Info**************/
    private void getResellerAccExtraInfo() {
        // Requests reseller account extra info with command "DstGetResellerAccountExtraInfo".
        try {
            Log.d("DEBUG", "$$$$ ResellerAccExtraInfo .....");
            responseListenerForResellerAccExtraInfo = new ResponseListener() {
                @Override
                public void onResponse(Object responseObject) {
                    onResellerAccExtraInfo(responseObject, responseListenerForResellerAccExtraInfo);
                }
            };

            Calendar calendar = Calendar.getInstance();
            Date date = new Date();
            calendar.setTime(date);

            CommanRequestEntity requestEntity = MyApplication.getCommanRequestEntity(preference.getEncryptionKey(), preference.getTerminalNumber(), "DstGetResellerAccountExtraInfo", calendar.getTimeInMillis(), preference.getSessionId());
            resellerManager.getResellerAccExtraInfo(mContext, "https://reseller.example/distributormobilerest/distributormobilerest", responseListenerForResellerAccExtraInfo, requestEntity);
        }catch (Exception e) {
            MyApplication.dismissProgressDialog();
             Log.e("EXCEPTION", e.toString(), e);
        }
    }

    /**
     * The response code and description are logged first. On "000" the payload is stored as one
     * JSON string rather than as separate rows.
     */
    private void onResellerAccExtraInfo(Object responseObject, ResponseListener responseListener) {
        try {
            if (responseObject instanceof ResellerAccExtraInfoEntityResponse) {
                ResellerAccExtraInfoEntityResponse mResellerAccExtraInfoEntityResponse = (ResellerAccExtraInfoEntityResponse) responseObject;
                Log.d("TAG",mResellerAccExtraInfoEntityResponse.getResponseCode()+"***"+mResellerAccExtraInfoEntityResponse.getResponseDescription());

                if ("".equals(mResellerAccExtraInfoEntityResponse.getResponseCode())) {
                    MyApplication.showMsg(mContext.getString(R.string.msg_no_internet_conn), mContext);
                    removeFromQueue("reseller_acc_info");
                } else if (mResellerAccExtraInfoEntityResponse.getResponseCode().equals("000")) {
                    Log.d("DEBUG", "***ResellerAccExtraInfo***");
                    dh.insertResellerAccExtraInfoInDB(mResellerAccExtraInfoEntityResponse.getResellerAccExtraInfoJsonString());
                    removeFromQueue("reseller_acc_info");
                } else if (mResellerAccExtraInfoEntityResponse.getResponseCode().equals("544")||mResellerAccExtraInfoEntityResponse.getResponseCode().equals("625")) {
                    MyApplication.dismissProgressDialog();
                    SessionDialog mSessionDialog = new SessionDialog(mContext, responseListener);
                    mSessionDialog.show();
                } else {
                    MyApplication.showMsg(mResellerAccExtraInfoEntityResponse.getResponseDescription(), mContext);
                    removeFromQueue("reseller_acc_info");
                }
            } else if (responseObject instanceof SessionResponseEntity) {
                SessionResponseEntity sessionResponseEntity = (SessionResponseEntity) responseObject;
                if ("".equals(sessionResponseEntity.getResponseCode())) {
                    MyApplication.showMsg(mContext.getString(R.string.msg_no_internet_conn), mContext);
                } else if (sessionResponseEntity.getResponseCode().equals("000")) {
                    preference.setSessionId(sessionResponseEntity.getSessionId());
                    getResellerAccExtraInfo();
                } else {
                    MyApplication.showMsg(sessionResponseEntity.getResponseDescription(), mContext);
                }
            }
        } catch (Exception e) {
            MyApplication.dismissProgressDialog();
             Log.e("EXCEPTION", e.toString(), e);
        }
    }
    /**********Functionality to Get Reseller Acc Extra Info Done**************/

    /**********Functionality to Get Reseller Extra Info**************/
    private void getResellerExtraInfo() {
        // Requests reseller extra info with command "DstGetResellerExtraInfo".
        try {
            Log.d("DEBUG", "$$$$ ResellerExtraInfo .....");
            responseListenerForResellerExtraInfo = new ResponseListener() {
                @Override
                public void onResponse(Object responseObject) {
                    onResellerExtraInfo(responseObject, responseListenerForResellerExtraInfo);
                }
            };

            Calendar calendar = Calendar.getInstance();
            Date date = new Date();
            calendar.setTime(date);

            CommanRequestEntity requestEntity = MyApplication.getCommanRequestEntity(preference.getEncryptionKey(), preference.getTerminalNumber(), "DstGetResellerExtraInfo", calendar.getTimeInMillis(), preference.getSessionId());
            resellerManager.getResellerExtraInfo(mContext, "https://reseller.example/distributormobilerest/distributormobilerest", responseListenerForResellerExtraInfo, requestEntity);
        }catch (Exception e) {
            MyApplication.dismissProgressDialog();
             Log.e("EXCEPTION", e.toString(), e);
        }
    }

    /**
     * On "000" the JSON string is stored with insertResellerExtraInfoInDB and "reseller_info" is
     * removed. Every other handled code also removes it, except "544" and "625".
     */
    private void onResellerExtraInfo(Object responseObject, ResponseListener responseListener) {
        try {
            if (responseObject instanceof ResellerExtraInfoEntityResponse) {
                ResellerExtraInfoEntityResponse mResellerExtraInfoEntityResponse = (ResellerExtraInfoEntityResponse) responseObject;

                if ("".equals(mResellerExtraInfoEntityResponse.getResponseCode())) {
                    MyApplication.showMsg(mContext.getString(R.string.msg_no_internet_conn), mContext);
                    removeFromQueue("reseller_info");
                } else if (mResellerExtraInfoEntityResponse.getResponseCode().equals("000")) {
                    Log.d("DEBUG", "***ResellerAccExtraInfo***");
                    dh.insertResellerExtraInfoInDB(mResellerExtraInfoEntityResponse.getResellerExtraInfoJsonString());
                    removeFromQueue("reseller_info");
                } else if (mResellerExtraInfoEntityResponse.getResponseCode().equals("544")||mResellerExtraInfoEntityResponse.getResponseCode().equals("625")) {
                    MyApplication.dismissProgressDialog();
                    SessionDialog mSessionDialog = new SessionDialog(mContext, responseListener);
                    mSessionDialog.show();
                } else {
                    MyApplication.showMsg(mResellerExtraInfoEntityResponse.getResponseDescription(), mContext);
                    removeFromQueue("reseller_info");
                }
            } else if (responseObject instanceof SessionResponseEntity) {
                SessionResponseEntity sessionResponseEntity = (SessionResponseEntity) responseObject;
                if ("".equals(sessionResponseEntity.getResponseCode())) {
                    MyApplication.showMsg(mContext.getString(R.string.msg_no_internet_conn), mContext);
                } else if (sessionResponseEntity.getResponseCode().equals("000")) {
                    preference.setSessionId(sessionResponseEntity.getSessionId());
                    getResellerExtraInfo();
                } else {
                    MyApplication.showMsg(sessionResponseEntity.getResponseDescription(), mContext);
                }
            }
        } catch (Exception e) {
            MyApplication.dismissProgressDialog();
             Log.e("EXCEPTION", e.toString(), e);
        }
    }
    /**********Functionality to Get Reseller Extra Info Done**************/

    private boolean getAppUpdationFlag() {
        boolean success = false;
        if (appPreference.getAppupdationFlag()) {
            success = true;
            Log.d("DEBUG", "Updation flag is true");
        } else {
            success = false;
            Log.d("DEBUG", "Updation flag is false");
        }
        return success;
    }
}
