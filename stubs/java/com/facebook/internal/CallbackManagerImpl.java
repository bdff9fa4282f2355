/*
 * Stand-in for the Facebook SDK's CallbackManagerImpl (facebook-core): a CallbackManager keeping
 * one callback per request code.
 */
package com.facebook.internal;

import android.content.Intent;

import com.facebook.CallbackManager;

import java.util.HashMap;
import java.util.Map;

public final class CallbackManagerImpl implements CallbackManager {

    /** Request code of a Facebook login (the SDK's default offset, 0xface). */
    public static final int LOGIN_REQUEST_CODE = 0xface;

    private final Map<Integer, Callback> callbacks = new HashMap<Integer, Callback>();

    public void registerCallback(int requestCode, Callback callback) {
        callbacks.put(requestCode, callback);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Callback callback = callbacks.get(requestCode);
        return callback != null && callback.onActivityResult(resultCode, data);
    }

    public interface Callback {

        boolean onActivityResult(int resultCode, Intent data);
    }
}
