/*
 * Callbacks for an activity's pause, resume and user-interaction events.
 */
package net.valmeria.mterm.helper;

public interface ActivityLifecycleListener {

    void onPause();
    void onResume();
    void onUserInteraction();
}
