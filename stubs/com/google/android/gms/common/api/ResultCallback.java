/*
 * Stand-in for Google Play services' ResultCallback (play-services-base). The real callbacks are
 * fed by the device's Play services app, which this host does not have; the stand-ins feed them
 * from the platform.
 */
package com.google.android.gms.common.api;

/**
 * Receives the result of a {@link PendingResult} on the main thread.
 */
public interface ResultCallback<R extends Result> {

    void onResult(R result);
}
