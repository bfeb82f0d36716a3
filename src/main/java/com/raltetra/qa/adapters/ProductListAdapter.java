/*
 * Backs the product list shown in SettingsActivity, where each row shows a product name, a
 * last-sync date and a checkbox that starts an update for that product. Checking a box flags the
 * DynamicProductInfo and stores a boolean under a SettingsProductId key in the name_icons_list
 * preferences. It then writes a queue value to the database and sends a local broadcast per
 * product. If MyService is not running and no session request is in flight, it also asks
 * ResellerManager for a session id. A successful session response starts MyService, while any
 * other outcome clears every queued product and unchecks the matching rows, with id -102 acting as
 * an entry for all products at once.
 */
package com.raltetra.qa.adapters;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.raltetra.qa.R;
import com.raltetra.qa.activities.MainActivityDemoActivity;
import com.raltetra.qa.activities.MyApplication;
import com.raltetra.qa.activities.SettingsActivity;
import com.raltetra.qa.entities.DynamicProductInfo;
import com.raltetra.qa.entities.SessionResponseEntity;
import com.raltetra.qa.interfaces.ResponseListener;
import com.raltetra.qa.managers.database.DatabaseManager;
import com.raltetra.qa.managers.reseller.ResellerManager;
import com.raltetra.qa.showcase.LabeledPoint;
import com.raltetra.qa.showcase.RoboDemo;
import com.raltetra.qa.utils.AppPreferences;
import com.raltetra.qa.utils.MyService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ProductListAdapter extends BaseAdapter {
    Context context;
    LayoutInflater mInflater;
    List<DynamicProductInfo> products;
    SettingsActivity activity;

    /**
     * keyValues holds the per-product update flags and settingsDate holds per-product date
     * strings; the editor fields are reassigned on every write.
     */
    SharedPreferences keyValues, settingsDate;
    SharedPreferences.Editor keyValuesEditor, settingsDateEditor;

    private static final String PRODUCTLIST_ADAPTER_ID = "productlist-adapter-activity";
    /**
     * Reused Calendar whose time is reset to now before each session request, giving the
     * millisecond timestamp sent with it.
     */
    private Calendar cal = Calendar.getInstance();
    private ResellerManager resellerManager = ResellerManager.getInstance();
    private AppPreferences mAppPreferences;
    /**
     * Cleared after the first showcase launch, so at most one tutorial is started per adapter
     * instance even though every bound row schedules one.
     */
    private boolean showDemo = true;
    public ProductListAdapter(Context context, List<DynamicProductInfo> schemelist) {
        this.context = context;
        this.products = schemelist;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        keyValues = context.getSharedPreferences("name_icons_list",Context.MODE_PRIVATE);
        settingsDate = context.getSharedPreferences("settings_date_list",Context.MODE_PRIVATE);
        mAppPreferences = new AppPreferences(context);
        // The cast throws ClassCastException unless the adapter is built from a SettingsActivity,
        // which also holds the session-in-flight flag read by serviceCall.
        activity = (SettingsActivity) context;
    }

    /**
     * Starts the tutorial overlay aimed at the given checkbox, unless RoboDemo marks this adapter
     * id as never-show-again or the demo has already run; the hint text and cue icon travel as a
     * single LabeledPoint.
     */
    private void displayShowcase(CheckBox cbUpgrade) {
        if (RoboDemo.isNeverShowAgain((Activity) context, PRODUCTLIST_ADAPTER_ID)) return;
        if (!showDemo) return;
        showDemo = false;
        List<LabeledPoint> labeledPoints = new ArrayList<>();
        labeledPoints.add(new LabeledPoint(cbUpgrade, context.getString(R.string.hint_update_all_pro), R.drawable.cue_tips_click));

        Intent demoIntent = new Intent(context, MainActivityDemoActivity.class);
        RoboDemo.prepareDemoActivityIntent(demoIntent, PRODUCTLIST_ADAPTER_ID, (ArrayList<LabeledPoint>) labeledPoints);
        context.startActivity(demoIntent);
    }
    /**
     * Reuses the ViewHolder stored in the tag when a recycled view is passed in, then rebinds
     * text, checkbox state and progress visibility from the product at position.
     */
    public View getView(final int position, View view, ViewGroup parent) {
        final ViewHolder holder;
        if (view == null) {
            view = mInflater.inflate(R.layout.list_item_product, null);
            holder = new ViewHolder();
            holder.cbUpdate = (CheckBox) view.findViewById(R.id.cb_update);
            holder.progressBar = (ProgressBar) view.findViewById(R.id.myProgress);
            holder.txtProduct = (TextView) view.findViewById(R.id.txt_product);
            holder.tvDate = (TextView) view.findViewById(R.id.tvDate);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.tvDate.setText(context.getResources().getString(R.string.lbl_last_sync) + " " + products.get(position).getLastSyncDate());
        holder.txtProduct.setText(products.get(position).getProductNameUpdate());
        // The checkbox id carries the row position so the listener can find its product; a box
        // bound at row 3 gets id 3 and a later toggle reads products.get(3).
        holder.cbUpdate.setId(position);
        // The previous listener is detached before setChecked, so restoring a recycled row's state
        // does not count as a user toggle and start another update.
        holder.cbUpdate.setOnCheckedChangeListener(null);
        // A product already flagged for update is shown checked, disabled and with its progress
        // bar visible, so the row cannot start it a second time.
        if (products.get(position).isUpdate()) {
            holder.cbUpdate.setChecked(true);
            holder.cbUpdate.setEnabled(false);
            holder.progressBar.setVisibility(View.VISIBLE);

        } else {
            holder.cbUpdate.setChecked(false);
            holder.cbUpdate.setEnabled(true);
            holder.progressBar.setVisibility(View.INVISIBLE);
        }
        // Every bound row posts a showcase attempt that runs 500 ms after getView returns; the
        // showDemo flag and the never-show-again check turn all but the first into no-ops.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                displayShowcase(holder.cbUpdate);
            }
        },500);
        holder.cbUpdate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                onCheckedChangedSub(isChecked, buttonView, holder);
            }
        });
        return view;
    }

    /**
     * Checking disables the box, shows progress, flags the product and starts the update chain;
     * unchecking only re-enables the box and clears the flag, with no preference write or service
     * call.
     */
    private void onCheckedChangedSub(boolean isChecked, CompoundButton buttonView, ViewHolder holder) {
        if (isChecked) {
            holder.cbUpdate.setEnabled(false);
            holder.progressBar.setVisibility(View.VISIBLE);
            products.get(buttonView.getId()).setUpdate(true);
            updateAllProductsManagement(products.get(buttonView.getId()),isChecked);
        } else {
            holder.cbUpdate.setEnabled(true);
            holder.progressBar.setVisibility(View.INVISIBLE);
            products.get(buttonView.getId()).setUpdate(false);
        }
    }

    /**
     * For the -102 entry every row, including -102 itself, is flagged and persisted as true; for
     * any other id except -103 only that product's preference is written. The all-selected state
     * is then recomputed, the list refreshed, and serviceCall sends the broadcasts.
     */
    private void updateAllProductsManagement(final DynamicProductInfo getProductId,final boolean isSelected)
    {
         if(getProductId.getProductId().equals("-102"))
        {
            for(int i=0;i<products.size();i++){
                products.get(i).setUpdate(true);
                updatePref(products.get(i).getProductId(), true);
            }
            notifyDataSetChanged();
        }else if(!getProductId.getProductId().equals("-103")){
             updatePref(getProductId.getProductId(), isSelected);
         }
         setAllPrroductSelectedStatemanagement();
         notifyDataSetChanged();
        serviceCall(getProductId);


    }


    /**
     * Acts only when row 0 is the -102 entry: counts flagged rows after it and checks row 0 once
     * the count reaches the size of the database transaction menu list. With 5 menu entries and
     * rows 1 to 5 flagged, checkedCount is 5 and row 0 is checked; with 4 flagged it is unchecked.
     */
    public void setAllPrroductSelectedStatemanagement()
    {
        if(products!=null && !products.isEmpty() && products.get(0).getProductId().equals("-102") )
        {
            int checkedCount=0;
            for(int i=1;i< products.size();i++)
            {
                if(products.get(i).isUpdate())
                {
                    checkedCount++;
                }
            }
            if(checkedCount >=  MyApplication.getDatabaseManagerInstance().getTransMenuInfo().size())
            {
                products.get(0).setUpdate(true);
            }else
            {
                products.get(0).setUpdate(false);
            }


        }
    }



    /**
     * Maps the product id to a queue value and broadcast action; -102 sends all five actions
     * through restrictProducts, while an id that matches no branch, such as -103, sends nothing
     * and queues an empty string.
     */
    private void serviceCall(DynamicProductInfo getProductId)
    {
        String setqueuevalue = "";
        if(getProductId.getProductId().equals("-102"))
        {
            setqueuevalue = "-102";
            restrictProducts();
        }else if(getProductId.getProductId().equals("1"))
        {
            setqueuevalue = "1";
            sendResult("preOperationForService", "com.raltetra.qamvc.TOPUP_ACTION");

        }else if(getProductId.getProductId().equals("2"))
        {
            setqueuevalue = "2";
            sendResult("preOperationForService", "com.raltetra.qamvc.BILLPAY_ACTION");

        }
        else if(getProductId.getProductId().equals("4"))
        {
            setqueuevalue = "4";
            sendResult("preOperationForService", "com.raltetra.qamvc.VOUCHER_ACTION");

        }
        else if(getProductId.getProductId().equals("8"))
        {
            setqueuevalue = "8";
            sendResult("preOperationForService", "com.raltetra.qamvc.WALLET_ACTION");

        }else if(getProductId.getProductId().equals("16"))
        {
            setqueuevalue = "16";
            sendResult("preOperationForService", "com.raltetra.qamvc.IR_ACTION");

        }
        MyApplication.getDatabaseManagerInstance().setSettingQueue(setqueuevalue);
        // A session is requested only when MyService is not running and the activity flag shows no
        // request in flight; generateSessionId sets that flag and the response listener clears it.
        if(!isMyServiceRunning(context) && !activity.isSessionFlag()) {
            generateSessionId();
        }
    }

    /**
     * Sends the same five actions that serviceCall sends one at a time, each tagged with
     * preOperationForService.
     */
    private void restrictProducts() {

        //For topup - product id : 1
        sendResult("preOperationForService", "com.raltetra.qamvc.TOPUP_ACTION");
        //For billpay - product id : 2
        sendResult("preOperationForService", "com.raltetra.qamvc.BILLPAY_ACTION");
        //For voucher - product id : 4
        sendResult("preOperationForService", "com.raltetra.qamvc.VOUCHER_ACTION");
        //For wallet - product id : 8
        sendResult("preOperationForService", "com.raltetra.qamvc.WALLET_ACTION");
        //For IR - product id : 16
        sendResult("preOperationForService", "com.raltetra.qamvc.IR_ACTION");

    }

    /**
     * Delivered only within this app through LocalBroadcastManager; the from extra is left out
     * when message is null.
     */
    public void sendResult(String message,String action) {
        Intent intent = new Intent(action);
        if(message != null)
            intent.putExtra("from",message);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }


    @Override
    public int getCount() {
        return products.size();
    }

    /**
     * Returns the position index itself, not the DynamicProductInfo at that position.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private class ViewHolder {
        public CheckBox cbUpdate;
        public TextView txtProduct,tvDate;
        public ProgressBar progressBar;
    }

    /**
     * Compares the class name of each service that ActivityManager reports with MyService and
     * returns true on the first match.
     */
    public static boolean isMyServiceRunning(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (MyService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Key is SettingsProductId followed by the id for ids 1, 2, 4, 8, 16 and -102, so id 8 gives
     * SettingsProductId8 and -102 gives SettingsProductId-102; any other id keeps the key as an
     * empty string. commit writes synchronously.
     */
    public void updatePref(String id, boolean value) {
        String key = "";
        if (id.equals("1")) {
            key = "SettingsProductId" + 1;
        } else if (id.equals("2")) {
            key = "SettingsProductId" + 2;
        } else if (id.equals("4")) {
            key = "SettingsProductId" + 4;
        } else if (id.equals("8")) {
            key = "SettingsProductId" + 8;
        } else if (id.equals("16")) {
            key = "SettingsProductId" + 16;
        }
       else if (id.equals("-102")) {
            key = "SettingsProductId" + -102;
        }
        keyValuesEditor = keyValues.edit();
        keyValuesEditor.putBoolean(key, value);
        keyValuesEditor.commit();
    }

    /**
     * Uses the same key scheme as updatePref with the prefix SettingsProductDate, storing a date
     * string in the settings_date_list preferences.
     */
    public void updatePrefForDate(String id, String date) {
        String key = "";
        if (id.equals("1")) {
            key = "SettingsProductDate" + 1;
        } else if (id.equals("2")) {
            key = "SettingsProductDate" + 2;
        } else if (id.equals("4")) {
            key = "SettingsProductDate" + 4;
        } else if (id.equals("8")) {
            key = "SettingsProductDate" + 8;
        } else if (id.equals("16")) {
            key = "SettingsProductDate" + 16;
        }
        else if (id.equals("-102")) {
            key = "SettingsProductDate" + -102;
        }
        settingsDateEditor = settingsDate.edit();
        settingsDateEditor.putString(key, date);
        settingsDateEditor.commit();
    }



    /**
     * Marks a request as in flight on the activity, then calls ResellerManager with the current
     * time in milliseconds, the stored encryption key and the terminal number. The listener clears
     * the flag before handling the response. If the call itself throws, the flag is cleared, any
     * progress dialog is dismissed and the error is logged.
     */
    protected void generateSessionId() {
        try {

            ResponseListener responseListener = new ResponseListener() {
                @Override
                public void onResponse(Object response) {
                    activity.setSessionFlag(false);
                    checkSessionIdResponse(response);
                }
            };

            activity.setSessionFlag(true);

            cal.setTime(new Date());
            String productUrl = "https://res.reseller.example/distributormobilerest/distributormobilerest";
            resellerManager.getSessionId(context, productUrl, responseListener,
                    "DstGenerateSessionID", cal.getTimeInMillis(),
                    mAppPreferences.getEncryptionKey(), mAppPreferences.getTerminalNumber());

        } catch (Exception e) {
            activity.setSessionFlag(false);
            MyApplication.dismissProgressDialog();
            Log.e("EXCEPTION", e.toString(), e);
        }
    }


    /**
     * An empty response code shows the no-connection message and code 000 stores the session id
     * and starts MyService. Any other code also dismisses the dialog and shows the server's
     * description. Every outcome except 000, including a response that is not a
     * SessionResponseEntity, rolls back the queue through disableAllPref.
     */
    private void checkSessionIdResponse(final Object response) {
        try {


            SessionResponseEntity sessionResponseEntity = (SessionResponseEntity) response;
            if ("".equals(sessionResponseEntity.getResponseCode())) {
                disableAllPref();
                MyApplication.showMsg(context.getResources().getString(R.string.msg_no_internet_conn), context);
            } else if (sessionResponseEntity.getResponseCode().equals("000")) {
                mAppPreferences.setSessionId(sessionResponseEntity.getSessionId());
                 context.startService(new Intent(context, MyService.class));

            } else {
                disableAllPref();
                MyApplication.dismissProgressDialog();
                MyApplication.showMsg(sessionResponseEntity.getResponseDescription(), context);
            }
        } catch (Exception e) {
            disableAllPref();
            Log.e("EXCEPTION", e.toString(), e);
        }
    }

    /**
     * Drains the setting queue. Each queued id is deleted and its preference set to false, which
     * means every product for -102 and none for -103. The matching rows are unflagged by
     * updateObject, and the list is refreshed once at the end.
     */
    private void disableAllPref()
    {
        try{
            DatabaseManager databaseManagerInstance = MyApplication.getDatabaseManagerInstance();
            List<String> allSettingQueue= databaseManagerInstance.getAllSettingQueue();
            for(int i=0;i<allSettingQueue.size();i++){
                String getProductID=allSettingQueue.get(i);
                databaseManagerInstance.deleteSettingQueue(getProductID);
                if(getProductID.equals("-102"))
                {
                    for(int j=0;j<products.size();j++){
                        updatePref(products.get(j).getProductId(), false);
                    }
                }else if(!getProductID.equals("-103")){
                    updatePref(getProductID, false);
                   }
                updateObject(getProductID);
            }
            notifyDataSetChanged();
        }catch (Exception e)
        {
            Log.e("EXCEPTION", e.toString(), e);
        }

    }

    /**
     * -102 unflags every row, -103 changes nothing, and any other id unflags only rows whose
     * product id equals it.
     */
    private void updateObject(String productID)
    {
        try
        {
            if(productID.equals("-102"))
            {
                for(int j=0;j<products.size();j++){
                    products.get(j).setUpdate(false);
                }
            }else if(!productID.equals("-103")){
                for(int j=0;j<products.size();j++){
                    if(products.get(j).getProductId().equals(productID))
                        products.get(j).setUpdate(false);
                }
            }

        }catch (Exception e)
        {
            Log.e("EXCEPTION", e.toString(), e);
        }

    }
}
