/*
 * Stand-in for Play services' Auth (play-services-auth): the Google Sign-In API entry points a
 * GoogleApiClient is built with.
 */
package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import standin.MainThreadResult;

public final class Auth {

    public static final Api<GoogleSignInOptions> GOOGLE_SIGN_IN_API = new Api<GoogleSignInOptions>("Auth.GOOGLE_SIGN_IN_API");

    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi() {
        @Override
        public PendingResult<Status> signOut(GoogleApiClient client) {
            // Ignores the client and always answers success; Play services signs out through that
            // connected client.
            return new MainThreadResult<Status>(new Status(0));
        }
    };

    private Auth() {
    }
}
