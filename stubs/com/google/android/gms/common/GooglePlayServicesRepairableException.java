/*
 * Stand-in for Google Play services' GooglePlayServicesRepairableException (play-services-base).
 * The real library throws it when the device's Play services app needs an update; the stand-ins
 * never do, but ProviderInstaller declares it, as its callers expect.
 */
package com.google.android.gms.common;

/**
 * Play services are installed but need the user's help (update, enable) before use.
 */
public class GooglePlayServicesRepairableException extends Exception {
}
