/*
 * Lets a caller ask the implementer to restart its pager countdown.
 */
package net.valmeria.mterm.fragments;

public interface ICrmCountDown {
    void restartPagerCountDown();
}
