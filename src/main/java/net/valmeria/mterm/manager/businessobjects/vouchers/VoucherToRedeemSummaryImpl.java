/*
 * Holds a voucher's redemption data as plain mutable fields. They are filled either through the
 * public constructor plus setters or by createFromJSON from a JSON object. createFromJSON reads
 * the fields one after another, wraps any failure in an InstantiationException, and hands the
 * segment list and the valid-days block to two private helpers. The voucher type code is not
 * stored but derived on each call from the mobile flag and from which price fields are set. The
 * day array starts as seven false entries, so a voucher parsed without day data counts as valid on
 * no day.
 */
package net.valmeria.mterm.manager.businessobjects.vouchers;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.valmeria.mterm.ConfigSettings;
import net.valmeria.mterm.helper.JSONHelper;
import net.valmeria.mterm.manager.businessobjects.SegmentSummary;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VoucherToRedeemSummaryImpl implements VoucherToRedeemSummary
{
	private String transactionId;
	private String scannedVoucherNumber;
	private boolean isCooperationCustomer;
	private BigDecimal originalPrice;
	private BigDecimal discount;
	private BigDecimal minTurnover;
	private String voucherDescription;
	private String voucherTitle;
	/**
	 * Indexes 0 to 6 hold one flag per day; the default seven false entries stay in place unless
	 * applyValidDays or setValidOnDays replaces them.
	 */
	private boolean[] validOnDays = new boolean[7];
	private Date validFrom;
	private Date validUntil;
	private String formattedVoucherNumber;
	private String currencyID;
	private BigDecimal amount;
	private BigDecimal discountPrice;
	private boolean forMen;
	private boolean forWomen;
	private String pickedDealId;
	private boolean mobileVoucher;
	private String customerNumber;
	private String couponNumber;
	private String imageUrl;
	private List<SegmentSummary> segments;

	/**
	 * Only createFromJSON uses this constructor; it leaves every field at its default until the
	 * setters run.
	 */
	private VoucherToRedeemSummaryImpl()
	{
		super();
	}
	
	/**
	 * Fields other than these three stay null or false, so unless setters add more, getVoucherType
	 * gives 1 when the amount's integer part is above zero and 4 otherwise.
	 */
	public VoucherToRedeemSummaryImpl(String formattedVoucherNumber, String currencyID, BigDecimal amount)
	{
		super();
		this.formattedVoucherNumber = formattedVoucherNumber;
		this.currencyID = currencyID;
		this.amount = amount;
	}

	/**
	 * Conditions are checked in this order and the first true one wins, so a mobile voucher is
	 * type 3 whatever its prices. Discount and amount count only when their intValue is above
	 * zero. For example, a discount of 0.5 truncates to 0, so with original price 20 and discount
	 * price 15 also set the result is 2.
	 */
	@Override
	public int getVoucherType()
	{
		// 3 = mobile voucher, 0 = discount, 2 = discount price, 1 = fixed price, 4 = other
		return isMobileVoucher() ? 3 : (this.discount != null && this.discount.intValue() > 0 ? 0
				: (this.originalPrice != null && this.discountPrice != null ? 2
						: (this.amount != null && this.amount.intValue() > 0 ? 1 : 4)));
	}

	@Override
	public String getCurrencyID()
	{
		return currencyID;
	}
	
	@Override
	public BigDecimal getAmount()
	{
		return amount;
	}

	public void setCurrencyID(String currencyID)
	{
		this.currencyID = currencyID;
	}
	
	public void setAmount(BigDecimal amount)
	{
		this.amount = amount;
	}

	@Override
	public BigDecimal getOriginalPrice()
	{
		return originalPrice;
	}
	
	public void setOriginalPrice(BigDecimal originalPrice)
	{
		this.originalPrice = originalPrice;
	}
	
	@Override
	public BigDecimal getDiscountPrice()
	{
		return discountPrice;
	}
	
	public void setDiscountPrice(BigDecimal discountPrice)
	{
		this.discountPrice = discountPrice;
	}
	
	@Override
	public BigDecimal getDiscount()
	{
		return discount;
	}
	
	public void setDiscount(BigDecimal discount)
	{
		this.discount = discount;
	}
	
	@Override
	public BigDecimal getMinTurnover()
	{
		return minTurnover;
	}
	
	public void setMinTurnover(BigDecimal minTurnover)
	{
		this.minTurnover = minTurnover;
	}
	
	@Override
	public String getVoucherDescription()
	{
		return voucherDescription;
	}
	
	public void setVoucherDescription(String voucherDescription)
	{
		this.voucherDescription = voucherDescription;
	}
	
	@Override
	public String getVoucherTitle()
	{
		return voucherTitle;
	}
	
	public void setVoucherTitle(String voucherTitle)
	{
		this.voucherTitle = voucherTitle;
	}

	@Override
	public boolean[] getValidOnDays()
	{
		return validOnDays;
	}
	
	public void setValidOnDays(boolean[] validOnDays)
	{
		this.validOnDays = validOnDays;
	}
	
	/**
	 * Same rule as the deal-backed summary: false for a null array or one whose length is not
	 * seven, otherwise true if any entry is set.
	 */
	@Override
	public boolean isValidSomeday()
	{
		boolean isValidSomeday = false;
		if (this.validOnDays == null || this.validOnDays.length != 7)
		{
			return isValidSomeday;
		}
		
		for (boolean validDay : this.validOnDays)
		{
			if (validDay)
			{
				isValidSomeday = true;
				break;
			}
		}
		
		return isValidSomeday;
	}
	
	@Override
	public Date getValidFrom()
	{
		return validFrom;
	}
	
	public void setValidFrom(Date validFrom)
	{
		this.validFrom = validFrom;
	}
	
	@Override
	public Date getValidUntil()
	{
		return validUntil;
	}
	
	public void setValidUntil(Date validUntil)
	{
		this.validUntil = validUntil;
	}

	@Override
	public String getTransactionId()
	{
		return this.transactionId;
	}

	@Override
	public void setTransactionId(String transactionId)
	{
		this.transactionId = transactionId;
	}

	@Override
	public String getFormattedVoucherNumber()
	{
		return this.formattedVoucherNumber;
	}

	@Override
	public void setFormattedVoucherNumber(String formattedVoucherNumber)
	{
		this.formattedVoucherNumber = formattedVoucherNumber;
	}

	/**
	 * An id equal to NULL_UUID is returned as null.
	 */
	@Override
	public String getPickedDealId()
	{
		final String NULL_UUID = "00000000-0000-0000-0000-000000000000";
		return this.pickedDealId.equals(NULL_UUID) ? null : this.pickedDealId;
	}
	
	public void setPickedDealId(String pickedDealId)
	{
		this.pickedDealId = pickedDealId;
	}

	@Override
	public boolean isForMen()
	{
		return forMen;
	}

	public void setForMen(boolean forMen)
	{
		this.forMen = forMen;
	}

	@Override
	public boolean isForWomen()
	{
		return forWomen;
	}

	public void setForWomen(boolean forWomen)
	{
		this.forWomen = forWomen;
	}

	@Override
	public boolean isMobileVoucher()
	{
		return mobileVoucher;
	}

	public void setMobileVoucher(boolean mobileVoucher)
	{
		this.mobileVoucher = mobileVoucher;
	}
	
	@Override
	public String getCustomerNumber()
	{
		return customerNumber;
	}

	public void setCustomerNumber(String customerNumber)
	{
		this.customerNumber = customerNumber;
	}
	
	@Override
	public String getCouponNumber()
	{
		return couponNumber;
	}
	
	/**
	 * Unlike the deal-backed summary, there is no fallback to the coupon number here; this stays
	 * null until set.
	 */
	@Override
	public String getScannedVoucherNumber()
	{
		return this.scannedVoucherNumber;
	}

	@Override
	public void setScannedVoucherNumber(String scannedVoucherNumber)
	{
		this.scannedVoucherNumber = scannedVoucherNumber;
	}

	public void setCouponNumber(String couponNumber)
	{
		this.couponNumber = couponNumber;
	}
	
	@Override
	public String getImageUrl()
	{
		return imageUrl;
	}
	
	@Override
	public boolean isCooperationCustomer()
	{
		return isCooperationCustomer;
	}
	
	@Override
	public void setCooperationCustomer(boolean isCooperationCustomer)
	{
		this.isCooperationCustomer = isCooperationCustomer;
	}
	
	@Override
	public List<SegmentSummary> getSegments()
	{
		return segments;
	}
	
	public void setSegments(List<SegmentSummary> segments)
	{
		this.segments = segments;
	}
	
	public void setImageUrl(String imageUrl)
	{
		this.imageUrl = imageUrl;
	}

	/**
	 * Keys read with getString, getBoolean or getJSONArray must be present. IsForWomen and
	 * IsForMen default to false, ImageURL defaults to null, and DaysValid may be missing. Any
	 * exception raised while reading becomes an InstantiationException carrying its message, so
	 * the caller never receives a partly filled voucher.
	 */
	public static VoucherToRedeemSummary createFromJSON(JSONObject json) throws InstantiationException
	{
		VoucherToRedeemSummaryImpl voucher = new VoucherToRedeemSummaryImpl();
		
		try
		{
			voucher.setFormattedVoucherNumber(json.getString("FormattedVoucherNumber"));
			voucher.setCurrencyID(json.getString("CurrencyID"));
			voucher.setAmount(JSONHelper.getDoubleOrNull(json, "Amount"));
			voucher.setPickedDealId(json.getString("PickedDealID"));
			voucher.setOriginalPrice(JSONHelper.getDoubleOrNull(json, "OriginalPrice"));
			voucher.setDiscountPrice(JSONHelper.getDoubleOrNull(json, "DiscountPrice"));
			voucher.setDiscount(JSONHelper.getDoubleOrNull(json, "Discount"));
			voucher.setMinTurnover(JSONHelper.getDoubleOrNull(json, "MinTurnover"));
			voucher.setVoucherDescription(json.getString("VoucherDescription"));
			voucher.setVoucherTitle(json.getString("VoucherTitle"));
			
			voucher.setForWomen(json.optBoolean("IsForWomen", false));
			voucher.setForMen(json.optBoolean("IsForMen", false));
			voucher.setMobileVoucher(json.getBoolean("IsMobileVoucher"));
			voucher.setCustomerNumber(JSONHelper.getJSONStringOrNull(json, "CustomerNumber"));
			
			voucher.setImageUrl(json.optString("ImageURL", null));
			
			voucher.setCooperationCustomer(JSONHelper.getJSONBooleanOrFalse(json, "IsCooperationCustomer"));
			// When this config flag is set, the parsed cooperation value is overwritten with true
			// for every voucher.
			if (ConfigSettings.MOCK_COOPERATION_CUSTOMER)
			{
				voucher.setCooperationCustomer(true);
			}
			
			voucher.setSegments(parseSegments(json.getJSONArray("Segments")));

			applyValidDays(voucher, json.optJSONObject("DaysValid"));
		}
		catch (Exception e)
		{
			throw new InstantiationException("Failed to deserialize VoucherToRedeemSummaryImpl: " + e.getMessage());
		}

		return voucher;
	}

	/**
	 * Builds one SegmentSummary per array element, in array order; an empty array gives an empty
	 * list. An element that is not an object makes getJSONObject throw, which createFromJSON
	 * rewraps.
	 */
	private static List<SegmentSummary> parseSegments(JSONArray segments) throws JSONException
	{
		List<SegmentSummary> result = new ArrayList<>();
		for (int i = 0; i < segments.length(); ++i)
		{
			JSONObject segmentJson = segments.getJSONObject(i);
			String id = segmentJson.optString("SegmentID");
			String name = segmentJson.optString("SegmentName");
			int typeId = segmentJson.optInt("SegmentTypeID");
			String percentages = JSONHelper.getJSONStringOrEmpty(segmentJson, "DiscountPercentages");
			String unit = JSONHelper.getJSONStringOrNull(segmentJson, "DiscountUnit");
			result.add(new SegmentSummary(id, name, typeId, percentages, unit));
		}
		return result;
	}
	
	/**
	 * If DaysValid is absent nothing changes. If it lacks a Days array, the two times are still
	 * set but the day flags keep their current values.
	 */
	private static void applyValidDays(VoucherToRedeemSummaryImpl voucher, JSONObject validDays) throws JSONException
	{
		final int FIRST_DAY_OF_WEEK = 65001;
		final int LAST_DAY_OF_WEEK = 65007;
		
		if (validDays == null)
		{
			return;
		}
		
		voucher.setValidFrom(JSONHelper.JsonDateToDate(validDays.optString("ValidFromTime"), false));
		voucher.setValidUntil(JSONHelper.JsonDateToDate(validDays.optString("ValidToTime"), false));

		JSONArray validOn = validDays.optJSONArray("Days");
		if (validOn == null)
		{
			return;
		}

		boolean[] isValidOnday = new boolean[7];

		// Copies the codes into a list so the loop below can test membership with contains; getInt
		// throws for a non-numeric entry.
		List<Integer> validDayList = new ArrayList<>(validOn.length());
		for (int i = 0; i < validOn.length(); ++i)
		{
			validDayList.add(validOn.getInt(i));
		}

		// Runs seven times, for codes FIRST_DAY_OF_WEEK through LAST_DAY_OF_WEEK, setting the flag
		// at index code minus FIRST_DAY_OF_WEEK. For example, Days [65001, 65003] gives true at
		// indexes 0 and 2 and false elsewhere. Codes outside the range are ignored and duplicates
		// change nothing.
		for (int i = 0, day = FIRST_DAY_OF_WEEK; i <= LAST_DAY_OF_WEEK - FIRST_DAY_OF_WEEK; ++i, ++day)
		{
			isValidOnday[i] = validDayList.contains(day);
		}

		voucher.setValidOnDays(isValidOnday);
	}
}
