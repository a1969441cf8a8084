/*
 * Holds what the application knows about a logged-in dealer: session and locale identifiers,
 * feature flags, company and location details, white-label settings and cooperation data. An
 * instance is built either empty or with the 13-argument constructor. That constructor fills only
 * the session, currency, country, coupon, registration, number, address, segment, cashback, logo
 * and created-deals values. All other fields keep their Java defaults until the matching setter is
 * called. Several fields have no setter at all, so on an object made with the no-argument
 * constructor they stay null, false or zero for good. toString joins every field into one string.
 */
package net.valmeria.mterm.manager.businessobjects;

import java.util.List;

import net.valmeria.mterm.manager.businessobjects.enumerations.CooperationTypeID;
import net.valmeria.mterm.manager.businessobjects.enumerations.UTermRedirectTypeID;

public class AuthenticatedDealerSummary {

	/**
	 * Together with currencyID, countryID, companyName and dealerLocationAddress, this field is
	 * set only by the 13-argument constructor. None of them has a setter.
	 */
	private String sessionID;
	private String currencyID;
	private String countryID;

	/**
	 * The mobile coupon and customer registration flags come only from the constructor. The
	 * ecommerce voucher and offers-and-deals flags come only from setters. Every flag defaults to
	 * false.
	 */
	private boolean isMobileCouponEnabled;
	private boolean isCustomerRegistrationEnabled;
	private boolean isEcommerceVoucherEnabled;
	private boolean isOffersAndDealsEnabled;
	/**
	 * Zero when the object was built with the no-argument constructor, because no setter exists
	 * for it.
	 */
	private long dealerNumber;
	/**
	 * Stored exactly as given, with no range check here. It is zero when built empty.
	 */
	private int maxPreDecimalPositions;
	private String dealerLocationAddress;
	private String companyName;
	private List<SegmentSummary> segments;
	private String dealerLogoUrl;
	/**
	 * This field and cooperationTypeIDInt below are independent and have separate setters. Setting
	 * one does not update the other, so a caller that needs both must set both.
	 */
	private CooperationTypeID cooperationTypeID;
	private int cooperationTypeIDInt;
	private DealerInfo dealerInfo;
	private String whiteLabelName;
	private String whiteFilePathDirectory;
	private String whiteLabelLanguageID;
	private String whiteLabelLogoUrl;
	/**
	 * These five flags default to false. Only hasCreatedDeals is also filled by the constructor;
	 * the others change only through their setters.
	 */
	private boolean cardPickupEnabled;
	private boolean regularCustomerEnabled;
	private boolean hasAssociatedCustomer;
	private boolean hasCreatedDeals;
	private boolean allowedToCreateDeals;
	private String cashbackInfo;
	private String coopPartnerName;
	private String coopPartnerDescription;
	private List<DealerLocationSummary> locations;

	/**
	 * The explicit null equals the Java default. Both fields stay null until their setters run.
	 */
	private String websiteTenantString = null;
	private String dealerLoginID = null;

	/**
	 * Read and written through getUTermRedirectTypeID and setUTermRedirectTypeID, with a capital
	 * U.
	 */
	private UTermRedirectTypeID uTermRedirectTypeID;


	/**
	 * Leaves every field at its default. Setters can fill most fields afterwards, but not the
	 * constructor-only fields such as sessionID or dealerNumber.
	 */
	public AuthenticatedDealerSummary() {
	}

	/**
	 * Arguments are stored positionally. For example, enableMobileCoupon goes to
	 * isMobileCouponEnabled and enabledCustomerRegistration goes to isCustomerRegistrationEnabled.
	 */
	public AuthenticatedDealerSummary(String sessionID,
									  String currencyID,
									  String countryID,
									  boolean enableMobileCoupon,
									  boolean enabledCustomerRegistration,
									  long dealerNumber,
									  int maxPreDecimalPositions,
									  String dealerLocationAddress,
									  String companyName,
									  List<SegmentSummary> segments,
									  String cashbackInfo,
									  String dealerLogoUrl,
									  boolean hasCreatedDeals) {
		this.sessionID = sessionID;
		this.currencyID = currencyID;
		this.countryID = countryID;
		this.isMobileCouponEnabled = enableMobileCoupon;
		this.isCustomerRegistrationEnabled = enabledCustomerRegistration;
		this.dealerNumber = dealerNumber;
		this.maxPreDecimalPositions = maxPreDecimalPositions;
		this.dealerLocationAddress = dealerLocationAddress;
		this.companyName = companyName;
		// Stores the caller's list reference. Later changes to that list show up through
		// getSegments and in toString.
		this.segments = segments;
		this.cashbackInfo = cashbackInfo;
		this.dealerLogoUrl = dealerLogoUrl;
		this.hasCreatedDeals = hasCreatedDeals;
	}

	public String getWebsiteTenantString() {
		return websiteTenantString;
	}

	public void setWebsiteTenantString(final String websiteTenantString) {
		this.websiteTenantString = websiteTenantString;
	}

	public int getCooperationTypeIDInt() {
		return cooperationTypeIDInt;
	}

	public void setCooperationTypeIDInt(final int cooperationTypeIDInt) {
		this.cooperationTypeIDInt = cooperationTypeIDInt;
	}

	/**
	 * Independent of hasCreatedDeals: each flag has its own setter, and nothing here derives one
	 * from the other.
	 */
	public boolean isAllowedToCreateDeals() {
		return allowedToCreateDeals;
	}

	public void setAllowedToCreateDeals(final boolean allowedToCreateDeals) {
		this.allowedToCreateDeals = allowedToCreateDeals;
	}

	public List<DealerLocationSummary> getLocations() {
		return locations;
	}

	public void setLocations(final List<DealerLocationSummary> locations) {
		this.locations = locations;
	}

	public String getCoopPartnerDescription() {
		return coopPartnerDescription;
	}

	public void setCoopPartnerDescription(final String coopPartnerDescription) {
		this.coopPartnerDescription = coopPartnerDescription;
	}

	public String getCoopPartnerName() {
		return coopPartnerName;
	}

	public void setCoopPartnerName(final String coopPartnerName) {
		this.coopPartnerName = coopPartnerName;
	}

	public String getWhiteLabelLanguageID() {
		return whiteLabelLanguageID;
	}

	public void setWhiteLabelLanguageID(final String whiteLabelLanguageID) {
		this.whiteLabelLanguageID = whiteLabelLanguageID;
	}

	public CooperationTypeID getCooperationTypeID() {
		return cooperationTypeID;
	}

	public String getWhiteLabelLogoUrl() {
		return whiteLabelLogoUrl;
	}

	public void setWhiteLabelLogoUrl(final String whiteLabelLogoUrl) {
		this.whiteLabelLogoUrl = whiteLabelLogoUrl;
	}

	public void setCooperationTypeID(final CooperationTypeID cooperationTypeID) {
		this.cooperationTypeID = cooperationTypeID;
	}

	public String getWhiteFilePathDirectory() {
		return whiteFilePathDirectory;
	}

	public void setWhiteFilePathDirectory(final String whiteFilePathDirectory) {
		this.whiteFilePathDirectory = whiteFilePathDirectory;
	}

	public String getWhiteLabelName() {
		return whiteLabelName;
	}

	public void setWhiteLabelName(final String whiteLabelName) {
		this.whiteLabelName = whiteLabelName;
	}

	public DealerInfo getDealerInfo() {
		return dealerInfo;
	}

	public void setDealerInfo(final DealerInfo dealerInfo) {
		this.dealerInfo = dealerInfo;
	}

	public String getDealerLogoUrl() {
		return dealerLogoUrl;
	}

	public void setDealerLogoUrl(final String dealerLogoUrl) {
		this.dealerLogoUrl = dealerLogoUrl;
	}

	public String getSessionID() {
		return sessionID;
	}

	public String getCurrencyID() {
		return currencyID;
	}

	public String getCountryID() {
		return countryID;
	}

	public boolean isMobileCouponEnabled() {
		return isMobileCouponEnabled;
	}

	public boolean isCustomerRegistrationEnabled() {
		return isCustomerRegistrationEnabled;
	}

	public long getDealerNumber() {
		return dealerNumber;
	}

	public int getMaxPreDecimalPositions() {
		return maxPreDecimalPositions;
	}

	public String getDealerLocationAddress() {
		return dealerLocationAddress;
	}

	public String getCompanyName() {
		return companyName;
	}

	public List<SegmentSummary> getSegments() {
		return segments;
	}

	public String getCashbackInfo() {
		return cashbackInfo;
	}

	public boolean isRegularCustomerEnabled() {
		return regularCustomerEnabled;
	}

	public void setRegularCustomerEnabled(final boolean regularCustomerEnabled) {
		this.regularCustomerEnabled = regularCustomerEnabled;
	}

	public boolean isCardPickupEnabled() {
		return cardPickupEnabled;
	}

	public void setCardPickupEnabled(final boolean cardPickupEnabled) {
		this.cardPickupEnabled = cardPickupEnabled;
	}

	public boolean isEcommerceVoucherEnabled() {
		return isEcommerceVoucherEnabled;
	}

	public void setEcommerceVoucherEnabled(final boolean isEcommerceVoucherEnabled) {
		this.isEcommerceVoucherEnabled = isEcommerceVoucherEnabled;
	}

	public boolean isOffersAndDealsEnabled() {
		return isOffersAndDealsEnabled;
	}

	public void setOffersAndDealsEnabled(final boolean isOffersAndDealsEnabled) {
		this.isOffersAndDealsEnabled = isOffersAndDealsEnabled;
	}

	/**
	 * Named without the is prefix, unlike isHasCreatedDeals below. Code reflecting on bean getters
	 * will therefore treat the two differently.
	 */
	public boolean hasAssociatedCustomer() {
		return hasAssociatedCustomer;
	}

	public void setHasAssociatedCustomer(final boolean hasAssociatedCustomer) {
		this.hasAssociatedCustomer = hasAssociatedCustomer;
	}

	public boolean isHasCreatedDeals() {
		return hasCreatedDeals;
	}

	public void setHasCreatedDeals(final boolean hasCreatedDeals) {
		this.hasCreatedDeals = hasCreatedDeals;
	}

	public String getDealerLoginID() {
		return dealerLoginID;
	}

	public void setDealerLoginID(final String dealerLoginID) {
		this.dealerLoginID = dealerLoginID;
	}

	public UTermRedirectTypeID getUTermRedirectTypeID() {
		return uTermRedirectTypeID;
	}

	public void setUTermRedirectTypeID(final UTermRedirectTypeID uTermRedirectTypeID) {
		this.uTermRedirectTypeID = uTermRedirectTypeID;
	}

	@Override
	public String toString() {
		// Prints every field. String fields are wrapped in single quotes, and nested lists and
		// DealerInfo print through their own toString. Null fields appear as the word null, for
		// example dealerLoginID='null' on a freshly built object.
		return "AuthenticatedDealerSummary{" + "sessionID='" + sessionID + '\'' + ", currencyID='" + currencyID + '\''
				+ ", countryID='" + countryID + '\'' + ", isMobileCouponEnabled=" + isMobileCouponEnabled
				+ ", isCustomerRegistrationEnabled=" + isCustomerRegistrationEnabled + ", isEcommerceVoucherEnabled="
				+ isEcommerceVoucherEnabled + ", isOffersAndDealsEnabled=" + isOffersAndDealsEnabled + ", dealerNumber="
				+ dealerNumber + ", maxPreDecimalPositions=" + maxPreDecimalPositions + ", dealerLocationAddress='"
				+ dealerLocationAddress + '\'' + ", companyName='" + companyName + '\'' + ", segments=" + segments
				+ ", dealerLogoUrl='" + dealerLogoUrl + '\'' + ", cooperationTypeID=" + cooperationTypeID
				+ ", cooperationTypeIDInt=" + cooperationTypeIDInt + ", dealerInfo=" + dealerInfo + ", whiteLabelName='"
				+ whiteLabelName + '\'' + ", whiteFilePathDirectory='" + whiteFilePathDirectory + '\''
				+ ", whiteLabelLanguageID='" + whiteLabelLanguageID + '\'' + ", whiteLabelLogoUrl='" + whiteLabelLogoUrl
				+ '\'' + ", cardPickupEnabled=" + cardPickupEnabled + ", regularCustomerEnabled="
				+ regularCustomerEnabled + ", hasAssociatedCustomer=" + hasAssociatedCustomer + ", hasCreatedDeals="
				+ hasCreatedDeals + ", allowedToCreateDeals=" + allowedToCreateDeals + ", cashbackInfo='" + cashbackInfo
				+ '\'' + ", coopPartnerName='" + coopPartnerName + '\'' + ", coopPartnerDescription='"
				+ coopPartnerDescription + '\'' + ", locations=" + locations + ", websiteTenantString='"
				+ websiteTenantString + '\'' + ", uTermRedirectTypeID=" + uTermRedirectTypeID + ", dealerLoginID='"
				+ dealerLoginID + '\'' + '}';
	}
}
