/*
 * Lets a holder return a fragment to its initial state.
 */
package net.valmeria.mterm.fragments;

public interface IResettableFragment {
    void resetFragment();
}
