/*
 * Stand-in for Firebase Analytics (firebase-analytics): the real client reports to Google's
 * servers; this one only logs that the app started it.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.util.Log;

public final class FirebaseAnalytics {

    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
            Log.i("FirebaseAnalytics", "started for " + context.getPackageName());
        }
        return instance;
    }
}
