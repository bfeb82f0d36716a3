/*
 * Holds, for each named step, a success flag plus that step's response text: card capture, make
 * payment, the Mobifin side, card void (with a separate initiated flag), profile creation, card
 * refund with profile, and Mobifin refund. It does no parsing or checking of its own; callers set
 * and read the values. Every flag starts false and every response starts as "". A fresh instance
 * therefore reports no step as succeeded, and returns no null until a caller stores one.
 */
package com.raltetra.qa.entities;

public class MakePaymentResponseFlagData {

	private boolean isCardCaptureSucceeded = false;
	private boolean isMobifinSucceeded = false;
	/**
	 * Kept apart from isCardVoidSucceeded, so that a void that was started but did not succeed can
	 * be told apart from one never started.
	 */
	private boolean isCardVoidInitiated = false;
	private boolean isCardVoidSucceeded = false;
	private boolean isProfileCreationSucceeded = false;
	private String cardCaptureResponse = "";
	private String makePaymentResponse = "";
	private String mobifinSideResponse = "";
	private String cardVoidResponse = "";
	private String profileCreationResponse = "";
	private boolean isMakePaymentSucceeded=false;
	private boolean isCardRefundWithProfileSucceeded=false;
	/**
	 * Holds "" until set. The getter returns the field directly, so a null passed to the setter
	 * comes back as null.
	 */
	private String CardRefundWithProfileResponse="";
	private boolean isMobifinRefund=false;
    private String MobifinRefundResponse="";
	
	
	  public String getMobifinRefundResponse() {
		return MobifinRefundResponse;
	}

	public void setMobifinRefundResponse(String mobifinRefundResponse) {
		MobifinRefundResponse = mobifinRefundResponse;
	}

	/**
	 * Unlike the other flags, this one has no Succeeded suffix; it returns whatever
	 * setIsMobifinRefund last stored.
	 */
	public boolean isMobifinRefund() {
		return isMobifinRefund;
	}

	/**
	 * The two refund-flag setters keep the "Is" prefix (setIsMobifinRefund,
	 * setIsCardRefundWithProfileSucceeded), unlike the other boolean setters.
	 */
	public void setIsMobifinRefund(boolean isMobifinRefund) {
		this.isMobifinRefund = isMobifinRefund;
	}

	public boolean isCardRefundWithProfileSucceeded() {
		return isCardRefundWithProfileSucceeded;
	}

	public void setIsCardRefundWithProfileSucceeded(boolean isCardRefundWithProfileSucceeded) {
		this.isCardRefundWithProfileSucceeded = isCardRefundWithProfileSucceeded;
	}

	public String getCardRefundWithProfileResponse() {
		return CardRefundWithProfileResponse;
	}

	public void setCardRefundWithProfileResponse(String cardRefundWithProfileResponse) {
		CardRefundWithProfileResponse = cardRefundWithProfileResponse;
	}

	/**
	 * Explicit no-argument constructor; all defaults come from the field initializers above.
	 */
	public MakePaymentResponseFlagData() {

	}

	public boolean isCardCaptureSucceeded() {
		return isCardCaptureSucceeded;
	}

	public void setCardCaptureSucceeded(boolean isCardCaptureSucceeded) {
		this.isCardCaptureSucceeded = isCardCaptureSucceeded;
	}

	public boolean isMobifinSucceeded() {
		return isMobifinSucceeded;
	}

	public void setMobifinSucceeded(boolean isMobifinSucceeded) {
		this.isMobifinSucceeded = isMobifinSucceeded;
	}

	public boolean isCardVoidSucceeded() {
		return isCardVoidSucceeded;
	}

	public void setCardVoidSucceeded(boolean isCardVoidSucceeded) {
		this.isCardVoidSucceeded = isCardVoidSucceeded;
	}

	public boolean isProfileCreationSucceeded() {
		return isProfileCreationSucceeded;
	}

	public void setProfileCreationSucceeded(boolean isProfileCreationSucceeded) {
		this.isProfileCreationSucceeded = isProfileCreationSucceeded;
	}

	public String getCardCaptureResponse() {
		return cardCaptureResponse;
	}

	public void setCardCaptureResponse(String cardCaptureResponse) {
		this.cardCaptureResponse = cardCaptureResponse;
	}

	public String getMobifinSideResponse() {
		return mobifinSideResponse;
	}

	public void setMobifinSideResponse(String mobifinSideResponse) {
		this.mobifinSideResponse = mobifinSideResponse;
	}

	public String getCardVoidResponse() {
		return cardVoidResponse;
	}

	public void setCardVoidResponse(String cardVoidResponse) {
		this.cardVoidResponse = cardVoidResponse;
	}

	public String getProfileCreationResponse() {
		return profileCreationResponse;
	}

	public void setProfileCreationResponse(String profileCreationResponse) {
		this.profileCreationResponse = profileCreationResponse;
	}

	public boolean isCardVoidInitiated() {
		return isCardVoidInitiated;
	}

	public void setCardVoidInitiated(boolean isCardVoidInitiated) {
		this.isCardVoidInitiated = isCardVoidInitiated;
	}

	public boolean isMakePaymentSucceeded() {
		return isMakePaymentSucceeded;
	}

	public void setMakePaymentSucceeded(boolean isMakePaymentSucceeded) {
		this.isMakePaymentSucceeded = isMakePaymentSucceeded;
	}

	public String getMakePaymentResponse() {
		return makePaymentResponse;
	}

	public void setMakePaymentResponse(String makePaymentResponse) {
		this.makePaymentResponse = makePaymentResponse;
	}

}
