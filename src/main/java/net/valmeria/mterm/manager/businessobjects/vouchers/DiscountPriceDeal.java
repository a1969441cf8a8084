/*
 * A deal that states an original and a discounted price and derives the customer's saving from
 * them. Both prices are read from JSON or passed in after the Deal arguments. getAmount computes
 * the difference on each call rather than storing it.
 */
package net.valmeria.mterm.manager.businessobjects.vouchers;

import java.math.BigDecimal;
import java.util.Date;

import net.valmeria.mterm.helper.JSONHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class DiscountPriceDeal extends Deal {
    private final BigDecimal discountedPrice;
    private final BigDecimal originalPrice;

    public DiscountPriceDeal(JSONObject jsonObject) throws JSONException {
        super(jsonObject);

        this.discountedPrice = JSONHelper.getDoubleOrNull(jsonObject, "DiscountPrice");
        this.originalPrice = JSONHelper.getDoubleOrNull(jsonObject, "OriginalPrice");
    }

    /**
     * The last two arguments are the discounted price and then the original price. Both are
     * BigDecimal, so swapping them compiles but turns the saving negative.
     */
    public DiscountPriceDeal(String currencyId, String formattedVoucherNumber, String customerNumber,
    		BigDecimal minimumTurnover, String pickedDealId, String voucherDescription, 
            String voucherTitle, String imageUrl, DealConditions conditions, 
            BigDecimal discountedPrice, BigDecimal originalPrice) {
        super(currencyId, formattedVoucherNumber, customerNumber, minimumTurnover, pickedDealId, voucherDescription, 
                voucherTitle, imageUrl, conditions);
        this.discountedPrice = discountedPrice;
        this.originalPrice = originalPrice;
    }

    /**
     * Redeemed form, with the same price order as the unredeemed one.
     */
    public DiscountPriceDeal(String currencyId, String formattedVoucherNumber, String customerNumber,
    		Date redeemedOn, String referenceNumber, BigDecimal minimumTurnover, String pickedDealId, String voucherDescription, 
            String voucherTitle, String imageUrl, DealConditions conditions, 
            BigDecimal discountedPrice, BigDecimal originalPrice) {
        super(currencyId, formattedVoucherNumber, customerNumber, redeemedOn, referenceNumber, minimumTurnover, 
        		pickedDealId, voucherDescription, voucherTitle, imageUrl, conditions);
        this.discountedPrice = discountedPrice;
        this.originalPrice = originalPrice;
    }

    /**
     * @return The discounted price that should be paid now
     */
    public BigDecimal getDiscountedPrice() {
        return discountedPrice;
    }

    /**
     * @return The original price before using this voucher
     */
    public BigDecimal getOriginalPrice() {
        return originalPrice;
    }

    /**
     * @return The amount that the customer saves with this voucher
     */
    public BigDecimal getAmount() {
        // Subtracts on each call: an original of 25.00 and a discounted price of 19.50 give 5.50,
        // and the result carries the larger scale of the two operands. A null originalPrice or
        // discountedPrice throws NullPointerException here.
        return originalPrice.subtract(discountedPrice);
    }
}
