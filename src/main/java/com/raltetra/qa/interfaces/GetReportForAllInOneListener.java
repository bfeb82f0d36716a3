/*
 * Callback delivering DstGetReportDetailForAllInOne rows together with a date-time string and int
 * type.
 */
package com.raltetra.qa.interfaces;

import com.raltetra.qa.entities.DstGetReportDetailForAllInOne;

import java.util.List;

public interface GetReportForAllInOneListener {

    void onReportListener(List<DstGetReportDetailForAllInOne> data, String dateTime, int type);
}
