/*
 * Startup screen that checks two runtime permissions, external storage write and phone state, then
 * probes the server and opens LoginActivity when the response code is "HTTP200". If a permission
 * is missing, onCreate only starts the request, and the flow resumes in
 * onRequestPermissionsResult. A failed probe shows an error dialog that closes the screen. Denied
 * permissions lead either to a rationale dialog that can ask again or to a prompt that opens the
 * app settings.
 */
package com.raltetra.qa.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.raltetra.qa.R;
import com.raltetra.qa.entities.BaseResponseEntity;
import com.raltetra.qa.interfaces.ResponseListener;
import com.raltetra.qa.managers.reseller.ResellerManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SplashActivity extends MainActivity {

    /**
     * Singleton fetched once when the activity is constructed.
     */
    private ResellerManager resellerManager = ResellerManager.getInstance();
    /**
     * Request code that onRequestPermissionsResult matches to recognise this permission request.
     */
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen);
        getSupportActionBar().hide();
        // Counts as connected if the mobile or the wifi network is connected or connecting;
        // getNetworkInfo can return null for a type the device lacks, hence the null checks.
        ConnectivityManager connectivityManager = (ConnectivityManager) MyApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        boolean mIsConnected = ((mobileInfo != null) && mobileInfo.isConnectedOrConnecting())
                || ((wifiInfo != null) && wifiInfo.isConnectedOrConnecting());
        // Permissions come first. When a request was started, nothing more happens here and the
        // permission callback starts the probe, without checking connectivity again. With no
        // connection, only the progress dialog is dismissed and the splash stays up.
        if (checkAndRequestPermissions()) {
            if (mIsConnected)
                checkNetworkReachability();
            else
                MyApplication.dismissProgressDialog();
        }
    }

    /**
     * Collects only the permissions not yet granted; for example, with storage granted and phone
     * state denied, one permission is requested. Returns true only when both are already granted.
     */
    private boolean checkAndRequestPermissions() {
        int writePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int phonePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (writePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (phonePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the screen through MainActivity's userTracker on every resume, not only on first
        // launch.
        super.userTracker(getString(R.string.ga_splashscreen), getString(R.string.ga_splash_activity), getString(R.string.ga_splash_activity), null);
    }

    private void checkNetworkReachability() {
        try {
            ResponseListener responseListener = new ResponseListener() {
                private BaseResponseEntity baseResponseEntity;

                @Override
                public void onResponse(Object response) {
                    // The progress dialog shown before the probe is closed first. Any response
                    // code other than "HTTP200" leads to the error dialog.
                    MyApplication.dismissProgressDialog();
                    baseResponseEntity = (BaseResponseEntity) response;
                    if (baseResponseEntity.getResponseCode().equals("HTTP200")) {
                        startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                        finish();
                    } else
                        showAlertDialog();
                }
            };
            MyApplication.showProgressDialog(SplashActivity.this);
            resellerManager.checkTestConnection(SplashActivity.this, "https://server.example", responseListener);
        } catch (Exception exception) {
            // An exception while starting the probe is only logged, which leaves the splash on
            // screen.
            Log.e("EXCEPTION", exception.toString(), exception);
        }
    }

    private void showAlertDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(SplashActivity.this);
        alertDialogBuilder.setMessage(getResources().getString(R.string.msg_error_not_connect_to_server));
        alertDialogBuilder.setPositiveButton(getResources().getString(R.string.btn_ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Closing the dialog also finishes the splash, so a failed probe ends this
                        // screen.
                        dialog.dismiss();
                        finish();
                    }
                });
        alertDialogBuilder.create().show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        Log.d("Runtime", "Permission callback called-------");
        switch (requestCode) {
            case REQUEST_ID_MULTIPLE_PERMISSIONS: {
                // Both entries default to GRANTED so that a permission absent from the result
                // arrays, because it was already granted and not requested, counts as granted. For
                // example, if only phone state was requested and granted, the probe starts. The
                // real results then overwrite the defaults. An empty grantResults means the
                // request was interrupted, and nothing happens.
                Map<String, Integer> perms = new HashMap<>();
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.READ_PHONE_STATE, PackageManager.PERMISSION_GRANTED);
                if (grantResults.length > 0) {
                    for (int i = 0; i < permissions.length; i++)
                        perms.put(permissions[i], grantResults[i]);
                    if (perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                            && perms.get(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                        checkNetworkReachability();
                    } else {
                        // shouldShowRequestPermissionRationale is true when the user denied
                        // without choosing not to be asked again. Then OK requests again and
                        // Cancel finishes. Otherwise, the settings prompt is shown.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE)) {
                            showDialogOK("Permissions are required for this app",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            switch (which) {
                                                case DialogInterface.BUTTON_POSITIVE:
                                                    checkAndRequestPermissions();
                                                    break;
                                                case DialogInterface.BUTTON_NEGATIVE:
                                                    finish();
                                                    break;
                                            }
                                        }
                                    });
                        } else {
                            explain("You need to give some mandatory permissions to continue. Do you want to go to app settings?");
                        }
                    }
                }
            }
        }
    }

    /**
     * One listener serves both buttons; it tells them apart by the which argument.
     */
    private void showDialogOK(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", okListener)
                .create()
                .show();
    }

    /**
     * Yes opens this app's details page in system settings and leaves the splash open behind it;
     * Cancel finishes the splash.
     */
    private void explain(String msg) {
        androidx.appcompat.app.AlertDialog.Builder dialog = new androidx.appcompat.app.AlertDialog.Builder(this);
        dialog.setMessage(msg)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                        startActivity(new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.parse("package:com.raltetra.qa")));
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
        dialog.show();
    }
}
