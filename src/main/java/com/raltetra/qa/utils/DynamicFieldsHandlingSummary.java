/*
 * Fills a key/value pair of TextViews on a summary screen from a JSON object of saved answers,
 * with one method per dynamic field entity type. Each method casts the passed object to its entity
 * type, looks up the entity's field name in the JSON, and writes the field name as the key and the
 * stored text as the value. If the name is missing, the views are left as they were. Drop-down and
 * multi-select fields turn stored IDs into display labels through the entity's values map.
 */
package com.raltetra.qa.utils;

import android.widget.TextView;

import com.raltetra.qa.entities.DateEntity;
import com.raltetra.qa.entities.DateTimeEntity;
import com.raltetra.qa.entities.DecimalEntity;
import com.raltetra.qa.entities.DropDownEntity;
import com.raltetra.qa.entities.MultiSelectEntity;
import com.raltetra.qa.entities.NumberEntity;
import com.raltetra.qa.entities.StringEntity;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class handles the dynamic fields on the summary page.
 */
public class DynamicFieldsHandlingSummary 
{

	/* Start region dynamic fields summary */

	public void dynamicString(Object object, TextView keyTextView, TextView valueTextView, JSONObject jObjectFromJSON) throws JSONException
	{
		// The caller must pass the matching entity type, or the cast throws ClassCastException;
		// the same holds for each method below.
		StringEntity stringEntity = (StringEntity)object;
		if ( jObjectFromJSON.has(stringEntity.getFieldName()) )
		{
			keyTextView.setText(stringEntity.getFieldName());
			valueTextView.setText(jObjectFromJSON.getString(stringEntity.getFieldName()));
		}
	}

	public void dynamicNumber(Object object, TextView keyTextView, TextView valueTextView, JSONObject jObjectFromJSON) throws JSONException
	{
		NumberEntity numberEntity = (NumberEntity)object;
		if ( jObjectFromJSON.has(numberEntity.getFieldName()) )
		{
			keyTextView.setText(numberEntity.getFieldName());
			valueTextView.setText(jObjectFromJSON.getString(numberEntity.getFieldName()));
		}
	}

	public void dynamicDecimal(Object object, TextView keyTextView, TextView valueTextView, JSONObject jObjectFromJSON) throws JSONException
	{
		DecimalEntity decimalEntity = (DecimalEntity)object;
		if ( jObjectFromJSON.has(decimalEntity.getFieldName()) )
		{
			keyTextView.setText(decimalEntity.getFieldName());
			valueTextView.setText(jObjectFromJSON.getString(decimalEntity.getFieldName()));
		}
	}

	public void dynamicDate(Object object, TextView keyTextView, TextView valueTextView, JSONObject jObjectFromJSON) throws JSONException
	{
		DateEntity dateEntity = (DateEntity) object;
		if ( jObjectFromJSON.has(dateEntity.getFieldName()) )
		{
			keyTextView.setText(dateEntity.getFieldName());
			valueTextView.setText(jObjectFromJSON.getString(dateEntity.getFieldName()));
		}
	}

	public void dynamicDateAndTime(Object object, TextView keyTextView, TextView valueTextView, JSONObject jObjectFromJSON) throws JSONException
	{
		DateTimeEntity datetimeEntity = (DateTimeEntity)object;
		if ( jObjectFromJSON.has(datetimeEntity.getFieldName()) )
		{
			keyTextView.setText(datetimeEntity.getFieldName());
			valueTextView.setText(jObjectFromJSON.getString(datetimeEntity.getFieldName()));
		}
	}

	public void dynamicDropDown(Object object, TextView keyTextView, TextView valueTextView, JSONObject jObjectFromJSON) throws JSONException
	{
		DropDownEntity dropDownEntity = (DropDownEntity)object;
		if ( jObjectFromJSON.has(dropDownEntity.getFieldName()) )
		{
			// The stored value is treated as an option ID. When it is not a key of the values map,
			// neither view is set, so an unknown ID shows nothing rather than the raw ID.
			if(dropDownEntity.getValues().containsKey(jObjectFromJSON.getString(dropDownEntity.getFieldName())))
			{
				keyTextView.setText(dropDownEntity.getFieldName());
				valueTextView.setText((CharSequence) dropDownEntity.getValues().get(jObjectFromJSON.getString(dropDownEntity.getFieldName())));
			}
		}
	}

	public void dynamicMultiSelect(Object object, TextView keyTextView, TextView valueTextView, JSONObject jObjectFromJSON) throws JSONException
	{
		MultiSelectEntity multiSelectEntity = (MultiSelectEntity)object;
		String[] itemIDs;
		String[] itemValues;
		String selectedIDs;
		StringBuilder multiSelectedValues;
		if ( jObjectFromJSON.has(multiSelectEntity.getFieldName()) )
		{			
			// The stored value is itself the text of a JSON array of selected IDs, so it is parsed
			// a second time; malformed text throws JSONException to the caller.
			JSONArray selectedOptions =  new JSONArray(jObjectFromJSON.getString(multiSelectEntity.getFieldName()));	
			Map<String, String> values = multiSelectEntity.getValues();
			multiSelectedValues = new StringBuilder();
			itemIDs = new String[values.size()];
			// Keys and labels are paired by array index, which relies on keySet() and values()
			// walking the map in the same order.
			itemIDs = values.keySet().toArray(itemIDs);
			itemValues = new String[values.size()];
			itemValues = values.values().toArray(itemValues);
			// The output follows the map's order, not the selection order. For example, with
			// values {"1":"Red","2":"Blue"} in that order and a stored "[\"2\",\"1\"]", the result
			// is "Red,Blue". A selected ID listed twice is appended twice.
			for(int i=0; i <itemIDs.length; i++)
			{
				for(int ii=0; ii <selectedOptions.length();ii++)
				{
					if(itemIDs[i].equals(selectedOptions.getString(ii)))
					{
						multiSelectedValues.append(itemValues[i] + ",");
					}
				}
			}
			selectedIDs = multiSelectedValues.toString();
			// If no selected ID matches a key, the builder is empty and neither view is touched.
			if(selectedIDs.length()>0)
			{
				// Every label was appended with a trailing comma, so removing the last character
				// leaves a comma only between labels.
				multiSelectedValues.deleteCharAt(multiSelectedValues.length() - 1);
				keyTextView.setText(multiSelectEntity.getFieldName());
				valueTextView.setText(multiSelectedValues.toString() );
			}
		}		
	}

	/* End region dynamic fields summary */

}
