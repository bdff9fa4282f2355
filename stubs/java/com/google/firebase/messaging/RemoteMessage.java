/*
 * Stand-in for Firebase Cloud Messaging's RemoteMessage (firebase-messaging): a push message.
 * Made from the extras of the push intent (a Bundle): its data are the string extras other
 * than the transport's own ("from", "message_type", "collapse_key", "google.*", "gcm.*").
 */
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Offers only getData; the real RemoteMessage also gives getFrom, getMessageId and
 * getNotification.
 */
public final class RemoteMessage {

    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle != null ? bundle : new Bundle();
    }

    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<String, String>();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value instanceof String && !key.startsWith("google.") && !key.startsWith("gcm.")
                    && !key.equals("from") && !key.equals("message_type") && !key.equals("collapse_key")) {
                data.put(key, (String) value);
            }
        }
        return data;
    }
}
