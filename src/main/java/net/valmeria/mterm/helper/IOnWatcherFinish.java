/*
 * Reports a watcher's progress, and its finish with a boolean result, to the implementer.
 */
package net.valmeria.mterm.helper;

public interface IOnWatcherFinish {
    void onWatcherFinish(boolean result);
    void onWatcherInProgress();
}
