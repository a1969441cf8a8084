/*
 * Packs a voucher redemption and a turnover submission into one RedeemVoucherAndSubmitTurnover
 * call. The constructor copies values from the turnover summary, the voucher and the optional
 * segment into final fields. setAdditionalRequestBody later writes those fields as JSON keys,
 * mostly as JSON null when a value is absent. Replies are wrapped in
 * RedeemVoucherAndSubmitTurnoverResponse.
 */
package net.valmeria.mterm.provider.dataobjects;

import java.io.InputStream;
import java.math.BigDecimal;

import net.valmeria.mterm.helper.Helper;
import net.valmeria.mterm.helper.Log;
import net.valmeria.mterm.manager.businessobjects.DeviceInfo;
import net.valmeria.mterm.manager.businessobjects.SegmentSummary;
import net.valmeria.mterm.manager.businessobjects.TurnoverSummary;
import net.valmeria.mterm.manager.businessobjects.UserInfo;
import net.valmeria.mterm.manager.businessobjects.vouchers.VoucherToRedeemSummary;
import net.valmeria.mterm.provider.dataobjects.base.BaseMTermPostRequest;
import net.valmeria.mterm.provider.dataobjects.base.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class RedeemVoucherAndSubmitTurnoverRequest extends BaseMTermPostRequest {
    private final BigDecimal amount;
    private final BigDecimal quantity;
    private final BigDecimal mobileVoucherAmount;
    private final String pickedDealId;
    private final String couponNumber;
    private final String referenceNumber;
    private final String segmentId;
    private final String customerNumberOrCardNumber;
    private final String dealerLocationId;
    private final String transactionToken;

    public RedeemVoucherAndSubmitTurnoverRequest(DeviceInfo deviceInfo, UserInfo userData, TurnoverSummary summary, VoucherToRedeemSummary voucherToRedeem, SegmentSummary segment, String dealerLocationID) {
        super("RedeemVoucherAndSubmitTurnover", deviceInfo, userData);

        this.pickedDealId = voucherToRedeem.getPickedDealId();
        // Coupon numbers starting with LD-, LE- or LO- are not sent, so "LD-123" results in a JSON
        // null CouponNumber. Otherwise a mobile voucher sends its scanned number and any other
        // voucher sends its coupon number. A null coupon number also takes that path.
        if (voucherToRedeem.getCouponNumber() != null) {
            if (voucherToRedeem.getCouponNumber().startsWith("LD-")
                    || voucherToRedeem.getCouponNumber().startsWith("LE-")
                    || voucherToRedeem.getCouponNumber().startsWith("LO-")) {
                this.couponNumber = null;
            } else {
                this.couponNumber = voucherToRedeem.isMobileVoucher() ? voucherToRedeem.getScannedVoucherNumber() : voucherToRedeem.getCouponNumber();
            }
        } else {
            this.couponNumber = voucherToRedeem.isMobileVoucher() ? voucherToRedeem.getScannedVoucherNumber() : voucherToRedeem.getCouponNumber();
        }
        this.referenceNumber = summary.getReferenceNumber();
        // The segment may be null, which gives a null SegmentID.
        this.segmentId = segment == null ? null : segment.getSegmentID();

        this.customerNumberOrCardNumber = summary.getCustomerNumberOrCardNumber();
        this.amount = summary.getAmount();
        this.quantity = summary.getQuantity();
        // Only mobile vouchers carry their own amount; for all other vouchers MobileVoucherAmount
        // is null.
        this.mobileVoucherAmount = voucherToRedeem.isMobileVoucher() ? voucherToRedeem.getAmount() : null;
        // The voucher's transaction ID is what goes out as DistributedTransactionToken.
        this.transactionToken = voucherToRedeem.getTransactionId();
        this.dealerLocationId = dealerLocationID;
        setDefaultHeaderFields();
    }

    /**
     * JSONException while filling the request body is only logged.
     */
    @Override
    protected void setAdditionalRequestBody(JSONObject jsonObject) {
        try {
            jsonObject.put("PickedDealID", this.pickedDealId == null? JSONObject.NULL : this.pickedDealId);
            jsonObject.put("CouponNumber", this.couponNumber == null? JSONObject.NULL : this.couponNumber);
            // ReferenceNumber is sent as JSON null for both null and empty strings, whereas the
            // other keys treat only null that way.
            jsonObject.put("ReferenceNumber", Helper.isNullOrEmpty(this.referenceNumber) ? JSONObject.NULL : this.referenceNumber);
            jsonObject.put("SegmentID", this.segmentId == null? JSONObject.NULL : this.segmentId);

            jsonObject.put("CustomerNumberOrCardNumber", this.customerNumberOrCardNumber == null? JSONObject.NULL : this.customerNumberOrCardNumber);
            jsonObject.put("Amount", this.amount == null? JSONObject.NULL : this.amount);
            jsonObject.put("Quantity", this.quantity == null? JSONObject.NULL : this.quantity);
            jsonObject.put("MobileVoucherAmount", this.mobileVoucherAmount == null? JSONObject.NULL : this.mobileVoucherAmount);
            // These two keys skip the null check. JSONObject.put with a null value removes the key
            // instead of writing JSON null, so a null token or location ID leaves that key out of
            // the body.
            jsonObject.put("DistributedTransactionToken", this.transactionToken);
            jsonObject.put("DealerLocationID", this.dealerLocationId);
        } catch (JSONException e) {
            // Keys put before the failing one remain in the body, and the exception is not
            // rethrown.
            Log.e(this, e.getMessage(), e);
        }    
    }
    
    @Override
    public BaseResponse getResponse(BaseResponse.ResultCode resultCode, String errorMessage) {
        RedeemVoucherAndSubmitTurnoverResponse response = new RedeemVoucherAndSubmitTurnoverResponse();
        response.init(resultCode, errorMessage);
        return response;
    }

    @Override
    public BaseResponse getResponse(InputStream inputStream) {
        RedeemVoucherAndSubmitTurnoverResponse response = new RedeemVoucherAndSubmitTurnoverResponse();
        response.init(inputStream);
        return response;
    }

}
