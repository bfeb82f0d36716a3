package com.raltetra.qa.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentTransaction;

import com.raltetra.qa.R;

/**
 * Tab page that MainFragment shows when the top-up table passes its country check. It hosts a
 * USWirelessRechargeFragment.
 */
public class ParentFragmentForUSWirelessRecharge extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_uswireless_recharge_parent, container, false);

        // Added through the activity's fragment manager. replace drops a child left in the container by
        // an earlier view of this page, so only one stays. Commit is asynchronous, so the child
        // attaches after this view is returned.
        FragmentTransaction transaction = getmActivity().getSupportFragmentManager().beginTransaction();
        USWirelessRechargeFragment fragment = new USWirelessRechargeFragment();
        transaction.replace(R.id.parentContainerForUSWireless, fragment, fragment.getClass().getName());
        transaction.commit();

        return view;
    }

}
