/*
 * Parses the parallel "IDProofTypeID" and "IDProofTypeName" arrays into a list of entities, each
 * holding one id and name pair. The returned entity serves as the container, and only its mlist is
 * filled.
 */
package com.raltetra.qa.entities;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IDProofTypeEntity {

	private String proofTypeID;
	private String proofTypeName;
	/**
	 * Starts as an empty list from the constructor, so getMlist returns null only after setMlist
	 * stores null.
	 */
	List<IDProofTypeEntity> mlist;

	public List<IDProofTypeEntity> getMlist() {
		return mlist;
	}

	public void setMlist(List<IDProofTypeEntity> mlist) {
		this.mlist = mlist;
	}

	public String getProofTypeID() {
		return proofTypeID;
	}

	public void setProofTypeID(String proofTypeID) {
		this.proofTypeID = proofTypeID;

	}

	public String getProofTypeName() {
		return proofTypeName;
	}

	public void setProofTypeName(String proofTypeName) {
		this.proofTypeName = proofTypeName;
	}

	public IDProofTypeEntity() {
		mlist = new ArrayList<IDProofTypeEntity>();
	}

	public static IDProofTypeEntity parse(String jsonResp) {

		List<IDProofTypeEntity> universitylist = new ArrayList<IDProofTypeEntity>();
		IDProofTypeEntity responseEntity3 = new IDProofTypeEntity();
		try {
			if (jsonResp != null && jsonResp.length() > 0) {
				IDProofTypeEntity entity = null;
				JSONObject jsonObject = new JSONObject(jsonResp);
				JSONArray IDProofTypeIDArray = jsonObject
						.getJSONArray("IDProofTypeID");
				JSONArray unversityNameArray = jsonObject
						.getJSONArray("IDProofTypeName");

				// The name array sets the count: with 3 names and 3 ids every pair is added. With
				// 3 names and 2 ids, getString(2) throws, the exception is logged, setMlist is
				// skipped and the container keeps its empty list. Ids beyond the last name are
				// ignored.
				for (int i = 0; i < unversityNameArray.length(); i++) {
					entity = new IDProofTypeEntity();
					entity.setProofTypeID(IDProofTypeIDArray.getString(i));
					entity.setProofTypeName(unversityNameArray.getString(i));
					universitylist.add(entity);
				}
				responseEntity3.setMlist(universitylist);
			}
		} catch (JSONException jsonException) {
			Log.e("EXCEPTION", jsonException.toString(), jsonException);
		} catch (Exception exception) {
			Log.e("EXCEPTION", exception.toString(), exception);
		}
		return responseEntity3;
	}

}
