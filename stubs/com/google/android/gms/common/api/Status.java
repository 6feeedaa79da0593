// Stand-in for Google Play services' com.google.android.gms.common.api.Status: the outcome of a
// Play services or Firebase call, a status code (0 = success) and an optional message. The code
// reads the code through the field statusCode, as it names it.
package com.google.android.gms.common.api;

import android.support.annotation.Nullable;

import unnamed.Result;

public final class Status implements Result {
    public static final Status RESULT_SUCCESS = new Status(0);

    public final int statusCode;
    @Nullable
    private final String statusMessage;

    public Status(int statusCode) {
        this(statusCode, null);
    }

    public Status(int statusCode, @Nullable String statusMessage) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
    }

    @Nullable
    public String getStatusMessage() {
        return statusMessage;
    }

    public boolean isSuccess() {
        return statusCode <= 0;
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
