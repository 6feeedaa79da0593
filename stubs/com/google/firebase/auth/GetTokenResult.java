// Stand-in for Firebase's com.google.firebase.auth.GetTokenResult: the signed-in user's ID token.
package com.google.firebase.auth;

import android.support.annotation.Nullable;

public class GetTokenResult {
    @Nullable
    private final String token;

    public GetTokenResult(@Nullable String token) {
        this.token = token;
    }

    @Nullable
    public String getToken() {
        return token;
    }
}
