/*
 * Lets the user search for resellers by phone, email or shop name. The search button hides the
 * keyboard and checks that at least one field is filled in. If the check fails, the messages go
 * into a sliding error panel. If it passes, the code calls MyApplication.showProgressDialog and
 * runs a GetSearchedResellerList lookup. The lookup's callback starts SearchResellerListActivity
 * with request code 22, passing the returned list and the three trimmed search terms. A result
 * code of 2 from that screen is passed on to this screen's caller, and this screen then closes.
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

import com.raltetra.qa.R;
import com.raltetra.qa.interfaces.GetResellerListListener;
import com.raltetra.qa.utils.GetSearchedResellerList;
import com.raltetra.qa.utils.MD5Generator;
import com.raltetra.qa.utils.UtilityManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ManageAgentActivity extends MainActivity {

    EditText etSearchAgentPhone;
    ImageButton btnSearch;
    GetSearchedResellerList getSearchedResellerList;
    String screen;
    MD5Generator md5Generator = new MD5Generator();
    Calendar cal = Calendar.getInstance();
    EditText etShopName, etSearchAgentEmail;
    private List<String> errorList = new ArrayList<>();
    private LinearLayout llChilderror, llParenterror;
    private Resources mResources;

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the tracker hears of each return to this screen, not just the
        // first open; the same activity string is passed as both the second and third argument.
        super.userTracker(getString(R.string.ga_reseller), getString(R.string.ga_managereseller_activity), getString(R.string.ga_managereseller_activity), null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.manage_agent);

        mResources = this.getResources();
        UtilityManager.setActionbarForProduct(mResources.getString(R.string.lbl_manage) + getString(R.string.lbl_reseller_name), null, getSupportActionBar(), this);

        // Must run before the click listener and onBackPressed can fire, since both read
        // llParenterror and would find null without it.
        setErrorScreen();

        btnSearch = (ImageButton) findViewById(R.id.btnSearchAgent);
        etSearchAgentPhone = (EditText) findViewById(R.id.etSearchAgent);
        etShopName = (EditText) findViewById(R.id.etShopName);
        etSearchAgentEmail = (EditText) findViewById(R.id.etSearchAgentEmail);


        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View paramView) {
                UtilityManager.hideSoftKeyboard(getBaseContext(), paramView);
                errorList.clear();

                // Replaces the list with a new one on each click; an empty result means at least
                // one search field has non-blank text.
                errorList = validateInput();
                if (errorList.isEmpty()) {
                    MyApplication.showProgressDialog(ManageAgentActivity.this);
                    // Each term is trimmed, so a field holding only spaces is sent as an empty
                    // string.
                    getSearchedResellerList = new GetSearchedResellerList(ManageAgentActivity.this, etSearchAgentPhone.getText().toString().trim(), etSearchAgentEmail.getText().toString().trim(), etShopName.getText().toString().trim(), 0);
                    // Reads the getSearchedResellerList field just assigned above, so these two
                    // steps must stay in this order.
                    mSearchResellerList();

                } else {

                    UtilityManager.slideDownAnimation(llParenterror, ManageAgentActivity.this);
                    // Shows the panel first, then fills its child layout with the current
                    // messages.
                    UtilityManager.errorFieldcreationSeatselect(ManageAgentActivity.this, llChilderror, errorList);
                }
            }
        });


    }


    private List<String> validateInput() {
        List<String> listError = new ArrayList<String>();

        // The error fires only when all three trimmed fields are empty; for example phone "  ",
        // shop "" and email "a@b" passes, because the trimmed email has length 3.
        if (etSearchAgentPhone.getText().toString().trim().length() == 0
                && etShopName.getText().toString().trim().length() == 0
                && etSearchAgentEmail.getText().toString().trim().length() == 0) {

            listError.add(mResources.getString(R.string.msg_enter_phone_or_shop));

        }
        return listError;
    }


    private void mSearchResellerList() {

        GetResellerListListener getResellerListListener = new GetResellerListListener() {
            @Override
            public void onResellerListener(Object getResellerList, int type) {
                // The callback delivers a plain Object that is cast to a raw ArrayList; any other
                // type throws ClassCastException here.
                ArrayList resellerLists = (ArrayList) getResellerList;
                // The fields are read again when the callback runs, so text edited while the
                // lookup is in progress is what goes into the extras.
                startActivityForResult(new Intent(ManageAgentActivity.this, SearchResellerListActivity.class)
                        .putExtra("email", etSearchAgentEmail.getText().toString().trim())
                        .putExtra("phone", etSearchAgentPhone.getText().toString().trim())
                        .putExtra("ShopName", etShopName.getText().toString().trim())
                        .putExtra("ResellerList", resellerLists), 22);

            }
        };
        getSearchedResellerList.SearchReseller(getResellerListListener);
    }

    @Override
    public void onBackPressed() {
        // A visible error panel takes the first back press, which slides it away; only a later
        // press closes the screen.
        if (llParenterror.getVisibility() == View.VISIBLE) {
            UtilityManager.slideUpAnimation(llParenterror, ManageAgentActivity.this);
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
                UtilityManager.slideUpAnimation(llParenterror, ManageAgentActivity.this);

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 2 on request 22 closes this screen and hands result 2 up to the caller;
        // any other result leaves the user here.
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

        // Routing home through onBackPressed lets it dismiss a visible error panel first; the
        // superclass still gets the item afterwards.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
