/*
 * Wraps the tree-category response. It reads ResponseCode and ResponseDescription from the
 * top-level JSON, using empty strings when absent. It then passes the same raw string to
 * TreeCategoryEntity.parse for the category data. Null or empty input gives an empty instance.
 * Input that is not a JSON object gives null.
 */
package com.raltetra.qa.entities;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class TreeCatResponseEntity extends BaseResponseEntity {

    TreeCategoryEntity treeCategoryEntity;

    /**
     * Returns the TreeCategoryEntity field, despite a name that differs from its setter's.
     */
    public TreeCategoryEntity getTreeCatResponseEntity() {
        return treeCategoryEntity;
    }

    public void setTreeCategoryEntity(TreeCategoryEntity treeCategoryEntity) {
        this.treeCategoryEntity = treeCategoryEntity;
    }

    public static TreeCatResponseEntity parse(String jsonData) {

        TreeCatResponseEntity treeCatResponseEntity = null;
        if (jsonData != null && jsonData.length() > 0) {
            try {
                JSONObject jsonObject = new JSONObject(jsonData);
                treeCatResponseEntity = new TreeCatResponseEntity();
                treeCatResponseEntity.setResponseCode(jsonObject.optString("ResponseCode"));
                treeCatResponseEntity.setResponseDescription(jsonObject.optString("ResponseDescription"));
                // Any exception from this call is caught below. The code and description set above
                // remain, and the field stays null.
                treeCatResponseEntity.treeCategoryEntity = TreeCategoryEntity.parse(jsonData);

            } catch (JSONException e) {
                Log.e("EXCEPTION", e.toString(), e);
            } catch (Exception e) {
                Log.e("EXCEPTION", e.toString(), e);
            }
        } else {
            treeCatResponseEntity = new TreeCatResponseEntity();
        }

        return treeCatResponseEntity;
    }

}
