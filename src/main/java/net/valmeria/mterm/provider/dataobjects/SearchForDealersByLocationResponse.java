/*
 * Turns the JSON reply to a dealer-by-location search into a list of Dealer objects. parse
 * receives the decoded object, reads the "Dealers" array and builds one Dealer per entry by
 * copying its IDs, flags, decimal percentages, coordinates, texts and address parts. getDealers
 * then hands that list out. A JSONException or NumberFormatException anywhere in the loop sets the
 * inherited resultCode to a business error. In that case dealers holds only the entries finished
 * before the failure, or stays null if the array itself could not be read.
 */
package net.valmeria.mterm.provider.dataobjects;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import net.valmeria.mterm.helper.JSONHelper;
import net.valmeria.mterm.helper.Log;
import net.valmeria.mterm.manager.businessobjects.Dealer;
import net.valmeria.mterm.provider.dataobjects.base.BaseJSONResponse;
import net.valmeria.mterm.provider.dataobjects.base.BaseResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchForDealersByLocationResponse extends BaseJSONResponse
{
	/**
	 * Stays null until parse has read the "Dealers" array, and is then sized to that array's
	 * length before filling.
	 */
	private List<Dealer> dealers;
	@Override
	protected void parse(JSONObject jso)
	{
		try
		{
			// getJSONArray throws if "Dealers" is missing or is not an array, which goes straight
			// to the catch and leaves dealers null.
			JSONArray dealersJSONArr = jso.getJSONArray("Dealers");
			dealers = new ArrayList<Dealer>(dealersJSONArr.length());
			for(int i=0; i<dealersJSONArr.length(); i++)
			{
				JSONObject currentDealerJSONObj = dealersJSONArr.getJSONObject(i);
				Dealer currentDealer = new Dealer();

				// When the key is absent, optString gives an empty string and optLong gives 0, so
				// these two fields never make the parse fail.
				currentDealer.setDealerID(currentDealerJSONObj.optString("DealerID"));
				currentDealer.setDealerNumber(currentDealerJSONObj.optLong("DealerNumber"));

				currentDealer.setCompanyName(currentDealerJSONObj.optString("CompanyName"));
				currentDealer.setImageURL(JSONHelper.getJSONStringOrNull(currentDealerJSONObj, "ImageURL"));
				currentDealer.setSharingURL(JSONHelper.getJSONStringOrNull(currentDealerJSONObj, "SharingUrl"));
				currentDealer.setPhone(JSONHelper.getJSONStringOrNull(currentDealerJSONObj, "Phone"));

				// optBoolean yields false for a missing key or a value that is not a boolean, so
				// each of these flags defaults to false.
				currentDealer.setAcceptsCashbackCard(currentDealerJSONObj.optBoolean("AcceptsCashbackCard"));
				currentDealer.setAcceptsOriginalCoupon(currentDealerJSONObj.optBoolean("AcceptsOriginalCoupon"));
				currentDealer.setAcceptsMobileCoupon(currentDealerJSONObj.optBoolean("AcceptsMobileCoupon"));
				currentDealer.setAcceptsOnlineShopping(currentDealerJSONObj.optBoolean("AcceptsOnlineShopping"));
				currentDealer.setHideDiscountInPublicArea(currentDealerJSONObj.optBoolean("HideDiscountInPublicArea"));
				currentDealer.setDiscountVisible(currentDealerJSONObj.optBoolean("IsDiscountVisible"));

                // optDouble yields NaN for a missing key, and BigDecimal.valueOf(NaN) throws
                // NumberFormatException, which is handled like a JSONException below.
                currentDealer.setInstantReimbursementPercentage(BigDecimal.valueOf(currentDealerJSONObj.optDouble("InstantReimbursementPercentage")));
                currentDealer.setRemainingDiscountPercentage(BigDecimal.valueOf(currentDealerJSONObj.optDouble("RemainingDiscountPercentage")));
                currentDealer.setSumFriendshipBonus(BigDecimal.valueOf(currentDealerJSONObj.optDouble("SumFriendshipBonus")));

				currentDealer.setHSC(JSONHelper.getJSONStringOrNull(currentDealerJSONObj, "HSC"));
				currentDealer.setCurrencyID(JSONHelper.getJSONStringOrEmpty(currentDealerJSONObj, "CurrencyID"));
				currentDealer.setShortDescription(JSONHelper.getJSONStringOrEmpty(currentDealerJSONObj, "ShortDescription"));
				currentDealer.setDetailedDescription(JSONHelper.getJSONStringOrEmpty(currentDealerJSONObj, "DetailedDescription"));

				currentDealer.setWebshopDealer(currentDealerJSONObj.optBoolean("IsWebshopDealer"));
				currentDealer.setDealerWebshopUrl(JSONHelper.getJSONStringOrNull(currentDealerJSONObj, "DealerWebshopUrl"));

                // Coordinates are handled like the percentages above, so a missing Latitude or
                // Longitude aborts the whole parse instead of storing a default.
                currentDealer.setLatitude(BigDecimal.valueOf(currentDealerJSONObj.optDouble("Latitude")));
                currentDealer.setLongitude(BigDecimal.valueOf(currentDealerJSONObj.optDouble("Longitude")));

				// isNull is true both for an absent key and for an explicit JSON null, so either
				// case stores null rather than whatever text optString would return.
				if (!currentDealerJSONObj.isNull("Street"))
					currentDealer.setStreet(currentDealerJSONObj.optString("Street"));
				else
					currentDealer.setStreet(null);

				if (!currentDealerJSONObj.isNull("City"))
					currentDealer.setCity(currentDealerJSONObj.optString("City"));
				else
					currentDealer.setCity(null);

				if (!currentDealerJSONObj.isNull("Zip"))
					currentDealer.setZip(currentDealerJSONObj.optString("Zip"));
				else
					currentDealer.setZip(null);

				currentDealer.setRemainingDiscountPercentageCutted(JSONHelper.getDoubleOrNull(currentDealerJSONObj, "RemainingDiscountPercentageCutted"));

				currentDealer.setExchangedCurrencyAmount(JSONHelper.getDoubleOrNull(currentDealerJSONObj, "ExchangedCurrencyAmount"));
				// A missing symbol is stored as null, like the optional amount above.
				currentDealer.setExchangedCurrencySymbol(JSONHelper.getJSONStringOrNull(currentDealerJSONObj, "ExchangedCurrencySymbol"));

				// The dealer is appended only after all its fields have been read, so a failing
				// entry is never added, while earlier entries stay in the list.
				dealers.add(currentDealer);
			}
			
		}
		catch(JSONException | NumberFormatException e)
		{
			Log.w(this, "Countries JSON Array is null.", e);
			// dealers is not cleared here and may hold a partial list, so the result code tells
			// whether the list is complete.
			resultCode = BaseResponse.ResultCode.RESULT_CODE_BUSINESS_ERROR;
		}
	}
	
	/**
	 * Returns the list built by parse itself, or null if parse never got past the lookup of the
	 * array.
	 */
	public List<Dealer> getDealers()
	{
		return dealers;
	}
	
}
