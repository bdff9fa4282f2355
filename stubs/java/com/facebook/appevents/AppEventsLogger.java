/*
 * Stand-in for the Facebook SDK's AppEventsLogger (facebook-core): the real one reports app
 * activations to Facebook; this one logs them.
 */
package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

public class AppEventsLogger {

    private AppEventsLogger() {
    }

    public static void activateApp(Context context) {
        Log.i("AppEventsLogger", "activateApp " + context.getPackageName());
    }
}
