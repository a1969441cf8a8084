/*
 * Mutable holder for everything gathered while creating a deal: schedule dates and daily times,
 * prices and savings, customer flags, seven active-day switches, the deal picture in several
 * forms, and the upload result and transaction token. It has no logic beyond plain getters,
 * setters and toString, so callers fill it step by step and read it back. Nothing checks ranges or
 * whether fields agree with each other. Every reference-typed getter returns the stored object
 * itself, so changes made through a returned Calendar, BigDecimal holder or array change this
 * summary.
 */
package net.valmeria.mterm.manager.businessobjects;

import android.net.Uri;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Calendar;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape. Adding, removing or
 * retyping a field changes it, and instances serialized before such a change then fail to
 * deserialize with InvalidClassException.
 */
public class CreateDealSummary implements Serializable {

    // Fields
    private Calendar startDate;
    /**
     * Like startDate, these Calendars stay null until set. Their getters return the stored
     * instance, so calling add or set on a returned value moves this deal's dates.
     */
    private Calendar endDate;
    private Calendar redeemableUntil;

    public String getDealPictureUrl() {
        return dealPictureUrl;
    }

    public void setDealPictureUrl(String dealPictureUrl) {
        this.dealPictureUrl = dealPictureUrl;
    }

    private String dealPictureUrl;

    /**
     * The redeemable times are kept as text, apart from the Calendar fields fromDayTime and
     * untiDaylTime; nothing in this class keeps the two forms in step.
     */
    private String redeemableFromTimeString;
    private String redeemableToTimeString;


    /**
     * Starts false, since no initializer is given, and changes only through setActive.
     */
    private boolean isActive;

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public long getDealerNumber() {
        return dealerNumber;
    }

    public void setDealerNumber(long dealerNumber) {
        this.dealerNumber = dealerNumber;
    }

    private long dealerNumber;

    public String getDealID() {
        return dealID;
    }

    public void setDealID(String dealID) {
        this.dealID = dealID;
    }

    private String dealID;

    private String title;
    private String description;
    /**
     * Starts at 0. This class gives its int values no meaning; it only stores and prints them.
     */
    private int dealType = 0;

    /**
     * The price fields start at BigDecimal -1 rather than null, so their getters return a non-null
     * value before any setter runs. A setter given null replaces that, and toString then prints
     * null.
     */
    private BigDecimal originalPrice = new BigDecimal(-1);
    private BigDecimal offerPrice = new BigDecimal(-1);
    private BigDecimal shoppingPoints = new BigDecimal(-1);


    public boolean isMultipleRedeemable() {
        return isMultipleRedeemable;
    }

    public void setMultipleRedeemable(boolean multipleRedeemable) {
        isMultipleRedeemable = multipleRedeemable;
    }

    private boolean isMultipleRedeemable;

    /**
     * Uses the same -1 start as the BigDecimal amounts, but as an int it can never be null.
     */
    private int limitAmountTo = -1;

    /**
     * Minimum amount and savings are each held twice, as a percentage and as a currency amount,
     * and all four start at -1. Nothing here derives one from the other, so a caller who sets one
     * form must set its partner itself if both are read later.
     */
    private BigDecimal minAmountPercentage = new BigDecimal(-1);
    private BigDecimal minAmountCurrency = new BigDecimal(-1);
    private BigDecimal savingsInCurrency = new BigDecimal(-1);
    private BigDecimal savingsInPercentage = new BigDecimal(-1);

    public BigDecimal getMinAmountCurrency() {
        return minAmountCurrency;
    }

    public void setMinAmountCurrency(BigDecimal minAmountCurrency) {
        this.minAmountCurrency = minAmountCurrency;
    }

    public BigDecimal getSavingsInCurrency() {
        return savingsInCurrency;
    }

    public void setSavingsInCurrency(BigDecimal savingsInCurrency) {
        this.savingsInCurrency = savingsInCurrency;
    }

    public BigDecimal getSavingsInPercentage() {
        return savingsInPercentage;
    }

    public void setSavingsInPercentage(BigDecimal savingsInPercentage) {
        this.savingsInPercentage = savingsInPercentage;
    }

    /**
     * Both customer flags start true and stay so until a setter clears one.
     */
    private boolean newCustomers = true;

    public boolean isNewCustomers() {
        return newCustomers;
    }

    public void setNewCustomers(boolean newCustomers) {
        this.newCustomers = newCustomers;
    }

    public boolean isLoyalCustomers() {
        return loyalCustomers;
    }

    public void setLoyalCustomers(boolean loyalCustomers) {
        this.loyalCustomers = loyalCustomers;
    }

    private boolean loyalCustomers = true;

    /**
     * Seven entries, all true at start. The getter returns this very array and the setter stores
     * the caller's array without copying, so writes through either reference change this summary.
     * Nothing checks that a replacement array still has seven entries.
     */
    private boolean[] activeDays = new boolean[]{true, true, true, true, true, true, true};

    public String getPathToSelectedImage() {
        return pathToSelectedImage;
    }

    public void setPathToSelectedImage(String pathToSelectedImage) {
        this.pathToSelectedImage = pathToSelectedImage;
    }

    private String pathToSelectedImage;

    /**
     * Daily time window as Calendars. Both start null and are independent of the two redeemable
     * time strings.
     */
    private Calendar fromDayTime;
    private Calendar untiDaylTime;

    /**
     * Plain doubles that default to 0.0, unlike the BigDecimal amounts above, so they have no -1
     * start value.
     */
    private double currentSPmin;
    private double currentSPmax;

    public double getCurrentSPmin() {
        return currentSPmin;
    }

    public void setCurrentSPmin(double currentSPmin) {
        this.currentSPmin = currentSPmin;
    }

    public double getCurrentSPmax() {
        return currentSPmax;
    }

    public void setCurrentSPmax(double currentSPmax) {
        this.currentSPmax = currentSPmax;
    }

    public String getCurrencyID() {
        return currencyID;
    }

    public void setCurrencyID(String currencyID) {
        this.currencyID = currencyID;
    }

    private String currencyID;

    public String getDealerFileID() {
        return dealerFileID;
    }

    public void setDealerFileID(String dealerFileID) {
        this.dealerFileID = dealerFileID;
    }

    private String dealerFileID;

    /**
     * The picture can be held as this string, as imageByteArray, as imageUri, as
     * pathToSelectedImage or as dealPictureUrl. Each has its own setter and none updates the
     * others.
     */
    private String imageDataByte64 = null;

    public String getImageDataByte64() {
        return imageDataByte64;
    }

    public void setImageDataByte64(String imageDataByte64) {
        this.imageDataByte64 = imageDataByte64;
    }

    /**
     * Because the field is transient, Java serialization skips the Uri. A deserialized copy
     * therefore has imageUri null, while imageByteArray and imageDataByte64 are kept.
     */
    private transient Uri imageUri = null;

    /**
     * Stored and returned by reference, without copying, so the array a caller passes in stays
     * live inside this summary.
     */
    private byte[] imageByteArray = null;


    public byte[] getImageByteArray() {
        return imageByteArray;
    }

    public void setImageByteArray(byte[] imageByteArray) {
        this.imageByteArray = imageByteArray;
    }

    public Uri getImageUri() {
        return imageUri;
    }

    public void setImageUri(Uri imageUri) {
        this.imageUri = imageUri;
    }

    // Getters and Setters
    public Calendar getStartDate() {
        return startDate;
    }

    public void setStartDate(Calendar startDate) {
        this.startDate = startDate;
    }

    public Calendar getEndDate() {
        return endDate;
    }

    public void setEndDate(Calendar endDate) {
        this.endDate = endDate;
    }

    public Calendar getRedeemableUntil() {
        return redeemableUntil;
    }

    public void setRedeemableUntil(Calendar redeemableUntil) {
        this.redeemableUntil = redeemableUntil;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getDealType() {
        return dealType;
    }

    public void setDealType(int dealType) {
        this.dealType = dealType;
    }

    public BigDecimal getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(BigDecimal originalPrice) {
        this.originalPrice = originalPrice;
    }

    public BigDecimal getOfferPrice() {
        return offerPrice;
    }

    public void setOfferPrice(BigDecimal offerPrice) {
        this.offerPrice = offerPrice;
    }

    public BigDecimal getShoppingPoints() {
        return shoppingPoints;
    }

    public void setShoppingPoints(BigDecimal shoppingPoints) {
        this.shoppingPoints = shoppingPoints;
    }

    public BigDecimal getMinAmountPercentage() {
        return minAmountPercentage;
    }

    public void setMinAmountPercentage(BigDecimal minAmountPercentage) {
        this.minAmountPercentage = minAmountPercentage;
    }

    public int getLimitAmountTo() {
        return limitAmountTo;
    }

    public void setLimitAmountTo(int limitAmountTo) {
        this.limitAmountTo = limitAmountTo;
    }


    public boolean[] getActiveDays() {
        return activeDays;
    }

    public void setActiveDays(boolean[] activeDays) {
        this.activeDays = activeDays;
    }

    public Calendar getFromDayTime() {
        return fromDayTime;
    }

    public void setFromDayTime(Calendar fromDayTime) {
        this.fromDayTime = fromDayTime;
    }

    public Calendar getUntiDaylTime() {
        return untiDaylTime;
    }

    public void setUntiDaylTime(Calendar untiDaylTime) {
        this.untiDaylTime = untiDaylTime;
    }


    public String getRedeemableFromTimeString() {
        return redeemableFromTimeString;
    }

    public void setRedeemableFromTimeString(String redeemableFromTimeString) {
        this.redeemableFromTimeString = redeemableFromTimeString;
    }

    public String getRedeemableToTimeString() {
        return redeemableToTimeString;
    }

    public void setRedeemableToTimeString(String redeemableToTimeString) {
        this.redeemableToTimeString = redeemableToTimeString;
    }

    public boolean isDidUploadFileSuccessfully() {
        return didUploadFileSuccessfully;
    }

    public void setDidUploadFileSuccessfully(boolean didUploadFileSuccessfully) {
        this.didUploadFileSuccessfully = didUploadFileSuccessfully;
    }

    /**
     * Starts false and changes only through its setter; nothing in this class ties it to
     * dealerFileID.
     */
    private boolean didUploadFileSuccessfully = false;

    public String getDistributedTransactionToken() {
        return distributedTransactionToken;
    }

    public void setDistributedTransactionToken(String distributedTransactionToken) {
        this.distributedTransactionToken = distributedTransactionToken;
    }

    private String distributedTransactionToken;

    /**
     * Several fields are left out of the output: dealID, dealerNumber, isActive, dealPictureUrl,
     * the redeemable time strings, imageDataByte64, imageByteArray and didUploadFileSuccessfully,
     * so no image data reaches the string. activeDays goes through Arrays.toString because an
     * array's own toString prints only its type and hash.
     */
    @Override
    public String toString() {
        return "CreateDealSummary{" +
                "startDate=" + startDate +
                ", endDate=" + endDate +
                ", redeemableUntil=" + redeemableUntil +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", dealType=" + dealType +
                ", originalPrice=" + originalPrice +
                ", offerPrice=" + offerPrice +
                ", shoppingPoints=" + shoppingPoints +
                ", limitAmountTo=" + limitAmountTo +
                ", minAmountPercentage=" + minAmountPercentage +
                ", minAmountCurrency=" + minAmountCurrency +
                ", savingsInCurrency=" + savingsInCurrency +
                ", savingsInPercentage=" + savingsInPercentage +
                ", newCustomers=" + newCustomers +
                ", loyalCustomers=" + loyalCustomers +
                ", activeDays=" + Arrays.toString(activeDays) +
                ", imageUri=" + imageUri +
                ", pathToSelectedImage='" + pathToSelectedImage + '\'' +
                ", fromDayTime=" + fromDayTime +
                ", untiDaylTime=" + untiDaylTime +
                ", currentSPmin=" + currentSPmin +
                ", currentSPmax=" + currentSPmax +
                ", currencyID='" + currencyID + '\'' +
                ", dealerFileID='" + dealerFileID + '\'' +
                ", distributedTransactionToken='" + distributedTransactionToken + '\'' +
                ", isMultipleRedeemable=" + isMultipleRedeemable +
                '}';
    }

}
