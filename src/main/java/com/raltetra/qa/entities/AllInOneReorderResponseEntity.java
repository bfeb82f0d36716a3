/*
 * Turns a JSON reply into a reorder response. parse reads the common ResponseCode and
 * ResponseDescription into the base fields, then passes the same raw string to
 * DstGetReportDetailForAllInOne.parse, which fills the detail list.
 */
package com.raltetra.qa.entities;

import android.util.Log;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AllInOneReorderResponseEntity extends BaseResponseEntity {

	List<DstGetReportDetailForAllInOne> dstGetReportDetails;

	public List<DstGetReportDetailForAllInOne> getDstGetReportDetails() {
		return dstGetReportDetails;
	}

	public void setDstGetReportDetails(List<DstGetReportDetailForAllInOne> dstGetReportDetails) {
		this.dstGetReportDetails = dstGetReportDetails;
	}

	public static AllInOneReorderResponseEntity parse(String json) {
		AllInOneReorderResponseEntity allInOneReorderResponseEntity = null;
		// Null or empty input skips parsing and returns a blank entity with a null detail list.
		if (json != null && json.length() > 0) {
			try {
				// The entity is made before the JSON is read, so malformed input still returns
				// this entity rather than null, with only the fields set before the failure.
				allInOneReorderResponseEntity = new AllInOneReorderResponseEntity();
				JSONObject jsonObject = new JSONObject(json);

				allInOneReorderResponseEntity.setResponseCode(jsonObject.optString("ResponseCode"));
				allInOneReorderResponseEntity.setResponseDescription(jsonObject.optString("ResponseDescription"));

				allInOneReorderResponseEntity.setDstGetReportDetails(DstGetReportDetailForAllInOne.parse(json));
			} catch(JSONException e) {
				Log.e("EXCEPTION", e.toString(), e);
			}
			catch(Exception e) {
				Log.e("EXCEPTION", e.toString(), e);
			}
		} else {
			allInOneReorderResponseEntity = new AllInOneReorderResponseEntity();
		}
		return allInOneReorderResponseEntity;
	}
}
