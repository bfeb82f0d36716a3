/*
 * Turns a JSON response string into typed field descriptors. Every top-level key whose value is a
 * JSON object is one field, and its FieldType value picks the entity parser. parse feeds the
 * top-level keys through sortJsonString into a TreeMap, and parseFields visits them in that sorted
 * order. Type names not tested in parseFields go to parseFieldsSub, which here takes the
 * placeholder as its first argument. The list grows by one entry per key, and each typed field
 * keeps the last match of its type. parse logs caught exceptions rather than throwing them.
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

public class DynamicFieldInfoWalletResponseEntity {


    /**
     * Holds one entry per top-level key, in sorted key order. Each entry is the parsed entity for
     * a recognised field object, or a bare Object placeholder for anything else.
     */
    private List<Object> objectsForWallet = new ArrayList<>();

    /**
     * Each typed field is overwritten by every later field of the same type, so the one whose key
     * sorts last remains. All of them are kept in the list.
     */
    private NumberEntity numberEntityForWallet;
    private StringEntity stringEntityForWallet;
    private PinFieldEntity pinFieldEntityForWallet;
    private DateEntity dateEntityForWallet;
    private DateTimeEntity dateTimeEntityForWallet;
    private MultiSelectEntity multiSelectEntityForWallet;
    private DropDownEntity dropDownEntityForWallet;
    private DecimalEntity decimalEntityForWallet;

    public List<Object> getObjects() {
        return objectsForWallet;
    }

    public void setObjects(List<Object> objectsForWallet) {
        this.objectsForWallet = objectsForWallet;
    }

    public DateEntity getDateEntity() {
        return dateEntityForWallet;
    }

    public void setDateEntity(DateEntity dateEntityForWallet) {
        this.dateEntityForWallet = dateEntityForWallet;
    }

    public DateTimeEntity getDateTimeEntity() {
        return dateTimeEntityForWallet;
    }

    public void setDateTimeEntity(DateTimeEntity dateTimeEntityForWallet) {
        this.dateTimeEntityForWallet = dateTimeEntityForWallet;
    }

    public DropDownEntity getDropDownEntity() {
        return dropDownEntityForWallet;
    }

    public void setDropDownEntity(DropDownEntity dropDownEntityForWallet) {
        this.dropDownEntityForWallet = dropDownEntityForWallet;
    }

    public MultiSelectEntity getMultiSelectEntity() {
        return multiSelectEntityForWallet;
    }

    public void setMultiSelectEntity(MultiSelectEntity multiSelectEntityForWallet) {
        this.multiSelectEntityForWallet = multiSelectEntityForWallet;
    }

    public StringEntity getStringEntity() {
        return stringEntityForWallet;
    }

    public void setStringEntity(StringEntity stringEntityForWallet) {
        this.stringEntityForWallet = stringEntityForWallet;
    }

    public NumberEntity getNumberEntity() {
        return numberEntityForWallet;
    }

    public void setNumberEntity(NumberEntity numberEntityForWallet) {
        this.numberEntityForWallet = numberEntityForWallet;
    }

    public DecimalEntity getDecimalEntity() {
        return decimalEntityForWallet;
    }

    public void setDecimalEntity(DecimalEntity decimalEntityForWallet) {
        this.decimalEntityForWallet = decimalEntityForWallet;
    }

    public PinFieldEntity getPinFieldEntity() {
        return pinFieldEntityForWallet;
    }

    public void setPinFieldEntity(PinFieldEntity pinFieldEntityForWallet) {
        this.pinFieldEntityForWallet = pinFieldEntityForWallet;
    }

    /**
     * Null or empty input returns an entity with an empty list and null typed fields. Because e is
     * created before the JSON is parsed, malformed input still returns a non-null empty entity. An
     * exception inside parseFields returns the entries added before it.
     */
    public static DynamicFieldInfoWalletResponseEntity parse(String responseContent) {

        if (responseContent != null && responseContent.length() > 0) {

            DynamicFieldInfoWalletResponseEntity e = null;

            try {

                Map<String, String> valuesList = new TreeMap<>();

                e = new DynamicFieldInfoWalletResponseEntity();

                JSONObject resContent = new JSONObject(responseContent);

                // Only the sorted key set of the TreeMap is used afterwards. Natural String order
                // puts uppercase keys before lowercase ones, for example "Type" before "amount".
                sortJsonString(resContent, valuesList);
                Set validateKeys = valuesList.keySet();

                String[] map = (String[]) validateKeys
                        .toArray(new String[validateKeys.size()]);
                parseFields(map, resContent, e);

            } catch (JSONException e1) {
                Log.e("EXCEPTION", e1.toString(), e1);
            } catch (Exception e1) {
                Log.e("EXCEPTION", e1.toString(), e1);
            }

            return e;

        } else {
            DynamicFieldInfoWalletResponseEntity entity = new DynamicFieldInfoWalletResponseEntity();

            return entity;
        }
    }

    /**
     * Visits keys in the given order and matches FieldType without regard to case. Worked example:
     * {"m":{"FieldType":"decimal"},"K":{"FieldType":"Dropdown"},"n":[1]} visits K, m, then n. The
     * list ends as [DropDownEntity, DecimalEntity, placeholder], since the array value of n still
     * gets an entry.
     */
    private static void parseFields(String[] names, JSONObject request, DynamicFieldInfoWalletResponseEntity entity) throws JSONException {

        for (int i = 0; i < names.length; i++) {

            // This placeholder is added unchanged for non-object values and unknown FieldType
            // names, so there is always one list entry per key.
            Object o = new Object();
            String key = names[i];

            Log.d("DEBUG", key);
            // Keys come from the same object, so get finds each one. JSONObject.NULL, arrays and
            // plain values fail the instanceof test.
            if (request.get(key) instanceof JSONObject) {
                JSONObject jObjCommon = request.optJSONObject(key);
                // When FieldType is absent, the empty value matches no type name and the key keeps
                // its placeholder.
                String value = "";

                if (jObjCommon.has("FieldType")) {
                    value = jObjCommon.getString("FieldType");
                }


                if ("Number".equalsIgnoreCase(value)) {
                    NumberEntity num = NumberEntity.parse(jObjCommon);
                    o = num;
                    entity.setNumberEntity(num);
                } else if ("String".equalsIgnoreCase(value)) {
                    StringEntity str = StringEntity.parse(jObjCommon);
                    o = str;
                    entity.setStringEntity(str);
                } else if ("PinType".equalsIgnoreCase(value)) {
                    PinFieldEntity pinField = PinFieldEntity.parse(jObjCommon);
                    o = pinField;
                    entity.setPinFieldEntity(pinField);
                } else {
                    o = parseFieldsSub(o, entity, jObjCommon, value);
                }
            }

            entity.objectsForWallet.add(o);
        }
    }

    /**
     * Tests the remaining type names case-insensitively: Radio becomes a DropDownEntity and
     * Checkbox a MultiSelectEntity. The incoming o is returned as is when nothing matches.
     */
    private static Object parseFieldsSub(Object o, DynamicFieldInfoWalletResponseEntity entity, JSONObject jObjCommon, String value) {
        if ("Decimal".equalsIgnoreCase(value)) {
            DecimalEntity dec = DecimalEntity.parse(jObjCommon);
            o = dec;
            entity.setDecimalEntity(dec);
        } else if ("Date".equalsIgnoreCase(value)) {
            DateEntity date = DateEntity.parse(jObjCommon);
            o = date;
            entity.setDateEntity(date);
        } else if ("DateTime".equalsIgnoreCase(value)) {
            DateTimeEntity dateTime = DateTimeEntity.parse(jObjCommon);
            o = dateTime;
            entity.setDateTimeEntity(dateTime);
        } else if ("Dropdown".equalsIgnoreCase(value) || "Radio".equalsIgnoreCase(value)) {
            DropDownEntity dropDown = DropDownEntity.parse(jObjCommon);
            o = dropDown;
            entity.setDropDownEntity(dropDown);
        } else if ("MultiSelect".equalsIgnoreCase(value) || "Checkbox".equalsIgnoreCase(value)) {
            MultiSelectEntity multiSel = MultiSelectEntity.parse(jObjCommon);
            o = multiSel;
            entity.setMultiSelectEntity(multiSel);
        }
        return o;
    }

    /**
     * Copies each top-level key, with its value's string form, into the map. A TreeMap orders the
     * keys and loses none of them, because keys in a JSON object are unique.
     */
    private static void sortJsonString(JSONObject request,
                                       Map<String, String> valuesList) throws JSONException {

        Iterator i = request.keys();

        while (i.hasNext()) {
            String key = (String) i.next();
            valuesList.put(key, request.get(key).toString());
        }
    }
}
