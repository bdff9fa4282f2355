/*
 * Stand-in for Play services' GoogleSignInOptions (play-services-auth): what a Google sign-in
 * asks for; kept, but the stand-in sign-in always answers the whole account.
 */
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.List;

public class GoogleSignInOptions implements Api.ApiOptions.Optional {

    public static final GoogleSignInOptions DEFAULT_SIGN_IN =
            new Builder().requestScope("openid").requestScope("profile").build();

    private final List<String> scopes;
    private final String serverClientId;

    private GoogleSignInOptions(List<String> scopes, String serverClientId) {
        this.scopes = scopes;
        this.serverClientId = serverClientId;
    }

    public Scope[] getScopeArray() {
        Scope[] array = new Scope[scopes.size()];
        for (int i = 0; i < array.length; i++) {
            array[i] = new Scope(scopes.get(i));
        }
        return array;
    }

    public static final class Builder {

        private final List<String> scopes = new ArrayList<String>();
        private String serverClientId;

        private Builder() {
        }

        public Builder(GoogleSignInOptions options) {
            scopes.addAll(options.scopes);
            serverClientId = options.serverClientId;
        }

        private Builder requestScope(String scope) {
            if (!scopes.contains(scope)) {
                scopes.add(scope);
            }
            return this;
        }

        public Builder requestIdToken(String serverClientId) {
            this.serverClientId = serverClientId;
            return this;
        }

        /**
         * This shares serverClientId with requestIdToken, so the later call wins. Play services
         * keeps both and rejects two different ids.
         */
        public Builder requestServerAuthCode(String serverClientId) {
            this.serverClientId = serverClientId;
            return this;
        }

        public Builder requestEmail() {
            return requestScope("email");
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(new ArrayList<String>(scopes), serverClientId);
        }
    }
}
