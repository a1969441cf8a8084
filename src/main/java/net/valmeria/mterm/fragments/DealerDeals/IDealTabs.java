/*
 * Contract for handing a deal list to a tab; DealsArchiveFragment stores it until showDeals draws
 * it.
 */
package net.valmeria.mterm.fragments.DealerDeals;

import java.util.ArrayList;

import net.valmeria.mterm.manager.businessobjects.DealerDeal.DealerDeal;

public interface IDealTabs {
    void setDeals(ArrayList<DealerDeal> dealList);
}
