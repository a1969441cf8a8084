/*
 * Stand-in for Google Play services' OnCompleteListener (play-services-tasks). The real tasks are
 * completed by the device's Play services app, which this host does not have; the stand-in tasks
 * are completed from the platform.
 */
package com.google.android.gms.tasks;

/**
 * Told on the main thread when a {@link Task} has finished, successfully or not.
 */
public interface OnCompleteListener<TResult> {

    void onComplete(Task<TResult> task);
}
