package net.valmeria.mterm.fragments;

/**
 * Interface which should be implemented on containers for scan fragments
 */
public interface IScanContainer {
    /**
     * Reports whether a scan is in progress, so it can be stopped.
     */
    boolean isScanning();
    void stopScanning();
}
