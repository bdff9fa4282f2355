/*
 * Stand-in for the Facebook SDK's ProfileTracker (facebook-core): told when the current Profile
 * changes, while tracking (from construction until stopTracking).
 */
package com.facebook;

import java.util.ArrayList;
import java.util.List;

public abstract class ProfileTracker {

    private static final List<ProfileTracker> tracking = new ArrayList<ProfileTracker>();

    public ProfileTracker() {
        synchronized (tracking) {
            tracking.add(this);
        }
    }

    protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);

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

    static void notifyChange(Profile oldProfile, Profile currentProfile) {
        List<ProfileTracker> trackers;
        synchronized (tracking) {
            trackers = new ArrayList<ProfileTracker>(tracking);
        }
        // Listeners run on whatever thread changed the profile. The SDK's broadcast delivers them
        // on the main thread.
        for (ProfileTracker tracker : trackers) {
            tracker.onCurrentProfileChanged(oldProfile, currentProfile);
        }
    }
}
