/*
 * Routes a tapped navigation-drawer item to the screen it names by comparing the item's title with
 * string resources from the ButtonPayActivity given to setContext. displayFragment passes the item
 * through every manage method in turn, and each method checks only its own titles. On a match,
 * most branches post a startActivityForResult call delayed by 200 ms with request code 11, then
 * close the drawer at once, so the close begins before the new screen starts. setContext must be
 * called before displayFragment, because every check reads resources through the stored activity.
 * The single shared instance keeps that activity between calls.
 */
package com.raltetra.qa.utils;

import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.raltetra.qa.R;
import com.raltetra.qa.activities.ACHProfilesListActivity;
import com.raltetra.qa.activities.ActivityNewReseller;
import com.raltetra.qa.activities.ButtonPayActivity;
import com.raltetra.qa.activities.CommissionReportActivity;
import com.raltetra.qa.activities.ManageAgentActivity;
import com.raltetra.qa.activities.ManageSalesAgent;
import com.raltetra.qa.activities.MyAccountActivity;
import com.raltetra.qa.activities.MyBalanceInfoActivity;
import com.raltetra.qa.activities.NewSalesAgentActivity;
import com.raltetra.qa.activities.ProfilesListActivity;
import com.raltetra.qa.activities.ReportActivity;
import com.raltetra.qa.activities.ReturnBalance;
import com.raltetra.qa.activities.SettingsActivity;
import com.raltetra.qa.activities.TransactionHistoryActivity;
import com.raltetra.qa.entities.NavDrawerItem;

public class FragmentNavigator {

    /**
     * Created eagerly and shared by all callers, so whichever activity last called setContext is
     * the one every later navigation uses.
     */
    private static final FragmentNavigator INSTANCE = new FragmentNavigator();
    /**
     * Used both to resolve title strings and to launch screens; while it is null, any manage
     * method throws NullPointerException on its first resource lookup.
     */
    private ButtonPayActivity context;

    public void setContext(ButtonPayActivity context) {
        this.context = context;
    }

    public static FragmentNavigator getInstance() {
        return INSTANCE;
    }


    /**
     * Calls every manage method rather than stopping at the first match. If two methods ever
     * compared against equal strings, both screens would be launched, and this call order would
     * set the order in which their delayed launches are posted.
     */
    public void displayFragment(NavDrawerItem dItem) {
        manageMyHome(dItem);
        manageProfileList(dItem);
        manageSalesAssistant(dItem);
        manageResellerMenu(dItem);
        manageBalanceReturn(dItem);
        manageReport(dItem);
        manageSetting(dItem);
        manageMyinfo(dItem);
        manageLogOut(dItem);

    }

    /**
     * Logging out goes through the activity's back handling right away, with no delay and without
     * closing the drawer.
     */
    private void manageLogOut(NavDrawerItem dItem) {
        if (dItem.getTitle().equals(context.getResources().getString(R.string.lbl_logOut))) {
            context.onBackPressed();
        }
    }

    /**
     * new Handler() binds to the calling thread's Looper, so this must run on the main thread or
     * another looper thread. The launch then waits 200 ms on that thread while the drawer close
     * below runs immediately.
     */
    public void manageBalanceReturn(NavDrawerItem dItem) {
        if (dItem.getTitle().equals(context.getResources().getString(R.string.lbl_salesAssistantbalancetransfer))) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    // Every screen here uses request code 11, so the activity's result handling
                    // cannot tell which screen returned from the code alone.
                    context.startActivityForResult(new Intent(context, ReturnBalance.class), 11);
                }
            }, 200);
            context.getLayoutDrawer().closeDrawer(context.getLinearDrawer());
        }
    }

    /**
     * Credit card and ACH are tested with else-if, so at most one of the two profile lists is
     * opened for a given title.
     */
    public void manageProfileList(NavDrawerItem aItem) {
        if (aItem.getTitle().equals(context.getResources().getString(R.string.lbl_creditcard))) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    context.startActivityForResult(new Intent(context, ProfilesListActivity.class), 11);
                }
            }, 200);
            context.getLayoutDrawer().closeDrawer(context.getLinearDrawer());
        } else if (aItem.getTitle().equals(context.getResources().getString(R.string.lbl_pay_via_ach))) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    context.startActivityForResult(new Intent(context, ACHProfilesListActivity.class), 11);
                }
            }, 200);
            context.getLayoutDrawer().closeDrawer(context.getLinearDrawer());
        }
    }

    /**
     * Two separate ifs rather than else-if, so both titles are always compared; both screens would
     * open only if the two resource strings were equal.
     */
    public void manageMyinfo(NavDrawerItem fItem) {
        if (fItem.getTitle().equals(context.getResources().getString(R.string.lbl_my_acc_info))) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    context.startActivityForResult(new Intent(context, MyAccountActivity.class), 11);
                }
            }, 200);
            context.getLayoutDrawer().closeDrawer(context.getLinearDrawer());
        }
        if (fItem.getTitle().equals(context.getResources().getString(R.string.lbl_my_bal_info))) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    context.startActivityForResult(new Intent(context, MyBalanceInfoActivity.class), 11);
                }
            }, 200);
            context.getLayoutDrawer().closeDrawer(context.getLinearDrawer());
        }
    }

    /**
     * Home only writes a debug log; it launches nothing and leaves the drawer open.
     */
    public void manageMyHome(NavDrawerItem fItem) {
        if (fItem.getTitle().equals(context.getResources().getString(R.string.lbl_home))) {
            Log.d("DEBUG", "manageMyHome");
        }
    }

    public void manageSetting(NavDrawerItem mItem) {
        if (mItem.getTitle().equals(context.getResources().getString(R.string.lbl_settings))) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    context.startActivityForResult(new Intent(context, SettingsActivity.class), 11);
                }
            }, 200);
            context.getLayoutDrawer().closeDrawer(context.getLinearDrawer());
        }
    }

    /**
     * Transaction history and refund both open TransactionHistoryActivity. The FROM_ACTIVITY
     * extra, "ProductHistory" or "RefundTransaction", is the only thing that tells the two
     * launches apart.
     */
    public void manageReport(NavDrawerItem hItem) {
        if (hItem.getTitle().equals(context.getResources().getString(R.string.lbl_trans_history))) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    context.startActivityForResult(new Intent(context, TransactionHistoryActivity.class).putExtra("FROM_ACTIVITY", "ProductHistory"), 11);
                }
            }, 200);
            context.getLayoutDrawer().closeDrawer(context.getLinearDrawer());
        } else if (hItem.getTitle().equals(context.getResources().getString(R.string.lbl_commission))) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    context.startActivityForResult(new Intent(context, CommissionReportActivity.class), 11);
                }
            }, 200);
            context.getLayoutDrawer().closeDrawer(context.getLinearDrawer());
        } else if (hItem.getTitle().equals(context.getResources().getString(R.string.lbl_refund_transaction))) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    context.startActivityForResult(new Intent(context, TransactionHistoryActivity.class).putExtra("FROM_ACTIVITY", "RefundTransaction"), 11);
                }
            }, 200);
            context.getLayoutDrawer().closeDrawer(context.getLinearDrawer());
        } else if (hItem.getTitle().equals(context.getResources().getString(R.string.lbl_report_list))) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    context.startActivityForResult(new Intent(context, ReportActivity.class), 11);
                }
            }, 200);
            context.getLayoutDrawer().closeDrawer(context.getLinearDrawer());
        }
    }

    /**
     * Creating a sales assistant passes FROM_ACTIVITY "NewSalesAssistant", while managing sales
     * assistants opens ManageSalesAgent with no extra.
     */
    public void manageSalesAssistant(NavDrawerItem eItem) {
        if (eItem.getTitle().equals(context.getResources().getString(R.string.lbl_new_sales_assist))) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    context.startActivityForResult(new Intent(context, NewSalesAgentActivity.class).putExtra("FROM_ACTIVITY", "NewSalesAssistant"), 11);
                }
            }, 200);
            context.getLayoutDrawer().closeDrawer(context.getLinearDrawer());
        } else if (eItem.getTitle().equals(context.getResources().getString(R.string.lbl_manage_sales_assist))) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    context.startActivityForResult(new Intent(context, ManageSalesAgent.class), 11);
                }
            }, 200);
            context.getLayoutDrawer().closeDrawer(context.getLinearDrawer());
        }
    }

    /**
     * A new reseller opens with FROM_ACTIVITY "NewReseller". Managing resellers opens
     * ManageAgentActivity with no extra, so that screen gets no hint of where it was opened from.
     */
    public void manageResellerMenu(NavDrawerItem cItem) {

        if (cItem.getTitle().equals(context.getResources().getString(R.string.lbl_new_reseller))) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    context.startActivityForResult(new Intent(context, ActivityNewReseller.class).putExtra("FROM_ACTIVITY", "NewReseller"), 11);
                }
            }, 200);
            context.getLayoutDrawer().closeDrawer(context.getLinearDrawer());
        } else if (cItem.getTitle().equals(context.getResources().getString(R.string.lbl_manage_reseller))) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    context.startActivityForResult(new Intent(context, ManageAgentActivity.class), 11);
                }
            }, 200);
            context.getLayoutDrawer().closeDrawer(context.getLinearDrawer());
        }

    }
}
