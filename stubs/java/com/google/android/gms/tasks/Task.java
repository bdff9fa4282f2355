/*
 * Stand-in for Play services' Task (play-services-tasks): the result of an asynchronous call.
 * Made through TaskCompletionSource; listeners are called on the main thread.
 */
package com.google.android.gms.tasks;

import android.app.Activity;

public abstract class Task<TResult> {

    public abstract boolean isSuccessful();

    public abstract <X extends Throwable> TResult getResult(Class<X> exceptionType) throws X;

    public abstract Exception getException();

    public abstract Task<TResult> addOnCompleteListener(Activity activity, OnCompleteListener<TResult> listener);
}
