/*
 * Stand-in for Google Play services' Task (play-services-tasks). The real tasks are completed by
 * the device's Play services app, which this host does not have; the stand-in tasks are made
 * already finished (see Tasks) from what the platform answered.
 */
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

/**
 * A finished operation: either a result (which may be null) or the exception that ended it.
 * Listeners are posted to the main looper.
 */
public final class Task<TResult> {

    private final TResult result;
    private final Exception exception;

    Task(TResult result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    /**
     * The result of a successful task; throws with the cause for a failed one.
     */
    public TResult getResult() {
        if (exception != null) {
            throw new RuntimeException(exception);
        }
        return result;
    }

    public Task<TResult> addOnCompleteListener(final OnCompleteListener<TResult> listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(Task.this);
            }
        });
        return this;
    }
}
