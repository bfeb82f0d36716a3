/*
 * Reads user input from dynamically built form views and writes it into a request JSONObject. Each
 * method finds its view inside the given LinearLayout by using the field name as the tag. It puts
 * the value under that field name only when the value is present, and appends the field name and
 * the shown text to the two output lists, so both lists grow in step. The caller must pick the
 * method that matches the entity, because each method casts the object to its own entity class.
 * dynamicDropDownSub reads the spinner stored by dynamicDropDown, so it relies on that call having
 * run first.
 */
package com.raltetra.qa.utils;

import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.raltetra.qa.entities.DateEntity;
import com.raltetra.qa.entities.DateTimeEntity;
import com.raltetra.qa.entities.DecimalEntity;
import com.raltetra.qa.entities.DropDownEntity;
import com.raltetra.qa.entities.MultiSelectEntity;
import com.raltetra.qa.entities.NumberEntity;
import com.raltetra.qa.entities.PinFieldEntity;
import com.raltetra.qa.entities.StringEntity;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestCreatorDynamicFields {

	/**
	 * Shared by the text methods and overwritten on each call; it holds only the last view looked
	 * up.
	 */
	private EditText edtDynamic;
	/**
	 * Set by dynamicDropDown and read back by dynamicDropDownSub.
	 */
	private Spinner spDynamic;

	/** Method to add String(edittext) information to the request */

	public void dynamicString(Object object, LinearLayout linearLayout,
			JSONObject jsonObject, List<String> outputLabelList,
			List<String> outputTextList) {
		try {
			StringEntity entity = (StringEntity) object;

			edtDynamic = (EditText) linearLayout.findViewWithTag(entity
					.getFieldName());
			String value = edtDynamic.getText().toString().trim();

			// Blank or whitespace-only input adds nothing, neither to the JSON nor to the lists.
			if (value.length() > 0) {
				jsonObject.put(entity.getFieldName(), value);

				outputLabelList.add(entity.getFieldName());
				outputTextList.add(value);
			}

		} catch (JSONException e) {
			Log.e("EXCEPTION", e.getMessage(), e);
		}

	}

	/** Method to add Number(edittext) information to the request */
	public void dynamicNumber(Object object, LinearLayout linearLayout,
			JSONObject jsonObject, List<String> outputLabelList,
			List<String> outputTextList) {
		try {
			NumberEntity entity = (NumberEntity) object;
			edtDynamic = (EditText) linearLayout.findViewWithTag(entity
					.getFieldName());
			String value = edtDynamic.getText().toString().trim();

			if (value.length() > 0) {
				// Stored as a double, so "12.50" goes into the JSON as 12.5 while the output text
				// keeps "12.50". Input that does not parse throws NumberFormatException out of
				// this method, because only JSONException is caught here.
				jsonObject.put(entity.getFieldName(), Double.parseDouble(value));

				outputLabelList.add(entity.getFieldName());
				outputTextList.add(value);
			}

		} catch (JSONException e) {
			Log.e("EXCEPTION", e.getMessage(), e);
		}
	}

	/** Method to add PinField(edittext) information to the request */
	public void dynamicPinField(Object object, LinearLayout linearLayout,
			JSONObject jsonObject, List<String> outputLabelList,
			List<String> outputTextList) {
		try {
			PinFieldEntity entity = (PinFieldEntity) object;
			edtDynamic = (EditText) linearLayout.findViewWithTag(entity
					.getFieldName());
			String value = edtDynamic.getText().toString().trim();

			if (value.length() > 0) {
				jsonObject.put(entity.getFieldName(), value);

				outputLabelList.add(entity.getFieldName());
				outputTextList.add(value);
			}
		} catch (JSONException e) {
			Log.e("EXCEPTION", e.getMessage(), e);
		}
	}

	/** Method to add Decimal(edittext) information to the request */
	public void dynamicDecimal(Object object, LinearLayout linearLayout,
			JSONObject jsonObject, List<String> outputLabelList,
			List<String> outputTextList) {
		try {
			DecimalEntity entity = (DecimalEntity) object;
			edtDynamic = (EditText) linearLayout.findViewWithTag(entity
					.getFieldName());
			String value = edtDynamic.getText().toString().trim();
			if (value.length() > 0) {
				// A value that does not parse is logged and skipped; because the parse fails
				// before put, the lists stay unchanged.
				jsonObject.put(entity.getFieldName(), Double.parseDouble(value));

				outputLabelList.add(entity.getFieldName());
				outputTextList.add(value);
			}
		} catch (JSONException e) {
			Log.e("EXCEPTION", e.getMessage(), e);
		} catch (NumberFormatException e) {
			Log.e("EXCEPTION", e.getMessage(), e);
		}

	}

	/** Method to add Date(edittext) information to the request */
	public void dynamicDate(Object object, LinearLayout linearLayout,
			JSONObject jsonObject, List<String> outputLabelList,
			List<String> outputTextList) {
		try {
			DateEntity entity = (DateEntity) object;
			edtDynamic = (EditText) linearLayout.findViewWithTag(entity
					.getFieldName());

			String value = edtDynamic.getText().toString().trim();
			if (value.length() > 0) {
				jsonObject.put(entity.getFieldName(), value);

				outputLabelList.add(entity.getFieldName());
				outputTextList.add(value);
			}
		} catch (JSONException e) {
			Log.e("EXCEPTION", e.getMessage(), e);
		}
	}

	/** Method to add DateAndTime(edittext) information to the request */
	public void dynamicDateAndTime(Object object, LinearLayout linearLayout,
			JSONObject jsonObject, List<String> outputLabelList,
			List<String> outputTextList) {
		try {
			DateTimeEntity entity = (DateTimeEntity) object;
			edtDynamic = (EditText) linearLayout.findViewWithTag(entity
					.getFieldName());

			String value = edtDynamic.getText().toString().trim();
			if (value.length() > 0) {
				jsonObject.put(entity.getFieldName(), value);

				outputLabelList.add(entity.getFieldName());
				outputTextList.add(value);
			}
		} catch (JSONException e) {
			Log.e("EXCEPTION", e.getMessage(), e);
		}
	}

	/** Method to add DropDown(Spinner) information to the request */
	public void dynamicDropDown(Object object, LinearLayout linearLayout,
			JSONObject jsonObject, List<String> outputLabelList,
			List<String> outputTextList) {
		try {
			DropDownEntity entity = (DropDownEntity) object;
			View view = linearLayout.findViewWithTag(entity.getFieldName());
			if (view instanceof RadioGroup) {
				// The edit screens show a drop-down as radio buttons, each tagged with its key.
				RadioButton checked = (RadioButton) view.findViewById(((RadioGroup) view)
						.getCheckedRadioButtonId());
				// With no button checked nothing is added; otherwise the JSON gets the button's
				// tag while the output list gets its visible text.
				if (checked != null) {
					jsonObject.put(entity.getFieldName(), checked.getTag());
					outputLabelList.add(entity.getFieldName());
					outputTextList.add(checked.getText().toString());
				}
				return;
			}
			// Any view other than a RadioGroup is treated as a Spinner, so the tagged view must be
			// one of the two.
			spDynamic = (Spinner) view;

			Map<String, String> dropValues = entity.getValues();
			if (dropValues != null && !dropValues.isEmpty()) {

				// Only a selection that appears among the entity's display values is sent, so a
				// selected item missing from the map adds nothing.
				if (dropValues.containsValue(spDynamic.getSelectedItem()
						.toString())) {
					dynamicDropDownSub(dropValues, jsonObject, entity,
							outputLabelList, outputTextList);
				}
			}
		} catch (JSONException e) {
			Log.e("EXCEPTION", e.getMessage(), e);
		}
	}

	/** Puts the key of the selected spinner value into the request */
	public void dynamicDropDownSub(Map<String, String> dropValues,
			JSONObject jsonObject, DropDownEntity entity,
			List<String> outputLabelList, List<String> outputTextList)
			throws JSONException {
		// Reverse lookup from display text to key: with values {"01":"Cash","02":"Card"} and
		// "Card" selected, "02" goes into the JSON and "Card" into the output text. If two keys
		// share a display text, the first in the map's key order wins.
		String keysDropDownArry[] = dropValues.keySet().toArray(
				new String[dropValues.keySet().size()]);

		for (int i = 0; i < keysDropDownArry.length; i++) {
			if (dropValues.get(keysDropDownArry[i]).equals(spDynamic
					.getSelectedItem().toString())) {
				jsonObject.put(entity.getFieldName(), keysDropDownArry[i]);
				outputLabelList.add(entity.getFieldName());
				outputTextList.add(entity.getValues().get(keysDropDownArry[i]));

				break;
			}

		}
	}

	/** method to get values of String available in MultiSpinner */
	public void dynamicMultiSelect(Object object, JSONObject jsonObject,
			List<String> outputLabelList, List<String> outputTextList) {
		try {

			MultiSelectEntity entity = (MultiSelectEntity) object;
			// Creating a string builder object to hold multiselect values

			StringBuilder sb = new StringBuilder();
			// An array is put even when nothing is selected, so the field is always present in the
			// JSON, but the output lists only get an entry when something is selected.
			JSONArray array = new JSONArray();
			// checking whether any values are selected
			if (!entity.getGetKeysOfSelectedValues().isEmpty()) {
				// list holding keys of selected values
				List<String> selectedKeys = entity.getGetKeysOfSelectedValues();
				// loop to fill data from selectedKeys to JSONArray and the string
				// builder object
				for (int i = 0; i < selectedKeys.size(); i++) {
					array.put(selectedKeys.get(i));
					// Keys ["a","b"] with values "One" and "Two" give the array ["a","b"] and the
					// text "One,Two" once the trailing comma is removed; a key missing from the
					// values appears as "null".
					sb.append(entity.getValues().get(selectedKeys.get(i))
							+ ",");
				}
				sb.deleteCharAt(sb.length() - 1);
				jsonObject.put(entity.getFieldName(), array);
				outputLabelList.add(entity.getFieldName());
				outputTextList.add(sb.toString());
			} else {
				jsonObject.put(entity.getFieldName(), array);
			}

		} catch (JSONException e) {
			Log.e("EXCEPTION", e.getMessage(), e);
		}
	}
}
