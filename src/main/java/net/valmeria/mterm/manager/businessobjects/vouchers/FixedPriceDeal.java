/*
 * A deal whose value is one stored amount, read from the "Amount" key or passed as the last
 * constructor argument. Unlike DiscountPriceDeal, getAmount returns it unchanged instead of
 * computing it.
 */
package net.valmeria.mterm.manager.businessobjects.vouchers;

import java.math.BigDecimal;
import java.util.Date;

import net.valmeria.mterm.helper.JSONHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class FixedPriceDeal extends Deal {
    private BigDecimal amount;

    /**
     * Deal and Voucher parsing run first, so a missing "CurrencyID" or "Conditions" key throws
     * JSONException before "Amount" is read.
     */
    public FixedPriceDeal(JSONObject jsonObject) throws JSONException {
        super(jsonObject);

        this.amount = JSONHelper.getDoubleOrNull(jsonObject, "Amount");
    }

    /**
     * Unredeemed form: Voucher receives no redemption date, so isRedeemed() is false.
     */
    public FixedPriceDeal(String currencyId, String formattedVoucherNumber, String customerNumber,
                          BigDecimal minimumTurnover, String pickedDealId, String voucherDescription, 
                          String voucherTitle, String imageUrl, DealConditions conditions, 
                          BigDecimal amount) {
        super(currencyId, formattedVoucherNumber, customerNumber, minimumTurnover, pickedDealId, voucherDescription,
                voucherTitle, imageUrl, conditions);
        this.amount = amount;
    }

    /**
     * Redeemed form: redeemedOn and referenceNumber pass through Deal to Voucher.
     */
    public FixedPriceDeal(String currencyId, String formattedVoucherNumber, String customerNumber,
    		Date redeemedOn, String referenceNumber, BigDecimal minimumTurnover, String pickedDealId, String voucherDescription, 
            String voucherTitle, String imageUrl, DealConditions conditions, 
            BigDecimal amount) {
        super(currencyId, formattedVoucherNumber, customerNumber, redeemedOn, referenceNumber, minimumTurnover,
        		pickedDealId, voucherDescription, voucherTitle, imageUrl, conditions);
        this.amount = amount;
    }

    /**
     * @return The amount to pay
     */
    public BigDecimal getAmount() {
        return amount;
    }
}
