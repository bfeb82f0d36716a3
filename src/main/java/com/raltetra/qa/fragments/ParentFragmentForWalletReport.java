package com.raltetra.qa.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentTransaction;

import com.raltetra.qa.R;

/**
 * Report page built on BaseFragmentForTransactionHistory that hosts a WalletTransactionFragment in
 * its container.
 */
public class ParentFragmentForWalletReport extends BaseFragmentForTransactionHistory {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_wallet_parent_for_report, container, false);

        // Added through getActivity()'s fragment manager. replace drops a child left in the
        // container by an earlier view of this page, so only one stays. Commit is asynchronous,
        // so the child attaches after this view is returned.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        WalletTransactionFragment fragment = new WalletTransactionFragment();
        transaction.replace(R.id.parentContainerForWalletForReport, fragment, fragment.getClass().getName());
        transaction.commit();

        return view;
    }


}
