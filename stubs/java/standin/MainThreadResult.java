/*
 * Not an SDK class: a Play services PendingResult that is already answered and hands its result
 * to the callback on the main thread, as the real client does once its service replies.
 */
package standin;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;

public final class MainThreadResult<R extends Result> extends PendingResult<R> {

    private final R result;

    public MainThreadResult(R result) {
        this.result = result;
    }

    @Override
    public void setResultCallback(final ResultCallback<? super R> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result);
            }
        });
    }
}
