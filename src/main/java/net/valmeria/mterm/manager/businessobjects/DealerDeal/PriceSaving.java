/*
 * Carries the money side of a deal: standard and reduced price, a minimum turnover, a discount
 * amount or percentage, a shopping point amount, a currency ID and an integer discount type. It is
 * a plain holder, and no value is computed from another. A reduced price and a discount
 * percentage, for example, can disagree unless the producer keeps them in step. DealerDeal holds
 * one instance and includes its toString in its own.
 */
package net.valmeria.mterm.manager.businessobjects.DealerDeal;

import java.math.BigDecimal;

public class PriceSaving {

    private BigDecimal StandardPrice;
    private BigDecimal ReducedPrice;
    private BigDecimal MinimumTurnoverAmount;
    private BigDecimal DiscountAmount;
    /**
     * A bare int with no mapping to meaning in this class. It is 0 until set, while the BigDecimal
     * fields are null until set.
     */
    private int DealDiscountType;
    private BigDecimal ShoppingPointAmount;
    private String CurrencyID;
    private BigDecimal DiscountPercentage;


    public int getDealDiscountType() {
        return DealDiscountType;
    }

    public void setDealDiscountType(int dealDiscountType) {
        DealDiscountType = dealDiscountType;
    }

    public BigDecimal getStandardPrice() {
        return StandardPrice;
    }

    public void setStandardPrice(BigDecimal standardPrice) {
        StandardPrice = standardPrice;
    }

    public BigDecimal getReducedPrice() {
        return ReducedPrice;
    }

    public void setReducedPrice(BigDecimal reducedPrice) {
        ReducedPrice = reducedPrice;
    }

    public String getCurrencyID() {
        return CurrencyID;
    }

    public void setCurrencyID(String currencyID) {
        CurrencyID = currencyID;
    }

    public BigDecimal getDiscountPercentage() {
        return DiscountPercentage;
    }

    public void setDiscountPercentage(BigDecimal discountPercentage) {
        DiscountPercentage = discountPercentage;
    }

    public BigDecimal getDiscountAmount() {
        return DiscountAmount;
    }

    public void setDiscountAmount(BigDecimal discountAmount) {
        DiscountAmount = discountAmount;
    }


    public BigDecimal getMinimumTurnoverAmount() {
        return MinimumTurnoverAmount;
    }

    public void setMinimumTurnoverAmount(BigDecimal minimumTurnoverAmount) {
        MinimumTurnoverAmount = minimumTurnoverAmount;
    }

    public BigDecimal getShoppingPointAmount() {
        return ShoppingPointAmount;
    }

    public void setShoppingPointAmount(BigDecimal shoppingPointAmount) {
        ShoppingPointAmount = shoppingPointAmount;
    }

    @Override
    public String toString() {
        // Lists DealDiscountType first and quotes only CurrencyID; unset amounts appear as null.
        return "PriceSaving{" +
                "DealDiscountType=" + DealDiscountType +
                ", StandardPrice=" + StandardPrice +
                ", ReducedPrice=" + ReducedPrice +
                ", CurrencyID='" + CurrencyID + '\'' +
                ", DiscountPercentage=" + DiscountPercentage +
                ", DiscountAmount=" + DiscountAmount +
                ", MinimumTurnoverAmount=" + MinimumTurnoverAmount +
                ", ShoppingPointAmount=" + ShoppingPointAmount +
                '}';
    }
}
