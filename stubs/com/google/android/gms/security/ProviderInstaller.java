/*
 * Stand-in for Google Play services' ProviderInstaller (play-services-base). The real class copies
 * the security provider of the device's Play services app into the process; this host has no Play
 * services app, and the platform's own security provider is the one in use, so there is nothing to
 * install.
 */
package com.google.android.gms.security;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

/**
 * Keeps the process' security provider current.
 */
public class ProviderInstaller {

    /**
     * Returns at once: the platform's provider stays in place. Never throws the declared
     * exceptions.
     */
    public static void installIfNeeded(Context context)
            throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
    }
}
