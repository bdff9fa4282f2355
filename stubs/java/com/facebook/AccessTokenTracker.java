/*
 * Stand-in for the Facebook SDK's AccessTokenTracker (facebook-core): told when the current
 * AccessToken changes, while tracking (from construction until stopTracking).
 */
package com.facebook;

import java.util.ArrayList;
import java.util.List;

public abstract class AccessTokenTracker {

    private static final List<AccessTokenTracker> tracking = new ArrayList<AccessTokenTracker>();

    /**
     * Unlike the Facebook SDK, whose tracker throws when FacebookSdk is not initialised, this
     * constructor checks nothing.
     */
    public AccessTokenTracker() {
        startTracking();
    }

    protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken);

    public void startTracking() {
        synchronized (tracking) {
            if (!tracking.contains(this)) {
                tracking.add(this);
            }
        }
    }

    public void stopTracking() {
        synchronized (tracking) {
            tracking.remove(this);
        }
    }

    static void forgetAll() {
        synchronized (tracking) {
            tracking.clear();
        }
    }

    static void notifyChange(AccessToken oldAccessToken, AccessToken currentAccessToken) {
        List<AccessTokenTracker> trackers;
        synchronized (tracking) {
            trackers = new ArrayList<AccessTokenTracker>(tracking);
        }
        for (AccessTokenTracker tracker : trackers) {
            tracker.onCurrentAccessTokenChanged(oldAccessToken, currentAccessToken);
        }
    }
}
