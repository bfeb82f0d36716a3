package com.raltetra.qa.activities;

import com.raltetra.qa.R;

/**
 * The distributor's ACH bank account profiles for web payment, opened from the drawer's "pay via
 * ACH" item by FragmentNavigator. Listing, creating, deleting and paying run as in
 * ProfilesListActivity, with the gateway's ACH service type.
 */
public class ACHProfilesListActivity extends ProfilesListActivity {

    private static final String SERVICE_TYPE_ACH = "ACH";

    @Override
    protected String getServiceType() {
        return SERVICE_TYPE_ACH;
    }

    @Override
    protected String getScreenTitle() {
        return getString(R.string.lbl_pay_via_ach);
    }
}
