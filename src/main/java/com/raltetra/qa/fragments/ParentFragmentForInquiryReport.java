package com.raltetra.qa.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raltetra.qa.R;

/**
 * Report page built on BaseFragmentForTransactionHistory that hosts an InquiryReportFragment.
 */
public class ParentFragmentForInquiryReport extends BaseFragmentForTransactionHistory {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_inquiry_parent_for_report, container, false);
        InquiryReportFragment fragment = new InquiryReportFragment();
        // replace drops a child left in the container by an earlier view of this page, so only one
        // stays. Commit is asynchronous, so the child is attached only after this view is returned.
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.parentContainerForInquiryForReport, fragment, fragment.getClass().getName()).commit();
        return view;
    }
}
