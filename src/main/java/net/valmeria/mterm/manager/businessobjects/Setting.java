/*
 * Immutable bundle of a list of cancellation reasons and three integer timeouts, all set once in
 * the constructor. Only cardScanTimeoutInSeconds names its unit; the other two are handed out as
 * raw ints. The list is stored and returned as the same reference, so a change made through it by
 * any holder is seen by all.
 */
package net.valmeria.mterm.manager.businessobjects;

import java.util.List;

public class Setting {

    private List<CancellationReason> cancellationReasons;
    private int customerModeTimeout;
    private int refreshAppStateTimeout;
    private int cardScanTimeoutInSeconds;

    public Setting(List<CancellationReason> cancellationReasons,
                   int customerModeTimeout,
                   int refreshAppStateTimeout,
                   int cardScanTimeoutInSeconds) {
        this.cancellationReasons = cancellationReasons;
        this.customerModeTimeout = customerModeTimeout;
        this.refreshAppStateTimeout = refreshAppStateTimeout;
        this.cardScanTimeoutInSeconds = cardScanTimeoutInSeconds;
    }

    public List<CancellationReason> getCancellationReasons() {
        return cancellationReasons;
    }

    public int getCustomerModeTimeout() {
        return customerModeTimeout;
    }

    public int getRefreshAppStateTimeout() {return refreshAppStateTimeout;}

    public int getCardScanTimeoutInSeconds()
    {
        return cardScanTimeoutInSeconds;
    }
}
