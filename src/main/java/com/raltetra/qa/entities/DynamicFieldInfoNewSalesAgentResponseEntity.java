/*
 * Turns a JSON response string into typed field descriptors: each top-level key whose value is a
 * JSON object is read as one field, and its FieldType value decides which entity parser runs.
 * parse copies the top-level keys into a TreeMap through sortJsonString so that parseFields visits
 * them in sorted key order. parseFieldsSub covers the type names that parseFields does not test
 * itself. Every key, whether parsed or not, adds one entry to the ordered list, while each typed
 * getter keeps only the last field of its type met in that order. parse catches and logs
 * exceptions rather than throwing them.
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

public class DynamicFieldInfoNewSalesAgentResponseEntity {

    /**
     * Holds one entry per top-level key of the parsed response, in sorted key order. Each entry is
     * the parsed entity for a recognised field object, or a bare Object placeholder for anything
     * else, so list positions line up with the sorted keys.
     */
    private List<Object> objectsForVoucher = new ArrayList<>();

    /**
     * Each typed field keeps only the last field of its type met during parsing. For example, a
     * response with two Number fields leaves the later one in sorted key order here, while both
     * stay in the list.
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
     * Null or empty input gives an entity with an empty list and null typed fields. Otherwise e is
     * created before the JSON is read, so a malformed string still returns a non-null empty
     * entity. A failure partway through parseFields returns whatever was added up to that point.
     */
    public static DynamicFieldInfoNewSalesAgentResponseEntity parse(String responseContent) {

        if (responseContent != null && responseContent.length() > 0) {

            DynamicFieldInfoNewSalesAgentResponseEntity e = null;

            try {

                Map<String, String> valuesList = new TreeMap<>();

                e = new DynamicFieldInfoNewSalesAgentResponseEntity();

                JSONObject resContent = new JSONObject(responseContent);

                // Only the key set of the TreeMap is used afterwards. Its natural String ordering
                // fixes the visit order, so uppercase keys sort before lowercase ones, for example
                // "Zip" before "amount".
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
            DynamicFieldInfoNewSalesAgentResponseEntity entity = new DynamicFieldInfoNewSalesAgentResponseEntity();

            return entity;
        }
    }

    /**
     * Walks the keys in the order given and dispatches on FieldType, with matching that ignores
     * case. Worked example: {"b":{"FieldType":"Date"},"A":{"FieldType":"number"},"c":5} visits A,
     * b, then c. The list ends as [NumberEntity, DateEntity, placeholder], because the non-object
     * value of c still gets an entry.
     */
    private static void parseFields(String[] names, JSONObject request, DynamicFieldInfoNewSalesAgentResponseEntity entity) throws JSONException {

        for (int i = 0; i < names.length; i++) {

            // This placeholder is added unchanged when the value is not a JSON object or when its
            // FieldType matches no known type, which keeps exactly one list entry per key.
            Object o = new Object();

            String key = names[i];
            Log.d("DEBUG", key);
            // The keys come from this same object, so get finds each one. JSONObject.NULL,
            // strings, numbers and arrays all fail the instanceof test.
            if (request.get(key) instanceof JSONObject) {
                JSONObject jObjCommon = request.optJSONObject(key);
                // A missing FieldType leaves this empty. The empty value matches no type name and
                // falls through parseFieldsSub, so the key gets the placeholder.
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
     * Tests the remaining type names without regard to case: Radio is parsed as a DropDownEntity
     * and Checkbox as a MultiSelectEntity. When nothing matches, the incoming o is returned
     * untouched.
     */
    private static Object parseFieldsSub(DynamicFieldInfoNewSalesAgentResponseEntity entity, JSONObject jObjCommon, Object o, String value) {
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
     * Copies each top-level key, with its value's string form, into the given map. With a TreeMap
     * this puts the keys in sorted order and loses none of them, since keys in a JSON object are
     * already unique.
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
