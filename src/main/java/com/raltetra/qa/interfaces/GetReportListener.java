/*
 * Callback delivering DstGetReportDetail rows, a date-time string and an int type.
 */
package com.raltetra.qa.interfaces;

import com.raltetra.qa.entities.DstGetReportDetail;

import java.util.List;

public interface GetReportListener {

    void onReportListener(List<DstGetReportDetail> data, String dateTime, int type);

}
