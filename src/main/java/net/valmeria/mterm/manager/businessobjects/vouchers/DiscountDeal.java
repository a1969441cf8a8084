/*
 * A deal whose benefit is a discount, read from the "DiscountPercentage" key or passed as the last
 * constructor argument, on top of all the Deal fields.
 */
package net.valmeria.mterm.manager.businessobjects.vouchers;

import java.math.BigDecimal;
import java.util.Date;

import net.valmeria.mterm.helper.JSONHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class DiscountDeal extends Deal {
    private final BigDecimal discount;

    /**
     * Deal and Voucher parsing run first, so their JSONException rules, such as the required
     * "CurrencyID" and "Conditions" keys, apply here too.
     */
    public DiscountDeal(JSONObject jsonObject) throws JSONException {
        super(jsonObject);
        this.discount = JSONHelper.getDoubleOrNull(jsonObject, "DiscountPercentage");
    }

    /**
     * Unredeemed form: no redemption date or reference number reaches Voucher, so isRedeemed() is
     * false.
     */
    public DiscountDeal(String currencyId, String formattedVoucherNumber, String customerNumber,
                        BigDecimal minimumTurnover, String pickedDealId, String voucherDescription, 
                        String voucherTitle, String imageUrl, DealConditions conditions, BigDecimal discount) {
        super(currencyId, formattedVoucherNumber, customerNumber, minimumTurnover, pickedDealId, voucherDescription,
                voucherTitle, imageUrl, conditions);
        this.discount = discount;
    }

    /**
     * Redeemed form: redeemedOn and referenceNumber are forwarded through Deal to Voucher.
     */
    public DiscountDeal(String currencyId, String formattedVoucherNumber, String customerNumber,
    		Date redeemedOn, String referenceNumber, BigDecimal minimumTurnover, String pickedDealId, String voucherDescription, 
            String voucherTitle, String imageUrl, DealConditions conditions, BigDecimal discount) {
        super(currencyId, formattedVoucherNumber, customerNumber, redeemedOn, referenceNumber, minimumTurnover, 
        		pickedDealId, voucherDescription, voucherTitle, imageUrl, conditions);
        this.discount = discount;
    }

    /**
     * @return The discount that will be used for payment
     */
    public BigDecimal getDiscount() {
        return discount;
    }

}
