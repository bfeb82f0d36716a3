/*
 * Wraps the services response. It reads ResponseCode and ResponseDescription from the top-level
 * JSON through the BaseResponseEntity setters. It then hands the same raw string to
 * ServicesInfoEntity.parse to build the service list. optString gives an empty string for missing
 * fields.
 */
package com.raltetra.qa.entities;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class ServicesInfoResponseEntity extends BaseResponseEntity {

    ServicesInfoEntity servicesInfoEntity;

    public ServicesInfoEntity getServicesInfoEntity() {
        return servicesInfoEntity;
    }

    public void setServicesInfoEntity(ServicesInfoEntity servicesInfoEntity) {
        this.servicesInfoEntity = servicesInfoEntity;
    }

    public static ServicesInfoResponseEntity parse(String jsonData) {
        // Stays null only when the input is not a valid JSON object. Null or empty input still
        // gets an empty instance.
        ServicesInfoResponseEntity ListResponseEntity = null;
        if (jsonData != null && jsonData.length() > 0) {
            try {
                JSONObject jsonObj = new JSONObject(jsonData);
                ListResponseEntity = new ServicesInfoResponseEntity();
                ListResponseEntity.setResponseCode(jsonObj.optString("ResponseCode"));
                ListResponseEntity.setResponseDescription(jsonObj
                        .optString("ResponseDescription"));
                // The whole string is parsed again here. ServicesInfoEntity.parse catches its own
                // errors, so this always assigns a non-null entity.
                ListResponseEntity.servicesInfoEntity = ServicesInfoEntity.parse(jsonData);

            } catch (JSONException e) {
                Log.e("EXCEPTION", e.toString(), e);
            } catch (Exception e) {
                Log.e("EXCEPTION", e.toString(), e);
            }
        } else {
            ListResponseEntity = new ServicesInfoResponseEntity();
        }

        return ListResponseEntity;
    }

}
