/*
 * Stand-in for Google Play services' Api (play-services-base). The real API descriptors select
 * services of the device's Play services app, which this host does not have; here they only mark
 * what a GoogleApiClient is built for.
 */
package com.google.android.gms.common.api;

/**
 * A service that can be added to a {@link GoogleApiClient}.
 */
public final class Api {
}
