package com.raltetra.qa.utils;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.app.NotificationCompat;

import com.google.gson.Gson;
import com.raltetra.qa.BuildConfig;
import com.raltetra.qa.R;
import com.raltetra.qa.activities.BillpaySummaryScreen;
import com.raltetra.qa.activities.IRRemitINSummaryScreen;
import com.raltetra.qa.activities.IRRemitIOUTSummaryScreen;
import com.raltetra.qa.activities.IRRemitOutActivity;
import com.raltetra.qa.activities.TopupSummaryScreen;
import com.raltetra.qa.activities.VoucherPINListForSuccessfulTransaction;
import com.raltetra.qa.activities.WalletSummaryScreen;
import com.raltetra.qa.configuration.AppConstants;
import com.raltetra.qa.entities.BillPayProduct;
import com.raltetra.qa.entities.IRProduct;
import com.raltetra.qa.entities.Products;
import com.raltetra.qa.entities.VoucherProducts;
import com.raltetra.qa.entities.WalletProduct;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Shared helpers for the screens: keyboard, error panel, action bar, product JSON, validation,
 * dates and the state of the report calendar.
 */
public class UtilityManager {

    /** Format of the notify date kept in the user info table. */
    private static final String NOTIFY_DATE_FORMAT = "yyyy-MM-dd";
    /** Format of the "last sync" dates shown on the settings screen. */
    private static final String SETTINGS_DATE_FORMAT = "dd MMM yyyy hh:mm a";
    private static final String NOTIFICATION_CHANNEL_ID = "product_updates";
    private static final long ANIMATION_DURATION = 300;

    /** Calendar mode, "start" or "enddate", set by CalendarView. */
    private static String flag;
    /** Whether the calendar may move to the next month, per mode. */
    private static boolean enabled = true;
    private static boolean enabledEnd = true;
    /** Set once the end date has been picked in start-date mode. */
    private static boolean isEndSelected;

    private UtilityManager() {
    }

    /**
     * Orders products by their description, the text the product lists show, with numbers inside
     * it compared by value ("$5" before "$10") and letters ignoring case. Works for every product
     * kind: Products, VoucherProducts, BillPayProduct, IRProduct and WalletProduct.
     */
    public static class CustomComparator implements Comparator<Object> {

        private final AlphanumComparator alphanum = new AlphanumComparator();

        @Override
        public int compare(Object lhs, Object rhs) {
            return alphanum.compare(description(lhs), description(rhs));
        }

        private static String description(Object product) {
            String text = null;
            if (product instanceof Products) {
                text = ((Products) product).getProductDescription();
            } else if (product instanceof VoucherProducts) {
                text = ((VoucherProducts) product).getProductDescription();
            } else if (product instanceof BillPayProduct) {
                text = ((BillPayProduct) product).getProductDescription();
            } else if (product instanceof IRProduct) {
                text = ((IRProduct) product).getProductDescription();
            } else if (product instanceof WalletProduct) {
                text = ((WalletProduct) product).getProductDescription();
            }
            return text == null ? "" : text.toLowerCase(Locale.US);
        }
    }

    // ---------------------------------------------------------------- keyboard

    public static void hideSoftKeyboard(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Hides the keyboard from whichever view of the activity has the focus.
     */
    public static void hideSoftKeyboardWithoutView(Activity activity) {
        if (activity == null) {
            return;
        }
        View focused = activity.getCurrentFocus();
        if (focused == null) {
            focused = activity.getWindow().getDecorView();
        }
        hideSoftKeyboard(activity, focused);
    }

    public static void showSoftKeyboard(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    // ---------------------------------------------------------------- error panel

    /**
     * Shows the error panel at once and slides it in from above.
     */
    public static void slideDownAnimation(View errorPanel, Context context) {
        if (errorPanel == null) {
            return;
        }
        errorPanel.setVisibility(View.VISIBLE);
        Animation slideIn = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0);
        slideIn.setDuration(ANIMATION_DURATION);
        errorPanel.startAnimation(slideIn);
    }

    /**
     * Slides the error panel up out of sight. The panel is GONE as soon as this returns (the
     * running animation is still drawn), so a following back press sees it closed.
     */
    public static void slideUpAnimation(View errorPanel, Context context) {
        if (errorPanel == null) {
            return;
        }
        Animation slideOut = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
        slideOut.setDuration(ANIMATION_DURATION);
        errorPanel.startAnimation(slideOut);
        errorPanel.setVisibility(View.GONE);
    }

    /**
     * Replaces the rows of the error panel with one line per message, in list order.
     */
    public static void errorFieldcreationSeatselect(Context context, LinearLayout errorRows,
                                                    List<String> errorList) {
        errorRows.removeAllViews();
        for (String error : errorList) {
            TextView tvError = new TextView(context);
            tvError.setText(error);
            tvError.setTextColor(context.getResources().getColor(R.color.white));
            tvError.setTextSize(14);
            tvError.setPadding(10, 5, 10, 5);
            errorRows.addView(tvError, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Puts a hint-coloured placeholder line into an empty chip layout, e.g. "Tap here to select
     * service". Views already in the layout stay.
     */
    public static void createEmptyView(ViewGroup chipLayout, String text, Context context) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        params.setMargins(7, 0, 0, 0);

        TextView tvEmptyView = new TextView(context);
        tvEmptyView.setText(text);
        tvEmptyView.setTextSize(16);
        tvEmptyView.setTextColor(context.getResources().getColor(R.color.hint_color));
        tvEmptyView.setGravity(Gravity.LEFT);
        tvEmptyView.setSingleLine(true);
        tvEmptyView.setLayoutParams(params);
        chipLayout.addView(tvEmptyView, params);
    }

    // ---------------------------------------------------------------- action bar and tabs

    /**
     * Shows title (and subTitle when not null) in the action bar with the back arrow. The
     * activities handle android.R.id.home themselves.
     */
    public static void setActionbarForProduct(String title, String subTitle, ActionBar actionBar,
                                              Activity activity) {
        if (activity != null) {
            activity.setTitle(title);
        }
        if (actionBar == null) {
            return;
        }
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(title);
        actionBar.setSubtitle(subTitle);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.actionbar_back_arrow);
    }

    /**
     * The product entry screens: the product's service name over a subtitle such as "Enter
     * transaction details".
     */
    public static void setActionbarForOnlyProduct(ActionBar actionBar, Activity activity,
                                                  String title, String subTitle) {
        setActionbarForProduct(title, subTitle, actionBar, activity);
    }

    /**
     * Colour resource of the indicator under the tab at position. Every tab uses the header
     * colour.
     */
    public static int getColor(int position) {
        return R.color.header_color;
    }

    // ---------------------------------------------------------------- numbers and validation

    /**
     * The amount as text with exactly two decimals, half up, e.g. 12.5 gives "12.50" and 3.14159
     * gives "3.14". Always a dot, whatever the device locale.
     */
    public static String roundTwoDecimals(double value) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return String.valueOf(value);
        }
        return new BigDecimal(Double.toString(value)).setScale(2, RoundingMode.HALF_UP)
                .toPlainString();
    }

    /**
     * True when the whole input matches pattern. A pattern that does not compile cannot reject
     * anything, so it lets the input through.
     */
    public static boolean isInputValid(String input, String pattern) {
        if (input == null) {
            return false;
        }
        try {
            return Pattern.compile(pattern).matcher(input).matches();
        } catch (PatternSyntaxException e) {
            Log.e("EXCEPTION", e.toString(), e);
            return true;
        }
    }

    public static boolean emailValidation(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /** True when the text reads as a number, such as "10" or "2.5"; false for "." or "-". */
    public static boolean isParsableAmount(String text) {
        try {
            Double.parseDouble(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** True when the password holds at least one digit. */
    public static boolean passWordNumberValidation(String password) {
        return password != null && password.matches(".*[0-9].*");
    }

    /** True when the password holds at least one letter. */
    public static boolean passWordAlphabetValidation(String password) {
        return password != null && password.matches(".*[A-Za-z].*");
    }

    // ---------------------------------------------------------------- product JSON

    public static String getJsonForProduct(Products product) {
        return new Gson().toJson(product);
    }

    public static String getJsonForVoucher(VoucherProducts product) {
        return new Gson().toJson(product);
    }

    public static String getJsonForBillpay(BillPayProduct product) {
        return new Gson().toJson(product);
    }

    public static String getJsonForIR(IRProduct product) {
        return new Gson().toJson(product);
    }

    public static String getJsonForWallet(WalletProduct product) {
        return new Gson().toJson(product);
    }

    /** The product back from getJsonForProduct's text; null for null or empty text. */
    public static Products getTopupProducts(String productJson) {
        return new Gson().fromJson(productJson, Products.class);
    }

    public static VoucherProducts getVoucherProducts(String productJson) {
        return new Gson().fromJson(productJson, VoucherProducts.class);
    }

    public static BillPayProduct getBillPayProducts(String productJson) {
        return new Gson().fromJson(productJson, BillPayProduct.class);
    }

    public static IRProduct getIRProducts(String productJson) {
        return new Gson().fromJson(productJson, IRProduct.class);
    }

    public static WalletProduct getWalletProducts(String productJson) {
        return new Gson().fromJson(productJson, WalletProduct.class);
    }

    /**
     * A copy made by serialising and reading back, so nothing is shared with the original. The
     * object must be Serializable; otherwise null.
     */
    public static Object deepClone(Object object) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(object);
            out.close();
            ObjectInputStream in = new ObjectInputStream(
                    new ByteArrayInputStream(bytes.toByteArray()));
            Object copy = in.readObject();
            in.close();
            return copy;
        } catch (Exception e) {
            Log.e("EXCEPTION", e.toString(), e);
            return null;
        }
    }

    // ---------------------------------------------------------------- transaction results

    /** Request code of IRRemitOutActivity, opened here once the pay-out's one-time code is sent. */
    private static final int REQUEST_REMIT_OUT = 555;

    /**
     * Handles what a product screen returns: result code 1 carries a finished transaction, and
     * its extras open the summary screen for the request code (888 top-up, 777 wireless PIN,
     * 999 bill pay, 666 wallet, 444 remittance in, 555 remittance out). 333 is the remittance
     * out detail screen, whose one-time code has been sent: it opens IRRemitOutActivity with the
     * product, the transfer's details and the token, as that screen reads them. Other codes do
     * nothing.
     */
    public static void dialogManagement(int requestCode, int resultCode, Intent data,
                                        Activity activity) {
        if (resultCode != 1 || data == null || data.getExtras() == null) {
            return;
        }
        if (requestCode == 333) {
            Intent remitOut = new Intent(activity, IRRemitOutActivity.class);
            remitOut.putExtra("productJson", getJsonForIR((IRProduct) data.getSerializableExtra("CurrentPro")));
            remitOut.putExtra("Status", new Gson().toJson(data.getSerializableExtra("Status")));
            remitOut.putExtra("TokenNo", data.getStringExtra("TokenNo"));
            activity.startActivityForResult(remitOut, REQUEST_REMIT_OUT);
            return;
        }
        Class<?> summaryScreen;
        switch (requestCode) {
            case 888:
                summaryScreen = TopupSummaryScreen.class;
                break;
            case 777:
                summaryScreen = VoucherPINListForSuccessfulTransaction.class;
                break;
            case 999:
                summaryScreen = BillpaySummaryScreen.class;
                break;
            case 666:
                summaryScreen = WalletSummaryScreen.class;
                break;
            case 444:
                summaryScreen = IRRemitINSummaryScreen.class;
                break;
            case REQUEST_REMIT_OUT:
                summaryScreen = IRRemitIOUTSummaryScreen.class;
                break;
            default:
                return;
        }
        activity.startActivity(new Intent(activity, summaryScreen).putExtras(data.getExtras()));
    }

    // ---------------------------------------------------------------- app and device

    /** Version name, e.g. "3.1.0". */
    public static String getAppCurrentVersion(Context context) {
        PackageInfo info = getPackageInfo(context);
        if (info != null && info.versionName != null) {
            return info.versionName;
        }
        return BuildConfig.VERSION_NAME;
    }

    /** Version code as text, e.g. "18". */
    public static String getAppCurrentVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        if (info != null && info.versionCode > 0) {
            return String.valueOf(info.versionCode);
        }
        return String.valueOf(BuildConfig.VERSION_CODE);
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            Log.e("EXCEPTION", e.toString(), e);
            return null;
        }
    }

    /**
     * The device description sent with an update request, as JSON text.
     */
    public static String mRetrieveDeviceInfo(Context context) {
        JSONObject info = new JSONObject();
        try {
            info.put("Manufacturer", Build.MANUFACTURER);
            info.put("Model", Build.MODEL);
            info.put("OSVersion", Build.VERSION.RELEASE);
            info.put("SDK", Build.VERSION.SDK_INT);
            info.put("AppVersion", getAppCurrentVersion(context));
        } catch (JSONException e) {
            Log.e("EXCEPTION", e.toString(), e);
        }
        return info.toString();
    }

    /**
     * Posts a notification under notificationID, replacing an earlier one with the same id.
     */
    public static void setNotification(Context context, String title, String contentTitle,
                                       String longText, int notificationID) {
        NotificationManager manager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL_ID,
                    title, NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context,
                NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.drawable.actionbar_icon)
                .setTicker(title)
                .setContentTitle(contentTitle)
                .setContentText(longText)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(longText))
                .setAutoCancel(true);
        manager.notify(notificationID, builder.build());
    }

    // ---------------------------------------------------------------- dates

    /** Today as the notify date kept in the user info table, e.g. "2024-05-31". */
    public static String getNotifyDate() {
        return new SimpleDateFormat(NOTIFY_DATE_FORMAT, Locale.US).format(new Date());
    }

    /**
     * Whole days from secondDate to firstDate, both notify dates. 0 when either is missing or
     * unreadable (no date stored yet).
     */
    public static long getDifferencebtnDate(String firstDate, String secondDate) {
        if (firstDate == null || secondDate == null) {
            return 0;
        }
        SimpleDateFormat format = new SimpleDateFormat(NOTIFY_DATE_FORMAT, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            long diff = format.parse(firstDate).getTime() - format.parse(secondDate).getTime();
            return TimeUnit.MILLISECONDS.toDays(diff);
        } catch (ParseException e) {
            Log.e("EXCEPTION", e.toString(), e);
            return 0;
        }
    }

    /** A last-sync date for the settings screen, e.g. "31 May 2024 04:05 PM". */
    public static String getDateForSettings(long timeInMillis) {
        return new SimpleDateFormat(SETTINGS_DATE_FORMAT, Locale.US).format(new Date(timeInMillis));
    }

    // ---------------------------------------------------------------- report date range

    /** Start of the selected report range, "yyyy-MM-dd"; the same field as AppConstants'. */
    public static String getSelectedStartDate() {
        return AppConstants.SelectedStartDate;
    }

    public static void setSelectedStartDate(String selectedStartDate) {
        AppConstants.SelectedStartDate = selectedStartDate;
    }

    /** End of the selected report range, "yyyy-MM-dd"; the same field as AppConstants'. */
    public static String getSelectedEndDate() {
        return AppConstants.SelectedEndDate;
    }

    public static void setSelectedEndDate(String selectedEndDate) {
        AppConstants.SelectedEndDate = selectedEndDate;
    }

    public static String getFlag() {
        return flag;
    }

    public static void setFlag(String flag) {
        UtilityManager.flag = flag;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean enabled) {
        UtilityManager.enabled = enabled;
    }

    public static boolean isEnabledEnd() {
        return enabledEnd;
    }

    public static void setEnabledEnd(boolean enabledEnd) {
        UtilityManager.enabledEnd = enabledEnd;
    }

    public static void setIsEndSelected(boolean isEndSelected) {
        UtilityManager.isEndSelected = isEndSelected;
    }
}
