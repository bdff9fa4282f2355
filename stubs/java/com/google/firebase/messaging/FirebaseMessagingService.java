/*
 * Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (firebase-messaging): a
 * started service that turns a push intent (action com.google.firebase.MESSAGING_EVENT or
 * com.google.android.c2dm.intent.RECEIVE, data as string extras) into onMessageReceived.
 * A run or test delivers a push by starting the app's subclass with such an intent, e.g.
 * Robolectric.buildService(Service.class, intent).create().startCommand(0, 1).
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";
    public static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && (ACTION_MESSAGING_EVENT.equals(intent.getAction()) || ACTION_RECEIVE.equals(intent.getAction()))) {
            // Called on the thread that started the service, where the real service calls
            // onMessageReceived on a background thread.
            onMessageReceived(new RemoteMessage(intent.getExtras()));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }
}
