/*
 * Parses a category response made of two parallel JSON arrays, IDs and names, into a list of
 * entities. The same class serves as both list item and container: parse returns one entity whose
 * list holds the item entities, and each item carries its own empty list.
 */
package com.raltetra.qa.entities;

import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryListEntity implements Serializable{
    private String resellerCategoryID, resellerCategoryName;
    /**
     * Starts as an empty list, so a container returned after a failed parse still has a non-null
     * list.
     */
    List<CategoryListEntity> mListCategory =  new ArrayList<CategoryListEntity>();
    public  List<CategoryListEntity> getMListCategory() {
        return mListCategory;
    }
    public void setMListCategory(List<CategoryListEntity> mListCategory) {
        this.mListCategory = mListCategory;
    }

    public String getResellerCategoryID() {
        return resellerCategoryID;
    }

    public void setResellerCategoryID(String resellerCategoryID) {
        this.resellerCategoryID = resellerCategoryID;
    }

    public String getResellerCategoryName() {
        return resellerCategoryName;
    }

    public void setResellerCategoryName(String resellerCategoryName) {
        this.resellerCategoryName = resellerCategoryName;
    }

    public static CategoryListEntity parse(String jsonCategoryList) {
        JSONObject jObject = null;
        CategoryListEntity mResponse = new CategoryListEntity();
        List<CategoryListEntity> categoryList = new ArrayList<>();
        if (jsonCategoryList != null && jsonCategoryList.length() > 0) {
            try {
                jObject = new JSONObject(jsonCategoryList);
                JSONArray mCategoryid;
                JSONArray mCategoryname;
                Log.d("DEBUG", jObject.toString());
                // getJSONArray throws when either key is absent or not an array, and the container
                // then keeps its empty list.
                mCategoryid = jObject.getJSONArray("ResellerCategoryID");
                mCategoryname = jObject.getJSONArray("ResellerCategoryName");
                // The ID array sets the count. A shorter name array makes getString throw, and
                // because setMListCategory has not run yet, every item built so far is dropped.
                for (int i = 0; i < mCategoryid.length(); i++) {
                    CategoryListEntity data= new CategoryListEntity();
                    data.setResellerCategoryID(mCategoryid.getString(i));
                    data.setResellerCategoryName(mCategoryname.getString(i));
                    categoryList.add(data);

                }
                mResponse.setMListCategory(categoryList);

            } catch (JSONException e) {
                Log.e("EXCEPTION", e.toString(), e);
            } catch (Exception e) {
                Log.e("EXCEPTION", e.toString(), e);
            }
        } else {
            mResponse = new CategoryListEntity();
        }
        return mResponse;
    }

}
