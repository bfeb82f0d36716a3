/*
 * Checks network state off the main thread and, when neither Wi-Fi nor mobile is connected or
 * connecting, shows a blocking alert on the activity that MyApplication currently holds.
 * ConnectionChangeReceiver starts one thread per broadcast. run queries ConnectivityManager and
 * posts showDialog through handler, so the dialog is built on that handler's thread. Pressing OK
 * clears the stored activity, sets its result to 2 and finishes it.
 */
package com.raltetra.qa.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.util.Log;

import com.raltetra.qa.R;
import com.raltetra.qa.activities.MyApplication;

class CheckConnectionThread extends Thread {
    /**
     * new Handler() binds to the looper of the thread that constructs this object, which is the
     * onReceive caller, not this worker thread.
     */
    Handler handler = new Handler();

    @Override
    public void run() {
        Log.d("DEBUG", "In Thread of Broadcastreceiver..");
        boolean connected = false;
        ConnectivityManager cm = (ConnectivityManager) MyApplication.getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // A null NetworkInfo, which getNetworkInfo returns for an unsupported network type, counts
        // as not connected.
        if ((mobileInfo != null && mobileInfo.isConnectedOrConnecting())
                || (wifiInfo != null && wifiInfo.isConnectedOrConnecting())) {
            connected = true;
        }

        if (connected) {
            Log.d("DEBUG", "connected" + connected);
        } else {
            Log.d("DEBUG", "not connected" + connected);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showDialog();
                }
            });
        }
    }

    private void showDialog() {
        // No dialog appears when no activity is registered, so a disconnect then passes silently.
        if (MyApplication.getACTIVITYCONTEXT() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    MyApplication.getACTIVITYCONTEXT());
            builder.setTitle(MyApplication.getACTIVITYCONTEXT().getResources()
                    .getString(R.string.msg_internet_not_connected_title));
            builder.setMessage(MyApplication.getACTIVITYCONTEXT().getResources()
                    .getString(R.string.msg_internet_not_connected_message));

            builder.setPositiveButton(
                    MyApplication.getACTIVITYCONTEXT().getResources()
                            .getString(R.string.btn_ok),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();// dismiss the alert
                            // Re-read at click time; it is cleared before finish, so a later
                            // showDialog finds null and shows nothing.
                            Activity acti = (Activity) MyApplication.getACTIVITYCONTEXT();
                            if (acti == null) {
                                return;
                            }
                            MyApplication.setACTIVITYCONTEXT(null);
                            acti.setResult(2);
                            acti.finish();
                        }
                    });

            // Back presses and outside taps can't dismiss it; only OK closes it.
            builder.setCancelable(false);

            builder.show();
        }
    }
}
