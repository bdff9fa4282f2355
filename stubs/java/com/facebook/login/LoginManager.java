/*
 * Stand-in for the Facebook SDK's LoginManager (facebook-login): a login starts an activity for
 * result (request code 64206, class com.facebook.FacebookActivity) that nothing here answers; a
 * test answers it, and the app passes the result to its CallbackManager. RESULT_OK signs in the
 * one account of stubs/signin.properties (facebook.id, facebook.accessToken, names, link): it
 * becomes the current AccessToken and Profile, and the registered callback gets onSuccess.
 * Any other result, or no such account, is onCancel.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.Profile;
import com.facebook.internal.CallbackManagerImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import standin.SignInSettings;

public class LoginManager {

    private static final LoginManager instance = new LoginManager();

    private Set<String> requestedPermissions = new HashSet<String>();

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return instance;
    }

    /**
     * Any other CallbackManager fails the cast with ClassCastException, where the SDK throws
     * FacebookException.
     */
    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(CallbackManagerImpl.LOGIN_REQUEST_CODE,
                new CallbackManagerImpl.Callback() {
                    @Override
                    public boolean onActivityResult(int resultCode, Intent data) {
                        return LoginManager.this.onActivityResult(resultCode, callback);
                    }
                });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        synchronized (this) {
            requestedPermissions = new HashSet<String>(permissions);
        }
        Intent intent = new Intent();
        intent.setClassName(activity, "com.facebook.FacebookActivity");
        intent.putStringArrayListExtra("permissions", new ArrayList<String>(permissions));
        activity.startActivityForResult(intent, CallbackManagerImpl.LOGIN_REQUEST_CODE);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }

    /**
     * The result Intent is never read, since the account comes from SignInSettings, and onError is
     * never called. The SDK parses the intent and reports errors through onError.
     */
    boolean onActivityResult(int resultCode, FacebookCallback<LoginResult> callback) {
        SignInSettings settings = SignInSettings.load();
        String id = settings.get("facebook.id");
        String token = settings.get("facebook.accessToken");
        if (resultCode != Activity.RESULT_OK || id == null || token == null) {
            callback.onCancel();
            return true;
        }
        AccessToken accessToken = new AccessToken(token, id);
        String link = settings.get("facebook.link");
        AccessToken.setCurrentAccessToken(accessToken);
        Profile.setCurrentProfile(new Profile(id, settings.get("facebook.firstName"), null,
                settings.get("facebook.lastName"), settings.get("facebook.name"), link != null ? Uri.parse(link) : null));
        Set<String> granted;
        synchronized (this) {
            granted = requestedPermissions;
        }
        // Every requested permission counts as granted and none as denied.
        callback.onSuccess(new LoginResult(accessToken, granted, new HashSet<String>()));
        return true;
    }
}
