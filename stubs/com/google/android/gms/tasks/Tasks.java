/*
 * Stand-in for Google Play services' Tasks (play-services-tasks). The real tasks are completed by
 * the device's Play services app, which this host does not have; the stand-ins of
 * com.google.android.gms make their finished tasks here.
 */
package com.google.android.gms.tasks;

/**
 * Makes finished {@link Task}s.
 */
public final class Tasks {

    private Tasks() {
    }

    public static <TResult> Task<TResult> forResult(TResult result) {
        return new Task<>(result, null);
    }

    public static <TResult> Task<TResult> forException(Exception exception) {
        return new Task<>(null, exception);
    }
}
