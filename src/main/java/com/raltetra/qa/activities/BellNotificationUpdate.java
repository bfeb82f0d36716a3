/*
 * Checks, one product type at a time, whether the product list the server returns differs from the
 * one stored locally, and sends the ids of the changed types in a local broadcast for the bell
 * notification. checkProducts clears the stored bell details and builds a queue of type ids.
 * manageQueue requests the type at the head of the queue. Each response handler compares the lists
 * and then calls removeFromQueue, which calls manageQueue again, so only one request is
 * outstanding until the queue is empty and the result is broadcast. A 544 or 625 response gets a
 * new session id first, and flagForSessionId records which type to request again afterwards.
 */
package com.raltetra.qa.activities;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.raltetra.qa.R;
import com.raltetra.qa.entities.BillPayProduct;
import com.raltetra.qa.entities.BillpayProductResponseEntity;
import com.raltetra.qa.entities.CommanRequestEntity;
import com.raltetra.qa.entities.IRProduct;
import com.raltetra.qa.entities.IRProductResponseEntity;
import com.raltetra.qa.entities.ProductResponseEntity;
import com.raltetra.qa.entities.Products;
import com.raltetra.qa.entities.SessionResponseEntity;
import com.raltetra.qa.entities.VoucherProductResponseEntity;
import com.raltetra.qa.entities.VoucherProducts;
import com.raltetra.qa.entities.WalletProduct;
import com.raltetra.qa.entities.WalletProductResponseEntity;
import com.raltetra.qa.interfaces.ResponseListener;
import com.raltetra.qa.managers.database.DatabaseManager;
import com.raltetra.qa.managers.product.ProductManager;
import com.raltetra.qa.managers.reseller.ResellerManager;
import com.raltetra.qa.utils.AppPreferences;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Changed ids build up in productIdsForBellNotification across calls to checkProducts on the same
 * instance, because only the constructor clears that list.
 */
public class BellNotificationUpdate {

    private ProductManager productManager=ProductManager.getInstance();
    private DatabaseManager dh=MyApplication.getDatabaseManagerInstance();
    private AppPreferences preference;
    private ResponseListener responseListenerForTopupDetails;
    private ResponseListener responseListenerForBillpayDetails;
    private ResponseListener responseListenerForVoucherDetails;
    private ResponseListener responseListenerForWalletDetails;
    private ResponseListener responseListenerForIRDetails;
    // Product type ids: "1" topup, "2" billpay, "4" voucher, "8" wallet, "16" remittance
    private List<String> queue= new ArrayList<>();
    /**
     * Holds the type id whose request came back with a session error, so checkSessionIdResponse
     * knows which request to repeat; one slot is enough because only one request is outstanding at
     * a time.
     */
    private String flagForSessionId="";
    /**
     * Collects the type ids found to differ during this run and goes into the broadcast extra; it
     * is declared as an ArrayList, which is what lets sendResult cast it.
     */
    private List<String> productIdsForBellNotification=new ArrayList<>();
    private Context mContext;
    /**
     * Type ids to skip; a null or empty list means every type is checked.
     */
    private List<String> isNotificationAvailableForProducts = new ArrayList<>();

    /**
     * The exclusion list is stored by reference, so changes the caller makes to it later also
     * change which types createQueue skips.
     */
    public BellNotificationUpdate(AppPreferences preference,Context context,List<String> list) {
        this.preference = preference;
        this.mContext=context;
        productIdsForBellNotification.clear();
        isNotificationAvailableForProducts=list;
    }

    /**
     * Clearing the stored bell details first means only the types marked during this run stay
     * marked. If the active menu is empty, or any step throws, no queue is built and no broadcast
     * is sent.
     */
    public void checkProducts() {
        try {
            dh.removeAllBellNotificationDetails();
            List<String> activeMenu = dh.getTransMenuInfo();
            if (!activeMenu.isEmpty())
                createQueue(activeMenu);
        } catch (Exception e) {
            Log.e("EXCEPTION",e.toString(),e);
        }
    }
    /**
     * The order of these checks sets the request order: topup, voucher, billpay, wallet, then
     * remittance. For example, with menu ["1","2","8"], exclusions ["2"] and all tables present,
     * the queue becomes ["1","8"].
     */
    private void createQueue(List<String> menuList) {
        queue.clear();
            if (isProductUpdateForBell("1"))
                if (checkAddOrNotQueue(menuList, "1", R.string.tbl_TopUpProducts))
                    queue.add("1");
            if (isProductUpdateForBell("4"))
                if (checkAddOrNotQueue(menuList, "4", R.string.tbl_VoucherProducts))
                    queue.add("4");
            if (isProductUpdateForBell("2"))
                if (checkAddOrNotQueue(menuList, "2", R.string.tbl_BillPayProducts))
                    queue.add("2");
            createQueueForWalletAndIr(menuList);
            manageQueue();
    }

    private void createQueueForWalletAndIr(List<String> menuList) {
            if (isProductUpdateForBell("8"))
                if(checkAddOrNotQueue(menuList,"8",R.string.tbl_WalletProducts))
                    queue.add("8");
            if (isProductUpdateForBell("16"))
                if(checkAddOrNotQueue(menuList,"16",R.string.tbl_IRProducts))
                    queue.add("16");
    }

    /**
     * Returns true when the type is not excluded. With exclusions ["4"], "4" gives false and "1"
     * gives true.
     */
    private boolean isProductUpdateForBell(String productId) {
        return isNotificationAvailableForProducts == null || isNotificationAvailableForProducts.isEmpty() || !isNotificationAvailableForProducts.contains(productId);
    }

    /**
     * The head id is read but not removed here; the response handler removes it once the type is
     * finished, which keeps it in place while a session retry is pending.
     */
    private void manageQueue() {
        if (!queue.isEmpty()) {
            String productId = queue.get(0);
            if (productId.equals("1")) {
                getTopupDetails();
            } else if (productId.equals("4")) {
                getVoucherDetails();
            } else if (productId.equals("2")) {
                getBillpayDetails();
            } else if (productId.equals("16")) {
                getIRDetails();
            } else if (productId.equals("8")) {
                getWalletDetails();
            }
        }else{
            // Passing "" instead of null means the list extra is always attached, even when it is
            // empty because no type changed.
            sendResult("","com.raltetra.qamvc.NOTIFICATION_BELL");
        }
    }

    /**
     * The ArrayList extra is added only when message is non-null. The broadcast goes through
     * LocalBroadcastManager, so only receivers registered in this app receive it.
     */
    public void sendResult(String message,String action) {
        Intent intent = new Intent(action);
        if (message != null) {
            intent.putStringArrayListExtra("bellNotificationList",(ArrayList<String> )productIdsForBellNotification);
        }
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }
    /**
     * A type is queued only when the active menu contains its id and the database check returns
     * true for its table name, which is read from the string resource. Because of short-circuit
     * evaluation, the table is not checked when the menu lacks the id.
     */
    private boolean checkAddOrNotQueue(final List<String> menuList, final String productId, final int tableName) {
        return (menuList.contains(productId) && dh.checkTabelInfo(mContext.getResources().getString(tableName)));
    }

    /**
     * Removes the first entry equal to the id and then starts the next request, or broadcasts when
     * the queue is empty. manageQueue is called even if the id was not in the queue.
     */
    private void removeFromQueue(String productId){
        queue.remove(productId);
        manageQueue();
    }

    /**
     * Builds a request stamped with the current time and the session id stored in preferences. If
     * building or sending throws, the type is dropped and the queue moves on, so the remaining
     * types are still checked.
     */
    public void getTopupDetails() {
        try {
            responseListenerForTopupDetails = new ResponseListener() {
                @Override
                public void onResponse(Object o) {
                    onTopupDetailResponse(o);
                }
            };

            Calendar cal = Calendar.getInstance();
            cal.setTime(new Date());
            CommanRequestEntity commanRequestEntity = MyApplication.getCommanRequestEntity(preference.getEncryptionKey(), preference.getTerminalNumber(), "TopupProductDetails", cal.getTimeInMillis(), preference.getSessionId());
            productManager.getTopupDetails(mContext, "https://products.example/productrest/productrest", responseListenerForTopupDetails,commanRequestEntity);
        } catch (Exception e) {
            removeFromQueue("1");
            Log.e("EXCEPTION",e.toString(),e);
        }
    }

    /**
     * "000" compares the lists and moves to the next type. "544" or "625" leaves the type at the
     * head and gets a new session id. Any other code drops the type without marking it.
     */
    private void onTopupDetailResponse(Object o) {
        ProductResponseEntity productResponseEntity = (ProductResponseEntity) o;
        if (productResponseEntity.getResponseCode().equals("000")) {
                topupResponseOperation(productResponseEntity);
                removeFromQueue("1");
        }else if (productResponseEntity.getResponseCode().equals("544")||productResponseEntity.getResponseCode().equals("625")){
                // The flag must be set before generateSessionId so the session callback repeats
                // the topup request.
                flagForSessionId="1";
                generateSessionId();
        }else {
            removeFromQueue("1");
        }
    }

    /**
     * A type is marked changed when the sizes differ, without calling compare, or when compare
     * returns nonzero for equal sizes. For example, 5 server items against 4 local ones marks "1"
     * immediately. The mark is written both to the database and to the in-memory list that is
     * broadcast.
     */
    private void topupResponseOperation(ProductResponseEntity productResponseEntity) {
            Products products = new Products();
            List<Products> productList = productResponseEntity.getProducts();
            List<Products> localProducts = dh.getTopupProductsForSettings();
            if (productList.size() == localProducts.size()) {
                if (products.compare(productList, localProducts) != 0) {
                    dh.setLocalBellNotificationDetails("1");
                    productIdsForBellNotification.add("1");
                }
            } else {
                dh.setLocalBellNotificationDetails("1");
                productIdsForBellNotification.add("1");
            }
    }

    /**
     * Same flow as the topup request, for type "2" and the BillpayProductDetails request.
     */
    public void getBillpayDetails() {
        try {
            responseListenerForBillpayDetails = new ResponseListener() {
                @Override
                public void onResponse(Object o) {
                    onBillpayDetailResponse(o);
                }
            };

            Calendar cal = Calendar.getInstance();
            cal.setTime(new Date());
            CommanRequestEntity commanRequestEntity = MyApplication.getCommanRequestEntity(preference.getEncryptionKey(), preference.getTerminalNumber(), "BillpayProductDetails", cal.getTimeInMillis(), preference.getSessionId());
            productManager.getBillpayDetails(mContext, "https://products.example/productrest/productrest", responseListenerForBillpayDetails,commanRequestEntity);
        } catch (Exception e) {
            removeFromQueue("2");
            Log.e("EXCEPTION",e.toString(),e);
        }
    }
    /**
     * Uses the same response-code handling as the topup response, with "2" as the id it drops or
     * retries.
     */
    private void onBillpayDetailResponse(Object o) {
        BillpayProductResponseEntity billpayProductResponseEntity = (BillpayProductResponseEntity) o;
        if (billpayProductResponseEntity.getResponseCode().equals("000")) {
            billpayResponseOperation(billpayProductResponseEntity);
            removeFromQueue("2");
        }else if (billpayProductResponseEntity.getResponseCode().equals("544")||billpayProductResponseEntity.getResponseCode().equals("625")){
            flagForSessionId="2";
            generateSessionId();
        }else {
            removeFromQueue("2");
        }
    }

    /**
     * Uses the same size-then-compare rule as topup and marks "2".
     */
    private void billpayResponseOperation(BillpayProductResponseEntity billpayProductResponseEntity) {
            BillPayProduct billPayProduct = new BillPayProduct();
            List<BillPayProduct> billPayProductList = billpayProductResponseEntity.getBillPayProducts();
            List<BillPayProduct> localBillPayProducts = dh.getBillPayProductsForSettings();
            if (billPayProductList.size() == localBillPayProducts.size()) {
                if (billPayProduct.compare(billPayProductList, localBillPayProducts) != 0) {
                    dh.setLocalBellNotificationDetails("2");
                    productIdsForBellNotification.add("2");
                }
            } else {
                dh.setLocalBellNotificationDetails("2");
                productIdsForBellNotification.add("2");
            }
    }

    /**
     * Same flow as the topup request, for type "4" and the VoucherProductDetails request.
     */
    public void getVoucherDetails() {
        try {
            responseListenerForVoucherDetails = new ResponseListener() {
                @Override
                public void onResponse(Object o) {
                    onVoucherDetailResponse(o);
                }
            };

            Calendar cal = Calendar.getInstance();
            cal.setTime(new Date());
            CommanRequestEntity commanRequestEntity = MyApplication.getCommanRequestEntity(preference.getEncryptionKey(), preference.getTerminalNumber(), "VoucherProductDetails", cal.getTimeInMillis(), preference.getSessionId());
            productManager.getVoucherDetails(mContext, "https://products.example/productrest/productrest", responseListenerForVoucherDetails,commanRequestEntity);
        } catch (Exception e) {
            removeFromQueue("4");
            Log.e("EXCEPTION",e.toString(),e);
        }
    }
    /**
     * "000" compares and moves on, "544" or "625" retries after a new session, and other codes
     * drop type "4".
     */
    private void onVoucherDetailResponse(Object o) {
        VoucherProductResponseEntity voucherProductResponseEntity = (VoucherProductResponseEntity) o;
        if (voucherProductResponseEntity.getResponseCode().equals("000")) {
            voucherResponseOperation(voucherProductResponseEntity);
            removeFromQueue("4");
        }else if (voucherProductResponseEntity.getResponseCode().equals("544")||voucherProductResponseEntity.getResponseCode().equals("625")){
            flagForSessionId= "4";
            generateSessionId();
        }else {
            removeFromQueue("4");
        }
    }

    /**
     * Marks "4" when the sizes differ or compare returns nonzero.
     */
    private void voucherResponseOperation(VoucherProductResponseEntity voucherProductResponseEntity) {
            VoucherProducts voucherProducts = new VoucherProducts();
            List<VoucherProducts> voucherProductsList = voucherProductResponseEntity.getVoucherProducts();
            List<VoucherProducts> localVoucherProducts = dh.getVoucherProductsForSettings();
            if (voucherProductsList.size() == localVoucherProducts.size()) {
                if (voucherProducts.compare(voucherProductsList, localVoucherProducts) != 0) {
                    dh.setLocalBellNotificationDetails("4");
                    productIdsForBellNotification.add("4");
                    }
            } else {
                dh.setLocalBellNotificationDetails("4");
                productIdsForBellNotification.add("4");
            }
    }

    /**
     * Same flow as the topup request, for type "8" and the WalletProductDetails request.
     */
    public void getWalletDetails() {
        try {
            responseListenerForWalletDetails = new ResponseListener() {
                @Override
                public void onResponse(Object o) {
                    onWalletDetailResposne(o);
                }
            };

            Calendar cal = Calendar.getInstance();
            cal.setTime(new Date());
            CommanRequestEntity commanRequestEntity = MyApplication.getCommanRequestEntity(preference.getEncryptionKey(), preference.getTerminalNumber(),"WalletProductDetails", cal.getTimeInMillis(), preference.getSessionId());
            productManager.getWalletDetails(mContext, "https://products.example/productrest/productrest", responseListenerForWalletDetails,commanRequestEntity);
        } catch (Exception e) {
            removeFromQueue("8");
            Log.e("EXCEPTION",e.toString(),e);
        }
    }
    /**
     * "000" compares and moves on, "544" or "625" retries after a new session, and other codes
     * drop type "8".
     */
    private void onWalletDetailResposne(Object o) {
        WalletProductResponseEntity walletProductResponseEntity = (WalletProductResponseEntity) o;
        if (walletProductResponseEntity.getResponseCode().equals("000")) {
            walletResponseOperation(walletProductResponseEntity);
            removeFromQueue("8");
        }else if (walletProductResponseEntity.getResponseCode().equals("544")||walletProductResponseEntity.getResponseCode().equals("625")){
            flagForSessionId="8";
            generateSessionId();
        }else {
            removeFromQueue("8");
        }
    }

    /**
     * Marks "8" when the sizes differ or compare returns nonzero.
     */
    private void walletResponseOperation(WalletProductResponseEntity walletProductResponseEntity) {
            WalletProduct walletProducts = new WalletProduct();
            List<WalletProduct> walletProductsList = walletProductResponseEntity.getWalletProducts();
            List<WalletProduct> localWalletProducts = dh.getWalletProductsForSettings();
            if (walletProductsList.size() == localWalletProducts.size()) {
                if (walletProducts.compare(walletProductsList, localWalletProducts) != 0) {
                    dh.setLocalBellNotificationDetails("8");
                    productIdsForBellNotification.add("8");
                    }
            } else {
                dh.setLocalBellNotificationDetails("8");
                productIdsForBellNotification.add("8");
            }
    }

    /**
     * Same flow as the topup request, for type "16" and the RemittanceProductDetails request.
     */
    public void getIRDetails() {
        try {
            responseListenerForIRDetails = new ResponseListener() {
                @Override
                public void onResponse(Object o) {
                    onIRDetailResponse(o);
                }
            };


            Calendar cal = Calendar.getInstance();
            cal.setTime(new Date());
            CommanRequestEntity commanRequestEntity = MyApplication.getCommanRequestEntity(preference.getEncryptionKey(), preference.getTerminalNumber(), "RemittanceProductDetails", cal.getTimeInMillis(), preference.getSessionId());
            productManager.getIRDetails(mContext, "https://products.example/productrest/productrest", responseListenerForIRDetails,commanRequestEntity);
        } catch (Exception e) {
            removeFromQueue("16");
            Log.e("EXCEPTION",e.toString(),e);
        }
    }
    /**
     * "000" compares and moves on, "544" or "625" retries after a new session, and other codes
     * drop type "16".
     */
    private void onIRDetailResponse(Object o) {
        IRProductResponseEntity irProductResponseEntity = (IRProductResponseEntity) o;
        if (irProductResponseEntity.getResponseCode().equals("000")) {
            irResponseOperation(irProductResponseEntity);
            removeFromQueue("16");
        }else if (irProductResponseEntity.getResponseCode().equals("544")||irProductResponseEntity.getResponseCode().equals("625")){
            flagForSessionId="16";
            generateSessionId();
        }else {
            removeFromQueue("16");
        }
    }

    /**
     * Marks "16" when the sizes differ or compare returns nonzero.
     */
    private void irResponseOperation(IRProductResponseEntity irProductResponseEntity) {
            IRProduct irProducts = new IRProduct();
            List<IRProduct> irProductsList = irProductResponseEntity.getIrProducts();
            List<IRProduct> localIRProducts = dh.getIRProductsForSettings();
            if (irProductsList.size() == localIRProducts.size()) {
                if (irProducts.compare(irProductsList, localIRProducts) != 0) {
                    dh.setLocalBellNotificationDetails("16");
                    productIdsForBellNotification.add("16");
                    }
            } else {
                dh.setLocalBellNotificationDetails("16");
                productIdsForBellNotification.add("16");
            }
    }

    /**
     * Asks the reseller service for a new session id using the stored encryption key and terminal
     * number; the reply goes to checkSessionIdResponse. If building the request throws, it
     * dismisses the progress dialog and logs the error.
     */
    protected void generateSessionId() {
        try {
            ResponseListener responseListener = new ResponseListener() {
                @Override
                public void onResponse(Object o) {
                    checkSessionIdResponse(o);
                }
            };

            Calendar cal = Calendar.getInstance();
            cal.setTime(new Date());
            ResellerManager.getInstance().getSessionId(mContext, "https://reseller.example/distributormobilerest/distributormobilerest", responseListener, "DstGenerateSessionID", cal.getTimeInMillis(), preference.getEncryptionKey(), preference.getTerminalNumber());
        } catch (Exception e) {
            MyApplication.dismissProgressDialog();
            Log.e("EXCEPTION",e.toString(),e);
        }
    }
    /**
     * When the reply succeeds, this repeats the request for the type named by flagForSessionId;
     * when it fails, that type is removed and the queue continues.
     */
    private void checkSessionIdResponse(Object o) {
        try {
            SessionResponseEntity sessionResEntity = (SessionResponseEntity) o;
            if (sessionResEntity.getResponseCode().equals("000")) {
                 // The new id has to be stored before the retry, because each request entity reads
                 // the session id from preferences when it is built.
                 preference.setSessionId(sessionResEntity.getSessionId());
               if(flagForSessionId.equals("1")){
                   getTopupDetails();
               }else if(flagForSessionId.equals("2")){
                   getBillpayDetails();
               }else if(flagForSessionId.equals("4")){
                   getVoucherDetails();
               }else if(flagForSessionId.equals("8")) {
                   getWalletDetails();
               }else if(flagForSessionId.equals("16")) {
                   getIRDetails();
               }
            } else {
                // Dropping the flagged type restarts manageQueue, so the remaining types are still
                // requested.
                removeFromQueue(flagForSessionId);
            }
        } catch (Exception e) {
            Log.e("EXCEPTION",e.toString(),e);
        }
    }
}
