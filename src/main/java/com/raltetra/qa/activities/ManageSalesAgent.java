/*
 * Lets the user search for sales agents by phone number or email. The search button hides the
 * keyboard and checks that at least one of the two fields is non-blank. If the check fails, the
 * messages go into a sliding error panel. Otherwise the code calls
 * MyApplication.showProgressDialog and hands the trimmed terms to a GetSalesAgentList lookup. The
 * lookup's callback opens SalesAgentListActivity with request code 22. That screen's result code 2
 * is relayed to this screen's caller before this screen finishes.
 */
package com.raltetra.qa.activities;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltetra.qa.R;
import com.raltetra.qa.interfaces.GetSalesAgentListListener;
import com.raltetra.qa.utils.GetSalesAgentList;
import com.raltetra.qa.utils.UtilityManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ManageSalesAgent extends MainActivity {

    EditText etPhoneNuber;
    ImageButton btnSearch;
    String screen;
    Calendar cal = Calendar.getInstance();
    EditText etEmail;
    TextView tvheaderText;
    GetSalesAgentList getSalesAgentList;
    private List<String> errorList = new ArrayList<>();
    private LinearLayout llChilderror, llParenterror;
    private Resources mResources;

    @Override
    protected void onResume() {
        super.onResume();
        // Called on every resume, so the tracker records each return to this screen; the activity
        // string fills both the second and third argument.
        super.userTracker(getString(R.string.ga_salesassistant), getString(R.string.ga_managesalesagent_activity), getString(R.string.ga_managesalesagent_activity), null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.manage_sales_agent);

        mResources = this.getResources();
        UtilityManager.setActionbarForProduct(mResources.getString(R.string.lbl_manage) + getString(R.string.lbl_salesassistant), null, getSupportActionBar(), this);

        // Binds llParenterror before any click or back press can reach it; moving this after the
        // listeners would risk a null panel.
        setErrorScreen();

        btnSearch = (ImageButton) findViewById(R.id.btnSearchAgent);
        etPhoneNuber = (EditText) findViewById(R.id.etSearchAgent);
        etEmail = (EditText) findViewById(R.id.etSearchAgentEmail);

        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View paramView) {

                UtilityManager.hideSoftKeyboard(getBaseContext(), paramView);

                errorList.clear();

                // validateInput always builds a fresh list, and the assignment replaces the
                // cleared one.
                errorList = validateInput();

                if (errorList.isEmpty()) {
                    MyApplication.showProgressDialog(ManageSalesAgent.this);
                    // Whitespace-only input is trimmed to an empty string before it reaches the
                    // lookup.
                    getSalesAgentList = new GetSalesAgentList(ManageSalesAgent.this, etPhoneNuber.getText().toString().trim(), etEmail.getText().toString().trim(), 0);
                    // Depends on getSalesAgentList having just been set on the line above.
                    mSearchSalesList();
                } else {
                    UtilityManager.slideDownAnimation(llParenterror, ManageSalesAgent.this);
                    UtilityManager.errorFieldcreationSeatselect(ManageSalesAgent.this, llChilderror, errorList);
                }
            }
        });
    }


    private void mSearchSalesList() {

        GetSalesAgentListListener getSalesAgentListListener = new GetSalesAgentListListener() {
            @Override
            public void onSalesAgentListener(Object getResellerList, int type) {
                // The list arrives untyped and is cast to a raw ArrayList; a value of another type
                // would throw ClassCastException.
                ArrayList resellerLists = (ArrayList) getResellerList;
                // Email and phone are re-read from the fields at callback time rather than taken
                // from the values used for the search.
                startActivityForResult(new Intent(ManageSalesAgent.this, SalesAgentListActivity.class)
                        .putExtra("email", etEmail.getText().toString().trim())
                        .putExtra("phone", etPhoneNuber.getText().toString().trim())
                        .putExtra("ResellerList", resellerLists), 22);

            }
        };
        getSalesAgentList.SearchSalesAgent(getSalesAgentListListener);
    }

    @Override
    public void onBackPressed() {
        // An open error panel absorbs the back press; the screen finishes only when the panel is
        // not visible.
        if (llParenterror.getVisibility() == View.VISIBLE) {
            UtilityManager.slideUpAnimation(llParenterror, ManageSalesAgent.this);
        } else {
            finish();
        }
    }

    private void setErrorScreen() {
        llParenterror = (LinearLayout) findViewById(R.id.ll_error);
        llChilderror = (LinearLayout) findViewById(R.id.ll_child_error);

        llParenterror.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UtilityManager.slideUpAnimation(llParenterror, ManageSalesAgent.this);

            }
        });
    }

    private List<String> validateInput() {
        List<String> listError = new ArrayList<String>();

        // Passes if either trimmed field has text; for example phone "" with email " x " passes,
        // because email trims to length 1.
        if (etPhoneNuber.getText().toString().trim().length() == 0
                && etEmail.getText().toString().trim().length() == 0) {
            listError.add(mResources.getString(R.string.msg_enter_phone_or_email));

        }
        return listError;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the pairing of result code 2 with request code 22 causes this screen to set result
        // 2 and close.
        if (resultCode == 2) {
            if (requestCode == 22) {
                setResult(2);
                finish();

            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Home reuses the back logic, so a visible error panel is dismissed first; the superclass
        // is still called afterwards.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }


}
