/*
 * Turns a JSON response made of parallel arrays, one array per field name, into a list of sales
 * agent records. parse takes the raw response text and hands the parsed object to parseBasicInfo.
 * It then wraps the resulting list in an otherwise empty instance of the same class, so callers
 * read the agents through getmLSalesAgentEntities. Index i of every array describes the same
 * agent, and the length of the AccountName array decides how many agents are built. Each agent is
 * a bean of String fields plus an array of ServicesEntity built from its AllowServices entry, with
 * the balance scaled down by 100 on the way in. Failures are logged rather than thrown, so the
 * returned list may be empty or may hold only the agents built before the failure.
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
 * An instance plays one of two roles. It is either the container that parse returns, with only
 * mLSalesAgentEntities set, or one agent, on which parseBasicInfo fills the other fields and never
 * sets that list.
 */
public class SearchSalesAgentEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Set only on the container that parse returns. It is package-private, so classes in this
	 * package can also reach it without the getter.
	 */
	ArrayList<SearchSalesAgentEntity> mLSalesAgentEntities;
	private String accountName;
	/**
	 * When built by parseBasicInfo this holds the text of a double already divided by 100, e.g.
	 * "2550" in the response becomes "25.5".
	 */
	private String balance;
	private String resellerLevel;
	private String maxlevel;
	private String idProofType;
	private String idNumber;
	private String resellerCategory;
	private String billingTemplate;
	private String saleExecutive;
	private String matrixProfile;
	private String email;

	private String fName;
	private String lName;
	private String phone;
	private String areaZipCode;
	private String address1;
	private String address2;
	private String seperateWallet;
	private String city;
	private String state;
	private String country;
	private String status;
	private String resellerId;
	private String resellerAccountId;
	private String treeManager;
	private String treeLevel;
	private String treeNodeLevel;
	private String treeNodeName;
	/**
	 * Holds one entry per key of the agent's AllowServices object. parseBasicInfo stores an empty
	 * array rather than null when the response had no entry for this agent.
	 */
	private ServicesEntity[] services;
	/**
	 * Service names from services, joined by commas with no spaces, or the empty string when there
	 * are none.
	 */
	private String serviceString;
	private String serviceJsonObject;
	private String licence;
	private String resellerInfoString;
	/**
	 * Text of one JSONObject taken from ResellerAccountInfo. It is read and written through the
	 * ResellerAccountInfo getter and setter, not through methods named after this field.
	 */
	private String accountInfoString;

	/**
	 * Returns the list filled by parse; on an agent built by parseBasicInfo this stays null
	 * because that list is never set there.
	 */
	public ArrayList<SearchSalesAgentEntity> getmLSalesAgentEntities() {
		return mLSalesAgentEntities;
	}

	public void setmLSalesAgentEntities(
			ArrayList<SearchSalesAgentEntity> mLSalesAgentEntities) {
		this.mLSalesAgentEntities = mLSalesAgentEntities;
	}

	/**
	 * Returns this agent's ResellerAccountInfo object as text, or "{}" when its array element was
	 * "[]", JSON null or an empty string.
	 */
	public String getResellerAccountInfoString() {
		return accountInfoString;
	}

	public void setResellerAccountInfoString(String accountInfoString) {
		this.accountInfoString = accountInfoString;
	}

	public String getResellerInfoString() {
		return resellerInfoString;
	}

	public void setResellerInfoString(String resellerInfoString) {
		this.resellerInfoString = resellerInfoString;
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

	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public String getBalance() {
		return balance;
	}

	/**
	 * Stores the text as given; the division by 100 happens only in parseBasicInfo, so a caller
	 * setting this directly gets no scaling.
	 */
	public void setBalance(String balance) {
		this.balance = balance;
	}

	public String getResellerLevel() {
		return resellerLevel;
	}

	public void setResellerLevel(String resellerLevel) {
		this.resellerLevel = resellerLevel;
	}

	public String getIDProofType() {
		return idProofType;
	}

	public void setIDProofType(String idProofType) {
		this.idProofType = idProofType;
	}

	public String getLicence() {
		return licence;
	}

	public void setLicence(String licence) {
		this.licence = licence;
	}

	public String getIDNumber() {
		return idNumber;
	}

	public void setIDNumber(String idNumber) {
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

	public String getFName() {
		return fName;
	}

	public void setFName(String fName) {
		this.fName = fName;
	}

	public String getLName() {
		return lName;
	}

	public void setLName(String lName) {
		this.lName = lName;
	}

	public String getPhone1() {
		return phone;
	}

	public void setPhone1(String phone) {
		this.phone = phone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	/**
	 * After parseBasicInfo this is the AreaZipCode value, or "Not Available" when the response had
	 * no AreaZipCode key.
	 */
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

	public String getMaxlevel() {
		return maxlevel;
	}

	public void setMaxlevel(String maxlevel) {
		this.maxlevel = maxlevel;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	/**
	 * Stores the array reference itself; parseBasicInfo passes an empty array instead of null when
	 * the agent has no services.
	 */
	public void setServices(ServicesEntity[] services) {
		this.services = services;
	}

	public ServicesEntity[] getServices() {
		return services;
	}

	public void setServiceString(String serviceString) {
		this.serviceString = serviceString;
	}

	public String getServiceString() {
		return serviceString;
	}

	public void setServiceJsonObject(String serviceJsonObject) {
		this.serviceJsonObject = serviceJsonObject;
	}

	public String getServiceJsonObject() {
		return serviceJsonObject;
	}

	public String getTreeNodeLevel() {
		return treeNodeLevel;
	}

	public void setTreeNodeLevel(String treeNodeLevel) {
		this.treeNodeLevel = treeNodeLevel;
	}

	public String getTreeLevel() {
		return treeLevel;
	}

	public void setTreeLevel(String treeLevel) {
		this.treeLevel = treeLevel;
	}

	public String getTreeNodeName() {
		return treeNodeName;
	}

	public void setTreeNodeName(String treeNodeName) {
		this.treeNodeName = treeNodeName;
	}

	/**
	 * Filled from the lowercase "status" key of the response.
	 */
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTreeManager() {
		return treeManager;
	}

	public void setTreeManager(String treeManager) {
		this.treeManager = treeManager;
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
	 * After parseBasicInfo this is the SeperateWallet value, or "Not Available" when that key was
	 * missing.
	 */
	public String getSeperateWallet() {
		return seperateWallet;
	}

	public void setSeperateWallet(String seperateWallet) {
		this.seperateWallet = seperateWallet;
	}

	/**
	 * Null or empty text skips parsing and yields a container with an empty list. Otherwise the
	 * text must be a JSON object; a syntax error there is caught as JSONException and logged.
	 * Unchecked errors out of parseBasicInfo, such as IndexOutOfBoundsException from a short
	 * column or NumberFormatException from a non-numeric balance, land in the second catch. A
	 * container is always returned, never null, and its list holds whatever agents were appended
	 * before any failure.
	 */
	public static SearchSalesAgentEntity parse(String responseString,
			JSONObject params) {
		// The list is created here and passed in, so parseBasicInfo appends to it in place and
		// agents added before an exception stay in it.
		ArrayList<SearchSalesAgentEntity> mLSalesAgentEntities1 = new ArrayList<SearchSalesAgentEntity>();

		SearchSalesAgentEntity mautoAndRenewalEntity = new SearchSalesAgentEntity();

		if (responseString != null && responseString.length() > 0) {

			try {
				JSONObject response = new JSONObject(responseString);

				parseBasicInfo(response, mLSalesAgentEntities1);
			} catch (JSONException e) {
				// Only a failure to read the text as a JSON object arrives here, since
				// parseBasicInfo catches its own JSONException internally.
				Log.d("EXCEPTION", e.toString());
			} catch (Exception e) {
				// Catches the unchecked exceptions that escape parseBasicInfo, whose own catch
				// handles only JSONException.
				Log.d("EXCEPTION", e.toString());
			}
		} else {
			mLSalesAgentEntities1 = new ArrayList<SearchSalesAgentEntity>();
		}
		// The list goes on the container even after a caught exception, so a partial result still
		// reaches the caller.
		mautoAndRenewalEntity.setmLSalesAgentEntities(mLSalesAgentEntities1);
		return mautoAndRenewalEntity;

	}

	/**
	 * Reads each known key as a JSON array into a list of its own, keeping array order so that
	 * index i of every list belongs to the same agent. It then builds one agent per AccountName
	 * entry by reading index i of each list. An absent key leaves its list empty. A key holding
	 * something other than an array makes getJSONArray throw, which ends the method through the
	 * final catch before any agent is built.
	 */
	private static void parseBasicInfo(JSONObject output,
			List<SearchSalesAgentEntity> mLSalesAgentEntities2) {
		try {
			// Parallel columns, one per response key; all of them are filled completely before the
			// first agent is created.
			List<String> mLAccountName = new ArrayList<String>();
			List<String> mLBalance = new ArrayList<String>();
			List<String> mLResellerLevel = new ArrayList<String>();
			List<String> mLIDProofType = new ArrayList<String>();
			List<String> mLIDNumber = new ArrayList<String>();
			List<String> mLResellerCategory = new ArrayList<String>();
			List<String> mLBillingTemplate = new ArrayList<String>();
			List<String> mLSaleExecutive = new ArrayList<String>();
			List<String> mLMatrixProfile = new ArrayList<String>();
			List<String> mLFName = new ArrayList<String>();
			List<String> mLLName = new ArrayList<String>();
			List<String> mLPhone = new ArrayList<String>();
			List<String> mLEmail = new ArrayList<String>();
			List<String> mLResellerIds = new ArrayList<String>();
			List<String> mLResellerAccountIds = new ArrayList<String>();
			List<String> mLCountry = new ArrayList<String>();
			List<String> mLMaxlevels = new ArrayList<String>();
			List<String> mlAreaZipCode = new ArrayList<String>();
			List<String> mLState = new ArrayList<String>();
			List<String> mLTreeManager = new ArrayList<String>();
			List<String> mLStatus = new ArrayList<String>();
			List<String> mTreeNodeName = new ArrayList<String>();
			List<String> mLTreeLevel = new ArrayList<String>();
			List<String> mLTreeNodeLevel = new ArrayList<String>();
			List<ServicesEntity[]> mLServices = new ArrayList<ServicesEntity[]>();
			List<String> mLServiceStrings = new ArrayList<String>();
			List<String> mLResellerAccountInfoStrings = new ArrayList<String>();
			List<String> mLAddress1=new ArrayList<String>();
			List<String> mLAddress2=new ArrayList<String>();
			List<String> mCity=new ArrayList<String>();
			List<String> mLSeperate=new ArrayList<String>();
			
			JSONArray mJaAccountName;
			JSONArray mJaBalance;
			JSONArray mJaResellerLevel;
			JSONArray mJaIDProofType;
			JSONArray mJaIDNumber;
			JSONArray mJaResellerCategory;
			JSONArray mJaBillingTemplate;
			JSONArray mJaSaleExecutive;
			JSONArray mJaMatrixProfile;
			JSONArray mJaFName;
			JSONArray mJaLName;
			JSONArray mJaPhone;
			JSONArray mJaEmail;
			JSONArray mJaResellerIDs;
			JSONArray mJaResellerAccountIds;
			JSONArray mJaCountry;
			JSONArray mJaMaxLevels;
			JSONArray mJaAreaZipCode;
			JSONArray mJaState;
			JSONArray mJaTreeManager;
			JSONArray mJaStatus;
			JSONArray mJaTreeNodeName;
			JSONArray mJaTreeLevel;
			JSONArray mJaTreeNodeLevel;
			JSONArray mJaServices;
			JSONArray mJaAddress1;
			JSONArray mJaAddress2;
			JSONArray mJaCity;
			JSONArray mJaSeperateWallet;

			Log.i("DstGetAccountInfo", output.toString());
			// AccountName fixes the agent count. The placeholder fills, the debug loop and the
			// build loop all run to its size, so extra entries in other arrays are ignored and a
			// missing AccountName key yields no agents at all.
			if (output.has("AccountName")) {
				mJaAccountName = output.getJSONArray("AccountName");
				Log.i("DEBUG", "Length of AccountName:" + mJaAccountName.length() + "\ngetting AccountName");

				for (int i = 0; i < mJaAccountName.length(); i++) {
					mLAccountName.add(mJaAccountName.getString(i));
				}
			}
			// for getting balance
			if (output.has("Balance")) {

				// Values are kept as raw text here; the build loop parses each one as a double and
				// divides it by 100.
				mJaBalance = output.getJSONArray("Balance");
				Log.i("DEBUG", "Length of Balance:" + mJaBalance.length() + "\ngetting Balance");
				for (int i = 0; i < mJaBalance.length(); i++) {
					mLBalance.add((mJaBalance.getString(i)));
				}
			}
			// Reseller Id
			if (output.has("ResellerID")) {

				mJaResellerIDs = output.getJSONArray("ResellerID");
				Log.i("DEBUG", "Length of ResellerID:" + mJaResellerIDs.length() + "\ngetting ResellerID");
				for (int i = 0; i < mJaResellerIDs.length(); i++) {
					mLResellerIds.add((mJaResellerIDs.getString(i)));
				}
			}
			// ResellerAccountID

			if (output.has("ResellerAccountID")) {

				mJaResellerAccountIds = output.getJSONArray("ResellerAccountID");
				Log.i("DEBUG", "Length of ResellerAccountID:" + mJaResellerAccountIds.length()
						+ "\ngetting ResellerAccountID");
				for (int i = 0; i < mJaResellerAccountIds.length(); i++) {
					mLResellerAccountIds.add((mJaResellerAccountIds.getString(i)));
				}
			}
			// Reseller Level
			if (output.has("ResellerLevel")) {

				mJaResellerLevel = output.getJSONArray("ResellerLevel");
				Log.i("DEBUG", "Length of ResellerLevel:" + mJaResellerLevel.length() + "\ngetting ResellerLevel");
				for (int i = 0; i < mJaResellerLevel.length(); i++) {
					mLResellerLevel.add((mJaResellerLevel.getString(i)));
				}
			}

			// ID Proof type
			if (output.has("IDProofType")) {
				mJaIDProofType = output.getJSONArray("IDProofType");
				Log.i("DEBUG", "Length of IDProofType:" + mJaIDProofType.length() + "\ngetting IDProofType");
				for (int i = 0; i < mJaIDProofType.length(); i++) {
					mLIDProofType.add((mJaIDProofType.getString(i)));
				}
			}
			// IDNumber

			if (output.has("IDNumber")) {
				mJaIDNumber = output.getJSONArray("IDNumber");
				Log.i("DEBUG", "Length of IDNumber:" + mJaIDNumber.length() + "\ngetting IDNumber");

				for (int i = 0; i < mJaIDNumber.length(); i++) {
					mLIDNumber.add((mJaIDNumber.getString(i)));
				}
			}

			// ResellerCategory

			if (output.has("ResellerCategory")) {
				mJaResellerCategory = output.getJSONArray("ResellerCategory");
				Log.i("DEBUG", "Length of ResellerCategory:" + mJaResellerCategory.length()
						+ "\ngetting ResellerCategory");
				for (int i = 0; i < mJaResellerCategory.length(); i++) {

					mLResellerCategory.add(mJaResellerCategory.getString(i));
				}
			}

			// Billing template
			if (output.has("BillingTemplate")) {
				mJaBillingTemplate = output.getJSONArray("BillingTemplate");
				Log.i("DEBUG", "Length of BillingTemplate:" + mJaBillingTemplate.length()
						+ "\ngetting BillingTemplate");
				for (int i = 0; i < mJaBillingTemplate.length(); i++) {

					mLBillingTemplate.add(mJaBillingTemplate.getString(i));
				}
			}
			// SaleExecutive
			if (output.has("SaleExecutive")) {
				mJaSaleExecutive = output.getJSONArray("SaleExecutive");
				Log.i("DEBUG", "Length of SaleExecutive:" + mJaSaleExecutive.length() + "\ngetting SaleExecutive");
				for (int i = 0; i < mJaSaleExecutive.length(); i++) {

					mLSaleExecutive.add(mJaSaleExecutive.getString(i));
				}
			}
			// Matrix profile

			if (output.has("MatrixProfile")) {

				mJaMatrixProfile = output.getJSONArray("MatrixProfile");
				Log.i("DEBUG", "Length of MatrixProfile:" + mJaMatrixProfile.length() + "\ngetting MatrixProfile");
				for (int i = 0; i < mJaMatrixProfile.length(); i++) {

					mLMatrixProfile.add(mJaMatrixProfile.getString(i));
				}
			}
			// FName
			if (output.has("FName")) {

				mJaFName = output.getJSONArray("FName");
				Log.i("DEBUG", "Length of FName:" + mJaFName.length() + "\ngetting FName");
				for (int i = 0; i < mJaFName.length(); i++) {

					mLFName.add(mJaFName.getString(i));
				}
			}
			// LName
			if (output.has("LName")) {

				mJaLName = output.getJSONArray("LName");
				Log.i("DEBUG", "Length of LName:"+ mJaLName.length() + "\ngetting LName");
				for (int i = 0; i < mJaLName.length(); i++) {

					mLLName.add(mJaLName.getString(i));
				}
			}
			// Phone
			if (output.has("Phone")) {

				mJaPhone = output.getJSONArray("Phone");
				Log.i("DEBUG", "Length of Phone:"+ mJaPhone.length() + "\ngetting Phone");

				for (int i = 0; i < mJaPhone.length(); i++) {

					mLPhone.add(mJaPhone.getString(i));
				}
			}
			// ResellerAccount ID array string
			if (output.has("ResellerAccountInfo")) {

				// A JSON null value and a value whose text is empty are skipped before the value
				// is treated as an array. Any other non-array value still makes getJSONArray
				// throw.
				if (!output.isNull("ResellerAccountInfo")) {
					if (output.opt("ResellerAccountInfo").toString().length() > 0) {
						// Each array element becomes the text of one JSONObject in
						// mLResellerAccountInfoStrings, so this list lines up with the other
						// columns only when the array has one element per agent in the same order.
						for (int i = 0; i < output.getJSONArray("ResellerAccountInfo").length(); i++) {
							JSONObject jSubjectInfo;
							// An element that is an empty array, JSON null or an empty string is
							// replaced by an empty object and stored as "{}". Anything else is
							// read with getString and parsed as an object, so a nested object and
							// its string form both work, while other text throws JSONException.
							if (output.getJSONArray("ResellerAccountInfo").opt(i).toString().equals("[]")
									|| output.getJSONArray("ResellerAccountInfo").isNull(i)
									|| output.getJSONArray("ResellerAccountInfo").opt(i).toString().length() == 0) {
								jSubjectInfo = new JSONObject();

							} else {
								jSubjectInfo = new JSONObject(output.getJSONArray("ResellerAccountInfo").getString(i));
							}
							mLResellerAccountInfoStrings.add(jSubjectInfo.toString());
						}
					}
				}

			}
			// Email
			if (output.has("Email")) {

				mJaEmail = output.getJSONArray("Email");
				Log.i("DEBUG", "Length of Email:" + mJaEmail.length() + "\ngetting Email");
				for (int i = 0; i < mJaEmail.length(); i++) {

					mLEmail.add(mJaEmail.getString(i));
				}
			}

			// From here on, a missing key adds one "Not Available" entry per account instead of an
			// array.
			if (output.has("AreaZipCode")) {

				mJaAreaZipCode = output.getJSONArray("AreaZipCode");
				Log.i("DEBUG", "Length of AreaZipCode:" + mJaAreaZipCode.length() + "\ngetting AreaZipCode");

				for (int i = 0; i < mJaAreaZipCode.length(); i++) {

					mlAreaZipCode.add(mJaAreaZipCode.getString(i));
				}
			} else {
				// The fill count comes from AccountName: three account names give three "Not
				// Available" entries, so the build loop's get(i) finds a value for each agent.
				for (int i = 0; i < mLAccountName.size(); i++) mlAreaZipCode.add("Not Available");
			}
			if (output.has("Address1")) {

				mJaAddress1 = output.getJSONArray("Address1");
				Log.i("DEBUG", "Length of Address1:" + mJaAddress1.length() + "\ngetting Address1");

				for (int i = 0; i < mJaAddress1.length(); i++) {

					mLAddress1.add(mJaAddress1.getString(i));
				}
			} else {
				for (int i = 0; i < mLAccountName.size(); i++) mLAddress1.add("Not Available");
			}
			
			if (output.has("Address2")) {

				mJaAddress2 = output.getJSONArray("Address2");
				Log.i("DEBUG", "Length of Address2:" + mJaAddress2.length() + "\ngetting Address2");

				for (int i = 0; i < mJaAddress2.length(); i++) {

					mLAddress2.add(mJaAddress2.getString(i));
				}
			} else {
				for (int i = 0; i < mLAccountName.size(); i++) mLAddress2.add("Not Available");
			}
			if (output.has("City")) {

				mJaCity = output.getJSONArray("City");
				Log.i("DEBUG", "Length of City:" + mJaCity.length() + "\ngetting City");

				for (int i = 0; i < mJaCity.length(); i++) {

					mCity.add(mJaCity.getString(i));
				}
			} else {
				for (int i = 0; i < mLAccountName.size(); i++) mCity.add("Not Available");
			}
			if (output.has("SeperateWallet")) {

				mJaSeperateWallet = output.getJSONArray("SeperateWallet");
				Log.i("DEBUG", "Length of SeperateWallet:" + mJaSeperateWallet.length() + "\ngetting SeperateWallet");

				for (int i = 0; i < mJaSeperateWallet.length(); i++) {

					mLSeperate.add(mJaSeperateWallet.getString(i));
				}
			} else {
				for (int i = 0; i < mLAccountName.size(); i++) mLSeperate.add("Not Available");
			}
			
			// Country has no placeholder fill. When the key is absent its list stays empty, so any
			// account makes the debug loop throw before agents are built.
			if (output.has("Country")) {
				mJaCountry = output.getJSONArray("Country");
				Log.i("DEBUG", "Length of Country:" + mJaCountry.length() + "\ngetting Country");
				for (int i = 0; i < mJaCountry.length(); i++) {
					mLCountry.add(mJaCountry.getString(i));
				}
			}
			if (output.has("State")) {

				mJaState = output.getJSONArray("State");
				Log.i("DEBUG", "Length of State:" + mJaState.length() + "\ngetting State"); 

				for (int i = 0; i < mJaState.length(); i++) {

					mLState.add(mJaState.getString(i));
				}
			} else {
				for (int i = 0; i < mLAccountName.size(); i++) mLState.add("Not Available");
			}
			if (output.has("MaxLevel")) {

				mJaMaxLevels = output.getJSONArray("MaxLevel");
				Log.i("DEBUG", "Length of MaxLevel:" + mJaMaxLevels.length() + "\ngetting MaxLevel"); 

				for (int i = 0; i < mJaMaxLevels.length(); i++) {

					mLMaxlevels.add(mJaMaxLevels.getString(i));
				}
			}
			// TreeNodeLevel
			if (output.has("TreeNodeLevel")) {

				mJaTreeNodeLevel = output.getJSONArray("TreeNodeLevel");
				Log.i("DEBUG", "Length of TreeNodeLevel:" + mJaTreeNodeLevel.length() + "\ngetting TreeNodeLevel"); 

				for (int i = 0; i < mJaTreeNodeLevel.length(); i++) {

					mLTreeNodeLevel.add(mJaTreeNodeLevel.getString(i));
				}
			}

			// TreeLevel
			if (output.has("TreeLevel")) {

				mJaTreeLevel = output.getJSONArray("TreeLevel");
				Log.i("DEBUG", "Length of TreeLevel:" + mJaTreeLevel.length() + "\ngetting TreeLevel"); 

				for (int i = 0; i < mJaTreeLevel.length(); i++) {

					mLTreeLevel.add(mJaTreeLevel.getString(i));
				}
			}

			// TreeNodeName
			if (output.has("TreeNodeName")) {

				mJaTreeNodeName = output.getJSONArray("TreeNodeName");
				Log.i("DEBUG", "Length of TreeNodeName:" + mJaTreeNodeName.length() + "\ngetting TreeNodeName");

				for (int i = 0; i < mJaTreeNodeName.length(); i++) {

					mTreeNodeName.add(mJaTreeNodeName.getString(i));
				}
			}
			// status
			if (output.has("status")) {

				mJaStatus = output.getJSONArray("status");
				Log.i("DEBUG", "Length of status:" + mJaStatus.length() + "\ngetting status");

				for (int i = 0; i < mJaStatus.length(); i++) {

					mLStatus.add(mJaStatus.getString(i));
				}
			}
			// Tree Manager
			if (output.has("TreeManager")) {

				mJaTreeManager = output.getJSONArray("TreeManager");
				Log.i("DEBUG", "Length of TreeManager:" + mJaTreeManager.length() + "\ngetting TreeManager");

				for (int i = 0; i < mJaTreeManager.length(); i++) {

					mLTreeManager.add(mJaTreeManager.getString(i));
				}
			}

			// AllowedServices
			if (output.has("AllowServices")) {
				// A null or empty-text value is skipped. mLServices then stays empty, and every
				// agent gets an empty services array and an empty service string.
				if (!output.isNull("AllowServices")) {
					if (output.opt("AllowServices").toString().length() > 0) {

						mJaServices = output.getJSONArray("AllowServices");
						Log.i("DEBUG", "Length of AllowServices:" + mJaServices.length() + "\ngetting AllowServices");
						for (int i = 0; i < mJaServices.length(); i++) {
							// Each element is an object mapping service IDs to names, given either
							// as a nested object or as its string form; getString returns text
							// that is parsed again here.
							JSONObject servicejObject = new JSONObject(mJaServices.getString(i));
							// names() returns null for an object with no keys, so an empty object
							// yields a zero-length services array and an empty service string.
							JSONArray array = servicejObject.names() != null ? servicejObject.names() : new JSONArray();
							ServicesEntity[] mSerObjects = new ServicesEntity[array.length()];
							String sString = "";

							// Each key becomes a service ID and its value the name. For keys 3 and
							// 7 mapped to Voice and Data, sString becomes "Voice,Data" in the
							// order names() returns the keys, with no comma after the last entry.
							for (int j = 0; j < array.length(); j++) {

								mSerObjects[j] = new ServicesEntity();
								mSerObjects[j].setSystemServiceID(array.getString(j));
								mSerObjects[j].setSystemServiceName(servicejObject.getString(array.getString(j)));

								sString = sString + mSerObjects[j].getSystemServiceName();
								if (j != array.length() - 1) {
									sString = sString + ",";
								}

							}
							// Both lists grow together, one entry per AllowServices element, so
							// entry i belongs to agent i when the array is in agent order.
							mLServiceStrings.add(sString);
							mLServices.add(mSerObjects);
						}
					}
				}

			}
			Log.i("DEBUG", "=================>Printing Reseller Info");
			Log.i("DEBUG", "Size:" + mLAccountName.size());
			// This debug loop reads most columns with get(i) before any agent is built. A short
			// Balance or Phone array therefore fails here and adds no agents. An agent past the end
			// of AllowServices (or every agent, when it was skipped above) has no services.
			// Email, address, city, wallet and account-info columns are not read here, so a short
			// one fails only in the build loop below.
			for (int i = 0; i < mLAccountName.size(); i++) {
				Log.i("DEBUG", "AccountName:" + mLAccountName.get(i));
				Log.i("DEBUG", "Balance:" + mLBalance.get(i));
				Log.i("DEBUG", "ResellerLevel" + mLResellerLevel.get(i));
				Log.i("DEBUG", "MaxLevel:" + mLMaxlevels.get(i));
				Log.i("DEBUG", "IDProofType:" + mLIDProofType.get(i));
				Log.i("DEBUG", "IDNumber:" + mLIDNumber.get(i));
				Log.i("DEBUG", "ResellerCategory:" + mLResellerCategory.get(i));
				Log.i("DEBUG", "BillingTemplate:" + mLBillingTemplate.get(i));
				Log.i("DEBUG", "SaleExecutive:" + mLSaleExecutive.get(i));
				Log.i("DEBUG", "DiscountMatrix:" + mLMatrixProfile.get(i));
				Log.i("DEBUG", "Name:" + mLFName.get(i) + " " + mLLName.get(i));

				Log.i("DEBUG", "Phone:" + mLPhone.get(i));
				Log.i("DEBUG", "Country:" + mLCountry.get(i));
				Log.i("DEBUG", "ResellerId:" + mLResellerIds.get(i));
				Log.i("DEBUG", "ResellerAccountId:" + mLResellerAccountIds.get(i));
				Log.i("DEBUG", "TreeManager:" + mLTreeManager.get(i));
				Log.i("DEBUG", "TreeLevel:" + mLTreeLevel.get(i));
				Log.i("DEBUG", "TreNodeLevel:" + mLTreeNodeLevel.get(i));
				Log.i("DEBUG", "TreNodeName:" + mTreeNodeName.get(i));
				Log.i("DEBUG", "Status:" + mLStatus.get(i));
				

				ServicesEntity[] mServices = i < mLServices.size() ? mLServices.get(i) : new ServicesEntity[0];
				for (int j = 0; j < mServices.length; j++) {
					Log.i("DEBUG", "Status:" + mServices[j].getSystemServiceName());
				}
				
				Log.i("DEBUG", "=====================");
			}

				// Runs only after the debug loop finished, so every column the two loops share is
				// known to be long enough here. An exception in this loop leaves the agents for
				// earlier indexes already appended to the caller's list.
				for (int i = 0; i < mLAccountName.size(); i++) {
					SearchSalesAgentEntity mLResellerAccountEntities = new SearchSalesAgentEntity();

					mLResellerAccountEntities.setResellerId(mLResellerIds.get(i));
					mLResellerAccountEntities.setResellerAccountId(mLResellerAccountIds.get(i));
					mLResellerAccountEntities.setAccountName(mLAccountName.get(i));
					// The balance text is parsed and divided by 100 before it is stored: "12345"
					// gives 123.45, stored as "123.45", and "500" gives "5.0". Non-numeric text
					// throws NumberFormatException, which is not a JSONException, so it leaves
					// this method and is caught in parse.
					mLResellerAccountEntities.setBalance("" + Double.parseDouble(mLBalance.get(i)) / 100);

					mLResellerAccountEntities.setResellerLevel(mLResellerLevel.get(i));
					mLResellerAccountEntities.setMaxlevel(mLMaxlevels.get(i));
					mLResellerAccountEntities.setIDProofType(mLIDProofType.get(i));
					mLResellerAccountEntities.setIDNumber(mLIDNumber.get(i));
					mLResellerAccountEntities.setResellerCategory(mLResellerCategory.get(i));
					mLResellerAccountEntities.setBillingTemplate(mLBillingTemplate.get(i));
					mLResellerAccountEntities.setSaleExecutive(mLSaleExecutive.get(i));
					mLResellerAccountEntities.setMatrixProfile(mLMatrixProfile.get(i));
					mLResellerAccountEntities.setEmail(mLEmail.get(i));
					mLResellerAccountEntities.setFName(mLFName.get(i));
					mLResellerAccountEntities.setLName(mLLName.get(i));
					mLResellerAccountEntities.setPhone1(mLPhone.get(i));
					mLResellerAccountEntities.setAreaZipCode(mlAreaZipCode.get(i));
					mLResellerAccountEntities.setState(mLState.get(i));
					mLResellerAccountEntities.setCountry(mLCountry.get(i));
					mLResellerAccountEntities.setTreeManager(mLTreeManager.get(i));
					mLResellerAccountEntities.setTreeLevel(mLTreeLevel.get(i));
					mLResellerAccountEntities.setTreeNodeLevel(mLTreeNodeLevel.get(i));
					mLResellerAccountEntities.setTreeNodeName(mTreeNodeName.get(i));
					mLResellerAccountEntities.setStatus(mLStatus.get(i));

					// Services and service string fall back to empty values when AllowServices had
					// fewer entries. These two are the only columns read in this loop with a
					// bounds check.
					mLResellerAccountEntities.setServices(i < mLServices.size() ? mLServices.get(i) : new ServicesEntity[0]);
					mLResellerAccountEntities.setServiceString(i < mLServiceStrings.size() ? mLServiceStrings.get(i) : "");
					// A missing or null ResellerAccountInfo key leaves this list empty, so the
					// first agent throws IndexOutOfBoundsException. parse catches it, and no
					// agents are added.
					mLResellerAccountEntities.setResellerAccountInfoString(mLResellerAccountInfoStrings.get(i));
					mLResellerAccountEntities.setAddress1(mLAddress1.get(i));
					mLResellerAccountEntities.setAddress2(mLAddress2.get(i));
					mLResellerAccountEntities.setCity(mCity.get(i));
					mLResellerAccountEntities.setSeperateWallet(mLSeperate.get(i));
					
					
					// Each agent is appended only after all its setters have run, so the caller's
					// list never receives a half-filled agent.
					mLSalesAgentEntities2.add(mLResellerAccountEntities);
				}

		} catch (JSONException e) {
			// Every JSON call sits before the build loop, so reaching this catch means no agent
			// was appended. The exception is logged and swallowed, and parse still returns its
			// container.
			Log.e("EXCEPTION", e.getMessage());
		}
	}

}
