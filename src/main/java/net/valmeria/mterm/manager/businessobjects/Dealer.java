/*
 * Holds one dealer's listing data as a mutable bean. It covers identity, contact and address,
 * accepted payment and coupon options, discount percentages, descriptions, webshop link,
 * coordinates and converted-currency figures. Callers fill it either through the positional
 * constructor or field by field through setters, then read it back through the matching getters.
 * Two flags, location validity and cashback-info validity, start as true and are the only state
 * with logic attached. Setting the cut remaining-discount percentage to zero clears the cashback
 * flag, so the order in which that setter and setHasValidCashbackInfo run decides the final flag.
 */
package net.valmeria.mterm.manager.businessobjects;

import java.math.BigDecimal;

public class Dealer
{
	// default = true
	private boolean hasValidLocation = true;
	
	/**
	 * Nothing in this class clears this flag. It changes only through setHasValidLocation, so it
	 * is independent of whether latitude and longitude are set.
	 */
	public boolean isHasValidLocation() {
		return hasValidLocation;
	}

	// marks whether the customer's cashback percent for this dealer is known
	// default = true
	public void setHasValidCashbackInfo(boolean hasValidCashbackInfo) {
		// Writes the flag directly. Calling this with true after
		// setRemainingDiscountPercentageCutted(0) restores it, while calling it before lets that
		// zero check turn it back to false.
		this.hasValidCashbackInfo = hasValidCashbackInfo;
	}

	public void setHasValidLocation(boolean hasValidLocation) {
		this.hasValidLocation = hasValidLocation;
	}

	public boolean isHasValidCashbackInfo() {
		return hasValidCashbackInfo;
	}

	/**
	 * Initialized to true when the object is created, before either constructor body runs, even
	 * though it is declared below the methods that use it.
	 */
	private boolean hasValidCashbackInfo = true;
	private String dealerID;
	private long dealerNumber;
	private String companyName;
	private String imageURL;
	private String sharingURL;
	private String phone;
	private boolean acceptsCashbackCard;
	private boolean acceptsOriginalCoupon;
	private boolean acceptsMobileCoupon;
	private boolean acceptsOnlineShopping;
	private boolean hideDiscountInPublicArea;
	private boolean isDiscountVisible;
	/**
	 * Percentage values keep whatever scale the caller supplies. No rounding or range check
	 * happens in this class.
	 */
	private BigDecimal instantReimbursementPercentage;
	private BigDecimal remainingDiscountPercentage;
	private BigDecimal sumFriendshipBonus;
	private String HSC;
	private String currencyID;
	private String shortDescription;
	private String detailedDescription;
	private boolean isWebshopDealer;
	private String dealerWebshopUrl;
	/**
	 * Coordinates are BigDecimal here, unlike the double pair in DealerLocationSummary, so moving
	 * values between the two classes means converting with doubleValue() or a BigDecimal factory.
	 */
	private BigDecimal latitude;
	private BigDecimal longitude;
	private String street;
	private String zip;
	private String city;
	/**
	 * Neither constructor sets this field, so it stays null until its setter runs, and that setter
	 * also adjusts hasValidCashbackInfo.
	 */
	private BigDecimal remainingDiscountPercentageCutted;
	/**
	 * Like the cut percentage, these two converted-currency fields are not in the full constructor
	 * and stay null until set.
	 */
	private BigDecimal exchangedCurrencyAmount;
	private String exchangedCurrencySymbol;
	
	/**
	 * Leaves every object field null, dealerNumber at 0 and the accept and visibility booleans
	 * false, while the two validity flags stay true from their initializers.
	 */
	public Dealer()
	{
	
	}
	
	/**
	 * Assigns every field except the two validity flags, the cut remaining-discount percentage and
	 * the two exchanged-currency fields. Neighbouring parameters often share a type: six booleans
	 * in a row, three BigDecimal values in a row, and latitude next to longitude. Swapping
	 * arguments therefore compiles without error, so callers must follow this exact order.
	 */
	public Dealer(String dealerID, long dealerNumber, String companyName, String imageURL, String sharingURL, String phone, boolean acceptsCashbackCard, boolean acceptsOriginalCoupon, boolean acceptsMobileCoupon, boolean acceptsOnlineShopping, boolean hideDiscountInPublicArea, boolean isDiscountVisible, BigDecimal instantReimbursementPercentage, BigDecimal remainingDiscountPercentage, BigDecimal sumFriendshipBonus, String HSC, String currencyID, String shortDescription, String detailedDescription, boolean isWebshopDealer, String dealerWebshopUrl, BigDecimal latitude, BigDecimal longitude, String street, String zip, String city)
	{
		this.dealerID = dealerID;
		this.dealerNumber = dealerNumber;
		this.companyName = companyName;
		this.imageURL = imageURL;
		this.sharingURL = sharingURL;
		this.phone = phone;
		this.acceptsCashbackCard = acceptsCashbackCard;
		this.acceptsOriginalCoupon = acceptsOriginalCoupon;
		this.acceptsMobileCoupon = acceptsMobileCoupon;
		this.acceptsOnlineShopping = acceptsOnlineShopping;
		this.hideDiscountInPublicArea = hideDiscountInPublicArea;
		this.isDiscountVisible = isDiscountVisible;
		this.instantReimbursementPercentage = instantReimbursementPercentage;
		this.remainingDiscountPercentage = remainingDiscountPercentage;
		this.sumFriendshipBonus = sumFriendshipBonus;
		this.HSC = HSC;
		this.currencyID = currencyID;
		this.shortDescription = shortDescription;
		this.detailedDescription = detailedDescription;
		this.isWebshopDealer = isWebshopDealer;
		this.dealerWebshopUrl = dealerWebshopUrl;
		this.latitude = latitude;
		this.longitude = longitude;
		this.street = street;
		this.zip = zip;
		this.city = city;
	}
	
	
	public String getDealerID()
	{
		return dealerID;
	}
	
	public void setDealerID(String dealerID)
	{
		this.dealerID = dealerID;
	}
	
	public long getDealerNumber()
	{
		return dealerNumber;
	}
	
	public void setDealerNumber(long dealerNumber)
	{
		this.dealerNumber = dealerNumber;
	}
	
	public String getCompanyName()
	{
		return companyName;
	}
	
	public void setCompanyName(String companyName)
	{
		this.companyName = companyName;
	}
	
	public String getImageURL()
	{
		return imageURL;
	}
	
	public void setImageURL(String imageURL)
	{
		this.imageURL = imageURL;
	}

    public String getSharingURL()
    {
        return sharingURL;
    }

    public void setSharingURL(String sharingURL)
    {
        this.sharingURL = sharingURL;
    }

    public String getPhone()
	{
		return phone;
	}
	
	public void setPhone(String phone)
	{
		this.phone = phone;
	}
	
	public boolean isAcceptsCashbackCard()
	{
		return acceptsCashbackCard;
	}
	
	public void setAcceptsCashbackCard(boolean acceptsCashbackCard)
	{
		this.acceptsCashbackCard = acceptsCashbackCard;
	}
	
	public boolean isAcceptsOriginalCoupon()
	{
		return acceptsOriginalCoupon;
	}
	
	public void setAcceptsOriginalCoupon(boolean acceptsOriginalCoupon)
	{
		this.acceptsOriginalCoupon = acceptsOriginalCoupon;
	}
	
	public boolean isAcceptsMobileCoupon()
	{
		return acceptsMobileCoupon;
	}
	
	public void setAcceptsMobileCoupon(boolean acceptsMobileCoupon)
	{
		this.acceptsMobileCoupon = acceptsMobileCoupon;
	}
	
	public boolean isAcceptsOnlineShopping()
	{
		return acceptsOnlineShopping;
	}
	
	public void setAcceptsOnlineShopping(boolean acceptsOnlineShopping)
	{
		this.acceptsOnlineShopping = acceptsOnlineShopping;
	}
	
	public boolean isHideDiscountInPublicArea()
	{
		return hideDiscountInPublicArea;
	}
	
	public void setHideDiscountInPublicArea(boolean hideDiscountInPublicArea)
	{
		this.hideDiscountInPublicArea = hideDiscountInPublicArea;
	}
	
	/**
	 * Together with setDiscountVisible this forms the bean property discountVisible. It is set
	 * independently of hideDiscountInPublicArea, and nothing here keeps the two consistent.
	 */
	public boolean isDiscountVisible()
	{
		return isDiscountVisible;
	}
	
	public void setDiscountVisible(boolean isDiscountVisible)
	{
		this.isDiscountVisible = isDiscountVisible;
	}
	
	public BigDecimal getInstantReimbursementPercentage()
	{
		return instantReimbursementPercentage;
	}
	
	public void setInstantReimbursementPercentage(BigDecimal instantReimbursementPercentage)
	{
		this.instantReimbursementPercentage = instantReimbursementPercentage;
	}
	
	public BigDecimal getRemainingDiscountPercentage()
	{
		return remainingDiscountPercentage;
	}
	
	public void setRemainingDiscountPercentage(BigDecimal remainingDiscountPercentage)
	{
		this.remainingDiscountPercentage = remainingDiscountPercentage;
	}
	
	public BigDecimal getSumFriendshipBonus()
	{
		return sumFriendshipBonus;
	}
	
	public void setSumFriendshipBonus(BigDecimal sumFriendshipBonus)
	{
		this.sumFriendshipBonus = sumFriendshipBonus;
	}
	
	public String getHSC()
	{
		return HSC;
	}
	
	public void setHSC(String HSC)
	{
		this.HSC = HSC;
	}
	
	public String getCurrencyID()
	{
		return currencyID;
	}
	
	public void setCurrencyID(String currencyID)
	{
		this.currencyID = currencyID;
	}
	
	public String getShortDescription()
	{
		return shortDescription;
	}
	
	public void setShortDescription(String shortDescription)
	{
		this.shortDescription = shortDescription;
	}
	
	public String getDetailedDescription()
	{
		return detailedDescription;
	}
	
	public void setDetailedDescription(String detailedDescription)
	{
		this.detailedDescription = detailedDescription;
	}
	
	/**
	 * The flag and dealerWebshopUrl are stored separately, and setting one neither checks nor
	 * clears the other.
	 */
	public boolean isWebshopDealer()
	{
		return isWebshopDealer;
	}
	
	public void setWebshopDealer(boolean isWebshopDealer)
	{
		this.isWebshopDealer = isWebshopDealer;
	}
	
	public String getDealerWebshopUrl()
	{
		return dealerWebshopUrl;
	}
	
	public void setDealerWebshopUrl(String dealerWebshopUrl)
	{
		this.dealerWebshopUrl = dealerWebshopUrl;
	}
	
	public BigDecimal getLatitude()
	{
		return latitude;
	}
	
	public void setLatitude(BigDecimal latitude)
	{
		this.latitude = latitude;
	}
	
	public BigDecimal getLongitude()
	{
		return longitude;
	}
	
	public void setLongitude(BigDecimal longitude)
	{
		this.longitude = longitude;
	}
	
	public String getStreet()
	{
		return street;
	}
	
	public void setStreet(String street)
	{
		this.street = street;
	}
	
	public String getZip()
	{
		return zip;
	}
	
	public void setZip(String zip)
	{
		this.zip = zip;
	}
	
	public String getCity()
	{
		return city;
	}
	
	public void setCity(String city)
	{
		this.city = city;
	}

	public BigDecimal getRemainingDiscountPercentageCutted() {
		return remainingDiscountPercentageCutted;
	}

	/**
	 * The zero test uses compareTo, which ignores scale, so 0, 0.0 and 0.00 all clear
	 * hasValidCashbackInfo, whereas equals would treat 0.00 as different from 0. A nonzero value
	 * such as 2.5 leaves the flag as it was and never sets it back to true. A null argument throws
	 * NullPointerException before the assignment, so the previous value is kept.
	 */
	public void setRemainingDiscountPercentageCutted(BigDecimal remainingDiscountPercentageCutted) {
		if (remainingDiscountPercentageCutted.compareTo(new BigDecimal(0)) == 0){
			hasValidCashbackInfo = false;
		}
		// Assigned only after the check, so a zero value updates both this field and the flag in
		// one call.
		this.remainingDiscountPercentageCutted = remainingDiscountPercentageCutted;
	}

	public BigDecimal getExchangedCurrencyAmount() {
		return exchangedCurrencyAmount;
	}

	public void setExchangedCurrencyAmount(BigDecimal exchangedCurrencyAmount) {
		this.exchangedCurrencyAmount = exchangedCurrencyAmount;
	}

	public String getExchangedCurrencySymbol() {
		return exchangedCurrencySymbol;
	}

	public void setExchangedCurrencySymbol(String exchangedCurrencySymbol) {
		this.exchangedCurrencySymbol = exchangedCurrencySymbol;
	}
}
