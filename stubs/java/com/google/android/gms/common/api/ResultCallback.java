/*
 * Stand-in for Play services' ResultCallback (play-services-basement): told the reply of a
 * PendingResult.
 */
package com.google.android.gms.common.api;

public interface ResultCallback<R extends Result> {

    void onResult(R result);
}
