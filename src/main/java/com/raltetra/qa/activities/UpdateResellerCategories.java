/*
 * Refreshes a set of reseller reference tables and the reseller's personal info by calling remote
 * services one after another and writing each result to the local database. The two-argument
 * constructor first deletes eight tables. checkResellerCategory then builds a queue of task names:
 * one for each table whose checkTabelInfo result is false, plus the personal-info task. It then
 * starts the head of the queue. Each response handler stores its data, removes its own name and
 * calls manageQueue again, so requests follow each other. Session codes 544 and 625 pause the
 * queue behind a SessionDialog, whose result re-sends the same request.
 */
package com.raltetra.qa.activities;

import android.content.Context;
import android.util.Log;

import com.raltetra.qa.R;
import com.raltetra.qa.dialogs.SessionDialog;
import com.raltetra.qa.entities.CategoryListEntity;
import com.raltetra.qa.entities.CategoryListResponseEntity;
import com.raltetra.qa.entities.CommanRequestEntity;
import com.raltetra.qa.entities.CountryListEntity;
import com.raltetra.qa.entities.CountryListResponseEntity;
import com.raltetra.qa.entities.IDProofInfoResponseEntity;
import com.raltetra.qa.entities.IDProofTypeEntity;
import com.raltetra.qa.entities.MyAccountInfoResponseEntity;
import com.raltetra.qa.entities.ResellerAccExtraInfoEntityResponse;
import com.raltetra.qa.entities.ResellerExtraInfoEntityResponse;
import com.raltetra.qa.entities.ServicesInfoEntity;
import com.raltetra.qa.entities.ServicesInfoResponseEntity;
import com.raltetra.qa.entities.SessionResponseEntity;
import com.raltetra.qa.entities.TreeCatResponseEntity;
import com.raltetra.qa.entities.TreeCategoryEntity;
import com.raltetra.qa.interfaces.ResponseListener;
import com.raltetra.qa.managers.database.DatabaseManager;
import com.raltetra.qa.managers.mdm.MDMManager;
import com.raltetra.qa.managers.product.ProductManager;
import com.raltetra.qa.managers.reseller.ResellerManager;
import com.raltetra.qa.utils.AppPreferences;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * This class is used to update reseller categories and personal information
 * by running a queue of service calls and storing the results in the database.
 */
public class UpdateResellerCategories {
    /**
     * Reference of ProductManager
     */
    private ProductManager productManager = ProductManager.getInstance();

    /**
     * Reference of ResellerManager for the reseller service calls
     */
    private ResellerManager resellerManager = ResellerManager.getInstance();

    /**
     * Reference of MDMManager
     */
    private MDMManager mdmManager = MDMManager.getInstance();

    /**
     * Reference of DatabaseManager for accessing database operations
     */
    private DatabaseManager dh = MyApplication.getDatabaseManagerInstance();

    /**
     * Ordered task names; the head is the task whose request was last started. createQueue clears
     * the list and adds each name at most once, so a handler's removal by name takes out the
     * running task. For example, with [category, country, get_personal_info], a 000 for category
     * leaves [country, get_personal_info] and starts the country request.
     */
    private List<String> queue = new ArrayList<>();
    /**
     * True once at least one task of the current run has stored its data.
     */
    private boolean stored;
    String userId;
    /**
     * Used for string resources, messages and dialogs, and passed as the context to every
     * ResellerManager call.
     */
    private Context mContext;
    /**
     * Supplies the encryption key, terminal number and session id for every request, and receives
     * the new session id after a re-login. It stays null when the one-argument constructor is
     * used.
     */
    private AppPreferences preference;

    /**
     * Leaves preference null and deletes no tables. Every request method reads preference, so a
     * run started through checkResellerCategory needs the two-argument constructor.
     */
    public UpdateResellerCategories(Context context) {
        this.mContext = context;
    }

    /**
     * Deletes the eight reseller tables during construction. Every table check made by a later
     * checkResellerCategory therefore sees the state after this deletion.
     */
    public UpdateResellerCategories(Context mContext1, AppPreferences preference) {
        this.mContext = mContext1;
        this.preference = preference;
        deleteTablesForIdAndService();
    }

    /**
     * Entry point of a run. Only exceptions thrown while building the queue or starting the first
     * request are caught here. Responses go to the on...Response methods, which catch their own
     * exceptions.
     */
    public void checkResellerCategory() {
        try {
            createQueue();

        } catch (Exception e) {
            // On failure the progress dialog is dismissed so it does not stay open. The queue
            // keeps its entries, but nothing starts the next task.
            MyApplication.dismissProgressDialog();
            Log.e("EXCEPTION", e.toString(), e);

        }
    }

    /**
     * Runs the first task of the queue, or reports success when the queue is empty
     */

    private void manageQueue() {
        // check task queue is empty or not
        if (!queue.isEmpty()) {
            // Starts only the head. The next task starts when this task's handler calls
            // removeFromQueue, which chains the requests in queue order.
            manageQueueForResellerCategoryOnly(queue.get(0));
        } else {
            // Shown when the queue empties and at least one task stored its data. Tasks that ended
            // with an empty code or an error description were also removed, so this message can
            // also follow runs where some tasks failed.
            if (stored) {
                MyApplication.showMsg(mContext.getResources().getString(R.string.msg_reseller_cat_added_success), mContext);
            }
            // Reached when the queue is empty. It runs whether or not anything was stored, so the
            // progress dialog closes at the end of every completed run.
            MyApplication.dismissProgressDialog();
        }
    }

    /**
     * Contains if-else statements to map tasks to their service methods
     * @param functionName task
     */
    private void manageQueueForResellerCategoryOnly(String functionName) {
        // Names must match exactly the strings added in createQueueAcceptProduct and
        // createQueueForPersonalInfo and removed in the handlers. A name that matches no branch
        // starts no request, so nothing removes it and the queue stops at that entry.
        if (functionName.equals("id_proof")) {
            getIDProofInfo();
        } else if (functionName.equals("allow_services")) {
            getServicesInfo();
        } else if (functionName.equals("category")) {
            getCategoryID();
        }  else if (functionName.equals("country")) {
            getCountryList();
        }

        else if (functionName.equals("treecategory")) {
            getTreeCategoryList();
        } else if (functionName.equals("reseller_acc_info")) {
            getResellerAccExtraInfo();
        } else if (functionName.equals("reseller_info")) {
            getResellerExtraInfo();
        }
        else if (functionName.equals("get_personal_info")) {
            // Reached last in a run, because createQueueForPersonalInfo appends this name after
            // all the table tasks.
            getMyAccountInfo();
        }


    }

    /**
     * Call createQueueAcceptProduct method and start processing the queue
     */
    private void createQueue() {
        // Clearing first drops any entries left from an earlier run. Resetting stored ties the
        // success message to this run alone.
        queue.clear();
        stored = false;
        createQueueAcceptProduct();
        // Starts only after the whole queue is built. The order is then fixed: id_proof,
        // allow_services, category, country, treecategory, reseller_acc_info, reseller_info,
        // get_personal_info, with skipped tasks left out.
        manageQueue();

    }



    /**
     * Adds one task per reference table, in a fixed order. For example, if checkTabelInfo returns
     * true only for the country table, the queue holds seven entries: id_proof, allow_services,
     * category, treecategory, reseller_acc_info, reseller_info and get_personal_info.
     */
    private void createQueueAcceptProduct()
    {
        // Each check resolves the table name from string resources and queues the task only when
        // checkTabelInfo returns false for that table.
        if (checkAddOrNotQueue(R.string.tbl_reseller_id_proof))
            queue.add("id_proof");

        if (checkAddOrNotQueue(R.string.tbl_reseller_service_info))
           queue.add("allow_services");

        if (checkAddOrNotQueue(R.string.tbl_reseller_category_id))
            queue.add("category");

        if (checkAddOrNotQueue(R.string.tbl_reseller_country_list))
            queue.add("country");

        if (checkAddOrNotQueue(R.string.tbl_reseller_tree_category))
            queue.add("treecategory");

        if (checkAddOrNotQueue(R.string.tbl_reseller_acc_info))
            queue.add("reseller_acc_info");

        if (checkAddOrNotQueue(R.string.tbl_reseller_info))
            queue.add("reseller_info");
        // Called unconditionally, so personal info is requested on every run, even when every
        // table check skips its task.
        createQueueForPersonalInfo();
    }


    /**
     * Personal info has no table check and is always queued. Its handler chooses between insert
     * and update instead.
     */
    private void createQueueForPersonalInfo()
    {
        queue.add("get_personal_info");

    }

    /**
     * Check task table is empty or not
     * @param dbName task name
     * @return true if task table is empty and false if not
     */
    private boolean checkAddOrNotQueue(int dbName) {
        // Negates checkTabelInfo for the named table, so a true result from checkTabelInfo means
        // the task is skipped. The argument is a string resource id, which is resolved to the
        // table name before the lookup.
        return !dh.checkTabelInfo(mContext.getResources().getString(dbName));
    }

    /**
     * Removes task name from add queue.
     * @param functionName task name.
     */
    private void removeFromQueue(String functionName) {
        // Removes by value, not by index. If the name is absent the list stays the same, and
        // manageQueue starts the current head again. Calling manageQueue here advances the chain:
        // after the last removal it reaches the empty-queue branch.
        queue.remove(functionName);
        manageQueue();
    }


    /**
     * Create service object for getting personal information. This method call resellrManager getMyAccountInfo() method
     */
    private void getMyAccountInfo() {
        try {
            Log.d("DEBUG", "$$$$ My MY Account Info .....");
            // A new listener is built on every call, including a retry after re-login. The field
            // lets the anonymous class pass itself on to the handler, which gives it to
            // SessionDialog.
            responseListenerForMyAccountInfo = new ResponseListener() {
                @Override
                public void onResponse(Object data) {
                    onMyAccountInfoResponse(data, responseListenerForMyAccountInfo);
                }
            };

            // The Calendar is set to now, so getTimeInMillis gives the current time in epoch
            // milliseconds, used as the request timestamp.
            Calendar c = Calendar.getInstance();
            c.setTime(new Date());
            // Reads the session id at call time, so a retry after a session renewal uses the id
            // just saved by the handler. DstGetPersonalInfo is the operation name for this
            // request.
            CommanRequestEntity commanRequestEntity = MyApplication.getCommanRequestEntity(preference.getEncryptionKey(), preference.getTerminalNumber(), "DstGetPersonalInfo", c.getTimeInMillis(), preference.getSessionId());
            // Unlike the other requests, this ResellerManager method takes two extra arguments,
            // both passed as null here.
            resellerManager.getMyAccountInfo(mContext, "https://reseller.example/distributormobilerest/distributormobilerest", responseListenerForMyAccountInfo, commanRequestEntity, null, null);
        } catch (Exception e) {
            // Catches only failures while building or sending the request. The task stays in the
            // queue, and nothing starts the next one.
            MyApplication.dismissProgressDialog();
            Log.e("EXCEPTION", e.toString(), e);

        }
    }

    /**
     * This object contains responseListenerForMyAccountInfo, which receives a response
     */
    private ResponseListener responseListenerForMyAccountInfo;


    /**
     * Handles service response object response for getting personal information
     * @param object response callback object
     * @param listener response listener
     */
    private void onMyAccountInfoResponse(Object object, ResponseListener listener) {
        try {
            // Two types arrive through this listener: the personal-info response itself, and a
            // SessionResponseEntity delivered after the SessionDialog re-login. Any other object
            // matches neither branch, so the queue is not advanced.
            if (object instanceof MyAccountInfoResponseEntity) {

                MyAccountInfoResponseEntity myAccountInfoResponseEntity = (MyAccountInfoResponseEntity) object;

                // Comparing from the literal side means a null code does not throw at this step.
                // An empty code is reported as no connection, and the task is dropped so the rest
                // of the queue still runs.
                if ("".equals(myAccountInfoResponseEntity.getResponseCode())) {
                    MyApplication.showMsg(mContext.getString(R.string.msg_no_internet_conn), mContext);
                    removeFromQueue("get_personal_info");
                } else if (myAccountInfoResponseEntity.getResponseCode().equals("000")) {

                    // Each preference is written only when the returned value is non-empty, so an
                    // empty field keeps the value saved earlier. The three checks are independent.
                    if (myAccountInfoResponseEntity.getMyAccountInfoEntity().getResellerID().length() > 0) {
                        preference.setResellerID(myAccountInfoResponseEntity.getMyAccountInfoEntity().getResellerID());
                    }
                    if (myAccountInfoResponseEntity.getMyAccountInfoEntity().getResellerACCID().length() > 0) {
                        preference.setResellerAccountID(myAccountInfoResponseEntity.getMyAccountInfoEntity().getResellerACCID());
                    }
                    if (myAccountInfoResponseEntity.getMyAccountInfoEntity().getIsResellerWebPayment().length() > 0) {
                        preference.setResellerWebPayment(myAccountInfoResponseEntity.getMyAccountInfoEntity().getIsResellerWebPayment());
                    }
                    // The database write and the queue advance happen in the nested method, after
                    // the preferences are updated.
                    onMyAccountInfoResponseNested(myAccountInfoResponseEntity);

                } else if (myAccountInfoResponseEntity.getResponseCode().equals("544") ||
                        myAccountInfoResponseEntity.getResponseCode().equals("625")
                        ) {

                    // Codes 544 and 625 leave the task in the queue. The progress dialog closes,
                    // and SessionDialog receives this same listener, so its result comes back into
                    // this method as a SessionResponseEntity.
                    MyApplication.dismissProgressDialog();
                    SessionDialog dialog = new SessionDialog(mContext, listener);
                    dialog.show();
                } else {
                    // Any other code shows the server's description and skips the task, so later
                    // tasks still run.
                    MyApplication.showMsg(myAccountInfoResponseEntity.getResponseDescription(), mContext);
                    removeFromQueue("get_personal_info");
                }

            } else if (object instanceof SessionResponseEntity) {

                SessionResponseEntity sessionResponseEntity = (SessionResponseEntity) object;

                // In the session branch, the no-connection and failure cases neither retry nor
                // remove the task, so the queue stays at this entry.
                if ("".equals(sessionResponseEntity.getResponseCode())) {
                    MyApplication.showMsg(mContext.getString(R.string.msg_no_internet_conn), mContext);
                } else if (sessionResponseEntity.getResponseCode().equals("000")) {

                    // The new id is saved before the retry, because getMyAccountInfo builds its
                    // request from preference.getSessionId().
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
     * update values in Database for personal information
     * @param myAccountInfoResponseEntity response object contains response values
     */
    private void onMyAccountInfoResponseNested(MyAccountInfoResponseEntity myAccountInfoResponseEntity) {
        Log.d("DEBUG", "***GetMyAccountDetails***");

        // Inserts the personal info when checkTabelInfo returns false for its table, and updates
        // it otherwise. Both calls receive the same MyAccountInfoEntity.
        if (!dh.checkTabelInfo(mContext.getResources().getString(R.string.tbl_reseller_personal_info))) {
            dh.insertResellerPersonalInfo(myAccountInfoResponseEntity.getMyAccountInfoEntity());
        } else {
            dh.updateResellerPersonalInfo(myAccountInfoResponseEntity.getMyAccountInfoEntity());
        }

        // Set only on a 000 response, so a run in which every task fails ends without the success
        // message.
        stored = true;
        removeFromQueue("get_personal_info");
    }



    /**
     *  delete the reseller static data tables (ID proof, services, categories, countries, tree categories, extra info, personal info)
     */
    private void deleteTablesForIdAndService(){
        // Clears the seven tables that createQueueAcceptProduct checks, plus the personal info
        // table, each resolved from string resources.
        dh.deleteTable(mContext.getResources().getString(R.string.tbl_reseller_id_proof));
        dh.deleteTable(mContext.getResources().getString(R.string.tbl_reseller_service_info));
        dh.deleteTable(mContext.getResources().getString(R.string.tbl_reseller_category_id));
        dh.deleteTable(mContext.getResources().getString(R.string.tbl_reseller_country_list));
        dh.deleteTable(mContext.getResources().getString(R.string.tbl_reseller_tree_category));
        dh.deleteTable(mContext.getResources().getString(R.string.tbl_reseller_info));
        dh.deleteTable(mContext.getResources().getString(R.string.tbl_reseller_acc_info));
        dh.deleteTable(mContext.getResources().getString(R.string.tbl_reseller_personal_info));
    }


    /**
     * Create service object for getting ID proof  information. This method call resellrManager getIDProofInfo() method
     */
    private void getIDProofInfo() {
        try {
            Log.d("DEBUG", "$$$$ My get ID Proof Info  .....");
            // A fresh listener per call. Passing the field back in lets onIDProofInfoResponse give
            // SessionDialog the listener that is currently in use.
            responseListenerForIDproof = new ResponseListener() {
                @Override
                public void onResponse(Object data) {
                    onIDProofInfoResponse(data, responseListenerForIDproof);
                }
            };

            Calendar c = Calendar.getInstance();
            c.setTime(new Date());
            // Every task posts to the same endpoint URL. Tasks differ only in the operation name,
            // DstProofType here, and in the ResellerManager method called.
            CommanRequestEntity commanRequestEntity = MyApplication.getCommanRequestEntity(preference.getEncryptionKey(), preference.getTerminalNumber(), "DstProofType", c.getTimeInMillis(), preference.getSessionId());
            resellerManager.getIDProofInfo(mContext, "https://reseller.example/distributormobilerest/distributormobilerest", responseListenerForIDproof, commanRequestEntity);
        } catch (Exception e) {
            // As in the other request methods, a failure here dismisses the dialog and leaves
            // id_proof at the head with no request pending.
            MyApplication.dismissProgressDialog();
            Log.e("EXCEPTION", e.toString(), e);

        }
    }

    /**
     * This object contains responseListenerForIDproof, which receives a response
     */
    private ResponseListener responseListenerForIDproof;


    /**
     * This method handles and updated the values in DB from service response object for getting ID proof information
     * @param object response callback object
     * @param listener response listener
     */
    private void onIDProofInfoResponse(Object object, ResponseListener listener) {
        try {
            if (object instanceof IDProofInfoResponseEntity) {

                IDProofInfoResponseEntity idProofInfoResponseEntity = (IDProofInfoResponseEntity) object;

                // An empty code counts as no connection; the message is shown and id_proof is
                // skipped.
                if ("".equals(idProofInfoResponseEntity.getResponseCode())) {
                    MyApplication.showMsg(mContext.getString(R.string.msg_no_internet_conn), mContext);
                    removeFromQueue("id_proof");
                } else if (idProofInfoResponseEntity.getResponseCode().equals("000")) {

                    // One insertIDproofInfo call per entry, passing its proof type id and name. An
                    // empty list inserts nothing.
                    for (int i = 0; i < idProofInfoResponseEntity.getIDProofTypeEntity().getMlist().size(); i++) {

                        dh.insertIDproofInfo(idProofInfoResponseEntity.getIDProofTypeEntity().getMlist().get(i).getProofTypeID(), idProofInfoResponseEntity.getIDProofTypeEntity().getMlist().get(i).getProofTypeName());

                    }
                    // Set even when zero rows were inserted, because it records a 000 response,
                    // not a row count.
                    stored = true;
                    removeFromQueue("id_proof");
                } else if (idProofInfoResponseEntity.getResponseCode().equals("544") ||
                        idProofInfoResponseEntity.getResponseCode().equals("625")
                        ) {

                    // Pauses the queue for re-login without removing id_proof; the dialog's result
                    // comes back here through the same listener.
                    MyApplication.dismissProgressDialog();
                    SessionDialog dialog = new SessionDialog(mContext, listener);
                    dialog.show();
                } else {
                    MyApplication.showMsg(idProofInfoResponseEntity.getResponseDescription(), mContext);
                    removeFromQueue("id_proof");
                }

            } else if (object instanceof SessionResponseEntity) {

                SessionResponseEntity sessionResponseEntity = (SessionResponseEntity) object;

                if ("".equals(sessionResponseEntity.getResponseCode())) {
                    MyApplication.showMsg(mContext.getString(R.string.msg_no_internet_conn), mContext);
                } else if (sessionResponseEntity.getResponseCode().equals("000")) {

                    preference.setSessionId(sessionResponseEntity.getSessionId());
                    // Sends the ID proof request again with the renewed session. The progress
                    // dialog closed in the 544/625 branch is not reopened here.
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


    /**
     * Create service object for getting services information. This method call resellrManager getServicesInfo() method
     */
    private void getServicesInfo() {
        try {
            Log.d("DEBUG", "$$$$ My Account Info .....");
            // Same listener pattern as the other tasks, so a session retry is handled by
            // onServicesInfoResponse.
            responseListenerForServices = new ResponseListener() {
                @Override
                public void onResponse(Object data) {
                    onServicesInfoResponse(data, responseListenerForServices);
                }
            };

            Calendar c = Calendar.getInstance();
            c.setTime(new Date());
            // Operation name DstAllowService; the timestamp and session id are read fresh on each
            // call.
            CommanRequestEntity commanRequestEntity = MyApplication.getCommanRequestEntity(preference.getEncryptionKey(), preference.getTerminalNumber(), "DstAllowService", c.getTimeInMillis(), preference.getSessionId());
            resellerManager.getServicesInfo(mContext, "https://reseller.example/distributormobilerest/distributormobilerest", responseListenerForServices, commanRequestEntity);
        } catch (Exception e) {
            MyApplication.dismissProgressDialog();
            Log.e("EXCEPTION", e.toString(), e);

        }
    }

    /**
     * This object contains responseListenerForServices, which receives a response
     */
    private ResponseListener responseListenerForServices;


    /**
     * This method handles and updated the values in DB from service response object for getting service information
     * @param object response callback object
     * @param listener response listener
     */
    private void onServicesInfoResponse(Object object, ResponseListener listener) {
        try {
            if (object instanceof ServicesInfoResponseEntity) {

                ServicesInfoResponseEntity servicesInfoResponseEntity = (ServicesInfoResponseEntity) object;

                if ("".equals(servicesInfoResponseEntity.getResponseCode())) {
                    MyApplication.showMsg(mContext.getString(R.string.msg_no_internet_conn), mContext);
                    removeFromQueue("allow_services");
                } else if (servicesInfoResponseEntity.getResponseCode().equals("000")) {

                    // Each entry contributes its system service id and name to insertServicesInfo,
                    // in list order.
                    for (int i = 0; i < servicesInfoResponseEntity.getServicesInfoEntity().getMlist().size(); i++) {

                        dh.insertServicesInfo(servicesInfoResponseEntity.getServicesInfoEntity().getMlist().get(i).getSystemServiceID(), servicesInfoResponseEntity.getServicesInfoEntity().getMlist().get(i).getSystemServiceName());

                    }
                    // Marks the run as having stored data, then advances past allow_services.
                    stored = true;
                    removeFromQueue("allow_services");
                } else if (servicesInfoResponseEntity.getResponseCode().equals("544") ||
                        servicesInfoResponseEntity.getResponseCode().equals("625")
                        ) {

                    MyApplication.dismissProgressDialog();
                    // The services task stays queued while the SessionDialog is open.
                    SessionDialog dialog = new SessionDialog(mContext, listener);
                    dialog.show();
                } else {
                    MyApplication.showMsg(servicesInfoResponseEntity.getResponseDescription(), mContext);
                    removeFromQueue("allow_services");
                }

            } else if (object instanceof SessionResponseEntity) {

                SessionResponseEntity sessionResponseEntity = (SessionResponseEntity) object;

                if ("".equals(sessionResponseEntity.getResponseCode())) {
                    MyApplication.showMsg(mContext.getString(R.string.msg_no_internet_conn), mContext);
                } else if (sessionResponseEntity.getResponseCode().equals("000")) {

                    preference.setSessionId(sessionResponseEntity.getSessionId());
                    // Retries with the saved session id; on a later 000 response the loop above
                    // runs and the task is removed.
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



    /**
     * Create service object for getting category list information. This method call resellrManager getCategoryList() method
     */
    private void getCategoryID() {
        try {
            Log.d("DEBUG", "$$$$ Category ID List .....");
            // The listener routes both the category response and any session-dialog result to
            // onCategoryIDInfoResponse.
            responseListenerForcategoryID = new ResponseListener() {
                @Override
                public void onResponse(Object data) {
                    onCategoryIDInfoResponse(data, responseListenerForcategoryID);
                }
            };

            Calendar c = Calendar.getInstance();
            c.setTime(new Date());
            // Operation name DstCategory.
            CommanRequestEntity commanRequestEntity = MyApplication.getCommanRequestEntity(preference.getEncryptionKey(), preference.getTerminalNumber(), "DstCategory", c.getTimeInMillis(), preference.getSessionId());

            resellerManager.getCategoryList(mContext, "https://reseller.example/distributormobilerest/distributormobilerest", responseListenerForcategoryID, commanRequestEntity);
        } catch (Exception e) {
            MyApplication.dismissProgressDialog();
            Log.e("EXCEPTION", e.toString(), e);

        }
    }

    /**
     * This object contains responseListenerForcategoryID, which receives a response
     */
    private ResponseListener responseListenerForcategoryID;


    /**
     * This method handles and updated the values in DB from service response object for getting category list information
     * @param object response callback object
     * @param listener response listener
     */
    private void onCategoryIDInfoResponse(Object object, ResponseListener listener) {
        try {
            if (object instanceof CategoryListResponseEntity) {

                CategoryListResponseEntity categoryListResponseEntity = (CategoryListResponseEntity) object;

                if ("".equals(categoryListResponseEntity.getResponseCode())) {
                    MyApplication.showMsg(mContext.getString(R.string.msg_no_internet_conn), mContext);
                    removeFromQueue("category");
                } else if (categoryListResponseEntity.getResponseCode().equals("000")) {

                    // Reads the list through getMListCategory. Each entry inserts its reseller
                    // category id and name.
                    for (int i = 0; i < categoryListResponseEntity.getCategoryListEntity().getMListCategory().size(); i++) {

                        dh.insertCategoryID(categoryListResponseEntity.getCategoryListEntity().getMListCategory().get(i).getResellerCategoryID(), categoryListResponseEntity.getCategoryListEntity().getMListCategory().get(i).getResellerCategoryName());

                    }
                    // Any 000 response sets stored, even with an empty category list.
                    stored = true;
                    removeFromQueue("category");
                } else if (categoryListResponseEntity.getResponseCode().equals("544") ||
                        categoryListResponseEntity.getResponseCode().equals("625")
                        ) {

                    MyApplication.dismissProgressDialog();
                    SessionDialog dialog = new SessionDialog(mContext, listener);
                    // The category task stays at the head until a session result retries it.
                    dialog.show();
                } else {
                    MyApplication.showMsg(categoryListResponseEntity.getResponseDescription(), mContext);
                    removeFromQueue("category");
                }

            } else if (object instanceof SessionResponseEntity) {

                SessionResponseEntity sessionResponseEntity = (SessionResponseEntity) object;

                if ("".equals(sessionResponseEntity.getResponseCode())) {
                    MyApplication.showMsg(mContext.getString(R.string.msg_no_internet_conn), mContext);
                } else if (sessionResponseEntity.getResponseCode().equals("000")) {

                    preference.setSessionId(sessionResponseEntity.getSessionId());
                    // Retries with the renewed session; the queue then continues from category as
                    // usual.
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

    /**
     * Create service object for getting country list information. This method call resellrManager getCountryList() method
     */
    private void getCountryList() {
        try {
            Log.d("DEBUG", "$$$$ Category ID List .....");
            // The listener routes both the country response and any session result to
            // onCountryInfoResponse.
            responseListenerForCountry = new ResponseListener() {
                @Override
                public void onResponse(Object data) {
                    onCountryInfoResponse(data, responseListenerForCountry);
                }
            };

            Calendar c = Calendar.getInstance();
            c.setTime(new Date());
            // Operation name DstCountry.
            CommanRequestEntity commanRequestEntity = MyApplication.getCommanRequestEntity(preference.getEncryptionKey(), preference.getTerminalNumber(), "DstCountry", c.getTimeInMillis(), preference.getSessionId());

            resellerManager.getCountryList(mContext, "https://reseller.example/distributormobilerest/distributormobilerest", responseListenerForCountry, commanRequestEntity);
        } catch (Exception e) {
            MyApplication.dismissProgressDialog();
            Log.e("EXCEPTION", e.toString(), e);

        }
    }

    /**
     * This object contains responseListenerForCountry, which receives a response
     */
    private ResponseListener responseListenerForCountry;


    /**
     * This method handles and updated the values in DB from service response object for getting country list information
     * @param object response callback object
     * @param listener response listener
     */
    private void onCountryInfoResponse(Object object, ResponseListener listener) {
        try {
            if (object instanceof CountryListResponseEntity) {

                CountryListResponseEntity countryListResponseEntity = (CountryListResponseEntity) object;

                if ("".equals(countryListResponseEntity.getResponseCode())) {
                    MyApplication.showMsg(mContext.getString(R.string.msg_no_internet_conn), mContext);
                    removeFromQueue("country");
                } else if (countryListResponseEntity.getResponseCode().equals("000")) {
                    // Passes six values per country in this order: id, name, three-character code,
                    // dialing code, and minimum and maximum national number length.
                    // insertCountryList takes them by position, so their order must match its
                    // parameters.
                    for (int i = 0; i < countryListResponseEntity.getCountryListEntity().getmListCountry().size(); i++) {
                        dh.insertCountryList(countryListResponseEntity.getCountryListEntity().getmListCountry().get(i).getCountryID(), countryListResponseEntity.getCountryListEntity().getmListCountry().get(i).getCountryName(), countryListResponseEntity.getCountryListEntity().getmListCountry().get(i).getCountryCode3Char(), countryListResponseEntity.getCountryListEntity().getmListCountry().get(i).getDialingcode(), countryListResponseEntity.getCountryListEntity().getmListCountry().get(i).getMinNationalNoLength(), countryListResponseEntity.getCountryListEntity().getmListCountry().get(i).getMaxNationalNoLength());
                    }
                    stored = true;
                    // Advances to the next task, treecategory when it is queued.
                    removeFromQueue("country");
                } else if (countryListResponseEntity.getResponseCode().equals("544") ||
                        countryListResponseEntity.getResponseCode().equals("625")
                        ) {

                    MyApplication.dismissProgressDialog();
                    SessionDialog dialog = new SessionDialog(mContext, listener);
                    dialog.show();
                } else {
                    MyApplication.showMsg(countryListResponseEntity.getResponseDescription(), mContext);
                    removeFromQueue("country");
                }

            } else if (object instanceof SessionResponseEntity) {

                SessionResponseEntity sessionResponseEntity = (SessionResponseEntity) object;

                if ("".equals(sessionResponseEntity.getResponseCode())) {
                    MyApplication.showMsg(mContext.getString(R.string.msg_no_internet_conn), mContext);
                } else if (sessionResponseEntity.getResponseCode().equals("000")) {

                    preference.setSessionId(sessionResponseEntity.getSessionId());
                    // Re-sends the country request after saving the new session id.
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

    /**
     * Create service object for getting tree category information. This method call resellrManager getTreeCategoryList() method
     */
    private void getTreeCategoryList() {
        try {
            Log.d("DEBUG", "$$$$ Category ID List .....");
            // The listener routes both the tree category response and any session result to
            // onTreeCatListInfoResponse.
            responseListenerForTreeCategory = new ResponseListener() {
                @Override
                public void onResponse(Object data) {
                    onTreeCatListInfoResponse(data, responseListenerForTreeCategory);
                }
            };

            Calendar c = Calendar.getInstance();
            c.setTime(new Date());
            // Operation name DstTreeCategory.
            CommanRequestEntity commanRequestEntity = MyApplication.getCommanRequestEntity(preference.getEncryptionKey(), preference.getTerminalNumber(), "DstTreeCategory", c.getTimeInMillis(), preference.getSessionId());

            resellerManager.getTreeCategoryList(mContext, "https://reseller.example/distributormobilerest/distributormobilerest", responseListenerForTreeCategory, commanRequestEntity);
        } catch (Exception e) {
            MyApplication.dismissProgressDialog();
            Log.e("EXCEPTION", e.toString(), e);

        }
    }

    /**
     * This object contains responseListenerForTreeCategory, which receives a response
     */
    private ResponseListener responseListenerForTreeCategory;


    /**
     * This method handles and updated the values in DB from service response object for getting tree category information
     * @param object response callback object
     * @param listener response listener
     */
    private void onTreeCatListInfoResponse(Object object, ResponseListener listener) {
        try {
            if (object instanceof TreeCatResponseEntity) {

                TreeCatResponseEntity treeCatResponseEntity = (TreeCatResponseEntity) object;

                if ("".equals(treeCatResponseEntity.getResponseCode())) {
                    MyApplication.showMsg(mContext.getString(R.string.msg_no_internet_conn), mContext);
                    removeFromQueue("treecategory");
                } else if (treeCatResponseEntity.getResponseCode().equals("000")) {
                    // Stores the level and name of each tree category. No id is passed, unlike the
                    // category and country rows.
                    for (int i = 0; i < treeCatResponseEntity.getTreeCatResponseEntity().getMListTreeCategory().size(); i++) {

                        dh.insertTreeCategory(treeCatResponseEntity.getTreeCatResponseEntity().getMListTreeCategory().get(i).getTreeCategoryLevel(), treeCatResponseEntity.getTreeCatResponseEntity().getMListTreeCategory().get(i).getTreeCategoryName());

                    }
                    stored = true;
                    removeFromQueue("treecategory");
                } else if (treeCatResponseEntity.getResponseCode().equals("544") ||
                        treeCatResponseEntity.getResponseCode().equals("625")
                        ) {

                    MyApplication.dismissProgressDialog();
                    SessionDialog dialog = new SessionDialog(mContext, listener);
                    // Leaves treecategory queued while waiting for the session result.
                    dialog.show();
                } else {
                    MyApplication.showMsg(treeCatResponseEntity.getResponseDescription(), mContext);
                    removeFromQueue("treecategory");
                }

            } else if (object instanceof SessionResponseEntity) {

                SessionResponseEntity sessionResponseEntity = (SessionResponseEntity) object;

                if ("".equals(sessionResponseEntity.getResponseCode())) {
                    MyApplication.showMsg(mContext.getString(R.string.msg_no_internet_conn), mContext);
                } else if (sessionResponseEntity.getResponseCode().equals("000")) {

                    preference.setSessionId(sessionResponseEntity.getSessionId());
                    // Retries the tree category request with the renewed session.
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

    /**
     * Create service object for getting reseller account extra information. This method call resellrManager getResellerAccExtraInfo() method
     */
    private void getResellerAccExtraInfo() {
        try {
            Log.d("DEBUG", "$$$$ ResellerAccExtraInfo .....");
            // The listener routes both the account extra info response and any session result to
            // onResellerAccExtraInfo.
            responseListenerForResellerAccExtraInfo = new ResponseListener() {
                @Override
                public void onResponse(Object data) {
                    onResellerAccExtraInfo(data, responseListenerForResellerAccExtraInfo);
                }
            };

            Calendar c = Calendar.getInstance();
            c.setTime(new Date());
            // Operation name DstGetResellerAccountExtraInfo.
            CommanRequestEntity commanRequestEntity = MyApplication.getCommanRequestEntity(preference.getEncryptionKey(), preference.getTerminalNumber(), "DstGetResellerAccountExtraInfo", c.getTimeInMillis(), preference.getSessionId());

            resellerManager.getResellerAccExtraInfo(mContext, "https://reseller.example/distributormobilerest/distributormobilerest", responseListenerForResellerAccExtraInfo, commanRequestEntity);
        } catch (Exception e) {
            MyApplication.dismissProgressDialog();
            Log.e("EXCEPTION", e.toString(), e);

        }
    }
    /**
     * Listener for the account extra info request, recreated by every call to
     * getResellerAccExtraInfo.
     */
    private ResponseListener responseListenerForResellerAccExtraInfo;
    /**
     * Follows the same branches as the other handlers. On 000, instead of looping over a list, it
     * stores the whole response as one JSON string.
     */
    private void onResellerAccExtraInfo(Object object, ResponseListener listener) {
        try {
            if (object instanceof ResellerAccExtraInfoEntityResponse) {

                ResellerAccExtraInfoEntityResponse resellerAccExtraInfoEntityResponse = (ResellerAccExtraInfoEntityResponse) object;
                // Logs the code and description before any branch, so the empty-code case is
                // logged as well.
                Log.d("TAG",resellerAccExtraInfoEntityResponse.getResponseCode()+"***"+resellerAccExtraInfoEntityResponse.getResponseDescription());

                if ("".equals(resellerAccExtraInfoEntityResponse.getResponseCode())) {
                    MyApplication.showMsg(mContext.getString(R.string.msg_no_internet_conn), mContext);
                    removeFromQueue("reseller_acc_info");
                } else if (resellerAccExtraInfoEntityResponse.getResponseCode().equals("000")) {
                    Log.d("DEBUG", "***ResellerAccExtraInfo***");

                    // One insert of the response's JSON string; stored is set after it.
                    dh.insertResellerAccExtraInfoInDB(resellerAccExtraInfoEntityResponse.getResellerAccExtraInfoJsonString());
                    stored = true;

                    removeFromQueue("reseller_acc_info");
                } else if (resellerAccExtraInfoEntityResponse.getResponseCode().equals("544") ||
                        resellerAccExtraInfoEntityResponse.getResponseCode().equals("625")
                        ) {

                    MyApplication.dismissProgressDialog();
                    SessionDialog dialog = new SessionDialog(mContext, listener);
                    // Pauses on reseller_acc_info until the session dialog reports back.
                    dialog.show();
                } else {
                    MyApplication.showMsg(resellerAccExtraInfoEntityResponse.getResponseDescription(), mContext);
                    removeFromQueue("reseller_acc_info");
                }

            } else if (object instanceof SessionResponseEntity) {

                SessionResponseEntity sessionResponseEntity = (SessionResponseEntity) object;

                if ("".equals(sessionResponseEntity.getResponseCode())) {
                    MyApplication.showMsg(mContext.getString(R.string.msg_no_internet_conn), mContext);
                } else if (sessionResponseEntity.getResponseCode().equals("000")) {

                    preference.setSessionId(sessionResponseEntity.getSessionId());
                    // Retries the account extra info request with the renewed session.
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
    /**
     * Requests reseller extra info with operation DstGetResellerExtraInfo. Both its response and
     * any session result go to onResellerExtraInfo, which removes reseller_info on 000, on an
     * empty code or on another failure code.
     */
    private void getResellerExtraInfo() {
        try {
            Log.d("DEBUG", "$$$$ ResellerExtraInfo .....");
            responseListenerForResellerExtraInfo = new ResponseListener() {
                @Override
                public void onResponse(Object data) {
                    onResellerExtraInfo(data, responseListenerForResellerExtraInfo);
                }
            };

            Calendar c = Calendar.getInstance();
            c.setTime(new Date());
            CommanRequestEntity commanRequestEntity = MyApplication.getCommanRequestEntity(preference.getEncryptionKey(), preference.getTerminalNumber(), "DstGetResellerExtraInfo", c.getTimeInMillis(), preference.getSessionId());

            resellerManager.getResellerExtraInfo(mContext, "https://reseller.example/distributormobilerest/distributormobilerest", responseListenerForResellerExtraInfo, commanRequestEntity);
        } catch (Exception e) {
            MyApplication.dismissProgressDialog();
            Log.e("EXCEPTION", e.toString(), e);

        }
    }
    /**
     * Listener for the reseller extra info request, replaced on every call so the current listener
     * is the one SessionDialog receives.
     */
    private ResponseListener responseListenerForResellerExtraInfo;
    /**
     * Mirrors onResellerAccExtraInfo. On 000 one JSON string goes to insertResellerExtraInfoInDB;
     * 544 or 625 pauses for re-login; other codes show the description and skip the task.
     */
    private void onResellerExtraInfo(Object object, ResponseListener listener) {
        try {
            if (object instanceof ResellerExtraInfoEntityResponse) {

                ResellerExtraInfoEntityResponse resellerExtraInfoEntityResponse = (ResellerExtraInfoEntityResponse) object;
                if ("".equals(resellerExtraInfoEntityResponse.getResponseCode())) {
                    MyApplication.showMsg(mContext.getString(R.string.msg_no_internet_conn), mContext);
                    removeFromQueue("reseller_info");
                } else if (resellerExtraInfoEntityResponse.getResponseCode().equals("000")) {
                    Log.d("DEBUG", "***ResellerAccExtraInfo***");

                    dh.insertResellerExtraInfoInDB(resellerExtraInfoEntityResponse.getResellerExtraInfoJsonString());
                    stored = true;

                    removeFromQueue("reseller_info");
                } else if (resellerExtraInfoEntityResponse.getResponseCode().equals("544") ||
                        resellerExtraInfoEntityResponse.getResponseCode().equals("625")
                        ) {

                    MyApplication.dismissProgressDialog();
                    SessionDialog dialog = new SessionDialog(mContext, listener);
                    dialog.show();
                } else {
                    MyApplication.showMsg(resellerExtraInfoEntityResponse.getResponseDescription(), mContext);
                    removeFromQueue("reseller_info");
                }

            } else if (object instanceof SessionResponseEntity) {

                SessionResponseEntity sessionResponseEntity = (SessionResponseEntity) object;

                if ("".equals(sessionResponseEntity.getResponseCode())) {
                    MyApplication.showMsg(mContext.getString(R.string.msg_no_internet_conn), mContext);
                } else if (sessionResponseEntity.getResponseCode().equals("000")) {

                    preference.setSessionId(sessionResponseEntity.getSessionId());
                    // Retries the reseller extra info request with the renewed session.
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



    /**
     * Returns true when the stored personal info has a non-empty account name, read straight from
     * the database.
     */
    private boolean getAccountHolderName() {
        if (dh.getResellerPersonalInfo().getAccountName().length() > 0) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Returns the update flag from preferences and logs which value was read.
     */
    private boolean getAppUpdationFlag() {
        if (preference.getAppupdationFlag()) {
            Log.d("DEBUG", "Updation flag is true");
            return true;
        } else {
            Log.d("DEBUG", "Updation flag is false");
            return false;
        }

    }
}
