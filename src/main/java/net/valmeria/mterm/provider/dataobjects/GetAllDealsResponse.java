/*
 * Turns the GetAllDeals reply into a list of DealerDeal objects using Gson with a custom Date
 * deserializer. When ConfigSettings.MOCK_ALL_DEALS is set, the list is built instead from copies
 * of the fixed ConfigSettings.aDeal JSON. For each deal from the reply, parse derives a redemption
 * percentage and whether the deal is still visible as active, and counts the visible ones in
 * isVisibleAsActive. Callers read the list and the counter after parsing.
 */
package net.valmeria.mterm.provider.dataobjects;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import net.valmeria.mterm.ConfigSettings;
import net.valmeria.mterm.helper.GSONDateDeserializer;
import net.valmeria.mterm.helper.Log;
import net.valmeria.mterm.helper.ValmeriaHelper;
import net.valmeria.mterm.manager.businessobjects.DealerDeal.DealerDeal;
import net.valmeria.mterm.provider.dataobjects.base.BaseJSONResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAllDealsResponse extends BaseJSONResponse {
	private ArrayList<DealerDeal> allDeals;
	/**
	 * Counts the deals whose end date has not passed. Only isActiveInPeriod fills it, so it grows
	 * only on the reply path.
	 */
	private int isVisibleAsActive = 0;

	public GetAllDealsResponse() {
		super();
		allDeals = new ArrayList<DealerDeal>();
	}

	@Override
	protected void parse(JSONObject json) {

		JSONArray dealsJsonArray;
		Gson gson;
		try {

			// Reset to 0 so the count covers only this parse.
			isVisibleAsActive = 0;

			//fix date and converter
			GsonBuilder gBuilder = new GsonBuilder();
			// Dates in each deal are read through GSONDateDeserializer rather than Gson's default
			// date handling.
			gBuilder.registerTypeAdapter( Date.class, new GSONDateDeserializer() );
			gson = gBuilder.create();

			
			// The mock path never calls the two helpers. Redemption rate and visibility are left
			// as Gson sets them, and the counter stays 0.
			if (ConfigSettings.MOCK_ALL_DEALS) {
				Log.d("GetAllDeals", "json String: "+ ConfigSettings.aDeal);
				DealerDeal aDeal = gson.fromJson(ConfigSettings.aDeal, DealerDeal.class);
				Log.d("GetAllDeals", aDeal.toString());
				allDeals.add(aDeal);

				aDeal = gson.fromJson(ConfigSettings.aDeal, DealerDeal.class);
				aDeal.getPriceSaving().setDealDiscountType(0);
				allDeals.add(aDeal);

				aDeal = gson.fromJson(ConfigSettings.aDeal, DealerDeal.class);
				aDeal.getPriceSaving().setDealDiscountType(0);
				allDeals.add(aDeal);
				allDeals.add(aDeal);


				aDeal = gson.fromJson(ConfigSettings.aDeal, DealerDeal.class);
				aDeal.setActive(true);

				allDeals.add(aDeal);

			} else {

				dealsJsonArray = json.getJSONArray("Deals");

				DealerDeal aDeal;

				for (int i = 0; i < dealsJsonArray.length(); i++) {
					aDeal = gson.fromJson(dealsJsonArray.getJSONObject(i).toString(), DealerDeal.class);
					// Any exception while handling a deal ends the loop, and deals added earlier
					// are kept. Examples are a missing Deals array or a null end date reaching
					// setTime; the error lands in one of the catches below.
					aDeal.setRedemptionRate(calculateRedemptionRate(aDeal.getCountLimitation(), aDeal.getCountRedeemedDeals()));
					aDeal.setVisibleAsActive(isActiveInPeriod(aDeal.getActiveFrom(), aDeal.getActiveTo(), aDeal.isActive()));
					allDeals.add(aDeal);
				}
			}
		} catch (JSONException e1) {
			Log.d("GetAllDeals", "JSON Parseexception");
		}
		catch (JsonSyntaxException e1) {
			Log.d("GetAllDeals", "JsonSyntaxEception gson");
			ThrowableExtension.printStackTrace(e1);
		}
		catch (Exception e1) {
			Log.d("GetAllDeals", "Generall exception");
			ThrowableExtension.printStackTrace(e1);
		}
	}

	/**
	 * Percentage redeemed to 5 decimal places (scale 5, rounding mode 5 = HALF_DOWN). For example,
	 * 25 of 200 gives 25 / (200 / 100) = 12.5. A zero count or zero limitation returns 0 before any division.
	 */
	private BigDecimal calculateRedemptionRate(int limitationOfRedeemedDeals, int countOfRedeemedDeals) {
		BigDecimal bLimitationRedeemedDeals = new BigDecimal(limitationOfRedeemedDeals);
		BigDecimal bRedeemedDeals = new BigDecimal(countOfRedeemedDeals);

		// Both values are exact integers, and an integer divided by 100 always terminates. So the
		// unscaled inner divide in the else branch cannot throw for lack of a scale.
		if (bRedeemedDeals.intValue() == 0 || bLimitationRedeemedDeals.intValue() == 0) {
			return new BigDecimal(0);
		} else {
			// The limitation is non-zero here.
			return bRedeemedDeals.divide(bLimitationRedeemedDeals.divide(new BigDecimal(100)), 5, RoundingMode.HALF_DOWN);
		}
	}

	/**
	 * Compares the current date with activeTo by year and day of year, both in UTC, so the
	 * deadline day itself still counts. For example, day 40 against a deadline on day 40 of the
	 * same year gives true, and day 41 gives false. Any year before the deadline's year gives
	 * true. Each true result also adds 1 to isVisibleAsActive.
	 */
	private boolean isActiveInPeriod(Date activeFrom, Date activeTo, boolean isCopyOfActiveValue) {

		boolean out = true;
		Date now = new Date();

		Calendar nowCal = Calendar.getInstance();
		nowCal.setTimeZone(ValmeriaHelper.getUTCTimeZone());
		Calendar deadline = Calendar.getInstance();
		deadline.setTimeZone(ValmeriaHelper.getUTCTimeZone());
		deadline.setTime(activeTo);

		int tageNow = nowCal.get(Calendar.DAY_OF_YEAR);
		int yearNow = nowCal.get(Calendar.YEAR);

		int tageDeadline = deadline.get(Calendar.DAY_OF_YEAR);
		int yearDeadline = deadline.get(Calendar.YEAR);

		if (yearNow == yearDeadline)
			if (tageNow <= tageDeadline){
				isVisibleAsActive += 1;
				out = true;
			} else
				out = false;
		else if (yearNow >= yearDeadline)
			out = false;
		else {
			isVisibleAsActive += 1;
			out = true;
		}

		return out;
	}

	public ArrayList<DealerDeal> getAllDeals() {
		return allDeals;
	}

	public int getIsVisibleAsActive() {
		return isVisibleAsActive;
	}

	public void setIsVisibleAsActive(int isVisibleAsActive) {
		this.isVisibleAsActive = isVisibleAsActive;
	}


}
