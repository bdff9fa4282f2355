/*
 * Stand-in for the Facebook SDK's LoginButton (facebook-login): a plain "Log in with Facebook"
 * button; a click starts LoginManager's login with its read permissions.
 */
package com.facebook.login.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.ArrayList;
import java.util.List;

public class LoginButton extends Button {

    private List<String> permissions = new ArrayList<String>();

    public LoginButton(Context context) {
        this(context, null);
    }

    public LoginButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public LoginButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (getText() == null || getText().length() == 0) {
            setText("Log in with Facebook");
        }
        // A click always starts a login, even when already signed in. The SDK's button then offers
        // to log out instead.
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Context c = getContext();
                while (!(c instanceof Activity) && c instanceof ContextWrapper) {
                    c = ((ContextWrapper) c).getBaseContext();
                }
                if (c instanceof Activity) {
                    LoginManager.getInstance().logInWithReadPermissions((Activity) c, permissions);
                }
            }
        });
    }

    public void setReadPermissions(List<String> permissions) {
        this.permissions = new ArrayList<String>(permissions);
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        LoginManager.getInstance().registerCallback(callbackManager, callback);
    }
}
