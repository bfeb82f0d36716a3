/*
 * Parses transaction-menu entries from the parallel "SystemModuleID" and "SystemModuleName" JSON
 * arrays. Each item holds a module ID and the name at the same index. parse creates the JSON
 * object and hands it to parseDetails along with two scratch lists and the result list, which
 * parseDetails fills in place. The returned list is never null. Any failure is logged and leaves
 * the list holding whatever was added before it.
 */
package com.raltetra.qa.entities;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public  class TransactionMenuInfo {

    /**
     * Both fields start null and are set only through the setters.
     */
    private String moduleID=null;
    private String moduleName=null;

    public String getModuleID() {
        return moduleID;
    }
    public void setModuleID(String moduleID) {
        this.moduleID = moduleID;
    }
    public String getModuleName() {
        return moduleName;
    }
    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    /**
     * Missing or invalid input gives an empty list. A missing "SystemModuleID" array also gives an
     * empty list, because the ID list drives the item count.
     */
    public static List<TransactionMenuInfo> parse(String jsonData){
        List<TransactionMenuInfo> mTransactionMenuInfoList=new ArrayList<TransactionMenuInfo>();
        if (jsonData != null && jsonData.length()>0) {
            try {
                JSONObject jsonObject=new JSONObject(jsonData);
                List<String> moduleids=new ArrayList<String>();
                List<String> modulenames=new ArrayList<String>();
                // The three lists are filled in place. Nothing is returned, so the caller reads
                // the results only from mTransactionMenuInfoList.
                parseDetails(jsonObject, moduleids, modulenames, mTransactionMenuInfoList);
            } catch (JSONException e) {
                Log.e("EXCEPTION", e.toString(), e);
            } catch (Exception e) {
                Log.e("EXCEPTION", e.toString(), e);
            }
        } else {
            mTransactionMenuInfoList = new ArrayList<TransactionMenuInfo>();
        }

        return mTransactionMenuInfoList;
    }

    /**
     * Reads every ID, then every name, and only then pairs them, so the two arrays may differ in
     * length without failing the reads.
     */
    private static void parseDetails(JSONObject jsonObject,
                                     List<String> moduleids, List<String> modulenames,List<TransactionMenuInfo> mTransactionMenuInfoList) {
        try {

            if(jsonObject.has("SystemModuleID")){
                JSONArray moduleIdArr= jsonObject.getJSONArray("SystemModuleID");
                Log.d("DEBUG","Length of SystemModuleID:"+moduleIdArr.length()+"\n"+"getting SystemModuleID");
                for(int i=0;i<moduleIdArr.length();i++){
                    moduleids.add(moduleIdArr.getString(i));
                }
            }
            if(jsonObject.has("SystemModuleName")){
                JSONArray moduleNameArr= jsonObject.getJSONArray("SystemModuleName");
                Log.d("DEBUG","Length of SystemModuleName:"+moduleNameArr.length()+"\n"+"getting SystemModuleName");
                for(int i=0;i<moduleNameArr.length();i++){
                    modulenames.add(moduleNameArr.getString(i));
                }
            }
            // Pairs by index, so extra names are ignored. With fewer names, modulenames.get throws
            // at the first missing index. For example, 3 IDs and 2 names add 2 items, then the
            // exception is caught and logged.
            for(int i=0;i<moduleids.size();i++){
                TransactionMenuInfo transactionMenuInfo=new TransactionMenuInfo();
                transactionMenuInfo.setModuleID(moduleids.get(i));
                transactionMenuInfo.setModuleName(modulenames.get(i));
                mTransactionMenuInfoList.add(transactionMenuInfo);
            }
        } catch (JSONException e) {
            Log.e("EXCEPTION", e.toString(), e);
        } catch (Exception e) {
            Log.e("EXCEPTION", e.toString(), e);
        }
    }

}
