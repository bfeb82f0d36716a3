/*
 * Wraps a category list response: the code and description from the top-level JSON, and the
 * categories that CategoryListEntity.parse reads again from the same string.
 */
package com.raltetra.qa.entities;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class CategoryListResponseEntity extends BaseResponseEntity{
    CategoryListEntity categoryListEntity;
    public CategoryListEntity getCategoryListEntity(){
        return categoryListEntity;
    }
    public void setCategoryListEntity(CategoryListEntity categoryListEntity) {
        this.categoryListEntity = categoryListEntity;
    }
    public static CategoryListResponseEntity parse(String jsonCategoryListResponse) {

        JSONObject jObject;
        // Stays null when the JSON is invalid, so that case returns null, while null or empty
        // input returns an entity with nothing set.
        CategoryListResponseEntity mResponse = null;

        if (jsonCategoryListResponse != null && jsonCategoryListResponse.length() > 0) {
            try {
                jObject = new JSONObject(jsonCategoryListResponse);
                mResponse = new CategoryListResponseEntity();
                mResponse.setResponseCode(jObject.optString("ResponseCode"));
                mResponse.setResponseDescription(jObject.optString("ResponseDescription"));

                // CategoryListEntity.parse never returns null, so after a successful parse the
                // nested entity is always present.
                mResponse.setCategoryListEntity(CategoryListEntity.parse(jsonCategoryListResponse));
            } catch (JSONException e) {
                Log.e("EXCEPTION", e.toString(), e);
            } catch (Exception e) {
                Log.e("EXCEPTION", e.toString(), e);
            }
        } else {
            mResponse = new CategoryListResponseEntity();
        }
        return mResponse;
    }
}
