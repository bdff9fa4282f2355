/*
 * Stand-in for Firebase Auth's FirebaseAuth (firebase-auth): signs in with the credential it is
 * given (the Task completes on the main thread), keeps that user as current until signOut.
 * The current user lives for the process, as the real one lives on the device.
 */
package com.google.firebase.auth;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class FirebaseAuth {

    private static final FirebaseAuth instance = new FirebaseAuth();

    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        String key = credential.provider + ":" + credential.token;
        // Any token succeeds at once, with a uid that depends only on provider and token; the real
        // FirebaseAuth checks the credential with its servers first and can fail.
        String uid = UUID.nameUUIDFromBytes(key.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
        final FirebaseUser user = new FirebaseUser(credential.provider, uid);
        synchronized (this) {
            currentUser = user;
        }
        Log.i("FirebaseAuth", "signInWithCredential " + user);
        TaskCompletionSource<AuthResult> source = new TaskCompletionSource<AuthResult>();
        source.setResult(new AuthResult() {
        });
        return source.getTask();
    }

    public synchronized void signOut() {
        currentUser = null;
    }
}
