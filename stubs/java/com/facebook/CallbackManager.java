/*
 * Stand-in for the Facebook SDK's CallbackManager (facebook-core): routes the activity result of
 * a Facebook login (request code 64206) to the callback registered for it.
 */
package com.facebook;

import android.content.Intent;

import com.facebook.internal.CallbackManagerImpl;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {

        public static CallbackManager create() {
            return new CallbackManagerImpl();
        }
    }
}
