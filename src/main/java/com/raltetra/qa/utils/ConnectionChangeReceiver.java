/*
 * Starts a new CheckConnectionThread on every broadcast it receives, ignoring the intent's
 * contents, so the network check runs off onReceive.
 */
package com.raltetra.qa.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class ConnectionChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        Log.d("DEBUG", "In Onreceive Method of Broadcastreceiver..");
        CheckConnectionThread thread = new CheckConnectionThread();
        thread.start();

    }


}
