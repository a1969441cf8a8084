/*
 * Stand-in for Google Play services' Status (play-services-base). The real statuses come from the
 * device's Play services app, which this host does not have; the stand-ins set them from what the
 * platform answered.
 */
package com.google.android.gms.common.api;

/**
 * Outcome of a call: a code (0 is success) and an optional message.
 */
public final class Status implements Result {

    public static final int SUCCESS = 0;
    public static final int ERROR = 13;
    public static final int TIMEOUT = 15;

    public static final Status RESULT_SUCCESS = new Status(SUCCESS, null);

    private final int statusCode;
    private final String statusMessage;

    public Status(int statusCode, String statusMessage) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
    }

    public boolean isSuccess() {
        return statusCode == SUCCESS;
    }

    @Override
    public Status getStatus() {
        return this;
    }

    @Override
    public String toString() {
        return "Status{statusCode=" + statusCode + ", statusMessage=" + statusMessage + "}";
    }
}
