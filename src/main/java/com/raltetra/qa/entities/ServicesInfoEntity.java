/*
 * Builds a list of service ID and name pairs from the parallel "SystemServiceID" and
 * "SystemServiceName" JSON arrays. One class serves both as the container and as each item. parse
 * returns a container whose list holds one child per ID, and each child's own list stays empty.
 * The result is never null. On any failure the error is logged and the container keeps its default
 * empty list.
 */
package com.raltetra.qa.entities;

import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServicesInfoEntity implements Serializable {
    private static final long serialVersionUID = -9081256139784781419L;
    private String mSystemServiceID;
    private String mSystemServiceName;
    /**
     * Child entries. The field starts as an empty list, so getMlist returns non-null unless
     * setMlist was given null.
     */
    List<ServicesInfoEntity> mlistservice = new ArrayList<ServicesInfoEntity>();

    public List<ServicesInfoEntity> getMlist() {
        return mlistservice;
    }

    public void setMlist(List<ServicesInfoEntity> mList) {
        this.mlistservice = mList;
    }

    public String getSystemServiceID() {
        return mSystemServiceID;
    }

    public void setSystemServiceID(String mSystemServiceID) {
        this.mSystemServiceID = mSystemServiceID;
    }

    public String getSystemServiceName() {
        return mSystemServiceName;
    }

    public void setSystemServiceName(String mSystemServiceName) {
        this.mSystemServiceName = mSystemServiceName;
    }

    public static ServicesInfoEntity parse(String jsonData) {

        // Built locally and attached only after the loop finishes. A failure part-way through
        // therefore leaves the container's list empty rather than partly filled.
        List<ServicesInfoEntity> mlistservice = new ArrayList<ServicesInfoEntity>();
        ServicesInfoEntity entity = new ServicesInfoEntity();
        if (jsonData != null && jsonData.length() > 0) {
            try {
                JSONObject jsonData3 = new JSONObject(jsonData);
                Log.d("DEBUG", "" + jsonData3.toString());
                JSONArray mSystemServiceID = jsonData3
                        .getJSONArray("SystemServiceID");
                JSONArray mSystemServiceName = jsonData3
                        .getJSONArray("SystemServiceName");

                // Names are paired with IDs by index. For example, 3 IDs with 2 names fail at
                // index 2, and the container's list stays empty.
                for (int i = 0; i < mSystemServiceID.length(); i++) {
                    ServicesInfoEntity object = new ServicesInfoEntity();
                    object.setSystemServiceID(mSystemServiceID.getString(i));
                    object.setSystemServiceName(mSystemServiceName.getString(i));
                    mlistservice.add(object);

                }

                entity.setMlist(mlistservice);

            } catch (JSONException e) {
                Log.e("EXCEPTION", e.toString(), e);
            } catch (Exception e) {
                Log.e("EXCEPTION", e.toString(), e);
            }
        } else {
            // Same result as the container created above: an entity with an empty list.
            entity = new ServicesInfoEntity();
        }
        return entity;
    }

}
