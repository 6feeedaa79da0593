// Stand-in for Firebase's com.google.firebase.auth.GoogleAuthProvider: makes a credential from a
// Google sign-in's tokens.
package com.google.firebase.auth;

import android.support.annotation.Nullable;

public final class GoogleAuthProvider {
    public static final String PROVIDER_ID = "google.com";

    private GoogleAuthProvider() {
    }

    public static AuthCredential getCredential(@Nullable String idToken, @Nullable String accessToken) {
        return new GoogleAuthCredential(idToken, accessToken);
    }
}
