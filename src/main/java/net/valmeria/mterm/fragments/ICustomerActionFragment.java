/*
 * Contract for screens that act on one customer: the host passes in whatever customer, turnover
 * and card pickup data it has, then asks for a title and whether a transaction is still open.
 * DealsListFragment implements it and keeps only the customer summary.
 */
package net.valmeria.mterm.fragments;

import net.valmeria.mterm.manager.ResourceManager;
import net.valmeria.mterm.manager.businessobjects.CardPickupData;
import net.valmeria.mterm.manager.businessobjects.CustomerSummary;
import net.valmeria.mterm.manager.businessobjects.OMVCardPickupData;
import net.valmeria.mterm.manager.businessobjects.TurnoverSummary;

public interface ICustomerActionFragment {
    void setTurnoverSummary(TurnoverSummary summary);
    void setCardPickupData(CardPickupData cardPickupData);
    void setOmvCardPickupData(OMVCardPickupData omvCardPickupData);
    void setCustomerSummary(CustomerSummary customerSummary);
    boolean hasOpenTransaction();
    String getTitle(ResourceManager resourceManager);
}
