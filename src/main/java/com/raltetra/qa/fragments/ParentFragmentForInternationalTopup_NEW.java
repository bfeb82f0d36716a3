package com.raltetra.qa.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentTransaction;

import com.raltetra.qa.R;

/**
 * Tab page used by MainFragment for international top-up. It hosts an
 * InternationalTopupFragment_NEW.
 */
public class ParentFragmentForInternationalTopup_NEW extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_international_topup_parent_new, container, false);
        // Added through the activity's fragment manager. replace drops a child left in the container by
        // an earlier view of this page, so only one stays. Commit is asynchronous, so the child
        // attaches after this view is returned.
        FragmentTransaction transaction = getmActivity().getSupportFragmentManager().beginTransaction();
        InternationalTopupFragment_NEW itfnew = new InternationalTopupFragment_NEW();
        transaction.replace(R.id.parentContainerForInternationalTopupNEW, itfnew, itfnew.getClass().getName());
        transaction.commit();
        return view;
    }
}
