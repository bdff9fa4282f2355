/*
 * Stand-in for Play services' GoogleSignInClient (play-services-auth): gives the intent that
 * starts a Google sign-in. Nothing here answers it: a test answers it (any result Intent signs
 * in the account of stubs/signin.properties; a null one is cancel), see GoogleSignIn.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

public class GoogleSignInClient {

    /** Action of the sign-in intent (the real one opens Play services' SignInHubActivity). */
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    private final Activity activity;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Activity activity, GoogleSignInOptions options) {
        this.activity = activity;
        this.options = options;
    }

    public Intent getSignInIntent() {
        // The requested options never reach the intent, so the answer is the same whatever was
        // asked.
        Intent intent = new Intent(ACTION_SIGN_IN);
        intent.setPackage(activity.getPackageName());
        return intent;
    }
}
