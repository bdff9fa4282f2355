/*
 * Stand-in for Play services' GoogleSignInAccount (play-services-auth): the signed-in Google
 * account, as named in stubs/signin.properties (google.id, google.idToken, google.email).
 */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {

    private final String id;
    private final String idToken;
    private final String email;

    GoogleSignInAccount(String id, String idToken, String email) {
        this.id = id;
        this.idToken = idToken;
        this.email = email;
    }

    public String getId() {
        return id;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getEmail() {
        return email;
    }
}
