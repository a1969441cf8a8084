/*
 * Groups one day's turnover entries, redeemed vouchers and redeemed deals or offers, all given to
 * the constructor and read back through three getters with no setters. The lists are stored as
 * passed, without a null check or copy, so changes a caller makes to them show here. Unlike the
 * other summaries, it does not implement Serializable.
 */
package net.valmeria.mterm.manager.businessobjects;

import java.util.List;

import net.valmeria.mterm.manager.businessobjects.vouchers.RedeemedDealOrOfferSummary;
import net.valmeria.mterm.manager.businessobjects.vouchers.RedeemedVoucherSummary;

public class DailyTransactions {
    public DailyTransactions(List<TurnoverSummary> dailyTurnoverOverviewList, List<RedeemedVoucherSummary> dailyRedeemedVoucherOverviewList, List<RedeemedDealOrOfferSummary> dailyRedeemedDofferOverviewList ) {
        this.dailyTurnoverOverviewList = dailyTurnoverOverviewList;
        this.dailyRedeemedVoucherOverviewList = dailyRedeemedVoucherOverviewList;
        this.dailyRedeemedDofferOverviewList = dailyRedeemedDofferOverviewList;
    }

    public List<TurnoverSummary> getDailyTurnoverOverviewList() {
        return dailyTurnoverOverviewList;
    }

    public List<RedeemedVoucherSummary> getDailyRedeemedVoucherOverviewList() {
        return dailyRedeemedVoucherOverviewList;
    }

    public List<RedeemedDealOrOfferSummary> getDailyRedeemedDofferOverviewList() {
        return dailyRedeemedDofferOverviewList;
    }

    private List<TurnoverSummary> dailyTurnoverOverviewList;
    private List<RedeemedVoucherSummary> dailyRedeemedVoucherOverviewList;
    private List<RedeemedDealOrOfferSummary> dailyRedeemedDofferOverviewList;
}
