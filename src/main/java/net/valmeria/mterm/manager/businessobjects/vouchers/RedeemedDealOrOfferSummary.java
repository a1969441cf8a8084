/*
 * Holds the display data of one redeemed deal or offer: number, title, amount, discount, currency,
 * reference number, shopping points, image URL and the redemption time in several forms. It is
 * filled either by the public constructor or by createFromJSON, which uses the private no-argument
 * constructor and then the setters. Every field stays mutable through its setter.
 */
package net.valmeria.mterm.manager.businessobjects.vouchers;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.valmeria.mterm.helper.JSONHelper;

import org.json.JSONObject;

public class RedeemedDealOrOfferSummary implements Serializable {
	private String voucherNumber;
	private Date redeemedOnUtcTime;
	private Date redeemedOnLocalTime;
	private String dateLocalTimeAsString;
	private String voucherTitle;
	private BigDecimal amount;
	private String currencyId;
	private BigDecimal discount;
	private String referenceNumber;
	private BigDecimal redeemedShoppingPoints;
	private String imageUrl;
	/**
	 * One instance is shared by every createFromJSON call. SimpleDateFormat keeps parse state, so
	 * concurrent calls from several threads need outside synchronization. The pattern expects
	 * day.month.four-digit-year followed by 24-hour hours:minutes.
	 */
	private static SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm");
	
	/**
	 * Used only by createFromJSON.
	 */
	private RedeemedDealOrOfferSummary() {
	}
	
	/**
	 * Leaves redeemedOnUtcTime and imageUrl null; the matching setters fill them later if needed.
	 */
	public RedeemedDealOrOfferSummary(String voucherNumber,
	        Date redeemedOnLocalTime, String dateLocalTimeAsString,
			String voucherTitle, BigDecimal amount, String currencyId,
			BigDecimal discount, String referenceNumber,
			BigDecimal redeemedShoppingPoints) {
		super();
		this.voucherNumber = voucherNumber;
		this.redeemedOnLocalTime = redeemedOnLocalTime;
		this.dateLocalTimeAsString = dateLocalTimeAsString;
		this.voucherTitle = voucherTitle;
		this.amount = amount;
		this.currencyId = currencyId;
		this.discount = discount;
		this.referenceNumber = referenceNumber;
		this.redeemedShoppingPoints = redeemedShoppingPoints;
	}

	public String getVoucherNumber() {
		return voucherNumber;
	}

	public void setVoucherNumber(String voucherNumber) {
		this.voucherNumber = voucherNumber;
	}

	public Date getRedeemedOnLocalTime() {
		return redeemedOnLocalTime;
	}

	public void setRedeemedOnLocalTime(Date redeemedOnLocalTime) {
		this.redeemedOnLocalTime = redeemedOnLocalTime;
	}

	public String getDateLocalTimeAsString() {
		return dateLocalTimeAsString;
	}

	public void setDateLocalTimeAsString(String dateLocalTimeAsString) {
		this.dateLocalTimeAsString = dateLocalTimeAsString;
	}

	public void setRedeemedOnUtcTime(Date redeemedOnUtcTime) {
		this.redeemedOnUtcTime = redeemedOnUtcTime;
	}

	public Date getRedeemedOnUtcTime() {
		return redeemedOnUtcTime;
	}
	
	public String getVoucherTitle() {
		return voucherTitle;
	}

	public void setVoucherTitle(String voucherTitle) {
		this.voucherTitle = voucherTitle;
	}

	public BigDecimal getAmount() {
		return amount;
	}

	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}

	public String getCurrencyId() {
		return currencyId;
	}

	public void setCurrencyId(String currencyId) {
		this.currencyId = currencyId;
	}

	public BigDecimal getDiscount() {
		return discount;
	}

	public void setDiscount(BigDecimal discount) {
		this.discount = discount;
	}

	public String getReferenceNumber() {
		return referenceNumber;
	}

	public void setReferenceNumber(String referenceNumber) {
		this.referenceNumber = referenceNumber;
	}

	public BigDecimal getRedeemedShoppingPoints() {
		return redeemedShoppingPoints;
	}

	public void setRedeemedShoppingPoints(BigDecimal redeemedShoppingPoints) {
		this.redeemedShoppingPoints = redeemedShoppingPoints;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

    /**
     * Wraps every failure into InstantiationException carrying the original message, so callers
     * handle one checked exception. This includes a JSONException from a missing required key and
     * a NullPointerException for a null object.
     */
    public static RedeemedDealOrOfferSummary createFromJSON(JSONObject dealJason) throws InstantiationException {
    	RedeemedDealOrOfferSummary redeemedDeal = new RedeemedDealOrOfferSummary();
    	try {
		    // getString makes "VoucherNumber", "VoucherTitle", "CurrencyID" and "ReferenceNumber"
		    // required; if one is missing, the whole object is aborted.
		    redeemedDeal.setVoucherNumber(dealJason.getString("VoucherNumber"));
		    redeemedDeal.setVoucherTitle(dealJason.getString("VoucherTitle"));
		    redeemedDeal.setAmount(JSONHelper.getDoubleOrNull(dealJason, "Amount"));
		    redeemedDeal.setDiscount(JSONHelper.getDoubleOrNull(dealJason, "Discount"));
		    redeemedDeal.setCurrencyId(dealJason.getString("CurrencyID"));
		    redeemedDeal.setReferenceNumber(dealJason.getString("ReferenceNumber"));
		    redeemedDeal.setRedeemedShoppingPoints(JSONHelper.getDoubleOrNull(dealJason, "RedeemedShoppingPoints"));
		    // The explicit null default leaves imageUrl null rather than empty when "ImageURL" is
		    // absent.
		    redeemedDeal.setImageUrl(dealJason.optString("ImageURL", null));

		    // optString yields an empty string when the key is absent, and the helper then
		    // receives it as is.
		    String dateAsString = dealJason.optString("RedeemedOnLocalTime");
		    Date localDate = JSONHelper.JsonDateToDate(dateAsString, false);
		    String dateLocalTimeAsString = dealJason.optString("DateLocalTimeAsString");
		    Date utcDate = JSONHelper.JsonDateToDate(dateAsString, false);
            // The formatted local-time string wins when it parses. If it is missing, optString
            // gives an empty string and parse throws ParseException, so the date from the helper
            // is kept and only a stack trace is printed.
            try {
                localDate = dateFormat.parse(dateLocalTimeAsString);
            } catch (ParseException e) {
                e.printStackTrace();
            }
		    redeemedDeal.setRedeemedOnLocalTime(localDate);
		    redeemedDeal.setDateLocalTimeAsString(dateLocalTimeAsString);
		    redeemedDeal.setRedeemedOnUtcTime(utcDate);
	        return redeemedDeal;
    	}
    	catch(Exception ex) {
    		throw new InstantiationException("Deserializing RedeemedDofferSummary failed: " + ex.getMessage());
    	}
    }
}
