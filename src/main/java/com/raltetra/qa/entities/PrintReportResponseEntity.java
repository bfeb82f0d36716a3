/*
 * Turns a print-report JSON reply into a PrintReportResponseEntity: parse reads the response code
 * and description from the top-level object, then hands the whole raw string to
 * DstGetReportDetail.parse for the report details.
 */
package com.raltetra.qa.entities;

import android.util.Log;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PrintReportResponseEntity extends BaseResponseEntity{

	List<DstGetReportDetail> dstGetReportDetails;
	
	
	public List<DstGetReportDetail> getDstGetReportDetails() {
		return dstGetReportDetails;
	}

	public void setDstGetReportDetails(
			List<DstGetReportDetail> dstGetReportDetails) {
		this.dstGetReportDetails = dstGetReportDetails;
	}

	/**
	 * static method use to parse JSON object
	 */
	public static PrintReportResponseEntity parse(String jsonString){
		PrintReportResponseEntity entity = null;
		if (jsonString != null && jsonString.length() > 0) {
			try {
				// The entity is built before the JSON is read, so a failure is only logged and the
				// caller still gets an object holding whatever was set before the error.
				entity = new PrintReportResponseEntity();
				JSONObject jObj = new JSONObject(jsonString);

				entity.setResponseCode(jObj.optString("ResponseCode"));
				entity.setResponseDescription(jObj.optString("ResponseDescription"));
				entity.setDstGetReportDetails(DstGetReportDetail.parse(jsonString));
	         } catch (JSONException je) {
	        	 Log.e("EXCEPTION", je.toString(), je);
	         } catch (Exception e) {
	        	 Log.e("EXCEPTION", e.toString(), e);
	         }
		} else {
			entity = new PrintReportResponseEntity();
		}
     return entity ;
	}
}
