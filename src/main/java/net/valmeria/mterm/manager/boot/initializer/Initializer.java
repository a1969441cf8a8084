/*
 * Base of the boot steps: each subclass does its work in start and reports results through
 * sendResult, which forwards them to the callbacks unless cancel was called first.
 */
package net.valmeria.mterm.manager.boot.initializer;

import android.content.Context;

import net.valmeria.mterm.manager.boot.Booter.Result;

public abstract class Initializer {

    protected final Context context;
    protected final InitializerCallbacks callbacks;
    private boolean cancelled = false;

    public Initializer(Context context, InitializerCallbacks callbacks) {
        this.context = context;
        this.callbacks = callbacks;
    }

    public abstract void start();

    public void cancel() {
        this.cancelled = true;
    }

    protected boolean isCancelled() {
        return cancelled;
    }

    /**
     * After cancel, every later result is dropped silently, including those from request callbacks
     * that arrive afterwards.
     */
    protected void sendResult(Result result) {
        if (!cancelled) {
            callbacks.onInitializerResult(result);
        }
    }

    public interface InitializerCallbacks {
        void onInitializerResult(Result result);
    }
}
