/*
 * Stand-in for Firebase's FirebaseInstanceIdService (firebase-iid): a started service that calls
 * onTokenRefresh when started with action com.google.firebase.INSTANCE_ID_EVENT, e.g.
 * Robolectric.buildService(Service.class, intent).create().startCommand(0, 1).
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    public static final String ACTION_INSTANCE_ID_EVENT = "com.google.firebase.INSTANCE_ID_EVENT";

    public void onTokenRefresh() {
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_INSTANCE_ID_EVENT.equals(intent.getAction())) {
            // Runs on the thread that started the service; the real service calls onTokenRefresh
            // on a background thread.
            onTokenRefresh();
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }
}
