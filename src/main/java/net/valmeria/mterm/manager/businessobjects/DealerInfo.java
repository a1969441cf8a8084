/*
 * Carries a dealer's summary flags: whether a cashback card, mobile coupon, online shopping,
 * original coupon and B2B apply, plus a shopping-points count. It also holds a card design
 * reference, two color strings and a converted-currency amount with its symbol. The constructor
 * fills the flags and the points count, and the other fields keep their defaults until their
 * setters run.
 */
package net.valmeria.mterm.manager.businessobjects;

import java.math.BigDecimal;

public class DealerInfo {
	
	/**
	 * Package-private, unlike the other fields, so classes in this package can read or write it
	 * without the accessors. It starts null until a design is set.
	 */
	String fullBrandedCashBackCardDesign = null;
	/**
	 * These default color strings apply until setPrimaryColor or setSecondaryColor replaces them.
	 * No format check is applied to new values.
	 */
	private String primaryColor = "#000000";
	private String secondaryColor = "#000011";
	private boolean hasCashbackCard;
	private boolean hasOnlineShopping;
	private boolean hasOriginalCoupon;
	private boolean hasMobileCoupon;
	private BigDecimal shoppingPointsCount;
	private boolean hasB2b;
    /**
     * Not set by the constructor, so both stay null until their setters run.
     */
    private BigDecimal exchangedCurrencyAmount;
    private String exchangedCurrencySymbol;

    /**
     * Parameter order differs from field order: mobile coupon comes second and online shopping
     * third. Positional callers must follow this signature, not the field list. There is no
     * no-argument constructor, so every instance starts with these six values supplied.
     */
    public DealerInfo(boolean hasCashbackCard, boolean hasMobileCoupon, boolean hasOnlineShopping, boolean hasOriginalCoupon, BigDecimal shoppingPointsCount, boolean hasB2b) {
        this.hasCashbackCard = hasCashbackCard;
        this.hasOnlineShopping = hasOnlineShopping;
        this.hasOriginalCoupon = hasOriginalCoupon;
        this.hasMobileCoupon = hasMobileCoupon;
        this.shoppingPointsCount = shoppingPointsCount;
        this.hasB2b = hasB2b;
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

    public String getFullBrandedCashBackCardDesign() {
        return fullBrandedCashBackCardDesign;
    }

    public void setFullBrandedCashBackCardDesign(String fullBrandedCashBackCardDesign) {
        this.fullBrandedCashBackCardDesign = fullBrandedCashBackCardDesign;
    }

    public String getPrimaryColor() {
        return primaryColor;
    }

    public void setPrimaryColor(String primaryColor) {
        this.primaryColor = primaryColor;
    }

    public String getSecondaryColor() {
        return secondaryColor;
    }

    public void setSecondaryColor(String secondaryColor) {
        this.secondaryColor = secondaryColor;
    }

    public boolean isHasOnlineShopping() {
        return hasOnlineShopping;
    }

    public void setHasOnlineShopping(boolean hasOnlineShopping) {
        this.hasOnlineShopping = hasOnlineShopping;
    }

    public boolean isHasOriginalCoupon() {
        return hasOriginalCoupon;
    }

    public void setHasOriginalCoupon(boolean hasOriginalCoupon) {
        this.hasOriginalCoupon = hasOriginalCoupon;
    }

    public boolean isHasCashbackCard() {
        return hasCashbackCard;
    }

    public void setHasCashbackCard(boolean hasCashbackCard) {
        this.hasCashbackCard = hasCashbackCard;
    }

    public boolean isHasMobileCoupon() {
        return hasMobileCoupon;
    }

    public void setHasMobileCoupon(boolean hasMobileCoupon) {
        this.hasMobileCoupon = hasMobileCoupon;
    }

    public BigDecimal getShoppingPointsCount() {
        return shoppingPointsCount;
    }

    public void setShoppingPointsCount(BigDecimal shoppingPointsCount) {
        this.shoppingPointsCount = shoppingPointsCount;
    }

    public boolean isHasB2b() {
        return hasB2b;
    }

    public void setHasB2b(boolean hasB2b) {
        this.hasB2b = hasB2b;
    }

}
