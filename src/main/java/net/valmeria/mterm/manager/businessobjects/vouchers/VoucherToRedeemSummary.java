/*
 * Contract for a voucher offered for redemption. Its getters expose the title, currency, type
 * code, validity rules, amounts, numbers, customer data and price details. Setters cover the
 * formatted and scanned numbers, the transaction id and the cooperation-customer flag.
 */
package net.valmeria.mterm.manager.businessobjects.vouchers;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import net.valmeria.mterm.manager.businessobjects.SegmentSummary;

public interface VoucherToRedeemSummary extends Serializable {
    /**
     * Codes for getVoucherType; because they are plain ints, nothing in the interface stops an
     * implementation from returning another value.
     */
    int DISCOUNT_PERCENTAGE = 0;
    int FIXED_PRICE = 1;
    int DISCOUNT_PRICE = 2;
    int MOBILE_VOUCHER = 3;
    int ONGUS = 4;

    String getVoucherTitle();

    String getCurrencyID();

    int getVoucherType();

    boolean isValidSomeday();

    boolean isForMen();
    boolean isForWomen();

    boolean[] getValidOnDays();
    Date getValidFrom();
    Date getValidUntil();

    BigDecimal getAmount();
    BigDecimal getMinTurnover();

    String getVoucherDescription();
    String getFormattedVoucherNumber();
    void setFormattedVoucherNumber(String newVoucherNumber);

    String getScannedVoucherNumber();
    void setScannedVoucherNumber(String newVoucherNumber);

    String getCouponNumber();

    String getTransactionId();
    void setTransactionId(String transactionId);

    boolean isMobileVoucher();
    String getPickedDealId();

    String getImageUrl();
    List<SegmentSummary> getSegments();

    String getCustomerNumber();
    boolean isCooperationCustomer();
    void setCooperationCustomer(boolean isCooperationCustomer);

    BigDecimal getDiscount();
    BigDecimal getDiscountPrice();
    BigDecimal getOriginalPrice();
}
