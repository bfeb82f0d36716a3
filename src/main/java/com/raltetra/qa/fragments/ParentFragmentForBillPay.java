/*
 * Shows BillPayFragment inside this page's layout, added through the page's own child fragment
 * manager so that the child belongs to this page.
 */
package com.raltetra.qa.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentTransaction;

import com.raltetra.qa.R;

public class ParentFragmentForBillPay extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework adds the returned view itself.
        View view = inflater.inflate(R.layout.fragment_billpay_parent, container, false);

        // Added through this fragment's child fragment manager. Commit is asynchronous, so the child
        // attaches after this view is returned.
        if (getChildFragmentManager().findFragmentByTag(BillPayFragment.class.getName()) == null) {
            // The tag looked up is the same class-name tag passed to add, so a child the manager
            // restores after recreation is found and no second copy is added.
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            BillPayFragment fragment = new BillPayFragment();
            transaction.add(R.id.parentContainerForBillpay, fragment, fragment.getClass().getName());
            transaction.commit();
        }

        return view;
    }

}
