/*
 * Turns a JSON response into an array of service ID and name pairs read from the object stored
 * under the "AllowService" key. The static parse method walks that nested object, and each key
 * becomes a systemServiceID while its value becomes the matching systemServiceName. Null or empty
 * input gives an empty array. Input that lacks the key, or that fails to parse, gives null.
 */
package com.raltetra.qa.entities;

import android.util.Log;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServicesEntity implements Serializable {
    /**
     * Top-level key whose value holds the services object. That value may be a nested JSON object
     * or a string containing JSON, because it is read back as a string and parsed again.
     */
    private static final String ALLOW_SERVICES = "AllowService";

    private static final long serialVersionUID = 1L;

    private String systemServiceID;
    private String systemServiceName;

    public ServicesEntity() {
    }

    public String getSystemServiceID() {
        return systemServiceID;
    }

    public void setSystemServiceID(String systemServiceID) {
        this.systemServiceID = systemServiceID;
    }

    public String getSystemServiceName() {
        return systemServiceName;
    }

    public void setSystemServiceName(String systemServiceName) {
        this.systemServiceName = systemServiceName;
    }

    /**
     * Entries follow the order that names() returns the keys in, which is not necessarily their
     * order in the source text.
     */
    public static ServicesEntity[] parse(String jsonData) {
        ServicesEntity[] servicesEntityArr = null;
        ServicesEntity servicesEntity = null;
        if (jsonData != null && jsonData.length() > 0) {
            try {
                JSONObject jsonObj = new JSONObject(jsonData);
                if (jsonObj.has(ALLOW_SERVICES)) {
                    // A present but empty value is skipped, so the method returns null rather than
                    // an empty array.
                    if (jsonObj.opt(ALLOW_SERVICES) != null && jsonObj.opt(ALLOW_SERVICES).toString().length() > 0) {
                        JSONObject subJsonObj = new JSONObject(jsonObj.getString(ALLOW_SERVICES));
                        // Each key is a service ID, its value the service name
                        JSONArray jsonNames = subJsonObj.names();
                        // An empty nested object makes names() return null. The resulting
                        // exception is caught and logged, and the method returns null.
                        servicesEntityArr = new ServicesEntity[jsonNames.length()];
                        for (int i = 0; i < jsonNames.length(); i++) {
                            servicesEntity = new ServicesEntity();
                            servicesEntity.setSystemServiceID(jsonNames.getString(i));
                            servicesEntity.setSystemServiceName(subJsonObj.getString(jsonNames.getString(i)));
                            servicesEntityArr[i] = servicesEntity;
                        }
                    }

                }
            } catch (JSONException e) {
                Log.e("EXCEPTION", e.toString(), e);
            } catch (Exception e) {
                Log.e("EXCEPTION", e.toString(), e);
            }
        } else {
            // Only this branch returns an empty array instead of null.
            servicesEntityArr = new ServicesEntity[0];
        }
        return servicesEntityArr;
    }


}
