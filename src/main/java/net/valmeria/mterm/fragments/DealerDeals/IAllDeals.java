/*
 * Contract for a screen that reloads its deal list on demand, as DealsArchiveFragment does.
 */
package net.valmeria.mterm.fragments.DealerDeals;

public interface IAllDeals {
    void loadDeals();
}
