/*
 * Stand-in for Google Analytics (play-services-analytics): the real client reports to Google's
 * servers through Play services, which are not here. It hands out trackers that log their hits.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }

    public Tracker newTracker(int configResId) {
        // The configuration resource is never read; its id only labels the tracker's log lines.
        return new Tracker("config:" + configResId);
    }
}
