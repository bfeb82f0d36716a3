/*
 * Callback delivering RefundTransaction entries, a date-time string and an int type.
 */
package com.raltetra.qa.interfaces;

import com.raltetra.qa.entities.RefundTransaction;

import java.util.List;

public interface GetRefundReportListener {

    void onReportRefundListener(List<RefundTransaction> data, String dateTime, int type);

}
