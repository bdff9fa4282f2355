/*
 * Stand-in for Google Analytics' Tracker (play-services-analytics): keeps the screen name and
 * logs each hit it is given instead of sending it to Google.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

    private final String trackingId;
    private String screenName;
    public final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<String, String>(params);
        // Each hit also stays in the public hits list, which never shrinks.
        hit.put("&cd", screenName);
        hits.add(hit);
        Log.i("Analytics", trackingId + " " + hit);
    }
}
