/*
 * Describes one turnover and the customer linked to it. It is built either empty through the
 * no-argument constructor and setters, or with its twelve turnover values at once.
 * fillFromCardData overwrites eight customer fields in bulk, while transactionId, dateUtcTime and
 * validatedCashbackCardNumber are filled only through their own setters. isFullyRegistered derives
 * its answer from customerId alone, and toString prints most fields but leaves out dateUtcTime and
 * validatedCashbackCardNumber.
 */
package net.valmeria.mterm.manager.businessobjects;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

import net.valmeria.mterm.provider.dataobjects.TurnoverStatus;

public class TurnoverSummary implements Serializable {
    private String referenceNumber;
    /**
     * amount and quantity are BigDecimal, so they keep their exact scale, and toString prints them
     * with BigDecimal.toString.
     */
    private BigDecimal amount;
    private String customerNumberOrCardNumber;
    private TurnoverStatus turnoverStatus;
    private Date dateLocalTime;
    private BigDecimal quantity;
    private String unit;
    private String segmentName;
    /**
     * Kept as the raw int; SegmentSummary.SegmentType.parse can turn it into a type, with unlisted
     * values giving UNKNOWN.
     */
    private int segmentTypeID;
    private String discountPercentages;
    private String currencyID;
    private String turnoverID;


    /**
     * These customer fields stay null or false until fillFromCardData or the individual setters
     * fill them.
     */
    private String customerId;
    private String transactionId;
    private boolean regularCustomer;
    private boolean potentialRegularCustomer;
    private boolean allowedToPickCard;
    private boolean hasAcceptedLatestTerms;
    private boolean premiumMember;
    private String termsLink;
    /**
     * Neither constructor sets dateUtcTime; only setDateUtcTime fills it, unlike dateLocalTime,
     * which has no setter.
     */
    private Date dateUtcTime;
    private String validatedCashbackCardNumber;

    /**
     * Leaves every field at Java's default: null references, false flags and segmentTypeID 0.
     */
    public TurnoverSummary() {

    }

    /**
     * Fills only the twelve turnover fields; the customer fields, transactionId, dateUtcTime and
     * validatedCashbackCardNumber keep their defaults.
     */
    public TurnoverSummary(String referenceNumber, BigDecimal amount, String customerNumberOrCardNumber, TurnoverStatus turnoverStatus, Date dateLocalTime, BigDecimal quantity, String unit, String segmentName, int segmentTypeID, String discountPercentages, String currencyID, String turnoverID) {
        this.referenceNumber = referenceNumber;
        this.amount = amount;
        this.customerNumberOrCardNumber = customerNumberOrCardNumber;
        this.turnoverStatus = turnoverStatus;
        this.dateLocalTime = dateLocalTime;
        this.quantity = quantity;
        this.unit = unit;
        this.segmentName = segmentName;
        this.segmentTypeID = segmentTypeID;
        this.discountPercentages = discountPercentages;
        this.currencyID = currencyID;
        this.turnoverID = turnoverID;
    }

    public String getValidatedCashbackCardNumber() {
        return validatedCashbackCardNumber;
    }

    public void setValidatedCashbackCardNumber(String validatedCashbackCardNumber) {
        this.validatedCashbackCardNumber = validatedCashbackCardNumber;
    }

    public Date getDateUtcTime() {
        return dateUtcTime;
    }

    public void setDateUtcTime(Date dateUtcTime) {
        this.dateUtcTime = dateUtcTime;
    }

    public boolean isPremiumMember() {
        return premiumMember;
    }

    public void setPremiumMember(boolean premiumMember) {
        this.premiumMember = premiumMember;
    }

    public String getReferenceNumber() {
        return referenceNumber;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public String getCustomerNumberOrCardNumber() {
        return customerNumberOrCardNumber;
    }

    /**
     * Replaces the status passed to the constructor; dateLocalTime has no setter, so it keeps its
     * first value.
     */
    public void setTurnoverStatus(TurnoverStatus status) {
        this.turnoverStatus = status;
    }

    public TurnoverStatus getTurnoverStatus() {
        return turnoverStatus;
    }

    public Date getDateLocalTime() {
        return dateLocalTime;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public String getUnit() {
        return unit;
    }

    public String getSegmentName() {
        return segmentName;
    }

    public int getSegmentTypeID() {
        return segmentTypeID;
    }

    public String getDiscountPercentages() {
        return discountPercentages;
    }

    public String getCurrencyID() {
        return currencyID;
    }

    public void setReferenceNumber(String referenceNumber) {
        this.referenceNumber = referenceNumber;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public void setCustomerNumberOrCardNumber(String customerNumberOrCardNumber) {
        this.customerNumberOrCardNumber = customerNumberOrCardNumber;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setSegmentName(String segmentName) {
        this.segmentName = segmentName;
    }

    public void setSegmentTypeID(int segmentTypeID) {
        this.segmentTypeID = segmentTypeID;
    }

    public void setDiscountPercentages(String discountPercentages) {
        this.discountPercentages = discountPercentages;
    }

    public void setCurrencyID(String currencyID) {
        this.currencyID = currencyID;
    }

    public String getTurnoverID() {
        return turnoverID;
    }

    public void setTurnoverID(String turnoverID) {
        this.turnoverID = turnoverID;
    }

    public boolean isAllowedToPickCard() {
        return allowedToPickCard;
    }

    public void setAllowedToPickCard(boolean allowedToPickCard) {
        this.allowedToPickCard = allowedToPickCard;
    }

    public boolean isPotentialRegularCustomer() {
        return potentialRegularCustomer;
    }

    public void setPotentialRegularCustomer(boolean potentialRegularCustomer) {
        this.potentialRegularCustomer = potentialRegularCustomer;
    }

    public boolean isRegularCustomer() {
        return regularCustomer;
    }

    public void setRegularCustomer(boolean regularCustomer) {
        this.regularCustomer = regularCustomer;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public boolean hasAcceptedLatestTerms() {
        return hasAcceptedLatestTerms;
    }

    public void setHasAcceptedLatestTerms(boolean hasAcceptedLatestTerms) {
        this.hasAcceptedLatestTerms = hasAcceptedLatestTerms;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    /**
     * Overwrites the card number and seven customer fields with whatever the CardData getters
     * return, so values set earlier through those setters are discarded; transactionId and the
     * timestamps are untouched. A null cardData throws NullPointerException on the first
     * assignment.
     */
    public void fillFromCardData(CardData cardData){
        customerNumberOrCardNumber = cardData.getCustomerOrCardNumber();
        regularCustomer = cardData.isRegularCustomer();
        potentialRegularCustomer = cardData.isPotentialRegularCustomer();
        allowedToPickCard = cardData.isAllowedToPickCard();
        customerId = cardData.getCustomerId();
        hasAcceptedLatestTerms = cardData.hasAcceptedLatestTerms();
        termsLink = cardData.getTermsLink();
        premiumMember = cardData.isPremiumMember();
    }

    /**
     * True only for a non-null customerId of at least 14 characters: a 14-character ID gives true,
     * while a 13-character one or null gives false. The null check must come first, since length()
     * on null would throw.
     */
    public boolean isFullyRegistered() {
        return this.customerId != null && this.customerId.length() >= 14;
    }

    public String getTermsLink() {
        return termsLink;
    }

    public void setTermsLink(String termsLink) {
        this.termsLink = termsLink;
    }

    @Override
    public String toString() {
        // Prints the twelve turnover fields and the customer fields, including termsLink, but not
        // dateUtcTime or validatedCashbackCardNumber.
        return "TurnoverSummary{" +
                "referenceNumber='" + referenceNumber + '\'' +
                ", amount=" + amount +
                ", customerNumberOrCardNumber='" + customerNumberOrCardNumber + '\'' +
                ", turnoverStatus=" + turnoverStatus +
                ", dateLocalTime=" + dateLocalTime +
                ", quantity=" + quantity +
                ", unit='" + unit + '\'' +
                ", segmentName='" + segmentName + '\'' +
                ", segmentTypeID=" + segmentTypeID +
                ", discountPercentages='" + discountPercentages + '\'' +
                ", currencyID='" + currencyID + '\'' +
                ", turnoverID='" + turnoverID + '\'' +
                ", customerId='" + customerId + '\'' +
                ", transactionId='" + transactionId + '\'' +
                ", regularCustomer=" + regularCustomer +
                ", potentialRegularCustomer=" + potentialRegularCustomer +
                ", allowedToPickCard=" + allowedToPickCard +
                ", hasAcceptedLatestTerms=" + hasAcceptedLatestTerms +
                ", premiumMember=" + premiumMember +
                ", termsLink='" + termsLink + '\'' +
                '}';
    }
}
