/*
 * Adapts a Deal and a CustomerSummary to the VoucherToRedeemSummary interface. It reads almost
 * every value from the deal on each call instead of copying it at construction. The deal's
 * concrete subtype decides the voucher type code and which of the amount, original price,
 * discounted price and discount getters return a value; the others return null. Only the
 * transaction id, the scanned number and the cooperation flag are held here and can change after
 * construction, while segments come from the customer summary.
 */
package net.valmeria.mterm.manager.businessobjects.vouchers;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import net.valmeria.mterm.manager.businessobjects.CustomerSummary;
import net.valmeria.mterm.manager.businessobjects.SegmentSummary;

public class VoucherToRedeemSummaryFromDeal implements VoucherToRedeemSummary
{
	private String transactionId;
	private String scannedVoucherNumber;
	private final CustomerSummary customerSummary;
	private final Deal deal;
	private boolean isCooperationCustomer;

	public VoucherToRedeemSummaryFromDeal(CustomerSummary customerSummary, Deal deal)
	{
		super();
		this.customerSummary = customerSummary;
		this.deal = deal;
	}

	/**
	 * Subtypes are tested in this order and the first match wins; any other Deal subtype makes
	 * this throw InstantiationError instead of returning a code.
	 */
	public int getVoucherType()
	{
		// 2 = discount price, 1 = fixed price, 0 = discount
		if (this.deal instanceof DiscountPriceDeal)
		{
			return 2;
		}
		else if (this.deal instanceof FixedPriceDeal)
		{
			return 1;
		}
		else if (this.deal instanceof DiscountDeal)
		{
			return 0;
		}

		throw new InstantiationError("Illegal Deal Type");
	}

	public String getCurrencyID()
	{
		return this.deal.getCurrencyId();
	}

	/**
	 * Non-null only for a FixedPriceDeal, the same case for which getVoucherType returns 1.
	 */
	public BigDecimal getAmount()
	{
		if (this.deal instanceof FixedPriceDeal)
		{
			return ((FixedPriceDeal) this.deal).getAmount();
		}
		return null;
	}
	
	public BigDecimal getOriginalPrice()
	{
		if (this.deal instanceof DiscountPriceDeal)
		{
			return ((DiscountPriceDeal) this.deal).getOriginalPrice();
		}
		return null;
	}
	
	public BigDecimal getDiscountPrice()
	{
		if (this.deal instanceof DiscountPriceDeal)
		{
			return ((DiscountPriceDeal) this.deal).getDiscountedPrice();
		}
		return null;
		
	}
	
	public BigDecimal getDiscount()
	{
		if (this.deal instanceof DiscountDeal)
		{
			return ((DiscountDeal) this.deal).getDiscount();
		}
		return null;
	}
	
	public BigDecimal getMinTurnover()
	{
		return this.deal.getMinimumTurnover();
	}
	
	public String getVoucherDescription()
	{
		return this.deal.getVoucherDescription();
	}
	
	public String getVoucherTitle()
	{
		return this.deal.getVoucherTitle();
	}

	public boolean[] getValidOnDays()
	{
		return this.deal.getConditions().getValidOnDays();
	}

	/**
	 * Returns false when the deal's day array is null or does not hold exactly seven entries,
	 * otherwise true as soon as one entry is set; seven false entries give false.
	 */
	public boolean isValidSomeday()
	{
		boolean isValidSomeday = false;
		if (this.deal.getConditions().getValidOnDays() == null || this.deal.getConditions().getValidOnDays().length != 7)
		{
			return isValidSomeday;
		}
		
		for (int day = 0; day < this.deal.getConditions().getValidOnDays().length; ++day)
		{
			if (this.deal.getConditions().getValidOnDays()[day])
			{
				return true;
			}
		}

		return isValidSomeday;
	}
	
	public Date getValidFrom()
	{
		return this.deal.getConditions().getDailyValidFromTime();
	}
	
	public Date getValidUntil()
	{
		return this.deal.getConditions().getDailyValidUntilTime();
	}

	public String getTransactionId()
	{
		return this.transactionId;
	}
	
	public void setTransactionId(String transactionId)
	{
		this.transactionId = transactionId;
	}

	public String getFormattedVoucherNumber()
	{
		return this.deal.getFormattedVoucherNumber();
	}

	public void setFormattedVoucherNumber(String formattedVoucherNumber)
	{
		// the number is always taken from the deal
	}

	/**
	 * A picked deal id equal to NULL_UUID is reported as null, so callers see no picked deal
	 * rather than that constant.
	 */
	public String getPickedDealId()
	{
		final String NULL_UUID = "00000000-0000-0000-0000-000000000000";

		String externId = this.deal.getPickedDealId();
		return externId.equals(NULL_UUID) ? null : externId;
	}
	
	public boolean isForMen()
	{
		return this.deal.getConditions().isForMen();
	}
	
	public boolean isForWomen()
	{
		return this.deal.getConditions().isForWomen();
	}
	
	public boolean isMobileVoucher()
	{
		return false;
	}
	
	public String getCustomerNumber()
	{
		return this.deal.getCustomerNumber();
	}

	@Override
	public String getCouponNumber()
	{
		return this.deal.getFormattedVoucherNumber();
	}
	
	/**
	 * Until a scanned number is set, this falls back to the deal's formatted voucher number, the
	 * same value getCouponNumber returns.
	 */
	@Override
	public String getScannedVoucherNumber()
	{
		return this.scannedVoucherNumber == null ? getCouponNumber() : this.scannedVoucherNumber;
	}

	@Override
	public void setScannedVoucherNumber(String scannedVoucherNumber)
	{
		this.scannedVoucherNumber = scannedVoucherNumber;
	}

	@Override
	public String getImageUrl()
	{
		return this.deal.getImageUrl();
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

	/**
	 * Segments come from the customer summary given at construction, not from the deal.
	 */
	@Override
	public List<SegmentSummary> getSegments()
	{
		return this.customerSummary.getSegments();
	}
}
