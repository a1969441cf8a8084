/*
 * Converts a DealerDeal into a CreateDealSummary by copying its fields one by one. These cover the
 * title and conditions, deal type, active period, price and saving figures, weekday flags, target
 * groups, picture link, redemption rules and IDs. Each date is wrapped in a Calendar set to the
 * UTC zone from ValmeriaHelper, and both objects are logged at debug level before the summary is
 * returned.
 */
package net.valmeria.mterm.adapters;

import java.util.Calendar;

import net.valmeria.mterm.fragments.DealerDeals.CreateDealsPageOneFragment;
import net.valmeria.mterm.helper.Log;
import net.valmeria.mterm.helper.ValmeriaHelper;
import net.valmeria.mterm.manager.businessobjects.CreateDealSummary;
import net.valmeria.mterm.manager.businessobjects.DealerDeal.DealerDeal;

public class DealerDealToCreateDealSummary {
	
	public CreateDealSummary getCreateDealSummaryForDealerDeal(DealerDeal dealerDeal) {
		// The price saving, validation condition and target group are dereferenced without checks,
		// so the deal must carry all three; activeFrom and activeTo must also be present, since
		// Calendar.setTime throws on null.
		CreateDealSummary dealSummary = new CreateDealSummary();
		dealSummary.setTitle(dealerDeal.getName());
		dealSummary.setDescription(dealerDeal.getTextConditions());
		dealSummary.setDealType(CreateDealsPageOneFragment.DealType
				.getClientDealType(dealerDeal.getPriceSaving().getDealDiscountType()));
		
		// Each date gets its own new Calendar rather than reusing tempCalendar, so no two summary
		// fields receive the same instance.
		Calendar tempCalendar = Calendar.getInstance();
		tempCalendar.setTimeZone(ValmeriaHelper.getUTCTimeZone());
		tempCalendar.setTime(dealerDeal.getActiveFrom());
		dealSummary.setStartDate(tempCalendar);
		
		tempCalendar = Calendar.getInstance();
		tempCalendar.setTimeZone(ValmeriaHelper.getUTCTimeZone());
		tempCalendar.setTime(dealerDeal.getActiveTo());
		dealSummary.setEndDate(tempCalendar);
		
		dealSummary.setLimitAmountTo(dealerDeal.getCountLimitation());
		
		dealSummary.setOfferPrice(dealerDeal.getPriceSaving().getReducedPrice());
		dealSummary.setOriginalPrice(dealerDeal.getPriceSaving().getStandardPrice());
		dealSummary.setSavingsInCurrency(dealerDeal.getPriceSaving().getDiscountAmount());
		dealSummary.setSavingsInPercentage(dealerDeal.getPriceSaving().getDiscountPercentage());
		dealSummary.setMinAmountCurrency(dealerDeal.getPriceSaving().getMinimumTurnoverAmount());
		dealSummary.setMinAmountPercentage(dealerDeal.getPriceSaving().getMinimumTurnoverAmount());
		dealSummary.setShoppingPoints(dealerDeal.getPriceSaving().getShoppingPointAmount());
		
		// The optional redemption end is copied only when present; otherwise the summary keeps
		// whatever it had after construction.
		if (dealerDeal.getValidityEnd() != null) {
			tempCalendar = Calendar.getInstance();
			tempCalendar.setTimeZone(ValmeriaHelper.getUTCTimeZone());
			tempCalendar.setTime(dealerDeal.getValidityEnd());
			dealSummary.setRedeemableUntil(tempCalendar);
		}
		
		// Index 0 is Monday through index 6 for Sunday, so a deal valid only on weekends gives
		// {false, false, false, false, false, true, true}.
		boolean[] activeDays = new boolean[] {
				dealerDeal.getValidationCondition().isMonday(),
				dealerDeal.getValidationCondition().isTuesday(),
				dealerDeal.getValidationCondition().isWednesday(),
				dealerDeal.getValidationCondition().isThursday(),
				dealerDeal.getValidationCondition().isFriday(),
				dealerDeal.getValidationCondition().isSaturday(),
				dealerDeal.getValidationCondition().isSunday()
		};
		dealSummary.setActiveDays(activeDays);
		
		dealSummary.setLoyalCustomers(dealerDeal.getTargetGroup().isRegisteredCustomerTarget());
		dealSummary.setNewCustomers(dealerDeal.getTargetGroup().isNewCustomerTarget());
		
		dealSummary.setDealPictureUrl(dealerDeal.getDealerLogoLink());
		
		dealSummary.setMultipleRedeemable(dealerDeal.isMultiplePickingAllowed());
		
		// The time-of-day bounds are optional too and get the same UTC Calendar treatment only
		// when set.
		if (dealerDeal.getValidationCondition().getValidFromTime() != null) {
			tempCalendar = Calendar.getInstance();
			tempCalendar.setTimeZone(ValmeriaHelper.getUTCTimeZone());
			tempCalendar.setTime(dealerDeal.getValidationCondition().getValidFromTime());
			dealSummary.setFromDayTime(tempCalendar);
		}
		
		if (dealerDeal.getValidationCondition().getValidToTime() != null) {
			tempCalendar = Calendar.getInstance();
			tempCalendar.setTimeZone(ValmeriaHelper.getUTCTimeZone());
			tempCalendar.setTime(dealerDeal.getValidationCondition().getValidToTime());
			dealSummary.setUntiDaylTime(tempCalendar);
		}
		
		dealSummary.setDealID(dealerDeal.getDealID());
		dealSummary.setDealerFileID(dealerDeal.getDealerFileID());
		dealSummary.setActive(dealerDeal.isActive());
		
		Log.d("DealAdapter", dealerDeal.toString());
		Log.d("DealAdapter", dealSummary.toString());
		return dealSummary;
		
	}
	
}
