/*
 * Stand-in for Play services' GoogleSignIn (play-services-auth): makes the sign-in client and
 * reads the sign-in result. The result signs in the one account named in stubs/signin.properties
 * (google.id, google.idToken, google.email); with no result data or no such account it is an
 * ApiException with status 12501 (SIGN_IN_CANCELLED).
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import standin.SignInSettings;

public final class GoogleSignIn {

    private static final int SIGN_IN_CANCELLED = 12501;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        TaskCompletionSource<GoogleSignInAccount> source = new TaskCompletionSource<GoogleSignInAccount>();
        SignInSettings settings = SignInSettings.load();
        String id = settings.get("google.id");
        // Only a null intent counts as cancelled and its extras are never read, where Play
        // services takes the account and status from them.
        if (data == null || id == null) {
            source.setException(new ApiException(new Status(SIGN_IN_CANCELLED)));
        } else {
            source.setResult(new GoogleSignInAccount(id, settings.get("google.idToken"), settings.get("google.email")));
        }
        return source.getTask();
    }
}
