/*
 * Turns the account-details JSON of a reply into a flat object of display strings, plus two maps
 * of extra fields sorted by name. parse builds a fresh entity and copies the fixed top-level
 * members through the parseBasicInfo chain. It then joins the services that ServicesEntity.parse
 * finds in the same text. Last, it resolves the caller's field definitions against the
 * ResellerAccountInfo and ResellerInfo members, turning option codes into labels through each
 * definition's Values object. An absent member becomes "Not Available", or "no" for the two
 * permission flags, and any exception only stops parsing and is logged.
 */
package com.raltetra.qa.entities;

import android.util.Log;

import com.raltetra.qa.utils.UtilityManager;

import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyAccountInfoEntity {
    /**
     * Every string field starts as "". That value remains when parse gets empty input, or when it
     * stops on an exception before reaching the field; otherwise parse replaces it with the JSON
     * value or a fallback.
     */
    private String 			accountName 		= "";
    private String 			resellerCategory 	= "";
    private String 			country 			= "";
    private String 			state 				= "";
    private String 			areaZipCode 		= "";
    /**
     * Holds the display form of Balance: the raw amount divided by 100 and passed through
     * UtilityManager.roundTwoDecimals, not the JSON text itself.
     */
    private String 			balance 			= "";
    private String 			idProofType 		= "";
    private String 			idNumber 			= "";
    private String 			fName 				= "";
    private String 			lName 				= "";
    private String 			email 				= "";
    private String 			phone1 				= "";
    private String 			saleExecutive 		= "";
    private String 			treeManager 		= "";
    private String 			treeNodeLevel 		= "";
    private String 			treeNodeName 		= "";
    private String 			address1 			= "";
    private String 			address2 			= "";
    private String 			altPhone2 			= "";
    private String 			stateName 			= "";
    private String 			city 				= "";
    private String 			imei 				= "";
    private String 			billingTemplate 	= "";
    private String 			altPhone 			= "";
    private String 			maxLevel 			= "";
    private String 			resellerLevel 		= "";
    private String 			accountType 		= "";
    private String 			matrixProfile 		= "";
    private String 			treeLevel 			= "";
    private String 			serviceString 		= "";
    /**
     * walletCreation and balanceTransfer default to "no" rather than "Not Available" when their
     * members are absent.
     */
    private String 			walletCreation 		= "";
    private String 			balanceTransfer 	= "";
    private String 			isResellerWebPayment= "";
    private String 			isWebPayment 		= "";
    private String			resellerID 			= "";
    private String 			resellerACCID 		= "";

    /**
     * Member of a field definition that maps stored option codes to display labels for Dropdown,
     * Radio, MultiSelect and Checkbox fields.
     */
    static private final String	VALUES_STRING 		= "Values";
    /**
     * Stays null unless ServicesEntity.parse returns at least one entry; serviceString then holds
     * the comma-joined list.
     */
    private ServicesEntity[]		services;

    /**
     * Maps each defined FieldName to its display text, kept sorted by name. This empty map stays
     * in place unless parsing the account-info definitions completes and produces at least one
     * entry.
     */
    private SortedMap<String,String> resellerAccountInfo = new TreeMap<String,String>();
    /**
     * Same shape as resellerAccountInfo, but filled from the ResellerInfo member and its own
     * definitions.
     */
    private SortedMap<String,String> resellerInfo = new TreeMap<String,String>();

    public String getIsResellerWebPayment() {
        return isResellerWebPayment;
    }

    public void setIsResellerWebPayment(String isResellerWebPayment) {
        this.isResellerWebPayment = isResellerWebPayment;
    }

    public String getIsWebPayment(){
        return isWebPayment;
    }

    public void setIsWebPayment(String isWebPayment) {
        this.isWebPayment = isWebPayment;
    }

    public String getResellerID(){
        return resellerID;
    }

    public void setResellerID(String resellerID) {
        this.resellerID = resellerID;
    }

    public String getResellerACCID() {
        return resellerACCID;
    }

    public void setResellerACCID(String resellerACCID) {
        this.resellerACCID = resellerACCID;
    }

    public String getAccountName()
    {
        return accountName;
    }
    public void setAccountName(String accountName)
    {
        this.accountName = accountName;
    }

    public String getResellerCategory()
    {
        return resellerCategory;
    }
    public void setResellerCategory(String resellerCategory)
    {
        this.resellerCategory = resellerCategory;
    }

    public String getCountry()
    {
        return country;
    }
    public void setCountry(String country)
    {
        this.country = country;
    }

    public String getState()
    {
        return state;
    }
    public void setState(String state)
    {
        this.state = state;
    }

    public String getAreaZipCode()
    {
        return areaZipCode;
    }
    public void setAreaZipCode(String areaZipCode)
    {
        this.areaZipCode = areaZipCode;
    }

    public String getBalance()
    {
        return balance;
    }
    public void setBalance(String balance)
    {
        this.balance = balance;
    }

    public String getIdProofType()
    {
        return idProofType;
    }
    public void setIdProofType(String idProofType)
    {
        this.idProofType = idProofType;
    }

    public String getIdNumber()
    {
        return idNumber;
    }
    public void setIdNumber(String idNumber)
    {
        this.idNumber = idNumber;
    }

    public String getfName()
    {
        return fName;
    }
    public void setfName(String fName)
    {
        this.fName = fName;
    }

    public String getlName()
    {
        return lName;
    }
    public void setlName(String lName)
    {
        this.lName = lName;
    }

    public String getEmail()
    {
        return email;
    }
    public void setEmail(String email)
    {
        this.email = email;
    }

    public String getPhone1()
    {
        return phone1;
    }
    public void setPhone1(String phone1)
    {
        this.phone1 = phone1;
    }

    public String getSaleExecutive()
    {
        return saleExecutive;
    }
    public void setSaleExecutive(String saleExecutive)
    {
        this.saleExecutive = saleExecutive;
    }

    public String getTreeManager()
    {
        return treeManager;
    }
    public void setTreeManager(String treeManager)
    {
        this.treeManager = treeManager;
    }

    public String getTreeNodeLevel()
    {
        return treeNodeLevel;
    }
    public void setTreeNodeLevel(String treeNodeLevel)
    {
        this.treeNodeLevel = treeNodeLevel;
    }

    public String getTreeNodeName()
    {
        return treeNodeName;
    }
    public void setTreeNodeName(String treeNodeName)
    {
        this.treeNodeName = treeNodeName;
    }

    /**
     * May return null when no services were parsed.
     */
    public ServicesEntity[] getServices()
    {
        return services;
    }
    public void setServices(ServicesEntity[] services)
    {
        this.services = services;
    }

    public String getAddress1()
    {
        return address1;
    }
    public void setAddress1(String address1)
    {
        this.address1 = address1;
    }

    public String getAddress2()
    {
        return address2;
    }
    public void setAddress2(String address2)
    {
        this.address2 = address2;
    }

    public String getAltPhone2()
    {
        return altPhone2;
    }
    public void setAltPhone2(String altPhone2)
    {
        this.altPhone2 = altPhone2;
    }

    public String getStateName()
    {
        return stateName;
    }
    public void setStateName(String stateName)
    {
        this.stateName = stateName;
    }

    public String getCity()
    {
        return city;
    }
    public void setCity(String city)
    {
        this.city = city;
    }

    public String getImei()
    {
        return imei;
    }
    public void setImei(String imei)
    {
        this.imei = imei;
    }

    public String getBillingTemplate()
    {
        return billingTemplate;
    }
    public void setBillingTemplate(String billingTemplate)
    {
        this.billingTemplate = billingTemplate;
    }

    public String getAltPhone()
    {
        return altPhone;
    }
    public void setAltPhone(String altPhone)
    {
        this.altPhone = altPhone;
    }

    public String getMaxLevel()
    {
        return maxLevel;
    }
    public void setMaxLevel(String maxLevel)
    {
        this.maxLevel = maxLevel;
    }

    public String getResellerLevel()
    {
        return resellerLevel;
    }
    public void setResellerLevel(String resellerLevel)
    {
        this.resellerLevel = resellerLevel;
    }

    public String getAccountType()
    {
        return accountType;
    }
    public void setAccountType(String accountType)
    {
        this.accountType = accountType;
    }

    public String getMatrixProfile()
    {
        return matrixProfile;
    }
    public void setMatrixProfile(String matrixProfile)
    {
        this.matrixProfile = matrixProfile;
    }

    public String getTreeLevel()
    {
        return treeLevel;
    }
    public void setTreeLevel(String treeLevel)
    {
        this.treeLevel = treeLevel;
    }

    public String getServiceString()
    {
        return serviceString;
    }
    public void setServiceString(String serviceString)
    {
        this.serviceString = serviceString;
    }
    public String getWalletCreation()
    {
        return walletCreation;
    }
    public void setWalletCreation(String walletCreation)
    {
        this.walletCreation = walletCreation;
    }
    public String getBalanceTransfer()
    {
        return balanceTransfer;
    }
    public void setBalanceTransfer(String balanceTransfer)
    {
        this.balanceTransfer = balanceTransfer;
    }
    /**
     * Returns the entity's own map, not a copy, so changes made by the caller show up in this
     * entity.
     */
    public SortedMap<String,String> getResellerAccountInfo(){
        return resellerAccountInfo;
    }
    public void setResellerAccountInfo(SortedMap<String,String> resellerAccountInfo){
        this.resellerAccountInfo = resellerAccountInfo;
    }
    /**
     * Like getResellerAccountInfo, this hands out the live map.
     */
    public SortedMap<String,String> getResellerInfo(){
        return this.resellerInfo;
    }
    public void setResellerInfo(SortedMap<String,String> resellerInfo) {
        this.resellerInfo = resellerInfo;
    }

    /**
     * Each definition object maps arbitrary keys to definitions carrying FieldName, FieldType and,
     * for option types, Values. Passing null or an empty object skips that section and leaves its
     * map empty.
     */
    public static MyAccountInfoEntity parse(String jsonStr,JSONObject ResellerAccountInfoObject, JSONObject ResellerInfoObject)
    {
        MyAccountInfoEntity	entity	= new MyAccountInfoEntity();

        // Null or empty text yields an entity whose strings are all "", whose maps are empty and
        // whose services are null.
        if(jsonStr != null && jsonStr.length() > 0)
        {
            try
            {
                // Malformed JSON throws here, before any field is set.
                JSONObject jsnObj = new JSONObject(jsonStr);

                // Order matters because an exception in one step skips all later ones. A bad
                // Balance leaves services and both extra maps unset, and a failing account-info
                // definition keeps reseller info from being parsed.
                parseBasicInfo(jsnObj,entity);
                // Passes the raw text rather than jsnObj because ServicesEntity.parse takes a
                // string.
                MyAccountInfoEntity.parseServices(jsonStr,entity);
                //Parsing the Extra Info Values of ResellerAccountInfo and ResellerInfo
                parseResExtraAccInfo(jsnObj,entity,ResellerAccountInfoObject);
                parseResExtraInfo(jsnObj,entity,ResellerInfoObject);

            }
            catch(JSONException ex)
            {
                // Both catches only log, and the partly filled entity is still returned to the
                // caller.
                Log.e("EXCEPTION", ex.toString(), ex);
            }
            catch(Exception ex)
            {
                Log.e("EXCEPTION", ex.toString(), ex);
            }
        }
        else
            entity = new MyAccountInfoEntity();

        return entity;
    }

    /**
     * Reads each present top-level member with getString and writes a fallback for absent ones.
     * The four helpers called at the end carry on the same pattern for the remaining fixed
     * members.
     */
    private static void parseBasicInfo(JSONObject jsnObj,MyAccountInfoEntity entity) throws JSONException
    {
        if(jsnObj.has("AccountName"))
            entity.setAccountName(jsnObj.getString("AccountName"));
        else
            entity.setAccountName("Not Available");

        if(jsnObj.has("ResellerCategory"))
            entity.setResellerCategory(jsnObj.getString("ResellerCategory"));
        else
            entity.setResellerCategory("Not Available");

        // The text is parsed as a double and divided by 100 before rounding, so "12345" becomes
        // 123.45. Text that is not a number throws NumberFormatException, which parse catches,
        // leaving this and every later basic field at "".
        if(jsnObj.has("Balance"))
            entity.setBalance(UtilityManager.roundTwoDecimals(Double.parseDouble(jsnObj.getString("Balance"))/100));
        else
            entity.setBalance("Not Available");

        if(jsnObj.has("IDProofType"))
            entity.setIdProofType(jsnObj.getString("IDProofType"));
        else
            entity.setIdProofType("Not Available");

        if(jsnObj.has("IDNumber"))
            entity.setIdNumber(jsnObj.getString("IDNumber"));
        else
            entity.setIdNumber("Not Available");

        if(jsnObj.has("WalletCreation"))
            entity.setWalletCreation(jsnObj.getString("WalletCreation"));
        else
            entity.setWalletCreation("no");

        if(jsnObj.has("BalanceTransfer"))
            entity.setBalanceTransfer(jsnObj.getString("BalanceTransfer"));
        else
            entity.setBalanceTransfer("no");

        // The helpers only split up the remaining fields. Their order decides which fields are
        // already filled if one of them throws.
        parseBasicInfoFirstSub(jsnObj,entity);
        parseBasicInfoSecondSub(jsnObj,entity);
        parseBasicInfoThirdSub(jsnObj,entity);
        parseBasicInfoFourSub(jsnObj,entity);
    }

    /**
     * Fills tree and address fields with the same present-or-"Not Available" rule.
     */
    private static void parseBasicInfoFourSub(JSONObject jsnObj,MyAccountInfoEntity entity) throws JSONException {
        if(jsnObj.has("TreeManager"))
            entity.setTreeManager(jsnObj.getString("TreeManager"));
        else
            entity.setTreeManager("Not Available");

        if(jsnObj.has("TreeNodeName"))
            entity.setTreeNodeName(jsnObj.getString("TreeNodeName"));
        else
            entity.setTreeNodeName("Not Available");

        if(jsnObj.has("Address1"))
            entity.setAddress1(jsnObj.getString("Address1"));
        else
            entity.setAddress1("Not Available");

        if(jsnObj.has("Address2"))
            entity.setAddress2(jsnObj.getString("Address2"));
        else
            entity.setAddress2("Not Available");

        if(jsnObj.has("City"))
            entity.setCity(jsnObj.getString("City"));
        else
            entity.setCity("Not Available");
    }

    /**
     * Fills the level and account-type fields; level values stay text, with no numeric check.
     */
    private static void parseBasicInfoThirdSub(JSONObject jsnObj,MyAccountInfoEntity entity) throws JSONException {
        if(jsnObj.has("MaxLevel"))
            entity.setMaxLevel(jsnObj.getString("MaxLevel"));
        else
            entity.setMaxLevel("Not Available");

        if(jsnObj.has("ResellerLevel"))
            entity.setResellerLevel(jsnObj.getString("ResellerLevel"));
        else
            entity.setResellerLevel("Not Available");

        if(jsnObj.has("AccountType"))
            entity.setAccountType(jsnObj.getString("AccountType"));
        else
            entity.setAccountType("Not Available");

        if(jsnObj.has("TreeNodeLevel"))
            entity.setTreeNodeLevel(jsnObj.getString("TreeNodeLevel"));
        else
            entity.setTreeNodeLevel("Not Available");

        if(jsnObj.has("TreeLevel"))
            entity.setTreeLevel(jsnObj.getString("TreeLevel"));
        else
            entity.setTreeLevel("Not Available");
    }

    /**
     * Fills contact and location fields; the JSON member Phone is stored in phone1.
     */
    private static void parseBasicInfoSecondSub(JSONObject jsnObj,MyAccountInfoEntity entity) throws JSONException {
        if(jsnObj.has("Phone"))
            entity.setPhone1(jsnObj.getString("Phone"));
        else
            entity.setPhone1("Not Available");

        if(jsnObj.has("Email"))
            entity.setEmail(jsnObj.getString("Email"));
        else
            entity.setEmail("Not Available");

        if(jsnObj.has("Country"))
            entity.setCountry(jsnObj.getString("Country"));
        else
            entity.setCountry("Not Available");

        if(jsnObj.has("AreaZipCode"))
            entity.setAreaZipCode(jsnObj.getString("AreaZipCode"));
        else
            entity.setAreaZipCode("Not Available");

        if(jsnObj.has("State"))
            entity.setState(jsnObj.getString("State"));
        else
            entity.setState("Not Available");
    }

    /**
     * Fills profile, name and reseller identifier fields. The last four use optString after has(),
     * with the same "Not Available" fallback.
     */
    private static void parseBasicInfoFirstSub(JSONObject jsnObj,MyAccountInfoEntity entity) throws JSONException {
        if(jsnObj.has("MatrixProfile"))
            entity.setMatrixProfile(jsnObj.getString("MatrixProfile"));
        else
            entity.setMatrixProfile("Not Available");

        if(jsnObj.has("BillingTemplate"))
            entity.setBillingTemplate(jsnObj.getString("BillingTemplate"));
        else
            entity.setBillingTemplate("Not Available");

        if(jsnObj.has("SaleExecutive"))
            entity.setSaleExecutive(jsnObj.getString("SaleExecutive"));
        else
            entity.setSaleExecutive("Not Available");

        if(jsnObj.has("LName"))
            entity.setlName(jsnObj.getString("LName"));
        else
            entity.setlName("Not Available");

        if(jsnObj.has("FName"))
            entity.setfName(jsnObj.getString("FName"));
        else
            entity.setfName("Not Available");
        if(jsnObj.has("ResellerWebPayment")) {
            entity.setIsResellerWebPayment(jsnObj.optString("ResellerWebPayment"));
        } else {
            entity.setIsResellerWebPayment("Not Available");
        }
        if(jsnObj.has("WebPayment")) {
            entity.setIsWebPayment(jsnObj.optString("WebPayment"));
        } else {
            entity.setIsWebPayment("Not Available");
        }

        if(jsnObj.has("ResellerID")) {
            entity.setResellerID(jsnObj.optString("ResellerID"));
        } else {
            entity.setResellerID("Not Available");
        }

        // The JSON member ResellerAccountID is stored in resellerACCID.
        if(jsnObj.has("ResellerAccountID")) {
            entity.setResellerACCID(jsnObj.optString("ResellerAccountID"));
        } else {
            entity.setResellerACCID("Not Available");
        }

    }

    /**
     * Resolves the ResellerInfo member of the account JSON against the definitions in
     * ResellerInfoObject, making one entry per definition keyed by FieldName. Null or empty
     * definitions leave the current map untouched.
     */
    private static void parseResExtraInfo(JSONObject jsnObj, MyAccountInfoEntity entity, JSONObject ResellerInfoObject) throws JSONException {
        JSONObject ResellerInfoJSONObjects = new JSONObject();
        if(ResellerInfoObject != null && ResellerInfoObject.length() > 0){
            try {
                if(ResellerInfoJSONObjects.toString().trim().length()>0 && !ResellerInfoJSONObjects.toString().equalsIgnoreCase("null")){
                    // The member is read as text and parsed again, so it may be a nested object or
                    // a string holding JSON. If it is absent, optString gives "", and parsing that
                    // fails into the catch below.
                    ResellerInfoJSONObjects = new JSONObject(jsnObj.optString("ResellerInfo"));
                }
            }catch (Exception ex){
                // With no usable values object, every defined field falls through to "Not
                // Available".
                ResellerInfoJSONObjects = new JSONObject();
                Log.e("EXCEPTION", ex.toString(), ex);
            }
            // Each definition must be an object with FieldType and FieldName strings. Otherwise
            // getJSONObject or getString throws, and the whole section is dropped, because the map
            // is set only after the loop.
            JSONArray keys = ResellerInfoObject.names();
            JSONObject data = new JSONObject();
            SortedMap<String,String> resellerInfo = new TreeMap<String, String>();
            for(int i = 0; i < keys.length(); i++ ) {
                data = ResellerInfoObject.getJSONObject(keys.getString(i));
                String keyType = data.getString("FieldType");
                String keyName = data.getString("FieldName");
                StringBuilder str= new StringBuilder();
                parseResExtraInfoSub(ResellerInfoJSONObjects,keyName,keyType,data,str);
                // A FieldName repeated across definitions keeps the value of the last one
                // processed.
                resellerInfo.put(keyName,str.toString());
            }
            if(!resellerInfo.isEmpty()){
                entity.setResellerInfo(resellerInfo);
            }
        }
    }

    /**
     * Chooses a formatter by FieldType, compared without regard to case. A field absent from the
     * values object gets "Not Available" whatever its type.
     */
    private static void parseResExtraInfoSub(JSONObject jsnObj, String keyName, String keyType, JSONObject data, StringBuilder str) throws JSONException {
        if(jsnObj.has(keyName)) {
            if("Dropdown".equalsIgnoreCase(keyType) || "Radio".equalsIgnoreCase(keyType)){
                dropDownAndRadioManagementForResExtra(data,jsnObj,str,keyName);
            }
            else if("MultiSelect".equalsIgnoreCase(keyType) || "Checkbox".equalsIgnoreCase(keyType)){
                multiSelectAndCheckBoxManagementForResExtra(data,jsnObj,str,keyName);
            }
            else{
                parseResExtraAccInfoSubFirstSubForExtraInfo(keyType,keyName,data,jsnObj,str);
            }
        } else {
            str.append("Not Available");
        }
    }

    /**
     * Number, String, Decimal, Date and DateTime values are shown as stored, with no formatting.
     * Any other type appends nothing, so that field is stored as "".
     */
    private static void parseResExtraAccInfoSubFirstSubForExtraInfo(String keyType, String keyName, JSONObject data, JSONObject jsnObj, StringBuilder str) throws JSONException {
        boolean isText = "Number".equalsIgnoreCase(keyType) || "String".equalsIgnoreCase(keyType) || "Decimal".equalsIgnoreCase(keyType);
        boolean isDate = "Date".equalsIgnoreCase(keyType) || "DateTime".equalsIgnoreCase(keyType);
        if(isText || isDate){
            stringManagementForResExtra(data,jsnObj,str,keyName);
        }
    }
    /**
     * Empty text becomes "Not Available"; any other text is copied unchanged.
     */
    private static void stringManagementForResExtra(JSONObject data, JSONObject jsnObj, StringBuilder str, String keyName) throws JSONException {
        if (jsnObj.getString(keyName).length() > 0) {
            str.append(jsnObj.getString(keyName));
        } else {
            str.append("Not Available");
        }
    }
    /**
     * The value is JSON array text of option codes, each mapped through Values and joined with
     * commas. For example, ["1","3"] with Values {"1":"Red","3":"Blue"} gives "Red,Blue". A code
     * missing from Values adds nothing, not even its comma, so ["1","9","3"] gives "Red,Blue".
     * Text that is not an array gives "Not Available", and an empty array gives "". A definition
     * without Values throws only when the array has items.
     */
    private static void multiSelectAndCheckBoxManagementForResExtra(JSONObject data, JSONObject jsnObj, StringBuilder str, String keyName) throws JSONException {
        JSONArray jsonArr = new JSONArray();
        try{
            jsonArr = new JSONArray(jsnObj.getString(keyName));
        }catch (Exception ex){
            jsonArr = new JSONArray();
            // The fallback is written before the loop, which then runs zero times over the empty
            // array.
            str.append("Not Available");
            Log.e("EXCEPTION", ex.toString(), ex);
        }
        for(int j = 0; j < jsonArr.length(); j++)
        {
            if(data.getJSONObject(VALUES_STRING).has(jsonArr.getString(j))) {
                if(str.length() > 0)
                {
                    str.append(",");
                }
                str.append(data.getJSONObject(VALUES_STRING).getString(jsonArr.getString(j)));
            }
        }
    }
    /**
     * The stored value is one option code looked up in the definition's Values; for example, "2"
     * with Values {"2":"Gold"} shows "Gold". An unknown code shows "Not Available", and a
     * definition without Values throws JSONException, which ends the whole section.
     */
    private static void dropDownAndRadioManagementForResExtra(JSONObject data, JSONObject jsnObj, StringBuilder str, String keyName) throws JSONException {
        if(data.getJSONObject(VALUES_STRING).has(jsnObj.getString(keyName))){
            str.append(data.getJSONObject(VALUES_STRING).getString(jsnObj.getString(keyName)));
        } else {
            str.append("Not Available");
        }
    }

    /**
     * Does the same resolution as parseResExtraInfo, but for the ResellerAccountInfo member and
     * its definitions, using the account-level copies of the formatters.
     */
    private static void parseResExtraAccInfo(JSONObject jsnObj, MyAccountInfoEntity entity, JSONObject ResellerAccountInfoObject) throws JSONException {
        if(ResellerAccountInfoObject != null && ResellerAccountInfoObject.length() > 0){
            JSONObject ResellerAccountInfoJSONObjects = new JSONObject();
            try {
                // getString throws when ResellerAccountInfo is absent, and the catch turns that
                // into an empty values object, so every defined field reads "Not Available". A
                // string that is not a JSON object ends the same way.
                ResellerAccountInfoJSONObjects = new JSONObject(jsnObj.getString("ResellerAccountInfo"));
            }catch (Exception ex){
                ResellerAccountInfoJSONObjects = new JSONObject();
                Log.e("EXCEPTION", ex.toString(), ex);
            }
            JSONArray keys = ResellerAccountInfoObject.names();
            JSONObject data = new JSONObject();
            SortedMap<String,String> resellerAccountInfo = new TreeMap<String, String>();
            for(int i = 0; i < keys.length(); i++ ) {
                // A definition that is not an object, or that lacks FieldType or FieldName, throws
                // out of parse and leaves resellerAccountInfo as it was. Because this runs before
                // parseResExtraInfo, the reseller-info map is then left unset too.
                data = ResellerAccountInfoObject.getJSONObject(keys.getString(i));
                String keyType = data.getString("FieldType");
                String keyName = data.getString("FieldName");
                StringBuilder str= new StringBuilder();
                parseResExtraAccInfoSub(ResellerAccountInfoJSONObjects,keyName,keyType,data,str);
                // Entries stay sorted by FieldName, and a repeated name keeps the last value
                // written.
                resellerAccountInfo.put(keyName,str.toString());
            }
            if(!resellerAccountInfo.isEmpty()){
                entity.setResellerAccountInfo(resellerAccountInfo);
            }
        }
    }

    /**
     * Dispatch mirrors parseResExtraInfoSub: absent fields get "Not Available", and types are
     * matched without regard to case.
     */
    private static void parseResExtraAccInfoSub(JSONObject jsnObj,String keyName,String keyType,JSONObject data,StringBuilder str) throws JSONException {
        if(jsnObj.has(keyName)) {
            if("Dropdown".equalsIgnoreCase(keyType) || "Radio".equalsIgnoreCase(keyType)){
                dropDownAndRadioManagement(data,jsnObj,str,keyName);
            }
            else if("MultiSelect".equalsIgnoreCase(keyType) || "Checkbox".equalsIgnoreCase(keyType)){
                multiSelectAndCheckBoxManagement(data,jsnObj,str,keyName);
            }
            else{
                parseResExtraAccInfoSubFirstSub(keyType,keyName,data,jsnObj,str);
            }
        } else {
            str.append("Not Available");
        }
    }

    /**
     * Only text and date types are copied; an unmatched type leaves str empty, so the field is
     * stored as "".
     */
    private static void parseResExtraAccInfoSubFirstSub(String keyType, String keyName, JSONObject data, JSONObject jsnObj, StringBuilder str) throws JSONException {
        boolean isText = "Number".equalsIgnoreCase(keyType) || "String".equalsIgnoreCase(keyType) || "Decimal".equalsIgnoreCase(keyType);
        boolean isDate = "Date".equalsIgnoreCase(keyType) || "DateTime".equalsIgnoreCase(keyType);
        if(isText || isDate){
            stringManagement(data,jsnObj,str,keyName);
        }
    }

    /**
     * Copies the value unchanged unless it is empty, in which case "Not Available" is used.
     */
    private static void stringManagement(JSONObject data, JSONObject jsnObj, StringBuilder str, String keyName) throws JSONException {
        if (jsnObj.getString(keyName).length() > 0) {
            str.append(jsnObj.getString(keyName));
        } else {
            str.append("Not Available");
        }
    }

    /**
     * Turns a JSON array of option codes into labels from Values, joined by commas and skipping
     * codes that Values lacks. For example, ["4","5"] with Values {"4":"SMS"} gives "SMS".
     */
    private static void multiSelectAndCheckBoxManagement(JSONObject data, JSONObject jsnObj, StringBuilder str, String keyName) throws JSONException {
        JSONArray jsonArr = new JSONArray();
        try{
            jsonArr = new JSONArray(jsnObj.getString(keyName));
        }catch (Exception ex){
            jsonArr = new JSONArray();
            // The fallback is written first, and the loop then runs zero times over the empty
            // array.
            str.append("Not Available");
            Log.e("EXCEPTION", ex.toString(), ex);
        }
        for(int j = 0; j < jsonArr.length(); j++)
        {
            if(data.getJSONObject(VALUES_STRING).has(jsonArr.getString(j))) {
                // str starts empty for each field, so this check puts commas only between labels
                // that were actually found.
                if(str.length() > 0)
                {
                    str.append(",");
                }
                str.append(data.getJSONObject(VALUES_STRING).getString(jsonArr.getString(j)));
            }
        }
    }

    /**
     * Maps one stored code through Values. An unknown code gives "Not Available", and a definition
     * without Values throws.
     */
    private static void dropDownAndRadioManagement(JSONObject data, JSONObject jsnObj, StringBuilder str, String keyName) throws JSONException {
        if(data.getJSONObject(VALUES_STRING).has(jsnObj.getString(keyName))){
            str.append(data.getJSONObject(VALUES_STRING).getString(jsnObj.getString(keyName)));
        } else {
            str.append("Not Available");
        }
    }

    /**
     * Joins each service's system name into serviceString; for example, services named A and B
     * give "A,B". With no services it writes "Not Available" and leaves services null.
     */
    private static void parseServices(String jsonStr,MyAccountInfoEntity entity)
    {
        ServicesEntity[]	services 			= ServicesEntity.parse(jsonStr);

        String		service 			= "";
        if(services != null && services.length > 0)
        {
            for(int i = 0; i < services.length; i++)
            {
                service += services[i].getSystemServiceName();

                // Skipping the comma after the last index keeps a trailing separator off the list.
                if(i != services.length-1)
                {
                    service += ",";
                }
            }
            entity.setServiceString(service);
            // services is assigned only in this branch.
            entity.setServices(services);
        }
        else
            entity.setServiceString("Not Available");
    }

}
