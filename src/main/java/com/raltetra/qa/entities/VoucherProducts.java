/*
 * Describes one voucher product and turns a JSON response made of parallel arrays into a list of
 * products. Each field arrives as its own array, and index i across all arrays is product i, with
 * the ProductID array setting the count. parse reads each array through
 * extractJSONResponseForVoucher, fixes a few values per row, and passes the finished list to the
 * application's database manager. Products cross Android components as a Parcel, with their fields
 * written and read back in one fixed order. The class also acts as a Comparator over whole product
 * lists, comparing them position by position.
 */
package com.raltetra.qa.entities;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.raltetra.qa.activities.MyApplication;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class represents the VoucherProducts details.
 */
public class VoucherProducts implements Parcelable, Comparator<List<VoucherProducts>> {
	
		/**
		 * Every field is a String, the numeric ones included, so compare orders them as text and
		 * not by value.
		 */
		String systemServiceID;
		String systemServiceName;
		String productID;
		String productCode;
		String productName;
		String productDescription;
		String productType;
		String quantity;
		String batchID;
		/**
		 * minValue and maxValue keep the server's text as given; only surchargeValue is rescaled
		 * during parse.
		 */
		String minValue;
		String maxValue;
		String imageURL;
		String surchargeType;
		String surchargeValue;
		String productInfoID;
		String productInfoName;
		String productInfoDescription;
		String productInfo;
		String dynamicFieldInfo;
		String dynamicNotificationInfo;
		String allowMinorCurrency;
		/**
		 * parse always sets "0" here; any other value can only come from setisFavourite or from a
		 * Parcel.
		 */
		String isFavourite;
		
		/**
		 * parse uses this constructor; each field is null until a setter fills it.
		 */
		public VoucherProducts() {
			
		}

		/**
		 * Reads the 22 strings in the same order writeToParcel writes them. Adding, dropping or
		 * reordering a field on one side but not the other would shift every later field into the
		 * wrong slot.
		 */
		private VoucherProducts(Parcel in) {
			systemServiceID = in.readString();
			systemServiceName=in.readString();
			productID=in.readString();
			productCode=in.readString();
			productName=in.readString();
			productDescription=in.readString();
			productType=in.readString();
			quantity=in.readString();
			batchID=in.readString();
			minValue=in.readString();
			maxValue=in.readString();
			imageURL=in.readString();
			surchargeType=in.readString();
			surchargeValue=in.readString();
			productInfoID=in.readString();
			productInfoName=in.readString();
			productInfoDescription=in.readString();
			productInfo=in.readString();
			dynamicFieldInfo=in.readString();
			dynamicNotificationInfo=in.readString();
			allowMinorCurrency=in.readString();
			isFavourite=in.readString();
		}

		/**
		 * Android finds this field by name when rebuilding products from a Parcel, so it has to
		 * stay public, static and named CREATOR.
		 */
		public static final Creator<VoucherProducts> CREATOR = new Creator<VoucherProducts>() {
			@Override
			public VoucherProducts createFromParcel(Parcel in) {
				return new VoucherProducts(in);
			}

			@Override
			public VoucherProducts[] newArray(int size) {
				// Returns an array of the given size with every slot null.
				return new VoucherProducts[size];
			}
		};
		
		
		@Override
		public int describeContents() {
			// 0 marks that the parcel holds no file descriptors.
			return 0;
		}
		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(systemServiceID);
			dest.writeString(systemServiceName);
			dest.writeString(productID);
			dest.writeString(productCode);
			dest.writeString(productName);
			dest.writeString(productDescription);
			dest.writeString(productType);
			dest.writeString(quantity);
			dest.writeString(batchID);
			dest.writeString(minValue);
			dest.writeString(maxValue);
			dest.writeString(imageURL);
			dest.writeString(surchargeType);
			dest.writeString(surchargeValue);
			dest.writeString(productInfoID);
			dest.writeString(productInfoName);
			dest.writeString(productInfoDescription);
			dest.writeString(productInfo);
			dest.writeString(dynamicFieldInfo);
			dest.writeString(dynamicNotificationInfo);
			dest.writeString(allowMinorCurrency);
			dest.writeString(isFavourite);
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
		 * setProductDesc/getProductDesc and setProductDescription/getProductDescription share the
		 * one productDescription field; parse writes through setProductDesc.
		 */
		public void setProductDesc(String productDescription) {
		    this.productDescription = productDescription;
		}


	    public String getProductDesc() {
	        return productDescription;
	    }

	    public void setBatchID(String batchID) {
	        this.batchID = batchID;
	    }


	    public String getBatchID() {
	        return batchID;
	    }


	    public void setMinValue(String minValue) {
	        this.minValue = minValue;
	    }


	    /**
	     * The lower-case name is the one compare and toString call, so renaming it means changing
	     * those too.
	     */
	    public String getminValue() {
	        return minValue;
	    }

	    public void setMaxValue(String maxValue) {
	        this.maxValue = maxValue;
	    }


	    public String getMaxValue() {
	        return maxValue;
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


	    public String getProductType() {
	        return productType;
	    }


	    public void setProductType(String productType) {
	        this.productType = productType;
	    }


	    public String getQuantity() {
	        return quantity;
	    }


	    public void setQuantity(String quantity) {
	        this.quantity = quantity;
	    }


	    public String getImageURL() {
	        return imageURL;
	    }


	    public void setImageURL(String imageURL) {
	        this.imageURL = imageURL;
	    }


	    public String getSurchargeValue() {
	        return surchargeValue;
	    }


	    public void setSurchargeValue(String surchargeValue) {
	        this.surchargeValue = surchargeValue;
	    }


	    public String getSurchargeType() {
	        return surchargeType;
	    }


	    public void setSurchargeType(String surchargeType) {
	        this.surchargeType = surchargeType;
	    }


		public String getProductDescription() {
			return productDescription;
		}


		public void setProductDescription(String productDescription) {
			this.productDescription = productDescription;
		}


		public String getProductInfoID() {
			return productInfoID;
		}


		public void setProductInfoID(String productInfoID) {
			this.productInfoID = productInfoID;
		}


		public String getProductInfoName() {
			return productInfoName;
		}


		public void setProductInfoName(String productInfoName) {
			this.productInfoName = productInfoName;
		}


		public String getProductInfoDescription() {
			return productInfoDescription;
		}


		public void setProductInfoDescription(String productInfoDescription) {
			this.productInfoDescription = productInfoDescription;
		}


		public String getProductInfo() {
			return productInfo;
		}


		public void setProductInfo(String productInfo) {
			this.productInfo = productInfo;
		}


		public String getDynamicFieldInfo() {
			return dynamicFieldInfo;
		}


		public void setDynamicFieldInfo(String dynamicFieldInfo) {
			this.dynamicFieldInfo = dynamicFieldInfo;
		}


		public String getDynamicNotificationInfo() {
			return dynamicNotificationInfo;
		}


		public void setDynamicNotificationInfo(String dynamicNotificationInfo) {
			this.dynamicNotificationInfo = dynamicNotificationInfo;
		}


		public String getAllowMinorCurrency() {
			return allowMinorCurrency;
		}


		public void setAllowMinorCurrency(String allowMinorCurrency) {
			this.allowMinorCurrency = allowMinorCurrency;
		}
		
		public String getisFavourite() {
			return isFavourite;
		}


		public void  setisFavourite(String isFavourite) {
			this.isFavourite=isFavourite;
		}


		/**
		 * Always returns a list. For null, empty or unparsable text the list is empty. If a row
		 * fails midway, the loop stops, the catch only logs, and the rows added before the failure
		 * stay in the returned list.
		 */
		public static List<VoucherProducts> parse(String response) {
			
			List<VoucherProducts> voucherProducts = new ArrayList<VoucherProducts>();

			if (response != null && response.length() > 0) {

				try {
					JSONObject jObject = new JSONObject(response);

					// A missing key becomes an empty array. A key holding a non-array value, JSON
					// null included, throws before any row is built, which leaves the result
					// empty.
					JSONArray systemServiceIdAry = extractJSONResponseForVoucher(jObject,"SystemServiceID");
					JSONArray systemServiceNameAry = extractJSONResponseForVoucher(jObject,"SystemServiceName");
					JSONArray productIDAry = extractJSONResponseForVoucher(
							jObject, "ProductID");
					JSONArray productNameAry = extractJSONResponseForVoucher(
							jObject, "ProductName");
					JSONArray productDescAry = extractJSONResponseForVoucher(
							jObject, "ProductDescription");
					JSONArray productQuantityAry = extractJSONResponseForVoucher(
							jObject, "Quantity");
					JSONArray productTypeAry = extractJSONResponseForVoucher(
							jObject, "ProductType");
					JSONArray batchIdAry = extractJSONResponseForVoucher(
							jObject, "BatchID");
					JSONArray productCodeAry = extractJSONResponseForVoucher(
							jObject, "ProductCode");
					JSONArray minValueAry = extractJSONResponseForVoucher(jObject,"MinimumValue");
					JSONArray maxValueAry = extractJSONResponseForVoucher(jObject,"MaximumValue");
					JSONArray imageURLAry = extractJSONResponseForVoucher(jObject,"ImageURL");
					JSONArray surchargeTypeAry = extractJSONResponseForVoucher(jObject,"SurchargeType");
					JSONArray suchargeValueAry = extractJSONResponseForVoucher(jObject,"SurchargeValue");
					JSONArray productInfoFieldAry = extractJSONResponseForVoucher(jObject,"FieldInfo");
					JSONArray productInfoNotifyAry = extractJSONResponseForVoucher(jObject,"NotificationInfo");
					JSONArray allowMinorCurrencyAry = extractJSONResponseForVoucher(jObject,"AllowMinorCurrency");
			
					Log.d("DEBUG", "=================>Printing products");
					Log.d("DEBUG", "Size:" + productIDAry.length());
					// ProductID sets the row count, so every array read here with getString needs
					// at least that many entries, or the row throws and the loop ends. FieldInfo
					// and NotificationInfo are exempt because their helper checks with optString
					// first.
					for (int i=0; i<productIDAry.length(); i++) {
						
						VoucherProducts voucherProduct = new VoucherProducts();
						
						voucherProduct.setSystemServiceID(systemServiceIdAry.getString(i));
						voucherProduct.setSystemServiceName(systemServiceNameAry.getString(i));
						voucherProduct.setProductID(productIDAry.getString(i));
						voucherProduct.setProductCode(productCodeAry.getString(i));
						voucherProduct.setProductName(productNameAry.getString(i));
						voucherProduct.setProductDesc(productDescAry.getString(i));
						voucherProduct.setProductType(productTypeAry.getString(i));
						voucherProduct.setQuantity(productQuantityAry.getString(i));
						voucherProduct.setBatchID(batchIdAry.getString(i));
						voucherProduct.setMinValue(minValueAry.getString(i));
						voucherProduct.setMaxValue(maxValueAry.getString(i));
						// Spaces in the image address become %20, so "img/gift card.png" becomes
						// "img/gift%20card.png"; no other character is changed.
						voucherProduct.setImageURL(imageURLAry.getString(i).replaceAll(" ", "%20"));
						voucherProduct.setSurchargeType(surchargeTypeAry.getString(i));
						// The incoming surcharge is divided by 100 and stored as the double's
						// text: "250" becomes "2.5" and "5" becomes "0.05". A non-numeric entry
						// throws NumberFormatException, which the general catch logs, and the loop
						// ends there.
						Double surcharge = Double.parseDouble(suchargeValueAry.getString(i))/100;
						voucherProduct.setSurchargeValue(String.valueOf(surcharge));
						// The helper catches its own exceptions, so trouble with FieldInfo or
						// NotificationInfo is logged there and the row still goes on.
						setDynamicNotificationInfoAndDynamicFieldInfo(productInfoNotifyAry, productInfoFieldAry, i, voucherProduct);
						voucherProduct.setAllowMinorCurrency(allowMinorCurrencyAry.getString(i));
						voucherProduct.setisFavourite("0");
						
						voucherProducts.add(voucherProduct);
					}
					
					// Reached only after every row parsed. Any exception above skips this call,
					// even though the rows built so far are still returned.
					MyApplication.getDatabaseManagerInstance().setLocalVoucherDetails(voucherProducts);
					

				} catch (JSONException e) {
					Log.e("EXCEPTION", e.toString(), e);
				} catch (Exception e) {
					Log.e("EXCEPTION", e.toString(), e);
				}

			} else {
				// The list is already empty here, so callers get an empty list in every failure
				// case and never null.
				voucherProducts = new ArrayList<VoucherProducts>();

			}
			
			return voucherProducts;
		}
		
		/**
		 * Stores FieldInfo and NotificationInfo for row i. A JSON null, which reads back as the
		 * text "null", and blank or whitespace-only text both become "". A missing FieldInfo or
		 * NotificationInfo entry at i also becomes "".
		 */
		private static void setDynamicNotificationInfoAndDynamicFieldInfo(
				JSONArray productInfoNotifyAry,
				JSONArray productInfoFieldAry, int i,
				VoucherProducts voucherProduct) {
			try {
				if (!"null".equals(productInfoFieldAry.optString(i))
						&& productInfoFieldAry.optString(i).trim().length() != 0 && productInfoFieldAry.length() != 0) {
					voucherProduct.setDynamicFieldInfo(productInfoFieldAry.getString(i));
				} else {
					voucherProduct.setDynamicFieldInfo("");
				}

				if (!"null".equals(productInfoNotifyAry.optString(i))
						&& productInfoNotifyAry.optString(i).trim().length() != 0 && productInfoNotifyAry.length() != 0) {
					voucherProduct.setDynamicNotificationInfo(productInfoNotifyAry.getString(i));
				} else {
					voucherProduct.setDynamicNotificationInfo("");
				}
			} catch (JSONException e) {
				Log.e("EXCEPTION", e.toString(), e);
			} catch (Exception e) {
				Log.e("EXCEPTION", e.toString(), e);
			}
			
		}

		
	@Override
	public String toString() {
		// Prints every field, then each getter's value a second time, then describeContents, the
		// class, the hash code and Object's own toString. A new field appears here only if it is
		// added by hand.
		return "VoucherProducts [systemServiceID=" + systemServiceID
				+ ", systemServiceName=" + systemServiceName + ", productID="
				+ productID + ", productCode=" + productCode + ", productName="
				+ productName + ", productDescription=" + productDescription
				+ ", productType=" + productType + ", quantity=" + quantity
				+ ", batchID=" + batchID + ", minValue=" + minValue
				+ ", maxValue=" + maxValue + ", imageURL=" + imageURL
				+ ", surchargeType=" + surchargeType + ", surchargeValue="
				+ surchargeValue + ", productInfoID=" + productInfoID
				+ ", productInfoName=" + productInfoName
				+ ", productInfoDescription=" + productInfoDescription
				+ ", productInfo=" + productInfo + ", dynamicFieldInfo="
				+ dynamicFieldInfo + ", dynamicNotificationInfo="
				+ dynamicNotificationInfo + ", allowMinorCurrency="
				+ allowMinorCurrency + ", isFavourite=" + isFavourite
				+ ", describeContents()=" + describeContents()
				+ ", getSystemServiceID()=" + getSystemServiceID()
				+ ", getSystemServiceName()=" + getSystemServiceName()
				+ ", getProductDesc()=" + getProductDesc() + ", getBatchID()="
				+ getBatchID() + ", getminValue()=" + getminValue()
				+ ", getMaxValue()=" + getMaxValue() + ", getProductID()="
				+ getProductID() + ", getProductCode()=" + getProductCode()
				+ ", getProductName()=" + getProductName()
				+ ", getProductType()=" + getProductType() + ", getQuantity()="
				+ getQuantity() + ", getImageURL()=" + getImageURL()
				+ ", getSurchargeValue()=" + getSurchargeValue()
				+ ", getSurchargeType()=" + getSurchargeType()
				+ ", getProductDescription()=" + getProductDescription()
				+ ", getProductInfoID()=" + getProductInfoID()
				+ ", getProductInfoName()=" + getProductInfoName()
				+ ", getProductInfoDescription()=" + getProductInfoDescription()
				+ ", getProductInfo()=" + getProductInfo()
				+ ", getDynamicFieldInfo()=" + getDynamicFieldInfo()
				+ ", getDynamicNotificationInfo()=" + getDynamicNotificationInfo()
				+ ", getAllowMinorCurrency()=" + getAllowMinorCurrency()
				+ ", getisFavourite()=" + getisFavourite() + ", getClass()="
				+ getClass() + ", hashCode()=" + hashCode() + ", toString()="
				+ super.toString() + "]";
	}

	/**
	 * Returns the array stored under key, or a new empty array when the key is absent, so parse
	 * can loop over it without null checks. Declared as throwing because getJSONArray fails when
	 * the value is not an array.
	 */
	public static JSONArray extractJSONResponseForVoucher(JSONObject jObject,String key) throws JSONException{
			JSONArray jsonArray = new JSONArray();
			if(jObject.has(key)){
				jsonArray = jObject.getJSONArray(key);
			}
			return jsonArray;
		}

	/**
	 * Walks lhs by index; a position where the product IDs differ returns the product ID
	 * comparison. rhs must be at least as long as lhs, and every compared field
	 * must be non-null, or the call throws.
	 */
	@Override
	public int compare(List<VoucherProducts> lhs, List<VoucherProducts> rhs) {
		// Stays 0 when lhs is empty, or when every compared field at every position matches. A
		// longer rhs that starts with the same products as lhs therefore also compares as 0.
		int value=0;
		for(int z=0;z<lhs.size();z++){
			// When the IDs match, ties are broken in a fixed order: description, minimum value,
			// service ID, name, service name, maximum value, image address, surcharge value, field
			// info, notification info, minor-currency flag, code, surcharge type, quantity, batch
			// ID and type. The first field that differs decides the result.
			if(lhs.get(z).getProductID().equals(rhs.get(z).getProductID())){
				value =lhs.get(z).getProductDesc().compareTo(rhs.get(z).getProductDesc());
				if (value != 0) {
					Log.d("DEBUG", "Values Desc"+value);
				      // sorting by one attr if not same compare with another attr
					return value;
				   }  
				// Comparison is by text, so "10" sorts before "9", because '1' comes before '9'.
				value =lhs.get(z).getminValue().compareTo(rhs.get(z).getminValue());
				if (value != 0) {
					Log.d("DEBUG", "Values Min"+value);
				      // sorting by one attr if not same compare with another attr
					return value;
				   } 
				value =lhs.get(z).getSystemServiceID().compareTo(rhs.get(z).getSystemServiceID());
				if (value != 0) {
					Log.d("DEBUG", "Values Sys"+value);
				      // sorting by one attr if not same compare with another attr
					return value;
				   }
				value =lhs.get(z).getProductName().compareTo(rhs.get(z).getProductName());
				if (value != 0) {
					Log.d("DEBUG", "Values Name"+value);
				      // sorting by one attr if not same compare with another attr
					return value;
				   } 
				value =lhs.get(z).getSystemServiceName().compareTo(rhs.get(z).getSystemServiceName());
				if (value != 0) {
					Log.d("DEBUG", "Values serviceName"+value);
				      // sorting by one attr if not same compare with another attr
					return value;
				   } 
				value =lhs.get(z).getMaxValue().compareTo(rhs.get(z).getMaxValue());
				if (value != 0) {
					Log.d("DEBUG", "Values Max"+value);
				      // sorting by one attr if not same compare with another attr
					return value;
				   } 
				value =lhs.get(z).getImageURL().compareTo(rhs.get(z).getImageURL());
				if (value != 0) {
					Log.d("DEBUG", "Values Iamge"+value);
				      // sorting by one attr if not same compare with another attr
					return value;
				   } 
				// Also compared as text, using the value parse already divided by 100, so "0.05"
				// sorts before "2.5".
				value =lhs.get(z).getSurchargeValue().compareTo(rhs.get(z).getSurchargeValue());
				if (value != 0) {
					Log.d("DEBUG", "Values Surcharge"+value);
				      // sorting by one attr if not same compare with another attr
					return value;
				   } 
				value =lhs.get(z).getDynamicFieldInfo().compareTo(rhs.get(z).getDynamicFieldInfo());
				if (value != 0) {
					Log.d("DEBUG", "Values Fieldinfo"+value);
				      // sorting by one attr if not same compare with another attr
					return value;
				   }
				value =lhs.get(z).getDynamicNotificationInfo().compareTo(rhs.get(z).getDynamicNotificationInfo());
				if (value != 0) {
					Log.d("DEBUG", "Values Notification"+value);
				      // sorting by one attr if not same compare with another attr
					return value;
				   } 
				value =lhs.get(z).getAllowMinorCurrency().compareTo(rhs.get(z).getAllowMinorCurrency());
				if (value != 0) {
					Log.d("DEBUG", "Values Currency"+value);
				      // sorting by one attr if not same compare with another attr
					return value;
				   }
				value =lhs.get(z).getProductCode().compareTo(rhs.get(z).getProductCode());
				if (value != 0) {
					Log.d("DEBUG", "Values Code"+value);
				      // sorting by one attr if not same compare with another attr
					return value;
				   } 
				value =lhs.get(z).getSurchargeType().compareTo(rhs.get(z).getSurchargeType());
				if (value != 0) {
					Log.d("DEBUG", "Values surchsregTyoe"+value);
				      // sorting by one attr if not same compare with another attr
					return value;
				   } 
				value =lhs.get(z).getQuantity().compareTo(rhs.get(z).getQuantity());
				if (value != 0) {
					Log.d("DEBUG", "Values getQuantity"+value);
				      // sorting by one attr if not same compare with another attr
					return value;
				   } 
				value =lhs.get(z).getBatchID().compareTo(rhs.get(z).getBatchID());
				if (value != 0) {
					Log.d("DEBUG", "Values BatchId"+value);
				      // sorting by one attr if not same compare with another attr
					return value;
				   } 
				value =lhs.get(z).getProductType().compareTo(rhs.get(z).getProductType());
				if (value != 0) {
					Log.d("DEBUG", "Values Type"+value);
				      // sorting by one attr if not same compare with another attr
					return value;
				   } 
			}else
				return lhs.get(z).getProductID().compareTo(rhs.get(z).getProductID());
			
		}
		
		// Only reached when no position differed, so value is 0, either from the last comparison
		// or from its starting value.
		return value;
	
	}
		

}
