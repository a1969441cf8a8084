/*
 * Receives the outcome of an internet connectivity check as one of two no-argument callbacks.
 */
package net.valmeria.mterm.helper;

public interface IConnectivityCallback {
    void isConnectedToInternet();
    void isNotConnectedToInternet();
}
