/*
 * Parses a top-up result: confirmation code, product info, authorize key, audit number, a cash-out
 * amount converted from hundredths, and the provider's key/value response. parse fills the scalar
 * fields first and then calls parseProResponse to build the map. Null or empty input gives an
 * empty instance. Because the object is created before parsing, malformed JSON also returns an
 * instance instead of null, with its fields left unset.
 */
package com.raltetra.qa.entities;

import android.util.Log;

import com.raltetra.qa.utils.UtilityManager;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TopUpStatus implements Serializable {
    String confirmationCode;
    String auditNo;
    /**
     * parse never assigns this, so it stays 0.0 unless setTopupAmount is called. The debug log
     * shows that value.
     */
    double topupAmount;
    /**
     * Provider response entries, copied from the "ProviderResponse" JSON. The map is empty when
     * the key is absent. It stays null when the value is blank or when parsing stops earlier.
     */
    Map<String, String> proResponse;
    String productInfo;
    String authorizeKey;
    /**
     * A formatted string from UtilityManager.roundTwoDecimals, or "" when the response has no
     * usable cash-out amount.
     */
    String cashoutAmt;

    private static final String CASH_OUT_AMT = "CashOutAmount";


    public TopUpStatus() {
    }

    public String getConfirmationCode() {
        return confirmationCode;
    }

    public void setConfirmationCode(String confirmationCode) {
        this.confirmationCode = confirmationCode;
    }

    public String getAuditNo() {
        return auditNo;
    }

    public void setAuditNo(String auditNo) {
        this.auditNo = auditNo;
    }

    public double getTopupAmount() {
        return topupAmount;
    }

    public void setTopupAmount(double topupAmount) {
        this.topupAmount = topupAmount;
    }

    public Map<String, String> getProResponse() {
        return proResponse;
    }

    public void setProResponse(Map<String, String> proResponse) {
        this.proResponse = proResponse;
    }

    public String getProductInfo() {
        return productInfo;
    }

    public void setProductInfo(String productInfo) {
        this.productInfo = productInfo;
    }

    public String getAuthorizeKey() {
        return authorizeKey;
    }

    public void setAuthorizeKey(String authorizeKey) {
        this.authorizeKey = authorizeKey;
    }

    public String getCashoutAmt() {
        return cashoutAmt;
    }

    public void setCashoutAmt(String cashoutAmt) {
        this.cashoutAmt = cashoutAmt;
    }

    public static TopUpStatus parse(String jsonResponse) {
        TopUpStatus topUpStatusEntity = null;
        if (jsonResponse != null && jsonResponse.length() > 0) {
            try {
                // Created before the JSON is parsed, so a parse failure returns this object with
                // every field null.
                topUpStatusEntity = new TopUpStatus();
                JSONObject jsonObj = new JSONObject(jsonResponse);
                topUpStatusEntity.setConfirmationCode(jsonObj.optString("ConfirmationCode"));
                topUpStatusEntity.setProductInfo(jsonObj.optString("ProductInfo"));
                topUpStatusEntity.setAuthorizeKey(jsonObj.optString("AuthorizeKey"));
                topUpStatusEntity.setAuditNo(jsonObj.optString("AuditNo"));

                // A present, non-blank value is read as a number of hundredths and divided by 100
                // before rounding. For example, "1250" becomes 12.5. A non-numeric value throws
                // NumberFormatException, which is caught, leaving cashoutAmt and proResponse null.
                if (jsonObj.has(CASH_OUT_AMT) && jsonObj.getString(CASH_OUT_AMT).trim().length() > 0) {
                    topUpStatusEntity.setCashoutAmt(UtilityManager.roundTwoDecimals(Double.parseDouble(jsonObj.getString(CASH_OUT_AMT)) / 100));
                } else {
                    topUpStatusEntity.setCashoutAmt("");
                }

                // Runs only after the cash-out step succeeds, so any earlier exception leaves
                // proResponse unset.
                parseProResponse(jsonObj, topUpStatusEntity);

                Log.d("DEBUG", "=======TopUpStatus========" + "\n"
                        + "Confirmation Code:" + topUpStatusEntity.getConfirmationCode() + "\n"
                        + "AuditNo:" + topUpStatusEntity.getAuditNo() + "\n"
                        + "TopUpAmount:" + topUpStatusEntity.getTopupAmount());
            } catch (Exception e) {
                Log.e("EXCEPTION", e.toString(), e);
            }
        } else {
            topUpStatusEntity = new TopUpStatus();
        }
        return topUpStatusEntity;
    }

    /**
     * Reads "ProviderResponse" as a string and parses it as a JSON object. It copies every key and
     * its value as a string into a new HashMap, then stores the map on the entity. getString turns
     * a number value into its text and a nested object into its JSON text. A value that is not a
     * JSON object throws JSONException to parse, where it is caught.
     */
    private static void parseProResponse(JSONObject jsonObj,
                                         TopUpStatus topUpStatusEntity) throws JSONException {
        Map<String, String> myMap = new HashMap<String, String>();
        if (jsonObj.has("ProviderResponse")) {
            String proResponse = jsonObj.getString("ProviderResponse");
            Log.d("DEBUG", "Provider Response " + proResponse);
            // A blank value skips setProResponse entirely, leaving the field null, unlike the
            // empty map set when the key is absent.
            if (proResponse.toString().trim().length() != 0) {
                JSONObject jsonObject = new JSONObject(proResponse);
                Iterator<String> iterator = jsonObject.keys();

                while (iterator.hasNext()) {
                    String key = iterator.next();
                    String typeVale = jsonObject.getString(key);
                    myMap.put(key, typeVale);
                    Log.d("DEBUG", "Provider Response key " + key + " Provider Response Value " + typeVale);

                }

                topUpStatusEntity.setProResponse(myMap);

                Log.d("DEBUG", "=====Provider Response=======");
                // Logs every stored pair. This is debug output only and does not change the map.
                for (String key : topUpStatusEntity.getProResponse().keySet()) {
                    Log.d("DEBUG", "Key is " + key + " And Value is "
                            + myMap.get(key));
                }

            }
        } else {
            topUpStatusEntity.setProResponse(new HashMap<String, String>());
        }
    }

}
