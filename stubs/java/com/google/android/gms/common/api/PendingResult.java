/*
 * Stand-in for Play services' PendingResult (play-services-basement): a reply still to come,
 * handed to a ResultCallback on the main thread.
 */
package com.google.android.gms.common.api;

public abstract class PendingResult<R extends Result> {

    public abstract void setResultCallback(ResultCallback<? super R> callback);
}
