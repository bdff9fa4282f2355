/*
 * Stand-in for Firebase Crash Reporting (firebase-crash): the real one sends crash logs to
 * Google; this one logs the messages it is given.
 */
package com.google.firebase.crash;

import android.util.Log;

public class FirebaseCrash {

    private FirebaseCrash() {
    }

    public static void log(String message) {
        Log.i("FirebaseCrash", message);
    }
}
