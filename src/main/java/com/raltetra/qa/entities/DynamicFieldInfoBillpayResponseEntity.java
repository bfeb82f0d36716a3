/*
 * Builds typed form-field descriptions from a JSON object whose values each describe one field.
 * parse copies the top-level keys into a TreeMap to get them in sorted order. parseFields walks
 * that order and dispatches each nested object on its FieldType to the matching entity parser,
 * with parseFieldsSub handling the types not tested first. Each parsed field is appended to
 * objects and also stored in the single slot for its type.
 */
package com.raltetra.qa.entities;

import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DynamicFieldInfoBillpayResponseEntity {

	/**
	 * Holds one element per top-level key, in sorted key order; keys whose value is not an object,
	 * or whose FieldType matches no known type, get a plain Object placeholder, so positions line
	 * up with the sorted keys.
	 */
	private List<Object> objects = new ArrayList<Object>();
	/**
	 * Each typed slot keeps only the last field of that type in sorted key order; earlier fields
	 * of the same type remain reachable only through objects.
	 */
	private DateEntity dateEntity;
	private DateTimeEntity dateTimeEntity;
	private DropDownEntity dropDownEntity;
	private MultiSelectEntity multiSelectEntity;
	private StringEntity stringEntity;
	private NumberEntity numberEntity;
	private DecimalEntity decimalEntity;

	public List<Object> getObjects() {
		return objects;
	}

	public void setObjects(List<Object> objects) {
		this.objects = objects;
	}

	public DateEntity getDateEntity() {
		return dateEntity;
	}

	public void setDateEntity(DateEntity dateEntity) {
		this.dateEntity = dateEntity;
	}

	public DateTimeEntity getDateTimeEntity() {
		return dateTimeEntity;
	}

	public void setDateTimeEntity(DateTimeEntity dateTimeEntity) {
		this.dateTimeEntity = dateTimeEntity;
	}

	public DropDownEntity getDropDownEntity() {
		return dropDownEntity;
	}

	public void setDropDownEntity(DropDownEntity dropDownEntity) {
		this.dropDownEntity = dropDownEntity;
	}

	public MultiSelectEntity getMultiSelectEntity() {
		return multiSelectEntity;
	}

	public void setMultiSelectEntity(MultiSelectEntity multiSelectEntity) {
		this.multiSelectEntity = multiSelectEntity;
	}

	public StringEntity getStringEntity() {
		return stringEntity;
	}

	public void setStringEntity(StringEntity stringEntity) {
		this.stringEntity = stringEntity;
	}

	public NumberEntity getNumberEntity() {
		return numberEntity;
	}

	public void setNumberEntity(NumberEntity numberEntity) {
		this.numberEntity = numberEntity;
	}

	public DecimalEntity getDecimalEntity() {
		return decimalEntity;
	}

	public void setDecimalEntity(DecimalEntity decimalEntity) {
		this.decimalEntity = decimalEntity;
	}

	/**
	 * Never returns null: empty input gives an empty entity, and on any exception the entity built
	 * so far is returned with objects filled up to the failing key.
	 */
	public static DynamicFieldInfoBillpayResponseEntity parse(String resp) {
        DynamicFieldInfoBillpayResponseEntity entity = null;
        if (null != resp && resp.length() > 0) {
            try {
                Map<String, String> sort_string = new TreeMap<String, String>();
                entity = new DynamicFieldInfoBillpayResponseEntity();
// Initializing main JSON Object
                JSONObject obj = new JSONObject(resp);
                // TreeMap orders keys by case-sensitive String order, so keys "b", "A" and "a"
                // come out as "A", "a", "b". Only the keys are used afterwards; values are reread
                // from obj.
                sortJsonString(obj, sort_string);
                Set<String> set = sort_string.keySet();
                String[] sortedOrder = set.toArray(new String[set.size()]);
                parseFields(sortedOrder, obj, entity);
            } catch (JSONException e) {
                Log.e("EXCEPTION", e.toString(), e);
            } catch (Exception e) {
                Log.e("EXCEPTION", e.toString(), e);
            }
        } else {
            entity = new DynamicFieldInfoBillpayResponseEntity();
        }
        return entity;
    }

	private static void parseFields(String[] sortedOrder, JSONObject obj,
			DynamicFieldInfoBillpayResponseEntity entity) throws JSONException {
		for (int i = 0; i < sortedOrder.length; i++) {
			Object object = new Object();
			String string=sortedOrder[i];
			Log.d("DEBUG", string);
			if(obj.get(string) instanceof JSONObject){
				JSONObject tempObj=obj.optJSONObject(string);
				String typeCheck="";
				// Without a FieldType the empty string matches no branch, so the field falls
				// through to parseFieldsSub and stays a placeholder.
				if(tempObj.has("FieldType")){
					typeCheck=tempObj.getString("FieldType");
				}
				// Type names are compared ignoring case, so "number" and "NUMBER" both match.
				if("Number".equalsIgnoreCase(typeCheck)){
					NumberEntity entity2=NumberEntity.parse(tempObj);
					object=entity2;
					entity.setNumberEntity(entity2);
				}else if("String".equalsIgnoreCase(typeCheck)){
					StringEntity entity2=StringEntity.parse(tempObj);
					object=entity2;
					entity.setStringEntity(entity2);
				}else if("Decimal".equalsIgnoreCase(typeCheck)){
					DecimalEntity entity2=DecimalEntity.parse(tempObj);
					object=entity2;
					entity.setDecimalEntity(entity2);
				}else{
					object = parseFieldsSub(typeCheck, object, entity, tempObj);
				}
			}
			entity.objects.add(object);
		}
	}

	/**
	 * Returns the passed placeholder unchanged when typeCheck names none of these types. Dropdown
	 * and Radio share DropDownEntity, and MultiSelect and Checkbox share MultiSelectEntity.
	 */
	private static Object parseFieldsSub(
			String typeCheck, Object object,
			DynamicFieldInfoBillpayResponseEntity entity, JSONObject tempObj) {
		if("Date".equalsIgnoreCase(typeCheck)){
			DateEntity entity2=DateEntity.parse(tempObj);
			object=entity2;
			entity.setDateEntity(entity2);
		}else if("DateTime".equalsIgnoreCase(typeCheck)){
			DateTimeEntity entity2=DateTimeEntity.parse(tempObj);
			object=entity2;
			entity.setDateTimeEntity(entity2);
		}else if("Dropdown".equalsIgnoreCase(typeCheck) || "Radio".equalsIgnoreCase(typeCheck)){
			DropDownEntity entity2=DropDownEntity.parse(tempObj);
			object=entity2;
			entity.setDropDownEntity(entity2);
		}else if("MultiSelect".equalsIgnoreCase(typeCheck) || "Checkbox".equalsIgnoreCase(typeCheck)){
			MultiSelectEntity entity2=MultiSelectEntity.parse(tempObj);
			object=entity2;
			entity.setMultiSelectEntity(entity2);
		}
		return object;
	}

	/**
	 * Copies every key of json into the map with its value's string form; the map serves only to
	 * sort the keys.
	 */
	private static void sortJsonString(JSONObject json,
			Map<String, String> listContent) throws JSONException {

		Iterator<?> itr = json.keys();
		while (itr.hasNext()) {
			String key = (String) itr.next();
			listContent.put(key, json.get(key).toString());
		}
	}
}
