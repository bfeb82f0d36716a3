/*
 * Turns a bill-pay response, where each product attribute arrives as its own JSON array keyed by
 * field name, into a list of product objects, and compares two such lists element by element.
 * parse pulls every array through extractJSONResponseForBillpay, which substitutes an empty array
 * for a missing key. It then builds one product per index of the ProductID array, reading the same
 * index from each other array. NotificationInfo goes through setDynamicNotificationInfo, which
 * handles its own errors, while a failure reading any other field ends the loop early. compare
 * works on whole lists, so the class is a comparator of lists of itself rather than of single
 * products.
 */
package com.raltetra.qa.entities;

import android.util.Log;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances are plain holders filled by parse. compare returns 0 only when both lists have the
 * same size and every compared field matches pair by pair; FieldLevel and IsFavourite are not
 * compared, so lists that differ only there still give 0.
 */
public class BillPayProduct implements Comparator<List<BillPayProduct>> {

    /**
     * Every attribute is kept as the string read from the JSON, including numeric ones such as the
     * minimum, maximum and surcharge. The fields are package-private, so code in the same package
     * can reach them without the accessors.
     */
    String country, companyID, companyName, fieldInfo, systemServiceID, systemServiceName, productID,
            productCode, productName, productDescription, minValue, maxValue, imageURL,surchargeType,
            surchargeValue,notificationInfo,allowMinorCurrency, isFavourite, fieldLevel;


    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCompanyID() {
        return companyID;
    }

    public void setCompanyID(String companyID) {
        this.companyID = companyID;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getFieldLevel() {
        return fieldLevel;
    }

    public void setFieldLevel(String fieldLevel) {
        this.fieldLevel = fieldLevel;
    }

    public String getFieldInfo() {
        return fieldInfo;
    }

    public void setFieldInfo(String fieldInfo) {
        this.fieldInfo = fieldInfo;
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

    public String getProductID() {
        return productID;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDescription() {
        return productDescription;
    }

    public void setProductDescription(String productDescription) {
        this.productDescription = productDescription;
    }

    public String getMinValue() {
        return minValue;
    }

    public void setMinValue(String minValue) {
        this.minValue = minValue;
    }

    public String getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(String maxValue) {
        this.maxValue = maxValue;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public String getSurchargeType() {
        return surchargeType;
    }

    public void setSurchargeType(String surchargeType) {
        this.surchargeType = surchargeType;
    }

    public String getSurchargeValue() {
        return surchargeValue;
    }

    public void setSurchargeValue(String surchargeValue) {
        this.surchargeValue = surchargeValue;
    }

    public String getNotificationInfo() {
        return notificationInfo;
    }

    public void setNotificationInfo(String notificationInfo) {
        this.notificationInfo = notificationInfo;
    }

    public String getAllowMinorCurrency() {
        return allowMinorCurrency;
    }

    public void setAllowMinorCurrency(String allowMinorCurrency) {
        this.allowMinorCurrency = allowMinorCurrency;
    }

    public String getIsFavourite() {
        return isFavourite;
    }

    public void setIsFavourite(String isFavourite) {
        this.isFavourite = isFavourite;
    }

    /**
     * Returns an empty list for null or empty input; otherwise it holds one product per ProductID
     * element, up to the first failure. Every array except NotificationInfo must have at least as
     * many elements as ProductID, or getString(i) throws and the loop stops at that index. Because
     * a missing key yields an empty array, one absent field other than NotificationInfo makes the
     * whole result empty.
     */
    public static List<BillPayProduct> parse(String jsonBillPayProducts) {
        JSONObject jObject = null;
        JSONArray mSystemServiceID, mSystemServiceName, mProductID, mProductCode, mProductName,
                mProductDescription, mMinValue, mMaxValue, mImageURL, mCountry, mCompanyID,
                mCompanyName, mFieldInfo, mFieldLevel,mSurchargeType,mSurchargeValue,mNotificationInfo,mAllowMinorCurrency;
        BillPayProduct mBillPayProduct;
        // Products parsed before an error are kept
        List<BillPayProduct> mBillPayProductList = new ArrayList<>();
        if (jsonBillPayProducts != null && jsonBillPayProducts.length() > 0) {
            try {
                // The whole response string is parsed, and the product arrays are read from its
                // top level alongside any other response keys.
                jObject = new JSONObject(jsonBillPayProducts);
                // A key absent from the object comes back as an empty array rather than throwing
                // here; a key present with a non-array value throws and lands in the catch below.
                mSystemServiceID = extractJSONResponseForBillpay(jObject, "SystemServiceID");
                mSystemServiceName = extractJSONResponseForBillpay(jObject, "SystemServiceName");
                mProductID = extractJSONResponseForBillpay(jObject, "ProductID");
                mProductCode = extractJSONResponseForBillpay(jObject, "ProductCode");
                mProductName = extractJSONResponseForBillpay(jObject, "ProductName");
                mProductDescription = extractJSONResponseForBillpay(jObject, "ProductDescription");
                mMinValue = extractJSONResponseForBillpay(jObject, "MinimumValue");
                mMaxValue = extractJSONResponseForBillpay(jObject, "MaximumValue");
                mImageURL = extractJSONResponseForBillpay(jObject, "ImageURL");
                mCountry = extractJSONResponseForBillpay(jObject, "Country");
                mCompanyID = extractJSONResponseForBillpay(jObject, "CompanyID");
                mCompanyName = extractJSONResponseForBillpay(jObject, "CompanyName");
                mFieldLevel = extractJSONResponseForBillpay(jObject, "FieldLevel");
                mFieldInfo = extractJSONResponseForBillpay(jObject, "FieldInfo");
                mSurchargeType = extractJSONResponseForBillpay(jObject, "SurchargeType");
                mSurchargeValue = extractJSONResponseForBillpay(jObject, "SurchargeValue");
                mNotificationInfo = extractJSONResponseForBillpay(jObject, "NotificationInfo");
                mAllowMinorCurrency = extractJSONResponseForBillpay(jObject, "AllowMinorCurrency");

                Log.d("DEBUG", "=================>"+"Printing Billpayproducts");
                // Logs the ProductID count, which is the number of products the loop will try to
                // build.
                Log.d("DEBUG", "Size:"+mProductID.length());
                // ProductID alone sets the count, so extra elements in the other arrays are
                // ignored.
                for (int i = 0; i < mProductID.length(); i++) {
                    mBillPayProduct = new BillPayProduct();
                    mBillPayProduct.setSystemServiceID(mSystemServiceID.getString(i));
                    mBillPayProduct.setSystemServiceName(mSystemServiceName.getString(i));
                    mBillPayProduct.setProductID(mProductID.getString(i));
                    mBillPayProduct.setProductCode(mProductCode.getString(i));
                    mBillPayProduct.setProductName(mProductName.getString(i));
                    mBillPayProduct.setProductDescription(mProductDescription.getString(i));
                    mBillPayProduct.setMinValue(mMinValue.getString(i));
                    mBillPayProduct.setMaxValue(mMaxValue.getString(i));
                    mBillPayProduct.setImageURL(mImageURL.getString(i));
                    mBillPayProduct.setCountry(mCountry.getString(i));
                    mBillPayProduct.setCompanyID(mCompanyID.getString(i));
                    mBillPayProduct.setCompanyName(mCompanyName.getString(i));
                    mBillPayProduct.setFieldLevel(mFieldLevel.getString(i));
                    mBillPayProduct.setFieldInfo(mFieldInfo.getString(i));
                    mBillPayProduct.setSurchargeType(mSurchargeType.getString(i));
                    // The surcharge is parsed as a double, divided by 100 and stored as Java's
                    // decimal text: 250 becomes 2.5 and 0 becomes 0.0. Text that is not a number
                    // throws NumberFormatException, which the generic catch logs, ending the loop
                    // at this product.
                    mBillPayProduct.setSurchargeValue(String.valueOf(Double.parseDouble(mSurchargeValue.getString(i))/100));
                    // Delegated so that a missing or empty notification does not abort this
                    // product.
                    setDynamicNotificationInfo(mNotificationInfo, i, mBillPayProduct);
                    mBillPayProduct.setAllowMinorCurrency(mAllowMinorCurrency.getString(i));
                    // Favourite status is not read from the response; every parsed product starts
                    // as 0.
                    mBillPayProduct.setIsFavourite("0");

                    mBillPayProductList.add(mBillPayProduct);
                }

            } catch (JSONException e) {
                // Errors are only logged and never rethrown, so nothing but a shorter list tells
                // the caller a failure happened.
                Log.e("EXCEPTION", e.toString(), e);
            } catch (Exception e) {
                Log.e("EXCEPTION", e.toString(), e);
            }
        } else {
            // Replaces the list created above with another empty one, so null and empty input both
            // give an empty list and the method never returns null.
            mBillPayProductList = new ArrayList<>();
        }
        return mBillPayProductList;
    }

    /**
     * Stores the notification text at index i, or an empty string when the element is the literal
     * text null or empty. An index beyond a non-empty array throws inside this method and is
     * caught here, so the product keeps a null NotificationInfo while parse carries on with the
     * remaining fields.
     */
    private static void setDynamicNotificationInfo(JSONArray mNotificationInfo, int i, BillPayProduct mBillPayProduct) {
        try {
            // length()!=0 is tested first, so an absent key (an empty array) short-circuits to the
            // empty string instead of throwing on getString(i).
            if(mNotificationInfo.length()!=0 && !"null".equals(mNotificationInfo.getString(i))
                    && mNotificationInfo.getString(i).length()!=0
            ) {
                mBillPayProduct.setNotificationInfo(mNotificationInfo.getString(i));
            }else{
                mBillPayProduct.setNotificationInfo("");
            }
        } catch (JSONException e) {
            Log.e("EXCEPTION", e.toString(), e);
        }catch (Exception e){
            Log.e("EXCEPTION", e.toString(), e);
        }
    }


    /**
     * Returns the array under key, or a new empty array when the object has no such key. A key
     * mapped to a non-array value makes getJSONArray throw JSONException, which passes to the
     * caller.
     */
    public static JSONArray extractJSONResponseForBillpay(JSONObject jObject, String key) throws JSONException {

        JSONArray jArray = new JSONArray();

        if (jObject.has(key)) {
            jArray = jObject.getJSONArray(key);
        }

        return jArray;
    }


    /**
     * Lists of different sizes are ordered by size. Otherwise walks lhs by index and reads rhs at
     * the same index. A pair with different ProductIDs decides the result by ProductID. For pairs
     * with equal IDs the first differing field decides the result, in the order below. A null field
     * throws NullPointerException, and NotificationInfo is null when its helper failed.
     */
    @Override
    public int compare(List<BillPayProduct> lhs, List<BillPayProduct> rhs) {
        // Stays 0 when both lists are empty or every compared field of every pair matches, and
        // that 0 is what the final return yields.
        int valReturn = 0;
        if (lhs.size() != rhs.size()) {
            // Only the sizes decide here: a 2-element list against a 3-element list gives -1
            // whatever the contents.
            return lhs.size() < rhs.size() ? -1 : 1;
        }
        for (int k = 0; k < lhs.size(); k++) {
            if(lhs.get(k).getProductID().equals(rhs.get(k).getProductID())) {
                // Fields are compared with String.compareTo, so ordering goes by character, not by
                // number: a MinValue of 10 sorts before 9.
                valReturn = lhs.get(k).getProductDescription().compareTo(rhs.get(k).getProductDescription());
                if (valReturn != 0) {
                    Log.d("DEBUG", "Values Desc" + valReturn);
                    return valReturn;
                }

                valReturn = lhs.get(k).getMinValue().compareTo(rhs.get(k).getMinValue());
                if (valReturn != 0) {
                    Log.d("DEBUG", "Values Min" + valReturn);
                    return valReturn;
                }

                valReturn = lhs.get(k).getSystemServiceID().compareTo(rhs.get(k).getSystemServiceID());
                if (valReturn != 0) {
                    Log.d("DEBUG", "Values Sys" + valReturn);
                    return valReturn;
                }

                valReturn = lhs.get(k).getProductName().compareTo(rhs.get(k).getProductName());
                if (valReturn != 0) {
                    Log.d("DEBUG", "Values Name" + valReturn);
                    return valReturn;
                }
                valReturn = lhs.get(k).getSystemServiceName().compareTo(rhs.get(k).getSystemServiceName());
                if (valReturn != 0) {
                    Log.d("DEBUG", "Values serviceName" + valReturn);
                    return valReturn;
                }
                valReturn = lhs.get(k).getMaxValue().compareTo(rhs.get(k).getMaxValue());
                if (valReturn != 0) {
                    Log.d("DEBUG", "Values Max" + valReturn);
                    return valReturn;
                }
                valReturn = lhs.get(k).getImageURL().compareTo(rhs.get(k).getImageURL());
                if (valReturn != 0) {
                    Log.d("DEBUG", "Values Iamge" + valReturn);
                    return valReturn;
                }
                Log.d("DEBUG", "Surcharge value new"+lhs.get(k).getSurchargeValue());
                Log.d("DEBUG", "Surcharge value old"+rhs.get(k).getSurchargeValue());
                // SurchargeValue holds the divided text produced by parse, so two products parsed
                // from a raw 250 both hold 2.5 and compare equal; as text, 10.0 sorts before 2.5.
                valReturn = lhs.get(k).getSurchargeValue().compareTo(rhs.get(k).getSurchargeValue());
                if (valReturn != 0) {
                    Log.d("DEBUG", "Values Surcharge" + valReturn);
                    return valReturn;
                }
                valReturn = lhs.get(k).getFieldInfo().compareTo(rhs.get(k).getFieldInfo());
                if (valReturn != 0) {
                    Log.d("DEBUG", "Values Fieldinfo" + valReturn);
                    return valReturn;
                }
                valReturn = lhs.get(k).getNotificationInfo().compareTo(rhs.get(k).getNotificationInfo());
                if (valReturn != 0) {
                    Log.d("DEBUG", "Values Notification" + valReturn);
                    return valReturn;
                }
                valReturn = lhs.get(k).getAllowMinorCurrency().compareTo(rhs.get(k).getAllowMinorCurrency());
                if (valReturn != 0) {
                    Log.d("DEBUG", "Values Currency" + valReturn);
                    return valReturn;
                }
                valReturn = lhs.get(k).getProductCode().compareTo(rhs.get(k).getProductCode());
                if (valReturn != 0) {
                    Log.d("DEBUG", "Values Code" + valReturn);
                    return valReturn;
                }
                valReturn = lhs.get(k).getSurchargeType().compareTo(rhs.get(k).getSurchargeType());
                if (valReturn != 0) {
                    Log.d("DEBUG", "Values surchsregTyoe" + valReturn);
                    return valReturn;
                }
                valReturn = lhs.get(k).getCountry().compareTo(rhs.get(k).getCountry());
                if (valReturn != 0) {
                    Log.d("DEBUG", "Values getCountry" + valReturn);
                    return valReturn;
                }
                valReturn = lhs.get(k).getCompanyID().compareTo(rhs.get(k).getCompanyID());
                if (valReturn != 0) {
                    Log.d("DEBUG", "Values getCompanyID" + valReturn);
                    return valReturn;
                }
                valReturn = lhs.get(k).getCompanyName().compareTo(rhs.get(k).getCompanyName());
                if (valReturn != 0) {
                    Log.d("DEBUG", "Values getCompanyName" + valReturn);
                    return valReturn;
                }
            } else {
                // The first index whose ProductIDs differ decides the result by ID alone, even
                // when earlier pairs matched in every field.
                return lhs.get(k).getProductID().compareTo(rhs.get(k).getProductID());
            }
        }
        return valReturn;
    }
}
