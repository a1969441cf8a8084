/*
 * Stand-in for Google Play services' Result (play-services-base). The real results come from the
 * device's Play services app, which this host does not have; the stand-ins fill them from the
 * platform.
 */
package com.google.android.gms.common.api;

/**
 * The answer of a {@link PendingResult}, with its status.
 */
public interface Result {

    Status getStatus();
}
