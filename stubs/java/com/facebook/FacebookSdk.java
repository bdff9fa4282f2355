/*
 * Stand-in for the Facebook SDK's FacebookSdk (facebook-core): initialisation. A new application
 * context (a new app process, or a new Robolectric test) forgets the current access token and
 * profile, which the real SDK would load from that app's storage.
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private static Context applicationContext;

    private FacebookSdk() {
    }

    public static synchronized void sdkInitialize(Context context) {
        Context app = context.getApplicationContext();
        if (app != applicationContext) {
            applicationContext = app;
            AccessToken.forget();
            Profile.forget();
        }
    }
}
