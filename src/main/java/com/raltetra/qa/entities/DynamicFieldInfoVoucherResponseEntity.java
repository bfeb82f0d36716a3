/*
 * Turns a JSON response string into typed field descriptors. Each top-level key holding a JSON
 * object is one field, and its FieldType value selects the entity parser. parse gathers the
 * top-level keys into a TreeMap via sortJsonString, and parseFields then visits them in sorted
 * order, handing unmatched type names to parseFieldsSub. Each key adds one entry to the ordered
 * list, while each typed field keeps the last match of its type. parse logs caught exceptions
 * instead of throwing them.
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

public class DynamicFieldInfoVoucherResponseEntity {

    /**
     * Holds one entry per top-level key, in sorted key order. Each entry is the parsed entity for
     * a recognised field object, or a plain Object placeholder otherwise, so list positions match
     * the sorted keys.
     */
    private List<Object> objectsForVoucher = new ArrayList<>();

    /**
     * Each typed field is overwritten whenever another field of the same type is parsed. It ends
     * holding the one whose key sorts last, while every match also stays in the list.
     */
    private NumberEntity numberEntityForVoucher;
    private StringEntity stringEntityForVoucher;
    private PinFieldEntity pinFieldEntityForVoucher;
    private DateEntity dateEntityForVoucher;
    private DateTimeEntity dateTimeEntityForVoucher;
    private MultiSelectEntity multiSelectEntityForVoucher;
    private DropDownEntity dropDownEntityForVoucher;
    private DecimalEntity decimalEntityForVoucher;

    public List<Object> getObjects() {
        return objectsForVoucher;
    }

    public void setObjects(List<Object> objectsForVoucher) {
        this.objectsForVoucher = objectsForVoucher;
    }

    public DateEntity getDateEntity() {
        return dateEntityForVoucher;
    }

    public void setDateEntity(DateEntity dateEntityForVoucher) {
        this.dateEntityForVoucher = dateEntityForVoucher;
    }

    public DateTimeEntity getDateTimeEntity() {
        return dateTimeEntityForVoucher;
    }

    public void setDateTimeEntity(DateTimeEntity dateTimeEntityForVoucher) {
        this.dateTimeEntityForVoucher = dateTimeEntityForVoucher;
    }

    public DropDownEntity getDropDownEntity() {
        return dropDownEntityForVoucher;
    }

    public void setDropDownEntity(DropDownEntity dropDownEntityForVoucher) {
        this.dropDownEntityForVoucher = dropDownEntityForVoucher;
    }

    public MultiSelectEntity getMultiSelectEntity() {
        return multiSelectEntityForVoucher;
    }

    public void setMultiSelectEntity(MultiSelectEntity multiSelectEntityForVoucher) {
        this.multiSelectEntityForVoucher = multiSelectEntityForVoucher;
    }

    public StringEntity getStringEntity() {
        return stringEntityForVoucher;
    }

    public void setStringEntity(StringEntity stringEntityForVoucher) {
        this.stringEntityForVoucher = stringEntityForVoucher;
    }

    public NumberEntity getNumberEntity() {
        return numberEntityForVoucher;
    }

    public void setNumberEntity(NumberEntity numberEntityForVoucher) {
        this.numberEntityForVoucher = numberEntityForVoucher;
    }

    public DecimalEntity getDecimalEntity() {
        return decimalEntityForVoucher;
    }

    public void setDecimalEntity(DecimalEntity decimalEntityForVoucher) {
        this.decimalEntityForVoucher = decimalEntityForVoucher;
    }

    public PinFieldEntity getPinFieldEntity() {
        return pinFieldEntityForVoucher;
    }

    public void setPinFieldEntity(PinFieldEntity pinFieldEntityForVoucher) {
        this.pinFieldEntityForVoucher = pinFieldEntityForVoucher;
    }

    /**
     * Null or empty input returns an entity with an empty list and null typed fields. Since e
     * exists before the JSON is read, a malformed string still returns a non-null empty entity. A
     * failure inside parseFields returns the entries gathered so far.
     */
    public static DynamicFieldInfoVoucherResponseEntity parse(String responseContent) {

        if (responseContent != null && responseContent.length() > 0) {

            DynamicFieldInfoVoucherResponseEntity e = null;

            try {

                Map<String, String> valuesList = new TreeMap<>();

                e = new DynamicFieldInfoVoucherResponseEntity();

                JSONObject resContent = new JSONObject(responseContent);

                // The natural String order of the TreeMap keys sets the visit order, so capital
                // letters sort before small ones; for example "Pin" comes before "amount".
                sortJsonString(resContent, valuesList);
                Set validatekeys = valuesList.keySet();

                String[] map = (String[]) validatekeys
                        .toArray(new String[validatekeys.size()]);
                parseFields(map, resContent, e);


            } catch (JSONException e1) {
                Log.e("EXCEPTION", e1.toString(), e1);
            } catch (Exception ex) {
                Log.e("EXCEPTION", ex.toString(), ex);
            }

            return e;

        } else {
            DynamicFieldInfoVoucherResponseEntity entity = new DynamicFieldInfoVoucherResponseEntity();

            return entity;
        }
    }

    /**
     * Visits the keys in the given order and dispatches on FieldType, ignoring case. Worked
     * example: {"y":{"FieldType":"PinType"},"X":{"FieldType":"STRING"},"z":true} visits X, y, then
     * z. The list ends as [StringEntity, PinFieldEntity, placeholder], because z is not an object
     * but still gets an entry.
     */
    private static void parseFields(String[] names, JSONObject request, DynamicFieldInfoVoucherResponseEntity entity) throws JSONException {

        for (int i = 0; i < names.length; i++) {

            // This placeholder stays when the value is not a JSON object or its FieldType is
            // unknown, keeping one list entry per key.
            Object o = new Object();
            String key = names[i];
            Log.d("DEBUG", key);
            // The keys are taken from this object, so get finds each one. JSONObject.NULL, arrays
            // and plain values fail the instanceof test.
            if (request.get(key) instanceof JSONObject) {
                JSONObject jObjCommon = request.optJSONObject(key);
                // Without FieldType the empty value matches no type name, and parseFieldsSub hands
                // back the placeholder.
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
                    o = parseFieldsSub(entity, jObjCommon, o, value);
                }
            }

            entity.objectsForVoucher.add(o);
        }
    }

    /**
     * Tests the remaining type names case-insensitively: Radio is treated as a DropDownEntity and
     * Checkbox as a MultiSelectEntity. Returns o unchanged when no name matches.
     */
    private static Object parseFieldsSub(DynamicFieldInfoVoucherResponseEntity entity, JSONObject jObjCommon, Object o, String value) {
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
     * Copies each top-level key, with its value's string form, into the map. A TreeMap sorts the
     * keys and keeps all of them, since keys in a JSON object are unique.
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
