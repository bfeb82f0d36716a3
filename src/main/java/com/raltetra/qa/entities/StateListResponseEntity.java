/*
 * Wraps the state-list response. It copies ResponseCode and ResponseDescription from the top-level
 * JSON, using empty strings when absent. It then re-parses the same raw string with
 * StateListEntity.parse to fill stateListEntity. Null or empty input yields an instance with no
 * fields set.
 */
package com.raltetra.qa.entities;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class StateListResponseEntity extends BaseResponseEntity {
    StateListEntity stateListEntity;

    public StateListResponseEntity() {
    }

    public StateListEntity getStateListEntity() {
        return stateListEntity;
    }

    public void setStateListEntity(StateListEntity stateListEntity) {
        this.stateListEntity = stateListEntity;
    }

    public static StateListResponseEntity parse(String jsonData) {
        // Remains null only if the input cannot be parsed as a JSON object.
        StateListResponseEntity stateListResponseEntity = null;
        if (jsonData != null && jsonData.length() > 0) {
            try {
                JSONObject jsonObj = new JSONObject(jsonData);
                stateListResponseEntity = new StateListResponseEntity();
                stateListResponseEntity.setResponseCode(jsonObj.optString("ResponseCode"));
                stateListResponseEntity.setResponseDescription(jsonObj
                        .optString("ResponseDescription"));
                // StateListEntity.parse handles its own exceptions and always returns an entity,
                // so this field is non-null after a successful top-level parse.
                stateListResponseEntity.stateListEntity = StateListEntity.parse(jsonData);

            } catch (JSONException e) {
                Log.e("EXCEPTION", e.toString(), e);
            } catch (Exception e) {
                Log.e("EXCEPTION", e.toString(), e);
            }
        } else {
            // No code or description is set here, so their values are whatever BaseResponseEntity
            // defaults to.
            stateListResponseEntity = new StateListResponseEntity();
        }

        return stateListResponseEntity;
    }

}
