/*
 * Counterpart to ICustomerFragment: it receives each action request, is bound to the fragment and
 * customer summary through init, and can update, change its selection or drop its references.
 */
package net.valmeria.mterm.fragments;

import net.valmeria.mterm.manager.businessobjects.CustomerSummary;

public interface ICustomerFragmentManager {
    void onRegisterRegular();
    void onRegisterRegularDisabled(int reason);
    void onRegisterCustomer();
    void onLinkCard();
    void onPickCard();
    void onOMVPickupCard();
    void onRegisterTurnover();
    void onShowDeals();
    void setSelection(int selection);
    void deleteReferences();
    void init(ICustomerFragment fragment, CustomerSummary customerSummary);
    void update();
}
