/*
 * Turns a profile-parameters JSON response into a tree of instances of this same class. The
 * top-level instance carries the response code and description plus a list of sections. Each
 * section instance carries its header key, its header name and an ordered list of typed field
 * beans. Within a section, keys are ordered by the digits they contain. Plain values become the
 * section's header name, and object values become field beans chosen by their FieldType. parse
 * logs errors instead of throwing, so callers must check what comes back.
 */
package com.raltetra.qa.entities;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One class serves as both the response wrapper and each section node. In parse, a top-level
 * instance gets only the response code, description and section list, and a section instance
 * leaves profileParamDataList as its default empty list.
 */
public class ProfileParamsDataResponseEntity extends BaseResponseEntity {


    /**
     * Display name of a section, taken from a key in the section object whose value is not an
     * object. With several such keys the last one in sorted order wins, and with none it stays
     * null.
     */
    String profileSectionHeaderName;
    /**
     * Field beans in sorted key order: NumberEntity, StringEntity, DecimalEntity, DateTimeEntity,
     * DateEntity, DropDownEntity or MultiSelectEntity, or a bare Object when FieldType matches
     * none of those. The list is typed as Object, so readers must check instanceof before casting.
     */
    List<Object> profileSectionDynamicFields = new ArrayList<>();
    /**
     * Sections of a top-level response. parse replaces this default list with its own only on the
     * top-level instance, so section instances built by parse keep it empty.
     */
    List<ProfileParamsDataResponseEntity> profileParamDataList = new ArrayList<>();
    /**
     * The section's JSON key exactly as it appears in the response, in its original case, even
     * though matching against the three section names ignores case.
     */
    String profileSectionHeaderKey;

    public List<ProfileParamsDataResponseEntity> getProfileParamDataList() {
        return profileParamDataList;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show through this entity.
     */
    public void setProfileParamDataList(List<ProfileParamsDataResponseEntity> profileParamDataList) {
        this.profileParamDataList = profileParamDataList;
    }

    public String getProfileSectionHeaderName() {
        return profileSectionHeaderName;
    }

    public void setProfileSectionHeaderName(String profileSectionHeaderName) {
        this.profileSectionHeaderName = profileSectionHeaderName;
    }


    public List<Object> getProfileSectionDynamicFields() {
        return profileSectionDynamicFields;
    }

    public void setProfileSectionDynamicFields(List<Object> profileSectionDynamicFields) {
        this.profileSectionDynamicFields = profileSectionDynamicFields;
    }

    public String getProfileSectionHeaderKey() {
        return profileSectionHeaderKey;
    }

    public void setProfileSectionHeaderKey(String profileSectionHeaderKey) {
        this.profileSectionHeaderKey = profileSectionHeaderKey;
    }


    /**
     * Returns a fresh empty entity for null or empty input, and null when non-empty text is not a
     * valid JSON object. Otherwise it returns an entity whose response code and description are
     * set even if later parsing fails.
     */
    public static ProfileParamsDataResponseEntity parse(String responseString) {

        // Stays null unless the outer JSON parses, which is how a malformed response becomes a
        // null return.
        ProfileParamsDataResponseEntity entity = null;
        List<ProfileParamsDataResponseEntity> profileDataList = new ArrayList<>();

        if (responseString != null && responseString.length() > 0)
            try {
                JSONObject responseObject = new JSONObject(responseString);
                entity = new ProfileParamsDataResponseEntity();
                // optString yields an empty string instead of throwing when ResponseCode or
                // ResponseDesc is absent.
                entity.setResponseCode(responseObject.optString("ResponseCode"));
                entity.setResponseDescription(responseObject.optString("ResponseDesc"));

                // ProfileParam is read with optString and parsed again, so it is accepted both as
                // a nested object and as a JSON-encoded string. If it is absent, the empty text
                // makes the constructor throw, and the outer handler leaves the section list
                // empty.
                JSONObject jsonObject = new JSONObject((responseObject.optString("ProfileParam")));
                JSONArray tempArray = jsonObject.names();
                // This first instance is replaced before use by every matching key, so it is never
                // added itself.
                ProfileParamsDataResponseEntity addEntity = new ProfileParamsDataResponseEntity();

                // Keys other than the three section names are skipped, so the section list follows
                // the order in which names() returns the matching keys.
                for (int i = 0; i < tempArray.length(); i++) {

                    // The comparison ignores case, so a key such as billinginformation also counts
                    // as a section.
                    if ( tempArray.optString(i).equalsIgnoreCase("BillingInformation")
                            || tempArray.optString(i).equalsIgnoreCase("RecurringSubscriptionInfo")
                            || tempArray.optString(i).equalsIgnoreCase("AccountInformation")) {

                        addEntity = new ProfileParamsDataResponseEntity();
                        addEntity.setProfileSectionHeaderKey(tempArray.optString(i));

                        // The section body holds field definitions as object values and the
                        // section title as a plain value.
                        JSONObject billingObject = jsonObject.optJSONObject(tempArray.optString(i));
                        List<Object> dynamicFields = new ArrayList<>();

                        // Collected into a list so the keys can be sorted below.
                        List<String> keys = new ArrayList<String>();
                        for (int b=0; b<billingObject.names().length(); b++) {
                            keys.add(billingObject.names().getString(b));
                        }

                        // Sort the keys by the number formed from their digits
                        Collections.sort(keys, new Comparator<String>() {
                            @Override
                            public int compare(String key1, String key2) {
                                // Orders keys by the integer built from all their digits. For
                                // example, Field2 gives 2 and Field10 gives 10, so Field2 comes
                                // before Field10 where plain string order would put it after.
                                int num1 = extractNumber(key1);
                                int num2 = extractNumber(key2);
                                // Only the sign of the difference matters to the sort. Keys with
                                // equal numbers keep their relative order because Collections.sort
                                // is stable.
                                return num1 - num2;
                            }

                            int extractNumber(String key) {
                                // Every non-digit is stripped and the remaining digits are joined,
                                // so a key like A1b2 becomes 12, not 1 or 2.
                                String numberPart = key.replaceAll("\\D", ""); // Extract numbers from the key
                                // A key with no digits counts as 0, which places it ahead of every
                                // key with a positive number.
                                return numberPart.isEmpty() ? 0 : Integer.parseInt(numberPart);
                            }
                        });


                        // A failing field stops this section; the section is still added
                        try {
                            // An exception here abandons the remaining keys and skips the setter
                            // below. The section then keeps its default empty field list, beans
                            // parsed before the failure are dropped, and the header key and any
                            // name already set remain.
                            for (int k = 0; k < keys.size(); k++) {

                                // Placeholder that is added unchanged when FieldType is missing or
                                // unrecognised, so every object-valued key still takes a slot in
                                // the field list.
                                Object bean = new Object();
                                String key = keys.get(k);

                                Log.i("Keys",key);

                                // Every key here came from names(), so the value exists. Object
                                // values are field definitions, and anything else is treated as
                                // the section title.
                                if (billingObject.get(key) instanceof JSONObject) {

                                    JSONObject jObject = billingObject.optJSONObject(key);

                                    if (jObject != null) {

                                        Log.i("jsonobject data", jObject.toString());
                                        // Missing FieldType, FieldName or FieldLabel become empty
                                        // strings. An empty FieldType matches no branch below and
                                        // leaves the placeholder bean.
                                        String fieldType = jObject.has("FieldType") ? jObject.getString("FieldType") : "";
                                        String fieldName = jObject.has("FieldName") ? jObject.getString("FieldName") : "";
                                        String fieldLabel = jObject.has("FieldLabel") ? jObject.getString("FieldLabel") : "";

                                        if (fieldType.equalsIgnoreCase("Number")) {

                                            NumberEntity numberEntity;
                                            numberEntity = new NumberEntity();
                                            numberEntity.setFieldType(fieldType);
                                            numberEntity.setFieldName(fieldName);
                                            numberEntity.setFieldLabel(fieldLabel);

                                            // Validation is read only when it is a JSON object.
                                            // Any other value, or its absence, takes the else
                                            // branch.
                                            if (jObject.opt("Validation") instanceof JSONObject) {

                                                JSONObject object = jObject.getJSONObject("Validation");

                                                if (object.has("Max"))
                                                    numberEntity.setMax(object.getString("Max"));
                                                else
                                                    numberEntity.setMax("");

                                                if (object.has("Min"))
                                                    numberEntity.setMin(object.getString("Min"));
                                                else
                                                    numberEntity.setMin("");

                                                if (object.has("Required") || object.has("Primary"))
                                                    numberEntity.setRequired(object.getString("Required"));
                                                else
                                                    numberEntity.setRequired("");

                                                // optString gives an empty string when ErrorMessage
                                                // is absent, matching what the no-Validation branch
                                                // stores.
                                                numberEntity.setErrorMessage(object.optString("ErrorMessage"));
                                            } else {
                                                // Without a Validation object every rule is set to
                                                // an empty string, so this branch leaves none of
                                                // them null; the other field types follow the same
                                                // pattern.
                                                numberEntity.setErrorMessage("");
                                                numberEntity.setMax("");
                                                numberEntity.setMin("");
                                                numberEntity.setRequired("");
                                            }

                                            bean = numberEntity;
                                        } else if (fieldType.equalsIgnoreCase("String")) {
                                            StringEntity stringEntity = new StringEntity();
                                            stringEntity.setFieldType(fieldType);
                                            stringEntity.setFieldName(fieldName);
                                            stringEntity.setFieldLabel(fieldLabel);
                                            // Values is stored as raw text here, unlike the
                                            // dropdown and multiselect branches, which expand it
                                            // into a map. A missing Values becomes an empty
                                            // string.
                                            stringEntity.setValues(jObject.optString("Values"));

                                            if (jObject.opt("Validation") instanceof JSONObject) {

                                                JSONObject object = jObject.getJSONObject("Validation");

                                                if (object.has("MinLength"))
                                                    stringEntity.setMinLength(object.getString("MinLength"));
                                                else
                                                    stringEntity.setMinLength("");

                                                if (object.has("MaxLength"))
                                                    stringEntity.setMaxLength(object.getString("MaxLength"));
                                                else
                                                    stringEntity.setMaxLength("");

                                                // The pattern is kept as text; nothing here compiles
                                                // or checks it.
                                                if (object.has("RegularExpression"))
                                                    stringEntity.setRegularExpression(object.getString("RegularExpression"));
                                                else
                                                    stringEntity.setRegularExpression("");


                                                if (object.has("Required") || object.has("Primary"))
                                                    stringEntity.setRequired(object.getString("Required"));
                                                else
                                                    stringEntity.setRequired("");

                                                stringEntity.setErrorMessage(object.optString("ErrorMessage"));

                                            } else {
                                                stringEntity.setErrorMessage("");
                                                stringEntity.setMinLength("");
                                                stringEntity.setMaxLength("");
                                                stringEntity.setRegularExpression("");
                                                stringEntity.setRequired("");
                                            }

                                            bean = stringEntity;
                                        } else if (fieldType.equalsIgnoreCase("Decimal")) {

                                            DecimalEntity decimalEntity = new DecimalEntity();

                                            decimalEntity.setFieldType(fieldType);
                                            decimalEntity.setFieldName(fieldName);
                                            decimalEntity.setFieldLabel(fieldLabel);

                                            if (jObject.opt("Validation") instanceof JSONObject) {

                                                JSONObject object = jObject.getJSONObject("Validation");

                                                // Precision comes from the NumberPrecesion key and
                                                // is kept as a string, as are Max and Min.
                                                if (object.has("NumberPrecesion"))
                                                    decimalEntity.setNumberPrecision(object.getString("NumberPrecesion"));
                                                else
                                                    decimalEntity.setNumberPrecision("");

                                                if (object.has("Max"))
                                                    decimalEntity.setMax(object.getString("Max"));
                                                else
                                                    decimalEntity.setMax("");

                                                if (object.has("Min"))
                                                    decimalEntity.setMin(object.getString("Min"));
                                                else
                                                    decimalEntity.setMin("");

                                                if (object.has("Required") || object.has("Primary"))
                                                    decimalEntity.setRequired(object.getString("Required"));
                                                else
                                                    decimalEntity.setRequired("");

                                                decimalEntity.setErrorMessage(object.optString("ErrorMessage"));
                                            } else {
                                                decimalEntity.setErrorMessage("");
                                                decimalEntity.setNumberPrecision("");
                                                decimalEntity.setMax("");
                                                decimalEntity.setMin("");
                                                decimalEntity.setRequired("");
                                            }


                                            bean = decimalEntity;

                                        } else if (fieldType.equalsIgnoreCase("DateTime")) {

                                            // DateTime and Date build different entity classes,
                                            // but both read only Required and ErrorMessage from
                                            // Validation.
                                            DateTimeEntity dateEntity;

                                            dateEntity = new DateTimeEntity();
                                            dateEntity.setFieldType(fieldType);
                                            dateEntity.setFieldName(fieldName);
                                            dateEntity.setFieldLabel(fieldLabel);

                                            if (jObject.opt("Validation") instanceof JSONObject) {

                                                JSONObject object = jObject.getJSONObject("Validation");

                                                if (object.has("Required") || object.has("Primary"))
                                                    dateEntity.setRequired(object.getString("Required"));
                                                else
                                                    dateEntity.setRequired("");

                                                dateEntity.setErrorMessage(object.optString("ErrorMessage"));
                                            } else {
                                                dateEntity.setErrorMessage("");
                                                dateEntity.setRequired("");
                                            }

                                            bean = dateEntity;
                                        }
                                        else if(fieldType.equalsIgnoreCase("Date")) {
                                            DateEntity dateEntity;
                                            dateEntity = new DateEntity();
                                            dateEntity.setFieldType(fieldType);
                                            dateEntity.setFieldName(fieldName);
                                            dateEntity.setFieldLabel(fieldLabel);
                                            if (jObject.opt("Validation") instanceof JSONObject) {
                                                JSONObject object = jObject.getJSONObject("Validation");
                                                if (object.has("Required") || object.has("Primary"))
                                                    dateEntity.setRequired(object.getString("Required"));
                                                else
                                                    dateEntity.setRequired("");
                                                dateEntity.setErrorMessage(object.optString("ErrorMessage"));
                                            } else {
                                                dateEntity.setErrorMessage("");
                                                dateEntity.setRequired("");
                                            }

                                            bean = dateEntity;
                                        }
                                        else if(fieldType.equalsIgnoreCase("Dropdown") || fieldType.equalsIgnoreCase("Radio")) {
                                            DropDownEntity dropDownEntity = new DropDownEntity();
                                            dropDownEntity.setFieldType(fieldType);
                                            dropDownEntity.setFieldName(fieldName);
                                            dropDownEntity.setFieldLabel(fieldLabel);

                                            if (jObject.opt("Validation") instanceof JSONObject) {
                                                JSONObject object = jObject.getJSONObject("Validation");
                                                if(object.has("Required") || object.has("Primary"))
                                                    dropDownEntity.setRequired(object.getString("Required"));
                                                else
                                                    dropDownEntity.setRequired("");
                                                dropDownEntity.setErrorMessage(object.optString("ErrorMessage"));
                                            } else {
                                                dropDownEntity.setErrorMessage("");
                                                dropDownEntity.setRequired("");
                                            }

                                            // Maps each option label to its option key, so the
                                            // TreeMap sorts options alphabetically by label, and
                                            // two keys with the same label keep only the later
                                            // one. For example, Values {"1":"Yes","2":"No"} gives
                                            // No→2 then Yes→1.
                                            SortedMap<String, String> valueList = new TreeMap<>();
                                            if (jObject.opt("Values") instanceof JSONObject) {
                                                JSONObject object = jObject.getJSONObject("Values");
                                                JSONArray valuesName = object.names();
                                                for (int l = 0; l < valuesName.length(); l ++) {
                                                    valueList.put(object.getString(valuesName.getString(l)), valuesName.getString(l));
                                                }
                                                dropDownEntity.setValues(valueList);
                                            } else {
                                                // An empty map, not null, when Values is missing or
                                                // not an object.
                                                dropDownEntity.setValues(valueList);
                                            }

                                            bean = dropDownEntity;
                                        }
                                        else if(fieldType.equalsIgnoreCase("MultiSelect")|| fieldType.equalsIgnoreCase("Checkbox")) {
                                            MultiSelectEntity multiSelectEntity = new MultiSelectEntity();
                                            multiSelectEntity.setFieldType(fieldType);
                                            multiSelectEntity.setFieldName(fieldName);
                                            multiSelectEntity.setFieldLabel(fieldLabel);

                                            if (jObject.opt("Validation") instanceof JSONObject) {
                                                JSONObject object = jObject.getJSONObject("Validation");
                                                if(object.has("Required") || object.has("Primary"))
                                                    multiSelectEntity.setRequired(object.getString("Required"));
                                                else
                                                    multiSelectEntity.setRequired("");
                                                multiSelectEntity.setErrorMessage(object.optString("ErrorMessage"));
                                            } else {
                                                multiSelectEntity.setErrorMessage("");
                                                multiSelectEntity.setRequired("");
                                            }

                                            // Here the map goes from option key to label, the
                                            // reverse of the dropdown map, and is sorted by the
                                            // key string. For example, {"10":"A","2":"B"} iterates
                                            // 10 before 2, because the TreeMap compares strings,
                                            // not numbers.
                                            SortedMap<String, String> valueList = new TreeMap<>();
                                            if (jObject.opt("Values") instanceof JSONObject) {
                                                JSONObject object = jObject.getJSONObject("Values");
                                                JSONArray valuesName = object.names();
                                                // One flag per option, all false at first. The flags
                                                // are indexed in names() order, not in the map's
                                                // sorted order, so index m matches the m-th name,
                                                // not the m-th map entry.
                                                boolean[] valueSelected = new boolean[valuesName.length()];
                                                for (int m = 0; m < valuesName.length(); m++) {
                                                    valueList.put( valuesName.getString(m), object.getString(valuesName.getString(m)));
                                                    valueSelected[m] = false;
                                                }

                                                multiSelectEntity.setValueSelected(valueSelected);
                                                multiSelectEntity.setValues(valueList);
                                            } else {
                                                // setValueSelected is not called on this path.
                                                multiSelectEntity.setValues(valueList);
                                            }

                                            bean = multiSelectEntity;
                                        }

                                    }
                                    // Added once per object-valued key, placeholder or typed bean,
                                    // so positions in the field list follow the sorted key order.
                                    dynamicFields.add(bean);
                                } else {
                                    // optString returns the value's text. Several such keys
                                    // overwrite one another, leaving the last one in sorted order.
                                    addEntity.setProfileSectionHeaderName(billingObject.optString(key));
                                }
                            }

                            // Reached only when every key in the section was parsed without an
                            // exception.
                            addEntity.setProfileSectionDynamicFields(dynamicFields);
                            Log.i("Entity"," ^^^^ Dynamic Values Size===>" + dynamicFields.size());
                        } catch (Exception e) {
                            // Logs at error level with the stack trace, and execution continues on
                            // to add the section.
                            Log.e("Entity", e.getMessage(), e);
                        }
                        // Sits outside the inner try, so a section appears even when its fields
                        // failed. Sections are added in the order their keys came from names().
                        profileDataList.add(addEntity);
                    }
                }

                // Logs the number of sections found on the normal path.
                Log.e("EXCEPTION", ""+ profileDataList.size());


                // The list is attached only here, after every matching section has been read. An
                // exception earlier leaves the entity with its default empty list, even if some
                // sections were already built.
                entity.setProfileParamDataList(profileDataList);

            } catch (JSONException e) {
                // Both handlers only log at debug level, and entity is returned as it stands: null
                // if the outer parse failed, otherwise with at least the response code and
                // description.
                Log.d("EXCEPTION", e.toString());
            } catch (Exception e) {
                Log.d("EXCEPTION", e.toString());
            }
        else
            entity = new ProfileParamsDataResponseEntity();

        // The result is null only when the response text is non-empty but not a valid JSON object.
        return entity;
    }

}
