/*
 * Serializable record of a customer, created from a scanned number and then filled through
 * setters, or brought up to date from another instance by update. It holds identifiers,
 * registration and membership flags, culture and country, turnover figures for the year, deal
 * counts and segments. update copies the other instance's state field by field. isFullyRegistered
 * is the one derived value, built from customerId and unconfirmedCustomer. No field is validated,
 * and getters return stored references such as the segments list as they are.
 */
package net.valmeria.mterm.manager.businessobjects;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import net.valmeria.mterm.helper.Helper;

public class CustomerSummary implements Serializable {

    /**
     * Only scannedNumber is set here; every other field keeps its Java default (null, false or 0)
     * until a setter or update fills it, so isFullyRegistered is false for a fresh instance.
     */
    public CustomerSummary(String scannedNumber) {
        this.scannedNumber = scannedNumber;
    }

    /**
     * Copies every field of cs onto this object except isOfflineStart, which keeps this object's
     * value. That includes scannedNumber, so afterwards this object reports cs's scanned number.
     * segments and lastTurnoverDate are taken by reference, so both summaries then share one list
     * and one Date. A field added to the class is not copied unless a line is added here, and a
     * null cs throws NullPointerException on the first getter call.
     */
    public void update(CustomerSummary cs){
        this.setScannedNumber(cs.getScannedNumber());
        this.setCustomerNumberOrCardNumber(cs.getCustomerNumberOrCardNumber());
        this.setCustomerId(cs.getCustomerId());
        this.setRegularCustomer(cs.isRegularCustomer());
        this.setPotentialRegularCustomer(cs.isPotentialRegularCustomer());
        this.setAllowedToPickCard(cs.isAllowedToPickCard());
        // The terms flag has no setX method; its setter is the overload
        // hasAcceptedLatestTerms(boolean), called here with the value from cs's getter.
        this.hasAcceptedLatestTerms(cs.hasAcceptedLatestTerms());
        this.setPremiumMember(cs.isPremiumMember());
        this.setCultureId(cs.getCultureId());
        this.setCountryId(cs.getCountryId());
        this.setCustomerName(cs.getCustomerName());
        this.setCustomerProfilePictureUrl(cs.getCustomerProfilePictureUrl());
        this.setLastTurnoverDate(cs.getLastTurnoverDate());
        this.setNumberOfTurnoversForCurrentYear(cs.getNumberOfTurnoversForCurrentYear());
        this.setTurnoverAmountThisYear(cs.getTurnoverAmountThisYear());
        this.setTurnoverCurrency(cs.getTurnoverCurrency());
        this.setOldCustomer(cs.isOldCustomer());
        this.setUnconfirmedCustomer(cs.isUnconfirmedCustomer());
        this.setNumberOfRedeemedDeals(cs.getNumberOfRedeemedDeals());
        this.setNumberOfUnredeemedDeals(cs.getNumberOfUnredeemedDeals());
        this.setCooperationCustomer(cs.isCooperationCustomer());
        this.setCustomerLyconet(cs.isCustomerLyconet());
        this.setValidatedCashbackCardNumber(cs.getValidatedCashbackCardNumber());
        this.segments = cs.getSegments();
    }
    /**
     * Defaults to false and is the only field that update leaves untouched.
     */
    private boolean isOfflineStart=false;
    private boolean isCooperationCustomer;
    public boolean isCooperationCustomer() {
        return isCooperationCustomer;
    }

    public void setCooperationCustomer(boolean customerCooperation) {
        isCooperationCustomer = customerCooperation;
    }
    private String validatedCashbackCardNumber;
    public String getValidatedCashbackCardNumber() {
        return validatedCashbackCardNumber;
    }

    public void setValidatedCashbackCardNumber(String validatedCashbackCardNumber) {
        this.validatedCashbackCardNumber = validatedCashbackCardNumber;
    }
    public boolean isOfflineStart() {
        return isOfflineStart;
    }

    public void setOfflineStart(boolean offlineStart) {
        isOfflineStart = offlineStart;
    }

    private String scannedNumber;

    public String getScannedNumber() {
        return scannedNumber;
    }

    public void setScannedNumber(String scannedNumber) {
        this.scannedNumber = scannedNumber;
    }

    private String customerNumberOrCardNumber;


    public boolean isCustomerLyconet() {
        return isCustomerLyconet;
    }

    public void setCustomerLyconet(boolean customerLyconet) {
        isCustomerLyconet = customerLyconet;
    }

    private boolean isCustomerLyconet;

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    /**
     * Besides its plain accessors, this value feeds isFullyRegistered, which requires it to be
     * longer than ten characters.
     */
    private String customerId;
    public boolean isRegularCustomer() {
        return regularCustomer;
    }

    public void setRegularCustomer(boolean regularCustomer) {
        this.regularCustomer = regularCustomer;
    }

    private boolean regularCustomer;

    public boolean isPotentialRegularCustomer() {
        return potentialRegularCustomer;
    }

    public void setPotentialRegularCustomer(boolean potentialRegularCustomer) {
        this.potentialRegularCustomer = potentialRegularCustomer;
    }

    private boolean potentialRegularCustomer;

    public boolean isAllowedToPickCard() {
        return allowedToPickCard;
    }

    public void setAllowedToPickCard(boolean allowedToPickCard) {
        this.allowedToPickCard = allowedToPickCard;
    }

    private boolean allowedToPickCard;

    public boolean hasAcceptedLatestTerms() {
        return hasAcceptedLatestTerms;
    }

    /**
     * This is a setter despite its name: it overloads the getter above with a boolean parameter
     * and stores the new value.
     */
    public void hasAcceptedLatestTerms(boolean acceptedLatestTerms) {
        this.hasAcceptedLatestTerms = acceptedLatestTerms;
    }

    private boolean hasAcceptedLatestTerms;

    public boolean isPremiumMember() {
        return premiumMember;
    }

    public void setPremiumMember(boolean premiumMember) {
        this.premiumMember = premiumMember;
    }

    private boolean premiumMember;

    public String getCultureId() {
        return cultureId;
    }

    public void setCultureId(String cultureId) {
        this.cultureId = cultureId;
    }

    private String cultureId;

    public String getCountryId() {
        return countryId;
    }

    public void setCountryId(String countryId) {
        this.countryId = countryId;
    }

    private String countryId;

    public String getCustomerNumberOrCardNumber() {
        return customerNumberOrCardNumber;
    }

    public void setCustomerNumberOrCardNumber(String customerNumberOrCardNumber) {
        this.customerNumberOrCardNumber = customerNumberOrCardNumber;
    }

    /**
     * True only when customerId is non-empty, longer than ten characters and unconfirmedCustomer
     * is false. Example: a confirmed customer with a 10-character customerId gets false, while one
     * with 11 characters gets true. The && short-circuits, so length() runs only after
     * isNullOrEmpty has returned false.
     */
    public boolean isFullyRegistered() {
        return !Helper.isNullOrEmpty(customerId) && customerId.length() > 10 && !unconfirmedCustomer;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    private String customerName;

    public String getCustomerProfilePictureUrl() {
        return customerProfilePictureUrl;
    }

    public void setCustomerProfilePictureUrl(String customerProfilePictureUrl) {
        this.customerProfilePictureUrl = customerProfilePictureUrl;
    }

    private String customerProfilePictureUrl;

    public Date getLastTurnoverDate() {
        return lastTurnoverDate;
    }

    public void setLastTurnoverDate(Date lastTurnoverDate) {
        this.lastTurnoverDate = lastTurnoverDate;
    }

    /**
     * Date is mutable and is stored and returned by reference, so changing a returned value
     * changes this summary.
     */
    private Date lastTurnoverDate;

    public int getNumberOfTurnoversForCurrentYear() {
        return numberOfTurnoversForCurrentYear;
    }

    public void setNumberOfTurnoversForCurrentYear(int numberOfTurnoversForCurrentYear) {
        this.numberOfTurnoversForCurrentYear = numberOfTurnoversForCurrentYear;
    }

    private int numberOfTurnoversForCurrentYear;

    /**
     * The amount is a plain double; its currency is held separately in turnoverCurrency, and
     * nothing ties the two together here.
     */
    public double getTurnoverAmountThisYear() {
        return turnoverAmountThisYear;
    }

    public void setTurnoverAmountThisYear(double turnoverAmountThisYear) {
        this.turnoverAmountThisYear = turnoverAmountThisYear;
    }

    private double turnoverAmountThisYear;

    public String getTurnoverCurrency() {
        return turnoverCurrency;
    }

    public void setTurnoverCurrency(String turnoverCurrency) {
        this.turnoverCurrency = turnoverCurrency;
    }

    private String turnoverCurrency;

    public boolean isOldCustomer() {
        return oldCustomer;
    }

    public void setOldCustomer(boolean oldCustomer) {
        this.oldCustomer = oldCustomer;
    }

    private boolean oldCustomer;

    public boolean isUnconfirmedCustomer() {
        return unconfirmedCustomer;
    }

    public void setUnconfirmedCustomer(boolean unconfirmedCustomer) {
        this.unconfirmedCustomer = unconfirmedCustomer;
    }

    /**
     * Read by isFullyRegistered: when this is true, that method returns false whatever customerId
     * holds.
     */
    private boolean unconfirmedCustomer;

    public int getNumberOfUnredeemedDeals() {
        return numberOfUnredeemedDeals;
    }

    public void setNumberOfUnredeemedDeals(int numberOfUnredeemedDeals) {
        this.numberOfUnredeemedDeals = numberOfUnredeemedDeals;
    }

    private int numberOfUnredeemedDeals;

    public int getNumberOfRedeemedDeals() {
        return numberOfRedeemedDeals;
    }

    public void setNumberOfRedeemedDeals(int numberOfRedeemedDeals) {
        this.numberOfRedeemedDeals = numberOfRedeemedDeals;
    }

    private int numberOfRedeemedDeals;

    public List<SegmentSummary> getSegments() {
        return segments;
    }

    /**
     * Stores the caller's list itself, without copying; a null list is accepted and getSegments
     * then returns null.
     */
    public void setSegments(List<SegmentSummary> segments) {
        this.segments = segments;
    }

    private List<SegmentSummary> segments;

    /**
     * Leaves out isOfflineStart, validatedCashbackCardNumber and segments, among others. The
     * cooperation flag is printed under the label isCustomerCooperation rather than its field
     * name, which matters when searching logs.
     */
    @Override
    public String toString() {
        return "CustomerSummary{" +
                "scannedNumber='" + scannedNumber + '\'' +
                ", customerNumberOrCardNumber='" + customerNumberOrCardNumber + '\'' +
                ", customerId='" + customerId + '\'' +
                ", regularCustomer=" + regularCustomer +
                ", potentialRegularCustomer=" + potentialRegularCustomer +
                ", allowedToPickCard=" + allowedToPickCard +
                ", oldCustomer=" + oldCustomer +
                ", unconfirmedCustomer=" + unconfirmedCustomer +
                ", hasAcceptedLatestTerms=" + hasAcceptedLatestTerms +
                ", premiumMember=" + premiumMember +
                ", cultureId='" + cultureId + '\'' +
                ", countryId='" + countryId + '\'' +
                ", customerName='" + customerName + '\'' +
                ", customerProfilePictureUrl='" + customerProfilePictureUrl + '\'' +
                ", lastTurnoverDate=" + lastTurnoverDate +
                ", numberOfTurnoversForCurrentYear=" + numberOfTurnoversForCurrentYear +
                ", turnoverAmountThisYear=" + turnoverAmountThisYear +
                ", turnoverCurrency='" + turnoverCurrency + '\'' +
                ", numberOfRedeemedDeals=" + numberOfRedeemedDeals +
                ", numberOfUnredeemedDeals=" + numberOfUnredeemedDeals +
                ", isCustomerCooperation=" + isCooperationCustomer +
                '}';
    }
}
