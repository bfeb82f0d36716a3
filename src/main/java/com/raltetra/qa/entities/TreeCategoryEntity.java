/*
 * Builds a category list from a JSON response whose TreeCategoryLevel and TreeCategoryName arrays
 * run in parallel, index by index. parse returns one holder entity, and the holder's child list
 * carries one entity per index, each holding only a level and a name.
 */
package com.raltetra.qa.entities;

import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TreeCategoryEntity implements Serializable{
	
	private String treeCategoryLevel;
	private String treeCategoryName;
	/**
	 * Starts as an empty list, so a holder from an empty or failed parse returns an empty list
	 * rather than null.
	 */
	List<TreeCategoryEntity> mListTreeCategory = new ArrayList<TreeCategoryEntity>();

	public List<TreeCategoryEntity> getMListTreeCategory() {
		return mListTreeCategory;
	}

	public void setMListCategory(List<TreeCategoryEntity> mListTreeCategory) {
		this.mListTreeCategory = mListTreeCategory;
	}

	public String getTreeCategoryLevel() {
		return treeCategoryLevel;
	}

	public void setTreeCategoryLevel(String treeCategoryLevel) {
		this.treeCategoryLevel = treeCategoryLevel;
	}

	public String getTreeCategoryName() {
		return treeCategoryName;
	}

	public void setTreeCategoryName(String treeCategoryName) {
		this.treeCategoryName = treeCategoryName;
	}

	/**
	 * @param (response string)
	 * @return (TreeCategory response)
	 */
	public static TreeCategoryEntity parse(String response) {
		
		List<TreeCategoryEntity> lTreeCategories = new ArrayList<TreeCategoryEntity>();	
		
		TreeCategoryEntity treeCategory = new TreeCategoryEntity();	
		
		if (response != null && response.length() > 0) {

			JSONObject jObject;
			try {
				jObject = new JSONObject(response);
				Log.d("DEBUG",jObject.toString());
				JSONArray  treecategorylevel =  jObject.getJSONArray("TreeCategoryLevel");
				JSONArray  treecategoryname =  jObject.getJSONArray("TreeCategoryName");				
				
				// The level array sets the count. Levels ["1","2"] with names ["A","B"] give two
				// children, (1,A) and (2,B). If the name array is shorter, getString throws and
				// the catch logs it. The list is then never attached, so the holder keeps its
				// initial empty list.
				for(int i=0; i< treecategorylevel.length();i++)
					{
						TreeCategoryEntity treecat = new TreeCategoryEntity();
						treecat.setTreeCategoryLevel(treecategorylevel.getString(i));
						treecat.setTreeCategoryName(treecategoryname.getString(i));
						
						lTreeCategories.add(treecat);
					}	
				treeCategory.setMListCategory(lTreeCategories);										
				
			} catch (JSONException e) {
				Log.e("EXCEPTION", e.toString(), e);
			} catch (Exception e) {
				Log.e("EXCEPTION", e.toString(), e);
			}

		} else {
			// Replaces the fresh holder with another fresh one, so null or empty text also yields
			// an entity with an empty child list.
			treeCategory = new TreeCategoryEntity();

		}
		return treeCategory;
	}
	

}
