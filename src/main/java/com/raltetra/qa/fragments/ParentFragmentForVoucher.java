package com.raltetra.qa.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentTransaction;

import com.raltetra.qa.R;

/**
 * Tab page that only supplies a container and places a VoucherFragment into it.
 */
public class ParentFragmentForVoucher extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_voucher_parent, container, false);

        // Added through the activity's fragment manager. replace drops a child left in the container by
        // an earlier view of this page, so only one stays. Commit is asynchronous, so the child
        // attaches after this view is returned.
        FragmentTransaction transaction = getmActivity().getSupportFragmentManager().beginTransaction();
        VoucherFragment fragment = new VoucherFragment();
        transaction.replace(R.id.parentContainerForVoucher, fragment, fragment.getClass().getName());
        transaction.commit();

        return view;
    }

}
