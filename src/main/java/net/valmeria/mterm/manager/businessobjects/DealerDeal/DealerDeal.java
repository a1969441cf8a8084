/*
 * Holds one dealer deal as a mutable data object: links and IDs, pick and redeem counters, an
 * activity window, display text, status flags and three nested objects for target group, price
 * saving and validation condition. Each getter returns its field as stored and each setter
 * overwrites it, with no checks. Any rule between fields is therefore left to the code that fills
 * or reads the object. toString gathers most fields, plus the nested objects' own toString output,
 * into one line for logs.
 */
package net.valmeria.mterm.manager.businessobjects.DealerDeal;

import java.math.BigDecimal;
import java.util.Date;

public class DealerDeal {

    private String DealerLogoLink;

    private String DealerConditionsFileLink;

    private String DealID;

    private String DealerFileID;

    private boolean IsMultiplePickingAllowed;

    /**
     * Stored apart from IsActive. No code in this class derives one flag from the other, so both
     * must be set.
     */
    private boolean isVisibleAsActive;

    /**
     * The three counters are independent ints that start at 0 until set. Nothing here keeps
     * CountPickedDeals or CountRedeemedDeals at or below CountLimitation.
     */
    private int CountLimitation;

    private int CountPickedDeals;

    private int CountRedeemedDeals;

    /**
     * ValidityEnd, ActiveFrom and ActiveTo are set one by one and never compared here, so
     * ActiveFrom may come after ActiveTo unless the caller checks it.
     */
    private Date ValidityEnd;

    private Date ActiveFrom;

    private Date ActiveTo;

    private String Name;

    private String TextConditions;

    private boolean IsActive;

    /**
     * The field shares its type's name. Inside this class an expression TargetGroup means this
     * field, since Java prefers a variable over a type when a simple name could be either.
     */
    private TargetGroup TargetGroup;

    /**
     * Held as given, not computed from the pick and redeem counters; null until set.
     */
    private BigDecimal RedemptionRate;

    private PriceSaving PriceSaving;

    private ValidationCondition ValidationCondition;

    public String getDealerLogoLink() {
        return DealerLogoLink;
    }

    public void setDealerLogoLink(String dealerLogoLink) {
        DealerLogoLink = dealerLogoLink;
    }

    public String getDealerConditionsFileLink() {
        return DealerConditionsFileLink;
    }

    public void setDealerConditionsFileLink(String dealerConditionsFileLink) {
        DealerConditionsFileLink = dealerConditionsFileLink;
    }

    public String getDealID() {
        return DealID;
    }

    public String getDealerFileID() {
        return DealerFileID;
    }

    public void setDealerFileID(String dealerFileID) {
        DealerFileID = dealerFileID;
    }

    public boolean isMultiplePickingAllowed() {
        return IsMultiplePickingAllowed;
    }

    public void setMultiplePickingAllowed(boolean multiplePickingAllowed) {
        IsMultiplePickingAllowed = multiplePickingAllowed;
    }

    public boolean isVisibleAsActive() {
        return isVisibleAsActive;
    }

    public void setVisibleAsActive(boolean visibleAsActive) {
        isVisibleAsActive = visibleAsActive;
    }

    public void setDealID(String dealID) {
        DealID = dealID;
    }

    /**
     * The fully qualified name here and in the setter spells out the type from the same package,
     * leaving the simple name TargetGroup free for the field.
     */
    public net.valmeria.mterm.manager.businessobjects.DealerDeal.TargetGroup getTargetGroup() {
        return TargetGroup;
    }

    public void setTargetGroup(net.valmeria.mterm.manager.businessobjects.DealerDeal.TargetGroup targetGroup) {
        TargetGroup = targetGroup;
    }

    public int getCountLimitation() {
        return CountLimitation;
    }

    public void setCountLimitation(int countLimitation) {
        CountLimitation = countLimitation;
    }

    public int getCountPickedDeals() {
        return CountPickedDeals;
    }

    public void setCountPickedDeals(int countPickedDeals) {
        CountPickedDeals = countPickedDeals;
    }

    public int getCountRedeemedDeals() {
        return CountRedeemedDeals;
    }

    public void setCountRedeemedDeals(int countRedeemedDeals) {
        CountRedeemedDeals = countRedeemedDeals;
    }

    public Date getValidityEnd() {
        return ValidityEnd;
    }

    public void setValidityEnd(Date validityEnd) {
        ValidityEnd = validityEnd;
    }

    public Date getActiveFrom() {
        return ActiveFrom;
    }

    public void setActiveFrom(Date activeFrom) {
        ActiveFrom = activeFrom;
    }

    public Date getActiveTo() {
        return ActiveTo;
    }

    public void setActiveTo(Date activeTo) {
        ActiveTo = activeTo;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getTextConditions() {
        return TextConditions;
    }

    public void setTextConditions(String textConditions) {
        TextConditions = textConditions;
    }

    public boolean isActive() {
        return IsActive;
    }

    public void setActive(boolean active) {
        IsActive = active;
    }

    public BigDecimal getRedemptionRate() {
        return RedemptionRate;
    }

    public void setRedemptionRate(BigDecimal redemptionRate) {
        RedemptionRate = redemptionRate;
    }

    public net.valmeria.mterm.manager.businessobjects.DealerDeal.PriceSaving getPriceSaving() {
        return PriceSaving;
    }

    public void setPriceSaving(net.valmeria.mterm.manager.businessobjects.DealerDeal.PriceSaving priceSaving) {
        PriceSaving = priceSaving;
    }


    public ValidationCondition getValidationCondition() {
        return ValidationCondition;
    }

    public void setValidationCondition(ValidationCondition validationCondition) {
        ValidationCondition = validationCondition;
    }


    @Override
    public String toString() {
        // Fields are printed in a different order from their declarations, and String fields are
        // wrapped in single quotes. DealerLogoLink, DealerConditionsFileLink and DealerFileID are
        // left out. A null field prints as null, and TargetGroup, which has no toString of its
        // own, prints as its class name and hash code.
        return "DealerDeal{" +
                "CountPickedDeals=" + CountPickedDeals +
                ", CountRedeemedDeals=" + CountRedeemedDeals +
                ", CountLimitation=" + CountLimitation +
                ", ValidityEnd=" + ValidityEnd +
                ", ActiveFrom=" + ActiveFrom +
                ", ActiveTo=" + ActiveTo +
                ", Name='" + Name + '\'' +
                ", TextConditions='" + TextConditions + '\'' +
                ", IsActive=" + IsActive +
                ", DealID='" + DealID + '\'' +
                ", IsMultiplePickingAllowed=" + IsMultiplePickingAllowed +
                ", isVisibleAsActive=" + isVisibleAsActive +
                ", TargetGroup=" + TargetGroup +
                ", RedemptionRate=" + RedemptionRate +
                ", PriceSaving=" + PriceSaving +
                ", ValidationCondition=" + ValidationCondition +
                '}';
    }
}
