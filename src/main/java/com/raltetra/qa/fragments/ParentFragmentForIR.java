/*
 * Shows IRFragment inside this page's layout through the page's own child fragment manager, adding
 * it only when the container holds no fragment.
 */
package com.raltetra.qa.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentTransaction;

import com.raltetra.qa.R;

public class ParentFragmentForIR extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_ir_parent, container, false);

        // Added through this fragment's child fragment manager. Commit is asynchronous, so the child
        // attaches after this view is returned.
        if (getChildFragmentManager().findFragmentById(R.id.parentContainerForIR) == null) {
            // The check is by container id, so any fragment already in parentContainerForIR, even
            // one of another class, stops this add; a restored IRFragment is found the same way.
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            IRFragment fragment = new IRFragment();
            transaction.add(R.id.parentContainerForIR, fragment, fragment.getClass().getName());
            transaction.commit();
        }

        return view;
    }

}
