/*
 * Stand-in for Play services' ApiException (play-services-basement): a failed call with its
 * Status (e.g. 12501, sign-in cancelled).
 */
package com.google.android.gms.common.api;

public class ApiException extends Exception {

    protected final Status mStatus;

    public ApiException(Status status) {
        super(status.getStatusCode() + ": ");
        mStatus = status;
    }

    public int getStatusCode() {
        return mStatus.getStatusCode();
    }
}
