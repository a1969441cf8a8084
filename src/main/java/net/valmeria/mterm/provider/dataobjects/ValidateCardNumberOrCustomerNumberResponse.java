/*
 * Turns the server's customer-validation reply into typed fields and then into a CustomerSummary.
 * parse first checks CustomerNumberOrCardNumber: if it is null or absent, the result code becomes
 * a business error and nothing else is read. Otherwise parse reads a fixed set of keys, some
 * required and some optional with defaults. A missing required key also makes the result a
 * business error, while fields read before it keep their values. The number originally submitted
 * is kept separately in scannedNumber, and getCustomerSummary copies every parsed value onto a new
 * summary built from it.
 */
package net.valmeria.mterm.provider.dataobjects;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.valmeria.mterm.ConfigSettings;
import net.valmeria.mterm.helper.JSONHelper;
import net.valmeria.mterm.helper.Log;
import net.valmeria.mterm.manager.businessobjects.CustomerSummary;
import net.valmeria.mterm.manager.businessobjects.SegmentSummary;
import net.valmeria.mterm.provider.dataobjects.base.BaseJSONResponse;
import net.valmeria.mterm.provider.dataobjects.base.BaseResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ValidateCardNumberOrCustomerNumberResponse extends BaseJSONResponse {
    private String customerId;
    private boolean regularCustomer;
    private boolean potentialRegularCustomer;
    private boolean allowedToPickCard;
    private String recommenderName;
    private boolean recommenderChangeNecessary;
    private boolean acceptedLatestTerms;
    private boolean premiumMember;
    private String customerCultureId;
    private String customerCountryId;
    private String customerName;
    private String customerProfilePictureUrl;
    private Date lastTurnoverDate;
    private int numberOfTurnoversForCurrentYear;
    private double turnoverAmountThisYear;
    private String turnoverCurrency;
    private boolean oldCustomer;
    private boolean unconfirmedRegistration;
    private int numberOfRedeemedDeals;
    private int numberOfUnredeemedDeals;
    private boolean customerLyconet;
    private String validatedCardNumber;
    private List<SegmentSummary> segments;

    /**
     * customerNumberOrCardNumber is the value the server returned, while scannedNumber is the
     * value the request sent, passed in through the constructor. The two are stored independently
     * and can differ.
     */
    private String customerNumberOrCardNumber;
    private String scannedNumber;

    /**
     * Set from IsCooperationCustomer, or forced to true by the config switch in parse.
     */
    boolean cooperationCustomer;

    public ValidateCardNumberOrCustomerNumberResponse(String signInNumber) {
        this.scannedNumber = signInNumber;
    }

    @Override
    protected void parse(JSONObject responseJSON) {
        // isNull is true both when the key is missing and when it holds JSON null. Either case
        // stops parsing here, and every field keeps its default (null, false or 0).
        if (responseJSON.isNull("CustomerNumberOrCardNumber")) {
            resultCode = BaseResponse.ResultCode.RESULT_CODE_BUSINESS_ERROR;
            Log.w(this, "CustomerNumberOrCardNumber is null.");
        } else {
            try {
                // When CustomerID is absent, optString yields an empty string rather than null,
                // unlike the getJSONStringOrNull fields below.
                customerId = responseJSON.optString("CustomerID");
                customerNumberOrCardNumber = responseJSON.getString("CustomerNumberOrCardNumber");
                // getBoolean throws JSONException when the key is missing or not a boolean. From
                // here on, any such failure jumps to the catch, leaving later fields at their
                // defaults and earlier ones set.
                regularCustomer = responseJSON.getBoolean("IsRegularCustomer");
                potentialRegularCustomer = responseJSON.getBoolean("IsPotentialRegularCustomer");
                allowedToPickCard = responseJSON.getBoolean("IsCustomerAllowedToPickCashbackCard");
                recommenderChangeNecessary = responseJSON.getBoolean("IsRecommenderChangeNecessary");
                // NewRecommenderName is optional, and a missing key gives an empty string.
                recommenderName = responseJSON.optString("NewRecommenderName");
                acceptedLatestTerms = responseJSON.getBoolean("HasAcceptedLatestTerms");
                premiumMember = responseJSON.getBoolean("IsPremiumMember");
                // CultureID and CountryID are required strings, so if either is missing the whole
                // response becomes a business error.
                customerCultureId = responseJSON.getString("CustomerCultureID");
                customerCountryId = responseJSON.getString("CustomerCountryID");
                customerName = JSONHelper.getJSONStringOrNull(responseJSON, "CustomerName");
                customerProfilePictureUrl = JSONHelper.getJSONStringOrNull(responseJSON, "CustomerProfilePictureURL");
                // LastTurnoverDate arrives as a string that JsonDateToDate converts. When the key
                // is missing or null, null is what JsonDateToDate receives.
                lastTurnoverDate = JSONHelper.JsonDateToDate(JSONHelper.getJSONStringOrNull(responseJSON, "LastTurnoverDate"), false);
                numberOfTurnoversForCurrentYear = responseJSON.getInt("NumberOfTurnoversForCurrentYear");
                // getDouble also coerces numeric strings, so "12.5" parses as 12.5, while a
                // missing key throws.
                turnoverAmountThisYear = responseJSON.getDouble("TotalTurnoverAmountForCurrentYear");
                turnoverCurrency = responseJSON.getString("TotalTurnoverAmountForCurrentYearCurrency");
                oldCustomer = responseJSON.getBoolean("IsOldCustomer");
                // These four keys are optional, and absent values fall back to false or 0, so a
                // reply without them still parses successfully.
                unconfirmedRegistration = responseJSON.optBoolean("IsUnconfirmedRegistration", false);
                numberOfRedeemedDeals = responseJSON.optInt("NumberOfRedeemedDeals", 0);
                numberOfUnredeemedDeals = responseJSON.optInt("NumberOfUnredeemedDeals", 0);
                customerLyconet = responseJSON.optBoolean("IsCustomerLyconet", false);
                validatedCardNumber = JSONHelper.getJSONStringOrNull(responseJSON, "ValidatedCardNumber");

                // Segments is required: a missing array ends parsing here with a business error,
                // while an empty array gives an empty list.
                segments = parseSegments(responseJSON.getJSONArray("Segments"));
                // Read after Segments, so if Segments fails, cooperationCustomer is never read and
                // the override below is not applied either.
                cooperationCustomer = JSONHelper.getJSONBooleanOrFalse(responseJSON, "IsCooperationCustomer");

                // config switch forces the cooperation flag on
                if (ConfigSettings.MOCK_COOPERATION_CUSTOMER) {
                    cooperationCustomer = true;
                }

            } catch (JSONException e) {
                // A missing or mistyped required key lands here, and the result code becomes a
                // business error even though some fields may already be filled.
                resultCode = BaseResponse.ResultCode.RESULT_CODE_BUSINESS_ERROR;
                Log.w(this, "CustomerNumberOrCardNumber is null.", e);
            }
        }
    }

    /**
     * Builds one SegmentSummary per array element, in array order. Every key inside a segment is
     * read with a lenient call, so only an element that is not a JSON object throws. For example,
     * the element {"SegmentID":"7"} yields id "7", name "", typeId 0, and discount values from the
     * two JSONHelper calls.
     */
    private List<SegmentSummary> parseSegments(JSONArray segmentsJsonArray) throws JSONException {
        List<SegmentSummary> segments = new ArrayList<>();

        for (int i = 0; i < segmentsJsonArray.length(); i++) {
            JSONObject segmentJSON = segmentsJsonArray.getJSONObject(i);

            String id = segmentJSON.optString("SegmentID");
            String name = segmentJSON.optString("SegmentName");
            int typeId = segmentJSON.optInt("SegmentTypeID");
            String discountString = JSONHelper.getJSONStringOrEmpty(segmentJSON, "DiscountPercentages");
            String discountUnit = JSONHelper.getJSONStringOrNull(segmentJSON, "DiscountUnit");

            segments.add(new SegmentSummary(id, name, typeId, discountString, discountUnit));
        }

        return segments;
    }

    public boolean isCustomerLyconet() {
        return customerLyconet;
    }

    public String getCustomerNumberOrCardNumber() {
        return customerNumberOrCardNumber;
    }

    /**
     * Returns the number passed to the constructor, which is available even when parse failed.
     */
    public String getScannedNumber() {
        return scannedNumber;
    }

    public boolean isAllowedToPickCard() {
        return allowedToPickCard;
    }

    public boolean isPotentialRegularCustomer() {
        return potentialRegularCustomer;
    }

    public boolean isRegularCustomer() {
        return regularCustomer;
    }

    public String getCustomerId() {
        return customerId;
    }

    /**
     * The only setter. It replaces the parsed CustomerID, and getCustomerSummary then copies the
     * new value.
     */
    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public boolean hasAcceptedLatestTerms() {
        return acceptedLatestTerms;
    }

    public String getRecommenderName() {
        return recommenderName;
    }

    public boolean isRecommenderChangeNecessary() {
        return recommenderChangeNecessary;
    }

    public String getCustomerCultureId() {
        return customerCultureId;
    }

    public String getCustomerCountryId() {
        return customerCountryId;
    }

    public boolean isPremiumMember() {
        return premiumMember;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getCustomerProfilePictureUrl() {
        return customerProfilePictureUrl;
    }

    public Date getLastTurnoverDate() {
        return lastTurnoverDate;
    }

    public int getNumberOfTurnoversForCurrentYear() {
        return numberOfTurnoversForCurrentYear;
    }

    public double getTurnoverAmountThisYear() {
        return turnoverAmountThisYear;
    }

    public String getTurnoverCurrency() {
        return turnoverCurrency;
    }

    public boolean isOldCustomer() {
        return oldCustomer;
    }

    /**
     * Backed by IsUnconfirmedRegistration, and the summary receives the same value through
     * setUnconfirmedCustomer.
     */
    public boolean isPendingCustomer() {
        return unconfirmedRegistration;
    }

    /**
     * Null if parse stopped before Segments was read. Otherwise it is the same list instance that
     * getCustomerSummary hands to the summary.
     */
    public List<SegmentSummary> getSegments() { return segments; }

    /**
     * Builds a new CustomerSummary on each call from scannedNumber and the parsed fields, without
     * checking the result code, so after a failed parse the summary carries defaults or partial
     * values. The redeemed and unredeemed deal counts, validatedCardNumber and cooperationCustomer
     * have no getters of their own and are reachable only through this summary. setOfflineStart is
     * fixed to false here.
     */
    public CustomerSummary getCustomerSummary() {

        CustomerSummary customerSummary = new CustomerSummary(scannedNumber);

        customerSummary.setAllowedToPickCard(allowedToPickCard);
        customerSummary.setCustomerId(customerId);
        customerSummary.setCustomerNumberOrCardNumber(customerNumberOrCardNumber);
        customerSummary.setRegularCustomer(regularCustomer);
        customerSummary.setPotentialRegularCustomer(potentialRegularCustomer);

        customerSummary.hasAcceptedLatestTerms(acceptedLatestTerms);
        customerSummary.setPremiumMember(premiumMember);
        customerSummary.setCultureId(customerCultureId);
        customerSummary.setCountryId(customerCountryId);

        customerSummary.setCustomerName(customerName);
        customerSummary.setCustomerProfilePictureUrl(customerProfilePictureUrl);
        customerSummary.setLastTurnoverDate(lastTurnoverDate);
        customerSummary.setNumberOfTurnoversForCurrentYear(numberOfTurnoversForCurrentYear);
        customerSummary.setTurnoverAmountThisYear(turnoverAmountThisYear);
        customerSummary.setTurnoverCurrency(turnoverCurrency);
        customerSummary.setOldCustomer(oldCustomer);
        customerSummary.setUnconfirmedCustomer(unconfirmedRegistration);
        customerSummary.setNumberOfRedeemedDeals(numberOfRedeemedDeals);
        customerSummary.setNumberOfUnredeemedDeals(numberOfUnredeemedDeals);
        customerSummary.setCooperationCustomer(cooperationCustomer);
        customerSummary.setOfflineStart(false);
        customerSummary.setCustomerLyconet(customerLyconet);

        customerSummary.setValidatedCashbackCardNumber(validatedCardNumber);

        customerSummary.setSegments(segments);

        return customerSummary;
    }

}
