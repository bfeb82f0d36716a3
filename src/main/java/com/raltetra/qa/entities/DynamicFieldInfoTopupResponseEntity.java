/*
 * Reads a JSON response string and extracts its reference number. A top-level key named RefNo, in
 * any letter case, whose value is a JSON object is passed to ReferenceNo.parse. parse sorts the
 * top-level keys through a TreeMap filled by sortJsonString, and parseFields then visits them in
 * that order, adding one list entry per key. Exceptions are logged rather than thrown.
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

public class DynamicFieldInfoTopupResponseEntity {

    private ReferenceNo referenceNo;
    /**
     * Holds one entry per top-level key in sorted order: the ReferenceNo for a matching key, or
     * otherwise a bare Object placeholder.
     */
    private List<Object> objects = new ArrayList<>();

    public ReferenceNo getReferenceNo() {
        return referenceNo;
    }

    public void setReferenceNo(ReferenceNo referenceNo) {
        this.referenceNo = referenceNo;
    }

    public List<Object> getObjects() {
        return objects;
    }

    public void setObjects(List<Object> objects) {
        this.objects = objects;
    }

    /**
     * Null or empty input gives an empty entity. Because e is assigned before the JSON is read, a
     * malformed string also gives a non-null empty entity.
     */
    public static DynamicFieldInfoTopupResponseEntity parse(String responseContent) {
        if (responseContent != null && responseContent.length() > 0) {
            DynamicFieldInfoTopupResponseEntity e = null;
            try {

                TreeMap<String, String> valuesList = new TreeMap<>();

                e = new DynamicFieldInfoTopupResponseEntity();

                JSONObject resContent = new JSONObject(responseContent);

                // Only the sorted key set of this map drives parseFields; the stored string values
                // are not read again.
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
            DynamicFieldInfoTopupResponseEntity entity = new DynamicFieldInfoTopupResponseEntity();
            return entity;
        }
    }


    private static void parseFields(String[] names, JSONObject request, DynamicFieldInfoTopupResponseEntity entity) throws JSONException {

        for (int i = 0; i < names.length; i++) {

            // Every key that is not a RefNo object keeps this placeholder, so the list length
            // always equals the number of top-level keys.
            Object o = new Object();

            String key = names[i];
            Log.d("DEBUG", key);
            if (request.get(key) instanceof JSONObject) {
                JSONObject jObjCommon = request.optJSONObject(key);
                // The match ignores case, so both "RefNo" and "refno" qualify. If both are
                // present, natural String order visits "RefNo" first, and the later "refno" is the
                // one referenceNo keeps. Both still appear in the list.
                if ("RefNo".equalsIgnoreCase(key)) {
                    ReferenceNo refNo = ReferenceNo.parse(jObjCommon);
                    o = refNo;
                    entity.referenceNo = refNo;
                }
            }

            entity.objects.add(o);

        }
    }

    private static void sortJsonString(JSONObject request,
                                       Map<String, String> valuesList) throws JSONException {

        Iterator i = request.keys();

        while (i.hasNext()) {
            String key = (String) i.next();
            valuesList.put(key, request.get(key).toString());
        }
    }

}
