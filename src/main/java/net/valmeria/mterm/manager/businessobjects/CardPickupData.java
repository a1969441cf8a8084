/*
 * Collects the inputs of a card pickup: the existing customer or card number, the new card number,
 * the PIN, the mail and terms choices, and a transaction id, plus flags that steer which parts
 * apply. The six-argument constructor fills the submitted values. isPickup, customerId,
 * isAlreadyRegular, showRegularPart and hasAcceptedLatestTerms are left for setters.
 */
package net.valmeria.mterm.manager.businessobjects;

/**
 * DO for Card Pickup process
 */
public class CardPickupData {
	
	private boolean isPickup;
	private String customerOrCardNumber;
	private String newCardNumber;
	/**
	 * The explicit false initialisers equal the Java defaults and only make the starting state
	 * visible.
	 */
	private boolean receiveMail = false;
	private String pinCode;
	private boolean isAlreadyRegular = false;
	private boolean acceptShopperGTC = false;
	private String transactionId;
	private boolean showRegularPart = false;
	private boolean hasAcceptedLatestTerms = false;
	private String customerId;
	
	public CardPickupData() {
	}
	
	public CardPickupData(String customerOrCardNumber, String newCardNumber,
			boolean receiveMail, String pinCode, boolean acceptShopperGTC,
			String transactionID) {
		// super() is the Object constructor and changes no state. The transactionID argument is
		// stored in transactionId.
		super();
		this.customerOrCardNumber = customerOrCardNumber;
		this.newCardNumber = newCardNumber;
		this.receiveMail = receiveMail;
		this.pinCode = pinCode;
		this.acceptShopperGTC = acceptShopperGTC;
		this.transactionId = transactionID;
	}

	public boolean isPickup() {
		return isPickup;
	}
	public void setPickup(boolean isPickup) {
		this.isPickup = isPickup;
	}
	public boolean isAlreadyRegular() {
		return isAlreadyRegular;
	}
	public void setAlreadyRegular(boolean isAlreadyRegular) {
		this.isAlreadyRegular = isAlreadyRegular;
	}
	/**
	 * The is-plus-has getter name pairs with setHasAcceptedLatestTerms. Nothing links this flag to
	 * acceptShopperGTC.
	 */
	public boolean isHasAcceptedLatestTerms() {
		return hasAcceptedLatestTerms;
	}
	public void setHasAcceptedLatestTerms(boolean hasAcceptedLatestTerms) {
		this.hasAcceptedLatestTerms = hasAcceptedLatestTerms;
	}
	public String getCustomerOrCardNumber() {
		return customerOrCardNumber;
	}
	public void setCustomerOrCardNumber(String customerOrCardNumber) {
		this.customerOrCardNumber = customerOrCardNumber;
	}
	public String getNewCardNumber() {
		return newCardNumber;
	}
	public void setNewCardNumber(String newCardNumber) {
		this.newCardNumber = newCardNumber;
	}
	public boolean isReceiveMail() {
		return receiveMail;
	}
	public void setReceiveMail(boolean receiveMail) {
		this.receiveMail = receiveMail;
	}
	public String getPinCode() {
		return pinCode;
	}
	public void setPinCode(String pinCode) {
		this.pinCode = pinCode;
	}
	public boolean isAcceptShopperGTC() {
		return acceptShopperGTC;
	}
	public void setAcceptShopperGTC(boolean acceptShopperGTC) {
		this.acceptShopperGTC = acceptShopperGTC;
	}

	public String getTransactionId() {
		return transactionId;
	}

	/**
	 * Whichever kind of id the caller holds, it is stored in the single transactionId field that
	 * getTransactionId returns.
	 */
	public void setTransactionId(String transactionIdOrCardPickupId) {
		this.transactionId = transactionIdOrCardPickupId;
	}

	public String getCustomerId() {
		return customerId;
	}

	public void setCustomerId(final String customerId) {
		this.customerId = customerId;
	}

	public boolean isShowRegularPart() {
		return showRegularPart;
	}

	public void setShowRegularPart(final boolean showRegularPart) {
		this.showRegularPart = showRegularPart;
	}
}
