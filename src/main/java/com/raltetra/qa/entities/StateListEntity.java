/*
 * Builds a list of state ID and name pairs from the parallel "StateID" and "StateName" JSON
 * arrays. One class serves both as the container and as each state item. parse always returns a
 * container, and only the container's list is filled. Any missing array, short name array or
 * malformed JSON is logged, and the list is left empty.
 */
package com.raltetra.qa.entities;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StateListEntity {

    private String stateName;
    private String stateID;
    /**
     * State items. The field starts empty, so callers get a non-null list unless setmListState was
     * given null.
     */
    List<StateListEntity> mListState = new ArrayList<StateListEntity>();

    public StateListEntity() {
    }

    public String getStateName() {
        return stateName;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }

    public String getStateID() {
        return stateID;
    }

    public void setStateID(String stateID) {
        this.stateID = stateID;
    }

    public List<StateListEntity> getmListState() {
        return mListState;
    }

    public void setmListState(List<StateListEntity> mListState) {
        this.mListState = mListState;
    }

    public static StateListEntity parse(String jsonData) {

        // Collected locally and set on the container only after every pair has been read, so the
        // list is never partly filled.
        List<StateListEntity> mListState = new ArrayList<StateListEntity>();
        StateListEntity entity = new StateListEntity();
        if (jsonData != null && jsonData.length()>0) {
            try {
                JSONObject jsonData3 = new JSONObject(jsonData);
                Log.d("DEBUG", jsonData3.toString());

                JSONArray mStateIDs = jsonData3.getJSONArray("StateID");
                JSONArray mStateNames = jsonData3
                        .getJSONArray("StateName");

                // The ID array decides the count, and each name is taken from the same index. A
                // name array shorter than the ID array throws, and no states are kept.
                for (int i = 0; i < mStateIDs.length(); i++) {
                    StateListEntity object = new StateListEntity();
                    object.setStateID(mStateIDs.getString(i));
                    object.setStateName(mStateNames.getString(i));
                    mListState.add(object);

                }

                entity.setmListState(mListState);

            } catch (JSONException e) {
                Log.e("EXCEPTION", e.toString(), e);
            } catch (Exception e) {
                Log.e("EXCEPTION", e.toString(), e);
            }
        } else {
            // Gives the same empty container as the one created above.
            entity = new StateListEntity();
        }
        return entity;
    }

}
