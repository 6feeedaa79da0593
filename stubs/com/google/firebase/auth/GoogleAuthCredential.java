// Stand-in for Firebase's com.google.firebase.auth.GoogleAuthCredential: a Google ID token and/or
// access token, made by GoogleAuthProvider.getCredential.
package com.google.firebase.auth;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class GoogleAuthCredential extends AuthCredential {
    @Nullable
    private final String idToken;
    @Nullable
    private final String accessToken;

    GoogleAuthCredential(@Nullable String idToken, @Nullable String accessToken) {
        if (idToken == null && accessToken == null) {
            throw new IllegalArgumentException("Must specify an idToken or an accessToken.");
        }
        this.idToken = idToken;
        this.accessToken = accessToken;
    }

    @NonNull
    @Override
    public String getProvider() {
        return GoogleAuthProvider.PROVIDER_ID;
    }

    @Nullable
    public String getIdToken() {
        return idToken;
    }

    @Nullable
    public String getAccessToken() {
        return accessToken;
    }
}
