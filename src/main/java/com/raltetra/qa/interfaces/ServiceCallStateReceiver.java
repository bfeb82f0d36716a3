/*
 * Handles the SERVICE_CALL broadcast by marking product data as not loaded and recording the sync
 * date sent with it. onReceive reads a product id and a date from the intent. "-103" updates the
 * SettingsMyProfile entries directly, and any other id goes through refreshDataForProducts. That
 * path writes a boolean flag into the name_icons_list preferences and the date into
 * settings_date_list, under keys built per product id. The notification helpers use the context
 * field, which is set only in onReceive, so they need onReceive to have run on the same instance
 * first.
 */
package com.raltetra.qa.interfaces;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.raltetra.qa.R;
import com.raltetra.qa.activities.LoginActivity;
import com.raltetra.qa.activities.MyApplication;
import com.raltetra.qa.entities.TransactionMenuInfo;

import java.util.List;

public class ServiceCallStateReceiver extends BroadcastReceiver
{

    /**
     * Captured on each onReceive call; the notification methods depend on it.
     */
    private Context context;
    SharedPreferences keyValues; /*SharedPreferences Object*/
    SharedPreferences.Editor keyValuesEditor; /*Editor for writing the key-values in Shared Preferences*/
    SharedPreferences settingsDate; /*SharedPreferences Object for get and set Dates of different products*/
    SharedPreferences.Editor settingsDateEditor; /*Editor for writing the key-values in Shared Preferences*/

    @Override
    public void onReceive(Context context, Intent intent)
    {
        this.context = context;
        keyValues = context.getSharedPreferences("name_icons_list", Context.MODE_PRIVATE);
        settingsDate = context.getSharedPreferences("settings_date_list", Context.MODE_PRIVATE);
        // The null check keeps a broadcast without an action from reaching the string comparison.
        if( intent.getAction() != null && "com.raltetra.qamvc.SERVICE_CALL".equals(intent.getAction()) )
        {
            // The broadcast must carry this extra: equals is called on productId directly.
            String productId = intent.getStringExtra("productIdForServiceCallResponse");
            String date = intent.getStringExtra("lastSyncDateForServiceCallResponse");
            if( productId.equals("-103") )
            {
                keyValuesEditor = keyValues.edit();
                keyValuesEditor.putBoolean( "SettingsMyProfile", false );
                // commit writes synchronously, so the flag is stored before onReceive returns.
                keyValuesEditor.commit();

                settingsDateEditor = settingsDate.edit();
                settingsDateEditor.putString( "SettingsMyProfile", date );
                settingsDateEditor.commit();

            }
            else
            {
                refreshDataForProducts(productId, date);
            }
        }
    }

    private void refreshDataForProducts(String productId, String date)
    {
        // For "-102", every module in the transaction menu is marked not loaded and stamped with
        // the date; execution then falls through so "-102" itself is marked as well.
        if( productId.equals( "-102" ) )
        {
            List<TransactionMenuInfo> tmArrayList = MyApplication.getDatabaseManagerInstance().getTransMenuInfoArray();
            for(int i = 0 ; i < tmArrayList.size() ; i++)
            {


                updatePref(tmArrayList.get(i).getModuleID(), false); // false means product is not loaded
                updatePrefForDate(tmArrayList.get(i).getModuleID(),date);
            }


        }
        // Any other id updates just its own pair, e.g. "8" sets SettingsProductId8 to false and
        // SettingsProductDate8 to date.
        updatePref(productId, false); // false means product is not loaded
        updatePrefForDate(productId,date);
    }

    public void updatePref(String productId, boolean value)
    {
        // Only ids 1, 2, 4, 8, 16 and -102 get a named key; any other id, including unlisted menu
        // module ids, maps to an empty key shared by all of them.
        String key = productId.equals("1") ? "SettingsProductId1" : productId.equals("8") ? "SettingsProductId8" : productId.equals("16") ? "SettingsProductId16" : productId.equals("2") ? "SettingsProductId2" : productId.equals("4") ? "SettingsProductId4" : productId.equals("-102") ? "SettingsProductId-102" : "";
        keyValuesEditor = keyValues.edit();
        keyValuesEditor.putBoolean(key, value);
        keyValuesEditor.commit();
    }

    public void updatePrefForDate(String productId, String date)
    {
        // Same id set as updatePref, mapped to date keys; unlisted ids share the empty key in
        // settings_date_list.
        String key1 = productId.equals("1") ? "SettingsProductDate1" : productId.equals("4") ? "SettingsProductDate4" : productId.equals("8") ? "SettingsProductDate8" : productId.equals("2") ? "SettingsProductDate2" : productId.equals("16") ? "SettingsProductDate16" : productId.equals("-102") ? "SettingsProductDate-102" : "";
        settingsDateEditor = settingsDate.edit();
        settingsDateEditor.putString( key1, date);
        settingsDateEditor.commit();

    }

    public void notification()
    {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("title", "Mobifin");
        intent.putExtra("text", "Session Calling!!!");
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and replaces its
        // extras on each call.
        PendingIntent p = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context)
                        .setSmallIcon(R.drawable.actionbar_icon)
                        .setTicker("Ticker Message")
                        .setContentTitle("Mobifin")
                        .setContentText("Session Calling!!!\nAgain Calling\nLozzz")
                        .addAction(R.drawable.actionbar_icon, "Action Button", p)
                        .setContentIntent(p).setAutoCancel(true);


        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Both notification methods post with id 0, so each replaces whatever the other last
        // showed.
        notificationManager.notify(0, mBuilder.build());


    }

    public void customNotification()
    {
        // The inflated customnotification layout becomes the entire notification body via
        // setContent.
        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.customnotification);

        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("title", "Mobifin");
        intent.putExtra("text", "TExt");
        PendingIntent p = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder nbuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.actionbar_icon)
                .setTicker("Session Response!!!").setAutoCancel(true)
                .setContentIntent(p)
                .setContent(contentView);
        NotificationManager mNotificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(0, nbuilder.build());
    }
}
