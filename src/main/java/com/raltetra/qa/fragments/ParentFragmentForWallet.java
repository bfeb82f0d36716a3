package com.raltetra.qa.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentTransaction;

import com.raltetra.qa.R;

/**
 * Tab page that only supplies a container and places a WalletFragment into it.
 */
public class ParentFragmentForWallet extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_wallet_parent, container, false);

        // Added through this fragment's child fragment manager, once. Commit is asynchronous, so the child
        // attaches after this view is returned.
        if (getChildFragmentManager().findFragmentByTag(WalletFragment.class.getName()) == null) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            WalletFragment fragment = new WalletFragment();
            transaction.add(R.id.parentContainerForWallet, fragment, fragment.getClass().getName());
            transaction.commit();
        }

        return view;
    }

}
