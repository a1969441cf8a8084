/*
 * Stand-in for Google Play services' ConnectionResult (play-services-base). The real client library
 * only talks to the Play services app of a device, which this host does not have; the stand-ins of
 * com.google.android.gms answer from the platform instead.
 */
package com.google.android.gms.common;

/**
 * Outcome of an availability check or of a client connection.
 */
public class ConnectionResult {

    /** Play services are usable. */
    public static final int SUCCESS = 0;

    /** The service behind a client is missing on this device. */
    public static final int SERVICE_MISSING = 1;

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
