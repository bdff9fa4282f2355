/*
 * Stand-in for Play services' TaskCompletionSource (play-services-tasks): makes a Task and
 * completes it with a result or an exception; each listener is then called on the main thread.
 */
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class TaskCompletionSource<TResult> {

    private final SourcedTask<TResult> task = new SourcedTask<TResult>();

    public Task<TResult> getTask() {
        return task;
    }

    public void setResult(TResult result) {
        task.complete(result, null);
    }

    public void setException(Exception e) {
        // A null exception is accepted and completes the task as a success. Play services rejects
        // it with NullPointerException.
        task.complete(null, e);
    }

    private static class SourcedTask<TResult> extends Task<TResult> {

        private boolean complete;
        private TResult result;
        private Exception exception;
        private final List<OnCompleteListener<TResult>> listeners = new ArrayList<OnCompleteListener<TResult>>();

        void complete(TResult result, Exception exception) {
            List<OnCompleteListener<TResult>> waiting;
            synchronized (this) {
                if (complete) {
                    throw new IllegalStateException("Task is already complete");
                }
                complete = true;
                this.result = result;
                this.exception = exception;
                waiting = new ArrayList<OnCompleteListener<TResult>>(listeners);
                listeners.clear();
            }
            for (OnCompleteListener<TResult> listener : waiting) {
                post(listener);
            }
        }

        private void post(final OnCompleteListener<TResult> listener) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onComplete(SourcedTask.this);
                }
            });
        }

        @Override
        public synchronized boolean isSuccessful() {
            return complete && exception == null;
        }

        @Override
        public <X extends Throwable> TResult getResult(Class<X> exceptionType) throws X {
            synchronized (this) {
                if (!complete) {
                    throw new IllegalStateException("Task is not yet complete");
                }
                if (exceptionType.isInstance(exception)) {
                    throw exceptionType.cast(exception);
                }
                if (exception != null) {
                    // The exception is wrapped in a plain RuntimeException, where Play services
                    // throws RuntimeExecutionException.
                    throw new RuntimeException(exception);
                }
                return result;
            }
        }

        @Override
        public synchronized Exception getException() {
            return exception;
        }

        @Override
        public Task<TResult> addOnCompleteListener(Activity activity, OnCompleteListener<TResult> listener) {
            synchronized (this) {
                if (!complete) {
                    listeners.add(listener);
                    return this;
                }
            }
            post(listener);
            return this;
        }
    }
}
