/*
 * Contract for a customer screen that can launch each customer action, is wired to an
 * ICustomerFragmentManager, and exposes its current customer summary and open-transaction state.
 */
package net.valmeria.mterm.fragments;

import net.valmeria.mterm.manager.businessobjects.CustomerSummary;

public interface ICustomerFragment {
    void launchRegularCustomer();
    void launchRegularCustomerDisabled(int reason);
    void launchCardPickup();
    void launchOMVCardpickup();
    void launchCustomerLink();
    void launchRegistration();
    void launchCashback();
    void launchDealsAndOffers();
    void setCustomerFragmentManager(ICustomerFragmentManager customerFragmentManager);
    CustomerSummary getCustomerSummary();
    boolean hasOpenTransaction();
}
