/*
 * Stand-in for the Facebook SDK's Profile (facebook-core): the signed-in Facebook user's public
 * profile (facebook.id, firstName, lastName, name, link in stubs/signin.properties); set by a
 * login, cleared by LoginManager.logOut, and ProfileTrackers are told of each change.
 */
package com.facebook;

import android.net.Uri;

public final class Profile {

    private static Profile currentProfile;

    private final String id;
    private final String firstName;
    private final String middleName;
    private final String lastName;
    private final String name;
    private final Uri linkUri;

    public Profile(String id, String firstName, String middleName, String lastName, String name, Uri linkUri) {
        this.id = id;
        this.firstName = firstName;
        this.middleName = middleName;
        this.lastName = lastName;
        this.name = name;
        this.linkUri = linkUri;
    }

    public static Profile getCurrentProfile() {
        synchronized (Profile.class) {
            return currentProfile;
        }
    }

    public static void setCurrentProfile(Profile profile) {
        Profile old;
        synchronized (Profile.class) {
            old = currentProfile;
            currentProfile = profile;
        }
        // Trackers are called synchronously on the calling thread, and only when a different
        // instance is set. The SDK compares profiles with equals and notifies through a local
        // broadcast.
        if (old != profile) {
            ProfileTracker.notifyChange(old, profile);
        }
    }

    /** A new app (process or test) starts with no profile and no trackers. */
    static void forget() {
        synchronized (Profile.class) {
            currentProfile = null;
        }
        ProfileTracker.forgetAll();
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public Uri getLinkUri() {
        return linkUri;
    }
}
