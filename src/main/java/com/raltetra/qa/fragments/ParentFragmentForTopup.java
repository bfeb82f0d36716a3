package com.raltetra.qa.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentTransaction;

import com.raltetra.qa.R;

/**
 * Tab page that only supplies a container and places a TopupFragment into it.
 */
public class ParentFragmentForTopup extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_topup_parent, container, false);

        // Added through the activity's fragment manager. replace drops a child left in the container by
        // an earlier view of this page, so only one stays. Commit is asynchronous, so the child
        // attaches after this view is returned.
        FragmentTransaction transaction = getmActivity().getSupportFragmentManager().beginTransaction();
        TopupFragment fragment = new TopupFragment();
        transaction.replace(R.id.parentContainerForTopup, fragment, fragment.getClass().getName());
        transaction.commit();

        return view;
    }

}
