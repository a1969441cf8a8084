/*
 * Parses the daily transactions reply into one DailyTransactions that holds three lists: turnover
 * summaries, redeemed vouchers and redeemed deals or offers. Turnovers and vouchers are read field
 * by field. Their local time comes from a formatted string when it parses and from a JSON date
 * otherwise. Deals and offers are handed to RedeemedDealOrOfferSummary.createFromJSON. The
 * turnover and voucher arrays are required, while the deals array may be absent. DailyTransactions
 * is built only after all three lists succeed, so a JSONException leaves it unassigned and sets a
 * business-error result code.
 */
package net.valmeria.mterm.provider.dataobjects;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.valmeria.mterm.helper.JSONHelper;
import net.valmeria.mterm.helper.Log;
import net.valmeria.mterm.manager.businessobjects.DailyTransactions;
import net.valmeria.mterm.manager.businessobjects.TurnoverSummary;
import net.valmeria.mterm.manager.businessobjects.vouchers.RedeemedDealOrOfferSummary;
import net.valmeria.mterm.manager.businessobjects.vouchers.RedeemedVoucherSummary;
import net.valmeria.mterm.provider.dataobjects.base.BaseJSONResponse;
import net.valmeria.mterm.provider.dataobjects.base.BaseResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetDailyTransactionsResponse extends BaseJSONResponse {
    private DailyTransactions dailyTransactions;
    /**
     * Recreated at the start of every parse. The pattern is a two-digit day, month and four-digit
     * year separated by dots, then a 24-hour hour and minute joined by a colon.
     */
    SimpleDateFormat dateFormat;

    @Override
    protected void parse(JSONObject jsonObject) {

        dateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm");

        try {
            // Parse DailyTurnoverOverviewList
            JSONArray jsonDailyTurnoverOverviewArray = jsonObject.getJSONArray("DailyTurnoverOverviewList");
            List<TurnoverSummary> turnoverSummaries = new ArrayList<TurnoverSummary>();
            for (int i = 0; i < jsonDailyTurnoverOverviewArray.length(); i++) {
                JSONObject jTurnoverSummary = jsonDailyTurnoverOverviewArray.getJSONObject(i);
                String referenceNumber = null;
                // isNull is true both for a missing key and for a JSON null. Either case leaves
                // the reference number null instead of the empty string that optString would give.
                if (!jTurnoverSummary.isNull("ReferenceNumber"))
                    referenceNumber = jTurnoverSummary.optString("ReferenceNumber");
                // Amount must be present and numeric. Otherwise optDouble returns NaN, and
                // BigDecimal.valueOf throws NumberFormatException for NaN, which the JSONException
                // handler does not catch.
                BigDecimal amount = BigDecimal.valueOf(jTurnoverSummary.optDouble("Amount"));
                String cardNrOrCustomerNumber = jTurnoverSummary.optString("CustomerNumberOrCardNumber");
                // optInt gives 0 for a missing status, so fromInteger receives 0 in that case.
                TurnoverStatus status = TurnoverStatus.fromInteger(jTurnoverSummary.optInt("TurnoverStatus"));
                Date dateTime = JSONHelper.JsonDateToDate(jTurnoverSummary.optString("DateLocalTime"), false);
                String stringDate = jTurnoverSummary.optString("DateLocalTimeAsString");
                Date dateUtcTime = JSONHelper.JsonDateToDate(jTurnoverSummary.optString("DateLocalTime"), false);
                // The formatted string wins when it parses. On ParseException the JSON date parsed
                // above is kept; this includes the empty string that optString returns for a
                // missing key.
                try {
                    dateTime = dateFormat.parse(stringDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // A missing or non-numeric Quantity yields NaN and maps to null. A value of 2.5
                // becomes BigDecimal 2.5 through its decimal string form.
                BigDecimal quantity = Double.isNaN(jTurnoverSummary.optDouble("Quantity")) ? null : BigDecimal.valueOf(jTurnoverSummary.optDouble("Quantity"));
                String unit = JSONHelper.getJSONStringOrNull(jTurnoverSummary, "Unit");
                String segmentName = JSONHelper.getJSONStringOrNull(jTurnoverSummary, "SegmentName");
                // optInt returns 0 when SegmentTypeID is absent.
                int segmentTypeID = jTurnoverSummary.optInt("SegmentTypeID");
                String discountPercentages = jTurnoverSummary.optString("DiscountPercentages");

                String currencyId = jTurnoverSummary.optString("CurrencyID");

                String turnoverId = jTurnoverSummary.optString("TurnoverID");
                TurnoverSummary turnoverSummary = new TurnoverSummary(referenceNumber, amount, cardNrOrCustomerNumber, status, dateTime,
                        quantity, unit, segmentName, segmentTypeID, discountPercentages, currencyId, turnoverId);
                turnoverSummary.setDateUtcTime(dateUtcTime);
                turnoverSummaries.add(turnoverSummary);
            }

            // Parse DailyRedeemedVoucherOverviewList
            JSONArray jsonDailyRedeemedVoucherOverviewArray = jsonObject.getJSONArray("DailyRedeemedVoucherOverviewList");
            List<RedeemedVoucherSummary> redeemedVoucherSummaries = new ArrayList<RedeemedVoucherSummary>();
            for (int i = 0; i < jsonDailyRedeemedVoucherOverviewArray.length(); i++) {
                JSONObject jRedeemedVoucherSummary = jsonDailyRedeemedVoucherOverviewArray.getJSONObject(i);
                String voucherId = jRedeemedVoucherSummary.optString("VoucherNumber");
                String timeZoneString = jRedeemedVoucherSummary.optString("RedeemedOnLocalTime");
                Date redeemedOnLocalTime = JSONHelper.JsonDateToDate(timeZoneString, false);
                // Both the local time and the time zone are derived from the same
                // RedeemedOnLocalTime string.
                String redeemedTimeZone = JSONHelper.JsonDateToTimeZone(timeZoneString);

                String stringDate = jRedeemedVoucherSummary.optString("DateLocalTimeAsString");
                Date redeemedOnUtcTime = JSONHelper.JsonDateToDate(timeZoneString, false);
                // Uses the same fallback as for turnovers: DateLocalTimeAsString replaces the JSON
                // date only when it parses with dateFormat.
                try {
                    redeemedOnLocalTime = dateFormat.parse(stringDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                BigDecimal amount = BigDecimal.valueOf(jRedeemedVoucherSummary.optDouble("Amount"));
                String referenceNumber = JSONHelper.getJSONStringOrEmpty(jRedeemedVoucherSummary, "ReferenceNumber");

                String currencyId = jRedeemedVoucherSummary.optString("CurrencyID");

                String transactionNumberId = jRedeemedVoucherSummary.optString("TransactionNumberID");

                RedeemedVoucherSummary redeemedVoucherSummary = new RedeemedVoucherSummary(transactionNumberId, voucherId, redeemedOnLocalTime, amount, referenceNumber, currencyId, redeemedTimeZone);
                redeemedVoucherSummary.setRedeemedOnUtcTime(redeemedOnUtcTime);
                redeemedVoucherSummaries.add(redeemedVoucherSummary);
            }

            // Parse DailyRedeemedDealsAndOffersOverviewList
            JSONArray jRedeemedDealsAndOffersArray = jsonObject.optJSONArray("DailyRedeemedDealsAndOffersOverviewList");
            List<RedeemedDealOrOfferSummary> redeemedDealsOrOffers = new ArrayList<RedeemedDealOrOfferSummary>();
            // optJSONArray returns null when the list is absent or is not an array. The deals list
            // then stays empty and the parse does not fail.
            if(jRedeemedDealsAndOffersArray != null){
                for (int i = 0; i < jRedeemedDealsAndOffersArray.length(); i++) {
                    // An InstantiationException drops only that entry and the loop continues. A
                    // JSONException from getJSONObject aborts the whole parse.
                    try {
                        redeemedDealsOrOffers.add(RedeemedDealOrOfferSummary.createFromJSON(jRedeemedDealsAndOffersArray.getJSONObject(i)));
                    } catch (InstantiationException e) {
                        e.printStackTrace();
                    }
                }
            }

            dailyTransactions = new DailyTransactions(turnoverSummaries, redeemedVoucherSummaries, redeemedDealsOrOffers);

        } catch (JSONException e) {
            e.printStackTrace();
            resultCode = BaseResponse.ResultCode.RESULT_CODE_BUSINESS_ERROR;
            Log.w(this, "DailyTransactions JSON Object could not be parsed.", e);
        }
    }

    public DailyTransactions getDailyTransactions() {
        return dailyTransactions;
    }

    public void setDailyTransactions(DailyTransactions dailyTransactions) {
        this.dailyTransactions = dailyTransactions;
    }
}
