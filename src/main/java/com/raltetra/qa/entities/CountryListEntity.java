/*
 * Parses a country response made of six parallel JSON arrays (ID, name, three-character code,
 * dialing code, and the minimum and maximum national number lengths) into a list of entities. As
 * with the category list, the single instance returned by parse acts as the container, and its
 * list holds one instance per country. The two lengths are read as ints; every other value stays
 * text.
 */
package com.raltetra.qa.entities;

import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CountryListEntity implements Serializable{
    private String countryID, countryName, countryCode,dialingcode;
    /**
     * Default to 0 on a container or on an entity that was never filled.
     */
    private int minNationalNoLength, maxNationalNoLength;
    /**
     * Initialised empty, so a failed parse still returns a container with a non-null, empty list.
     */
    List<CountryListEntity> mListCountry =  new ArrayList<CountryListEntity>();
    public  List<CountryListEntity> getmListCountry() {
        return mListCountry;
    }
    public void setmListCountry(List<CountryListEntity> mListCountry) {
        this.mListCountry = mListCountry;
    }

    public String getCountryID() {
        return countryID;
    }

    public void setCountryID(String countryID) {
        this.countryID = countryID;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getCountryCode3Char() {
        return countryCode;
    }

    /**
     * Stored in the countryCode field; the JSON key read for it is CountryCode3Char.
     */
    public void setCountryCode3Char(String countryCode3Char) {
        this.countryCode = countryCode3Char;
    }

    public String getDialingcode() {
        return dialingcode;
    }

    public void setDialingcode(String dialingcode) {
        this.dialingcode = dialingcode;
    }

    public int getMinNationalNoLength() {
        return minNationalNoLength;
    }

    public void setMinNationalNoLength(int minNationalNoLength) {
        this.minNationalNoLength = minNationalNoLength;
    }

    public int getMaxNationalNoLength() {
        return maxNationalNoLength;
    }

    public void setMaxNationalNoLength(int maxNationalNoLength) {
        this.maxNationalNoLength = maxNationalNoLength;
    }

    public static CountryListEntity parse(String jsonCountryList) {
        JSONObject jObject = null;
        CountryListEntity mResponse = new CountryListEntity();
        List<CountryListEntity> countrylist = new ArrayList<>();
        if (jsonCountryList != null && jsonCountryList.length() > 0) {
            try {
                jObject = new JSONObject(jsonCountryList);
                JSONArray mCountryid;
                JSONArray mCountryname;
                JSONArray mCountryCode;
                JSONArray mCountryDial;
                JSONArray mMinNationalNo;
                JSONArray mMaxNationalNo;

                Log.d("DEBUG", jObject.toString());
                // All six keys are required: getJSONArray throws on any one that is absent or not
                // an array, and the container keeps its empty list.
                mCountryid = jObject.getJSONArray("CountryID");
                mCountryname = jObject.getJSONArray("CountryName");
                mCountryCode = jObject.getJSONArray("CountryCode3Char");
                mCountryDial = jObject.getJSONArray("CountryDialingCode");
                mMinNationalNo = jObject.getJSONArray("MinNationalNumberLength");
                mMaxNationalNo = jObject.getJSONArray("MaxNationalNumberLength");


                // The ID array sets the count, and each other array must be at least as long, or
                // getString or getInt throws at that index.
                for (int i = 0; i < mCountryid.length(); i++) {
                    CountryListEntity data= new CountryListEntity();
                    data.setCountryID(mCountryid.getString(i));
                    data.setCountryName(mCountryname.getString(i));
                    data.setCountryCode3Char(mCountryCode.getString(i));
                    data.setDialingcode(mCountryDial.getString(i));
                    // getInt throws JSONException when the element can't be read as a number,
                    // which drops the whole list just as a short array does.
                    data.setMinNationalNoLength(mMinNationalNo.getInt(i));
                    data.setMaxNationalNoLength(mMaxNationalNo.getInt(i));
                    countrylist.add(data);

                }
                // Reached only when every row succeeded, because any exception in the loop skips
                // it. Results are all or nothing: 50 good rows and one bad one yield an empty
                // list.
                mResponse.setmListCountry(countrylist);

            } catch (JSONException e) {
                Log.e("EXCEPTION", e.toString(), e);
            } catch (Exception e) {
                Log.e("EXCEPTION", e.toString(), e);
            }
        } else {
            mResponse = new CountryListEntity();
        }
        return mResponse;
    }

}
