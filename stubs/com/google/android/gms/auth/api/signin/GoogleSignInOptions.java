// Stand-in for Google Play services' com.google.android.gms.auth.api.signin.GoogleSignInOptions:
// what a Google sign-in asks for (an ID token for a server client id, the email address).
package com.google.android.gms.auth.api.signin;

import android.support.annotation.Nullable;

public final class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(null, false);

    @Nullable
    public final String serverClientId;
    public final boolean requestEmail;

    GoogleSignInOptions(@Nullable String serverClientId, boolean requestEmail) {
        this.serverClientId = serverClientId;
        this.requestEmail = requestEmail;
    }

    public static final class Builder {
        private String serverClientId;
        private boolean requestEmail;

        public Builder(GoogleSignInOptions options) {
            this.serverClientId = options.serverClientId;
            this.requestEmail = options.requestEmail;
        }

        /** The ID token of the account is issued for this server client id. */
        public Builder requestIdToken(String serverClientId) {
            this.serverClientId = serverClientId;
            return this;
        }

        public Builder requestEmail() {
            this.requestEmail = true;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(serverClientId, requestEmail);
        }
    }
}
