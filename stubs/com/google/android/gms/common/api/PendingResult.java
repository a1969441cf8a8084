/*
 * Stand-in for Google Play services' PendingResult (play-services-base). The real pending results
 * wait for the device's Play services app, which this host does not have; here a subclass computes
 * the result from the platform when it is awaited or a callback is set.
 */
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

/**
 * A result still to be fetched: either awaited on a worker thread or handed to a callback on the
 * main thread.
 */
public abstract class PendingResult<R extends Result> {

    /**
     * Fetches the result on the calling thread.
     *
     * @param timeoutMillis the longest wait, 0 for no limit; when it runs out the result carries
     *                      a {@link Status#TIMEOUT} status
     */
    protected abstract R compute(long timeoutMillis);

    /**
     * Blocks until the result is there or the time is up. Not for the main thread.
     */
    public R await(long time, TimeUnit units) {
        return compute(units.toMillis(time));
    }

    /**
     * Fetches the result now and posts it to the callback on the main looper.
     */
    public void setResultCallback(final ResultCallback<? super R> callback) {
        final R result = compute(0);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result);
            }
        });
    }
}
