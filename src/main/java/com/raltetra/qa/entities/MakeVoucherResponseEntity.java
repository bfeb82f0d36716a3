/*
 * Wraps a voucher response: the outer code and description, plus a VoucherStatus parsed from the
 * same body. Null or empty input gives a new entity with voucherStatus null. Text that is not
 * valid JSON is logged, and null is returned, since the entity exists only after the JSONObject is
 * built.
 */
package com.raltetra.qa.entities;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class MakeVoucherResponseEntity extends BaseResponseEntity{

	VoucherStatus voucherStatus;
	

	public VoucherStatus getVoucherStatus() {
		return voucherStatus;
	}

	public void setVoucherStatus(VoucherStatus voucherStatus) {
		this.voucherStatus = voucherStatus;
	}

	public static MakeVoucherResponseEntity parse(String valuesString) {
		MakeVoucherResponseEntity mVoucherEntity=null;
		JSONObject jObj=null;



		if (valuesString != null && valuesString.length()>0) {
			try {

				jObj   =new JSONObject(valuesString);
				mVoucherEntity=new MakeVoucherResponseEntity();
				mVoucherEntity.setResponseCode(jObj.optString("ResponseCode"));
				mVoucherEntity.setResponseDescription(jObj.optString(
						"ResponseDescription"));
				// Passes the original valuesString, not jObj, so VoucherStatus.parse reads the
				// whole body on its own.
				mVoucherEntity.setVoucherStatus(VoucherStatus.parse(valuesString));


			}catch (JSONException e) {
				Log.e("EXCEPTION", e.toString(),e);

			}catch (Exception e) {
				Log.e("EXCEPTION", e.toString(),e);

			}
		}else {
			mVoucherEntity=new MakeVoucherResponseEntity();
		}
		return mVoucherEntity;
	}


}
