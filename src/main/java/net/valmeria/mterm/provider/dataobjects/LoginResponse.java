/*
 * Turns the login reply's JSON into an AuthenticatedDealerSummary, which callers fetch through
 * getDealer after parse has run. parse first reads the required fields and the segments of the
 * nested Dealer object. Any JSONException there marks the response as a business error and leaves
 * the dealer null. The DealerInfo object and the Locations array are each read in their own try
 * block, so a failure there only drops that part. Cooperation and white-label fields are then set
 * on the built dealer, and ConfigSettings flags may finally overwrite parsed values with fixed
 * test data.
 */
package net.valmeria.mterm.provider.dataobjects;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import net.valmeria.mterm.ConfigSettings;
import net.valmeria.mterm.helper.JSONHelper;
import net.valmeria.mterm.helper.Log;
import net.valmeria.mterm.manager.businessobjects.AuthenticatedDealerSummary;
import net.valmeria.mterm.manager.businessobjects.DealerInfo;
import net.valmeria.mterm.manager.businessobjects.DealerLocationSummary;
import net.valmeria.mterm.manager.businessobjects.SegmentSummary;
import net.valmeria.mterm.manager.businessobjects.enumerations.CooperationTypeID;
import net.valmeria.mterm.manager.businessobjects.enumerations.UTermRedirectTypeID;
import net.valmeria.mterm.provider.dataobjects.base.BaseJSONResponse;
import net.valmeria.mterm.provider.dataobjects.base.BaseResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginResponse extends BaseJSONResponse {

    /**
     * Stays null until parse gets past the required-field stage; it is assigned once, near the end
     * of parse.
     */
    private AuthenticatedDealerSummary dealer;
    
    public LoginResponse() {

    }

    @Override
    protected void parse(JSONObject jsonObject) {
        JSONObject obj;
        String sessionId;
        long dealerNumber;
        String country;
        String currencyId;
        boolean isMobileCouponEnabled;
        boolean isCustomerRegistrationEnabled;
        int maxAmountPlacesInFront;
        String dealerName;
        String address;
        String cashbackInfo;
        String websiteLogoURL;
        boolean isCardPickupEnabled;
        boolean isVoucherOnFreemailEnabled;
        boolean isOwnVoucherEnabled;
        boolean isOffersAndDealsEnabled;
        boolean hasAssociatedCustomer;
        boolean hasCreatedDeals;
        List<SegmentSummary> segments;
        
        // Each get* call throws JSONException when its key is missing or holds the wrong type, and
        // that aborts the whole login. The opt* calls fall back to "" for strings, 0 for numbers
        // and the given default for booleans. So a missing IsCardPickupEnabled fails the parse,
        // while a missing DealerNumber just yields 0.
        try {
        	// Everything below is read from this nested Dealer object, not from the root object,
        	// including DealerInfo, Locations and the cooperation fields.
        	obj = jsonObject.getJSONObject("Dealer");
            sessionId = obj.optString("SessionID");
            currencyId = obj.optString(("CurrencyID"));
            country = obj.optString("CountryID");
            isMobileCouponEnabled = obj.getBoolean("IsMobileCouponEnabled");
            isCustomerRegistrationEnabled = obj.getBoolean("IsCustomerRegistrationEnabled");
            // DealerNumber and MaxPreDecimalPositions become 0 when absent, so a 0 here cannot be
            // told apart from a missing field.
            dealerNumber = obj.optLong("DealerNumber");
            maxAmountPlacesInFront = obj.optInt("MaxPreDecimalPositions");
            address = JSONHelper.getJSONStringOrEmpty(obj, "DealerLocationAddress");
            dealerName = JSONHelper.getJSONStringOrEmpty(obj, "CompanyName");
            cashbackInfo = JSONHelper.getJSONStringOrEmpty(obj, "CashbackInfo");
            isCardPickupEnabled = obj.getBoolean("IsCardPickupEnabled");
            // The IsRegularCustomerEnabled key is held in isVoucherOnFreemailEnabled and later
            // passed to setRegularCustomerEnabled. IsEcommerceVoucherEnabled likewise ends up in
            // setEcommerceVoucherEnabled.
            isVoucherOnFreemailEnabled = obj.getBoolean("IsRegularCustomerEnabled");
            isOwnVoucherEnabled = obj.getBoolean("IsEcommerceVoucherEnabled");
            isOffersAndDealsEnabled = obj.getBoolean("IsOffersAndDealsEnabled");
            hasAssociatedCustomer = obj.getBoolean("HasAssociatedCustomer");
            // Unlike the neighbouring string reads, the logo URL uses getString, so a missing
            // DealerLogoURL aborts the parse.
            websiteLogoURL = obj.getString("DealerLogoURL");
            hasCreatedDeals = obj.optBoolean("HasCreatedDeals", false);

            // A missing Segments array, or any element that is not an object, fails the whole
            // login through the catch below. An empty array gives an empty list.
            JSONArray segmentsArray = obj.getJSONArray("Segments");
        	segments = new ArrayList<>();
        	for (int i = 0; i < segmentsArray.length(); i++) {
				JSONObject objSegment = segmentsArray.getJSONObject(i);
				String segmentId = objSegment.optString("SegmentID");
				String segmentName = objSegment.optString("SegmentName");
				int segmentTypeId = objSegment.optInt("SegmentTypeID");
				String rate = JSONHelper.getJSONStringOrEmpty(objSegment,"DiscountPercentages");
				String discountUnit = JSONHelper.getJSONStringOrNull(objSegment, "DiscountUnit");
				String coopGTCRate = JSONHelper.getJSONStringOrNull(objSegment, "DiscountPercentagesCooperationPartners");

				if (ConfigSettings.MOCK_COOPERATION_CUSTOMER && coopGTCRate == null) {
				}
				// Segments are added in the order of the JSON array.
				segments.add(new SegmentSummary(segmentId, segmentName,
						segmentTypeId, rate, discountUnit));
			}
        } catch (JSONException e) {
            // Returning here leaves dealer null, so after this failure getDealer returns null and
            // the result code is the signal to check.
            this.resultCode = BaseResponse.ResultCode.RESULT_CODE_BUSINESS_ERROR;
            Log.w(this, "Login JSON Object could not be parsed.", e);
            return;
        }
        
        // Dealer info is embedded in the Dealer object
        DealerInfo dInfo = null;
        try {
        	// A missing DealerInfo object, or a bad value inside it, lands in the catch below. The
        	// dealer is then built with a null DealerInfo instead of the login failing.
        	JSONObject infoObj = obj.getJSONObject("DealerInfo");
        	
        	boolean HasCashbackCard = JSONHelper.getJSONBooleanOrFalse(infoObj, "HasCashbackCard");
        	boolean HasMobileCoupons = JSONHelper.getJSONBooleanOrFalse(infoObj, "HasMobileCoupons");
        	boolean HasOnlineShopping = JSONHelper.getJSONBooleanOrFalse(infoObj, "HasOnlineShopping");
        	boolean HasOriginalCoupon = JSONHelper.getJSONBooleanOrFalse(infoObj, "HasOriginalCoupon");
        	boolean HasB2b = JSONHelper.getJSONBooleanOrFalse(infoObj, "HasB2b");
        	BigDecimal ShoppingPointsCount = JSONHelper.getDoubleOrNull(infoObj, "ShoppingPointsCount");
            BigDecimal exchangedAmount = JSONHelper.getDoubleOrNull(infoObj, "ExchangedCurrencyAmount");
            String exchangedSymbol = JSONHelper.getJSONStringOrNull(infoObj, "ExchangedCurrencySymbol");
        	
        	String fullBrandedCashBackCardDesign = JSONHelper.getJSONStringOrNull(infoObj, "CashbackCardDesign");
        	// An empty design string is treated like an absent one, so the setter below receives
        	// either null or a non-empty value.
        	if (fullBrandedCashBackCardDesign != null && fullBrandedCashBackCardDesign.length() == 0) {
        		fullBrandedCashBackCardDesign = null;
        	}
        	String PrimaryColor = JSONHelper.getJSONStringOrNull(infoObj, "PrimaryColor");
        	String SecondaryColor = JSONHelper.getJSONStringOrNull(infoObj, "SecondaryColor");
        	
        	// Colors, card design and the exchanged currency amount and symbol are not constructor
        	// arguments and are applied through setters afterwards.
        	dInfo = new DealerInfo(HasCashbackCard, HasMobileCoupons,
        			HasOnlineShopping, HasOriginalCoupon, ShoppingPointsCount, HasB2b);
        	dInfo.setPrimaryColor(PrimaryColor);
        	dInfo.setSecondaryColor(SecondaryColor);
        	dInfo.setFullBrandedCashBackCardDesign(fullBrandedCashBackCardDesign);
            dInfo.setExchangedCurrencyAmount(exchangedAmount);
            dInfo.setExchangedCurrencySymbol(exchangedSymbol);
        } catch (JSONException e) {
        	// Only the stack trace is printed; parsing continues with the locations.
        	ThrowableExtension.printStackTrace(e);
            // dInfo stays null
        }
        
        // Created before the try so that entries parsed before a failure survive. For example, if
        // the third of five locations lacks Latitude, the first two are kept and the last three
        // are dropped.
        List<DealerLocationSummary> dealerLocations = new ArrayList<>();
        try {
        	JSONArray locationsJsonArray = obj.getJSONArray("Locations");
        	int lengthArr = locationsJsonArray.length();
        	for (int i = 0 ; i < lengthArr ; i++) {
        		JSONObject location = locationsJsonArray.getJSONObject(i);
	            // All five location fields are read with get*, so any missing one ends the loop at
	            // that element.
	            String addressLine = location.getString("Address");
	            String dealerLocationID = location.getString("DealerLocationID");
	            double latitude = location.getDouble("Latitude");
                double longitude = location.getDouble("Longitude");
	            boolean isMainLocation = location.getBoolean("IsMainLocation");
	            dealerLocations.add(new DealerLocationSummary(dealerLocationID, isMainLocation, latitude, longitude, addressLine));
        	}
        } catch (JSONException e) {
        	ThrowableExtension.printStackTrace(e);
            // dealerLocations keeps the locations parsed so far
        }

        boolean isAllowedToCreateDeals = JSONHelper.getJSONBooleanOrFalse(obj, "IsAllowedToCreateDeals");
        // By this point segments is fully parsed, while dInfo may be null and dealerLocations may
        // be partial.
        dealer = new AuthenticatedDealerSummary(sessionId, currencyId, country,
                isMobileCouponEnabled, isCustomerRegistrationEnabled,
                dealerNumber, maxAmountPlacesInFront, address, dealerName, segments, cashbackInfo, websiteLogoURL, hasCreatedDeals);
        dealer.setCardPickupEnabled(isCardPickupEnabled);
        dealer.setRegularCustomerEnabled(isVoucherOnFreemailEnabled);
        dealer.setOffersAndDealsEnabled(isOffersAndDealsEnabled);
        dealer.setEcommerceVoucherEnabled(isOwnVoucherEnabled);
        dealer.setHasAssociatedCustomer(hasAssociatedCustomer);
        dealer.setDealerInfo(dInfo);
        dealer.setLocations(dealerLocations);
        dealer.setAllowedToCreateDeals(isAllowedToCreateDeals);

        // isNull is true both for a missing key and for an explicit JSON null, so either case
        // gives null here instead of the "" that optString would return. A present value such as
        // "Partner" is kept as is.
        String coopPartnerName = obj.isNull("CooperationPartnerName") ? null : obj.optString("CooperationPartnerName");

        String whiteLabelLanguageID = obj.isNull("CultureID") ? null : obj.optString("CultureID");
        String websiteTenant = obj.isNull("WebsiteTenant") ? null : obj.optString("WebsiteTenant");
        // Missing type IDs read as 0 and are then mapped through the enumerations' own lookup
        // methods. The raw cooperation integer is stored alongside its mapped value.
        int coopTypeIDInt = obj.optInt("CooperationTypeID");
        int utermRedirectTypeInt = obj.optInt("UTermRedirectPopupDisplayTypeID");
        CooperationTypeID coopTypeID =	CooperationTypeID.CooperationTypeIDForID(coopTypeIDInt);
        UTermRedirectTypeID utermRedirectPopupTypeID =	UTermRedirectTypeID.getTypeId(utermRedirectTypeInt);
        dealer.setCoopPartnerName(coopPartnerName);
        dealer.setWhiteLabelLanguageID(whiteLabelLanguageID);
        dealer.setWebsiteTenantString(websiteTenant);
        dealer.setCooperationTypeIDInt(coopTypeIDInt);
        dealer.setCooperationTypeID(coopTypeID);
        dealer.setUTermRedirectTypeID(utermRedirectPopupTypeID);

        // Only for testing:
        if (ConfigSettings.MOCK_ACCEPTANCE_AND_SHOPPING_POINTS) {
            // These test overrides run after all parsed values are set, so when the flag is on
            // they replace whatever the server sent for these DealerInfo fields.
            dealer.getDealerInfo().setHasCashbackCard(true);
            dealer.getDealerInfo().setHasOnlineShopping(true);
            dealer.getDealerInfo().setHasMobileCoupon(true);
            dealer.getDealerInfo().setHasOriginalCoupon(true);
            dealer.getDealerInfo().setShoppingPointsCount(new BigDecimal(2.5));
            dealer.getDealerInfo().setHasB2b(true);
        }

        if (ConfigSettings.NULLIFY_DEALER_COLORS) {
            // Clears both colors even when the server sent them.
            dealer.getDealerInfo().setPrimaryColor(null);
            dealer.getDealerInfo().setSecondaryColor(null);
        }

        if (ConfigSettings.MOCK_COOPERATION_DEALER) {
            // Replaces only the mapped cooperation type; the raw integer stored above is left as
            // parsed.
            dealer.setCooperationTypeID(CooperationTypeID.NEW_WHITELABEL);
        }

        // Appends six fixed entries after the parsed ones, all sharing one location ID and none
        // marked as the main location.
        if (ConfigSettings.MOCK_DEALER_LOCATION_IDS) {
            dealerLocations.add(new DealerLocationSummary("13371337-3333-2222-1111-aaaaaaaaaaaa", false, 51.539236, -0.163402, "London: DEBUG ONLY NO LOCATION ID"));
            dealerLocations.add(new DealerLocationSummary("13371337-3333-2222-1111-aaaaaaaaaaaa", false, 40.739391, -73.99243, "New York: DEBUG ONLY NO LOCATION ID"));
            dealerLocations.add(new DealerLocationSummary("13371337-3333-2222-1111-aaaaaaaaaaaa", false, 40.419576, -3.732415, "Madrid: DEBUG ONLY NO LOCATION ID"));
            dealerLocations.add(new DealerLocationSummary("13371337-3333-2222-1111-aaaaaaaaaaaa", false, 38.719216, -9.139333, "Lissabon: DEBUG ONLY NO LOCATION ID"));
            dealerLocations.add(new DealerLocationSummary("13371337-3333-2222-1111-aaaaaaaaaaaa", false, 47.077144, 15.439967, "Schlossus Bergus in Grazus: DEBUG ONLY NO LOCATION ID"));
            dealerLocations.add(new DealerLocationSummary("13371337-3333-2222-1111-aaaaaaaaaaaa", false, 41.90372, 12.495017, "Bella Italia: DEBUG ONLY NO LOCATION ID"));
        }
    }
    
    /**
     * Null if parse has not run or failed in its required-field stage.
     */
    public AuthenticatedDealerSummary getDealer() {
        return dealer;
    }


}
