package com.raltetra.qa.adapters;

import android.content.Context;

import com.raltetra.qa.entities.DstGetReportDetailForAllInOne;
import com.raltetra.qa.interfaces.OnReorderListItemClickListener;

import java.util.List;

/**
 * Report rows for all-in-one US wireless recharges. They are the pinless rows: product, recharged
 * phone number, amount, time and the reorder button.
 */
public class UsWirelessRecAllInOneAdapter extends PinlessAllInOneAdapter {

    public UsWirelessRecAllInOneAdapter(Context context, List<DstGetReportDetailForAllInOne> transactions, OnReorderListItemClickListener onReorderButtonSelected) {
        super(context, transactions, onReorderButtonSelected);
    }
}
