/*
 * Stand-in for Firebase Auth's FirebaseUser (firebase-auth): the signed-in user, made from the
 * credential it signed in with.
 */
package com.google.firebase.auth;

/**
 * Has no getUid or getProviderId, unlike the real FirebaseUser.
 */
public class FirebaseUser {

    private final String providerId;
    private final String uid;

    FirebaseUser(String providerId, String uid) {
        this.providerId = providerId;
        this.uid = uid;
    }

    @Override
    public String toString() {
        return "FirebaseUser{" + providerId + ", uid=" + uid + "}";
    }
}
