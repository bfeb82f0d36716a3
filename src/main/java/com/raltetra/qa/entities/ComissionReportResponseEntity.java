/*
 * Wraps a commission report response: the code and description from the top-level JSON, and a list
 * of CurrentBalanceInfo built by CurrentBalanceInfo.parse from the same string.
 */
package com.raltetra.qa.entities;

import android.util.Log;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ComissionReportResponseEntity extends BaseResponseEntity {


    List<CurrentBalanceInfo> mCurrentBalanceInfo;

    /**
     * The accessors use commission report names but read and write the CurrentBalanceInfo list
     * field.
     */
    public List<CurrentBalanceInfo> getCommissionReportListInfo() {
        return mCurrentBalanceInfo;
    }

    public void setCommissionReportListInfo(List<CurrentBalanceInfo> mCurrentBalanceInfo) {
        this.mCurrentBalanceInfo = mCurrentBalanceInfo;
    }

    public static ComissionReportResponseEntity parse(String jsonCurrentBalanceResp) {

        JSONObject jObject;
        ComissionReportResponseEntity mResponse = null;

        if (jsonCurrentBalanceResp != null && jsonCurrentBalanceResp.length() > 0) {
            try {
                // The entity is created before the JSON is parsed, so invalid JSON returns an
                // entity with nothing set rather than null, unlike the other response parsers
                // here.
                mResponse = new ComissionReportResponseEntity();
                jObject = new JSONObject(jsonCurrentBalanceResp);
                mResponse.setResponseCode(jObject.optString("ResponseCode"));
                mResponse.setResponseDescription(jObject.optString("ResponseDescription"));
                mResponse.setCommissionReportListInfo(CurrentBalanceInfo.parse(jsonCurrentBalanceResp));

            } catch (JSONException e) {
                Log.e("EXCEPTION", e.toString(), e);
            } catch (Exception e) {
                Log.e("EXCEPTION", e.toString(), e);
            }
        } else {
            mResponse = new ComissionReportResponseEntity();
        }
        return mResponse;
    }
}
