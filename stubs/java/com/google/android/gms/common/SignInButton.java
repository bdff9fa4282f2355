/*
 * Stand-in for Play services' SignInButton (play-services-base): the Google-branded sign-in
 * button, here a plain frame showing "Sign in with Google".
 */
package com.google.android.gms.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.common.api.Scope;

public final class SignInButton extends FrameLayout {

    public static final int SIZE_STANDARD = 0;

    private int size = SIZE_STANDARD;
    private Scope[] scopes;

    public SignInButton(Context context) {
        this(context, null);
    }

    public SignInButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SignInButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TextView label = new TextView(context);
        label.setText("Sign in with Google");
        label.setGravity(Gravity.CENTER);
        label.setPadding(24, 16, 24, 16);
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /**
     * The size is only stored and the label keeps its look, where the real button resizes itself.
     */
    public void setSize(int buttonSize) {
        size = buttonSize;
    }

    public void setScopes(Scope[] scopes) {
        this.scopes = scopes;
    }
}
