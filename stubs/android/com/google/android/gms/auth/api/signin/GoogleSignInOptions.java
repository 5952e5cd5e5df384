package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Google's sign-in options (a sign-in service that is not rebuilt here): what the sign-in asks for. */
public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions();
    public final List<String> scopes = new ArrayList<>();
    public boolean requestEmail;

    public static class Builder {
        private final GoogleSignInOptions options = new GoogleSignInOptions();

        public Builder(GoogleSignInOptions from) {
            options.scopes.addAll(from.scopes);
            options.requestEmail = from.requestEmail;
        }

        public Builder requestEmail() {
            options.requestEmail = true;
            return this;
        }

        public Builder requestScopes(Scope scope, Scope... more) {
            options.scopes.add(scope.name);
            for (Scope s : more) options.scopes.add(s.name);
            return this;
        }

        /**
         * Unlike the real SDK, whose build makes a new options object, this build returns the
         * builder's own instance, so later builder calls change it.
         */
        public GoogleSignInOptions build() {
            return options;
        }
    }
}
