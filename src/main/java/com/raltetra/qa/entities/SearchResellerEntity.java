/*
 * Turns a column-style JSON search response into a list of reseller records. In that response each
 * key, such as AccountName or Balance, maps to an array with one element per reseller. parse reads
 * the text into a JSONObject and hands it to parseBasicInfo. That method copies each key's array
 * into its own list, logs the lists by index, then builds one SearchResellerEntity per AccountName
 * element by reading position i of every list. Records are matched only by array position, so the
 * arrays must list resellers in the same order. parse catches every Exception, logs it, and
 * returns a wrapper whose list holds whatever records were built.
 */
package com.raltetra.qa.entities;

import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plays two roles. Each record built by parseBasicInfo fills the per-reseller fields below. The
 * instance returned by parse leaves those fields null and only carries the records in
 * mSearchResellerEntities.
 */
public class SearchResellerEntity implements Serializable
{
	/**
	 * Most String fields hold their key's array element as text, with JSON null, the text "null"
	 * and "" all turned into "".
	 */
	private String accountName;
	/**
	 * Holds the raw Balance divided by 100, written as Double text, or "" when the raw value was
	 * normalised to "".
	 */
	private String balance;
	private String resellerLevel;
	private String idProofType;
	private String idNumber;
	private String resellerCategory;
	private String billingTemplate;
	private String saleExecutive;
	private String matrixProfile;
	private String fName;
	private String lName;
	private String phone;
	private String email;
	private String resellerId;
	private String resellerAccountId;
	/**
	 * Holds "Not Available" when the response has no AreaZipCode key at all. Address1, Address2,
	 * City and State follow the same rule.
	 */
	private String areaZipCode;
	private String state;
	private String country;
	private String maxLevel;
	private String treeManager;
	private String treeLevel;
	private String treeNodeLevel;
	private String treeNodeName;
	private String status;
	private String address1;
	private String address2;
	private String city;
	/**
	 * One ServicesEntity per key of this reseller's AllowServices object. Records from
	 * parseBasicInfo get an empty array, not null, when there is none.
	 */
	private ServicesEntity[] services;
	/**
	 * The service names from services joined by commas in the same order, or "" when the reseller
	 * has no services.
	 */
	private String allowServicesString;
	/**
	 * JSON text of this reseller's AllowServices object, or "{}" when the response had none for
	 * this index.
	 */
	private String allowServiceJsonObject;
	/**
	 * parseBasicInfo does not set this field, so parsed records carry null here unless a caller
	 * sets it.
	 */
	private String seperateWallet;
	/**
	 * Copied without the null and empty normalisation, so a JSON null element arrives here as the
	 * text "null".
	 */
	private String resellerWebPayment;
	/**
	 * Canonical JSON object text built from the ResellerAccountInfo element, with "{}" for null,
	 * empty or "[]" elements.
	 */
	private String resellerAccountInfoString;
	/**
	 * Same form as resellerAccountInfoString, but taken from the ResellerInfo array.
	 */
	private String resellerInfoString;
	
	/**
	 * For parsed records this is JSON object text, so a caller can rebuild it with new
	 * JSONObject(...).
	 */
	public String getResellerAccountInfoString() {
		return resellerAccountInfoString;
	}
	public void setResellerAccountInfoString(String resellerAccountInfoString) {
		this.resellerAccountInfoString = resellerAccountInfoString;
	}
	public String getResellerInfoString() {
		return resellerInfoString;
	}
	public void setResellerInfoString(String resellerInfoString) {
		this.resellerInfoString = resellerInfoString;
	}
	public String getAddress1() {
		return address1;
	}
	public void setAddress1(String address1) {
		this.address1 = address1;
	}
	public String getAddress2() {
		return address2;
	}
	public void setAddress2(String address2) {
		this.address2 = address2;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	/**
	 * Set only on the wrapper returned by parse; the records inside it leave this null. It has
	 * package access, so classes in this package can read it without the getter.
	 */
	ArrayList <SearchResellerEntity> mSearchResellerEntities;  
	
	/**
	 * Returns the stored list itself, so changes made through it show in the wrapper.
	 */
	public ArrayList <SearchResellerEntity> getmSearchResellerEntities() {
		return mSearchResellerEntities;
	}
	public void setmSearchResellerEntities(
			ArrayList <SearchResellerEntity> mSearchResellerEntities) {
		this.mSearchResellerEntities = mSearchResellerEntities;
	}
	
	public String getAccountName() {
		return accountName;
	}
	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}
	/**
	 * The value here is already scaled by parseBasicInfo; dividing it again would shrink it a
	 * hundredfold.
	 */
	public String getBalance() {
		return balance;
	}
	public void setBalance(String balance) {
		this.balance = balance;
	}
	public String getResellerLevel() {
		return resellerLevel;
	}
	public void setResellerLevel(String resellerLevel) {
		this.resellerLevel = resellerLevel;
	}
	public String getIdProofType() {
		return idProofType;
	}
	public void setIdProofType(String idProofType) {
		this.idProofType = idProofType;
	}
	public String getIdNumber() {
		return idNumber;
	}
	public void setIdNumber(String idNumber) {
		this.idNumber = idNumber;
	}
	public String getResellerCategory() {
		return resellerCategory;
	}
	public void setResellerCategory(String resellerCategory) {
		this.resellerCategory = resellerCategory;
	}
	public String getBillingTemplate() {
		return billingTemplate;
	}
	public void setBillingTemplate(String billingTemplate) {
		this.billingTemplate = billingTemplate;
	}
	public String getSaleExecutive() {
		return saleExecutive;
	}
	public void setSaleExecutive(String saleExecutive) {
		this.saleExecutive = saleExecutive;
	}
	
	public String getMatrixProfile() {
		return matrixProfile;
	}
	public void setMatrixProfile(String matrixProfile) {
		this.matrixProfile = matrixProfile;
	}
	public String getfName() {
		return fName;
	}
	public void setfName(String fName) {
		this.fName = fName;
	}
	public String getlName() {
		return lName;
	}
	public void setlName(String lName) {
		this.lName = lName;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getResellerId() {
		return resellerId;
	}
	public void setResellerId(String resellerId) {
		this.resellerId = resellerId;
	}
	public String getResellerAccountId() {
		return resellerAccountId;
	}
	public void setResellerAccountId(String resellerAccountId) {
		this.resellerAccountId = resellerAccountId;
	}
	public String getCountry() {
		return country;
	}
	public void setCountry(String country) {
		this.country = country;
	}
	public String getMaxLevel() {
		return maxLevel;
	}
	public void setMaxLevel(String maxLevel) {
		this.maxLevel = maxLevel;
	}
	public String getAreaZipCode() {
		return areaZipCode;
	}
	public void setAreaZipCode(String areaZipCode) {
		this.areaZipCode = areaZipCode;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public String getTreeManager() {
		return treeManager;
	}
	public void setTreeManager(String treeManager) {
		this.treeManager = treeManager;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	
	public String getTreeNodeName() {
		return treeNodeName;
	}
	public void setTreeNodeName(String treeNodeName) {
		this.treeNodeName = treeNodeName;
	}
	
	public String getTreeLevel() {
		return treeLevel;
	}
	public void setTreeLevel(String treeLevel) {
		this.treeLevel = treeLevel;
	}
	public String getTreeNodeLevel() {
		return treeNodeLevel;
	}
	public void setTreeNodeLevel(String treeNodeLevel) {
		this.treeNodeLevel = treeNodeLevel;
	}
	/**
	 * Returns the array held by this record, not a copy, so writes to its elements change the
	 * record.
	 */
	public ServicesEntity[] getServices() {
		return services;
	}
	public void setServices(ServicesEntity[] services) {
		this.services = services;
	}
	
	
	public String getAllowServicesString() {
		return allowServicesString;
	}
	public void setAllowServicesString(String allowServicesString) {
		this.allowServicesString = allowServicesString;
	}
	
	
	public String getAllowServiceJsonObject() {
		return allowServiceJsonObject;
	}
	public void setAllowServiceJsonObject(String allowServiceJsonObject) {
		this.allowServiceJsonObject = allowServiceJsonObject;
	}
		
	public String getSeperateWallet() {
		return seperateWallet;
	}
	public void setSeperateWallet(String seperateWallet) {
		this.seperateWallet = seperateWallet;
	}
	/**
	 * Returns a new wrapper in every case. Its list is empty when basicInfo is null, empty or
	 * malformed. It is partly filled when building stops on an unchecked exception after some
	 * records were added.
	 */
	public static SearchResellerEntity parse(String basicInfo, JSONObject adminStatusJsonObject) 
	{
		// parseBasicInfo appends to this list in place. Records added before a failure therefore
		// stay in it, even though the exception ends the parse.
		ArrayList <SearchResellerEntity> aList = new ArrayList <SearchResellerEntity>();
		// The wrapper keeps no reseller data of its own; it only carries aList to the caller.
		SearchResellerEntity entity = new SearchResellerEntity();
			
			// A null or zero-length string skips parsing, and the caller gets an empty list rather
			// than null.
			if(basicInfo!=null && basicInfo.length()>0){
				try {
					// Text that is not a JSON object throws JSONException here, before
					// parseBasicInfo runs, and the first catch below logs it.
					JSONObject basicJsonObject = new JSONObject(basicInfo);
	
					// A JSONException is handled inside parseBasicInfo, so the catches below see
					// only other failures, such as a NumberFormatException from a non-numeric Balance
					// or an IndexOutOfBoundsException from a short array.
					parseBasicInfo(basicJsonObject, aList);
				} catch (JSONException e) {
					// Nothing is rethrown, so the caller can only tell a failure from an empty
					// result by the list size.
					Log.d("EXCEPTION",e.toString());
				} catch (Exception e) {
					// An unchecked failure lands here with aList holding the records completed
					// before it, for example those before a non-numeric balance.
					Log.d("EXCEPTION", e.toString());
				}
			}else{
				// Gives the same empty result as the list created above.
				aList = new ArrayList<SearchResellerEntity>();
			}
		// The list is attached last, so it includes every record parseBasicInfo managed to add.
		entity.setmSearchResellerEntities(aList);
		return entity;
	}
	
	/**
	 * Works in three passes: it fills one list per JSON key, logs every reseller, then builds and
	 * appends records. JSON is read only in the first pass, so a JSONException caught below leaves
	 * aList untouched. Unchecked exceptions, such as IndexOutOfBoundsException or
	 * NumberFormatException, are not caught here and propagate to parse.
	 */
	private static void parseBasicInfo(JSONObject basicJsonObject, List<SearchResellerEntity> aList) {
		try{
			
			// Position i in each of these lists stands for the same reseller, i.e. element i of
			// every JSON array.
			List <String> AccountName = new ArrayList <String>();
			List <String> Balance = new ArrayList <String>();
			List <String> ResellerID = new ArrayList <String>();
			List <String> ResellerAccountID = new ArrayList <String>();
			List <String> ResellerLevel = new ArrayList <String>();
			List <String> IDProofType = new ArrayList <String>();
			List <String> IDNumber = new ArrayList <String>();
			List <String> ResellerCategory = new ArrayList <String>();
			List <String> BillingTemplate = new ArrayList <String>();
			List <String> SaleExecutive = new ArrayList <String>();
			List <String> MatrixProfile = new ArrayList <String>();
			List <String> FName = new ArrayList <String>();
			List <String> LName = new ArrayList <String>();
			List <String> Phone = new ArrayList <String>();
			List <String> resellerAccountInfoString = new ArrayList <String>();
			List <String> Email = new ArrayList <String>();
			List<String> resellerInfoString =new ArrayList<String>();
			
			
			List <String> AreaZipCode = new ArrayList <String>();
			List <String> Address1 = new ArrayList <String>();
			List <String> Address2 = new ArrayList <String>();
			List <String> City = new ArrayList <String>();
			List <String> Country = new ArrayList <String>();
			List <String> State = new ArrayList <String>();
			List <String> MaxLevel = new ArrayList <String>();
			List <String> ResellerWebPayment = new ArrayList <String>();
			
			List <String> TreeNodeLevel = new ArrayList <String>();
			List <String> TreeLevel = new ArrayList <String>();
			List <String> TreeNodeName = new ArrayList <String>();
			List <String> status = new ArrayList <String>();
			List <String> TreeManager = new ArrayList <String>();
			
			// One ServicesEntity array per AllowServices element, kept in step with
			// AllowServicesString and AllowServiceJsonObject.
			List <ServicesEntity []> services = new ArrayList <ServicesEntity []>();
			List <String> AllowServicesString = new ArrayList <String>();
			List <String> AllowServiceJsonObject = new ArrayList <String>();
			
			//Getting values of AccountName
			
			if(basicJsonObject.has("AccountName")){
			// getJSONArray throws JSONException if the value is not an array, including JSON null.
			// That ends the parse with no records.
			JSONArray accountNameArray = basicJsonObject.getJSONArray("AccountName");
				// The length is used only in the log message; the loop rereads it.
				int length = accountNameArray.length();
				Log.i("DEBUG","Length of AccountName:"+length+"\ngetting AccountName");
			
				// The size of AccountName sets the number of records. If the key is absent, the
				// list stays empty and the result is an empty list with no error logged.
				for(int i=0;i<accountNameArray.length();i++)
				{
					// Android's getString turns any element into text, and JSON null becomes
					// "null". This test maps null, "null" and "" to "", so each element still adds
					// exactly one entry and the positions stay aligned.
					if(accountNameArray.getString(i)!=null && !(accountNameArray.getString(i).equals("null"))  && !(accountNameArray.getString(i).isEmpty()))
					{	
						AccountName.add(accountNameArray.getString(i));
					}
					else
					{	
						AccountName.add("");
					}
				}
			}
			//Getting values of Balance
			if(basicJsonObject.has("Balance")){
				// Elements are kept as text here and parsed as numbers only in the build loop. A
				// non-numeric, non-empty balance throws NumberFormatException there, after earlier
				// records were added.
				JSONArray balanceArray = basicJsonObject.getJSONArray("Balance");
				int length = balanceArray.length();
				Log.i("DEBUG","Length of Balance:"+length+"\ngetting Balance");
				for(int i=0;i<balanceArray.length();i++)
				{
					if(balanceArray.getString(i)!=null && !(balanceArray.getString(i).equals("null")) && !(balanceArray.getString(i).isEmpty()))
					{	
						Balance.add(balanceArray.getString(i));
					}
					else
					{	
						Balance.add("");
					}
				}
			}
			//Getting values of ResellerID
			if(basicJsonObject.has("ResellerID")){
				// Like every key read by the logging loop, a missing ResellerID key leaves this
				// list empty. The first get(0) then throws, and no records are built.
				JSONArray resellerIDArray = basicJsonObject.getJSONArray("ResellerID");
				int length = resellerIDArray.length();
				Log.i("DEBUG","Length of ResellerID:"+length+"\ngetting ResellerID");
				for(int i=0;i<resellerIDArray.length();i++)
				{
					if(resellerIDArray.getString(i)!=null && !(resellerIDArray.getString(i).equals("null")) && !(resellerIDArray.getString(i).isEmpty()))
					{	
						ResellerID.add(resellerIDArray.getString(i));
					}
					else
					{	
						ResellerID.add("");
					}
				}
			}
			//Getting values of ResellerAccountID
			if(basicJsonObject.has("ResellerAccountID")){
				// Read by both the logging and the build loop, so this array must be at least as
				// long as AccountName.
				JSONArray resellerAccountIDArray = basicJsonObject.getJSONArray("ResellerAccountID");
				int length = resellerAccountIDArray.length();
				Log.i("DEBUG","Length of ResellerAccountID:"+length+"\ngetting ResellerAccountID");
				for(int i=0;i<resellerAccountIDArray.length();i++)
				{
					if(resellerAccountIDArray.getString(i)!=null && !(resellerAccountIDArray.getString(i).equals("null")) && !(resellerAccountIDArray.getString(i).isEmpty()))
					{
						ResellerAccountID.add(resellerAccountIDArray.getString(i));
					}
					else
					{	
						ResellerAccountID.add("");
					}
				}
			}
			//Getting values of ResellerLevel
			if(basicJsonObject.has("ResellerLevel")){
				// Same copy and normalisation as the blocks above; its list is read at each record
				// index.
				JSONArray resellerLevelArray = basicJsonObject.getJSONArray("ResellerLevel");
				int length = resellerLevelArray.length();
				Log.i("DEBUG","Length of ResellerLevel:"+length+"\ngetting ResellerLevel");
				for(int i=0;i<resellerLevelArray.length();i++)
				{
					if(resellerLevelArray.getString(i)!=null && !(resellerLevelArray.getString(i).equals("null")) && !(resellerLevelArray.getString(i).isEmpty()))
					{	
						ResellerLevel.add(resellerLevelArray.getString(i));
					}
					else
					{	
						ResellerLevel.add("");
					}
				}
			}
			//Getting values of IDProofType
			if(basicJsonObject.has("IDProofType")){
				JSONArray IDProofTypeArray = basicJsonObject.getJSONArray("IDProofType");
				int length = IDProofTypeArray.length();
				Log.i("DEBUG","Length of IDProofType:"+length+"\ngetting IDProofType");
				for(int i=0;i<IDProofTypeArray.length();i++)
				{
					if(IDProofTypeArray.getString(i)!=null && !(IDProofTypeArray.getString(i).equals("null")) && !(IDProofTypeArray.getString(i).isEmpty()))
					{	
						IDProofType.add(IDProofTypeArray.getString(i));
					}
					else
					{	
						IDProofType.add("");
					}
				}
			}
			//Getting values of IDNumber
			if(basicJsonObject.has("IDNumber")){
				JSONArray IDNumberArray = basicJsonObject.getJSONArray("IDNumber");
				int length = IDNumberArray.length();
				Log.i("DEBUG","Length of IDNumber:"+length+"\ngetting IDNumber");
				for(int i=0;i<IDNumberArray.length();i++)
				{
					if(IDNumberArray.getString(i)!=null && !(IDNumberArray.getString(i).equals("null")) && !(IDNumberArray.getString(i).isEmpty()))
					{	
						IDNumber.add(IDNumberArray.getString(i));
					}
					else
					{	
						IDNumber.add("");
					}
				}
			}
			//Getting values of ResellerCategory
			if(basicJsonObject.has("ResellerCategory")){
				JSONArray resellerCategoryArray = basicJsonObject.getJSONArray("ResellerCategory");
				int length = resellerCategoryArray.length();
				Log.i("DEBUG","Length of ResellerCategory:"+length+"\ngetting ResellerCategory");
				for(int i=0;i<resellerCategoryArray.length();i++)
				{
					if(resellerCategoryArray.getString(i)!=null && !(resellerCategoryArray.getString(i).equals("null")) && !(resellerCategoryArray.getString(i).isEmpty()))
					{	
						ResellerCategory.add(resellerCategoryArray.getString(i));
					}
					else
					{	
						ResellerCategory.add("");
					}
				}
			}
			//Getting values of BillingTemplate
			if(basicJsonObject.has("BillingTemplate")){
				JSONArray billingTemplateArray = basicJsonObject.getJSONArray("BillingTemplate");
				int length = billingTemplateArray.length();
				Log.i("DEBUG","Length of BillingTemplate:"+length+"\ngetting BillingTemplate");
				for(int i=0;i<billingTemplateArray.length();i++)
				{
					if(billingTemplateArray.getString(i)!=null && !(billingTemplateArray.getString(i).equals("null")) && !(billingTemplateArray.getString(i).isEmpty()))
					{	
						BillingTemplate.add(billingTemplateArray.getString(i));
					}
					else
					{	
						BillingTemplate.add("");
					}
				}
			}
			//Getting values of SaleExecutive
			if(basicJsonObject.has("SaleExecutive")){
				// Only the SaleExecutive key is read; elements are normalised like the other text
				// fields.
				JSONArray saleExecutiveMobileNumberArray = basicJsonObject.getJSONArray("SaleExecutive");
				int length = saleExecutiveMobileNumberArray.length();
				Log.i("DEBUG","Length of SaleExecutive:"+length+"\ngetting SaleExecutive");
				for(int i=0;i<saleExecutiveMobileNumberArray.length();i++)
				{
					if(saleExecutiveMobileNumberArray.getString(i)!=null && !(saleExecutiveMobileNumberArray.getString(i).equals("null")) && !(saleExecutiveMobileNumberArray.getString(i).isEmpty()))
					{	
						SaleExecutive.add(saleExecutiveMobileNumberArray.getString(i));
					}
					else
					{	
						SaleExecutive.add("");
					}
				}
			}
			//Getting values of MatrixProfile
			if(basicJsonObject.has("MatrixProfile")){
				JSONArray MatrixProfileArray = basicJsonObject.getJSONArray("MatrixProfile");
				int length = MatrixProfileArray.length();
				Log.i("DEBUG","Length of MatrixProfile:"+length+"\ngetting MatrixProfile");
				for(int i=0;i<MatrixProfileArray.length();i++)
				{
					if(MatrixProfileArray.getString(i)!=null && !(MatrixProfileArray.getString(i).equals("null")) && !(MatrixProfileArray.getString(i).isEmpty()))
					{
						MatrixProfile.add(MatrixProfileArray.getString(i));
					}
					else
					{	
						MatrixProfile.add("");
					}
				}
			}
			//Getting values of FName
			if(basicJsonObject.has("FName")){
				JSONArray FNameArray = basicJsonObject.getJSONArray("FName");
				int length = FNameArray.length();
				Log.i("DEBUG","Length of FName:"+length+"\ngetting FName");
				for(int i=0;i<FNameArray.length();i++)
				{
					if(FNameArray.getString(i)!=null && !(FNameArray.getString(i).equals("null")) && !(FNameArray.getString(i).isEmpty()))
					{	
						FName.add(FNameArray.getString(i));
					}
					else
					{	
						FName.add("");
					}
				}
			}
			//Getting values of LName
			if(basicJsonObject.has("LName")){
				JSONArray LNameArray = basicJsonObject.getJSONArray("LName");
				int length = LNameArray.length();
				Log.i("DEBUG","Length of LName:"+length+"\ngetting LName");
				for(int i=0;i<LNameArray.length();i++)
				{
					if(LNameArray.getString(i)!=null && !(LNameArray.getString(i).equals("null")) && !(LNameArray.getString(i).isEmpty()))
					{
						LName.add(LNameArray.getString(i));
					}
					else
					{	
						LName.add("");
					}
				}
			}
			//Getting values of Phone
			if(basicJsonObject.has("Phone"))
			{
				// Phone values stay as the JSON text, with no format check.
				JSONArray PhoneArray = basicJsonObject.getJSONArray("Phone");
				int length = PhoneArray.length();
				Log.i("DEBUG","Length of Phone:"+length+"\ngetting Phone");
				for(int i=0;i<PhoneArray.length();i++)
				{
					if(PhoneArray.getString(i)!=null && !(PhoneArray.getString(i).equals("null")) && !(PhoneArray.getString(i).isEmpty()))
					{	
						Phone.add(PhoneArray.getString(i));
					}
					else
					{	
						Phone.add("");
					}
				}
			}
			
			// The block runs only when the key is present, not JSON null, and not empty as text.
			// When it is skipped, the list stays empty and the build loop fails on the first
			// record before adding it.
			if(basicJsonObject.has("ResellerAccountInfo")){
				if(!basicJsonObject.isNull("ResellerAccountInfo") && basicJsonObject.opt("ResellerAccountInfo").toString().length()>0){
					// getJSONArray is called again for each use, and every call returns the same
					// array. A value that is not an array throws JSONException.
					for(int i=0;i<basicJsonObject.getJSONArray("ResellerAccountInfo").length();i++){
						// An element that is JSON null, an empty string, or "[]" as text or as an
						// empty array is stored as "{}". Any other element must be the text of a
						// JSON object, or the JSONException ends the whole parse with no entities
						// added.
						JSONObject jsonObject = !basicJsonObject.getJSONArray("ResellerAccountInfo").opt(i).toString().equals("[]") && (!basicJsonObject.getJSONArray("ResellerAccountInfo").isNull(i)) && (basicJsonObject.getJSONArray("ResellerAccountInfo").opt(i).toString().length()!=0) ? new JSONObject(basicJsonObject.getJSONArray("ResellerAccountInfo").getString(i)):new JSONObject();
						// Stored through toString, so each entry is compact JSON object text, with
						// "{}" for the placeholder cases.
						resellerAccountInfoString.add(jsonObject.toString());
					}
				}
			}
			
			
			//Getting values of Email
			if(basicJsonObject.has("Email")){
				// Email is not read by the logging loop, so a short Email array fails only in the
				// build loop, after the earlier records were added.
				JSONArray EmailArray = basicJsonObject.getJSONArray("Email");
				int length = EmailArray.length();
				Log.i("DEBUG","Length of Email:"+length+"\ngetting Email");
				for(int i=0;i<EmailArray.length();i++)
				{
					if(EmailArray.getString(i)!=null && !(EmailArray.getString(i).equals("null")) && !(EmailArray.getString(i).isEmpty()))
					{	
						Email.add(EmailArray.getString(i));
					}
					else
					{	
						Email.add("");
					}
				}
			}
			
			// Follows the same presence, null and emptiness checks as ResellerAccountInfo. Its
			// list is likewise read only in the build loop.
			if(basicJsonObject.has("ResellerInfo")){
				if(!basicJsonObject.isNull("ResellerInfo") && basicJsonObject.opt("ResellerInfo").toString().length()>0){
					for(int i=0;i<basicJsonObject.getJSONArray("ResellerInfo").length();i++){
						// Element rules match ResellerAccountInfo: null, empty or "[]" elements
						// become "{}", and anything else must parse as a JSON object.
						JSONObject jsonObject = !basicJsonObject.getJSONArray("ResellerInfo").opt(i).toString().equals("[]") && (!basicJsonObject.getJSONArray("ResellerInfo").isNull(i)) && (basicJsonObject.getJSONArray("ResellerInfo").opt(i).toString().length()!=0) ? new JSONObject(basicJsonObject.getJSONArray("ResellerInfo").getString(i)):new JSONObject();
						resellerInfoString.add(jsonObject.toString());
					}
				}
			}
			
			
			//Getting values of AreaZipCode
			if(basicJsonObject.has("AreaZipCode")){
				// A present but short array is not padded. The placeholder below applies only when
				// the key is missing entirely.
				JSONArray AreaZipCodeArray = basicJsonObject.getJSONArray("AreaZipCode");
				int length = AreaZipCodeArray.length();
				Log.i("DEBUG","Length of AreaZipCode:"+length+"\ngetting AreaZipCode");
				for(int i=0;i<AreaZipCodeArray.length();i++)
				{
					if(AreaZipCodeArray.getString(i)!=null && !(AreaZipCodeArray.getString(i).equals("null")) && !(AreaZipCodeArray.getString(i).isEmpty()))
					{	
						AreaZipCode.add(AreaZipCodeArray.getString(i));
					}
					else
					{	
						AreaZipCode.add("");
					}
				}
			}
			else
			{
				// Only AreaZipCode, Address1, Address2, City and State get a placeholder when
				// their key is absent. It is added once per AccountName entry, so every
				// reseller index is filled.
				for(int i=0;i<AccountName.size();i++)
				{
					// With three AccountName entries and no AreaZipCode key, this adds "Not
					// Available" three times.
					AreaZipCode.add("Not Available");
				}
			}
			
			//Getting values of Address1
			if(basicJsonObject.has("Address1")){
				JSONArray Address1Array = basicJsonObject.getJSONArray("Address1");
				int length = Address1Array.length();
				Log.i("DEBUG","Length of Address1:"+length+"\ngetting Address1");
				for(int i=0;i<Address1Array.length();i++)
				{
					if(Address1Array.getString(i)!=null && !(Address1Array.getString(i).equals("null")) && !(Address1Array.getString(i).isEmpty()))
					{	
						Address1.add(Address1Array.getString(i));
					}
					else
					{	
						Address1.add("");
					}
				}
			}
			else
			{
				// Depends on AccountName being parsed earlier. Moving that block below this one
				// would leave these placeholder lists empty.
				for(int i=0;i<AccountName.size();i++)
				{
					Address1.add("Not Available");
				}
			}

			//Getting values of Address2
			if(basicJsonObject.has("Address2")){
				JSONArray Address2Array = basicJsonObject.getJSONArray("Address2");
				int length = Address2Array.length();
				Log.i("DEBUG","Length of Address2:"+length+"\ngetting Address2");
				for(int i=0;i<Address2Array.length();i++)
				{
					if(Address2Array.getString(i)!=null && !(Address2Array.getString(i).equals("null")) && !(Address2Array.getString(i).isEmpty()))
					{
						Address2.add(Address2Array.getString(i));
					}
					else
					{	
						Address2.add("");
					}
				}
			}
			else
			{
				for(int i=0;i<AccountName.size();i++)
				{
					Address2.add("Not Available");
				}
			}
			//Getting values of City
			if(basicJsonObject.has("City")){
				JSONArray CityArray = basicJsonObject.getJSONArray("City");
				int length = CityArray.length();
				Log.i("DEBUG","Length of City:"+length+"\ngetting City");
				for(int i=0;i<CityArray.length();i++)
				{
					if(CityArray.getString(i)!=null && !(CityArray.getString(i).equals("null")) && !(CityArray.getString(i).isEmpty()))
					{
						City.add(CityArray.getString(i));
					}
					else
					{	
						City.add("");
					}
				}
			}
			else
			{
				for(int i=0;i<AccountName.size();i++)
				{
					City.add("Not Available");
				}
			}
			
			//Getting values of Country
			if(basicJsonObject.has("Country")){
				// Unlike the address fields, a missing Country key gets no placeholder, and the
				// logging loop then throws at index 0.
				JSONArray CountryArray = basicJsonObject.getJSONArray("Country");
				int length = CountryArray.length();
				Log.i("DEBUG","Length of Country:"+length+"\ngetting Country");
				for(int i=0;i<CountryArray.length();i++)
				{
					if(CountryArray.getString(i)!=null && !(CountryArray.getString(i).equals("null")) && !(CountryArray.getString(i).isEmpty()))
					{	
						Country.add(CountryArray.getString(i));
					}
					else
					{
						Country.add("");
					}
				}
			}
			
			//Getting values of State
			if(basicJsonObject.has("State")){
				JSONArray StateArray = basicJsonObject.getJSONArray("State");
				int length = StateArray.length();
				Log.i("DEBUG","Length of State:"+length+"\ngetting State");
				for(int i=0;i<StateArray.length();i++)
				{
					if(StateArray.getString(i)!=null && !(StateArray.getString(i).equals("null")) && !(StateArray.getString(i).isEmpty()))
					{
						State.add(StateArray.getString(i));
					}
					else
					{	
						State.add("");
					}
				}
			}
			else{
				for(int i=0;i<AccountName.size();i++)
				{
					State.add("Not Available");
				}
			}
			
			//Getting values of MaxLevel
			if(basicJsonObject.has("MaxLevel")){
				// MaxLevel is read in both loops, so it must cover every AccountName index.
				JSONArray MaxLevelArray = basicJsonObject.getJSONArray("MaxLevel");
				int length = MaxLevelArray.length();
				Log.i("DEBUG","Length of MaxLevel:"+length+"\ngetting MaxLevel");
				for(int i=0;i<MaxLevelArray.length();i++)
				{
					if(MaxLevelArray.getString(i)!=null && !(MaxLevelArray.getString(i).equals("null")) && !(MaxLevelArray.getString(i).isEmpty()))
					{	
						MaxLevel.add(MaxLevelArray.getString(i));
					}
					else
					{	
						MaxLevel.add("");
					}
				}
			}
			
			//Getting values of ResellerWebPayment
			if(basicJsonObject.has("ResellerWebPayment")){
				JSONArray ResellerWebPaymentArray = basicJsonObject.getJSONArray("ResellerWebPayment");
				int length = ResellerWebPaymentArray.length();
				Log.i("DEBUG","Length of ResellerWebPayment:"+length+"\ngetting ResellerWebPayment");
				for(int i=0;i<ResellerWebPaymentArray.length();i++)
				{
					// No normalisation here: JSON null is stored as "null" and "" stays "", unlike
					// the other text fields.
					ResellerWebPayment.add(ResellerWebPaymentArray.getString(i));
				}
			}
			
			//Getting values of TreeNodeLevel
			if(basicJsonObject.has("TreeNodeLevel")){
				JSONArray TreeNodeLevelArray = basicJsonObject.getJSONArray("TreeNodeLevel");
				int length = TreeNodeLevelArray.length();
				Log.i("DEBUG","Length of TreeNodeLevel:"+length+"\ngetting TreeNodeLevel");
				for(int i=0;i<TreeNodeLevelArray.length();i++)
				{
					if(TreeNodeLevelArray.getString(i)!=null && !(TreeNodeLevelArray.getString(i).equals("null")) && !(TreeNodeLevelArray.getString(i).isEmpty()))
					{
						TreeNodeLevel.add(TreeNodeLevelArray.getString(i));
					}
					else
					{	
						TreeNodeLevel.add("");
					}
				}
			}
			
			//Getting values of TreeLevel
			if(basicJsonObject.has("TreeLevel")){;
				JSONArray TreeLevelArray = basicJsonObject.getJSONArray("TreeLevel");
				int length = TreeLevelArray.length();
				Log.i("DEBUG","Length of TreeLevel:"+length+"\ngetting TreeLevel");
				for(int i=0;i<TreeLevelArray.length();i++)
				{
					if(TreeLevelArray.getString(i)!=null && !(TreeLevelArray.getString(i).equals("null")) && !(TreeLevelArray.getString(i).isEmpty()))
					{
						TreeLevel.add(TreeLevelArray.getString(i));
					}
					else
					{	
						TreeLevel.add("");
					}
				}
			}
			//Getting values of TreeNodeName
			if(basicJsonObject.has("TreeNodeName")){
				JSONArray TreeNodeNameArray = basicJsonObject.getJSONArray("TreeNodeName");
				int length = TreeNodeNameArray.length();
				Log.i("DEBUG","Length of TreeNodeName:"+length+"\ngetting TreeNodeName");
				for(int i=0;i<TreeNodeNameArray.length();i++)
				{
					if(TreeNodeNameArray.getString(i)!=null && !(TreeNodeNameArray.getString(i).equals("null")) && !(TreeNodeNameArray.getString(i).isEmpty()))
					{
						TreeNodeName.add(TreeNodeNameArray.getString(i));
					}
					else
					{	
						TreeNodeName.add("");
					}
				}
			}
			
			//Getting values of status
			if(basicJsonObject.has("status")){
				// The key is matched exactly in lower case, so "Status" would not be found.
				JSONArray statusArray = basicJsonObject.getJSONArray("status");
				int length = statusArray.length();
				Log.i("DEBUG","Length of status:"+length+"\ngetting status");
				for(int i=0;i<statusArray.length();i++)
				{
					if(statusArray.getString(i)!=null && !(statusArray.getString(i).equals("null")) && !(statusArray.getString(i).isEmpty()))
					{
						status.add(statusArray.getString(i));
					}
					else
					{	
						status.add("");
					}
				}
			}
			
			//Getting values of TreeManager
			if(basicJsonObject.has("TreeManager")){
				JSONArray TreeManagerArray = basicJsonObject.getJSONArray("TreeManager");
				int length = TreeManagerArray.length();
				Log.i("DEBUG","Length of TreeManager:"+length+"\ngetting TreeManager");
				for(int i=0;i<TreeManagerArray.length();i++)
				{
					if(TreeManagerArray.getString(i)!=null && !(TreeManagerArray.getString(i).equals("null")) && !(TreeManagerArray.getString(i).isEmpty()))
					{
						TreeManager.add(TreeManagerArray.getString(i));
					}
					else
					{	
						TreeManager.add("");
					}
				}
			}
		
		  // Services are optional. Records past the end of this array, or all records when it is
		  // skipped, get an empty array, "" and "{}".
		  if(basicJsonObject.has("AllowServices")){
				  
				  // A JSON null or empty value skips the block instead of failing in getJSONArray.
				  if(!basicJsonObject.isNull("AllowServices") && basicJsonObject.opt("AllowServices").toString().length()>0){
					  JSONArray allowServicesJsonArray = basicJsonObject.getJSONArray("AllowServices");
					  int length = allowServicesJsonArray.length();
					  Log.i("DEBUG","Length of AllowServices:"+length+"\ngetting AllowServices");
					  for(int i=0;i<allowServicesJsonArray.length();i++)
					  {
						  // Each element must be a JSON object or the text of one. getString turns
						  // a nested object into its JSON text, which is parsed again here. Any
						  // other element throws JSONException and ends the whole parse.
						  JSONObject jsonObject = new JSONObject(allowServicesJsonArray.getString(i));
						  // names() returns null for an object with no keys. The empty array gives
						  // that reseller zero services, an empty name string and "{}".
						  JSONArray keyValueArray = jsonObject.names() != null ? jsonObject.names() : new JSONArray();
						  // The array is sized by the key count, so each slot is filled by the
						  // loop below.
						  ServicesEntity[] servicesEntities = new ServicesEntity[keyValueArray.length()];
						  String mString  = "";
						  for(int k=0;k<keyValueArray.length();k++)
						  {
							  servicesEntities[k] = new ServicesEntity();
							  servicesEntities[k].setSystemServiceID(keyValueArray.getString(k));
							  // The key becomes the service ID and its value, as text, the service
							  // name.
							  servicesEntities[k].setSystemServiceName(jsonObject.getString(keyValueArray.getString(k)));
						
							  // For {"3":"A","7":"B"} this builds "A", then "A,", then "A,B".
							  // Names follow the order in which names() returned the keys.
							  mString = mString+servicesEntities[k].getSystemServiceName();
							  // The comma is skipped after the last key, so there is no trailing
							  // separator.
							  if(k!=keyValueArray.length()-1)
							  {
								  mString = mString +",";
							  }
						  }
						  // All three lists are appended in the same iteration, so they stay
						  // aligned by reseller index.
						  AllowServiceJsonObject.add(jsonObject.toString());
						  AllowServicesString.add(mString);
						  services.add(servicesEntities);
					  }
				  }
				}
			
			  // This pass only logs. Because it reads most lists by index, it also fails early
			  // when one of them is too short.
			  Log.i("DEBUG","=================>Printing Reseller Info");
			  Log.i("DEBUG","Size:"+AccountName.size());
			  // This logging loop runs before any entity is built and reads most of the lists by
			  // index. An array that is shorter than AccountName therefore throws here, and no
			  // entity is added. AllowServices is the exception: a reseller past its end (or every
			  // reseller, when it was skipped above) has no services.
			  for(int i=0;i<AccountName.size();i++){
				  Log.i("DEBUG","AccountName:"+AccountName.get(i));
				  Log.i("DEBUG","Balance:"+Balance.get(i));
				  Log.i("DEBUG","ResellerLevel"+ResellerLevel.get(i));
				  Log.i("DEBUG","MaxLevel:"+MaxLevel.get(i));
				  Log.i("DEBUG","IDProofType:"+IDProofType.get(i));
				  Log.i("DEBUG","IDNumber:"+IDNumber.get(i));
				  Log.i("DEBUG","ResellerCategory:"+ResellerCategory.get(i));
				  Log.i("DEBUG","BillingTemplate:"+BillingTemplate.get(i));
				  Log.i("DEBUG","SaleExecutive:"+SaleExecutive.get(i));
				  Log.i("DEBUG","DiscountMatrix:"+MatrixProfile.get(i));
				  Log.i("DEBUG","Name:"+FName.get(i)+" "+LName.get(i));
				  Log.i("DEBUG","Phone:"+Phone.get(i));
				  Log.i("DEBUG","Country:"+Country.get(i));
				  Log.i("DEBUG","ResellerId:"+ResellerID.get(i));
				  Log.i("DEBUG","ResellerAccountId:"+ResellerAccountID.get(i));
				  Log.i("DEBUG","TreeManager:"+TreeManager.get(i));
				  Log.i("DEBUG","TreeLevel:"+TreeLevel.get(i));
				  Log.i("DEBUG","TreNodeLevel:"+TreeNodeLevel.get(i));
				  Log.i("DEBUG","TreNodeName:"+TreeNodeName.get(i));
				  Log.i("DEBUG","Status:"+status.get(i));
				  Log.i("DEBUG","ResellerWebPayment:"+ResellerWebPayment.get(i));
				  // Uses the same fallback as the build loop, so resellers without an
				  // AllowServices element log no services.
				  ServicesEntity[] servicesList  = i < services.size() ? services.get(i) : new ServicesEntity[0];
				  for(int j=0;j<servicesList.length;j++)
				  {
					  Log.i("DEBUG","AllowServices "+j+" : "+servicesList[j].getSystemServiceName());
				  }
				  Log.i("DEBUG","=====================");
			  }
		
			  // Builds one record per AccountName index. Each record is appended only after all
			  // its setters succeed.
			  for (int i = 0; i < AccountName.size(); i++) {
				  // Prints to standard output on every iteration, in addition to the Log calls.
				  System.out.println("Sizee====>" + AccountName.size());
				  SearchResellerEntity searchResellerEntity = new SearchResellerEntity();
				  searchResellerEntity.setResellerId(ResellerID.get(i));
				  searchResellerEntity.setResellerAccountId(ResellerAccountID.get(i));
				  searchResellerEntity.setAccountName(AccountName.get(i));
				  // For example, "12345" gives 123.45 and is stored as "123.45", while "100" is
				  // stored as "1.0". A balance normalised to "" is kept as "".
				  searchResellerEntity.setBalance(Balance.get(i).isEmpty() ? "" : (Double.parseDouble(Balance.get(i)) / 100) + "");// raw balance is divided by 100
				  searchResellerEntity.setResellerLevel(ResellerLevel.get(i));
				  searchResellerEntity.setMaxLevel(MaxLevel.get(i));
				  searchResellerEntity.setIdProofType(IDProofType.get(i));
				  searchResellerEntity.setIdNumber(IDNumber.get(i));
				  searchResellerEntity.setResellerCategory(ResellerCategory.get(i));
				  searchResellerEntity.setBillingTemplate(BillingTemplate.get(i));
				  searchResellerEntity.setSaleExecutive(SaleExecutive.get(i));
				  searchResellerEntity.setMatrixProfile(MatrixProfile.get(i));
				  // The first list used here that the logging loop did not check. A short Email
				  // array stops the build at this index.
				  searchResellerEntity.setEmail(Email.get(i));
				  searchResellerEntity.setfName(FName.get(i));
				  searchResellerEntity.setlName(LName.get(i));
				  searchResellerEntity.setPhone(Phone.get(i));
				  // Address fields hold either real values or "Not Available" placeholders from
				  // the first pass.
				  searchResellerEntity.setAreaZipCode(AreaZipCode.get(i));
				  searchResellerEntity.setState(State.get(i));
				  searchResellerEntity.setCountry(Country.get(i));
				  searchResellerEntity.setTreeManager(TreeManager.get(i));
				  searchResellerEntity.setTreeLevel(TreeLevel.get(i));
				  searchResellerEntity.setTreeNodeLevel(TreeNodeLevel.get(i));
				  searchResellerEntity.setTreeNodeName(TreeNodeName.get(i));
				  searchResellerEntity.setStatus(status.get(i));
				  // The bounds check lets a reseller past the end of AllowServices get an empty
				  // array instead of an exception.
				  searchResellerEntity.setServices(i < services.size() ? services.get(i) : new ServicesEntity[0]);
				  searchResellerEntity.setAddress1(Address1.get(i));
				  searchResellerEntity.setAddress2(Address2.get(i));
				  searchResellerEntity.setCity(City.get(i));
				  searchResellerEntity.setResellerWebPayment(ResellerWebPayment.get(i));
				  // "" matches what a reseller whose services object has no keys receives.
				  searchResellerEntity.setAllowServicesString(i < AllowServicesString.size() ? AllowServicesString.get(i) : "");
				  // "{}" matches the text of an empty JSONObject, so callers can parse it the same
				  // way as a real entry.
				  searchResellerEntity.setAllowServiceJsonObject(i < AllowServiceJsonObject.size() ? AllowServiceJsonObject.get(i) : "{}");
				  // When ResellerAccountInfo was skipped or is short, this get throws before the
				  // add below, so the current record is dropped.
				  searchResellerEntity.setResellerAccountInfoString(resellerAccountInfoString.get(i));
				  searchResellerEntity.setResellerInfoString(resellerInfoString.get(i));
				  // Records appended before an exception stay in aList and reach the caller
				  // through parse.
				  aList.add(searchResellerEntity);
			  }
					
		}catch (JSONException e) {
			// Only the first pass reads JSON, so reaching this catch means no record was appended.
			Log.e("EXCEPTION", e.getMessage());
		}
	}
	
	/**
	 * For parsed records this can be the text "null", because this field is copied without
	 * normalisation.
	 */
	public String getResellerWebPayment() {
		return resellerWebPayment;
	}
	public void setResellerWebPayment(String resellerWebPayment) {
		this.resellerWebPayment = resellerWebPayment;
	}
	
	
}
