/*
 * Stand-in for Google Play services' GooglePlayServicesNotAvailableException (play-services-base).
 * The real library throws it when the device has no Play services app; the stand-ins never do, but
 * ProviderInstaller declares it, as its callers expect.
 */
package com.google.android.gms.common;

/**
 * Play services are not installed and cannot be installed.
 */
public class GooglePlayServicesNotAvailableException extends Exception {
}
