/*
 * Holds what every deal voucher shares beyond the Voucher fields: minimum turnover, picked-deal
 * id, title, description, image URL and a DealConditions object with the validity rules. A deal is
 * built either from a server JSON object or from plain values. These fields are final and have
 * only getters, so a deal never changes after construction, and the subclasses add the price data.
 */
package net.valmeria.mterm.manager.businessobjects.vouchers;

import java.math.BigDecimal;
import java.util.Date;

import net.valmeria.mterm.helper.JSONHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class Deal extends Voucher {
	final BigDecimal minimumTurnover;
	final String pickedDealId;
	final String voucherDescription;
	final String voucherTitle;
	final String imageUrl;
	final DealConditions conditions;
	
	/**
	 * Runs the Voucher parsing first, so a missing "CurrencyID" fails before any deal field is
	 * read. "Conditions" goes through getJSONObject, which throws JSONException when the key is
	 * absent, so that nested object is required.
	 */
	public Deal(JSONObject jsonObject) throws JSONException {
		super(jsonObject);
		
		this.minimumTurnover = JSONHelper.getDoubleOrNull(jsonObject, "MinTurnover");
		this.pickedDealId = JSONHelper.getJSONStringOrNull(jsonObject, "PickedDealID");
		this.voucherDescription = JSONHelper.getJSONStringOrNull(jsonObject, "VoucherDescription");
		this.voucherTitle = JSONHelper.getJSONStringOrNull(jsonObject, "VoucherTitle");
		this.imageUrl = JSONHelper.getJSONStringOrNull(jsonObject, "ImageUrl");
		this.conditions = new DealConditions(jsonObject.getJSONObject("Conditions"));
	}

	/**
	 * Unredeemed form: Voucher leaves redeemedOn null, so isRedeemed() is false.
	 */
	public Deal(String currencyId, String formattedVoucherNumber, String customerNumber,
			BigDecimal minimumTurnover, String pickedDealId, String voucherDescription, 
			String voucherTitle, String imageUrl, DealConditions conditions) {
		super(currencyId, formattedVoucherNumber, customerNumber);
		this.minimumTurnover = minimumTurnover;
		this.pickedDealId = pickedDealId;
		this.voucherDescription = voucherDescription;
		this.voucherTitle = voucherTitle;
		this.imageUrl = imageUrl;
		this.conditions = conditions;
	}

	/**
	 * Redeemed form: a non-null redeemedOn makes isRedeemed() true.
	 */
	public Deal(String currencyId, String formattedVoucherNumber, String customerNumber, Date redeemedOn, 
			String referenceNumber, BigDecimal minimumTurnover, String pickedDealId, String voucherDescription, 
			String voucherTitle, String imageUrl, DealConditions conditions) {
		super(currencyId, formattedVoucherNumber, customerNumber, redeemedOn, referenceNumber);
		this.minimumTurnover = minimumTurnover;
		this.pickedDealId = pickedDealId;
		this.voucherDescription = voucherDescription;
		this.voucherTitle = voucherTitle;
		this.imageUrl = imageUrl;
		this.conditions = conditions;
	}

	public BigDecimal getMinimumTurnover() {
		return minimumTurnover;
	}

	public String getPickedDealId() {
		return pickedDealId;
	}

	public String getVoucherDescription() {
		return voucherDescription;
	}

	public String getVoucherTitle() {
		return voucherTitle;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public DealConditions getConditions() {
		return conditions;
	}
}
