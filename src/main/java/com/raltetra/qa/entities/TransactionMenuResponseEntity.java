/*
 * Wraps the transaction-menu response. It reads ResponseCode and ResponseDescription from the
 * top-level JSON, using empty strings when absent. It then builds the menu list by passing the
 * same raw string to TransactionMenuInfo.parse. Only input that is not a JSON object gives null.
 */
package com.raltetra.qa.entities;

import android.util.Log;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TransactionMenuResponseEntity extends BaseResponseEntity {

    List<TransactionMenuInfo> transactionMenuInfos;

    public List<TransactionMenuInfo> getTransactionMenuInfos() {
        return transactionMenuInfos;
    }

    public void setTransactionMenuInfos(
            List<TransactionMenuInfo> transactionMenuInfos) {
        this.transactionMenuInfos = transactionMenuInfos;
    }


    public static TransactionMenuResponseEntity parse(String jsonData) {

        TransactionMenuResponseEntity responseEntity = null;
        if (jsonData != null && jsonData.length()>0) {
            try {
                JSONObject jsonObject = new JSONObject(jsonData);
                responseEntity = new TransactionMenuResponseEntity();
                responseEntity.setResponseCode(jsonObject.optString("ResponseCode"));
                responseEntity.setResponseDescription(jsonObject.optString("ResponseDescription"));
                // TransactionMenuInfo.parse catches its own errors and always returns a list,
                // possibly empty, so this field is non-null after a successful top-level parse.
                responseEntity.transactionMenuInfos= TransactionMenuInfo.parse(jsonData);
            } catch (JSONException e) {
                Log.e("EXCEPTION", e.toString(), e);
            } catch (Exception e) {
                Log.e("EXCEPTION", e.toString(), e);
            }
        } else {
            // transactionMenuInfos stays null on this path, unlike the empty list a parsed
            // response gets.
            responseEntity = new TransactionMenuResponseEntity();
        }
        return responseEntity;
    }


}
