/*
 * Builds fixed voucher and redemption objects so redemption screens can be exercised without a
 * server. getPresetVoucherSummary maps specific scanned strings ending in "000" to hand-filled
 * VoucherToRedeemSummaryImpl objects and returns null for anything else. The other methods parse
 * JSON literals through the createFromJSON factories of the summary classes. Nothing is cached, so
 * each call builds a new object.
 */
package net.valmeria.mterm.provider;

import java.math.BigDecimal;
import java.util.Date;

import net.valmeria.mterm.manager.businessobjects.vouchers.Deal;
import net.valmeria.mterm.manager.businessobjects.vouchers.DealConditions;
import net.valmeria.mterm.manager.businessobjects.vouchers.RedeemedDealOrOfferSummary;
import net.valmeria.mterm.manager.businessobjects.vouchers.VoucherToRedeemSummary;
import net.valmeria.mterm.manager.businessobjects.vouchers.VoucherToRedeemSummaryImpl;

import org.json.JSONObject;

/**
 * Mock data generator
 *
 * Here is the ruleset, which Voucher-number leads to which
 * result:
 *
 * 000 as the last numbers gives a preset BarCode
 * 111000 gives a Valid BarCode
 * 222000 gives an Already redeemed BarCode
 * LO-ERDEXXXXX000 gives a Dummy-Deal
 * [All other BarCodes] give an Invalid BarCode
 *
 */
public class MockProvider {

    /**
     * The suffix check is case-sensitive and the later comparisons ignore case; for example
     * "111000" gives the first summary, while "111001" gives null.
     */
    public static VoucherToRedeemSummary getPresetVoucherSummary(String value) {
        VoucherToRedeemSummaryImpl ret = null;

        // A null value, or one not ending in "000", skips every branch and yields null.
        if (value != null && value.endsWith("000")) {

            // A mobile summary with a masked number, EUR currency and amount 23.5; the scanned
            // value is stored unchanged as the scanned voucher number.
            if (value.equalsIgnoreCase("111000")) {
                // Correct Mobile Voucher
                ret = new VoucherToRedeemSummaryImpl("9078207890***", "EUR", new BigDecimal(23.5));
                ret.setScannedVoucherNumber(value);
                ret.setMobileVoucher(true);

                ((VoucherToRedeemSummaryImpl)ret).setPickedDealId("00000000-0000-0000-0000-000000000000");

            } else if (value.equalsIgnoreCase("222000")) {
                // Wrong Mobile Voucher (which means, that the user
                // has already redeemed the voucher with this number.
                ret = new VoucherToRedeemSummaryImpl("9078207990***", "LTL", new BigDecimal(104.22f));
                ret.setScannedVoucherNumber(value);
                ret.setMobileVoucher(true);

                ((VoucherToRedeemSummaryImpl)ret).setPickedDealId("00000000-0000-0000-0000-000000000000");

            } else if (value.equalsIgnoreCase("LO-ERDEXXXXX000")) {
                // Valid Paper Voucher
                ret = new VoucherToRedeemSummaryImpl(value, "EUR", new BigDecimal(7.75f));
                ret.setScannedVoucherNumber(value);
                ret.setMobileVoucher(false);

                ((VoucherToRedeemSummaryImpl)ret).setCustomerNumber("043.000.123.456");
                ((VoucherToRedeemSummaryImpl)ret).setVoucherTitle("Blumenerde zum halben Preis");
                ((VoucherToRedeemSummaryImpl)ret).setVoucherDescription("nur g\u00c3\u00bcltig bei gleichzeitigem Einkauf einer Packung Samen");
                ((VoucherToRedeemSummaryImpl)ret).setOriginalPrice(new BigDecimal(15.50f));
                ((VoucherToRedeemSummaryImpl)ret).setDiscountPrice(new BigDecimal(7.75f));

                ((VoucherToRedeemSummaryImpl)ret).setPickedDealId("00000000-0000-0000-0000-000000000000");

            } else if (value.equalsIgnoreCase("LO-LTLXXXXXX000")) {
                // Valid Offer (minimumtTurnover, no Discounts)
                ret = new VoucherToRedeemSummaryImpl(value, "LTL", new BigDecimal(15f));
                ret.setScannedVoucherNumber(value);
                ret.setMobileVoucher(false);

                ((VoucherToRedeemSummaryImpl)ret).setCustomerNumber("043.000.123.456");
                ((VoucherToRedeemSummaryImpl)ret).setVoucherTitle("Gimimo diena kuponas");
                ((VoucherToRedeemSummaryImpl)ret).setVoucherDescription("Kvitas galioja visiems produktams, i\u00c5\u00a1skyrus kuponus.");
                ((VoucherToRedeemSummaryImpl)ret).setMinTurnover(new BigDecimal(70f));

                ((VoucherToRedeemSummaryImpl)ret).setPickedDealId("00000000-0000-0000-0000-000000000000");


            } else if (value.equalsIgnoreCase("LO-GEBAECKXX000")) {
                // Valid Offer (discounts, no minimum turnover)
                ret = new VoucherToRedeemSummaryImpl(value, "EUR", new BigDecimal(7.75f));
                ret.setScannedVoucherNumber(value);
                ret.setMobileVoucher(false);

                ((VoucherToRedeemSummaryImpl)ret).setCustomerNumber("043.000.123.456");
                ((VoucherToRedeemSummaryImpl)ret).setVoucherTitle("-50% auf Geb\u00e4ck");
                ((VoucherToRedeemSummaryImpl)ret).setVoucherDescription("g\u00fcltig ab 18 Uhr");
                ((VoucherToRedeemSummaryImpl) ret).setDiscount(new BigDecimal(50f));
                ((VoucherToRedeemSummaryImpl) ret).setAmount(null);
                ((VoucherToRedeemSummaryImpl)ret).setValidFrom(new Date(1420135200000l));

                ((VoucherToRedeemSummaryImpl)ret).setPickedDealId("00000000-0000-0000-0000-000000000000");


            } else if (value.equalsIgnoreCase("LE-ONGUSVOUC000")) {
                // Only the title, description and picked deal id are added beyond the constructor
                // values; no customer number or prices are set.
                ret = new VoucherToRedeemSummaryImpl(value, "EUR", new BigDecimal(55f));
                ret.setScannedVoucherNumber(value);
                ret.setMobileVoucher(false);

                ((VoucherToRedeemSummaryImpl)ret).setVoucherTitle("Ongus Gutschein");
                ((VoucherToRedeemSummaryImpl)ret).setVoucherDescription("Beschreibung des Ongus-Gutscheins");

                ((VoucherToRedeemSummaryImpl)ret).setPickedDealId("00000000-0000-0000-0000-000000000000");

            } else if (value.equalsIgnoreCase("debug")) {
                // Valid Coupon for debugging/testing purposes
                ret = new VoucherToRedeemSummaryImpl(value, "EUR", new BigDecimal(55f));

                // Even indices become true and odd ones false, giving true at 0, 2, 4 and 6 and
                // false at 1, 3 and 5.
                boolean[] daysOfWeek = new boolean[7];
                for (int i=0; i<daysOfWeek.length; i++) {
                    if (i % 2 == 0) {
                        daysOfWeek[i] = true;
                    } else {
                        daysOfWeek[i] = false;
                    }
                }
                // The four dates are built from literal long values, which Date reads as
                // milliseconds since the epoch; both boolean flags are true.
                DealConditions conditions = new DealConditions(daysOfWeek,
                        new Date(1447027200l), new Date(1464652800l),
                                new Date(1473207600l), new Date(1473276000l),
                                true, true);

                Deal deal = new Deal("EUR", "LD-H7A89TAC4HPL", "043000079710",
                        new BigDecimal(5),
                        "00000000-0000-0000-0000-000000000000",
                        "This is the perfect Deal description",
                        "A perfect Deal Title",
                        "",
                        conditions);

            }

        }
        // Returns null for every input that matched no branch.
        return ret;
    }

    public static VoucherToRedeemSummary getDiscountPercentageVoucher() {
        VoucherToRedeemSummary ret = null;
        try {
            // In the source, "\\/" becomes "\/" in the JSON text, which the parser reads as "/",
            // so the date fields arrive as "/Date(ms+0200)/" strings. This voucher has a discount
            // of 20, a null amount and a minimum turnover of 15.
            JSONObject object = new JSONObject("{\"Amount\":null,\"CurrencyID\":\"EUR\",\"CustomerNumber\":\"043.000.013.580\",\"DaysValid\":{\"Days\":[65001,65002,65003,65004,65005,65006,65007],\"ValidFromTime\":null,\"ValidToTime\":null},\"Discount\":20.000000,\"DiscountPrice\":null,\"FormattedVoucherNumber\":\"LD-J7SW5KTFLJC7\",\"IsForMen\":true,\"IsForWomen\":true,\"IsMobileVoucher\":false,\"MinTurnover\":15.000000,\"OriginalPrice\":null,\"PickedDealID\":\"36620752-92b7-4cb6-93d5-a49000ed2a14\",\"ValidFromTime\":\"\\/Date(1430907809000+0200)\\/\",\"ValidToTime\":\"\\/Date(1433593409000+0200)\\/\",\"VoucherDescription\":\"Affengeiler Rabatt auf alle Pornomagazine!\",\"VoucherTitle\":\"Alles billiger!\"}");
            ret = VoucherToRedeemSummaryImpl.createFromJSON(object);
        } catch (Exception e) {
            // Any parse failure is rethrown unchecked, so a broken literal fails loudly instead of
            // returning null.
            throw new RuntimeException(e);
        }
        return ret;
    }

    public static VoucherToRedeemSummary getDiscountPriceVoucher() {
        VoucherToRedeemSummary ret = null;
        try {
            // Discount-price variant: original price 9 minus discount price 4 equals the amount of
            // 5, with no discount or minimum turnover.
            JSONObject object = new JSONObject("{\"Amount\":5.000000,\"CurrencyID\":\"EUR\",\"CustomerNumber\":\"596.043.150.033\",\"DaysValid\":{\"Days\":[65001,65002,65003,65004,65005,65006,65007],\"ValidFromTime\":null,\"ValidToTime\":null},\"Discount\":null,\"DiscountPrice\":4.000000,\"FormattedVoucherNumber\":\"LD-9JHB3773TXCP\",\"IsForMen\":true,\"IsForWomen\":true,\"IsMobileVoucher\":false,\"MinTurnover\":null,\"OriginalPrice\":9.000000,\"PickedDealID\":\"f67f6d89-6171-4aab-9070-a49000e71deb\",\"ValidFromTime\":\"\\/Date(1430906488000+0200)\\/\",\"ValidToTime\":\"\\/Date(1433592087000+0200)\\/\",\"VoucherDescription\":\"Dat Deal\",\"VoucherTitle\":\"so Deal many shopping wow points\"}");
            ret = VoucherToRedeemSummaryImpl.createFromJSON(object);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return ret;
    }

    public static VoucherToRedeemSummary getFixedPriceVoucher() {
        VoucherToRedeemSummary ret = null;
        try {
            // Fixed-amount variant: amount 50 with a minimum turnover of 300, and the discount and
            // both prices null.
            JSONObject object = new JSONObject("{\"Amount\":50.000000,\"CurrencyID\":\"EUR\",\"CustomerNumber\":\"043.000.013.580\",\"DaysValid\":{\"Days\":[65001,65002,65003,65004,65005,65006,65007],\"ValidFromTime\":null,\"ValidToTime\":null},\"Discount\":null,\"DiscountPrice\":null,\"FormattedVoucherNumber\":\"LD-23HEBKX5E23W\",\"IsForMen\":true,\"IsForWomen\":true,\"IsMobileVoucher\":false,\"MinTurnover\":300.000000,\"OriginalPrice\":null,\"PickedDealID\":\"3c6e9bef-40a2-4345-bf9f-a49000ed0903\",\"ValidFromTime\":\"\\/Date(1430907781000+0200)\\/\",\"ValidToTime\":\"\\/Date(1433593381000+0200)\\/\",\"VoucherDescription\":\"Alle Beagle um 50 Euro billiger!\",\"VoucherTitle\":\"Give Me Fifty!\"}");
            ret = VoucherToRedeemSummaryImpl.createFromJSON(object);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return ret;
    }

    public static RedeemedDealOrOfferSummary getRedeemedDiscountPriceVoucher() {
        RedeemedDealOrOfferSummary ret = null;
        try {
            // Redeemed summary with amount 5 and 0.5 redeemed shopping points. The redemption time
            // appears both as a formatted local string and as a "/Date(...)/" value, and an
            // ImageURL field is included.
            JSONObject object = new JSONObject("{\"Amount\":5.000000,\"CurrencyID\":\"EUR\",\"DateLocalTimeAsString\":\"12.05.2015 09:28\",\"Discount\":null,\"RedeemedOnLocalTime\":\"\\/Date(1431415698000+0200)\\/\",\"RedeemedShoppingPoints\":0.500000,\"ReferenceNumber\":\"schimmelpimmel\",\"VoucherNumber\":\"LD-33A413NGLFBK\",\"VoucherTitle\":\"Schimmelk\u00e4se-Deal\",\"ImageURL\":\"http://www.planet-wissen.de/bilder/mediendb/planetwissen/bilder/alltag_gesundheit/essen/kaese/rat_kaese3_01.jpg\"}");
            ret = RedeemedDealOrOfferSummary.createFromJSON(object);
        } catch (Exception e) {
            // As with the other builders, a parse failure surfaces as a RuntimeException wrapping
            // the cause.
            throw new RuntimeException(e);
        }
        return ret;
    }

}
