/*
 * Abstract base for vouchers, holding currency, formatted voucher number, customer number,
 * redemption date and reference number. The fields come from a server JSON object or from one of
 * two value constructors, and they have no setters. The redemption date alone decides
 * isRedeemed().
 */
package net.valmeria.mterm.manager.businessobjects.vouchers;

import java.io.Serializable;
import java.util.Date;

import net.valmeria.mterm.helper.JSONHelper;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class Voucher implements Serializable {

    private String currencyId;
    private String formattedVoucherNumber;
    private String customerNumber;
    private Date redeemedOn;
    private String referenceNumber;

    /**
     * getString makes "CurrencyID" required and throws JSONException when it is missing; the other
     * string keys go through the helper.
     */
    public Voucher(JSONObject jsonObject) throws JSONException {
        this.currencyId = jsonObject.getString("CurrencyID");
        this.formattedVoucherNumber = JSONHelper.getJSONStringOrNull(jsonObject, "FormattedVoucherNumber");
        this.customerNumber = JSONHelper.getJSONStringOrNull(jsonObject, "CustomerNumber");
        // optInt yields 0 when "RedeemedOn" is absent or not numeric, so isRedeemed() then depends
        // on what getDateFromTimestamp returns for 0.
        this.redeemedOn = JSONHelper.getDateFromTimestamp(jsonObject.optInt("RedeemedOn"));
        this.referenceNumber = JSONHelper.getJSONStringOrNull(jsonObject, "ReferenceNumber");
    }

    /**
     * redeemedOn and referenceNumber stay null here, so isRedeemed() is false.
     */
    public Voucher(String currencyId, String formattedVoucherNumber, String customerNumber) {
        this.currencyId = currencyId;
        this.formattedVoucherNumber = formattedVoucherNumber;
        this.customerNumber = customerNumber;
    }

    public Voucher(String currencyId, String formattedVoucherNumber,
                   String customerNumber, Date redeemedOn, String referenceNumber) {
        this.currencyId = currencyId;
        this.formattedVoucherNumber = formattedVoucherNumber;
        this.customerNumber = customerNumber;
        this.redeemedOn = redeemedOn;
        this.referenceNumber = referenceNumber;
    }

    public String getCurrencyId() {
        return currencyId;
    }

    public String getFormattedVoucherNumber() {
        return formattedVoucherNumber;
    }

    public String getCustomerNumber() {
        return customerNumber;
    }

    public Date getRedeemedOn() {
        return redeemedOn;
    }

    public String getReferenceNumber() {
        return referenceNumber;
    }

    /**
     * Final, so no subclass can change the rule; DealComparator uses it to sort unredeemed deals
     * first.
     */
    public final boolean isRedeemed() {
        return redeemedOn != null;
    }
}
