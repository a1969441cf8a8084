/*
 * Stand-in for the desugar runtime's ThrowableExtension, which the Android build's desugaring
 * step adds and which no library serves: on Java 17 Throwable has every method it backports.
 */
package com.google.devtools.build.android.desugar.runtime;

public final class ThrowableExtension {

    private ThrowableExtension() {
    }

    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}
