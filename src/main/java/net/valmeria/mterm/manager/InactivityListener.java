package net.valmeria.mterm.manager;

public interface InactivityListener {


    /**
     * Tells the InactivityMonitor whether inactivity should be monitored, e.g. if the user must not be logged out.
     * @return false to disable inactivity detection
     */
    boolean isInactivityMonitoringEnabled();

    /**
     * Called after three minutes without interaction, and again every three minutes while the
     * activity stays idle.
     */
    void onInactivity();
}
